/*
 * Scans one-dimensional barcodes as parcel numbers and opens the matching result screen. decode
 * accepts results of 10 to 18 characters, adds each one to the search history kept in preferences,
 * then looks up the parcel. When a parcel is found, its dto goes to ExpressDetailActivity. A
 * missing parcel or an error status sends the raw text to ExpressResultListActivity. searchContent
 * holds the last accepted scan so the response callback can forward it.
 */
package com.evdevel.beebox.activity.index.query;

import android.os.Bundle;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.search.ExpressResultListActivity;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.PackageInfoDto;
import com.evdevel.beebox.widget.anotation.ViewInject;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.decode.DecodeFormatManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class QueryCaptureActivity extends CaptureActivity {

    @ViewInject(id = R.id.scan_text)
    private TextView content;

    private String searchContent;

    @Override
    public void decode(String result) {

        // Both bounds are inclusive. A 12-character result passes, while a 9-character or a
        // 19-character one shows a toast and queues restart_preview 2000 ms later.
        if (result.length() >= 10 && result.length() <= 18) {
            searchContent = result;

            saveSearchKey(searchContent);

            findByPost(searchContent);
        } else {
            showToast("扫描错误，请重新对准条形码");
            handler.sendEmptyMessageDelayed(R.id.restart_preview, 2000);
        }

    }

    @Override
    public void initActivity() {

        setContentView(R.layout.activity_capture_one);

        initTitleBar(getResources().getString(R.string.bar_code_text), false);

        content.setText(getResources().getString(R.string.bar_scan_tips));

        formatVector = new Vector<>();
        // Only one-dimensional formats are decoded here, in contrast with the QR-only format set
        // of the open-box scanner.
        formatVector.addAll(DecodeFormatManager.ONE_D_FORMATS);
    }

    private void findByPost(String id) {

        loading.show();

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("id", id);

        addSecRequest(params, "https://api.example/post/get",
                new Response.Listener<JsonResult>() {

                    @Override
                    public void onResponse(JsonResult response) {

                        loading.dismiss();

                        if (response.checkStatusOk()) {

                            PackageInfoDto dto = response
                                    .get(PackageInfoDto.class);

                            // An OK status with no parcel body is handled like an error status:
                            // the search text goes to the result list.
                            if (dto == null) {
                                loading.dismiss();
                                Bundle bundle = new Bundle();
                                bundle.putString("searchContent", searchContent);
                                startActivity(bundle, ExpressResultListActivity.class);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString(
                                        "title",
                                        getResources()
                                                .getString(
                                                        R.string.express_detail_title_text));
                                // The dto is passed as a Serializable. ExpressDetailActivity then
                                // fetches the parcel again by dto.id and fills its rows from that
                                // response.
                                bundle.putSerializable("PackageInfoDto", dto);
                                startActivity(bundle,
                                        ExpressDetailActivity.class);
                            }
                        } else {
                            loading.dismiss();
                            Bundle bundle = new Bundle();
                            bundle.putString("searchContent", searchContent);
                            startActivity(bundle,
                                    ExpressResultListActivity.class);
                        }
                    }
                });
    }

    /**
     * History is a JSON array of strings stored under "search_key", newest first and without
     * repeats. For example, ["A","B"] followed by a scan of B becomes ["B","A"], and a later scan
     * of C gives ["C","B","A"]. A missing or null-parsing value starts a new list, and this method
     * sets no size limit.
     */
    private void saveSearchKey(String key) {

        String content = preference.getString("search_key");
        List<String> searchList = JsonUtil.fromJson(content,
                new TypeToken<ArrayList<String>>() {
                }.getType());
        if (searchList == null)
            searchList = new ArrayList<String>();
        if (searchList.contains(key)) {
            searchList.remove(key);
            searchList.add(0, key);
        } else {
            searchList.add(0, key);
        }
        String newContent = JsonUtil.toJson(searchList);
        preference.putString("search_key", newContent);
    }

}

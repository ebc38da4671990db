/*
 * Lets the user pick one of three expiry periods (24, 48 or 72 hours) and saves the choice under
 * the OutdateTime preference when the title bar's save button is tapped. The time field mirrors
 * whichever row is marked selected. The rows are rebuilt from the stored value on each start, and
 * only the save button writes a change back.
 */
package com.evdevel.beebox.activity.set;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.set.adapter.SetTimeAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SetTimeActivity extends BasicActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    @ViewInject(id = R.id.timeListView)
    private ListView timeListView;

    private SetTimeAdapter adapter;

    private List<OutdateTimeDto> dtos;

    private Preference preference;

    /**
     * This default is replaced in initData, which reads the stored value.
     */
    private String time = "72小时";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_time_layout);
        preference = Preference.instance(context);
        initTitleBar("保存");
        initActivity();
    }

    private void initActivity() {
        // initData must run before the adapter is built, since the adapter receives the dtos list
        // that initData fills.
        initData();
        adapter = new SetTimeAdapter(context, dtos);
        timeListView.setOnItemClickListener(this);
        rightBtn.setOnClickListener(this);
        timeListView.setAdapter(adapter);
    }

    private void initData() {
        dtos = new ArrayList<OutdateTimeDto>();
        OutdateTimeDto dto = new OutdateTimeDto();
        dto.time = "24小时";
        dtos.add(dto);
        OutdateTimeDto dto1 = new OutdateTimeDto();
        dto1.time = "48小时";
        dtos.add(dto1);
        OutdateTimeDto dto2 = new OutdateTimeDto();
        dto2.time = "72小时";
        dtos.add(dto2);

        // Any stored value other than the 24- or 48-hour labels falls through to the 72-hour row.
        // time is reset to that label, so saving always writes one of the three options.
        time = preference.getString("OutdateTime");
        if (CheckUtil.checkEquels(time, "24小时")) {
            dtos.get(0).selected = true;
        } else if (CheckUtil.checkEquels(time, "48小时")) {
            dtos.get(1).selected = true;
        } else {
            time = dtos.get(2).time;
            dtos.get(2).selected = true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        time = dtos.get(position).time;
        // All flags are cleared before one is set, so exactly one row stays selected;
        // notifyDataSetChanged then redraws the list.
        for (OutdateTimeDto outdateTimeDto : dtos) {
            outdateTimeDto.selected = false;
        }
        dtos.get(position).selected = true;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.titlebar_rightBtn:
                preference.putString("OutdateTime", time);
                finishSimple();
                break;
        }
    }

    public class OutdateTimeDto {
        public String time;

        public boolean selected = false;
    }
}

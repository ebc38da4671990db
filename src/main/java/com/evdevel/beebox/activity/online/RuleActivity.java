/*
 * Lists the coupon rules passed in as a JSON "rule" extra. When one is tapped, it posts the order
 * id and that rule's ruleId to chooseCoupon with the loading indicator shown. The adapter is built
 * over the same rules list, so the tapped position indexes straight into it.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.user.adapter.CouponRuleAdapter;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonUtil;
import com.evdevel.beebox.dto.order.RuleDto;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RuleActivity extends BasicActivity {

    @ViewInject(id = R.id.list)
    private ListView listView;
    private CouponRuleAdapter adapter;
    List<RuleDto> rules;
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_layout);
        rules = new ArrayList<RuleDto>();
        initTitleBar("选择优惠券", false);
        rightBtn.setVisibility(View.GONE);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras the list stays empty and orderId stays null.
        if (bundle != null) {
            String rule = bundle.getString("rule");
            orderId = bundle.getString("orderId");
            // Parsed rules are added to the existing list, not assigned over it, so the list
            // shared with the adapter below keeps the same object.
            rules.addAll(JsonUtil.fromJson(rule, new TypeToken<List<RuleDto>>() {
            }));
        }
        // 初始化
        adapter = new CouponRuleAdapter(context, rules);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                chooseCoupon(rules.get(position));
            }
        });
    }

    /**
     * 选择优惠券
     */
    void chooseCoupon(RuleDto dto) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("orderId", orderId);
        params.put("ruleId", dto.ruleId);
        loading.show();
        // The chosen RuleDto is passed to the callback together with this activity.
        addSecRequest(params, "https://api.example/order/chooseCoupon", new ChooseCouponCallback(this, dto));
    }
}

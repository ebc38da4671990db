/*
 * Fills each rule row with its RuleDto's name and description.
 */
package com.evdevel.beebox.activity.user.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.MBaseAdapter;
import com.evdevel.beebox.dto.order.RuleDto;

import java.util.List;

/** Rule rows laid out with item_rule: the rule's name and description. */
public class CouponRuleAdapter extends MBaseAdapter {

	public CouponRuleAdapter(Context context, List<RuleDto> data) {
		super(context, data, R.layout.item_rule);
	}

	/**
	 * Nothing is cached per row; holderView finds both text views each time.
	 */
	@Override
	protected void newView(View view) {
	}

	@Override
	protected void holderView(View view, Object object) {
		// The list must hold only RuleDto items, or this cast fails.
		RuleDto dto = (RuleDto) object;
		((TextView) view.findViewById(R.id.ruleName)).setText(dto.ruleName);
		((TextView) view.findViewById(R.id.ruleDescn)).setText(dto.descn);
	}
}

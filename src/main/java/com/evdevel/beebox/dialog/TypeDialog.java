package com.evdevel.beebox.dialog;

import android.content.Context;

import com.evdevel.beebox.dialog.dto.MapModel;

import java.util.List;

/**
 * 类型选择
 *
 */
public class TypeDialog extends BaseListDialog {

	public TypeDialog(Context context) {
		super(context);
		
		
	}

	/**
	 * Each entry pairs an id with a label: 1 for items sent by me, 2 for items sent to me.
	 */
	@Override
	protected void initData(List<MapModel> data) {
		MapModel mapModel=new MapModel("1", "我寄出的");
		data.add(mapModel);
		mapModel=new MapModel("2", "寄给我的");
		data.add(mapModel);
	}

}

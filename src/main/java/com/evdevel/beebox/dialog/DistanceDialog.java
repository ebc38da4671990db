/*
 * Fills the BaseListDialog list with three search range choices keyed "1" to "3", for within 500,
 * 1000 and 2000 metres.
 */
package com.evdevel.beebox.dialog;

import android.content.Context;

import com.evdevel.beebox.dialog.dto.MapModel;

import java.util.List;

/**
 * 搜索范围
 *
 */
public class DistanceDialog extends BaseListDialog {

	public DistanceDialog(Context context) {
		super(context);
	}

	@Override
	protected void initData(List<MapModel> data) {
		MapModel mapModel=new MapModel("1", "500m以内");
		data.add(mapModel);
		mapModel=new MapModel("2", "1000m以内");
		data.add(mapModel);
		mapModel=new MapModel("3", "2000m以内");
		data.add(mapModel);
	}

}

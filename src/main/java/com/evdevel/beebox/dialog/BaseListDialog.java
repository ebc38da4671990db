/*
 * Shows the MapModel choices that a subclass supplies in initData as a plain text list. A tap
 * closes the dialog and passes the row's position and value to the callback.
 */
package com.evdevel.beebox.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.dialog.dto.MapModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of choices made by the subclass's initData; a picked row goes to the callback (its position
 * and text) and closes the dialog.
 */
public abstract class BaseListDialog extends Dialog implements AdapterView.OnItemClickListener {

	private final List<MapModel> data = new ArrayList<MapModel>();
	private CallBack call;

	public BaseListDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.dialog_list);
		// Called from this constructor, before the subclass's own field initializers and
		// constructor body run, so initData cannot depend on them.
		initData(data);
		// The row texts are copied once here; choices added to data later do not appear in the
		// list.
		List<String> values = new ArrayList<String>();
		for (MapModel model : data) {
			values.add(model.value);
		}
		ListView list = (ListView) findViewById(R.id.dialog_list);
		list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, values));
		list.setOnItemClickListener(this);
	}

	/** Adds the choices. */
	protected abstract void initData(List<MapModel> data);

	/**
	 * Positions match the list rows, since values were built in data's order; an out-of-range
	 * position throws.
	 */
	public MapModel getModel(int position) {
		return data.get(position);
	}

	public void setCall(CallBack call) {
		this.call = call;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Closes before the callback, which then runs only if one is set.
		dismiss();
		if (call != null) {
			call.callBack(position, data.get(position).value);
		}
	}

	public interface CallBack {
		void callBack(int position, String model);
	}
}

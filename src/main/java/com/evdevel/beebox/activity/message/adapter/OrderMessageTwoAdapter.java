/*
 * Shows a two-level list of plain strings with the platform's built-in one-line layouts: groups
 * use the expandable item layout and children use the simple item layout. Both kinds of view go
 * through text(), which inflates a layout only when the list offers no view to reuse, then sets
 * that view's text1 field.
 */
package com.evdevel.beebox.activity.message.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Groups of text rows: child.get(i) holds the rows under group.get(i).
 */
public class OrderMessageTwoAdapter extends BaseExpandableListAdapter {

	private final Context context;
	private final List<String> group;
	/**
	 * Must have at least as many entries as group, since each group position is used as an index
	 * into it.
	 */
	private final List<List<String>> child;

	public OrderMessageTwoAdapter(Context context, List<String> group, List<List<String>> child) {
		this.context = context;
		this.group = group;
		this.child = child;
	}

	@Override
	public int getGroupCount() {
		return group.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return child.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return child.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are only positions, which is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		return text(convertView, parent, android.R.layout.simple_expandable_list_item_1, group.get(groupPosition));
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		return text(convertView, parent, android.R.layout.simple_list_item_1, child.get(groupPosition).get(childPosition));
	}

	private View text(View convertView, ViewGroup parent, int layout, String text) {
		// A reused view must hold a text1 field, which both built-in layouts have.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(layout, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row can be selected.
		return true;
	}
}

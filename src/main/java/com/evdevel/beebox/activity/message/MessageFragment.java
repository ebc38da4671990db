package com.evdevel.beebox.activity.message;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * The messages tab: the normal and the order messages, one list shown at a time, each with a tip
 * while it holds an unread message. Both lists load when the tab opens.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(id = R.id.message_normal)
	private TextView normalTab;
	@ViewInject(id = R.id.message_order)
	private TextView orderTab;
	@ViewInject(id = R.id.message_normal_tip)
	private ImageView normalTip;
	@ViewInject(id = R.id.message_order_tip)
	private ImageView orderTip;

	private Fragment normalList;
	private Fragment orderList;

	public static MessageFragment getInstance() {
		return new MessageFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_layout, container, false);
		fieldView(view);
		normalTab.setOnClickListener(this);
		orderTab.setOnClickListener(this);
		// Fresh list fragments for each new view, both in the same container.
		normalList = NormailMessageFragment.getInstance();
		orderList = OrderMessageFragment.getInstance();
		// Both stay added and are only shown or hidden, so each keeps its state and loads when the
		// tab opens.
		getChildFragmentManager().beginTransaction().add(R.id.message_content, normalList)
				.add(R.id.message_content, orderList).commit();
		// The normal list is shown first.
		showList(normalTab);
		return view;
	}

	@Override
	public void onClick(View v) {
		showList(v);
	}

	private void showList(View tab) {
		// Any view other than the normal tab selects the order list.
		boolean normal = tab == normalTab;
		getChildFragmentManager().beginTransaction().show(normal ? normalList : orderList)
				.hide(normal ? orderList : normalList).commit();
		normalTab.setTextColor(getResources().getColor(normal ? R.color.tab_selected : R.color.tab_normal));
		orderTab.setTextColor(getResources().getColor(normal ? R.color.tab_normal : R.color.tab_selected));
	}

	/** Shows the normal list's tip, and the messages tab's, as ContantsUtil.hasNormalMessage says. */
	public void setNormalTips() {
		// The fragment must sit in MainActivity, whose tab tip is then recomputed from both flags.
		normalTip.setVisibility(ContantsUtil.hasNormalMessage ? View.VISIBLE : View.GONE);
		((MainActivity) getActivity()).resetMessageLy();
	}

	/** Shows the order list's tip, and the messages tab's, as ContantsUtil.hasOrderMessage says. */
	public void setOrderTips() {
		// The fragment must sit in MainActivity, whose tab tip is then recomputed from both flags.
		orderTip.setVisibility(ContantsUtil.hasOrderMessage ? View.VISIBLE : View.GONE);
		((MainActivity) getActivity()).resetMessageLy();
	}
}

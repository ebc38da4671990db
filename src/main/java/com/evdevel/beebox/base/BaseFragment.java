package com.evdevel.beebox.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 * Base of the tab fragments: the hosting screen as context, view binding and screen changes.
 */
public class BaseFragment extends Fragment {

	public BasicActivity context;

	protected ImageButton backBtn;
	protected TextView titleView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BasicActivity, or attaching throws. context is null until attach, so
		// startActivity works only once attached.
		context = (BasicActivity) activity;
	}

	/** Binds the @ViewInject fields to the views of the fragment's layout. */
	public void fieldView(final View view) {
		// Pass the inflated root. @ViewInject fields whose id is not in it become null.
		ViewBinder.bind(this, new ViewBinder.Finder() {
			@Override
			public View find(int id) {
				return view.findViewById(id);
			}
		});
	}

	public void startActivity(Bundle bundle, Class<?> cls) {
		context.startActivity(bundle, cls);
	}
}

/*
 * Shows the user center tab, which switches between a logged-out panel and a logged-in panel
 * showing the bound phone. Its rows open password change, registration, login, favourites and the
 * sender or recipient list screens. The login state is read from ContantsUtil.userPhone each time
 * the view is built or resumed. Three views and the Resources are kept in static fields so other
 * code can call loginView or unLoginView without a fragment reference. Logging out clears the
 * session values, switches to the logged-out panel and then sends a logout request.
 */
package com.evdevel.beebox.activity.user;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.mail.ContactListActivity;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.HashMap;
import java.util.Map;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	@ViewInject(id = R.id.update_password)
	private RelativeLayout updatePasswd;
	@ViewInject(id = R.id.sender_manager)
	private RelativeLayout sender_manager;
	@ViewInject(id = R.id.fav_terminal)
	private RelativeLayout favTerminal;
	@ViewInject(id = R.id.recipient_manager)
	private RelativeLayout recipient_manager;
	@ViewInject(id = R.id.registor)
	private Button regBtn;
	@ViewInject(id = R.id.login)
	private Button loginBtn;
	@ViewInject(id = R.id.exit_login)
	private Button exitLogin;
	/**
	 * These views and res are static so loginView and unLoginView can be called without an
	 * instance. They point at the fragment shown last, until its view is destroyed.
	 */
	@ViewInject(id = R.id.user_bind_phone_tv)
	private static TextView userBindTv;
	@ViewInject(id = R.id.un_login)
	private static RelativeLayout unLogin;
	@ViewInject(id = R.id.login_already)
	private static LinearLayout login_already;
	/**
	 * This is the same view as login_already but held per instance, so onDestroyView can tell
	 * whether the static fields still point into this fragment's view.
	 */
	@ViewInject(id = R.id.login_already)
	private LinearLayout loginLayout;
	private Preference preference;
	private boolean oncreate = false;
	/**
	 * These request codes go to startForResult for the sender and recipient lists; the Bundle's
	 * own RequestCode of 1 or 2 is a separate value.
	 */
	private final int senderRequestCode= 1000;
	private final int addresseeRequestCode = 2000;
	private static Resources res;

	public static UserCenterFragment getInstance() {
		return new UserCenterFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = Preference.instance(context);

		// res is static and is overwritten by each instance's onCreate; loginView and unLoginView
		// read it.
		res = getActivity().getResources();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_user_layout, container,
				false);
		// fieldView runs before initView on the same view because initView dereferences the
		// annotated fields right away.
		fieldView(view);
		initView(view);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The tab on screen takes the static views back and shows the login state of now.
		fieldView(getView());
		initView(getView());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Another instance may have taken over the static views in its own onResume. Clearing them
		// only when login_already is this fragment's loginLayout leaves that instance's views in
		// place.
		if (login_already == loginLayout) {
			userBindTv = null;
			unLogin = null;
			login_already = null;
		}
	}

	private void initView(View view) {

		updatePasswd.setOnClickListener(this);
		sender_manager.setOnClickListener(this);
		recipient_manager.setOnClickListener(this);
		favTerminal.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
		// A phone value that CheckUtil.isNull treats as empty means the user is logged out.
		if (CheckUtil.isNull(ContantsUtil.userPhone)) {
			unLoginView();
		} else {
			loginView();
		}
	}

	public static void loginView() {

		// The null check on unLogin makes both static methods do nothing when no fragment view
		// holds the statics. The three views are cleared together in onDestroyView, so checking
		// one covers all three.
		if (unLogin != null) {
			unLogin.setVisibility(View.GONE);
			login_already.setVisibility(View.VISIBLE);
			// The label and the phone number are joined by a full-width space.
			userBindTv.setText(res.getString(R.string.user_bind) + "　" + ContantsUtil.userPhone);
		}
	}

	public static void unLoginView() {
		if (unLogin != null) {
			userBindTv.setText(res.getString(R.string.user_bind));
			unLogin.setVisibility(View.VISIBLE);
			login_already.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		Bundle bData = null;
		switch (v.getId()) {
		case R.id.registor:
			context.startActivity(null, RegistorActivity.class);
			break;
		case R.id.update_password:
			context.startActivity(null, UpdatePasswdActivity.class);
			break;
		case R.id.exit_login:
			// The phone, session id and key are cleared both in memory and from preference. The
			// panel is updated before the server call, so the screen shows logged out without
			// waiting for a reply.
			ContantsUtil.userPhone = null;
			preference.remove("user_phone");
			preference.remove("session_id");
			preference.remove("key_id");
			ContantsUtil.securiteKey = null;
			ContantsUtil.securiteStr = null;
			ContantsUtil.sessionId = null;
			unLoginView();
			logout();
			break;
		case R.id.login:
			context.startActivity(null, LoginActivity.class);
			break;
		case R.id.sender_manager:
			// Both contact entries open ContactListActivity in managing mode; they differ only in
			// RequestCode, title and request code.
			bData = new Bundle();
			bData.putInt("RequestCode", 1);
			bData.putBoolean("itemClick", true);
			bData.putBoolean("ManagerIn", true);
			bData.putString("title", res.getString(R.string.sender_list_text));
			context.startForResult(bData,senderRequestCode, ContactListActivity.class);
			break;
		case R.id.recipient_manager:
			bData = new Bundle();
			bData.putInt("RequestCode", 2);
			bData.putBoolean("itemClick", true);
			bData.putBoolean("ManagerIn", true);
			bData.putString("title", res.getString(R.string.recipient_list_text));
			context.startForResult(bData,addresseeRequestCode, ContactListActivity.class);
			break;
		case R.id.fav_terminal:
			context.startActivity(null, FavManagerActivity.class);
			break;
		default:
			break;
		}
	}
	
	
	private void logout(){
		Map<String, Object> params=new HashMap<String, Object>();
		context.addSecRequest(params, "https://api.example/user/logout", new Response.Listener<JsonResult>() {

			@Override
			public void onResponse(JsonResult response) {
				if(response.checkStatusOk()){
					
				}
			}
		});
	}
}

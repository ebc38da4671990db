/*
 * Personal center tab for couriers. It switches between a logged-out panel with login and register
 * buttons and a logged-in panel showing the bound phone, with entries for password change, points,
 * statistics and logout. Login state is read from ContantsUtil.userPhone. The panels, the phone
 * label and the resources sit in static fields so the static loginView and unLoginView can be
 * called without an instance. onResume rebinds those fields to this instance's views, and
 * onDestroyView clears them only if they still belong to this instance.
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

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.index.integral.IntegralActivity;
import com.evdevel.beebox.activity.index.statistics.StatisticsActivity;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.tool.Preference;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.utils.ContantsUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * 快递员个人中心Fragment
 */
public class CourierCenterFragment extends BaseFragment implements View.OnClickListener{
	private Preference preference;
	@ViewInject(id = R.id.login_already)
	private static LinearLayout loginLayout;
	@ViewInject(id = R.id.un_login)
	private static RelativeLayout unLogin;
	@ViewInject(id = R.id.login)
	private Button loginBtn;
	@ViewInject(id = R.id.registor)
	private Button regBtn;
	
	@ViewInject(id = R.id.update_password)
	private RelativeLayout updatePasswd;
	@ViewInject(id = R.id.my_integral)
	private RelativeLayout myIntegral;
	@ViewInject(id = R.id.my_post)
	private RelativeLayout myPost;
	/**
	 * Set in onCreate and read by the static view methods, which therefore depend on onCreate
	 * having run first.
	 */
	private static Resources res = null;
	
	@ViewInject(id = R.id.user_bind_phone_tv)
	private static TextView userBindTv;
	@ViewInject(id = R.id.exit_login)
	private Button exitLogin;
	
	private boolean oncreate = false;
	
	public static CourierCenterFragment getInstance() {
		return new CourierCenterFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preference = Preference.instance(context);
		res = this.getActivity().getResources();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_courier_layout, container, false);
		// fieldView runs before initView, which dereferences the annotated view fields at once and
		// would fail if they were still unset.
		fieldView(view);
		initView(view);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// the static views are those of the tab on screen, showing the login state of now
		fieldView(getView());
		initView(getView());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Clearing happens only when the static panel still points at this instance's view, so an
		// instance that has since taken over the static fields keeps them.
		if (unLogin == getView().findViewById(R.id.un_login)) {
			unLogin = null;
			loginLayout = null;
			userBindTv = null;
		}
	}
	

	
	private void initView(View view){
		updatePasswd.setOnClickListener(this);
		myIntegral.setOnClickListener(this);
		myPost.setOnClickListener(this);
		regBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		exitLogin.setOnClickListener(this);
		if(CheckUtil.isNull(ContantsUtil.userPhone)){
			unLoginView();
		}else{
			loginView();
		}
	}

	/**
	 * Call this only while a courier tab view exists, since onDestroyView can leave the static
	 * views null. The phone number follows the bound label after an ideographic space (U+3000).
	 */
	public static void loginView(){
		unLogin.setVisibility(View.GONE);
		loginLayout.setVisibility(View.VISIBLE);
		userBindTv.setText(res.getString(R.string.user_bind)+"\u3000"+ContantsUtil.userPhone);
	}
	
	public static void unLoginView(){
		userBindTv.setText(res.getString(R.string.user_bind));
		unLogin.setVisibility(View.VISIBLE);
		loginLayout.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.registor:
			// The register button opens the general user sign-up when isUserApp is true and the
			// courier sign-up otherwise.
			if(context.isUserApp()){
				context.startActivity(null, RegistorActivity.class);
			}else{
				context.startActivity(null, CourierRegistorActivity.class);
			}
			break;
		case R.id.update_password:
			context.startActivity(null, UpdatePasswdActivity.class);
			break;
		case R.id.my_integral:
			context.startActivity(null, IntegralActivity.class);
			break;
		case R.id.my_post:
			startActivity(null, StatisticsActivity.class);
			break;
		case R.id.exit_login:
			
			// Logout clears the in-memory phone, key, secret string and session values and removes
			// the stored user_phone, session_id and key_id entries, then switches to the
			// logged-out panel.
			ContantsUtil.userPhone = null;
			preference.remove("user_phone");
			preference.remove("session_id");
			preference.remove("key_id");
			ContantsUtil.securiteKey = null;
			ContantsUtil.securiteStr = null;
			ContantsUtil.sessionId = null;
			unLoginView();
			break;
			
		case R.id.login:
			context.startActivity(null, LoginActivity.class);
			break;
		}
	}
	

	
}

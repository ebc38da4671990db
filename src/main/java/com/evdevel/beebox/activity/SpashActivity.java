package com.evdevel.beebox.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evdevel.beebox.MainActivity;
import com.evdevel.beebox.R;
import com.evdevel.beebox.WelcomeActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.tool.AMapUtil;
import com.evdevel.beebox.utils.ContantsUtil;

/**
 * Splash screen that waits at least 2 seconds and, when a network is available, also for a
 * location fix (or its failure) before leaving for the welcome or main screen.
 */
public class SpashActivity extends BasicActivity{

	private volatile boolean locationDone = false;
	private volatile boolean delayPassed = false;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Leaves once the location attempt is done; until then the location callback leaves.
			if(locationDone){
				toMainActivity();
			}else{
				delayPassed = true;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 恢复上次登录的用户
		ContantsUtil.userPhone = preference.getString("user_phone");
		ContantsUtil.sessionId = preference.getString("session_id");
		ContantsUtil.securiteStr = preference.getString("key_id");
		if(isUserApp()){
			this.setContentView(R.layout.activity_start_layout);
		}else{
			this.setContentView(R.layout.activity_start_two_layout);
		}
		getActionBar().hide();
		initLocation();
	}
	
	private void initLocation(){
		if(!isNetworkAvailable()){
			if(delayPassed){
				handler.removeMessages(1);
				toMainActivity();
			}else{
				// No network means no location fix to wait for, so the screen just leaves after
				// the 2 second delay.
				locationDone = true;
				handler.sendEmptyMessageDelayed(1, 2000);
			}
		}else{
			AMapUtil.getInstance().startLocation(context, 
					new AMapUtil.CallBack() {
						@Override
						public void callBack(boolean state) {
							// If the 2 second message already fired, leave now; otherwise only
							// record the fix and let the pending message do the navigation.
							if(delayPassed){
								handler.removeMessages(1);
								toMainActivity();
							}else{
								locationDone = true;
							}
						}
			});
			handler.sendEmptyMessageDelayed(1, 2000);
		}
	}
	
	/**跳到主界面
	 * 
	 */
	private void toMainActivity(){
		// A missing FIRST_IN preference counts as a first launch and shows the welcome screen.
		if(preference.getBoolean("FIRST_IN", true)){
			this.startActivity(null, WelcomeActivity.class);
			finishSimple();
		}else{
			this.startActivity(null, MainActivity.class);
			finishSimple();
		}
	}
	
	/**
	 * Back is ignored so the splash cannot be dismissed before navigation.
	 */
	@Override
	public void onBackPressed() {
	}
	@Override
	public void onStop() {
		super.onStop();
		// Nothing leaves from the background: the pending message and the location stop here and
		// start again on return.
		handler.removeMessages(1);
		AMapUtil.getInstance().stopLocation();
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		initLocation();
	}
}

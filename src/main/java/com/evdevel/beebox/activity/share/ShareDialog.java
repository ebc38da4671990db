/*
 * Shows a dialog with two buttons that share the same web-page card (title, description, link and
 * app icon) through ShareSDK, either to a WeChat chat or to WeChat Moments. The constructor sets
 * the layout, then fills the button fields by reflection, then registers the dialog as their click
 * listener. This order matters because the lookup needs the inflated layout and the listener needs
 * non-null fields. A share success or error shows a toast and closes the dialog, while a cancel
 * leaves it open.
 */
package com.evdevel.beebox.activity.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.evdevel.beebox.R;
import com.evdevel.beebox.utils.ClippingPicture;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.lang.reflect.Field;
import java.util.HashMap;

public class ShareDialog extends Dialog implements View.OnClickListener{
	@ViewInject(id = R.id.friends)
	private Button friendsBtn;
	@ViewInject(id = R.id.wechart)
	private Button wechartBtn;

	private String title = "想要更懒一点？小蜜蜂邮包包来帮您";
	private String message = "小蜜蜂邮包包APP是广州邮政专为广州市民打造的快递神器，集寄件、收件、查询、服务、消息于一体，围绕广州邮政投放到各大商圈、小区、写字楼里的各个蜜蜂箱，为用户提供高效有趣的寄件和收件体验。";
	private Context context = null;
	
	private String url = "http://share.example/download/app-info.html";
	
	public ShareDialog(Context context) {
		super(context,R.style.Dialog);
		this.context=context;
		setContentView(R.layout.dialog_share_layout);
		initView();
		friendsBtn.setOnClickListener(this);
		wechartBtn.setOnClickListener(this);
	}
	
	public void initView(){
		// Reads only the fields declared on the runtime class. Each field that is still null and
		// carries ViewInject is filled with the view found under its id. Fields that are already
		// set, such as title or context, are skipped before the annotation is checked. A failure
		// on one field is printed and the loop goes on to the next.
		Field[] fields = this.getClass().getDeclaredFields();
		if(fields!=null&&fields.length>0){
			for(Field field : fields){
				try {
					field.setAccessible(true);
					if (field.get(this) == null) {
						ViewInject viewInject = field.getAnnotation(ViewInject.class);
						if (viewInject == null)
							continue;
						int viewId = viewInject.id();
						field.set(this, this.findViewById(viewId));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.friends:
			shareFriends();
			break;
		case R.id.wechart:
			shareWechart();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Shares to a WeChat chat; shareFriends builds the same parameters but posts to Moments. The
	 * app icon bitmap is decoded on each call and sent as the card image, and SHARE_WEBPAGE makes
	 * the url the link the card opens.
	 */
	private void shareWechart(){
		Bitmap bitmap =ClippingPicture.decodeBitmapResourse(context, R.drawable.app_icon);
		Wechat.ShareParams sp = new Wechat.ShareParams();
		sp.setText(message);
		sp.setTitle(title);
		sp.setUrl(url);
		sp.setImageData(bitmap);
		sp.setTitleUrl(url);
		sp.setShareType(Platform.SHARE_WEBPAGE); 
		Platform wechart =ShareSDK.getPlatform(Wechat.NAME);
		wechart.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable error) {
				Toast.makeText(context, error.getLocalizedMessage(), 2000).show();
				ShareDialog.this.dismiss();
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				ShareDialog.this.dismiss();
			}
			
			// Cancelling keeps the dialog shown, so the user can still pick the other target.
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		// 执行图文分享
		wechart.share(sp);
	}
	
	
	private void shareFriends(){
		Bitmap bitmap =ClippingPicture.decodeBitmapResourse(context, R.drawable.app_icon);
		WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
		sp.setText(message);
		sp.setTitle(title);
		sp.setUrl(url);
		sp.setImageData(bitmap);
		sp.setTitleUrl(url);
		sp.setShareType(Platform.SHARE_WEBPAGE);  
		Platform moments =ShareSDK.getPlatform(WechatMoments.NAME);
		moments.setPlatformActionListener(new PlatformActionListener() {
			@Override
			public void onError(Platform platform, int action, Throwable error) {
				error.printStackTrace();
				Toast.makeText(context, error.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				ShareDialog.this.dismiss();
			}
			
			@Override
			public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
				ShareDialog.this.dismiss();
			}
			
			@Override
			public void onCancel(Platform platform, int action) {
			}
		});
		// 执行图文分享
		moments.share(sp);
	}
	
	
}

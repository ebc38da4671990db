/*
 * Hosts a picker for province, city and district. LocationFragment pages are placed in
 * R.id.content; they call setProvince, setCity, setArea, showTips and hideTips, and write the
 * public select and index fields. The confirm button returns the three names in a result intent,
 * but only once select is true. If the caller passes a province, the picker opens on the fixed
 * city level (fragment level -1); otherwise it opens on the province level. Tapping the province
 * label while on the district level pops back to the province level and clears the lower choices.
 */
package com.evdevel.beebox.activity.online;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.widget.anotation.ViewInject;

/**
 * 地址选择
 */
public class LocationActivity extends BasicActivity implements View.OnClickListener {
	@ViewInject(id = R.id.provinceText)
	private TextView provinceText;

	@ViewInject(id = R.id.cityText)
	private TextView cityText;

	@ViewInject(id = R.id.areaText)
	private TextView areaText;

	@ViewInject(id = R.id.selectTips)
	private TextView selectTips;

	private String province;
	private String city;
	private String area;
	/**
	 * Set true by the fragment once a complete choice exists. setProvince and setCity clear it, so
	 * changing a higher level demands a new lower pick.
	 */
	public boolean select = false;
	private boolean PreMail;
	/**
	 * 0 on the first page; LocationFragment.toChild sets it to 1 after pushing the district page.
	 */
	public int index = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar("确定");
		// The starting intent must carry extras, or getString is called on null; the province
		// extra itself may be absent.
		Bundle b = getIntent().getExtras();
		province = b.getString("province");
		PreMail = b.getBoolean("PreMail", false);
		setContentView(R.layout.activity_location_select);
		initActivity();
	}

	private void initActivity() {
		rightBtn.setOnClickListener(this);
		provinceText.setOnClickListener(this);
		LocationFragment currentFragment;
		if (province == null) {
			currentFragment = LocationFragment.Instance("", 0, 0);
		} else {
			// Level -1 makes the fragment show a fixed city list with tips and a locked left list.
			currentFragment = LocationFragment.Instance(province, -1, 0);
		}
		this.replaceFragment("city_location_dialog", currentFragment, false);
	}

	public void replaceFragment(String tag, BaseFragment fragment,
			boolean noBackStack) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.replace(R.id.content, fragment, tag);
		if (!noBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commitAllowingStateLoss();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.titlebar_rightBtn:
			// 确定
			if (!select) {
				showToast("请完成地址选择");
			} else {
				Bundle b = new Bundle();
				Intent i = new Intent();
				b.putString("province", province);
				b.putString("city", city);
				b.putString("area", area);
				i.putExtras(b);
				finishResult(i);
			}
			break;
		case R.id.provinceText:
			if (index == 1) {
				// The superclass call pops the back stack to the province page; the city and area
				// then shown are wiped so they don't outlive that choice.
				super.onBackPressed();
				city = "";
				cityText.setText(city);
				area = "";
				areaText.setText(area);
				index = 0;
			}
			break;
		default:
			break;
		}
	}

	public void setProvince(String province) {
		this.province = province;
		provinceText.setText(province);
		// Any new province or city voids an earlier complete choice.
		select=false;
	}

	public void setCity(String city) {
		this.city = city;
		cityText.setText(city);
		select=false;
	}

	public void setArea(String area) {
		this.area = area;
		areaText.setText(area);
	}

	public void showTips() {
		selectTips.setVisibility(View.VISIBLE);
		if(PreMail){
			selectTips.setText(getResources().getString(R.string.location_rec_tips));
		}else{
			selectTips.setText(getResources().getString(R.string.location_tips));
		}
	}

	public void hideTips() {
		selectTips.setVisibility(View.GONE);
	}

}

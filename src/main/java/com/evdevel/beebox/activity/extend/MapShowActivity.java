/*
 * Lists nearby hives or self-pickup outlets around the device's location, both on a Baidu map and
 * in a list, with a distance filter and a name/address search. A location fix from AMapUtil
 * centres the map and calls initData. initData posts the distance and coordinates and refills
 * allData. showData is the filtered subset that both the list adapter and the map markers read.
 * Tapping a marker opens an info window; tapping that window or a list row opens
 * ServiceDetailActivity for a result, which finishResult passes back. When preActivity is 0 a
 * radio group picks the endpoint; when it is 1 the endpoint is fixed to hives.
 */
package com.evdevel.beebox.activity.extend;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.google.gson.reflect.TypeToken;
import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.extend.adapter.ServiceAdapter;
import com.evdevel.beebox.activity.index.mail.ServiceDetailActivity;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dialog.BaseListDialog;
import com.evdevel.beebox.dialog.DistanceDialog;
import com.evdevel.beebox.dto.JsonResult;
import com.evdevel.beebox.dto.beebox.ServiceDto;
import com.evdevel.beebox.tool.AMapUtil;
import com.evdevel.beebox.utils.CheckUtil;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives marker clicks, map clicks, button clicks and list item clicks itself, so each handler
 * branches on preActivity and the checked radio button.
 */
public class MapShowActivity extends BasicActivity implements BaiduMap.OnMarkerClickListener,View.OnClickListener,
														AdapterView.OnItemClickListener,BaiduMap.OnMapClickListener{
	
	@ViewInject(id = R.id.bmapView)
	private MapView mapView;
	@ViewInject(id = R.id.list)
	private ListView list;
	@ViewInject(id = R.id.search_edt)
	private EditText search_edt;
	@ViewInject(id = R.id.distance)
	private TextView distance;
	@ViewInject(id = R.id.list_view)
	private LinearLayout listLayout;
	@ViewInject(id = R.id.mapViewLy)
	private RelativeLayout mapViewLy;
	@ViewInject(id = R.id.getLocationBtn)
	private ImageButton getLocationBtn;
	@ViewInject(id = R.id.radio_group)
	private RadioGroup serviceGroup;
	
	private ServiceAdapter adapter;
	/**
	 * Holds the last server result unfiltered, so the search can run again over it without another
	 * request.
	 */
	private List<ServiceDto> allData;
	/**
	 * The adapter and addPoint both read this list, so it is refilled in place with clear and
	 * addAll and never replaced by a new list.
	 */
	private List<ServiceDto> showData;
	/**
	 * Comes from the "activity" extra. 0 lets the radio group choose between hives and outlets; 1
	 * shows hives only. Any other value sets no url and skips every per-mode branch.
	 */
	private int preActivity = 0;
	private DistanceDialog distanceDialog;
	/**
	 * Key of the chosen DistanceDialog entry, sent as the "distance" parameter; it starts at "1"
	 * until the user picks another entry.
	 */
	private String distanceData = "1";
	private BaiduMap mBaiduMap;
	private CoordinateConverter converter;
	
	private String url;//蜂箱或自取服务网点
	
	private boolean fromFav = false;
	
	private Resources res;
	
	private ColorStateList beeboxCsl;
	private ColorStateList dotCsl;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_map_show);
		distanceDialog = new DistanceDialog(context);
		res = getResources();
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, preActivity stays 0 and fromFav stays false, so the radio group mode is
		// used.
		if(bundle!=null){
			preActivity = bundle.getInt("activity", 0);
			fromFav = bundle.getBoolean("fromFav");
		}
		if(preActivity == 0){
			initBackTitle("周边服务");
			serviceGroup.setVisibility(View.VISIBLE);
			// Each change of selection swaps the endpoint and reloads. The marker icon, the
			// isBeebox flag and the messages all read the checked button afresh.
			serviceGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					switch (checkedId) {
					case R.id.beebox:
						//选择周边蜂箱
						url = "https://api.service.example/hive/findByPosition";
						initData();
						return;
					case R.id.network:
						//选择周边自取服务
						url = "https://api.service.example/outlets/findByPosition";
						initData();
						break;
					default:
						break;
					}
				}
			});
			url = "https://api.service.example/hive/findByPosition";
		}else if(preActivity == 1){
			initBackTitle("周边蜜蜂箱");
			serviceGroup.setVisibility(View.GONE);
			url = "https://api.service.example/hive/findByPosition";
		}
		// initActivity must come first because it creates allData, showData, the adapter and
		// mBaiduMap, which initData's response handler fills and draws on.
		initActivity();
		initData();
	}
	
	private void initActivity(){
		beeboxCsl = this.getResources().getColorStateList(R.color.main_color);
		dotCsl = this.getResources().getColorStateList(R.color.dot_color);
		converter = new CoordinateConverter();
		converter.from(CoordinateConverter.CoordType.COMMON);
		backBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText("列表");
		rightBtn.setOnClickListener(this);
		distance.setOnClickListener(this);
		list.setOnItemClickListener(this);
		getLocationBtn.setOnClickListener(this);
		allData = new ArrayList<>();
		showData = new ArrayList<>();
		adapter = new ServiceAdapter(context, showData);
		list.setAdapter(adapter);
		mBaiduMap = mapView.getMap();
		// Location is requested before the listeners are set; initData below still uses whatever
		// coordinates AMapUtil already holds, and the fix reloads the data when it arrives.
		getLocation();
		mBaiduMap.setOnMarkerClickListener(this);
		mBaiduMap.setOnMapClickListener(this);
		// Picking a distance stores that entry's key as the request parameter, shows the entry's
		// text on the button, and reloads.
		distanceDialog.setCall(new BaseListDialog.CallBack() {
			@Override
			public void callBack(int position, String model) {
				distanceData = distanceDialog.getModel(position).key;
				distance.setText(model);
				initData();
			}
		});
		search_edt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An empty key restores the whole of allData. Any other key filters allData with
				// search and toasts when nothing matches. Both paths redraw the markers, so the
				// map and the list always show the same subset.
				String key = search_edt.getText().toString().trim();
				if(CheckUtil.isNull(key)){
					showData.clear();
					showData.addAll(allData);
					adapter.notifyDataSetChanged();
					addMapPoint();
				}else{
					List<ServiceDto> newList = search(key);
					if(newList==null || newList.size()==0){
						String message = "";
						if(preActivity == 1){
							message = "没有查询到蜜蜂箱哦";
						}else if(preActivity == 0){
							if(serviceGroup.getCheckedRadioButtonId() == R.id.beebox){
								message = "没有查询到蜜蜂箱哦";
							}else{
								message = "没有查询到网点哦";
							}
						}
						showToast(message);
					}
					showData.clear();
					showData.addAll(newList);
					adapter.notifyDataSetChanged();
					addMapPoint();
				}
			}
		});
	}
	
	/**初始化数据
	 * 
	 */
	private void initData(){
		// Without stored coordinates no request is sent and only a toast is shown. Latitude and
		// longitude are sent as strings built from the stored values.
		if(AMapUtil.getInstance().getGeoLat()!=null && AMapUtil.getInstance().getGeoLng()!=null){
			loading.show();
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("distance", distanceData);
			params.put("latitude", ""+AMapUtil.getInstance().getGeoLat());
			params.put("longitude", ""+AMapUtil.getInstance().getGeoLng());
			addSecRequest(params, url, new Response.Listener<JsonResult>() {
				@Override
				public void onResponse(JsonResult response) {
					loading.dismiss();
					if(response.checkStatusOk()){
						// An empty or null list still runs the code below, so the old results are
						// cleared and only the person marker stays on the map.
						List<ServiceDto> newDtos = response.get(new TypeToken<List<ServiceDto>>(){});
						if(newDtos==null || newDtos.size()==0){
							String message = "";
							if(preActivity == 1){
								message = "没有查询到蜜蜂箱哦";
							}else if(preActivity == 0){
								if(serviceGroup.getCheckedRadioButtonId() == R.id.beebox){
									message = "没有查询到蜜蜂箱哦";
								}else{
									message = "没有查询到网点哦";
								}
							}
							showToast(message);
						}
						if(newDtos == null)
							newDtos = new ArrayList<>();
						allData.clear();
						showData.clear();
						// Tags each item with isBeebox from the mode at the time the response
						// arrives, not from the mode when the request was sent.
						for(ServiceDto dto:newDtos){
							if(preActivity == 1){
								dto.isBeebox = true;
							}else if(preActivity == 0){
								if(serviceGroup.getCheckedRadioButtonId() == R.id.beebox){
									dto.isBeebox = true;
								}else{
									dto.isBeebox = false;
								}
							}
						}
						allData.addAll(newDtos);
						showData.addAll(newDtos);
						adapter.notifyDataSetChanged();
						// Applies the current search text again to the fresh data, so a reload
						// triggered by distance, mode or location keeps the user's filter.
						String key = search_edt.getText().toString().trim();
						if(!CheckUtil.isNull(key)){
							List<ServiceDto> newList = search(key);
							showData.clear();
							showData.addAll(newList);
							adapter.notifyDataSetChanged();
						}
						addMapPoint();
					}else{
						String message = "";
						if(preActivity == 1){
							message = "没有查询到蜜蜂箱哦";
						}else if(preActivity == 0){
							if(serviceGroup.getCheckedRadioButtonId() == R.id.beebox){
								message = "没有查询到蜜蜂箱哦";
							}else{
								message = "没有查询到网点哦";
							}
						}
						showToast(message);
					}
				}
			});
		}else{
			showToast("定位失败");
		}
	}
	
	//不做坐标转换，原样返回
	private LatLng converter(LatLng point){
		return point;
	}
	
	/**添加标记
	 * 
	 */
	private void addMapPoint(){
		// clear removes every overlay, including the old person marker, so both the person marker
		// and the service markers are redrawn from scratch.
		mBaiduMap.clear();
		//画人
		addPersonPoint();
		if(preActivity == 1){
			addPoint(R.drawable.map_point_beebox);
		}else if(preActivity == 0){
			if(serviceGroup.getCheckedRadioButtonId() == R.id.beebox){
				addPoint(R.drawable.map_point_beebox);
			}else{
				addPoint(R.drawable.map_point_dot);
			}
		}
	}

	/**添加标记
	 * 
	 */
	private void addPoint(int mapPoint){
		// Adds one marker per showData item and stores the DTO in the marker's extra bundle under
		// "service", where onMarkerClick reads it back.
		BitmapDescriptor bitmap = BitmapDescriptorFactory
			    .fromResource(mapPoint);
		for(ServiceDto dto:showData){
			Bundle bundle = new Bundle();
			bundle.putSerializable("service", dto);
			// position holds longitude at index 0 and latitude at index 1, so the two are swapped
			// when building the LatLng.
			LatLng point = new LatLng(dto.position[1],  
					 dto.position[0]);
			  
			if(mapPoint == R.drawable.map_point_dot){
				point = converter(point);
			}
			//构建MarkerOption，用于在地图上添加Marker  
			OverlayOptions option = new MarkerOptions().position(point)  
					.icon(bitmap).extraInfo(bundle);
			//在地图上添加Marker，并显示  
			mBaiduMap.addOverlay(option);
		}
	}
	
	/**添加人物标示
	 * 
	 */
	private void addPersonPoint(){
		BitmapDescriptor bitmap = BitmapDescriptorFactory
			    .fromResource(R.drawable.map_point);
		// The person marker is added without extra info, which keeps onMarkerClick from treating
		// it as a service.
		if(AMapUtil.getInstance().getGeoLat()!=null && AMapUtil.getInstance().getGeoLng()!=null){
			LatLng point = new LatLng(AMapUtil.getInstance().getGeoLat(),
					AMapUtil.getInstance().getGeoLng());
			OverlayOptions option = new MarkerOptions().position(point)  
					.icon(bitmap);
			//在地图上添加Marker，并显示  
			mBaiduMap.addOverlay(option);
		}else{
			showToast("定位失败");
		}
	}
	
	@Override
	public boolean onMarkerClick(Marker mark) {
		// Only service markers carry a bundle; when the bundle is null, no info window is shown.
		Bundle bundle = mark.getExtraInfo();
		if(bundle != null){
			final ServiceDto dto = (ServiceDto) bundle.getSerializable("service");
			View view = this.getLayoutInflater().inflate(R.layout.item_map_view, null);
			ImageView icon = (ImageView) view.findViewById(R.id.icon);
			TextView name = (TextView) view.findViewById(R.id.name);
			name.setText(dto.name);
			TextView address = (TextView) view.findViewById(R.id.address);
			address.setText(dto.address);
			if(preActivity == 1){
				icon.setImageResource(R.drawable.beebox);
				name.setTextColor(beeboxCsl);
			}else if(preActivity == 0){
				if(serviceGroup.getCheckedRadioButtonId() == R.id.beebox){
					icon.setImageResource(R.drawable.beebox);
					name.setTextColor(beeboxCsl);
				}else{
					icon.setImageResource(R.drawable.dot);
					name.setTextColor(dotCsl);
				}
			}
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putSerializable("service", dto);
					if(preActivity == 1){
						bundle.putString("title", res.getString(R.string.bee_box_detail));
					}else if(preActivity == 0){
						bundle.putBoolean("fromMap", true);
						if(serviceGroup.getCheckedRadioButtonId() == R.id.beebox){
							bundle.putString("title", res.getString(R.string.bee_box_detail));
						}else{
							bundle.putString("title", res.getString(R.string.self_service));
						}
					}
					bundle.putBoolean("fromFav", fromFav);
					startForResult(bundle, 1000, ServiceDetailActivity.class);
				}
			});
			// Anchors the window at the same point that addPoint used for this item, including the
			// same converter step for outlets.
			LatLng pt = new LatLng(dto.position[1], dto.position[0]);
			if(preActivity == 0 && serviceGroup.getCheckedRadioButtonId() != R.id.beebox)
				pt = converter(pt);
			InfoWindow mInfoWindow = new InfoWindow(view, pt, -47);
            mBaiduMap.showInfoWindow(mInfoWindow);
		}
		// Returning false does not consume the click, so the map's own handling of the click still
		// runs.
		return false;
	}
	@Override
	protected void onResume() {
		// ServiceDetailActivity.refresh is a static flag. It is reset after reloading, so one
		// change on the detail screen causes only one reload here.
		if(ServiceDetailActivity.refresh){
			initData();
			ServiceDetailActivity.refresh = false;
		}
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.getLocationBtn:
			// Location is asynchronous, so markers redrawn here use the previously stored
			// coordinates until the fix reloads the data.
			getLocation();
			addMapPoint();
			break;
		case R.id.distance:
			distanceDialog.show();
			break;
		case R.id.titlebar_backBtn:
			this.finish();
			break;
		case R.id.titlebar_rightBtn:
			// The right button switches between the map and the list; its label names the view
			// that the next tap will show.
			if(listLayout.getVisibility()==View.VISIBLE){
				mapViewLy.setVisibility(View.VISIBLE);
				listLayout.setVisibility(View.GONE);
				rightBtn.setText("列表");
			}else{
				mapViewLy.setVisibility(View.GONE);
				listLayout.setVisibility(View.VISIBLE);
				rightBtn.setText("地图");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// position indexes showData, which is the list the adapter displays.
		bundle.putSerializable("service", showData.get(position));
		if(preActivity == 1){
			bundle.putString("title", res.getString(R.string.bee_box_detail));
		}else if(preActivity == 0){
			bundle.putBoolean("fromMap", true);
			if(serviceGroup.getCheckedRadioButtonId() == R.id.beebox){
				bundle.putString("title", res.getString(R.string.bee_box_detail));
			}else{
				bundle.putString("title", res.getString(R.string.self_service));
			}
		}
		bundle.putBoolean("fromFav", fromFav);
		startForResult(bundle, 1000, ServiceDetailActivity.class);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}
	
	private void getLocation(){
		// Each call registers a new callback, and every callback stops location and reloads the
		// data on its own.
		AMapUtil.getInstance().startLocation(context, new AMapUtil.CallBack() {
			@Override
			public void callBack(boolean state) {
				// Location stops after the first callback, so each request centres the map once at
				// zoom 15 and reloads the services around the fix.
				AMapUtil.getInstance().stopLocation();
				if(AMapUtil.getInstance().getGeoLat()!=null && AMapUtil.getInstance().getGeoLng()!=null){
					LatLng cenpt = new LatLng(AMapUtil.getInstance().getGeoLat(),
							AMapUtil.getInstance().getGeoLng());
	//				定义地图状态
					MapStatus mMapStatus = new MapStatus.Builder()
							.target(cenpt)
							.zoom(15)
							.build();
	//				定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
					MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
	//				改变地图状态
					mBaiduMap.setMapStatus(mMapStatusUpdate);
					initData();
				}else{
					showToast("定位失败");
				}
			}
		});
	}

	@Override
	public void onMapClick(LatLng point) {
		// Tapping empty map closes any open info window.
		mBaiduMap.hideInfoWindow();
	}

	@Override
	public boolean onMapPoiClick(MapPoi mapPoi) {
		return false;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// When the detail screen returns OK, this screen finishes and passes the same data on; any
		// other result leaves it open.
		if(resultCode == RESULT_OK){
			this.finishResult(data);
		}
	}
	
	/**
	 * Matches key as a case-sensitive substring of the name or the address. Items whose name or
	 * address is null or empty are left out even if the other field matches. For example, key "东"
	 * keeps an item named "东门" with any non-empty address.
	 */
	private List<ServiceDto> search(String key){
		List<ServiceDto> newList = new ArrayList<>();
		for(ServiceDto dto:allData){
			if(dto.name != null && !CheckUtil.isNull(dto.name)
					&& dto.address != null && !CheckUtil.isNull(dto.address)){
				if(dto.name.contains(key) || dto.address.contains(key))
					newList.add(dto);
			}
		}
		return newList;
	}
}

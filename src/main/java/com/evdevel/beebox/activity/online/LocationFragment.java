/*
 * One page of the address picker, with a left (parent) list and a right (child) list. Level 0
 * lists provinces and their cities, level 1 a province's cities and their districts, and level -1
 * a fixed province's cities with the left list locked. onCreate reads the arguments written by
 * Instance and makes the lists and adapters; initView refills them each time the view is built.
 * Taps report choices to LocationActivity. At level 0, a city tap either completes the choice or
 * calls toChild to push a level-1 page.
 */
package com.evdevel.beebox.activity.online;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.evdevel.beebox.R;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.dialog.adapter.LocationAdapter;
import com.evdevel.beebox.dto.City;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class LocationFragment extends BaseFragment {

	@ViewInject(id = R.id.parentListView)
	private ListView parentListView;

	@ViewInject(id = R.id.cityListView)
	private ListView areaListView;

	private LocationAdapter adapter;
	private List<String> data;
	private LocationAdapter parentAdapter;
	private List<String> parentData;
	private LocationActivity activity;
	private int index = 0;
	private String cityname;
	private int selectIndex = 0;
	private String curentName = "";

	/**
	 * city names the parent whose children are listed, index is the level, and selectIndex is the
	 * left row highlighted first.
	 */
	public static LocationFragment Instance(String city, int index,
			int selectIndex) {
		LocationFragment baseFragment = new LocationFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("index", index);
		bundle.putString("cityname", city);
		bundle.putInt("selectIndex", selectIndex);
		baseFragment.setArguments(bundle);
		return baseFragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		index = bundle.getInt("index");
		cityname = bundle.getString("cityname");
		selectIndex = bundle.getInt("selectIndex");
		data = new ArrayList<String>();
		adapter = new LocationAdapter(getActivity(), data);

		// The cast requires the host to be LocationActivity.
		activity = (LocationActivity) getActivity();

		parentData = new ArrayList<String>();
		parentAdapter = new LocationAdapter(getActivity(), parentData);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_city_layout, container,
				false);
		fieldView(view);
		initView(view);
		return view;
	}

	private void initView(View view) {
		// The lists outlive the view: a view made again (back from the next level) fills them anew.
		parentData.clear();
		data.clear();
		activity.hideTips();
		parentAdapter.setSetGuangZhou(false);
		parentAdapter.selectIndex = selectIndex;
		if (index == 0) {
			// 省
			parentData.addAll(City.readProvince(getActivity()));
			// selectIndex must lie inside the loaded list. Instance("", 0, 0), for example, starts
			// on the first province.
			curentName = parentData.get(selectIndex);
			activity.setProvince(curentName);
		} else if (index == 1) {
			parentData.addAll(City.readCity(getActivity(), cityname));
			curentName = parentData.get(selectIndex);
		} else if (index == -1) {
			activity.showTips();
			parentAdapter.setSetGuangZhou(true);
			// Level -1 ignores the cityname argument and always reads the same fixed province.
			parentData.addAll(City.readCity(getActivity(), "广东省"));
			curentName = parentData.get(selectIndex);
			activity.setProvince("广东省");
			activity.setCity("广州市");
			// Disabled so the fixed province and city set above can't be changed from this list.
			parentListView.setEnabled(false);
		}
		parentListView.setAdapter(parentAdapter);
		parentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {
				data.clear();
				// Remembered so that a view rebuilt after a back press highlights the same row.
				selectIndex = position;
				curentName = parentData.get(position);
				if (index == 0) {
					data.addAll(City.readCity(getActivity(),
							parentData.get(position)));
					activity.setProvince(curentName);
				} else if (index == 1) {
					data.addAll(City.readArea(getActivity(),
							parentData.get(position)));
					activity.setCity(curentName);
					activity.setArea("");
				}
				parentAdapter.selectIndex = position;
				parentAdapter.notifyDataSetChanged();
				adapter.notifyDataSetChanged();
			}
		});

		// The right list starts with the children of the highlighted left row: cities at level 0,
		// and districts at levels 1 and -1.
		if (parentData.size() > 0) {
			if (index == 0) {
				data.addAll(City.readCity(getActivity(),
						parentData.get(selectIndex)));
			} else {
				data.addAll(City.readArea(getActivity(),
						parentData.get(selectIndex)));
			}
		}

		areaListView.setAdapter(adapter);
		areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {

				// At level 0 a tap picks a city. The four municipalities finish the choice there;
				// any other city moves on to district selection.
				if (index == 0) {
					activity.setCity(data.get(position));

					// municipalities have no further level to pick
					if ("北京市".equals(curentName) || "重庆市".equals(curentName)
							|| "天津市".equals(curentName) || "上海市".equals(curentName)) {
						activity.select = true;
					} else {
						// curentName is the province here. For example, tapping the third city
						// calls Instance(province, 1, 2), which lists the province's cities with
						// that city highlighted and its districts on the right.
						toChild(curentName, position);
					}
				} else if (index == 1) {
					activity.setArea(data.get(position));
					activity.select = true;
				} else if (index == -1) {
					activity.setArea(data.get(position));
					activity.select = true;
				}
			}
		});
	}

	private void toChild(String entry, int position) {
		// Lets a tap on the province label pop back from the district page.
		activity.index = 1;
		String tag;
		// toChild is only called at level 0, so the area tag is the one used here.
		if (index == 1) {
			tag = "city_location_dialog";
		} else {
			tag = "area_location_dialog";
		}
		FragmentManager fm = getActivity().getSupportFragmentManager();
		LocationFragment cityLocationFragment = (LocationFragment) fm
				.findFragmentByTag(tag);
		boolean noBackStack = true;
		// A fragment already holding this tag is reused and not added to the back stack again.
		// Only a freshly made page is pushed, so back returns to this page.
		if (cityLocationFragment == null) {
			noBackStack = false;
			cityLocationFragment = LocationFragment.Instance(entry, index + 1,
					position);
		}
		replaceFragment(tag, cityLocationFragment, noBackStack);

	}

	public void replaceFragment(String tag, BaseFragment fragment,
			boolean noBackStack) {
		FragmentTransaction ft = getActivity().getSupportFragmentManager()
				.beginTransaction();
		// Unlike the activity's own replace, moves between levels slide in and out.
		ft.setCustomAnimations(R.anim.slide_left_in, R.anim.slide_left_out);
		ft.replace(R.id.content, fragment, tag);
		if (!noBackStack) {
			ft.addToBackStack(tag);
		}
		ft.commitAllowingStateLoss();
	}

}

/*
 * Hosts four order-query pages in a ViewPager and keeps a row of radio-button tabs in step with
 * them. onCreate builds the page list from QueryOrderFragment.getInstance(1) to getInstance(4) and
 * wraps it in a MainPageAdapter on the child fragment manager. onCreateView inflates the layout
 * and lets fieldView fill the @ViewInject fields, and initView then attaches the adapter and two
 * listeners. Checking a tab scrolls the pager, and selecting a page checks the matching tab, so
 * the four tab ids and the page positions 0 to 3 must stay in the same order.
 */
package com.evdevel.beebox.activity.index.query;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.evdevel.beebox.R;
import com.evdevel.beebox.activity.message.adapter.MainPageAdapter;
import com.evdevel.beebox.base.BaseFragment;
import com.evdevel.beebox.widget.anotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class QueryTabFragment extends BaseFragment {


    /**
     * Returns a new instance with an empty argument bundle, so nothing is passed in through the
     * arguments.
     */
    public static QueryTabFragment getInstance() {
        QueryTabFragment fragment = new QueryTabFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @ViewInject(id = R.id.queryViewPager)
    private ViewPager queryViewPager;

    MainPageAdapter adapter;
    List<Fragment> fragments;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list and adapter are built once per fragment instance, before any view exists, so
        // initView can hand a ready adapter to the pager.
        fragments = new ArrayList<Fragment>();
        fragments.add(QueryOrderFragment.getInstance(1));
        fragments.add(QueryOrderFragment.getInstance(2));
        fragments.add(QueryOrderFragment.getInstance(3));
        fragments.add(QueryOrderFragment.getInstance(4));
        // The pages are nested inside this fragment, so the child fragment manager owns them
        // rather than the activity's manager.
        adapter = new MainPageAdapter(getChildFragmentManager(), fragments);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_query_tab, container, false);
        // fieldView must run before initView, because initView uses queryViewPager and tabGroup,
        // and those are filled from the inflated view by their @ViewInject ids.
        fieldView(view);
        initView(view);
        return view;
    }



    @ViewInject(id= R.id.query_radio_group)
    private RadioGroup tabGroup;

    private void initView(View view) {
        queryViewPager.setAdapter(adapter);
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Maps each tab id to a page index and scrolls smoothly. An id outside the four
                // cases leaves the pager where it is.
                switch (checkedId){
                    case R.id.order_type_unsend:
                        queryViewPager.setCurrentItem(0,true);
                        break;
                    case R.id.order_type_insend:
                        queryViewPager.setCurrentItem(1,true);
                        break;
                    case R.id.order_type_onsend:
                        queryViewPager.setCurrentItem(2,true);
                        break;
                    case R.id.order_type_alsend:
                        queryViewPager.setCurrentItem(3,true);
                        break;
                }
            }
        });
        queryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reverse of the tab mapping: swiping to position 2, for example, checks
                // order_type_onsend. The onCheckedChanged call that follows asks for the page that
                // is already current, so the two listeners do not keep calling each other.
                switch (position){
                    case 0:
                        tabGroup.check(R.id.order_type_unsend);
                        break;
                    case 1:
                        tabGroup.check(R.id.order_type_insend);
                        break;
                    case 2:
                        tabGroup.check(R.id.order_type_onsend);
                        break;
                    case 3:
                        tabGroup.check(R.id.order_type_alsend);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
}

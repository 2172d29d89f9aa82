/*
 * Two-tab page that pairs a TabLayout with a ViewPager whose pages are TestFragment and
 * DatasFragment. onCreateView inflates fragment_app_tabs into rootView. onActivityCreated then
 * looks up the tab and pager views and builds the tabs, so setupTabs depends on findViews having
 * run first. Tab styling comes from LoginFlowUtil.
 */
package com.renvenix.buhuoapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import cn.apps.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.google.android.material.tabs.TabLayout;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.fragment.base.BaseFragment;

import app.common.LoginFlowUtil;

/**
 * Tab页面
 */
public class AppTabFragment extends BaseFragment {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Fragment[] fragments;
    public String[] titles, fragmentClassNames, subtitles;



    public final void initTabs() {
        setupTabs();
    }

    public final void setupTabs() {
        // The class names, titles, subtitles and fragment slots are parallel arrays indexed by
        // page, so they must keep the same length and order.
        fragmentClassNames = new String[]{TestFragment.class.getName(), DatasFragment.class.getName()};
        titles = new String[]{"关注", "推荐"};
        subtitles = new String[]{"",""};
        // The slots start empty and are handed to TabFragmentAdapter together with the class
        // names.
        fragments = new Fragment[fragmentClassNames.length];
        // A limit equal to the page count, 2 here, keeps both pages alive while switching.
        viewPager.setOffscreenPageLimit(fragmentClassNames.length);
        viewPager.setAdapter(new TabFragmentAdapter(getChildFragmentManager(), fragments, titles, fragmentClassNames, subtitles));
        // Called after setAdapter so the tabs are built from the adapter's pages and titles.
        tabLayout.setupWithViewPager(viewPager);
        LoginFlowUtil.setupDefaultTabStyle(hostContext, tabLayout);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public final void findViews() {
        tabLayout = rootView.findViewById(R.id.tab_layout);
        viewPager = rootView.findViewById(R.id.vPager);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        findViews();
        initTabs();
        registerEvents(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root element's layout params are not resolved against
        // a container.
        rootView = inflater.inflate(R.layout.fragment_app_tabs, null);
        return rootView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        registerEvents(false);
    }

    public final void registerEvents(boolean register) {

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}

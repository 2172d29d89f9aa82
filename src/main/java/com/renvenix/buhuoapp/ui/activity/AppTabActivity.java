/*
 * Hosts a two-page ViewPager with a matching TabLayout. onCreate reads the starting page from the
 * intent, binds the views, then builds the pager, so parseIntent and initView must run before
 * setupTabs, which uses both initialPosition and the views.
 */
package com.renvenix.buhuoapp.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.common.LoginFlowUtil;
import cn.apps.quicklibrary.ui.adapter.TabFragmentAdapter;

import com.google.android.material.tabs.TabLayout;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.ui.activity.base.BaseActivity;
import com.renvenix.buhuoapp.ui.fragment.DatasFragment;
import com.renvenix.buhuoapp.ui.fragment.TestFragment;

public class AppTabActivity extends BaseActivity implements View.OnClickListener {
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public Fragment[] fragments;
    public String[] titles;
    /**
     * Class names of the page fragments; titles and subtitles are parallel arrays indexed the same
     * way, so all three must keep the same length.
     */
    public String[] fragmentClassNames;
    public String[] subtitles;

    public int initialPosition;

    /**
     * Starts without a "position" extra, so the screen opens on the first page.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AppTabActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_tab);

        parseIntent();
        initView();
        initTabs();
    }

    public final void initView() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.vPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            default:
                break;
        }
    }

    /**
     * 初始化栏目标签与子fragment
     */
    public final void initTabs() {
        setupTabs();//设置各标签属性
    }

    public final void parseIntent() {
        // Falls back to 0, the first tab, when the extra is absent; a value of 1 opens the "粉丝"
        // page.
        initialPosition = getIntent().getIntExtra("position", 0);
    }

    public final void setupTabs() {
        fragmentClassNames = new String[]{
                DatasFragment.class.getName(),
                TestFragment.class.getName(),
        };
        titles = new String[]{
                "关注",
                "粉丝"
        };
        subtitles = new String[]{
                "",
                ""
        };
        // An array of empty slots, one per page, handed to the adapter along with the names and
        // titles.
        fragments = new Fragment[fragmentClassNames.length];
        // A limit equal to the page count (2) keeps both pages alive instead of recreating them
        // when swiping between them.
        viewPager.setOffscreenPageLimit(fragmentClassNames.length);
        viewPager.setAdapter(new TabFragmentAdapter(
                getSupportFragmentManager(),
                fragments,
                titles,
                fragmentClassNames,
                subtitles));

        // Tabs are built from the pager's adapter, so this must follow setAdapter; the shared tab
        // style is applied after the tabs exist.
        tabLayout.setupWithViewPager(viewPager);
        LoginFlowUtil.setupDefaultTabStyle(context, tabLayout);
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

        viewPager.setCurrentItem(initialPosition);//默认显示的页
    }


}

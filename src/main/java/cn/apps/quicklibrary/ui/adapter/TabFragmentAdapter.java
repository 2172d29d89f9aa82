package cn.apps.quicklibrary.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * Tab 页 Adapter：fragments 中为空的位置在首次显示时按 fragmentClassNames 同下标的类名创建并存回数组。
 * 标题取 titles；副标题不显示。
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    public final Fragment[] fragments;
    public final String[] titles;
    public final String[] fragmentClassNames;

    public TabFragmentAdapter(FragmentManager fm, Fragment[] fragments, String[] titles, String[] fragmentClassNames, String[] subtitles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
        this.fragmentClassNames = fragmentClassNames;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            try {
                fragments[position] = (Fragment) Class.forName(fragmentClassNames[position]).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(fragmentClassNames[position], e);
            }
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

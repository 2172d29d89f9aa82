package cn.apps.quicklibrary.ui.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * 标签页适配器：按类名在首次显示时创建各页 Fragment，存入 fragments
 */
public class TabFragmentAdapter extends FragmentPagerAdapter {
    private final Fragment[] fragments;
    private final String[] titles;
    private final String[] classNames;

    public TabFragmentAdapter(FragmentManager fm, Fragment[] fragments, String[] titles, String[] classNames, String[] subtitles) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
        this.titles = titles;
        this.classNames = classNames;
    }

    @Override
    public Fragment getItem(int position) {
        if (fragments[position] == null) {
            try {
                fragments[position] = (Fragment) Class.forName(classNames[position]).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return fragments[position];
    }

    @Override
    public int getCount() {
        return classNames.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}

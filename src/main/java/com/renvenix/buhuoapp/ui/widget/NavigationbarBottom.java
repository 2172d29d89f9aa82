/*
 * Horizontal bottom bar whose tabs are built from parallel resource arrays, each taking an equal
 * share of the width. A tap goes through onTabClick: a new tab becomes selected and reports
 * onTabSelected, while the current one reports onTabReselected. setCurrentPosition changes only
 * the selected state, to keep the bar in step with the page shown. The badge helpers set the
 * unread number or the dot of a tab by index.
 */
package com.renvenix.buhuoapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvenix.buhuoapp.R;

/**
 * 底部 Tab 栏：每个 Tab 为图标（选择器）+ 标题，右上角可显示未读数或红点。
 */
public class NavigationbarBottom extends LinearLayout {
    public interface TabDelegate {
        void onTabSelected(int index);

        void onTabReselected(int index);
    }

    /**
     * Optional; the selection state still changes when it is null.
     */
    public TabDelegate delegate;
    public View[] tabs = new View[0];
    /**
     * Stays -1 until a tab is chosen, so the first tap on any tab counts as a selection.
     */
    public int currentPosition = -1;

    public NavigationbarBottom(Context context) {
        this(context, null);
    }

    public NavigationbarBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * 未读数：大于 99 显示 "99+"，不大于 0 时隐藏。
     */
    public static void setTextViewUnreadNumber(TextView textView, int count) {
        // A tab layout without the unread view is ignored instead of failing.
        if (textView == null) {
            return;
        }
        textView.setText(count > 99 ? "99+" : String.valueOf(count));
        textView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setDelegate(TabDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * 按下标建 Tab，tab 的 id 取 viewIds 同下标的值。
     */
    public void setTabs(int[] viewIds, int[] iconIds, int[] titleIds) {
        // Drops earlier tabs so setTabs can run again; iconIds and titleIds must be at least as
        // long as viewIds.
        removeAllViews();
        tabs = new View[viewIds.length];
        for (int i = 0; i < viewIds.length; i++) {
            final int index = i;
            View tab = LayoutInflater.from(getContext()).inflate(R.layout.view_bottom_tab, this, false);
            tab.setId(viewIds[i]);
            ((ImageView) tab.findViewById(R.id.iv_tab_icon)).setImageResource(iconIds[i]);
            ((TextView) tab.findViewById(R.id.tv_tab_title)).setText(titleIds[i]);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTabClick(index);
                }
            });
            // Width 0 with weight 1 splits the bar evenly among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs[i] = tab;
        }
    }

    public final void onTabClick(int index) {
        // Tapping the current tab only reports a reselect and changes no state.
        if (index == currentPosition) {
            if (delegate != null) {
                delegate.onTabReselected(index);
            }
            return;
        }
        setCurrentPosition(index);
        if (delegate != null) {
            delegate.onTabSelected(index);
        }
    }

    // 只切换选中状态，不回调
    public void setCurrentPosition(int position) {
        currentPosition = position;
        for (int i = 0; i < tabs.length; i++) {
            // An out-of-range position, such as -1, deselects every tab.
            tabs[i].setSelected(i == position);
        }
    }

    public void setRedNumberData(int index, int count) {
        // index must lie within tabs, or the array access throws.
        setTextViewUnreadNumber(tabs[index].findViewById(R.id.tv_tab_unread), count);
    }

    public void setRedData(int index, int count) {
        // Uses a separate dot view that shows or hides by count and displays no number.
        tabs[index].findViewById(R.id.view_tab_dot).setVisibility(count > 0 ? VISIBLE : GONE);
    }
}

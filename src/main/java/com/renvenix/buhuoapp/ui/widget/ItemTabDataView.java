/*
 * Compound row view inflated from its own layout into this frame. It exposes setters for the
 * title, the content text and colour, and the more arrow, and it passes a tap anywhere on the row
 * to an optional delegate.
 */
package com.renvenix.buhuoapp.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvenix.buhuoapp.R;

/**
 * 资料行：左侧标题、右侧内容和"更多"箭头，点击整行回调 ItemClickDelegate。
 */
public class ItemTabDataView extends FrameLayout {
    public interface ItemClickDelegate {
        void onItemClick();
    }

    public final TextView titleView;
    public final TextView contentView;
    public final View moreView;
    public ItemClickDelegate delegate;

    public ItemTabDataView(Context context) {
        this(context, null);
    }

    public ItemTabDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Attaching to this frame at inflation means the child views exist before the lookups that
        // follow.
        LayoutInflater.from(context).inflate(R.layout.view_item_tab_data, this, true);
        titleView = findViewById(R.id.tv_item_tab_title);
        contentView = findViewById(R.id.tv_item_tab_content);
        moreView = findViewById(R.id.iv_item_tab_more);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a delegate the tap does nothing, though the row still takes clicks.
                if (delegate != null) {
                    delegate.onItemClick();
                }
            }
        });
    }

    public void setDelegate(ItemClickDelegate delegate) {
        this.delegate = delegate;
    }

    public void setTitleText(String text) {
        titleView.setText(text);
    }

    public String getContentText() {
        // Returns the displayed text as a String, which is empty if it was never set.
        return contentView.getText().toString();
    }

    public void setContentText(String text) {
        contentView.setText(text);
    }

    public void setContentTextColor(int color) {
        contentView.setTextColor(color);
    }

    public void setMoreVisibility(boolean visible) {
        // A hidden arrow uses GONE, so it frees its space.
        moreView.setVisibility(visible ? VISIBLE : GONE);
    }
}

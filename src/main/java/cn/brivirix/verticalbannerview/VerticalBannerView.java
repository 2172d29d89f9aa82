package cn.brivirix.verticalbannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import app.banner.VerticalBannerAdapter;

/**
 * 竖向轮播：逐条展示 VerticalBannerAdapter 的条目，多于一条时每 3 秒换下一条
 */
public class VerticalBannerView extends FrameLayout {
    private VerticalBannerAdapter adapter;
    private int position;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            show(position + 1);
        }
    };

    public VerticalBannerView(Context context) {
        super(context);
    }

    public VerticalBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(VerticalBannerAdapter adapter) {
        this.adapter = adapter;
        show(0);
    }

    @SuppressWarnings("unchecked")
    private void show(int index) {
        removeCallbacks(next);
        removeAllViews();
        int count = adapter.getItemCount();
        if (count == 0) {
            return;
        }
        position = index % count;
        View view = adapter.createView(this);
        adapter.bindView(view, adapter.getItem(position));
        addView(view);
        if (count > 1) {
            postDelayed(next, 3000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}

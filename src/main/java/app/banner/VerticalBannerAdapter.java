/*
 * Base for a vertical banner adapter: a subclass reports how many items exist, creates an item
 * view for the parent banner, binds an item to a view and takes a click listener.
 */
package app.banner;

import android.view.View;

import cn.brivirix.verticalbannerview.VerticalBannerView;

public abstract class VerticalBannerAdapter<T>{

    public interface BannerItemListener{
    }

    public abstract int getItemCount();

    public abstract View createView(VerticalBannerView parent);

    public abstract void bindView(View view, T item);

    public abstract T getItem(int position);

    public abstract void setItemClickListener(BannerItemListener listener);
}

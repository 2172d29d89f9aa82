/*
 * Banner adapter showing one image per ResourceSiteListVo. It starts with no data, builds each
 * page from item_banner_image and hands binding to the holder, which loads the item's pic without
 * a placeholder.
 */
package com.renvenix.buhuoapp.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.ResourceSiteListVo;
import com.youth.banner.adapter.BannerAdapter;
import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;

import app.common.ImageLoadUtils;

public class ResourceSiteBannerAdapter extends BannerAdapter<ResourceSiteListVo, ResourceSiteBannerAdapter.ViewHolder> {


    public ResourceSiteBannerAdapter() {
        super(null);
    }

    @Override
    public void onBindView(ViewHolder holder, ResourceSiteListVo data, int position, int size) {
        holder.bindData(data, position);
    }

    @Override
    public ViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(parent, R.layout.item_banner_image);
    }

    public static class ViewHolder extends BaseRecyclerViewHolder<ResourceSiteListVo> {
        public Context context;

        public ViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
            // The parent's context is cached once here for every later image load.
            context = parent.getContext();
        }

        @Override
        public void bindData(ResourceSiteListVo model, int position) {
            // itemView is cast to ImageView, so the root of item_banner_image must be an ImageView
            // or binding throws ClassCastException.
            ImageLoadUtils.loadImageNoPlaceholder(context, model.getPic(), (ImageView) itemView);
        }

        @Override
        public void init() {

        }
    }

}

/*
 * Lists reward items with an icon, amount and name from item_reward_dialog. The holder finds its
 * views in init and fills them in bindData, and the adapter's own bind hook adds nothing.
 */
package com.renvenix.buhuoapp.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.RewardItemModel;
import com.misano.library.adapter.BaseRecyclerAdapter;
import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;

import app.common.ImageLoadUtils;

public class RewardDetailAdapter extends BaseRecyclerAdapter<RewardItemModel> {
    @Override
    public BaseRecyclerViewHolder<RewardItemModel> createItemViewHolder(ViewGroup parent, int viewType) {
        return new RewardDetailViewHolder(parent, R.layout.item_reward_dialog);
    }

    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder<RewardItemModel> holder, final RewardItemModel vo, int position) {

    }

    public static class RewardDetailViewHolder extends BaseRecyclerViewHolder<RewardItemModel> {
        public ImageView iconView;
        public TextView countView, nameView;

        @Override
        public void init() {
            iconView = findViewById(R.id.iv_icon);
            countView = findViewById(R.id.tv_count);
            nameView = findViewById(R.id.tv_name);
        }

        @Override
        public void bindData(RewardItemModel model, int position) {
            // A non-null resId means a bundled drawable is used directly; otherwise the icon is
            // loaded from prizeImg without a placeholder, so local rewards make no image-loader
            // call.
            if (model.resId != null) {
                iconView.setImageResource(model.resId);
            } else {
                ImageLoadUtils.loadImageNoPlaceholder(itemView.getContext(), model.getPrizeImg(), iconView);
            }
            // Amount and name are set from the model on every bind, so a recycled row never keeps
            // a previous item's text.
            countView.setText(model.getAmount());
            nameView.setText(model.getPrizeName());
        }

        public RewardDetailViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }
}

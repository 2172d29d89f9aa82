/*
 * Renders invited-friend rows from InviterFriendVo items. The adapter only creates an
 * InviteFriendViewHolder on item_invite_friend_list. That holder looks up its avatar, nickname and
 * time views in init and fills them in bindData.
 */
package com.renvenix.buhuoapp.ui.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.InviterFriendVo;
import com.misano.library.adapter.BaseRecyclerAdapter;
import com.misano.library.adapter.viewholder.base.BaseRecyclerViewHolder;

import app.common.ImageLoadUtils;

public class InviteFriendAdapter extends BaseRecyclerAdapter<InviterFriendVo> {

    @Override
    public BaseRecyclerViewHolder<InviterFriendVo> createItemViewHolder(ViewGroup parent, int viewType) {
        return new InviteFriendViewHolder(parent, R.layout.item_invite_friend_list);
    }

    /**
     * Left empty because all view filling is done in the holder's bindData.
     */
    @Override
    public void onBindItemViewHolder(BaseRecyclerViewHolder<InviterFriendVo> holder, final InviterFriendVo model, final int position) {
    }

    public static class InviteFriendViewHolder extends BaseRecyclerViewHolder<InviterFriendVo> {
        public ImageView avatarView;
        public TextView nicknameView;
        public TextView inviteTimeView;

        @Override
        public void init() {
            avatarView = findViewById(R.id.iv_head);
            nicknameView = findViewById(R.id.tv_name);
            inviteTimeView = findViewById(R.id.tv_time);
        }

        @Override
        public void bindData(InviterFriendVo model, int position) {
            // The avatar goes through the placeholder variant of the image loader, using the item
            // view's context, while nickname and invite time are set as the model gives them.
            ImageLoadUtils.loadWithPlaceholder(itemView.getContext(), model.getInvitedHeadAvatar(), avatarView);
            nicknameView.setText(model.getInvitedNickname());
            inviteTimeView.setText(model.getInviteTime());
        }

        public InviteFriendViewHolder(ViewGroup parent, int layoutResId) {
            super(parent, layoutResId);
        }
    }

}

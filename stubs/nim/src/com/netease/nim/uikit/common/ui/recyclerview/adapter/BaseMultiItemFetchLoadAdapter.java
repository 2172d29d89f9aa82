// Stand-in for the NetEase NIM UIKit (not served by any registry).
package com.netease.nim.uikit.common.ui.recyclerview.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Message list: each message is shown by the holder class registered for its attachment class;
 * a message with none shows its push text.
 */
public class BaseMultiItemFetchLoadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<IMMessage> data;
    private final Map<Class<?>, Class<? extends MsgViewHolderBase>> holders;
    private final List<Class<? extends MsgViewHolderBase>> viewTypes = new ArrayList<>();

    public BaseMultiItemFetchLoadAdapter(List<IMMessage> data, Map<Class<?>, Class<? extends MsgViewHolderBase>> holders) {
        this.data = data;
        this.holders = holders;
    }

    /**
     * Counts only the messages, with no load-more or fetch-more cells at the list ends as the NIM
     * UIKit adapter has.
     */
    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object attachment = data.get(position).getAttachment();
        Class<? extends MsgViewHolderBase> holder = attachment == null ? null : holders.get(attachment.getClass());
        if (!viewTypes.contains(holder)) {
            viewTypes.add(holder);
        }
        return viewTypes.indexOf(holder);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        Class<? extends MsgViewHolderBase> type = viewTypes.get(viewType);
        if (type == null) {
            view = new TextView(parent.getContext());
        } else {
            try {
                MsgViewHolderBase holder = type.getConstructor(BaseMultiItemFetchLoadAdapter.class).newInstance(this);
                view = holder.inflate(parent);
                view.setTag(holder);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IMMessage message = data.get(position);
        if (holder.itemView.getTag() instanceof MsgViewHolderBase) {
            ((MsgViewHolderBase) holder.itemView.getTag()).refresh(message);
        } else {
            ((TextView) holder.itemView).setText(message.getPushContent());
        }
    }
}

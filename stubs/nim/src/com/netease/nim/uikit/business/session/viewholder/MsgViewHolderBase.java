// Stand-in for the NetEase NIM UIKit (not served by any registry).
package com.netease.nim.uikit.business.session.viewholder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

/** One message cell: the subclass names its layout, finds its views once and binds each message. */
public abstract class MsgViewHolderBase {
    protected Context context;
    protected IMMessage message;
    private View view;

    public MsgViewHolderBase(BaseMultiItemFetchLoadAdapter adapter) {
    }

    /**
     * The content layout alone is the whole cell here, while the NIM UIKit wraps it in a frame
     * with avatar, name and time.
     */
    public View inflate(ViewGroup parent) {
        context = parent.getContext();
        view = LayoutInflater.from(context).inflate(getContentResId(), parent, false);
        inflateContentView();
        view.setOnClickListener(v -> onItemClick());
        return view;
    }

    public void refresh(IMMessage message) {
        this.message = message;
        int background = message.getDirect() == MsgDirectionEnum.In ? leftBackground() : rightBackground();
        if (background != 0) {
            view.setBackgroundResource(background);
        }
        bindContentView();
    }

    protected View findViewById(int id) {
        return view.findViewById(id);
    }

    protected abstract int getContentResId();

    protected abstract void inflateContentView();

    protected abstract void bindContentView();

    protected void onItemClick() {
    }

    protected int leftBackground() {
        return 0;
    }

    protected int rightBackground() {
        return 0;
    }
}

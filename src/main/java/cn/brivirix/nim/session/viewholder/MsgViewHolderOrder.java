/*
 * Renders an order chat message as a card with a title and a description taken from its
 * OrderAttachment. inflateContentView finds the two text views and sets the card's width from the
 * screen width. bindContentView later fills those views and relies on the fields already being
 * set. The attachment is stored on each bind and checked again on click.
 */
package cn.brivirix.nim.session.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ui.core.AppContext;
import app.util.ScreenUtil;

import cn.brivirix.nim.session.extension.OrderAttachment;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import wendu.dsbridge.R;

public class MsgViewHolderOrder extends MsgViewHolderBase {

    private TextView tv_title;
    private TextView tv_desc;
    private OrderAttachment attachment;

    public MsgViewHolderOrder(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {
        attachment = (OrderAttachment) message.getAttachment();
        // With no attachment, nothing is cleared, so the views keep whatever text they had before.
        if (attachment == null) {
            return;
        }
        tv_title.setText(attachment.getTitle());
        tv_desc.setText(attachment.getDesc());
    }

    @Override
    public void inflateContentView() {
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_desc = (TextView) findViewById(com.renvenix.buhuoapp.R.id.tv_desc);

        View view = findViewById(com.renvenix.buhuoapp.R.id.parentView);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // screen width minus a 108dp margin
        layoutParams.width = ScreenUtil.getScreenWidth(AppContext.getContext()) - ScreenUtil.dp2px(AppContext.getContext(), 108.0F);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemClick() {
        super.onItemClick();
        if (attachment == null) {
            return;
        }
    }

    @Override
    public int getContentResId() {
        return com.renvenix.buhuoapp.R.layout.nim_message_item_order;
    }

    @Override
    public int leftBackground() {
        return 0;
    }

    @Override
    public int rightBackground() {
        return 0;
    }
}

/*
 * Renders a purchase chat message as a card showing an image, a title and a description from its
 * PurchaseAttachment. The base holder inflates the layout from getContentResId. inflateContentView
 * then caches the three views and resizes the card, and bindContentView writes the attachment's
 * fields into them. A click runs only the base class handling.
 */
package cn.brivirix.nim.session.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.core.AppContext;
import app.util.ScreenUtil;

import cn.brivirix.nim.session.extension.PurchaseAttachment;

import com.renvenix.buhuoapp.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MsgViewHolderPurchase extends MsgViewHolderBase {

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_desc;
    private PurchaseAttachment attachment;

    public MsgViewHolderPurchase(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {
        // The cast throws ClassCastException if the attachment is any other non-null type. A null
        // attachment passes the cast and is caught below.
        attachment = (PurchaseAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        tv_title.setText(attachment.getTitle());
        tv_desc.setText(attachment.getDesc());
        // Disk caching is off, so a rebind loads the image again unless it is still in Glide's
        // memory cache.
        Glide.with(context).load(attachment.getImgUrl()).apply(new RequestOptions()
                .error(R.drawable.nim_default_img_failed)
                .diskCacheStrategy(DiskCacheStrategy.NONE)).into(iv_icon);
    }

    @Override
    public void inflateContentView() {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(wendu.dsbridge.R.id.tv_title);
        tv_desc = (TextView) findViewById(R.id.tv_desc);

        View view = findViewById(R.id.parentView);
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
        return R.layout.nim_message_item_purchase;
    }

    /**
     * 0 is not a valid Android resource id, so this holder names no background resource for either
     * side.
     */
    @Override
    public int leftBackground() {
        return 0;
    }

    @Override
    public int rightBackground() {
        return 0;
    }
}

/*
 * Renders a goods chat message as a card with an image and a title, filled from the message's
 * GoodsAttachment. The base view holder drives it. inflateContentView looks up the views in the
 * layout named by getContentResId and sizes the card. bindContentView then copies the attachment
 * into those views, so binding depends on inflation having run first. The attachment is kept in a
 * field for click handling.
 */
package cn.brivirix.nim.session.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.core.AppContext;
import app.util.ScreenUtil;

import cn.brivirix.nim.session.extension.GoodsAttachment;

import com.renvenix.buhuoapp.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MsgViewHolderGoods extends MsgViewHolderBase {

    private ImageView iv_icon;
    private TextView tv_title;
    /**
     * Set on every bind. It is null when the message carries no attachment, which makes both bind
     * and click return early.
     */
    private GoodsAttachment attachment;

    public MsgViewHolderGoods(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {
        attachment = (GoodsAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        tv_title.setText(attachment.getTitle());
        // Glide loads the image URL into iv_icon without writing it to the disk cache, and shows
        // the failed-image drawable if the load errors.
        Glide.with(context).load(attachment.getImgUrl()).apply(new RequestOptions()
                .error(R.drawable.nim_default_img_failed)
                .diskCacheStrategy(DiskCacheStrategy.NONE)).into(iv_icon);
    }

    @Override
    public void inflateContentView() {
        iv_icon = (ImageView) findViewById(R.id.iv_icon);
        tv_title = (TextView) findViewById(wendu.dsbridge.R.id.tv_title);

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
        return R.layout.nim_message_item_goods;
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

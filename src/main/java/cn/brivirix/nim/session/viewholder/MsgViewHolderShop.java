/*
 * Renders a shop chat message as a card with an image, a title and a description from its
 * ShopAttachment, and opens the shop's page when tapped. inflateContentView caches the views and
 * sizes the card. bindContentView fills them and records the attachment, and onItemClick reads
 * that recorded attachment to build the page address. A click before any bind with an attachment
 * finds a null field and does nothing beyond the base handling.
 */
package cn.brivirix.nim.session.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.SessionCache;
import app.jsbridge.WebViewUtils;
import app.ui.core.AppContext;
import app.util.ScreenUtil;

import cn.brivirix.nim.session.extension.ShopAttachment;

import com.renvenix.buhuoapp.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class MsgViewHolderShop extends MsgViewHolderBase {

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_desc;
    private ShopAttachment attachment;

    public MsgViewHolderShop(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {
        attachment = (ShopAttachment) message.getAttachment();
        if (attachment == null) {
            return;
        }
        tv_title.setText(attachment.getTitle());
        tv_desc.setText(attachment.getDesc());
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
        // The layout params are changed in place and then set back, so the view requests a new
        // layout with the new width.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // screen width minus a 108dp margin
        layoutParams.width = ScreenUtil.getScreenWidth(AppContext.getContext()) - ScreenUtil.dp2px(AppContext.getContext(), 108.0F);
        view.setLayoutParams(layoutParams);
    }

    @Override
    public void onItemClick() {
        // Base click handling runs first, whether or not an attachment is present.
        super.onItemClick();
        if (attachment == null) {
            return;
        }
        // The address is the url of the page cached under the key render_shop, with the attachment
        // id appended as a query parameter, so a page url P and id 42 give P?id=42.
        WebViewUtils.openWebView(context, SessionCache.getInstance().getPageByKey("render_shop").url + "?id=" + attachment.getId());
    }

    @Override
    public int getContentResId() {
        return R.layout.nim_message_item_shop;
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

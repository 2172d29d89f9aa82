/*
 * Renders a link chat message as a preview card with an image, a title and a description from its
 * WebsiteAttachment, and opens the link in the app's web view when tapped. inflateContentView
 * finds the card's views and widens the card. bindContentView fills them and keeps the attachment.
 * onItemClick passes that attachment's link straight to WebViewUtils.openWebView.
 */
package cn.brivirix.nim.session.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.jsbridge.WebViewUtils;
import app.ui.core.AppContext;
import app.util.ScreenUtil;

import cn.brivirix.nim.session.extension.WebsiteAttachment;

import com.renvenix.buhuoapp.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * 链接
 */

public class MsgViewHolderWebsite extends MsgViewHolderBase {

    private ImageView iv_icon;
    private TextView tv_title;
    private TextView tv_desc;
    private WebsiteAttachment attachment;

    public MsgViewHolderWebsite(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    public void bindContentView() {
        // Reassigning the field on each bind keeps click handling tied to the message most
        // recently bound to this holder.
        attachment = (WebsiteAttachment) message.getAttachment();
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
        // The link is passed unchanged, unlike the shop card, which builds its address from a
        // cached page url.
        WebViewUtils.openWebView(context, attachment.getLink());
    }

    @Override
    public int getContentResId() {
        // The layout must contain the iv_icon, tv_title, tv_desc and parentView ids that
        // inflateContentView looks up.
        return R.layout.nim_message_item_website;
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

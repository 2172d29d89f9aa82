package cn.brivirix.nim.session;

import android.content.Context;
import android.content.Intent;

import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.HashMap;
import java.util.Map;

import cn.brivirix.nim.session.extension.GoodsAttachment;
import cn.brivirix.nim.session.extension.OrderAttachment;
import cn.brivirix.nim.session.extension.PurchaseAttachment;
import cn.brivirix.nim.session.extension.ShopAttachment;
import cn.brivirix.nim.session.extension.WebsiteAttachment;
import cn.brivirix.nim.session.viewholder.MsgViewHolderGoods;
import cn.brivirix.nim.session.viewholder.MsgViewHolderOrder;
import cn.brivirix.nim.session.viewholder.MsgViewHolderPurchase;
import cn.brivirix.nim.session.viewholder.MsgViewHolderShop;
import cn.brivirix.nim.session.viewholder.MsgViewHolderWebsite;

/**
 * 会话入口：打开单聊、发送消息，以及卡片附件对应的消息视图
 */
public class SessionHelper {
    public static final Map<Class<?>, Class<? extends MsgViewHolderBase>> VIEW_HOLDERS = new HashMap<>();

    public static void init() {
        VIEW_HOLDERS.put(GoodsAttachment.class, MsgViewHolderGoods.class);
        VIEW_HOLDERS.put(OrderAttachment.class, MsgViewHolderOrder.class);
        VIEW_HOLDERS.put(PurchaseAttachment.class, MsgViewHolderPurchase.class);
        VIEW_HOLDERS.put(ShopAttachment.class, MsgViewHolderShop.class);
        VIEW_HOLDERS.put(WebsiteAttachment.class, MsgViewHolderWebsite.class);
    }

    public static void startP2PSession(Context context, String account) {
        context.startActivity(new Intent(context, P2PMessageActivity.class).putExtra(P2PMessageActivity.EXTRA_ACCOUNT, account));
    }

    public static void sendMessage(Context context, IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
    }
}

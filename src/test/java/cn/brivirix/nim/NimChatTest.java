/*
 * Drives the NIM chat layer against the in-process SDK. Two accounts swap logins to exchange
 * custom card messages, and the test checks the recent contacts, the unread counts and the P2P
 * chat screen that lists them. It also checks that a plain text message exports to page JSON, and
 * that order and sticker cards survive encoding and decoding through CustomAttachParser. setUp
 * must register the parser and initialise SessionHelper before any card is sent or read back.
 */
package cn.brivirix.nim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.renvenix.buhuoapp.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import app.chat.share.MessageJsonExporter;
import app.ui.core.AppContext;
import cn.brivirix.nim.session.P2PMessageActivity;
import cn.brivirix.nim.session.SessionHelper;
import cn.brivirix.nim.session.extension.CustomAttachParser;
import cn.brivirix.nim.session.extension.CustomAttachment;
import cn.brivirix.nim.session.extension.OrderAttachment;
import cn.brivirix.nim.session.extension.StickerAttachment;
import cn.brivirix.nim.session.extension.WebsiteAttachment;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NimChatTest {
    /**
     * Fetched once per test instance; every login below switches which account this same service
     * answers for.
     */
    private final MsgService msgService = NIMClient.getService(MsgService.class);
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        AppContext.setContext(context);
        // Without this parser the custom card payloads could not be turned back into attachment
        // objects when read.
        msgService.registerCustomAttachmentParser(new CustomAttachParser());
        SessionHelper.init();
    }

    /**
     * Logging in again replaces the current account, so the test can play both sides of one
     * conversation.
     */
    private static void login(String account) {
        NIMClient.getService(AuthService.class).login(new LoginInfo(account, "token"));
    }

    @Test
    public void cardSentToAnotherAccountIsUnreadThereAndOpensItsViewHolder() {
        login("buyer");
        WebsiteAttachment card = new WebsiteAttachment();
        card.setData("Spring sale", "All zips", "https://shop.test/sale", null);
        // The buyer sends a website card to "seller"; it is stored as unread on the seller's side.
        SessionHelper.sendMessage(context, MessageBuilder.createCustomMessage("seller", SessionTypeEnum.P2P, card));

        login("seller");
        List<RecentContact> recents = msgService.queryRecentContactsBlock();
        assertEquals("buyer", recents.get(0).getContactId());
        // The sender appears as the contact, with exactly one unread message: the card.
        assertEquals(1, recents.get(0).getUnreadCount());

        // 回复走卡片自己的发送入口，回到买家的会话
        WebsiteAttachment.sendWebsiteMsg(context, recents.get(0), "Re", "ok", "https://shop.test/re", null);
        login("buyer");
        // Back as the buyer, the only unread message is the seller's reply.
        assertEquals(1, msgService.getTotalUnreadCount());

        P2PMessageActivity activity = Robolectric.buildActivity(P2PMessageActivity.class,
                new Intent(context, P2PMessageActivity.class).putExtra(P2PMessageActivity.EXTRA_ACCOUNT, "seller")).setup().get();
        // Opening the chat with "seller" marks that session read, so the total drops from 1 to 0.
        assertEquals(0, msgService.getTotalUnreadCount());
        // Walks the layout by position: the content view's first child is a LinearLayout, and its
        // second child is the message list.
        RecyclerView list = (RecyclerView) ((LinearLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        // Two rows: the buyer's card and the seller's "Re" reply, which is rendered in its own
        // card view holder with a title view.
        assertEquals(2, list.getChildCount());
        assertEquals("Re", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void aTextMessageWithoutAttachmentIsExportedToThePage() {
        IMMessage text = new IMMessage("u1", "buyer", SessionTypeEnum.P2P, "seller", MsgDirectionEnum.In, null, null);
        // A message with null attachment still exports; the exported "from" is the value the
        // assertion reads.
        assertEquals("seller", JSON.parseObject(MessageJsonExporter.Companion.exportMessage(text)).getString("from"));
    }

    @Test
    public void cardsKeepTheirFieldsThroughEncodeAndDecode() {
        OrderAttachment order = new OrderAttachment();
        order.setData("Order", "100 zips", "42", "paid");
        // toJson(false) output is fed back through the parser; status and desc must come back
        // intact.
        OrderAttachment back = (OrderAttachment) new CustomAttachParser().parse(order.toJson(false));
        assertEquals("paid", back.getStatus());
        assertEquals("100 zips", back.getDesc());

        String sticker = "{\"type\":\"2\",\"data\":{\"chartlet\":\"a1\"}}";
        CustomAttachment decoded = (CustomAttachment) new CustomAttachParser().parse(sticker);
        assertTrue(decoded instanceof StickerAttachment);
        // A sticker payload with type "2" decodes to a StickerAttachment, and toJson(true) writes
        // the same data with type "3". Comparing parsed objects ignores key order and spacing.
        assertEquals(JSON.parseObject(sticker.replace("\"2\"", "\"3\"")), JSON.parseObject(decoded.toJson(true)));
    }
}

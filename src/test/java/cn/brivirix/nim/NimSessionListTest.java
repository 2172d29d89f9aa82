/*
 * Follows one card from sending to the message list. Alice sends Bob a goods card. The app's
 * login-response handler then logs in as Bob, and an EventBus subscriber stands in for a web page
 * to receive the new message. The unread total and the session list badge show 1 until the session
 * is cleared, then the badge hides and the total is 0. NimInitUtil.register(true/false) and the
 * EventBus registration bracket the part that needs observers, and both are undone at the end.
 */
package cn.brivirix.nim;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.event.WebNimMsgEvent;
import com.renvenix.buhuoapp.data.model.Account;
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;
import com.renvenix.buhuoapp.data.model.Login;
import com.renvenix.buhuoapp.data.model.LoginResponse;
import com.renvenix.buhuoapp.ui.fragment.SessionListFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.common.GraphQlApi;
import app.ui.core.AppContext;
import cn.brivirix.nim.session.SessionHelper;
import cn.brivirix.nim.session.extension.GoodsAttachment;
import cn.brivirix.nim.util.NimInitUtil;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NimSessionListTest {
    /**
     * Stands in for a web page on the default EventBus and keeps only the payload of the last
     * WebNimMsgEvent it saw.
     */
    public static class WebPage {
        String msg;

        @Subscribe
        public void onEvent(WebNimMsgEvent event) {
            msg = event.messgae;
        }
    }

    @Test
    public void afterLoginTheMessagesTabShowsTheCardUnreadUntilCleared() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AppContext.setContext(activity);
        // NIM must be initialised before logging in and sending, since the card below goes through
        // the SDK as "alice".
        NimInitUtil.initNim(activity);
        NIMClient.getService(AuthService.class).login(new LoginInfo("alice", "t1"));
        GoodsAttachment card = new GoodsAttachment();
        card.setData("Zipper", "17", null);
        SessionHelper.sendMessage(activity, MessageBuilder.createCustomMessage("bob", SessionTypeEnum.P2P, card));

        WebPage page = new WebPage();
        EventBus.getDefault().register(page);
        // Registered before Bob logs in, so the card waiting for Bob is seen by the observers and
        // forwarded as an event.
        NimInitUtil.register(true);
        Login login = new Login();
        login.account = new Account();
        login.account.accid = "bob";
        login.account.acctoken = "t2";
        GraphQLResponseDto<LoginResponse> response = new GraphQLResponseDto<>();
        response.setData(new LoginResponse());
        response.getData().loginResponse = login;
        // The response carries Bob's accid and acctoken; saving it is what switches the NIM login
        // to "bob".
        GraphQlApi.INSTANCE.saveLoginInfo(activity, response);
        assertEquals("bob", AuthService.getAccount());
        // The forwarded payload is JSON whose "from" field names the card's sender.
        assertEquals("alice", JSON.parseObject(page.msg).getString("from"));
        // Shared static count, updated from the observers registered above.
        assertEquals(1, NimInitUtil.totalUnreadCount);

        SessionListFragment fragment = new SessionListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Idling the main looper lets the fragment load sessions and bind the list before its rows
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = fragment.getView().findViewById(R.id.rv_sessions);
        TextView unread = list.getChildAt(0).findViewById(R.id.tv_unread);
        // The first row is Alice's session, with a badge showing the one unread card.
        assertEquals("1", unread.getText().toString());

        NIMClient.getService(MsgService.class).clearUnreadCount("alice", SessionTypeEnum.P2P);
        shadowOf(Looper.getMainLooper()).idle();
        // Clearing alice's unread count reaches the fragment through the looper: the badge is
        // hidden rather than showing 0.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.tv_unread).getVisibility());
        assertEquals(0, NimInitUtil.totalUnreadCount);
        // The observers and the subscriber are process-wide, so leaving them registered would
        // carry events into other tests.
        NimInitUtil.register(false);
        EventBus.getDefault().unregister(page);
    }
}

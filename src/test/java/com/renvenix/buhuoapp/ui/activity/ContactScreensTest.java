/*
 * Covers the contact features against the rule's server: the contact list, profiles, friend
 * requests, search, chat cards and QR codes. Before each test, logIn creates the account "me",
 * logs in through GraphQlApi and saves the session, so the screens call the server as that user.
 * friend() builds accepted friendships straight in the store. loadManifest fetches the page
 * config, and the shop URLs the tests expect are built from it. search() and idle() advance the
 * main looper's clock so that delayed UI work runs before the assertions.
 */
package com.renvenix.buhuoapp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.hmsscankit.ScanUtil;
import com.huawei.hms.ml.scan.HmsScan;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.renvenix.buhuoapp.R;
import com.renvenix.buhuoapp.data.model.GraphQLResponseDto;
import com.renvenix.buhuoapp.data.model.LoginResponse;
import com.renvenix.buhuoapp.ui.fragment.SessionListFragment;
import com.renvenix.buhuoapp.ui.widget.TitleNavigationbar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import app.callback.ResponseCallback;
import app.chat.share.H5CacheManager;
import app.common.GraphQlApi;
import app.common.SessionCache;
import app.common.init.HttpConfig;
import app.ui.core.AppContext;
import app.ui.core.ComponentManager;
import cn.brivirix.nim.main.reminder.ReminderManager;
import cn.brivirix.nim.session.P2PMessageActivity;
import cn.brivirix.nim.session.SessionHelper;
import cn.brivirix.nim.session.extension.ShopAttachment;
import cn.brivirix.nim.session.extension.WebsiteAttachment;
import cn.brivirix.nim.util.NimInitUtil;
import stubserver.AppServerRule;
import stubserver.Store;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContactScreensTest {
    @Rule
    public AppServerRule rule = new AppServerRule();

    private Application app;
    private Store store;
    private String me;

    /**
     * Runs before every test, so each test starts from a fresh account that is logged in, with a
     * saved session.
     */
    @Before
    @SuppressWarnings("unchecked")
    public void logIn() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        AppContext.setContext(app);
        ComponentManager.getInstance().init(app);
        HttpConfig.initHttpClient(app);
        store = rule.server.store;
        // addAccount returns the new account's id, which is kept as "me" and later compared with
        // ids from the server.
        me = store.addAccount("13900000001", "secret1", "我");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-slot array carries the callback's result out of the anonymous class, whose
        // captured locals must be effectively final.
        final Object[] result = {null};
        GraphQlApi.INSTANCE.loginByPassword(activity, "13900000001", "secret1", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                result[0] = o;
            }
        });
        // Waits until onSuccess has run; only a successful login fills the slot, so a failed login
        // ends as a failed assertion.
        assertTrue(AppServerRule.await(() -> result[0] != null));
        // Saving the login info stores the token, so activities built later send the logged-in
        // session.
        GraphQlApi.INSTANCE.saveLoginInfo(activity, (GraphQLResponseDto<LoginResponse>) result[0]);
    }

    /**
     * Makes an account, files its request to me and has me accept it, so the store lists both as
     * friends; it returns the new id.
     */
    private String friend(String phone, String name) {
        String id = store.addAccount(phone, "pw", name);
        Store.FriendRequest r = store.addFriendRequest(store.account(id), me, "hi");
        store.verify(store.account(me), r.id, "accepted");
        return id;
    }

    /** The page config from the stand-in's manifest, as the app loads it at start (its package too). */
    private void loadManifest() throws InterruptedException {
        // Same one-slot pattern as in logIn; shop links built before this completes would lack the
        // configured shop page.
        final Object[] done = {null};
        H5CacheManager.getInstance().fetchConfig(app, "https://hybrid-manifest.shop.example/?appid=your_app_id&mode=prod", new ResponseCallback() {
            @Override
            public void onSuccess(Object o) {
                done[0] = o;
            }
        });
        assertTrue(AppServerRule.await(() -> done[0] != null));
    }

    /**
     * The shop page sits under the server's own base URL, so the expected weburl values change
     * with the port of each run.
     */
    private String shopPage() {
        return rule.server.url() + "/h5/pages/render_shop.html";
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due by then, including
     * delayed ones.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Sets the search text, then runs one second of looper time so that search work posted with a
     * delay has a chance to run.
     */
    private static void search(Activity activity, String text) {
        ((EditText) activity.findViewById(R.id.edit_content)).setText(text);
        idle(1000);
    }

    @Test
    public void contactListChainsPagesSearchesLocallyAndOpensProfiles() throws Exception {
        // The first friend's id is kept for the profile, chat and shop checks further down.
        String first = friend("13800000000", "F0");
        for (int i = 1; i < 50; i++) {
            // The index is zero-padded to four digits, so i = 7 gives "13800000007"; every phone
            // stays unique, and F0 is made above with "13800000000".
            friend("1380000" + String.format("%04d", i), "F" + i);
        }
        friend("13700000001", "Bob");
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // All 51 friends arrive with pageIndex at 2, which shows the list requested a second page
        // on its own, without any scroll.
        assertTrue(AppServerRule.await(() -> activity.getFriendItems().size() == 51));
        assertEquals(2, activity.pageIndex);

        // Filtering is done on the loaded rows: "Bob" narrows dataList to 1, and an empty query
        // brings back all 51.
        search(activity, "Bob");
        assertEquals(1, activity.dataList.size());
        search(activity, "");
        assertEquals(51, activity.dataList.size());

        // An unread count of 3 pushed through ReminderManager shows up on the open list's badge.
        ReminderManager.getInstance().updateUnreadNum(4, 3);
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_red_contact)).getText().toString());

        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // Measuring and laying out the RecyclerView makes it bind view holders; without this,
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        // Row 0 is F0, and its content line shows the friend's name followed by a fixed suffix.
        assertEquals("F0的店", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        row.findViewById(R.id.item_view).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, next).setup().get();
        assertEquals("F0", profile.getNameView().getText().toString());
        profile.findViewById(R.id.tv_send).performClick();
        // The chat is opened for the IM account, which is "acc" followed by the store id.
        assertEquals("acc" + first, shadowOf(profile).getNextStartedActivity().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        // The config must be loaded before the store button is clicked, because the shop link is
        // built from it.
        loadManifest();
        profile.findViewById(R.id.view_store).performClick();
        // The store button opens the shop page with the friend's company id as the id query
        // parameter.
        assertEquals(shopPage() + "?id=" + store.account(first).company.id, shadowOf(profile).getNextStartedActivity().getStringExtra("weburl"));
        activity.findViewById(R.id.cl_new_friends).performClick();
        assertEquals(NewFriendsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLocalSearchThatFindsNothingToastsAndKeepsTheList() throws Exception {
        friend("13700000001", "Bob");
        ContactListActivity activity = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // Waiting for exactly one item ensures the list has loaded before the search runs;
        // otherwise an empty list would also pass.
        assertTrue(AppServerRule.await(() -> activity.getFriendItems().size() == 1));
        search(activity, "Nobody");
        assertEquals("没有搜到相关数据", ShadowToast.getTextOfLatestToast());
        // A search that matches nothing shows a toast and keeps the one existing row instead of
        // clearing the list.
        assertEquals(1, activity.dataList.size());
    }

    @Test
    public void profileByUserIdIsFilledFromTheServer() throws Exception {
        String bob = friend("13700000001", "Bob");
        // Only a userId is passed, so the name and phone must come from the server, which is why
        // the name is awaited.
        Intent intent = new Intent(app, PersonalActivity.class).putExtra("userId", bob);
        PersonalActivity activity = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        assertTrue(AppServerRule.await(() -> "Bob".contentEquals(activity.getNameView().getText())));
        assertEquals("13700000001", activity.getPhoneView().getText().toString());
        // send and store use the server's account
        activity.findViewById(R.id.tv_send).performClick();
        // The chat account and shop id come from the fetched profile, not from anything in the
        // intent.
        assertEquals("acc" + bob, shadowOf(activity).getNextStartedActivity().getStringExtra(P2PMessageActivity.EXTRA_ACCOUNT));
        loadManifest();
        activity.findViewById(R.id.view_store).performClick();
        assertEquals(shopPage() + "?id=" + store.account(bob).company.id, shadowOf(activity).getNextStartedActivity().getStringExtra("weburl"));
    }

    @Test
    public void anAccountsCompanyShowsOnItsRequestRowAndItsProfile() throws Exception {
        // an older request from an account whose company has no brand
        String ann = store.addAccount("13700000002", "pw", "Ann", new Store.Company(null, null, null, null, null));
        store.addFriendRequest(store.account(ann), me, "hi");
        String bob = store.addAccount("13700000001", "pw", "Bob", new Store.Company("鲍勃拉链", "浙江省", "杭州市", "西湖区", "文三路1号"));
        store.addFriendRequest(store.account(bob), me, "hi");
        NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        // Both requests are listed, with the newer one (Bob's) in row 0, as the company-name
        // checks show.
        assertTrue(AppServerRule.await(() -> requests.dataList.size() == 2));
        RecyclerView list = requests.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        assertEquals("鲍勃拉链", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_company_name)).getText().toString());
        // Null company fields show as an empty string, not as the text "null".
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_company_name)).getText().toString());

        Intent intent = new Intent(app, PersonalActivity.class).putExtra("userId", bob);
        PersonalActivity profile = Robolectric.buildActivity(PersonalActivity.class, intent).setup().get();
        assertTrue(AppServerRule.await(() -> "鲍勃拉链".contentEquals(profile.getContentView().getText())));
        // The address joins province, city, district and street with no separators.
        assertEquals("浙江省杭州市西湖区文三路1号", profile.getAddressDetailView().getText().toString());
    }

    @Test
    public void aFriendRequestCountsOnTheNewFriendsBadgeUntilItsSessionOpensTheRequests() throws Exception {
        AppCompatActivity main = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Registers the IM observers and starts the main setup, then waits until the session cache
        // holds the friend-notification account.
        NimInitUtil.register(true);
        NimInitUtil.initMain(main);
        assertTrue(AppServerRule.await(() -> SessionCache.getInstance().hasNimNotifyAccid(Store.FRIEND_NOTIFICATION)));
        ContactListActivity contacts = Robolectric.buildActivity(ContactListActivity.class).setup().get();
        // the IM stand-in lasts the whole JVM, and each test's first account is acc1
        int before = NimInitUtil.friendsmMessageCount;
        // Each request added after this point should raise the shared counter by exactly one, so
        // the badge is compared with the value taken just before.
        String bob = store.addAccount("13700000001", "pw", "Bob");
        store.addFriendRequest(store.account(bob), me, "hi");
        TextView badge = contacts.findViewById(R.id.tv_red_contact);
        assertTrue(AppServerRule.await(() -> String.valueOf(before + 1).contentEquals(badge.getText())));

        SessionListFragment sessions = new SessionListFragment();
        // commitNow attaches the fragment at once, and idle(0) then runs its posted work so the
        // session rows exist before the click.
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, sessions).commitNow();
        idle(0);
        ((RecyclerView) sessions.getView().findViewById(R.id.rv_sessions)).getChildAt(0).performClick();
        // Opening the friend-notification session hides the badge and starts the new-friends
        // screen.
        assertEquals(View.GONE, badge.getVisibility());
        assertEquals(NewFriendsActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Turns the registration made at the start back off, so its observers do not react during
        // later tests.
        NimInitUtil.register(false);
    }

    @Test
    public void cardsInAChatOpenTheirLinkAndTheirShop() throws Exception {
        // The config is loaded first, so the shop card's link resolves to the shop page.
        loadManifest();
        String bob = friend("13700000001", "Bob");
        SessionHelper.init();
        WebsiteAttachment site = new WebsiteAttachment();
        site.setData("Sale", "All zips", "https://shop.test/sale", null);
        ShopAttachment shop = new ShopAttachment();
        shop.setData("Bob's", "Zips", "77", null);
        // The website card is sent first and the shop card second, so they end up as the last two
        // rows in that order.
        SessionHelper.sendMessage(app, MessageBuilder.createCustomMessage("acc" + bob, SessionTypeEnum.P2P, site));
        SessionHelper.sendMessage(app, MessageBuilder.createCustomMessage("acc" + bob, SessionTypeEnum.P2P, shop));
        P2PMessageActivity chat = Robolectric.buildActivity(P2PMessageActivity.class,
                new Intent(app, P2PMessageActivity.class).putExtra(P2PMessageActivity.EXTRA_ACCOUNT, "acc" + bob)).setup().get();
        // The chat's message list is taken as the second child of the content root's first view,
        // which depends on the chat layout.
        RecyclerView list = (RecyclerView) ((ViewGroup) ((ViewGroup) chat.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        int last = list.getAdapter().getItemCount() - 1;
        list.findViewHolderForAdapterPosition(last - 1).itemView.performClick();
        assertEquals("https://shop.test/sale", shadowOf(chat).getNextStartedActivity().getStringExtra("weburl"));
        list.findViewHolderForAdapterPosition(last).itemView.performClick();
        // The shop card opens the shop page with the shop id "77" taken from its own data, not
        // from the friend's company.
        assertEquals(shopPage() + "?id=77", shadowOf(chat).getNextStartedActivity().getStringExtra("weburl"));
    }

    @Test
    public void anIncomingRequestIsAcceptedFromItsVerificationScreen() throws Exception {
        String bob = store.addAccount("13700000001", "pw", "Bob");
        store.addFriendRequest(store.account(bob), me, "我是Bob");
        NewFriendsActivity list = Robolectric.buildActivity(NewFriendsActivity.class).setup().get();
        assertTrue(AppServerRule.await(() -> list.dataList.size() == 1));
        RecyclerView view = list.findViewById(R.id.recycler_view);
        view.measure(0, 0);
        view.layout(0, 0, 1080, 2000);
        // A request that has not been handled shows a status button, and clicking it opens the
        // verification screen.
        TextView status = view.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_status);
        assertEquals("验证", status.getText().toString());
        status.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();

        VerficationRequestActivity verify = Robolectric.buildActivity(VerficationRequestActivity.class, next).setup().get();
        assertEquals("我是Bob", ((TextView) verify.findViewById(R.id.tv_content)).getText().toString());
        verify.findViewById(R.id.tv_agree).performClick();
        assertTrue(AppServerRule.await(verify::isFinishing));
        // Agreeing closes the screen, and the store then lists me and Bob as friends.
        assertTrue(store.areFriends(me, bob));
    }

    @Test
    public void aFoundAccountGetsARequestWithTheDefaultGreeting() throws Exception {
        String bob = store.addAccount("13700000001", "pw", "Bob");
        AddFriendActivity activity = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        search(activity, "Bob");
        // The search result comes from the server, so the test waits until the adapter exists and
        // holds at least one row.
        assertTrue(AppServerRule.await(() -> activity.getAdapter() != null && activity.getAdapter().getItemCount() > 0));
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();

        SendRequestActivity send = Robolectric.buildActivity(SendRequestActivity.class, next).setup().get();
        send.findViewById(R.id.tv_send).performClick();
        assertTrue(AppServerRule.await(send::isFinishing));
        // No remark is typed, so the request sent to Bob carries the screen's default greeting.
        assertEquals("您好，我想添加您为好友", store.requestsTo(bob).get(0).remark);
    }

    @Test
    public void searchFriendScreenSearchesFromItsTitleButton() throws Exception {
        store.addAccount("13700000001", "pw", "Bob");
        SearchFriendActivity activity = Robolectric.buildActivity(SearchFriendActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.edit_content)).setText("13700000001");
        ((TitleNavigationbar) activity.findViewById(R.id.view_title)).rightTextView.performClick();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // The title bar's right button starts the search, so results appear without any delayed
        // task being run.
        assertTrue(AppServerRule.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0));
    }

    @Test
    public void myQrCodeScannedByTheAddFriendScreenOpensMyProfile() throws Exception {
        QrcodeActivity card = Robolectric.buildActivity(QrcodeActivity.class).setup().get();
        // Reads back the bitmap the card shows and decodes it with ZXing to get the text that a
        // scanner would read.
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.iv_qr_code)).getDrawable()).getBitmap();
        int size = bitmap.getWidth();
        // The bitmap's width is used for both sides, so the pixel buffer is size × size.
        int[] pixels = new int[size * size];
        bitmap.getPixels(pixels, 0, size, 0, 0, size, size);
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)))).getText();

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        AddFriendActivity scanner = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
        scanner.findViewById(R.id.view_scanf).performClick();
        // The scan result goes straight into onActivityResult with the activity's own request
        // code, so no camera screen runs.
        scanner.onActivityResult(AddFriendActivity.SCAN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(ScanUtil.RESULT, new HmsScan(text)));
        Intent next = shadowOf(scanner).getNextStartedActivity();
        assertEquals(PersonalActivity.class.getName(), next.getComponent().getClassName());
        // Scanning my own code opens my profile, with my id as userId.
        assertEquals(me, next.getStringExtra("userId"));

        scanner.onActivityResult(AddFriendActivity.SCAN_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().putExtra(ScanUtil.RESULT, new HmsScan("https://elsewhere.example/x")));
        // Runs the posted work so the toast for the unsupported code is shown before it is read.
        idle(0);
        assertEquals("暂不支持该二维码格式", ShadowToast.getTextOfLatestToast());
    }
}

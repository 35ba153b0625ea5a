/*
 * Drives purchases the way the game does: each test starts a GameRun and logs in as a guest, then
 * calls buy with a JSON order or a PopSDKApi entry point. It walks the channel, country and
 * product screens by waiting for each started activity and building it. It asserts on the requests
 * run.server recorded, its delivered order numbers, the latest toast and the order rows
 * PayMakeUpUtil keeps. PurchaseActivity.setPaid is static and decides whether the purchase screen
 * reports payment, so it is reset around every test. offline swaps the lorbevio.api property, and
 * a test that turns it off must turn it back on.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PurchaseActivity;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.payinterface.PaySelectOtherCountryActivity;
import com.lorbevio.sdk.payinterface.PaySelectOtherMehodActivity;
import com.lorbevio.sdk.payinterface.PaySelectProductActivity;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.webversionpayment.WebVersionPayActivity;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stub.server.SdkServer;

/** Buying from the game: buy(json) → channel list → channel, country and product screens. */
@RunWith(RobolectricTestRunner.class)
public class BuyTest {
    private GameRun run;
    /**
     * Server address read at setUp; offline(false) writes it back.
     */
    private String api;
    /**
     * Guest account id, reused in receipts and in the expected web checkout URL.
     */
    private String account;

    @Before
    public void setUp() throws Exception {
        // The paid flag is static and would otherwise carry over from an earlier test.
        PurchaseActivity.setPaid(false);
        run = new GameRun();
        api = System.getProperty("lorbevio.api");
        // The empty loop below drains every activity login started from both queues, so shown()
        // and googleAnswers() only see what buying starts.
        account = run.loginGuest().getString(Unity3DCallback.login_msg_accountID);
        // what login started (the bind notice) is not part of buying
        while (shadowOf(run.game).getNextStartedActivity() != null || shadowOf(run.game).getNextStartedActivityForResult() != null) {
        }
    }

    @After
    public void tearDown() {
        PurchaseActivity.setPaid(false);
        run.stop();
    }

    /**
     * Builds the order JSON the game passes to buy, with server s1, role r7 and recharge channel
     * 1. Role id and order time join into the cpOrderId the tests look up: role "r7" with time
     * "1650000500" gives "r71650000500", which the pay/order check expects.
     */
    private static String order(String productId, String price, String time) throws Exception {
        return new JSONObject().put(MainActivity.key_order_serverId, "s1").put(MainActivity.key_order_serverName, "One")
                .put(MainActivity.key_order_roleId, "r7").put(MainActivity.key_order_roleName, "Ann")
                .put(MainActivity.key_order_price, price).put(MainActivity.key_order_productId, productId)
                .put(MainActivity.key_order_productName, "diamonds").put(MainActivity.key_order_productUnit, "gem")
                .put(MainActivity.key_order_orderTime, time).put(MainActivity.key_order_rechargechannel, 1).toString();
    }

    /** Waits until from starts an activity of this type and builds it. */
    private <T extends Activity> T shown(Activity from, Class<T> type) {
        // peek leaves the intent queued for GameRun.next to take and build; polling with a get
        // call would consume it.
        run.until(() -> shadowOf(from).peekNextStartedActivity() != null);
        return GameRun.next(from, type);
    }

    private static void tap(ListView list, int position) {
        // Uses a view made by the adapter for that row and passes the position as both position
        // and id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Places the order and returns the channel screen it opens.
     */
    private PaySelectOtherMehodActivity buy(String productId, String price, String time) throws Exception {
        run.game.buy(order(productId, price, time));
        return shown(run.game, PaySelectOtherMehodActivity.class);
    }

    /** Answers the Google purchase the game activity started with the billing stand-in's result. */
    private void googleAnswers() {
        ShadowActivity game = shadowOf(run.game);
        // A one-element array, because the lambda below can only assign into an effectively final
        // holder.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        run.until(() -> {
            // every start is also listed here (request code -1); skip to the store's
            for (ShadowActivity.IntentForResult f; started[0] == null && (f = game.getNextStartedActivityForResult()) != null; ) {
                // Any other component yields null, so the loop keeps draining until the purchase
                // screen's entry or an empty queue.
                started[0] = PurchaseActivity.class.getName().equals(f.intent.getComponent().getClassName()) ? f : null;
            }
            return started[0] != null;
        });
        // Builds the purchase screen from the same intent and runs it through setup, which sets
        // its result according to setPaid.
        PurchaseActivity store = Robolectric.buildActivity(PurchaseActivity.class, started[0].intent).setup().get();
        // Delivers that result to the game activity as if the purchase screen had returned.
        game.receiveResult(started[0].intent, shadowOf(store).getResultCode(), shadowOf(store).getResultIntent());
    }

    private static Dialog loading() {
        // The most recently created dialog; callers read it right after an action that shows the
        // loading dialog.
        return ShadowDialog.getLatestDialog();
    }

    /** Makes the server unreachable (true) or reachable again. */
    private void offline(boolean off) {
        // Requests then go to port 1 on the local host, which the tests expect to fail with the
        // "request fail!" toast.
        System.setProperty("lorbevio.api", off ? "http://127.0.0.1:1/" : api);
    }

    @Test
    public void googlePlayUnpaidThenPaid() throws Exception {
        run.game.buy(order("com.bladewings.lorbevio.01", "0.99", "1650000000"));
        Dialog dialog = loading();
        // Checked before waiting, since the dialog must already be up while the channel list
        // loads.
        assertTrue("loading while the channels load", dialog != null && dialog.isShowing());
        PaySelectOtherMehodActivity channels = shown(run.game, PaySelectOtherMehodActivity.class);
        // The loading dialog is expected to close once the channel screen has started.
        assertFalse(dialog.isShowing());
        assertEquals("United States", ((TextView) channels.findViewById(R.id.pop_sel_other_pay_country_textview)).getText().toString());
        ListView list = channels.findViewById(R.id.pop_sel_other_pay_listView);
        // Three channels for the default country; row 0 is the Google purchase.
        assertEquals(3, list.getAdapter().getCount());
        tap(list, 0);
        googleAnswers();
        // setPaid is still false here, so the unpaid result shows the failure toast and nothing is
        // delivered.
        assertEquals("request fail!", ShadowToast.getTextOfLatestToast());
        assertTrue(run.server.delivered.isEmpty());
        // The unpaid order keeps its row under flag 0 for cpOrderId "r7" + "1650000000", holding a
        // server order number starting with "LB".
        String unpaidNo = PayMakeUpUtil.queryInitAndPay(run.game, "r71650000000", 0).get("orderId");
        assertTrue("order recorded", unpaidNo.startsWith("LB"));

        PurchaseActivity.setPaid(true);
        tap(buy("com.bladewings.lorbevio.02", "4.99", "1650000500").findViewById(R.id.pop_sel_other_pay_listView), 0);
        googleAnswers();
        String cp = "r71650000500";
        // Waits until no row is left for this cpOrderId under either flag, which is how a
        // confirmed order shows.
        run.until(() -> PayMakeUpUtil.queryInitAndPay(run.game, cp, 1) == null && PayMakeUpUtil.queryInitAndPay(run.game, cp, 0) == null);
        // Index 1 is the second order request; index 0 was the unpaid order above.
        Map<String, String> order = run.server.received("pay/order").get(1);
        assertEquals("[1, com.bladewings.lorbevio.02, 4.99, r71650000500, s1, r7]", Arrays.asList(order.get("payId"),
                order.get("productId"), order.get("price"), order.get("cpOrderId"), order.get("serverId"), order.get("roleId")).toString());
        assertEquals(1, run.server.delivered.size());
        // Only the paid order reached the server; the unpaid one was never delivered.
        assertFalse(run.server.delivered.contains(unpaidNo));

        // The confirmed purchase was consumed: the same product can be bought again.
        tap(buy("com.bladewings.lorbevio.02", "4.99", "1650000600").findViewById(R.id.pop_sel_other_pay_listView), 0);
        // A second purchase of product 02 would fail if the first had not been consumed.
        googleAnswers();
        run.until(() -> run.server.delivered.size() == 2);
    }

    @Test
    public void paidGoogleOrderLeftUnconfirmedIsSentAgainAtNextStart() throws Exception {
        // setPaid is false in this test, so this purchase only leaves the flag-0 row holding the
        // order number.
        tap(buy("com.bladewings.lorbevio.02", "4.99", "1650000700").findViewById(R.id.pop_sel_other_pay_listView), 0);
        googleAnswers();
        String cp = "r71650000700";
        String orderNo = PayMakeUpUtil.queryInitAndPay(run.game, cp, 0).get("orderId");
        // The store took the payment, and the app was closed before the server confirmed it.
        String receipt = "{\"orderId\":\"GPA.2\",\"productId\":\"com.bladewings.lorbevio.02\",\"purchaseState\":0}";
        // Writes a paid row under flag 1 with the receipt and the same order number, as a
        // confirmation cut short would leave it.
        PayMakeUpUtil.insertInitAndPay(run.game, 1, 2133, "s1", account, "com.bladewings.lorbevio.02", "r7", cp, "1", "sig", 1, receipt, orderNo);

        // A new launch followed by login is expected to send the stored row again.
        GameRun.launch().login(0);
        run.until(() -> PayMakeUpUtil.queryInitAndPay(run.game, cp, 1) == null);
        // Exactly the stored order number is delivered, once.
        assertEquals(List.of(orderNo), run.server.delivered);
    }

    @Test
    public void changeCountryAndSearch() throws Exception {
        PaySelectOtherMehodActivity channels = buy("com.bladewings.lorbevio.01", "0.99", "1650000000");
        View country = channels.findViewById(R.id.pop_sel_other_pay_country_textview);
        offline(true);
        // While offline the country screen opens and finishes at once, after the failure toast.
        country.performClick();
        assertTrue(shown(channels, PaySelectOtherCountryActivity.class).isFinishing());
        assertEquals("request fail!", ShadowToast.getTextOfLatestToast());
        offline(false);
        country.performClick();
        Dialog dialog = loading();
        assertTrue("loading while the countries load", dialog.isShowing());
        PaySelectOtherCountryActivity countries = shown(channels, PaySelectOtherCountryActivity.class);
        assertFalse(dialog.isShowing());
        ListView list = countries.findViewById(R.id.pop_sel_other_country_listView);
        assertEquals(3, list.getAdapter().getCount());
        ((EditText) countries.findViewById(R.id.search_pop_sel_other_country_text)).setText("MA");
        // Read again so the count comes from the list as it is after the search text changed.
        list = countries.findViewById(R.id.pop_sel_other_country_listView);
        // "MA" matches both names without regard to case, showing the filter matches anywhere in
        // the name.
        assertEquals(2, list.getAdapter().getCount()); // Malaysia, Germany
        // Row 1 of the filtered list is Germany.
        tap(list, 1);
        channels = shown(countries, PaySelectOtherMehodActivity.class);
        assertTrue(countries.isFinishing());
        // The second channel request carries the chosen country code.
        assertEquals("DE", run.server.received("pay/channels").get(1).get("country"));
        assertEquals("Germany", ((TextView) channels.findViewById(R.id.pop_sel_other_pay_country_textview)).getText().toString());
        assertEquals(2, ((ListView) channels.findViewById(R.id.pop_sel_other_pay_listView)).getAdapter().getCount());
    }

    @Test
    public void channelWithoutProductShowsProducts() throws Exception {
        // Opens the channel list with cpOrderId "r7-store" and no product, so tapping a channel
        // leads to a product screen.
        PopSDKApi.sdkShowPropPay(run.game, "r7-store", "", "", "", "s1", "r7", "");
        PaySelectOtherMehodActivity channels = shown(run.game, PaySelectOtherMehodActivity.class);
        ListView list = channels.findViewById(R.id.pop_sel_other_pay_listView);
        offline(true);
        tap(list, 0);
        // Offline, the product screen opens and finishes straight away.
        assertTrue(shown(channels, PaySelectProductActivity.class).isFinishing());
        assertEquals("request fail!", ShadowToast.getTextOfLatestToast());
        offline(false);
        tap(list, 0);
        Dialog dialog = loading();
        assertTrue(dialog.isShowing());
        PaySelectProductActivity products = shown(channels, PaySelectProductActivity.class);
        assertFalse(dialog.isShowing());
        GridView grid = products.findViewById(R.id.pop_sel_product_pay_listView);
        assertEquals(2, grid.getAdapter().getCount());
        // Each channel has its own products.
        tap(list, 1);
        // Channel row 1 has a single product of its own.
        GridView paypal = shown(channels, PaySelectProductActivity.class).findViewById(R.id.pop_sel_product_pay_listView);
        assertEquals(1, paypal.getAdapter().getCount());
        assertEquals("com.bladewings.lorbevio.03", ((Map<?, ?>) paypal.getAdapter().getItem(0)).get("productId"));
        // Taps product 1 of channel 0's grid, which places the order checked below.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
        run.until(() -> run.server.received("pay/order").size() == 1);
        Map<String, String> order = run.server.received("pay/order").get(0);
        assertEquals("[1, com.bladewings.lorbevio.02, 4.99, r7-store]", Arrays.asList(order.get("payId"),
                order.get("productId"), order.get("price"), order.get("cpOrderId")).toString());
    }

    @Test
    public void everyChannelShowsItsOwnProducts() throws Exception {
        shadowOf(run.game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE); // Razer Gold asks first
        // Each row holds a country code, the channel's list position, its expected pay_id and the
        // first product its screen must show.
        String[][] channelsShown = {{"DE", "1", "20", "com.bladewings.lorbevio.08"}, {"MY", "1", "16", "com.bladewings.lorbevio.04"},
                {"MY", "2", "17", "com.bladewings.lorbevio.06"}, {"US", "2", "18", "com.bladewings.lorbevio.07"}};
        for (String[] c : channelsShown) {
            // Sets the stored country before each opening, so the channel list follows it.
            PreferenceUtil.pubString(run.game, "newcountry", c[0]);
            PopSDKApi.sdkShowPropPay(run.game, "r7-store", "", "", "", "s1", "r7", "");
            PaySelectOtherMehodActivity channels = shown(run.game, PaySelectOtherMehodActivity.class);
            ListView list = channels.findViewById(R.id.pop_sel_other_pay_listView);
            assertEquals(c[2], ((Map<?, ?>) list.getAdapter().getItem(Integer.parseInt(c[1]))).get("pay_id"));
            NoDoubleClickUtil.initLastClickTime(); // a player's taps are seconds apart
            tap(list, Integer.parseInt(c[1]));
            GridView grid = shown(channels, PaySelectProductActivity.class).findViewById(R.id.pop_sel_product_pay_listView);
            assertEquals(c[3], ((Map<?, ?>) grid.getAdapter().getItem(0)).get("productId"));
        }
    }

    @Test
    public void malformedOrderIsDropped() throws Exception {
        // The price "cheap" is not a number, so the order must be dropped before anything is
        // stored or started.
        run.game.buy(order("com.bladewings.lorbevio.01", "cheap", "1650000000"));
        assertEquals("", PreferenceUtil.getString(run.game, "sdkCpOrderId"));
        // Lets pending main-looper work run so a late start would still be caught.
        GameRun.idle();
        assertNull(shadowOf(run.game).getNextStartedActivity());
    }

    @Test
    public void webPayShowsCheckout() throws Exception {
        // The cpOrderId "r7-web&gift=1" appears percent-encoded as payId, so its "&" and "=" stay
        // inside that one parameter.
        String checkout = "http://test.topup.example/m/topup/checkout?payId=r7-web%26gift%3D1&serverId=s1&roleId=r7"
                + "&productId=com.bladewings.lorbevio.01&game_account=" + account + "&gameId=2133";
        // With server and role given, checkout loads in a WebView inside WebVersionPayActivity.
        PopSDKApi.sdkWebPay(run.game, "s1", "r7", "com.bladewings.lorbevio.01", "r7-web&gift=1");
        WebVersionPayActivity web = GameRun.next(run.game, WebVersionPayActivity.class);
        // The WebView is the first child of the activity's content view.
        WebView view = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(checkout, shadowOf(view).getLastLoadedUrl());
        // In the browser, for the server and role of the game's last order.
        buy("com.bladewings.lorbevio.01", "0.99", "1650000000");
        // Registers a browser that resolves web links, so the call below can open checkout outside
        // the app.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.android.browser";
        browser.activityInfo.name = "com.android.browser.BrowserActivity";
        shadowOf(run.game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW)
                .addCategory(Intent.CATEGORY_BROWSABLE).setData(Uri.parse("http://")), browser);
        PopSDKApi.sdkWebPay(run.game, "com.bladewings.lorbevio.01", "r7-web&gift=1");
        // The browser gets the same URL, with server and role taken from the order placed just
        // above.
        assertEquals(checkout, shadowOf(run.game).getNextStartedActivity().getDataString());
    }

    @Test
    public void channelWithNoProductsShowsAnEmptyListThatCloses() throws Exception {
        // A server whose product answer for channel "1" is an empty list; it is stopped in finally
        // even when an assertion fails.
        SdkServer none = GameRun.serverWith("products", new JSONObject().put("1", new JSONArray()));
        try {
            PopSDKApi.sdkShowPropPay(run.game, "r7-store", "", "", "", "s1", "r7", "");
            PaySelectOtherMehodActivity channels = shown(run.game, PaySelectOtherMehodActivity.class);
            tap(channels.findViewById(R.id.pop_sel_other_pay_listView), 0);
            PaySelectProductActivity products = shown(channels, PaySelectProductActivity.class);
            // An empty grid still shows, and its close button works.
            assertEquals(0, ((GridView) products.findViewById(R.id.pop_sel_product_pay_listView)).getCount());
            products.findViewById(R.id.pop_sel_product_pay_close).performClick();
            assertTrue(products.isFinishing());
            // Closing returns to the channel screen.
            shown(products, PaySelectOtherMehodActivity.class);
        } finally {
            none.stop();
            offline(false);
        }
    }

    @Test
    public void loadingShownAgainIsClosedByItsOwnCountdownOnly() throws Exception {
        // Shortens the loading countdown so it runs out during the test.
        ProcessDialogUi.setThreadTime(150);
        try {
            ProcessDialogUi.show(run.game);
            // The second show starts 0.6 s after the first, so its countdown runs to 2.1 s while
            // the first one's runs to 1.5 s.
            Thread.sleep(600);
            ProcessDialogUi.show(run.game);
            Dialog second = loading();
            // The first countdown has ended (1.5 s), the second has not (2.1 s).
            Thread.sleep(1200);
            // At 1.8 s only the first countdown has run out, and it must not close the dialog
            // shown second.
            GameRun.idle();
            assertTrue(second.isShowing());
            run.until(() -> !second.isShowing());
        } finally {
            // Sets the value back to 1000 even when an assertion fails.
            ProcessDialogUi.setThreadTime(1000);
        }
    }

    @Test
    public void refusedVerifyRetriesWhileTimeNumLeft() throws Exception {
        // a paid receipt for an order the server does not know: refused every time
        String receipt = "{\"orderId\":\"GPA.1\",\"productId\":\"p\",\"purchaseState\":0}";
        // The row's orderId "LB1" is unknown to the server, so every verify is refused.
        PayMakeUpUtil.insertInitAndPay(run.game, 1, 2133, "s1", account, "p", "r7", "cpX", "1", "sig", 1, receipt, "LB1");
        for (int i = 0; i < 7; i++) {
            // Seven updates bring the count of tries left from 8 to 1.
            PayMakeUpUtil.updateInitAndPay(run.game, "cpX", "", 3); // 8 → 1 left
        }
        // Reports the payment, which starts the verify and retry cycle for "cpX".
        PopApi.sharedInstance().lorbevioSDKPaySuccess(run.game, 1, "p", "GPA.1", receipt, "sig", 0.99f, "cpX", "LB1", 0);
        // Waits until the last try is used up, with two verify requests recorded.
        run.until(() -> "0".equals(PayMakeUpUtil.queryInitAndPay(run.game, "cpX", 1).get("timeNum"))
                && run.server.received("pay/verify").size() == 2);
        long end = System.currentTimeMillis() + 3000;
        // Waits 3 more seconds to give an unwanted retry time to show up.
        run.until(() -> System.currentTimeMillis() > end);
        assertEquals("no retry once timeNum is 0", 2, run.server.received("pay/verify").size());
        // A refused order keeps its row and is not delivered.
        assertNotNull(PayMakeUpUtil.queryInitAndPay(run.game, "cpX", 1));
        assertTrue(run.server.delivered.isEmpty());
    }
}

/*
 * Drives each payment channel from a purchase to its result. A logged-in guest game buys, the
 * channel screen opens, a row is tapped, and the provider screen's result is handed back to
 * whichever screen started it. Each test runs a channel twice: first with the provider answering
 * unpaid, then after its setPaid(true) hook. It checks the toast, the server's requests and
 * deliveries, and the order record PayMakeUpUtil keeps. The cpOrderId checked is role id 1001
 * followed by the order time given to channels, so order time "2" gives 10012.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.ListView;

import com.brivetor.android.sdk.BrivetorActivity;
import com.daltanor.payment.core.PaymentTask;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.PopAuthorizedPortraitActivity;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.brivetor.BrivetorPayActivity;
import com.lorbevio.sdk.payinterface.PaySelectOtherMehodActivity;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.paymentwall.pwunifiedsdk.core.PaymentSelectionActivity;
import com.paypal.android.sdk.payments.PaymentActivity;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Each payment provider reached from the channel screen as a player gets there (buy, then a tap on
 * the channel row): unpaid by default, then a test-set paid result.
 */
@RunWith(RobolectricTestRunner.class)
public class PayProviderTest {
    /**
     * Created anew for each test; holds the game activity, the test server and the helpers that
     * wait or idle the looper.
     */
    private GameRun run;

    @Before
    public void start() throws Exception {
        // The paid flags are static and outlive a test, so each test starts with every provider
        // answering unpaid and a setPaid(true) in one test does not leak into the next.
        PaymentActivity.setPaid(false);
        PaymentTask.setPaid(false);
        BrivetorActivity.setPaid(false);
        PaymentSelectionActivity.setPaid(false);
        run = new GameRun();
        // Every test buys as a logged-in guest.
        run.loginGuest();
    }

    @After
    public void stop() {
        run.stop();
    }

    /** The game buys (role 1001, order time t) with the given country stored; the channel screen it opens. */
    private PaySelectOtherMehodActivity channels(String country, String t) throws Exception {
        // Stored under newcountry before each buy; the tests pair MY with channels 16 and 17, and
        // US with channels 2 and 18.
        PreferenceUtil.pubString(run.game, "newcountry", country);
        // Only the order time varies between buys, and it keeps each cpOrderId distinct: role 1001
        // with t "3" becomes 10013.
        JSONObject order = new JSONObject().put(MainActivity.key_order_serverId, "s1").put(MainActivity.key_order_serverName, "S1")
                .put(MainActivity.key_order_roleId, "1001").put(MainActivity.key_order_roleName, "Ann")
                .put(MainActivity.key_order_price, "4.99").put(MainActivity.key_order_productId, "com.bladewings.lorbevio.02")
                .put(MainActivity.key_order_productName, "320 diamonds").put(MainActivity.key_order_productUnit, "diamond")
                .put(MainActivity.key_order_orderTime, t).put(MainActivity.key_order_rechargechannel, 1);
        // Empties the queue of started screens, so the next started one is the channel screen this
        // buy opens.
        while (shadowOf(run.game).getNextStartedActivity() != null) {
            // screens the login opened (bind notice) are not part of this
        }
        run.game.buy(order.toString());
        // The buy's screen may be started after the call returns, so this waits until one is
        // queued before taking it.
        run.until(() -> shadowOf(run.game).peekNextStartedActivity() != null);
        return GameRun.next(run.game, PaySelectOtherMehodActivity.class);
    }

    /** Taps the channel row whose pay_id is payId. */
    private static void tap(Activity channels, String payId) {
        ListView list = channels.findViewById(R.id.pop_sel_other_pay_listView);
        for (int i = 0; i < list.getCount(); i++) {
            // Each row's item is a map, and the row is matched by its pay_id value compared as a
            // string.
            if (payId.equals(((Map<?, ?>) list.getItemAtPosition(i)).get("pay_id"))) {
                // Clicks by position, with a null view and the position also given as the row id.
                list.performItemClick(null, i, i);
                // Runs the click's posted work before the caller checks toasts, requests or
                // started screens.
                GameRun.idle();
                return;
            }
        }
        // A missing row fails the test instead of letting it pass without a tap.
        throw new AssertionError("no channel " + payId);
    }

    /** Taps a channel that first makes a server order, and waits until its provider screen is started. */
    private void order(Activity channels, String payId) {
        tap(channels, payId);
        // Waits on the channel screen's own queue, because these channels start their provider
        // only once the server order has come back.
        run.until(() -> shadowOf(channels).peekNextStartedActivity() != null);
    }

    /** Runs the provider screen that starter opened for a result and hands its result back to starter. */
    private static void answer(Activity starter, Class<? extends Activity> type) {
        // Takes the next start-for-result from starter, so answer has to follow the tap or order
        // that started the provider.
        ShadowActivity.IntentForResult f = shadowOf(starter).getNextStartedActivityForResult();
        // Fails if a different provider screen was started.
        assertEquals(type.getName(), f.intent.getComponent().getClassName());
        // setup takes the provider through create, start and resume, during which it sets its
        // result from the intent it was given.
        ShadowActivity provider = shadowOf(Robolectric.buildActivity(type, f.intent).setup().get());
        // Delivers the provider's result code and data to the starter's onActivityResult, matched
        // by the original intent.
        shadowOf(starter).receiveResult(f.intent, provider.getResultCode(), provider.getResultIntent());
        GameRun.idle();
    }

    /**
     * The tests read a null map as "no record for this order in that table".
     */
    private Map<String, String> record(String cpOrderId, int table) {
        return PayMakeUpUtil.queryInitAndPay(run.game, cpOrderId, table);
    }

    @Test
    public void paypal() throws Exception {
        PaySelectOtherMehodActivity screen = channels("US", "1");
        // Cleared here so the toast checked below comes from this tap, not from the login or the
        // buy.
        ShadowToast.reset();
        tap(screen, "2");
        answer(screen, PaymentActivity.class);
        // Unpaid: only a failure toast, and order 10011 has no record left.
        assertEquals("request fail!", ShadowToast.getTextOfLatestToast());
        assertNull(record("10011", 1));

        PaymentActivity.setPaid(true);
        screen = channels("US", "2");
        tap(screen, "2");
        answer(screen, PaymentActivity.class);
        // The test waits until the table-1 record for 10012 is gone, then checks that exactly one
        // verify went out for it.
        run.until(() -> record("10012", 1) == null);
        List<Map<String, String>> verify = run.server.received("pay/verify");
        assertEquals(1, verify.size());
        assertEquals("2", verify.get(0).get("payId"));
        assertEquals("10012", verify.get(0).get("cpOrderId"));
        // Exactly one order was delivered: the one whose payOrderId the client sent in its verify.
        assertEquals(List.of(verify.get(0).get("payOrderId")), run.server.delivered);
    }

    @Test
    public void paidPaypalLeftUnconfirmedIsFoundByItsReceiptAtNextStart() throws Exception {
        // PayPal took the payment and the app was closed before the server confirmed it: the record has no payment id.
        String receipt = "{\"id\":\"PAY-7\",\"state\":\"approved\",\"intent\":\"sale\"}";
        // Stores a record for cpOrderId 10017 that carries the PayPal receipt but an empty payment
        // id, as a paid but unconfirmed purchase is left behind.
        PayMakeUpUtil.insertInitAndPay(run.game, 2, 2133, "s1", PopApi.getNowLoginUser(), "com.bladewings.lorbevio.03", "1001",
                "10017", "7", "", 1, receipt, "");
        // A new launch and login has to find this record and send it for verification from the
        // receipt alone.
        GameRun.launch().login(0);
        run.until(() -> record("10017", 1) == null);
        // The id delivered is the one inside the receipt.
        assertEquals(List.of("PAY-7"), run.server.delivered);

        // Reports the same PayPal payment again, under a new order 10018.
        PopApi.sharedInstance().lorbevioSDKPaySuccess(run.game, 2, "com.bladewings.lorbevio.03", "PAY-7", receipt, "", 9.99f, "10018", "", 0);
        long end = System.currentTimeMillis() + 1000;
        // Waits for the second verify plus at least one more second, so a late second delivery
        // would show up before the check.
        run.until(() -> run.server.received("pay/verify").size() == 2 && System.currentTimeMillis() > end);
        assertEquals("the same payment again is refused", List.of("PAY-7"), run.server.delivered);
    }

    @Test
    public void razerGold() throws Exception {
        PaySelectOtherMehodActivity screen = channels("MY", "1");
        ShadowToast.reset();
        // Razer Gold first asks for the phone-state permission instead of paying.
        tap(screen, "16");
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        // Denied for good: the next tap sends the player to the permission screen instead.
        tap(screen, "16");
        assertEquals(PopAuthorizedPortraitActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The channel screen closes itself when it sends the player away.
        assertTrue(screen.isFinishing());
        assertEquals(0, ShadowToast.shownToastCount());

        shadowOf(screen.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // A fresh channel screen for order time 2, now with the permission granted; here tap alone
        // drives the payment, with no provider screen to answer.
        tap(channels("MY", "2"), "16");
        assertEquals("request fail!", ShadowToast.getTextOfLatestToast());

        PaymentTask.setPaid(true);
        tap(channels("MY", "3"), "16");
        // The first two attempts were unpaid, so the one verify and delivery must belong to order
        // 10013.
        run.until(() -> run.server.delivered.size() == 1);
        Map<String, String> verify = run.server.received("pay/verify").get(0);
        assertEquals("16", verify.get("payId"));
        assertEquals("10013", verify.get("cpOrderId"));
        assertEquals(verify.get("payOrderId"), run.server.delivered.get(0));
        assertEquals(1, run.server.received("pay/verify").size());
    }

    @Test
    public void brivetor() throws Exception {
        PaySelectOtherMehodActivity screen = channels("MY", "1");
        // Channel 17 makes a server order first, so order waits until its pay screen is started.
        order(screen, "17");
        // Brivetor goes through two screens: the SDK's pay screen, which in turn starts the
        // provider's screen for a result.
        BrivetorPayActivity pay = GameRun.next(screen, BrivetorPayActivity.class);
        answer(pay, BrivetorActivity.class);
        // After the unpaid result the pay screen finishes.
        assertTrue(pay.isFinishing());
        Map<String, String> made = run.server.received("pay/order").get(0);
        // The server order asks for method fpx and names the client's order 10011.
        assertEquals("fpx", made.get("pmId"));
        assertEquals("10011", made.get("cpOrderId"));

        BrivetorActivity.setPaid(true);
        screen = channels("MY", "2");
        order(screen, "17");
        answer(GameRun.next(screen, BrivetorPayActivity.class), BrivetorActivity.class);
        // The paid check looks for the analytics purchase named with the fpx method.
        paidIsLoggedAndLeftToTheProvider("brivetor pay-pmid:fpx");
    }

    @Test
    public void paymentwall() throws Exception {
        PaySelectOtherMehodActivity screen = channels("US", "1");
        order(screen, "18");
        // Paymentwall is started by the channel screen itself once the server order is made.
        answer(screen, PaymentSelectionActivity.class);
        assertEquals("10011", run.server.received("pay/order").get(0).get("cpOrderId"));

        PaymentSelectionActivity.setPaid(true);
        screen = channels("US", "2");
        order(screen, "18");
        answer(screen, PaymentSelectionActivity.class);
        paidIsLoggedAndLeftToTheProvider("paymentwall purchase");
    }

    /** A paid result goes to the analytics; the provider confirms the order to the server, the client sends no verify. */
    private void paidIsLoggedAndLeftToTheProvider(String purchase) {
        // Matches the purchase name in quotes, as a JSON string value appears inside the event
        // data.
        run.until(() -> Tracker.sentEvents.stream().anyMatch(e -> e.data.contains("\"" + purchase + "\"")));
        // One more second lets any late verify request arrive before the check below.
        long end = System.currentTimeMillis() + 1000;
        run.until(() -> System.currentTimeMillis() > end);
        assertTrue(run.server.received("pay/verify").isEmpty());
        // The record for order 10012 stays in table 0.
        assertNotNull(record("10012", 0));
    }
}

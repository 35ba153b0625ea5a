package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ljoy.chatbot.sdk.ELvaChatServiceSdk;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.customservice.CustomServiceActivity;
import com.lorbevio.sdk.customservice.CustomServiceMainActivity;
import com.lorbevio.sdk.customservice.ShowFAQActivity;
import com.lorbevio.sdk.integratedinterface.PopIntegratedInterfaceActivity;
import com.lorbevio.sdk.poppacesdkad.PopSdkAdActivity;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stub.server.SdkServer;

/** News, main screen, unread count, ads, marquee; help centre, FAQ, news list, chat. */
@RunWith(RobolectricTestRunner.class)
public class NewsServiceTest {
    /**
     * Asked for in both permission rounds of the chat test, alone in the second.
     */
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private GameRun run;

    @Before
    public void setUp() throws Exception {
        run = new GameRun();
        // These statics outlive a test, so they are cleared here; otherwise one test's click time
        // or chat ids would leak into the next.
        NoDoubleClickUtil.initLastClickTime();
        ELvaChatServiceSdk.conversationUserId = null;
        ELvaChatServiceSdk.conversationServerId = null;
        // The start-up fetches (ads, marquee, help entries) have arrived.
        run.until(() -> !pref("adpopupList").isEmpty() && !pref("popGameCarousel").isEmpty()
                && !pref("pop_cumstomer_service_news").isEmpty());
    }

    @After
    public void tearDown() {
        run.stop();
        // newsListMarksReadItemsAlsoInArabic leaves the language set to "ar", so it is put back
        // for the next test.
        UnityPlayerActivity.Lorbevio_popLanguage = "en";
    }

    private String pref(String key) {
        return PreferenceUtil.getString(run.game, key);
    }

    /** The count the game's listener got from LorbevioNewsPointNum. */
    private int unread() {
        // Set to -1 first so until waits for a fresh answer; any answer, 0 included, ends the
        // wait.
        UnityPlayerActivity.lorbevioNewsPointNum = -1;
        run.game.LorbevioNewsPointNum();
        run.until(() -> UnityPlayerActivity.lorbevioNewsPointNum >= 0);
        return UnityPlayerActivity.lorbevioNewsPointNum;
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; returns the first match in
     * child order, or null if none matches.
     */
    private static View byText(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(Activity act, int position) {
        // getChildAt counts laid-out row views, so the index matches the adapter position only
        // while the list is scrolled to the top.
        ListView lv = act.findViewById(R.id.pop_service_customer_listView);
        return lv.getChildAt(position);
    }

    @Test
    public void mainScreenSwitchesAccountAndCountsUnreadNews() throws Exception {
        // With server s7 entered, the stub data gives 2 unread items; reading row 1 of the list
        // drops the count to 1.
        run.game.submitExtendData("enterGameServer_ret", "{\"serverId\":\"s7\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        assertEquals(2, unread());
        run.game.submitExtendData("poppacenews_ret", "{}");
        PopIntegratedInterfaceActivity main = GameRun.next(run.game, PopIntegratedInterfaceActivity.class);
        View news = byText(main.getWindow().getDecorView(), "News (2)");
        news.performClick();
        CustomServiceActivity list = GameRun.next(main, CustomServiceActivity.class);
        row(list, 1).findViewById(R.id.cs_icon_button).performClick();
        assertEquals(1, unread());

        // Switching account sends exactly one SDKSwitchAccount message and closes the main screen.
        byText(main.getWindow().getDecorView(), "Switch account").performClick();
        assertEquals(1, GameRun.received("SDKSwitchAccount").size());
        assertTrue(main.isFinishing());
    }

    /** Drops the starts made so far, so the next check sees only new ones. */
    private static void drain(Activity act) {
        // Each call removes one pending start; the empty body loops until none are left.
        while (shadowOf(act).getNextStartedActivity() != null) {
        }
    }

    @Test
    public void adPopUpShowsOnTheEntryItsCodeSelects() throws Exception {
        // Clears starts made during launch, so the asserts below see only the pop-up's own starts.
        drain(run.game);
        // Sequence traced: first entry only records, second shows the ad, third on the same day
        // shows nothing, and after lastNotice is set to an old day the ad shows again.
        PopSDKApi.intoServerInterface(run.game);
        assertNull("first launch only records", shadowOf(run.game).getNextStartedActivity());
        PopSDKApi.intoServerInterface(run.game);
        PopSdkAdActivity ad = GameRun.next(run.game, PopSdkAdActivity.class);
        ((View) byText(ad.getWindow().getDecorView(), "Summer pack").getParent()).performClick();
        assertEquals("https://www.lorbevio.example/summer", shadowOf(ad).getNextStartedActivity().getDataString());
        PopSDKApi.intoServerInterface(run.game);
        assertNull("third entry the same day", shadowOf(run.game).getNextStartedActivity());
        PreferenceUtil.pubString(run.game, "lastNotice", "20000101");
        PopSDKApi.intoServerInterface(run.game);
        GameRun.next(run.game, PopSdkAdActivity.class);
    }

    @Test
    public void marqueeShowsServerTextOncePerInit() throws Exception {
        // The text colour comes from the server's textcolor; one idle minute lets the dialog close
        // itself, and a second call in the same init gives no new dialog.
        PopSDKApi.showMarquee(run.game);
        Dialog marquee = ShadowDialog.getLatestDialog();
        TextView text = (TextView) byText(marquee.getWindow().getDecorView(), "Double drops this weekend!");
        assertEquals(Color.parseColor("#FFCC00"), text.getCurrentTextColor());
        assertTrue(marquee.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertFalse("goes away by itself", marquee.isShowing());
        PopSDKApi.showMarquee(run.game);
        assertSame(marquee, ShadowDialog.getLatestDialog());

        // Clearing the stored carousel and running init again forces a new fetch, after which the
        // marquee may show once more.
        PreferenceUtil.pubString(run.game, "popGameCarousel", "");
        run.game.InitLorbevioSDK();
        run.until(() -> !pref("popGameCarousel").isEmpty());
        PopSDKApi.showMarquee(run.game);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again != marquee && again.isShowing());

        // Saved so the finally block can restore the API address for later tests.
        String api = System.getProperty("lorbevio.api");
        SdkServer empty = GameRun.serverWith("carousel", new JSONObject().put("speed", 80).put("gap", 30).put("content", "").put("textcolor", "#FFCC00"));
        try {
            run.game.InitLorbevioSDK();
            run.until(() -> pref("popGameCarousel").contains("\"content\":\"\""));
            PopSDKApi.showMarquee(run.game);
            assertSame(again, ShadowDialog.getLatestDialog());
            System.setProperty("lorbevio.api", "http://127.0.0.1:1/");
            run.game.InitLorbevioSDK();
            run.until(() -> "fail".equals(pref("popGameCarousel")));
            PopSDKApi.showMarquee(run.game);
            assertSame("server down", again, ShadowDialog.getLatestDialog());
        } finally {
            empty.stop();
            System.setProperty("lorbevio.api", api);
        }
    }

    @Test
    public void customerServiceReportOpensChatForLoggedInAccount() throws Exception {
        // Logging in first gives the account id that the chat must use.
        JSONObject login = run.loginGuest();
        run.game.submitExtendData("enterGameServer_ret", "{\"serverId\":\"s7\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        // Called only to wait for a round trip after entering the server; its value is not
        // checked.
        unread();
        run.game.submitExtendData("poppacecumstomerservice_ret", "{}");
        ShadowActivity.PermissionsRequest asked = shadowOf(run.game).getLastRequestedPermission();
        // First request asks for write and read together, and the chat ids stay unset until the
        // result comes back.
        assertEquals(List.of(WRITE, Manifest.permission.READ_EXTERNAL_STORAGE), List.of(asked.requestedPermissions));
        assertNull(ELvaChatServiceSdk.conversationUserId);
        shadowOf(run.game.getApplication()).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED
        run.game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals(login.getString("accountID"), ELvaChatServiceSdk.conversationUserId);
        assertEquals("s7", ELvaChatServiceSdk.conversationServerId);

        // Write access taken back in the settings: only it is asked for, and its grant sets the chat up and opens it.
        shadowOf(run.game.getApplication()).denyPermissions(WRITE);
        // With write taken back and rationale on, the second request must name only write.
        shadowOf(run.game.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        // Cleared so assertNotNull below proves the grant set the chat up again.
        ELvaChatServiceSdk.appKey = null;
        ELvaChatServiceSdk.conversationUserId = null;
        run.game.submitExtendData("poppacecumstomerservice_ret", "{}");
        asked = shadowOf(run.game).getLastRequestedPermission();
        assertEquals(List.of(WRITE), List.of(asked.requestedPermissions));
        shadowOf(run.game.getApplication()).grantPermissions(WRITE);
        // A one-element zero array grants the single permission asked for.
        run.game.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[1]);
        assertNotNull(ELvaChatServiceSdk.appKey);
        assertEquals(login.getString("accountID"), ELvaChatServiceSdk.conversationUserId);
    }

    @Test
    public void helpCentreListsEntriesAndFaqSearchOpensArticle() throws Exception {
        // Code 2 opens the help centre; its rows come from the help entries fetched at start-up.
        PopSDKApi.sdkOpenSDKSocail(run.game, 2);
        CustomServiceActivity help = GameRun.next(run.game, CustomServiceActivity.class);
        String[] entries = {"FAQ", "Contact us", "Our page", "Website"};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(entries[i], ((TextView) row(help, i).findViewById(R.id.service_dialog_textview)).getText().toString());
        }
        // Row 3, "Website", opens the site address.
        row(help, 3).findViewById(R.id.cs_icon_button).performClick();
        GameRun.idle();
        assertEquals("https://www.lorbevio.example/", shadowOf(help).getNextStartedActivity().getDataString());
        // The help centre fetched the FAQ articles on opening.
        run.until(() -> !pref("faq_cumstomer_service_articles").isEmpty());
        row(help, 0).findViewById(R.id.cs_icon_button).performClick();
        CustomServiceMainActivity faq = GameRun.next(help, CustomServiceMainActivity.class);
        ListView titles = faq.findViewById(R.id.api_list_view);
        assertEquals(2, titles.getAdapter().getCount());
        assertEquals("How do I bind my account?", titles.getAdapter().getItem(0));
        ((EditText) faq.findViewById(R.id.search_faq_center_text)).setText("PURCHASE");
        GameRun.idle();
        // Looked up again after the search so the count is read from the list as it now stands.
        titles = faq.findViewById(R.id.api_list_view);
        assertEquals(1, titles.getAdapter().getCount());
        assertEquals("Where is my purchase?", titles.getAdapter().getItem(0));
        // Clicking position 0 opens the article for the one title left.
        titles.performItemClick(titles.getChildAt(0), 0, 0);
        ShowFAQActivity article = GameRun.next(faq, ShowFAQActivity.class);
        assertTrue(byText(article.getWindow().getDecorView(), "Purchases arrive within five minutes.") != null);
    }

    @Test
    public void newsListMarksReadItemsAlsoInArabic() throws Exception {
        run.game.submitExtendData("enterGameServer_ret", "{\"serverId\":\"s7\",\"roleId\":\"r1\",\"roleName\":\"Hero\"}");
        assertEquals(2, unread());
        // The same flow runs in both languages; Arabic rows use their own button id.
        for (String lang : new String[]{"en", "ar"}) {
            UnityPlayerActivity.Lorbevio_popLanguage = lang;
            // Re-init and an empty read list make both items unread again, so each pass starts
            // from the same state.
            run.game.InitLorbevioSDK();
            PreferenceUtil.pubString(run.game, "newReadList", "");
            // Code 5 opens the news list.
            PopSDKApi.sdkOpenSDKSocail(run.game, 5);
            CustomServiceActivity news = GameRun.next(run.game, CustomServiceActivity.class);
            int button = "ar".equals(lang) ? R.id.cs_icon_button_ar : R.id.cs_icon_button;
            assertEquals(View.VISIBLE, row(news, 0).findViewById(R.id.cs_icon_red).getVisibility());
            row(news, 0).findViewById(button).performClick();
            GameRun.idle();
            ShowFAQActivity article = GameRun.next(news, ShowFAQActivity.class);
            assertTrue(byText(article.getWindow().getDecorView(), "Open the user centre and tap Bind.") != null);
            // Reading row 0 hides only its red dot; row 1 stays unread until read-all.
            assertEquals(lang, View.GONE, row(news, 0).findViewById(R.id.cs_icon_red).getVisibility());
            assertEquals(lang, View.VISIBLE, row(news, 1).findViewById(R.id.cs_icon_red).getVisibility());
            if ("en".equals(lang)) {
                // Read-all is checked in the English pass only.
                news.findViewById(R.id.cs_readAll).performClick();
                GameRun.idle();
                assertEquals(View.GONE, row(news, 1).findViewById(R.id.cs_icon_red).getVisibility());
            }
        }
    }
}

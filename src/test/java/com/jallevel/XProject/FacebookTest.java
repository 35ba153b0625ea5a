/*
 * Covers the Facebook tab screen, the like, share and invite rewards, and the events the game's
 * reports send to Kochava and Facebook. setUp resets the static nextOutcome and lastContent fields
 * of ShareDialog and AppInviteDialog, then waits until the settings fetched at start set
 * facebookRelative. Tests set nextOutcome to choose a share result and read lastContent to see
 * what was shared. enterServer sends the role's server entry and news count and advances the main
 * looper past the delayed queries. settle then waits until no request is open in
 * ConnectionManager. The tab helpers read specs through ShadowTabHost and start a tab's page
 * activity by hand, since the test runs tabs outside a real tab host.
 */
package com.jallevel.XProject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.TabHost;

import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.kochava.base.Tracker;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.FacebookListener;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.util.ConnectionManager;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

/** Facebook community tabs, like/share/invite rewards, and the analytics the game's reports send. */
@RunWith(RobolectricTestRunner.class)
public class FacebookTest {
    /**
     * The share link the tests expect the server's settings to supply.
     */
    private static final String SHARE_URL = "https://www.lorbevio.example/share";
    private GameRun run;

    @Before
    public void setUp() throws Exception {
        // These fields are static, so an outcome or content left by an earlier test would leak
        // into this one.
        ShareDialog.nextOutcome = ShareDialog.SUCCESS;
        ShareDialog.lastContent = null;
        AppInviteDialog.nextOutcome = AppInviteDialog.SUCCESS;
        AppInviteDialog.lastContent = null;
        run = new GameRun();
        // PopApi.init fetched the Facebook settings at start.
        run.until(() -> PreferenceUtil.getBoolean(run.game, "facebookRelative"));
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void tabsOpenWithServerSettingsAndEachRewardIsGrantedOnce() throws Exception {
        String uid = run.loginGuest().getString("accountID");
        enterServer();
        assertEquals("s1", run.server.received("area").get(0).get("serverId"));
        // One fb/get request right away plus the two delayed ones that enterServer waits for.
        assertEquals(3, run.server.received("fb/get").size());

        // This extend-data key opens the tab screen.
        run.game.submitExtendData("poppacefacebook_ret", "{}");
        FacebookTabActivity tabs = GameRun.next(run.game, FacebookTabActivity.class);
        assertEquals("Like", label(tabs, "tab01"));
        assertEquals("Share", label(tabs, "tab02"));
        assertEquals("Invite", label(tabs, "tab03"));

        Activity like = page(tabs, "tab01");
        like.findViewById(R.id.like_claim).performClick();
        // No Facebook app on the device: the page opens in the browser.
        assertEquals("https://www.facebook.com/bladewings", shadowOf(like).getNextStartedActivity().getDataString());
        // The like is claimed only once the server answers, so the flag is polled.
        run.until(() -> PreferenceUtil.getBoolean(like, "facebookLikeSocailGet"));
        assertEquals(R.drawable.liked, background(like, R.id.like_claim));

        Activity share = page(tabs, "tab02");
        assertEquals(R.drawable.share_2, background(share, R.id.facebook_invite_share_button));
        share.findViewById(R.id.facebook_invite_share_button).performClick();
        // The share carries the link from the fetched settings.
        assertEquals(SHARE_URL, ShareDialog.lastContent.getContentUrl().toString());
        run.until(() -> PreferenceUtil.getBoolean(share, "facebookShareSocailGet"));
        assertEquals(R.drawable.check, background(share, R.id.facebook_invite_share_button));

        Activity invite = page(tabs, "tab03");
        invite.findViewById(R.id.facebook_invite_share_button).performClick();
        assertEquals("https://fb.me/bladewings", AppInviteDialog.lastContent.getApplinkUrl());
        run.until(() -> PreferenceUtil.getBoolean(invite, "facebookInviteSocailGet"));
        assertEquals(R.drawable.check, background(invite, R.id.facebook_invite_share_button));

        // A claimed like is not reported again.
        like.findViewById(R.id.like_claim).performClick();
        settle();
        List<Map<String, String>> claims = run.server.received("fb/success");
        // One claim per reward; the expected type runs "3", "2", "1" for i = 0, 1, 2.
        assertEquals(3, claims.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(String.valueOf(3 - i), claims.get(i).get("type"));
            assertEquals("s1", claims.get(i).get("serverId"));
            assertEquals("r1", claims.get(i).get("roleId"));
            assertEquals(uid, claims.get(i).get("uid"));
        }
        assertEquals("success", ShadowToast.getTextOfLatestToast());

        // On a fresh install the server's record restores the claimed state and the buttons.
        for (String key : new String[]{"facebookLikeSocailGet", "facebookShareSocailGet", "facebookInviteSocailGet"}) {
            // Clearing the local flags has the same effect as a fresh install.
            PreferenceUtil.pubBoolean(run.game, key, false);
        }
        // Entering the server again is expected to restore all three flags from the server's
        // record.
        enterServer();
        assertTrue(PreferenceUtil.getBoolean(run.game, "facebookLikeSocailGet"));
        assertTrue(PreferenceUtil.getBoolean(run.game, "facebookShareSocailGet"));
        assertTrue(PreferenceUtil.getBoolean(run.game, "facebookInviteSocailGet"));
        Activity again = page(tabs, "tab02");
        assertEquals(R.drawable.check, background(again, R.id.facebook_invite_share_button));
        ShareDialog.lastContent = null;
        again.findViewById(R.id.facebook_invite_share_button).performClick();
        // A claimed share button opens no share dialog.
        assertNull(ShareDialog.lastContent);
    }

    @Test
    public void gameSharesStoredLinkRepeatIsRefusedAndFailuresReachTheListener() throws Exception {
        run.loginGuest();
        enterServer();
        // Type 3 shares the stored link directly, without the tab screen.
        PopSDKApi.sdkOpenSDKSocail(run.game, 3);
        GameRun.idle();
        assertEquals(SHARE_URL, ShareDialog.lastContent.getContentUrl().toString());
        run.until(() -> PreferenceUtil.getBoolean(run.game, "facebookShareSocailGet"));
        settle();
        assertEquals("success", ShadowToast.getTextOfLatestToast());

        // Once claimed, type 3 shares nothing; a direct share is reported again and refused.
        ShareDialog.lastContent = null;
        PopSDKApi.sdkOpenSDKSocail(run.game, 3);
        GameRun.idle();
        // Once the share is claimed, type 3 shares nothing.
        assertNull(ShareDialog.lastContent);
        PopSDKApi.sdkFacebookShare(run.game, "https://www.lorbevio.example/event");
        GameRun.idle();
        assertEquals("https://www.lorbevio.example/event", ShareDialog.lastContent.getContentUrl().toString());
        // The direct share is still reported, as a second claim.
        run.until(() -> run.server.received("fb/success").size() == 2);
        settle();
        // The server refuses the repeat, and the claimed flag stays set.
        assertEquals("request fail!", ShadowToast.getTextOfLatestToast());
        assertTrue(PreferenceUtil.getBoolean(run.game, "facebookShareSocailGet"));

        // A cancelled or failed share reports to the listener and claims nothing.
        List<String> failures = new ArrayList<>();
        FacebookListener listener = new FacebookListener() {
            public void onSuccess(int i) {
                failures.add("success " + i);
            }

            public void onFailed(int i, String description) {
                failures.add(i + " " + description);
            }
        };
        ShareDialog.nextOutcome = ShareDialog.CANCEL;
        Facebook.fbShare(run.game, SHARE_URL, listener);
        GameRun.idle();
        ShareDialog.nextOutcome = ShareDialog.ERROR;
        Facebook.fbShare(run.game, SHARE_URL, listener);
        GameRun.idle();
        settle();
        // Both failures reach the listener with code 1, and no claim is sent for either.
        assertEquals(List.of("1 facebook share cancel", "1 share failed"), failures);
        assertEquals(2, run.server.received("fb/success").size());
    }

    @Test
    public void tabsFollowTheSettingsAndWaitForThem() throws Exception {
        // Settings not fetched yet: the screen says so, asks for them again and closes.
        PreferenceUtil.pubBoolean(run.game, "facebookRelative", false);
        run.game.submitExtendData("poppacefacebook_ret", "{}");
        FacebookTabActivity early = GameRun.next(run.game, FacebookTabActivity.class);
        // Without fetched settings the screen finishes at once after the failure toast.
        assertTrue(early.isFinishing());
        assertEquals("request fail!", ShadowToast.getTextOfLatestToast());
        run.until(() -> PreferenceUtil.getBoolean(run.game, "facebookRelative"));
        // Two config requests: the one at start and the one this screen sent.
        assertEquals(2, run.server.received("fb/config").size());

        // Type 4: share off, like and invite remain.
        PopSDKApi.sdkOpenSDKSocail(run.game, 4);
        FacebookTabActivity tabs = GameRun.next(run.game, FacebookTabActivity.class);
        assertEquals("Like", label(tabs, "tab01"));
        assertEquals("Invite", label(tabs, "tab02"));
        // The second tab's page is the invite page, so tabs shift up when share is off.
        assertEquals("FacebookInviteActivity", page(tabs, "tab02").getClass().getSimpleName());
        // A missing tag gives no spec at all.
        assertNull(spec(tabs, "tab03"));

        // One tab only (invite off too): the tab strip has the banner colour.
        PreferenceUtil.pubInt(run.game, "fbinvitetype", -1);
        PopSDKApi.sdkOpenSDKSocail(run.game, 4);
        FacebookTabActivity single = GameRun.next(run.game, FacebookTabActivity.class);
        assertEquals("Like", label(single, "tab01"));
        assertNull(spec(single, "tab02"));
        assertEquals(0xFF3B5998, ((ColorDrawable) single.findViewById(android.R.id.tabs).getBackground()).getColor());

        // The close button tells the game's close listener once.
        List<Integer> closed = new ArrayList<>();
        PopSDKApi.setCloseListener((type, flag) -> closed.add(type));
        try {
            single.findViewById(R.id.fb_tab_close).performClick();
        } finally {
            // The close listener is static, so it is cleared even if the click throws.
            PopSDKApi.setCloseListener(null);
        }
        assertTrue(single.isFinishing());
        // The close listener gets type 2, exactly once.
        assertEquals(List.of(2), closed);
    }

    @Test
    public void openFacebookUsesTheAppWhenInstalled() {
        String link = "https://www.facebook.com/bladewings";
        Facebook.openFacebook(run.game, link);
        // With no Facebook app resolvable, the link opens as a plain VIEW intent.
        Intent web = shadowOf(run.game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(link, web.getDataString());

        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.facebook.katana";
        app.activityInfo.name = "com.facebook.katana.LoginActivity";
        // Makes the Facebook app's launcher entry resolvable, which is how an installed app is
        // detected.
        shadowOf(run.game.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.facebook.katana"), app);
        Facebook.openFacebook(run.game, link);
        // With the app installed, the link is wrapped in the app's own URI scheme.
        assertEquals("fb://facewebmodal/f?href=" + link, shadowOf(run.game).getNextStartedActivity().getDataString());
    }

    @Test
    public void gameReportsReachKochavaAndFacebookEvents() throws Exception {
        Tracker.sentEvents.clear();
        AppEventsLogger.loggedEvents.clear();
        // Of these levels, only 10 and 40 reach Kochava and only 40 reaches Facebook; 25 and "x"
        // send nothing.
        for (String level : new String[]{"10", "25", "40", "x"}) {
            run.game.submitExtendData("levelup_ret", "{\"level\":\"" + level + "\"}");
        }
        // The four first-pay statuses give three Kochava events and one Facebook achievement.
        for (int status = 0; status <= 3; status++) {
            run.game.submitExtendData("firstpay_ret", "{\"firstpaystatus\":" + status + "}");
        }
        assertEquals(List.of("Level 10", "Level 40", "Renyishouchong", "38leichong", "148leichong"), kochava());
        assertEquals(List.of("fb_mobile_level_achieved 40", "fb_mobile_achievement_unlocked Renyishouchong"), facebook());

        // The role's registration (enterGameServer + LorbevioNewsPointNum) and the SDK's analysis calls.
        Tracker.sentEvents.clear();
        AppEventsLogger.loggedEvents.clear();
        run.game.submitExtendData("register_ret", "{\"roleId\":\"r1\"}");
        enterServer();
        PopSDKApi.sdkDataAnalysisLevelComplete("12");
        PopSDKApi.sdkDataAnalysisView("c7");
        assertEquals(List.of("Registration Complete", "level 12", "View"), kochava());
        // The registration event carries the role name and the method "createcharacter".
        assertEquals("{\"user_name\":\"Ann\",\"registration_method\":\"createcharacter\"}", Tracker.sentEvents.get(0).data);
        assertEquals("{\"content_id\":\"c7\"}", Tracker.sentEvents.get(2).data);
        // The view event has an empty first parameter, so its entry ends in a space.
        assertEquals(List.of("fb_mobile_complete_registration createcharacter", "fb_mobile_level_achieved 12",
                "fb_mobile_content_view "), facebook());
    }

    /** The game's role enters server s1, then asks for its news count (which sets up the role's Facebook state). */
    private void enterServer() throws Exception {
        // Enters server s1 as role r1.
        run.game.submitExtendData("enterGameServer_ret", "{\"serverId\":\"s1\",\"roleId\":\"r1\",\"roleName\":\"Ann\"}");
        run.game.LorbevioNewsPointNum();
        // The share and invite queries go out 3 s and 6 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        settle();
    }

    /** Runs the main looper until no request to the server is open and every answer was handled. */
    private void settle() throws Exception {
        ConnectionManager cm = ConnectionManager.getInstance();
        // active and queue are private, so they are read by reflection once and then polled.
        Field active = ConnectionManager.class.getDeclaredField("active");
        Field queue = ConnectionManager.class.getDeclaredField("queue");
        active.setAccessible(true);
        queue.setAccessible(true);
        List<?> running = (List<?>) active.get(cm), waiting = (List<?>) queue.get(cm);
        run.until(() -> {
            // The lists are read under the manager's monitor so the two checks agree with each
            // other.
            synchronized (cm) {
                return running.isEmpty() && waiting.isEmpty();
            }
        });
    }

    private static TabHost.TabSpec spec(FacebookTabActivity tabs, String tag) {
        ShadowTabHost host = Shadow.extract(tabs.findViewById(android.R.id.tabhost));
        // Returns null when no tab has that tag.
        return host.getSpecByTag(tag);
    }

    private static String label(FacebookTabActivity tabs, String tag) {
        ShadowTabHost.ShadowTabSpec s = Shadow.extract(spec(tabs, tag));
        return s.getIndicatorLabel();
    }

    /** The tab's page, started as its tab would start it. */
    @SuppressWarnings("unchecked")
    private static Activity page(FacebookTabActivity tabs, String tag) throws Exception {
        ShadowTabHost.ShadowTabSpec s = Shadow.extract(spec(tabs, tag));
        // The page is built from the tab's content intent, as the tab host would start it.
        Intent intent = s.getContentAsIntent();
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity act = Robolectric.buildActivity(type, intent).setup().get();
        // Lets work the page posted in onCreate run before the caller inspects it.
        GameRun.idle();
        return act;
    }

    private static int background(Activity act, int id) {
        // Gives the drawable resource id the background came from, which callers compare with
        // R.drawable ids.
        return shadowOf(act.findViewById(id).getBackground()).getCreatedFromResId();
    }

    private static List<String> kochava() {
        List<String> names = new ArrayList<>();
        // Copies the names under the list's lock so concurrent adds cannot break the loop.
        synchronized (Tracker.sentEvents) {
            for (Tracker.Event e : Tracker.sentEvents) {
                names.add(e.name);
            }
        }
        return names;
    }

    private static List<String> facebook() {
        List<String> events = new ArrayList<>();
        synchronized (AppEventsLogger.loggedEvents) {
            for (AppEventsLogger.Event e : AppEventsLogger.loggedEvents) {
                String param = "";
                if (e.params != null && !e.params.isEmpty()) {
                    // Takes only the value of the first key the params map iterates; an empty map
                    // gives "", which leaves a trailing space.
                    param = String.valueOf(e.params.get(e.params.keySet().iterator().next()));
                }
                events.add(e.name + " " + param);
            }
        }
        return events;
    }
}

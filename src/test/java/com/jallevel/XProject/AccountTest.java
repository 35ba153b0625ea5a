/*
 * Robolectric tests that drive the SDK's account flows through its real screens. Each test starts
 * a new GameRun and clicks views on the activities the SDK launches. It then checks the login
 * results the game received, the requests the server recorded, the toasts and the stored
 * preferences. The helpers do the waiting: open takes started intents until one of the wanted type
 * appears and builds that activity, awaitLogin waits for the n-th "SDKLoginResult", and run.until
 * polls a condition. awaitLogin counts add up across a test, so each count includes every earlier
 * login in the same test.
 */
package com.jallevel.XProject;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.lorbevio.sdk.BindAccountActivity;
import com.lorbevio.sdk.ForgotPwDialogActivity;
import com.lorbevio.sdk.GuestLoginAuthorizedActivity;
import com.lorbevio.sdk.LoginDialogActivity;
import com.lorbevio.sdk.NoticeBindActivity;
import com.lorbevio.sdk.PopSDKApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.RegisterDialogActivity;
import com.lorbevio.sdk.UpdateFailActivity;
import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.sdk.google.GoogleLoginActivityApi;
import com.lorbevio.sdk.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** Accounts: login, registration, guest, Facebook/Google, password reset, switch, binding. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Created in setUp and stopped in tearDown, so no test sees another test's game run.
     */
    private GameRun run;
    /**
     * Collects the sessions passed to the listener that bindThenLogin hands to sdkBindAccount.
     */
    private final List<AccountSession> bound = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // These are static fields, so setUp resets them before each test. facebookLogin expects
        // the device id to be sent as "openid", and googleLogin expects the account id to be
        // stored as "ggid".
        AccessToken.setCurrentAccessToken(null);
        LoginManager.deviceUserId = "100000000000001";
        SignInHubActivity.accountId = "100000000000000000001";
        // A new process: the game has set no bind listener yet.
        PopSDKApi.sdkBindAccountListener(null);
        run = new GameRun();
    }

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void registerWithEmailOnFirstLogin() throws Exception {
        // A registration from the first-login screen is itself the first login result: it comes
        // back bound, and the account id, email and password are all stored.
        JSONObject r = register(loginScreen(), "ann@example.com", "secret1");
        assertEquals("lorbevio", r.getString("userChan"));
        assertEquals(1, r.getInt("isBound"));
        assertEquals(r.getString("accountID"), PreferenceUtil.getString(run.game, "game_account"));
        assertEquals("ann@example.com", PreferenceUtil.getString(run.game, "popusername"));
        assertEquals("secret1", PreferenceUtil.getString(run.game, "popuserpwd"));
    }

    @Test
    public void switchAccountThenLoginWithThatEmail() throws Exception {
        String guest = run.loginGuest().getString("accountID");
        // Registering after a guest login yields a different account, so the guest account is not
        // reused.
        String ann = register(switchToLogin(), "ann@example.com", "secret1").getString("accountID");
        assertNotEquals(guest, ann);
        LoginDialogActivity login = switchToLogin();
        // The login screen reopened by the switch is prefilled with the last registered email;
        // logging in is the third result, after the guest login and the registration.
        assertEquals("ann@example.com", text(login, R.id.login_text_account));
        login.findViewById(R.id.loginInBtn).performClick();
        JSONObject r = awaitLogin(3);
        assertEquals(ann, r.getString("accountID"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void refusedLoginsGiveToastAndNoCallback() throws Exception {
        register(loginScreen(), "ann@example.com", "secret1");
        LoginDialogActivity login = switchToLogin();
        setText(login, R.id.login_text_pw, "wrong-pw");
        // The wrong password reaches the server and is refused there, so the test waits for the
        // toast.
        clickAndAwaitToast(login, R.id.loginInBtn);
        assertEquals("please input right password", ShadowToast.getTextOfLatestToast());
        setText(login, R.id.login_text_account, "");
        // An empty account is rejected before any request, so its toast is already there without
        // waiting.
        login.findViewById(R.id.loginInBtn).performClick();
        assertEquals("please input right email address", ShadowToast.getTextOfLatestToast());
        GameRun.idle();
        // After idling, the server still shows one login request and the game one result (the
        // registration), so neither refusal reached the game.
        assertEquals(1, run.server.received("user/login").size());
        assertEquals(1, GameRun.received("SDKLoginResult").size());
        assertFalse(login.isFinishing());
    }

    @Test
    public void guestLoginShowsBindNoticeWhoseBindNowBindsFacebookOnFirstTap() throws Exception {
        // A guest login comes back unbound, with the device's Android id and area.
        JSONObject r = run.loginGuest();
        assertEquals("guest", r.getString("userChan"));
        assertEquals(0, r.getInt("isBound"));
        assertEquals("a1b2c3d4e5f60789", r.getString("androidID"));
        assertEquals("US", r.getString("userArea"));
        // After a guest login the bind notice appears. Bind now leads to the chooser, and the
        // Facebook button goes straight to the success screen.
        NoticeBindActivity notice = open(NoticeBindActivity.class);
        notice.findViewById(R.id.bindNowBtn).performClick();
        open(BindAccountActivity.class).findViewById(R.id.bindFbBtn).performClick();
        assertEquals(View.VISIBLE, open(UpdateFailActivity.class).findViewById(R.id.update_success_layout).getVisibility());
        switchToLogin().findViewById(R.id.btn_login_fb).performClick();
        // The Facebook login after the switch is the second result; it returns the guest's account
        // id, now bound.
        JSONObject fb = awaitLogin(2);
        assertEquals(r.getString("accountID"), fb.getString("accountID"));
        assertEquals(1, fb.getInt("isBound"));
    }

    @Test
    public void guestButtonAsksPhoneStateAndTheGrantLogsIn() throws Exception {
        LoginDialogActivity login = loginScreen();
        login.findViewById(R.id.btn_login_guest).performClick();
        ShadowActivity.PermissionsRequest ask = shadowOf(login).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_PHONE_STATE, ask.requestedPermissions[0]);
        shadowOf(login.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The permission result is delivered to the activity by hand, with the request code it
        // asked with.
        login.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("guest", awaitLogin(1).getString("userChan"));
        assertTrue(login.isFinishing());
    }

    @Test
    public void facebookLogin() throws Exception {
        loginScreen().findViewById(R.id.btn_login_fb).performClick();
        JSONObject r = awaitLogin(1);
        assertEquals("facebook", r.getString("userChan"));
        // The Facebook device id set in setUp is sent as "openid" in the first "user/other"
        // request.
        assertEquals("100000000000001", run.server.received("user/other").get(0).get("openid"));
    }

    @Test
    public void googleLogin() throws Exception {
        loginScreen().findViewById(R.id.btn_login_gg).performClick();
        // The Google screen has to finish its sign-in before any result comes back.
        signInWithGoogle();
        assertEquals("google", awaitLogin(1).getString("userChan"));
        assertEquals("100000000000000000001", PreferenceUtil.getString(run.game, "ggid"));
        assertEquals("player@example.com", PreferenceUtil.getString(run.game, "ggemail"));
    }

    @Test
    public void forgottenPassword() throws Exception {
        register(loginScreen(), "ann@example.com", "secret1");
        switchToLogin().findViewById(R.id.forgot_password_text).performClick();
        ForgotPwDialogActivity forgot = open(ForgotPwDialogActivity.class);
        setText(forgot, R.id.reg_account, "ann@example.com");
        // The registered email gets "success" and an unknown one "request fail!", both shown as
        // toasts after the server replies.
        clickAndAwaitToast(forgot, R.id.reg_page_btn);
        assertEquals("success", ShadowToast.getTextOfLatestToast());
        setText(forgot, R.id.reg_account, "nobody@example.com");
        clickAndAwaitToast(forgot, R.id.reg_page_btn);
        assertEquals("request fail!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void laterLaunchLogsInSilentlyWithTheStoredAccount() throws Exception {
        String ann = register(loginScreen(), "ann@example.com", "secret1").getString("accountID");
        // launchAgain drains the launch's own intents, so the loop below sees only what login(0)
        // started, and neither the login nor the guest prompt may be among them.
        MainActivity game = launchAgain();
        game.login(0);
        assertEquals(ann, awaitLogin(2).getString("accountID"));
        for (Intent i; (i = shadowOf(game.getApplication()).getNextStartedActivity()) != null; ) {
            assertFalse(i.getComponent().getClassName().matches(".*(LoginDialog|GuestLoginAuthorized)Activity"));
        }

        // The password was changed since: the refused silent login opens the login screen.
        PreferenceUtil.pubString(game, "popuserpwd", "old-pw");
        // Three results in total: the registration, the silent login, and the manual login after
        // the refused silent one.
        launchAgain().login(0);
        LoginDialogActivity login = open(LoginDialogActivity.class);
        assertEquals("please input right password", ShadowToast.getTextOfLatestToast());
        setText(login, R.id.login_text_pw, "secret1");
        login.findViewById(R.id.loginInBtn).performClick();
        assertEquals(ann, awaitLogin(3).getString("accountID"));
    }

    @Test
    public void networkFailureStoresTheErrorUntilALaterLoginSucceeds() throws Exception {
        register(loginScreen(), "ann@example.com", "secret1");
        LoginDialogActivity login = switchToLogin();
        String api = System.getProperty("lorbevio.api");
        // Points the SDK at port 1 on localhost, where nothing normally listens, so the login
        // fails at the network level; the old value is put back below.
        System.setProperty("lorbevio.api", "http://127.0.0.1:1/");
        login.findViewById(R.id.loginInBtn).performClick();
        // The stored error contains the email that was being logged in.
        run.until(() -> !PreferenceUtil.getString(login, "errorNetWorkContentLorbevio").isEmpty());
        assertTrue(PreferenceUtil.getString(login, "errorNetWorkContentLorbevio").contains("ann@example.com"));
        assertEquals("network anomaly", ShadowToast.getTextOfLatestToast());
        // The failed attempt adds no login result, so the game still has only the registration.
        assertEquals(1, GameRun.received("SDKLoginResult").size());
        // Back online: the next login clears it, and the heartbeat that the failure armed goes on.
        System.setProperty("lorbevio.api", api);
        login.findViewById(R.id.loginInBtn).performClick();
        awaitLogin(2);
        assertEquals("", PreferenceUtil.getString(login, "errorNetWorkContentLorbevio"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) login.getSystemService(Context.ALARM_SERVICE));
        // Firing the next alarm makes the heartbeat send "online", and one alarm is still
        // scheduled afterwards.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        run.until(() -> !run.server.received("online").isEmpty());
        assertEquals(1, alarms.getScheduledAlarms().size());
    }

    @Test
    public void guestBindsNewEmailAndThatEmailLogsIntoTheSameAccount() throws Exception {
        String guest = run.loginGuest().getString("accountID");
        // Sends the game's bind report, which opens the bind chooser the way the game does.
        run.game.submitExtendData("poppacebindaccount_ret", "{}");
        open(BindAccountActivity.class).findViewById(R.id.bindPopBtn).performClick();
        open(LoginDialogActivity.class).findViewById(R.id.signUpBtn).performClick();
        RegisterDialogActivity reg = open(RegisterDialogActivity.class);
        setText(reg, R.id.reg_account, "ann@example.com");
        setText(reg, R.id.reg_passWord, "secret1");
        reg.findViewById(R.id.reg_page_btn).performClick();
        UpdateFailActivity done = open(UpdateFailActivity.class);
        assertEquals(View.VISIBLE, done.findViewById(R.id.update_success_layout).getVisibility());
        // A bind registration finishes the register screen and shows the success screen instead of
        // sending a login result.
        assertTrue(reg.isFinishing());
        done.findViewById(R.id.updatesucok).performClick();
        switchToLogin().findViewById(R.id.loginInBtn).performClick();
        JSONObject r = awaitLogin(2);
        // The second result is the guest's account id, now bound to the email.
        assertEquals(guest, r.getString("accountID"));
        assertEquals(1, r.getInt("isBound"));
    }

    @Test
    public void failedBindsShowTheirScreenAndOkReturnsToChooser() throws Exception {
        // Granted up front, so the guest button logs in without a permission prompt.
        shadowOf(run.game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        register(loginScreen(), "bob@example.com", "secret1");
        switchToLogin().findViewById(R.id.btn_login_guest).performClick();
        assertEquals("guest", awaitLogin(2).getString("userChan"));
        // an email that belongs to another account: "already bound"
        UpdateFailActivity fail = bindEmail("bob@example.com");
        assertEquals(View.VISIBLE, fail.findViewById(R.id.update_fail_layout).getVisibility());
        // The failure text is compared with the string resource, so a change of wording does not
        // break the test.
        assertEquals(fail.getString(R.string.upatefailyjbd_bind_text2), text(fail, R.id.upatefail_text2));
        fail.findViewById(R.id.updatesucok).performClick();
        // OK returns to the chooser; open waits until it has been started.
        open(BindAccountActivity.class);
        // a refused bind: "bind failed"
        fail = bindEmail("not-an-email");
        assertEquals(fail.getString(R.string.upatefail_bind_text2), text(fail, R.id.upatefail_text2));
        fail.findViewById(R.id.updatesucok).performClick();
        open(BindAccountActivity.class);
    }

    @Test
    public void facebookBind() throws Exception {
        bindThenLogin(R.id.bindFbBtn, R.id.btn_login_fb, "facebook");
    }

    @Test
    public void googleBind() throws Exception {
        bindThenLogin(R.id.bindGgBtn, R.id.btn_login_gg, "google");
    }

    /* ---- helpers ---- */

    /** The app started again, the way Android starts the launcher. */
    private MainActivity launchAgain() {
        // Draining every started intent leaves later checks seeing only what happens after the
        // launch.
        MainActivity game = GameRun.launch();
        while (shadowOf(game.getApplication()).getNextStartedActivity() != null) { }
        return game;
    }

    /** First login: login(0), then the guest prompt's close opens the login screen. */
    private LoginDialogActivity loginScreen() {
        // login(0) on a first run shows the guest prompt; its close button leads to the login
        // screen.
        run.game.login(0);
        GameRun.idle();
        open(GuestLoginAuthorizedActivity.class).findViewById(R.id.bwguest_authorized_close).performClick();
        return open(LoginDialogActivity.class);
    }

    /** The game's switch report, sent from Unity's own thread: the login screen opens on the UI thread. */
    private LoginDialogActivity switchToLogin() throws Exception {
        // Drains earlier intents first, so the null check below concerns only the switch report.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) { }
        Thread unity = new Thread(() -> run.game.submitExtendData("poppaceswitchaccount_ret", "{}"));
        unity.start();
        unity.join();
        // Right after join nothing has been started yet: the screen is posted to the main thread,
        // and open then waits for it there.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        return open(LoginDialogActivity.class);
    }

    private JSONObject register(LoginDialogActivity login, String email, String pw) throws Exception {
        // Taking the count first means the awaited result is the one this registration produces,
        // however many logins came earlier in the test.
        int before = GameRun.received("SDKLoginResult").size();
        login.findViewById(R.id.signUpBtn).performClick();
        RegisterDialogActivity reg = open(RegisterDialogActivity.class);
        setText(reg, R.id.reg_account, email);
        setText(reg, R.id.reg_passWord, pw);
        reg.findViewById(R.id.reg_page_btn).performClick();
        JSONObject r = awaitLogin(before + 1);
        assertTrue(reg.isFinishing());
        return r;
    }

    /** A guest binds through the chooser's button (listener given as the SDK's public call), then logs in that way. */
    private void bindThenLogin(int bindBtn, int loginBtn, String chan) throws Exception {
        String guest = run.loginGuest().getString("accountID");
        // bound::add is the listener, so each bound session lands in the bound list checked below.
        PopSDKApi.sdkBindAccount(run.game, bound::add);
        open(BindAccountActivity.class).findViewById(bindBtn).performClick();
        if (chan.equals("google")) signInWithGoogle();
        // Waits until the listener fires once; its session carries the guest account id and the
        // bind channel.
        run.until(() -> bound.size() == 1);
        assertEquals(guest, bound.get(0).getUserName());
        assertEquals(chan, bound.get(0).getUserChan());
        assertEquals(View.VISIBLE, open(UpdateFailActivity.class).findViewById(R.id.update_success_layout).getVisibility());
        switchToLogin().findViewById(loginBtn).performClick();
        if (chan.equals("google")) signInWithGoogle();
        // The second result: the guest login, then the login through the channel just bound.
        assertEquals(guest, awaitLogin(2).getString("accountID"));
    }

    /** From the bind chooser (opened as the game does) through the email bind screen; the result screen. */
    private UpdateFailActivity bindEmail(String email) {
        run.game.submitExtendData("poppacebindaccount_ret", "{}");
        open(BindAccountActivity.class).findViewById(R.id.bindPopBtn).performClick();
        LoginDialogActivity login = open(LoginDialogActivity.class);
        setText(login, R.id.login_text_account, email);
        setText(login, R.id.login_text_pw, "secret1");
        login.findViewById(R.id.loginInBtn).performClick();
        // Both the already-bound and the refused cases end on the same result screen.
        return open(UpdateFailActivity.class);
    }

    /** The Google screen opens the sign-in stand-in; its result goes back to the Google screen. */
    private void signInWithGoogle() {
        GameRun.idle();
        GoogleLoginActivityApi google = open(GoogleLoginActivityApi.class);
        // Takes the sign-in intent the Google screen started for result, runs that activity, and
        // returns its result code and intent to the Google screen.
        Intent hubIntent = shadowOf(google).peekNextStartedActivityForResult().intent;
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class, hubIntent).setup().get();
        shadowOf(google).receiveResult(hubIntent, shadowOf(hub).getResultCode(), shadowOf(hub).getResultIntent());
    }

    private void clickAndAwaitToast(Activity a, int id) {
        // Counting toasts first keeps earlier toasts from ending the wait.
        int before = ShadowToast.shownToastCount();
        a.findViewById(id).performClick();
        run.until(() -> ShadowToast.shownToastCount() > before);
    }

    /** Waits for the game's count-th login result and returns its login JSON. */
    private JSONObject awaitLogin(int count) throws Exception {
        run.until(() -> GameRun.received("SDKLoginResult").size() >= count);
        // Each received entry is JSON whose "msg" field holds the login JSON as a string, so it is
        // parsed twice. count is 1-based, so count 2 reads index 1.
        return new JSONObject(new JSONObject(GameRun.received("SDKLoginResult").get(count - 1)).getString("msg"));
    }

    /** Waits for the next started activity of this type (passing over others) and builds it. */
    private <T extends Activity> T open(Class<T> type) {
        // A one-element array because the lambda can only capture effectively final locals.
        Intent[] found = new Intent[1];
        run.until(() -> {
            // getNextStartedActivity removes each intent it returns, so skipped intents of other
            // types are gone for later open calls.
            for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    found[0] = i;
                    return true;
                }
            }
            return false;
        });
        // setup takes the built activity through creation to resumed and visible, so its views can
        // be clicked.
        T act = Robolectric.buildActivity(type, found[0]).setup().get();
        GameRun.idle();
        return act;
    }

    private static void setText(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}

/*
 * Holds one shared session and sends every server request through post, which adds the game id,
 * language and, once logged in, the player's uid. init must run first: it stores the application
 * context, game id and language that post and later callbacks read, then fetches ads, carousel,
 * Facebook and help-centre data into preferences. Login and bind answers go to loginResult or
 * bindResult, which set the current uid and login type and close the screens in activityList.
 * Payments create a server order, record it through PayMakeUpUtil, open a channel, then verify it
 * and delete or resend the record.
 */
package com.lorbevio.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.facebook.AccessToken;
import com.lorbevio.sdk.bean.AccountSession;
import com.lorbevio.sdk.brivetor.BrivetorPayActivity;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.facebook.FacebookLog;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.integratedinterface.PopIntergratedListener;
import com.lorbevio.sdk.localPush.LocalPush;
import com.lorbevio.sdk.payinterface.PaySelectOtherCountryActivity;
import com.lorbevio.sdk.payinterface.PaySelectOtherMehodActivity;
import com.lorbevio.sdk.payinterface.PaySelectProductActivity;
import com.lorbevio.sdk.paymentwall.PaymentWall;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.HttpConnection;
import com.lorbevio.sdk.util.PayMakeUpUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;
import com.lorbevio.sdk.util.ViewUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK core: keeps the session state and talks to the SDK server through HttpConnection. Every
 * answer is JSON {"code":0,"msg":"","data":...}; code 0 is success, other codes are the
 * FontAndLangSetUtil.errorNetWork types (2 unknown email, 3 wrong password, 5 refused) or 7 for
 * "already bound / already claimed".
 */
public class PopApi {
	/** 服务端地址，可用系统属性 lorbevio.api 指向别的服务器 */
	private static final String API_URL = "https://api.lorbevio.example/sdk/";

	/**
	 * Created lazily by sharedInstance; only activityList lives on it, and every other field is
	 * static and shared by all callers.
	 */
	private static PopApi instance;
	/**
	 * Only stored and returned by setTestflag and isTestflag in this class.
	 */
	private static boolean testflag;
	private static int gameId;
	private static String popLanguage;
	private static String fbAppPack;
	/**
	 * The uid from the last successful loginResult. It is null until then, and while it is null
	 * post sends no uid. initSDKPayOrder records it as the order's user.
	 */
	private static String nowLoginUser;
	private static CloseListener closeListener;
	private static PopIntergratedListener popIntergratedListener;
	/**
	 * Application context kept by init, so it outlives the Activity passed in. It is null before
	 * init, and then getJsonadpop2List returns null.
	 */
	private static Context context;

	/**
	 * Screens are added by callers through getActivityList; closeActivityList finishes and empties
	 * it on each login or bind answer.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();

	public interface LoginListener {
		void onLoginFinished(AccountSession accountSession);
	}

	private PopApi() {
	}

	/**
	 * Synchronized so that two threads making the first call both get the same object.
	 */
	public static synchronized PopApi sharedInstance() {
		if (instance == null) {
			instance = new PopApi();
		}
		return instance;
	}

	public static void setTestflag(boolean flag) {
		testflag = flag;
	}

	public static boolean isTestflag() {
		return testflag;
	}

	public static void setGameId(int id) {
		gameId = id;
	}

	public static int getGameId() {
		return gameId;
	}

	public static String getPopLanguage() {
		return popLanguage;
	}

	public static String getFbAppPack() {
		return fbAppPack;
	}

	public static String getNowLoginUser() {
		return nowLoginUser;
	}

	public static CloseListener getCloseListener() {
		return closeListener;
	}

	public static void setCloseListener(CloseListener listener) {
		closeListener = listener;
	}

	public static void setPopIntergratedListener(PopIntergratedListener listener) {
		popIntergratedListener = listener;
	}

	public static PopIntergratedListener getPopIntergratedListener() {
		return popIntergratedListener;
	}

	public List<Activity> getActivityList() {
		return activityList;
	}

	/**
	 * ctx is cast to Activity several times below, so it must be an Activity. gameId and
	 * popLanguage are set before the first post so that every request carries them. The four
	 * requests are asynchronous, so init returns before any answer arrives.
	 */
	public void init(Context ctx, String fbAppID, int gameID, String languageType) {
		context = ctx.getApplicationContext();
		fbAppPack = fbAppID;
		gameId = gameID;
		popLanguage = languageType;
		PreferenceUtil.pubInt(ctx, "gameId", gameID);
		// context already holds the application context, so this cast to Application matches it.
		StringUtil.watchActivities((Application) context);
		PayMakeUpUtil.create(ctx);
		FacebookLog.init((Activity) ctx);
		LocalPush.onlineInit((Activity) ctx);
		// 启动时取广告、跑马灯和facebook配置
		post(ctx, "ads", null, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				JSONObject json = ok(result);
				if (json != null) {
					PreferenceUtil.pubString(context, "adpopupList", json.optString("data"));
				}
			}
		});
		gameCarousel(ctx);
		facebookRelative((Activity) ctx);
		// the help centre's entries, read when CustomServiceActivity opens
		searchLorbevioNews((Activity) ctx);
	}

	/**
	 * mode false: true once per calendar day. mode true: true on the third call only.
	 */
	public boolean isNotice(Context ctx, String key, boolean mode) {
		// Counter mode. Starting from a stored 0, calls store 1, 2 and 3, and only the call that
		// stores 3 returns true. A stored -1 would give 0, which is raised to 1, so that call
		// counts as the first.
		if (mode) {
			int num = PreferenceUtil.getInt(ctx, key) + 1;
			if (num == 0) {
				num = 1;
			}
			PreferenceUtil.pubInt(ctx, key, num);
			return num == 3;
		}
		// Uses the device's default time zone. Today's string is written back on every call, so a
		// second call on the same day returns false.
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		boolean isNew = !today.equals(PreferenceUtil.getString(ctx, key));
		PreferenceUtil.pubString(ctx, key, today);
		return isNew;
	}

	public boolean isNoticeAd(Context ctx) {
		return isNotice(ctx, "lastNotice", false);
	}

	/**
	 * Parses the list that init's ads callback stored under adpopupList.
	 */
	public static List<?> getJsonadpop2List() {
		if (context == null) {
			return null;
		}
		return StringUtil.stringToMap(PreferenceUtil.getString(context, "adpopupList"));
	}

	/* ---------------------------------- 登录 ---------------------------------- */

	public void initLogin(Context ctx, LoginListener l) {
		// An Intent cannot carry the listener, so it is stored statically on the screen before
		// that screen starts.
		LoginDialogActivity.setLoginListener(l);
		RuntimeAuthority.setAutoActivity((Activity) ctx, l);
		Intent intent = new Intent(ctx, LoginDialogActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("bindPoPLogin", "0");
		intent.putExtras(bundle);
		ctx.startActivity(intent);
	}

	/**
	 * 用上次登录的方式静默登录，没有记录时弹出游客提示
	 */
	public void autoLogin(Context ctx, int type, int openType, LoginListener l) {
		RuntimeAuthority.setAutoActivity((Activity) ctx, l);
		// popLoginType is written by loginResult and bindResult, so this picks the channel of the
		// last successful login or bind.
		String loginType = PreferenceUtil.getString(ctx, "popLoginType");
		// Stored email credentials are replayed with type 0, so if the server refuses them
		// loginPlat opens the login screen.
		if ("lorbevio".equals(loginType) && !StringUtil.isNull(PreferenceUtil.getString(ctx, "popusername"))) {
			loginPlat((Activity) ctx, PreferenceUtil.getString(ctx, "popusername"),
					PreferenceUtil.getString(ctx, "popuserpwd"), 0, 0, l, null);
		} else if ("facebook".equals(loginType) && AccessToken.getCurrentAccessToken() != null) {
			// The Facebook path is taken only while the Facebook SDK still holds an access token.
			Facebook.login(ctx, 0, 0, l, null);
		} else if ("google".equals(loginType) && !StringUtil.isNull(PreferenceUtil.getString(ctx, "ggid"))) {
			otherLoginPlat(ctx, PreferenceUtil.getString(ctx, "ggid"), PreferenceUtil.getString(ctx, "ggemail"), 2, 0, l, null);
		} else if ("guest".equals(loginType)) {
			guestLogin(ctx, 1, l);
		} else {
			// No usable record, for example a google login type with no stored ggid: the guest
			// authorization screen opens instead.
			GuestLoginAuthorizedActivity.setLoginListener(l);
			Intent intent = new Intent(ctx, GuestLoginAuthorizedActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("flag", "0");
			intent.putExtras(bundle);
			ctx.startActivity(intent);
		}
	}

	public void initBind(Context ctx) {
		ctx.startActivity(new Intent(ctx, BindAccountActivity.class));
	}

	public void guestLogin(final Context ctx, int type, final LoginListener l) {
		// ANDROID_ID is the guest's identity, and it is also sent on every other login request.
		final String deviceId = deviceId(ctx);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("deviceId", deviceId);
		post(ctx, "user/guest", data, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				// The exact string "fail" is taken as a network failure; any other answer,
				// including a refusal, goes to loginResult.
				if ("fail".equals(result)) {
					netError(ctx, "errorNetWorkContentGuest", "guestLogin-deviceId:" + deviceId);
					return;
				}
				loginResult(ctx, result, "guest", l);
			}
		});
	}

	/**
	 * type 0 静默登录（被拒时打开登录界面），1 登录，2 注册；bindFlag 1 把当前游客绑定到这个邮箱
	 */
	public void loginPlat(final Activity act, final String account, final String pwd, final int type, final int bindFlag,
			final LoginListener l, final BindListener b) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("account", account);
		data.put("password", pwd);
		data.put("deviceId", deviceId(act));
		// 绑定时 post 带上当前游客的 uid
		String uri = bindFlag == 1 ? "user/bind" : type == 2 ? "user/register" : "user/login";
		post(act, uri, data, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				if ("fail".equals(result)) {
					netError(act, "errorNetWorkContentLorbevio", "loginPlat-account:" + account);
					return;
				}
				JSONObject json = ok(result);
				// Credentials are stored only after a success, which is what autoLogin later
				// replays. The network-error record for this channel is cleared at the same time.
				if (json != null) {
					PreferenceUtil.pubString(act, "popusername", account);
					PreferenceUtil.pubString(act, "popuserpwd", pwd);
					PreferenceUtil.remove(act, "errorNetWorkContentLorbevio");
				}
				if (bindFlag == 1) {
					bindResult(act, result, "lorbevio", b);
				} else {
					loginResult(act, result, "lorbevio", l);
					// loginResult has already shown the refusal toast; for a silent login the
					// login screen is also opened so that the player can retry.
					if (json == null && type == 0) {
						initLogin(act, l);
					}
				}
			}
		});
	}

	/**
	 * platform 1 facebook，2 google
	 */
	public void otherLoginPlat(final Context ctx, final String uid, String email, int platform, final int bindFlag,
			final LoginListener l, final BindListener b) {
		// Any platform other than 2, such as 1 or 0, is treated as facebook.
		final String chan = platform == 2 ? "google" : "facebook";
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("platform", chan);
		data.put("openid", uid);
		data.put("email", email);
		data.put("deviceId", deviceId(ctx));
		String uri = bindFlag == 1 ? "user/bind" : "user/other";
		post(ctx, uri, data, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				if ("fail".equals(result)) {
					netError(ctx, "errorNetWorkContentFB", "otherLoginPlat-" + chan + ":" + uid);
					return;
				}
				if (bindFlag == 1) {
					bindResult(ctx, result, chan, b);
				} else {
					loginResult(ctx, result, chan, l);
				}
			}
		});
	}

	public void forgetPwPlat(final Activity act, String email) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("account", email);
		post(act, "user/forget", data, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				if ("fail".equals(result)) {
					UiUtil.showToast(act, FontAndLangSetUtil.errorNetWork(1, true));
				} else {
					// The server's own refusal code is not shown here: any refusal gives text 5
					// and any success gives text 4.
					UiUtil.showToast(act, FontAndLangSetUtil.errorNetWork(ok(result) != null ? 4 : 5, true));
				}
			}
		});
	}

	/**
	 * A refusal only shows a toast, and the listener is not called. On success nowLoginUser is set
	 * before anything else, so the follow-up requests carry the uid. The bind notice opens before
	 * the listener runs, and a pending paid order is resent last.
	 */
	private void loginResult(Context ctx, String result, String chan, LoginListener l) {
		JSONObject json = ok(result);
		if (json == null) {
			refused(ctx, result);
			return;
		}
		JSONObject user = json.optJSONObject("data");
		nowLoginUser = user.optString("uid");
		PreferenceUtil.pubString(ctx, "game_account", nowLoginUser);
		PreferenceUtil.pubString(ctx, "popLoginType", chan);
		closeActivityList();
		AccountSession session = new AccountSession(user.optInt("isBound"), nowLoginUser, chan, deviceId(ctx), user.optString("area"));
		Log.d("SDK", "login success:" + nowLoginUser + "----isBound:" + session.getIsBound());
		FacebookLog.showActivatedApp();
		if (session.getIsBound() == 0) {
			ctx.startActivity(new Intent(ctx, NoticeBindActivity.class));
		}
		if (l != null) {
			l.onLoginFinished(session);
		}
		// 上次已付款、服务端还没确认的订单，登录后再发
		Map<String, String> paid = PayMakeUpUtil.queryInitAndPay(ctx, null, 1);
		if (paid != null) {
			PayMakeUpUtil.payOrder(ctx, Integer.parseInt(paid.get("payId")), paid.get("orderId"), "", paid.get("extra"),
					paid.get("sign"), 0, paid.get("cpOrderId"), "");
		}
	}

	/**
	 * bindFailFlag is "0" on success, "2" for code 7 and "1" otherwise. For example {"code":3}, or
	 * an answer that does not parse, gives "1". UpdateFailActivity opens in every case, after the
	 * listed screens are closed.
	 */
	private void bindResult(Context ctx, String result, String chan, BindListener b) {
		JSONObject json = ok(result);
		String flag = "0";
		if (json == null) {
			flag = codeOf(result) == 7 ? "2" : "1";
		}
		closeActivityList();
		Intent intent = new Intent(ctx, UpdateFailActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("bindFailFlag", flag);
		intent.putExtras(bundle);
		ctx.startActivity(intent);
		if (json != null) {
			JSONObject user = json.optJSONObject("data");
			// The login type switches to the bound channel, so the next autoLogin uses it; the
			// session passed on has isBound 1.
			PreferenceUtil.pubString(ctx, "popLoginType", chan);
			if (b != null) {
				b.onBindFinished(new AccountSession(1, user.optString("uid"), chan, deviceId(ctx), user.optString("area")));
			}
		}
	}

	private void closeActivityList() {
		for (Activity act : activityList) {
			act.finish();
		}
		// Clearing the list means later calls do not finish the same screens again and the list
		// does not keep finished Activities.
		activityList.clear();
	}

	/** 网络失败：记下内容，交给定时上报 */
	private static void netError(Context ctx, String key, String content) {
		// The details are stored before the toast, and the current HTTP status is stored alongside
		// them.
		PreferenceUtil.pubString(ctx, key, content);
		PreferenceUtil.pubString(ctx, "loginnetworkhttpStatusCode", HttpConnection.getHttpStatusCode() + "");
		UiUtil.showToast(ctx, FontAndLangSetUtil.errorNetWork(1, true));
		LocalPush.pull("", "", 600, 1);
	}

	private static void refused(Context ctx, String result) {
		// When errorNetWork has no text for the code (null), text 5 is shown instead. An answer
		// that does not parse gives code 1, the network text.
		int code = codeOf(result);
		String msg = FontAndLangSetUtil.errorNetWork(code, true);
		UiUtil.showToast(ctx, msg != null ? msg : FontAndLangSetUtil.errorNetWork(5, true));
	}

	private static String deviceId(Context ctx) {
		return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/* ---------------------------------- 上报 ---------------------------------- */

	public static void crashLog(final Context ctx, String title, StringBuffer content, int type) {
		final Map<String, Object> data = new HashMap<String, Object>();
		data.put("title", title);
		data.put("content", content.toString());
		data.put("type", type);
		// HttpConnection 在自己的线程上发送，不等主线程（主线程崩溃时它的消息循环已停）
		post(ctx, "crash", data, null);
	}

	/**
	 * Sent without a callback, so the request's outcome is not checked.
	 */
	public void intoTheAreaService(Context ctx, String serverId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("serverId", serverId);
		post(ctx, "area", data, null);
	}

	public void gameUserOnline(Context ctx, String serverId, String roleId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("serverId", serverId);
		data.put("roleId", roleId);
		post(ctx, "online", data, null);
	}

	public void gameCarousel(final Context ctx) {
		post(ctx, "carousel", null, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				JSONObject json = ok(result);
				// On failure the literal "fail" is stored, so a reader can tell a failed fetch
				// from an empty list.
				PreferenceUtil.pubString(ctx, "popGameCarousel", json != null ? json.optString("data") : "fail");
			}
		});
	}

	/* ---------------------------------- 客服 ---------------------------------- */

	public static void searchfaq(Context ctx) {
		// Same request with no completion callback.
		searchfaq(ctx, null);
	}

	/**
	 * done 在主线程运行，失败时也运行
	 */
	public static void searchfaq(final Context ctx, final Runnable done) {
		post(ctx, "faq", null, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				JSONObject json = ok(result);
				if (json != null) {
					// Articles are stored only on success, so a failure keeps the earlier
					// articles.
					PreferenceUtil.pubString(ctx, "faq_cumstomer_service_articles", json.optString("data"));
				}
				if (done != null) {
					done.run();
				}
			}
		});
	}

	public void searchLorbevioNews(final Activity act) {
		post(act, "news", null, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				JSONObject json = ok(result);
				if (json != null) {
					// Unlike the other fetches, this stores the whole answer, not only its data
					// member.
					PreferenceUtil.pubString(act, "pop_cumstomer_service_news", json.toString());
				}
			}
		});
	}

	/* ---------------------------------- facebook ---------------------------------- */

	public void facebookRelative(final Activity act) {
		post(act, "fb/config", null, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				JSONObject json = ok(result);
				if (json == null) {
					return;
				}
				// The answer must contain data.like, data.share and data.invite objects.
				JSONObject like = json.optJSONObject("data").optJSONObject("like");
				JSONObject share = json.optJSONObject("data").optJSONObject("share");
				JSONObject invite = json.optJSONObject("data").optJSONObject("invite");
				// An open entry stores its own number (like 0, share 1, invite 2) and a closed one
				// stores -1.
				PreferenceUtil.pubInt(act, "fbliketype", like.optBoolean("open") ? 0 : -1);
				PreferenceUtil.pubString(act, "fbRelativelikeurl", like.optString("url"));
				PreferenceUtil.pubString(act, "fbRelativelikelogo", like.optString("logo"));
				PreferenceUtil.pubInt(act, "fbsharetype", share.optBoolean("open") ? 1 : -1);
				PreferenceUtil.pubString(act, "fbRelativeShareurl", share.optString("url"));
				PreferenceUtil.pubString(act, "fbRelativeSharelogo", share.optString("logo"));
				PreferenceUtil.pubString(act, "fbRelativeShareimage", share.optString("image"));
				PreferenceUtil.pubString(act, "fbRelativeSharetitle", share.optString("title"));
				PreferenceUtil.pubString(act, "fbRelativeSharecontent", share.optString("content"));
				PreferenceUtil.pubInt(act, "fbinvitetype", invite.optBoolean("open") ? 2 : -1);
				PreferenceUtil.pubString(act, "fbRelativeInviteurl", invite.optString("url"));
				PreferenceUtil.pubString(act, "fbRelativeInvitelogo", invite.optString("logo"));
				PreferenceUtil.pubString(act, "fbRelativeInviteimage", invite.optString("image"));
				// This flag is written last, after every other key has been stored.
				PreferenceUtil.pubBoolean(act, "facebookRelative", true);
			}
		});
	}

	/** type 3 点赞，2 分享，1 邀请 */
	private static String socailKey(String type) {
		// Any other type, such as "1" or "", maps to the invite key.
		if ("3".equals(type)) {
			return "facebookLikeSocailGet";
		} else if ("2".equals(type)) {
			return "facebookShareSocailGet";
		}
		return "facebookInviteSocailGet";
	}

	private static Map<String, Object> socailData(String serverId, String type, String roleId) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("serverId", serverId);
		data.put("roleId", roleId);
		data.put("type", type);
		return data;
	}

	public void facebookSocailGet(final Context ctx, String serverId, final String type, String roleId) {
		post(ctx, "fb/get", socailData(serverId, type, roleId), new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				JSONObject json = ok(result);
				if (json != null) {
					// Stores the server's claimed flag; a failed request leaves the earlier value.
					PreferenceUtil.pubBoolean(ctx, socailKey(type), json.optJSONObject("data").optBoolean("claimed"));
				}
			}
		});
	}

	public void facebookSocailSuccess(final Context ctx, String serverId, final String type, String roleId) {
		post(ctx, "fb/success", socailData(serverId, type, roleId), new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				// Code 7 also marks the reward claimed, but the toast then shows text 5, because
				// ok returns null for it.
				if (ok(result) != null || codeOf(result) == 7) {
					PreferenceUtil.pubBoolean(ctx, socailKey(type), true);
				}
				UiUtil.showToast(ctx, FontAndLangSetUtil.errorNetWork(ok(result) != null ? 4 : 5, true));
			}
		});
	}

	/* ---------------------------------- 支付 ---------------------------------- */

	public void payOtherChannel(final Activity act, String country, String price, boolean flag) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("country", country);
		data.put("price", price);
		post(act, "pay/channels", data, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				// The progress dialog is hidden before anything else, so it closes on failure as
				// well as success.
				ProcessDialogUi.hide();
				JSONObject json = ok(result);
				if (json == null) {
					UiUtil.showToast(act, FontAndLangSetUtil.errorNetWork(5, true));
					return;
				}
				PreferenceUtil.pubString(act, "payOtherChannel", json.optJSONObject("data").optString("channels"));
				PreferenceUtil.pubString(act, "popcountryen", json.optJSONObject("data").optString("countryName"));
				act.startActivity(new Intent(act, PaySelectOtherMehodActivity.class));
				// When called from the country picker, that screen is finished so that Back skips
				// it.
				if (act instanceof PaySelectOtherCountryActivity) {
					act.finish();
				}
			}
		});
	}

	public void payOtherCountry(final Activity act, String flag) {
		post(act, "pay/countries", null, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				ProcessDialogUi.hide();
				JSONObject json = ok(result);
				// On failure "fail" is stored and the product screen still opens.
				PreferenceUtil.pubString(act, "payOtherCountry", json != null ? json.optString("data") : "fail");
				// on "fail" the screen tells the player and closes
				act.startActivity(new Intent(act, PaySelectOtherCountryActivity.class));
			}
		});
	}

	public void paySelectProduct(final Activity act, final String payId, int a, int b) {
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("payId", payId);
		post(act, "pay/products", data, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				ProcessDialogUi.hide();
				JSONObject json = ok(result);
				PreferenceUtil.pubString(act, "paySelectProduct", json != null ? json.optString("data") : "fail");
				Intent intent = new Intent(act, PaySelectProductActivity.class);
				Bundle bundle = new Bundle();
				// The product screen receives the payId as an extra.
				bundle.putString("payId", payId);
				intent.putExtras(bundle);
				act.startActivity(intent);
			}
		});
	}

	/**
	 * 先在服务端建单并记录，再打开渠道：1 google，17 brivetor，18 paymentwall，其他走网页
	 */
	public void initSDKPayOrder(final Activity act, final int payId, final String productId, final String price,
			final String cpOrderId, int a, String otherCurrency, float otherCurrencyPrice) {
		// Server and role come from preferences at call time, not from the arguments.
		final String serverId = PreferenceUtil.getString(act, "userOnlineServerId");
		final String roleId = PreferenceUtil.getString(act, "userOnlineRoleId");
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("payId", payId);
		data.put("productId", productId);
		data.put("price", price);
		data.put("cpOrderId", cpOrderId);
		data.put("serverId", serverId);
		data.put("roleId", roleId);
		data.put("country", PreferenceUtil.getString(act, "newcountry"));
		data.put("pmId", PreferenceUtil.getString(act, "pmId"));
		post(act, "pay/order", data, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				JSONObject json = ok(result);
				if (json == null) {
					UiUtil.showToast(act, FontAndLangSetUtil.errorNetWork(5, true));
					return;
				}
				String orderNo = json.optJSONObject("data").optString("orderNo");
				// The order is recorded and then updated before any channel opens, so a payment
				// that is interrupted later can still be found by cpOrderId.
				PayMakeUpUtil.insertInitAndPay(act, payId, gameId, serverId, nowLoginUser, productId, roleId, cpOrderId,
						System.currentTimeMillis() + "", "", 0, "", orderNo);
				PayMakeUpUtil.updateInitAndPay(act, cpOrderId, orderNo, 0);
				FacebookLog.showInitiatedCheckout("1", "true");
				// payId 1 starts a Google purchase, 17 opens BrivetorPayActivity with the amount,
				// order and product, 18 starts the PaymentWall payment, and any other payId opens
				// the server's payUrl.
				if (payId == 1) {
					GooglePayApi.launchPurchase(act, productId, price, cpOrderId, orderNo);
				} else if (payId == 17) {
					Intent intent = new Intent(act, BrivetorPayActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("amount", price);
					bundle.putString("orderId", orderNo);
					bundle.putString("productId", productId);
					intent.putExtras(bundle);
					act.startActivity(intent);
				} else if (payId == 18) {
					PaymentWall.startPayment(act, orderNo, productId, price, PreferenceUtil.getString(act, "poppayssion"));
				} else {
					ViewUtil.OpenUrl(act, json.optJSONObject("data").optString("payUrl"));
				}
			}
		});
	}

	/**
	 * 服务端验单；成功删记录并发货，失败时按 timeNum 补单
	 */
	public void lorbevioSDKPaySuccess(Activity act, final int payId, final String productId, final String payOrderId,
			final String resultJson, final String sign, final float price, final String cpOrderId, final String orderNo,
			int retry) {
		// act may be null; the application context from init is then used, so init must have run.
		final Context ctx = act != null ? act : context;
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("payId", payId);
		data.put("productId", productId);
		data.put("payOrderId", payOrderId);
		data.put("resultJson", resultJson);
		data.put("sign", sign);
		data.put("price", price);
		data.put("cpOrderId", cpOrderId);
		data.put("orderNo", orderNo);
		post(ctx, "pay/verify", data, new HttpConnection.CallbackListener() {
			@Override
			public void callBack(String result) {
				if (ok(result) != null) {
					Log.d("SDK", "lorbevioSDKPaySuccess-ok:" + cpOrderId);
					// On success both kinds of record (0 and 1) for this cpOrderId are deleted.
					// For payId 1 the purchase data is then passed to the billing helper's
					// consume.
					PayMakeUpUtil.deleteInitAndPay(ctx, cpOrderId, 0);
					PayMakeUpUtil.deleteInitAndPay(ctx, cpOrderId, 1);
					if (payId == 1 && GooglePayApi.getIabHelper() != null) {
						GooglePayApi.getIabHelper().consume(resultJson);
					}
					return;
				}
				Map<String, String> record = PayMakeUpUtil.queryInitAndPay(ctx, cpOrderId, 1);
				// A resend happens only for a kind-1 record whose timeNum is above 0; with timeNum
				// "0", or with no record, nothing further happens.
				if (record != null && Integer.parseInt(record.get("timeNum")) > 0) {
					PayMakeUpUtil.payOrder(ctx, payId, orderNo, payOrderId, resultJson, sign, price, cpOrderId, productId);
				}
			}
		});
	}

	/* ---------------------------------- 网络 ---------------------------------- */

	private static void post(Context ctx, String uri, Map<String, Object> data, HttpConnection.CallbackListener l) {
		// The caller's map is changed: gameId, lang and possibly uid are added to it. A uid the
		// caller set itself is kept.
		if (data == null) {
			data = new HashMap<String, Object>();
		}
		data.put("gameId", gameId);
		data.put("lang", popLanguage);
		if (nowLoginUser != null && !data.containsKey("uid")) {
			data.put("uid", nowLoginUser);
		}
		// The base address is read from the system property on each call. l may be null, and the
		// fire-and-forget reports pass null.
		new HttpConnection().create(ctx, HttpConnection.POST, System.getProperty("lorbevio.api", API_URL), uri, data, l);
	}

	/** 成功返回整个应答，否则 null */
	private static JSONObject ok(String result) {
		// The answer text is parsed twice, once in codeOf and once here.
		return codeOf(result) == 0 ? json(result) : null;
	}

	private static int codeOf(String result) {
		JSONObject json = json(result);
		// An answer that does not parse, such as "fail", gives 1; an answer with no code gives 5.
		// For example "{}" gives 5 and {"code":7} gives 7.
		return json != null ? json.optInt("code", 5) : 1;
	}

	private static JSONObject json(String result) {
		try {
			return new JSONObject(result);
		} catch (Exception e) {
			// Any exception from parsing gives null.
			return null;
		}
	}
}

package com.lorbevio.sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

/**
 * All state is static, so only one loading dialog exists at a time; a second show() replaces
 * mDialog and the earlier dialog can no longer be hidden through this class.
 */
public class ProcessDialogUi {

	private static Dialog mDialog;

	/**
	 * 倒计时每一步的间隔（毫秒），默认 1000
	 */
	private static int threadTime = 1000;
	public static void setThreadTime(int threadTime) {
		ProcessDialogUi.threadTime = threadTime;
	}

	/**
	 * 设置全局的MContext
	 */
	private static Context mcontext;

	private static Activity activity;

	private static boolean flag = false;

	private static boolean googleFlag = false;


	/**
	 * 显示加载对话框，倒计时结束后自动关闭
	 * @param mMcontext 必须是 Activity
	 */
	public static void show(Context mMcontext) {

		/** 当前Activity是否处于销毁或被销毁的状态*/
		boolean res = !((Activity)mMcontext).isFinishing();
		Log.d("SDK", "ProcessDialogUi" + "-res:" + res);
		/** 如果当前Activity处于销毁或者销毁过程中，直接返回*/
		if(!res || PopApi.getGameId() == 2131)
			return;

		mcontext = mMcontext;

		// Any Context that is not an Activity makes the cast above throw ClassCastException before
		// this point.
		mDialog = new AlertDialog.Builder(mcontext).create();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				Log.d("SDK", "0");
				// 点击返回键的动作
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					Log.d("SDK", "1");
					hide();
					return true;

				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					Log.d("SDK", "2");
					return true;

				} else {
					Log.d("SDK", "3");
					return false;
				}
			}
		});
		// setContentView is called after show() because an AlertDialog builds its window content
		// on show; setting it earlier would be replaced.
		mDialog.show();

		mDialog.setContentView(R.layout.pop_loading_process_dialog_anim);

		// The countdown sends whats 9 down to -1, one per threadTime ms; with the default 1000 the
		// dialog closes after about ten seconds. An interrupt only skips one sleep and does not
		// stop the loop. Each message carries its own dialog, so it closes no later one.
		final Dialog dialog = mDialog;
		Thread thread	= new Thread(new Runnable() {
			@Override
			public void run() {
				int i = 10;
				while(i >= 0) {
					try {
						Log.d("SDK", "M-" + i);
						Thread.sleep(threadTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg	= new Message();
					msg.what	= --i;
					msg.obj	= dialog;
					handler.sendMessage(msg);
				}
			}
		});
		thread.start();

		// Reset after the thread starts so the countdown can close this dialog; hide() and
		// isShowing() set it to true, which stops the countdown.
		flag = false;
	}

	/**
	 * Created when the class loads, so the class must first be used on a thread with a Looper,
	 * normally the main thread, for messages to arrive there.
	 */
	private static Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			/** 倒计时结束后关闭对话框 */
			if(msg.what <= 0) {
				if(mcontext != null && PreferenceUtil.getInt(mcontext, "gameId") != 2121 && !flag && msg.obj == mDialog){
					hide();
				}
			}
		}
	};

	/**
	 * 关闭加载对话框
	 */
	public static void hide() {
		if(PopApi.getGameId() != 2131){
			try {
				// mDialog and flag are always reset in finally, so an exception from dismiss still
				// leaves the class ready for the next show().
				if (mDialog != null) {
					flag = true;
					mDialog.hide();
					mDialog.dismiss();
					mDialog = null;
				}
			} catch (Exception e) {
				/** 打印异常 */
				Log.e("SDK", "dialog hide error:" + e.getMessage());
			} finally {
				flag = true;
				mDialog = null;
			}
		}
	}

	/**
	 * 加载对话框是否正在显示
	 * @return boolean
	 */
	public static boolean isShowing() {
		boolean res = false;
		if(PopApi.getGameId() != 2131){
			if(mDialog != null) {
				// Calling isShowing() sets flag, which also stops the pending countdown from
				// hiding the dialog.
				flag = true;
				res = mDialog.isShowing();
			}

			return res;
		} else {
			return flag;
		}
	}

	/**
	 * 关闭加载对话框并结束设置的 Activity（仅在 googleFlag 为 true 时）
	 */
	public static void hideAndClose() {
		if(PopApi.getGameId() != 2131){
			try {
				// Does nothing unless setGoogleFlag(true) was called; activity must be set through
				// setActivity first or the finish call throws and is caught below.
				if (mDialog != null && googleFlag) {
					flag = true;
					mDialog.hide();
					mDialog.dismiss();
					mDialog = null;
					activity.finish();
				}
			} catch (Exception e) {
				/** 打印异常 */
				Log.e("SDK", "dialog hide error:" + e.getMessage());
			} finally {
				flag = true;
				mDialog = null;
			}
		}
	}

	public static void setActivity(Activity mActivity) {
		activity	= mActivity;
	}

	public static void setGoogleFlag(boolean flag) {
		googleFlag	= flag;
	}
	
	/**
	 * 显示不会自动关闭的加载对话框
	 * @param mMcontext
	 */
	public static void showNotime(Context mMcontext) {

		/** 当前Activity是否处于销毁或被销毁的状态*/
		boolean res = !((Activity)mMcontext).isFinishing();
		StringUtil.showLog("ProcessDialogUi-showNotime-res:" + res);
		/** 如果当前Activity处于销毁或者销毁过程中，直接返回*/
		if(!res)
			return;

		mDialog = new AlertDialog.Builder(mMcontext).create();
		mDialog.setCancelable(true);
		mDialog.setCanceledOnTouchOutside(false);
		mDialog.setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				StringUtil.showLog("0");
				// 点击返回键的动作
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					StringUtil.showLog("1");
					hide();
					return true;

				} else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					StringUtil.showLog("2");
					return true;

				} else {
					StringUtil.showLog("3");
					return false;
				}
			}
		});
		mDialog.show();

		mDialog.setContentView(R.layout.pop_loading_process_dialog_anim);

	}
	
	/**
	 * Does not touch flag; a countdown started by show() still running hides only its own dialog.
	 */
	public static void hideNotime() {
		try {
			if (mDialog != null) {
				mDialog.hide();
				mDialog.dismiss();
				mDialog = null;
			}
		} catch (Exception e) {
			/** 打印异常 */
			StringUtil.showLog("dialog hideNotime error:" + e.getMessage());
		} finally {
			mDialog = null;
		}
	}
}

/*
 * Shows the alternative payment channels parsed from the stored "payOtherChannel" string, lets the
 * user change country, and sends a tapped channel to a payment flow. One parsed list of maps backs
 * both the ListView adapter and the item-click handler. The clicked row's "pay_id" picks PayPal,
 * MolPay, a PopApi order or a product-selection step, depending on whether "productPrice" is
 * already stored. When "productPrice" is stored, the chosen id is kept in payId so
 * onActivityResult and onDestroy can route results and cleanup. NoDoubleClickUtil's last click
 * time is reset on entry, close, back and result, so the next tap is not dropped as a double
 * click.
 */
package com.lorbevio.sdk.payinterface;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.utils.L;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.RuntimeAuthority;
import com.lorbevio.sdk.facebook.activity.FacebookTabActivity;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.molpay.MolPay;
import com.lorbevio.sdk.paymentwall.PaymentWall;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PaySelectOtherMehodActivity extends Activity {
	
	private TextView popSelOtherPayCountryTextview;
	private ImageButton popSelOtherPayClose;
	private ImageButton popSdkIntegratedInterfaceDailyGift;
	private ImageView popSelOtherPayCountryImageview;
	// 国家图标
	private ImageView popSelOtherPayCountryIconImageview;
	
	/**
	 * The pay_id of the last clicked row, assigned only when "productPrice" is stored. It stays
	 * null otherwise, so the "2" checks in onActivityResult and onDestroy then fail.
	 */
	private String payId;
	
	/**
	 * When the stored channel string is "fail" or empty, this shows a network-error toast and
	 * finishes before any layout is set, so none of the view lookups in the else branch run.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		final String payChannelOthers = PreferenceUtil.getString(this, "payOtherChannel");
		Log.d("SDK", "PaySelectOtherMehodActivityxxxxxxxxxxxxxxxx-json:" + payChannelOthers);
		// Resetting here means the first tap on a row is never taken as a double click of an
		// earlier tap.
		NoDoubleClickUtil.initLastClickTime();
		if ("fail".equals(payChannelOthers) || "".equals(payChannelOthers)) {
			// 这里做出弹出提示
			NoDoubleClickUtil.initLastClickTime();
			UiUtil.showToast(this,
					FontAndLangSetUtil.errorNetWork(5, true));
			finish();
		} else {
			// The layout must be set before any findViewById call below, or those lookups return
			// null.
			setContentView(R.layout.pop_sel_other_pay);
			// 准备数据，把它放在ListView中
			final List<Map<String, Object>> payChannelOthersList = StringUtil
					.stringToMap(payChannelOthers);
			// 构造ListView的adapter
			PaySelectOtherMethodAdapter selectOtherMethodAdapter = new PaySelectOtherMethodAdapter(
					this, payChannelOthersList);
			ListView listview = (ListView) findViewById(R.id.pop_sel_other_pay_listView);
			listview.setAdapter(selectOtherMethodAdapter);
			// 去掉ListView的分隔线
			listview.setDividerHeight(0);
			// 先给countryen赋值
			popSelOtherPayCountryTextview = (TextView) findViewById(R.id.pop_sel_other_pay_country_textview);
			// 查看国家是否有更改
			int lenthCo = 0;
			// A changed country ("newpopcountryen") wins over the original "popcountryen". lenthCo
			// keeps the length of whichever name is shown, so the font sizing below can use it.
			if ("".equals(PreferenceUtil.getString(this, "newpopcountryen"))) {
				// 如果没有更改，显示
				popSelOtherPayCountryTextview.setText(PreferenceUtil.getString(
						this, "popcountryen"));
				lenthCo = PreferenceUtil.getString(this, "popcountryen")
						.length();
			} else {
				popSelOtherPayCountryTextview.setText(PreferenceUtil.getString(
						this, "newpopcountryen"));
				lenthCo = PreferenceUtil.getString(this, "newpopcountryen")
						.length();
			}
			// densityDpi and smallestScreenWidthDp are the two inputs to the text-size choice
			// below.
			DisplayMetrics dm = getResources().getDisplayMetrics();
			int densityDPI = dm.densityDpi;
			Log.d("SDK", " densityDPI=" + densityDPI);
			DisplayMetrics dm2 = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm2);
			Configuration configuration = getResources().getConfiguration();
			int smallestWidthDp = configuration.smallestScreenWidthDp;
			L.i("SDK", "smallest width : " + smallestWidthDp
					+ "--------------popCountryenLength:" + lenthCo);
			// Only names longer than 10 characters are resized. For example, a 12-character name
			// at 160 dpi gets DensityUtil.dip2px(this, 10), and at 320 dpi it gets
			// DensityUtil.dip2px(this, 6). Names of 10 characters or fewer, and densities below
			// 120, keep the size from the layout.
			if (lenthCo > 10) {
				if (densityDPI >= 120 && densityDPI <= 160) {
			         // 根据国家字符长度调整字体
					popSelOtherPayCountryTextview.setTextSize(DensityUtil
				     .dip2px(this, 10));	
				} else if (densityDPI > 160 && densityDPI <= 240) {
			         // 根据国家字符长度调整字体
				     popSelOtherPayCountryTextview.setTextSize(DensityUtil
				     .dip2px(this, 12));	
				} else if (densityDPI > 240 && densityDPI <= 320) {
					if (smallestWidthDp <= 540) {
						popSelOtherPayCountryTextview
								.setTextSize(DensityUtil.dip2px(this, 6));
					} else if (smallestWidthDp > 540) {
						popSelOtherPayCountryTextview
								.setTextSize(DensityUtil.dip2px(this, 6));
					}
				} else if (densityDPI > 320 && densityDPI <= 480) {
					popSelOtherPayCountryTextview.setTextSize(DensityUtil
							.dip2px(this, 6));
				} else if (densityDPI > 480 && densityDPI <= 640) {
					popSelOtherPayCountryTextview.setTextSize(DensityUtil
							.dip2px(this, 6));
				} else if (densityDPI > 640) {
					popSelOtherPayCountryTextview.setTextSize(DensityUtil
							.dip2px(this, 6));
				}
			}

			// The country text and the country image share the same action: show the loading
			// dialog, then ask PopApi for the other-country flow with "-100".
			popSelOtherPayCountryTextview
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ProcessDialogUi.show(PaySelectOtherMehodActivity.this);
							PopApi.sharedInstance().payOtherCountry(
									PaySelectOtherMehodActivity.this, "-100");
						}
					});
			popSelOtherPayCountryImageview = (ImageView) findViewById(R.id.pop_sel_other_pay_country_imageview);
			popSelOtherPayCountryImageview
					.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							ProcessDialogUi.show(PaySelectOtherMehodActivity.this);
							PopApi.sharedInstance().payOtherCountry(
									PaySelectOtherMehodActivity.this, "-100");
						}
					});
			// Daily login gift默认隐藏
			popSdkIntegratedInterfaceDailyGift = (ImageButton) findViewById(R.id.pop_sdk_integrated_interface_daily_gift);
			// The gift button exists in the shared layout but is never shown on this screen.
			popSdkIntegratedInterfaceDailyGift.setVisibility(View.GONE);
			NoDoubleClickUtil.initLastClickTime();
			// The loop walks the indexes until it matches position, so only the clicked row's map
			// is used. An empty or null list makes the tap do nothing.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						// show the item which you click
						public void onItemClick(AdapterView<?> parent, View itemView,
								int position, long id) {
							Log.d("SDK", "showFAQ-string:" + position);
							if (payChannelOthersList != null
									&& payChannelOthersList.size() > 0) {
								for (int i = 0; i < payChannelOthersList.size(); i++) {
									if (i == position) {
										// A rejected double click returns before anything is
										// stored, so pmId and payId keep their previous values.
										if (NoDoubleClickUtil.isDoubleClick()) {
											return;
										}
										Log.d("SDK",
												"PaySelectMethodAdapter:"
														+ payChannelOthersList
																.get(i)
																.get("namespace")
																.toString());
										// The row's "namespace" is stored as "pmId" before any
										// branching, so it is saved for every channel. Each row
										// needs both "namespace" and "pay_id", because a missing
										// key makes toString throw.
										PreferenceUtil
												.pubString(
														PaySelectOtherMehodActivity.this,
														"pmId",
														payChannelOthersList
																.get(i)
																.get("namespace")
																.toString());
										// 根据会否选择产品来进行value的不同判断，如果不为空，则只走这里，如果productPrice为空，则走下面
										if (!"".equals(PreferenceUtil
												.getString(
														PaySelectOtherMehodActivity.this,
														"productPrice"))) {
											// 点击后的一些处理
											payId = payChannelOthersList
													.get(i).get("pay_id")
													.toString();
											// 如果结果等于Paypal，这里直接出对应的paypal API
											if ("2".equals(payChannelOthersList
													.get(i).get("pay_id")
													.toString())) {
												// 走到paypal接口
												PayPal.onBuySDKPressed(
														PaySelectOtherMehodActivity.this,
														PreferenceUtil
																.getString(
																		PaySelectOtherMehodActivity.this,
																		"sdkCpOrderId"),
														PreferenceUtil
																.getString(
																		PaySelectOtherMehodActivity.this,
																		"productPrice"),
														PreferenceUtil
																.getString(
																		PaySelectOtherMehodActivity.this,
																		"currency"),
														PreferenceUtil
																.getString(
																		PaySelectOtherMehodActivity.this,
																		"description"),
														PreferenceUtil
																.getString(
																		PaySelectOtherMehodActivity.this,
																		"productId"));
											}
											// 如果是支付宝手机支付，不处理
											else if ("9".equals(payChannelOthersList
													.get(i).get("pay_id")
													.toString())) {

											}
											// 如果结果等于molpay，这直接出molpay对应的API
											else if ("16".equals(payChannelOthersList
													.get(i).get("pay_id")
													.toString())) {
												// MolPay starts only after RuntimeAuthority.OnMOLPay
												// returns true. On false, the click time is reset so
												// the user can tap again right after granting.
												if (!RuntimeAuthority
														.OnMOLPay(PaySelectOtherMehodActivity.this)) {
													// 如果用户拒绝了权限，则不允许走接口
													NoDoubleClickUtil
															.initLastClickTime();
												} else {
													// "otherCurrrencyPrice" goes through
													// Float.parseFloat, so an empty or non-numeric
													// stored value throws NumberFormatException here.
													MolPay.onSDKBuyPressed(
															PaySelectOtherMehodActivity.this,
															PreferenceUtil
																	.getString(
																			PaySelectOtherMehodActivity.this,
																			"sdkCpOrderId"),
															PreferenceUtil
																	.getString(
																			PaySelectOtherMehodActivity.this,
																			"productPrice"),
															PreferenceUtil
																	.getString(
																			PaySelectOtherMehodActivity.this,
																			"currency"),
															PreferenceUtil
																	.getString(
																			PaySelectOtherMehodActivity.this,
																			"description"),
															PreferenceUtil
																	.getString(
																			PaySelectOtherMehodActivity.this,
																			"productId"),
															PreferenceUtil
																	.getString(
																			PaySelectOtherMehodActivity.this,
																			"otherCurrency"),
															Float.parseFloat(PreferenceUtil
																	.getString(
																			PaySelectOtherMehodActivity.this,
																			"otherCurrrencyPrice")));
												}
											} else {
												// The stored description is copied to "poppayssion"
												// before the order starts, so the order flow can
												// read it.
												PreferenceUtil
														.pubString(
																PaySelectOtherMehodActivity.this,
																"poppayssion",
																PreferenceUtil
																		.getString(
																				PaySelectOtherMehodActivity.this,
																				"description"));
												// Every pay_id other than 2, 9 and 16 takes this
												// path. Its pay_id must parse as an int, and it is
												// passed with 0 and 0f alongside the stored
												// "otherCurrency".
												PopApi.sharedInstance()
														.initSDKPayOrder(
																PaySelectOtherMehodActivity.this,
																Integer.parseInt(payChannelOthersList
																		.get(i)
																		.get("pay_id")
																		.toString()),
																PreferenceUtil
																		.getString(
																				PaySelectOtherMehodActivity.this,
																				"productId"),
																PreferenceUtil
																		.getString(
																				PaySelectOtherMehodActivity.this,
																				"productPrice"),
																PreferenceUtil
																		.getString(
																				PaySelectOtherMehodActivity.this,
																				"sdkCpOrderId"),
																0,
																PreferenceUtil
																		.getString(
																				PaySelectOtherMehodActivity.this,
																				"otherCurrency"),
																0f);
											}
										} else {
											// 如果结果等于molpay
											if ("16".equals(payChannelOthersList
													.get(i).get("pay_id")
													.toString())) {
												// Without a stored product price, MolPay still needs
												// the permission check. It then goes to product
												// selection with the row's pay_id, 0 and 1, and
												// unlike the branch below it shows no loading dialog
												// first.
												if (!RuntimeAuthority
														.OnMOLPay(PaySelectOtherMehodActivity.this)) {
													// 如果用户拒绝了权限，则不允许走接口
													NoDoubleClickUtil
															.initLastClickTime();
												} else {
													// 跟着走selectProduct流程
													PopApi.sharedInstance()
															.paySelectProduct(
																	PaySelectOtherMehodActivity.this,
																	payChannelOthersList
																			.get(i)
																			.get("pay_id")
																			.toString(),
																	0,
																	1);

												}
											} else {
												// The loading dialog is shown before
												// PopApi.paySelectProduct, which leads to the
												// product grid for this pay_id.
												ProcessDialogUi.show(PaySelectOtherMehodActivity.this);
												// 跟着走selectProduct流程
												PopApi.sharedInstance()
														.paySelectProduct(
																PaySelectOtherMehodActivity.this,
																payChannelOthersList
																		.get(i)
																		.get("pay_id")
																		.toString(),
																0,
																1);
											}

										}
									}
								}

							}

						}

					});
			// 给图标赋予初值
			popSelOtherPayCountryIconImageview = (ImageView) findViewById(R.id.pop_sel_other_pay_country_icon_imageview);
			// The global ImageLoader is configured and initialized each time onCreate reaches this
			// point. It uses a LIFO task queue, MD5-named disk cache files and reduced thread
			// priority.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					this)
					.threadPriority(Thread.NORM_PRIORITY - 2)
					.denyCacheImageMultipleSizesInMemory()
					.discCacheFileNameGenerator(new Md5FileNameGenerator())
					.tasksProcessingOrder(QueueProcessingType.LIFO)
					.writeDebugLogs().build();
			ImageLoader.getInstance().init(config);
			// The stub drawable covers loading, empty URI and failure. Images are cached in memory
			// and on disk, and a corner radius of 0 leaves them square.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.stub)
					.showImageForEmptyUri(R.drawable.stub)
					.showImageOnFail(R.drawable.stub).cacheInMemory(true)
					.cacheOnDisk(true).considerExifParams(true)
					.displayer(new RoundedBitmapDisplayer(0)).build();
			// The first-display animation listener is borrowed from FacebookTabActivity.
			FacebookTabActivity.AnimateFirstDisplayListener listener = new FacebookTabActivity.AnimateFirstDisplayListener();
			// The country icon URL comes from the "payOtherCountryIcon" preference. An empty value
			// shows the stub.
			ImageLoader.getInstance().displayImage(
					PreferenceUtil.getString(this, "payOtherCountryIcon"),
					popSelOtherPayCountryIconImageview, options, listener);

			popSelOtherPayClose = (ImageButton) findViewById(R.id.pop_sel_other_pay_close);
			// Close only finishes this activity and opens no other screen.
			popSelOtherPayClose.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view) {
					NoDoubleClickUtil.initLastClickTime();
					finish();
				}
			});
		}
	}

	/**
	 * Back finishes without opening another screen, just as close does.
	 */
	public void onBackPressed() {
		NoDoubleClickUtil.initLastClickTime();
		finish();
	}

	// Hey!!!, don't delete for Google!
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The click time is reset first, so taps are accepted again whatever result arrives.
		NoDoubleClickUtil.initLastClickTime();

		Log.d("SDK",
				"GooglePayApi.getIabHelper():"
						+ GooglePayApi.isGooglePayFlag() + "payID:" + payId);
		Log.d("SDK", "PayPal.isPaypalFlag():" + PayPal.isPaypalFlag());
		// Google Play results are handled only when payId is "2" and GooglePayApi reports its
		// flag. The loading dialog is told this activity and the Google flag so it can be
		// dismissed if the user backed out.
		if ("2".equals(payId) && GooglePayApi.isGooglePayFlag()) {
			// 进入的时候就loading
			ProcessDialogUi.show(this);
			// 返回activity，并且判断进行了什么操作，如果点击的是back，要dismiss掉loading
			ProcessDialogUi.setActivity(this);
			ProcessDialogUi.setGoogleFlag(true);
			Log.d("SDK",
					"GooglePayApi.getIabHelper():" + GooglePayApi.getIabHelper());
			// A null helper returns here, which also skips the PayPal and PaymentWall forwarding
			// below. Otherwise PayPal gets the result when its flag is set, and PaymentWall always
			// gets it.
			if (GooglePayApi.getIabHelper() == null)
				return;

			// Pass on the activity result to the helper for handling
			if (GooglePayApi.handleActivityResult(requestCode, resultCode, data)) {
				// super.onActivityResult is called only when the Google helper reports that it
				// handled the result.
				super.onActivityResult(requestCode, resultCode, data);

			}
		}
		// 这里是paypal和payment wall的跳转
		if (PayPal.isPaypalFlag()) {
			// PaypalApi的回调
			PayPal.onActivityResult(requestCode, resultCode, data);
		}
		// payment wall的回调
		PaymentWall.onActivityResult(PaySelectOtherMehodActivity.this,
				requestCode, resultCode, data);

	}

	/**
	 * Coming back to this screen with a product price stored means a payment flow was already
	 * started from it, so the activity closes instead of showing the list again.
	 */
	protected void onRestart() {
		super.onRestart();
		Log.d("SDK", "PaySelectProductActivity-onResume:");
		if (!"".equals(PreferenceUtil.getString(this, "productPrice"))) {
			NoDoubleClickUtil.initLastClickTime();
			finish();
		}
	}

	/**
	 * PayPal.destroy runs only when both a product price is stored and the chosen pay_id is "2".
	 */
	protected void onDestroy() {
		super.onDestroy();
		if (!"".equals(PreferenceUtil.getString(this, "productPrice"))) {
			NoDoubleClickUtil.initLastClickTime();
			if (("2".equals(payId))) {
				PayPal.destroy();
			} 
		}
	}

}

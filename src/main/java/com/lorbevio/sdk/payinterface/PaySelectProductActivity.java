/*
 * Shows a grid of products parsed from the "paySelectProduct" preference, for the channel named by
 * the "payId" intent extra, and starts payment for the tapped product. The tapped row's "price",
 * "descrition" and "productId" go to PayPal for "2" or MolPay for "16", "9" does nothing, and any
 * other id becomes a PopApi order. Close and back both reopen PaySelectOtherMehodActivity. payId
 * also decides how onActivityResult, onRestart and onDestroy behave.
 */
package com.lorbevio.sdk.payinterface;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.google.GooglePayApi;
import com.lorbevio.sdk.molpay.MolPay;
import com.lorbevio.sdk.paymentwall.PaymentWall;
import com.lorbevio.sdk.paypal.PayPal;
import com.lorbevio.sdk.ui.ProcessDialogUi;
import com.lorbevio.sdk.ui.UiUtil;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.NoDoubleClickUtil;
import com.lorbevio.sdk.util.PreferenceUtil;
import com.lorbevio.sdk.util.StringUtil;

import java.util.List;
import java.util.Map;

public class PaySelectProductActivity extends Activity {

    private ImageButton popSelProductPayClose;
	/**
	 * Read from the intent only when the product list is non-empty. When it stays null, onRestart
	 * finishes and onDestroy skips PayPal.
	 */
	private String payId;

	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	// A "fail" or empty product string shows a network-error toast and finishes before any
    	// layout is set.
    	final String paySelectProduct = PreferenceUtil.getString(this, "paySelectProduct");
        Log.d("SDK","PaySelectProductActivityxxxxxxxxxxxxxxxx-json:"+paySelectProduct);
        NoDoubleClickUtil.initLastClickTime();
        if("fail".equals(paySelectProduct) || "".equals(paySelectProduct)){
        	//这里做出弹出提示
        	NoDoubleClickUtil.initLastClickTime();
        	UiUtil.showToast(this, FontAndLangSetUtil.errorNetWork(5, true));
        	finish();
        } else { 
        	// 准备数据，把它放在GridView中
    		final List<Map<String, Object>> paySelectProductList = StringUtil.stringToMap(paySelectProduct);
    		// The layout is set even for an empty product list, so the close button below exists.
    		setContentView(R.layout.pop_sel_product_pay);
    		// An empty list leaves the grid without an adapter or click listener, so only the
    		// close button works.
    		if(paySelectProductList.size()>0){
    			// 构造GridView的adapter
        		Log.d("SDK","PaySelectProductActivityxxxxxxxxxxxxxxxx-json2:"+paySelectProductList);
        		PaySelectProductAdapter paySelectProductAdapter = new PaySelectProductAdapter(this,paySelectProductList);
        		GridView gview = (GridView) findViewById(R.id.pop_sel_product_pay_listView);
        		// The starting intent must carry extras with "payId", read just below. getExtras()
        		// returns null without extras, and the call on it would then throw.
        		gview.setAdapter(paySelectProductAdapter);
        		//找到是哪种pmid
        		payId = getIntent().getExtras().getString("payId");
               	gview.setOnItemClickListener(new AdapterView.OnItemClickListener(){  
               							//show the item which you click
                                        @Override  
                                        public void onItemClick(AdapterView<?> parent, View itemView, int position,  
                                                long id) {  
                                        	Log.d("SDK","showFAQ-string:"+ position);
                                        	if(paySelectProductList!= null && paySelectProductList.size() > 0){
                                                //paypal的支付id为2
                                        		for (int i=0;i<paySelectProductList.size();i++) {
                                        			if(i == position){
                                        				// After this guard, PayPal and MolPay get the
                                        				// currency fixed as "USD". MolPay also gets the
                                        				// row's "currency" and its "money" parsed as a
                                        				// float, which throws if that value is not numeric.
                                        				if(NoDoubleClickUtil.isDoubleClick()){
                                        					return;
                                        				}
                                                         // 如果结果等于Paypal，这里直接出对应的paypal API
                                        				if(("2".equals(payId))){
                                        					// 走到paypal接口 
                                        					PayPal.onBuySDKPressed(PaySelectProductActivity.this, PreferenceUtil.getString(PaySelectProductActivity.this, "sdkCpOrderId"), paySelectProductList.get(i).get("price").toString(), "USD", paySelectProductList.get(i).get("descrition").toString(), paySelectProductList.get(i).get("productId").toString());
                                        				}
                                         				// 如果是支付宝手机支付，不处理 
                                        				else if(("9".equals(payId))){
                                        					// Pay id "9" ends the click here without any payment
                                        					// call.
                                        					return;
                                        				}
                                         				// 如果结果等于molpay，这直接出molpay对应的API 
                                        				else if(("16".equals(payId))){
                                        					// 走到molpay接口 
                                        					MolPay.onSDKBuyPressed(PaySelectProductActivity.this, PreferenceUtil.getString(PaySelectProductActivity.this, "sdkCpOrderId"), paySelectProductList.get(i).get("price").toString(), "USD", paySelectProductList.get(i).get("descrition").toString(), paySelectProductList.get(i).get("productId").toString(),paySelectProductList.get(i).get("currency").toString(), Float.parseFloat(paySelectProductList.get(i).get("money").toString()));
                                        				} else {
                                        					// The description is stored as "poppayssion" first.
                                        					// The order then starts with
                                        					// Integer.parseInt(payId), so a non-numeric payId
                                        					// throws, and it passes an empty other-currency, 0
                                        					// and 0f.
                                        					PreferenceUtil.pubString(PaySelectProductActivity.this, "poppayssion", paySelectProductList.get(i).get("descrition").toString());
                                        					//走其他的
                                        					PopApi.sharedInstance().initSDKPayOrder(PaySelectProductActivity.this, Integer.parseInt(payId), paySelectProductList.get(i).get("productId").toString(), paySelectProductList.get(i).get("price").toString(), PreferenceUtil.getString(PaySelectProductActivity.this, "sdkCpOrderId"), 0,"",0f);

                                        				}
                                         				
                                        			}
                                        		}
                                            }
                                        }  
               	});
    		}
            // 关闭监听
        	popSelProductPayClose = (ImageButton)findViewById(R.id.pop_sel_product_pay_close);
        	// Close starts the channel list and finishes this screen, so the list re-reads
        	// "payOtherChannel" in its own onCreate.
        	popSelProductPayClose.setOnClickListener(new View.OnClickListener(){
        		public void onClick(View view){
                	NoDoubleClickUtil.initLastClickTime();
                	Intent intent = new Intent(PaySelectProductActivity.this,PaySelectOtherMehodActivity.class);
            		PaySelectProductActivity.this.startActivity(intent);
            		finish();

        		}
        	});
        }
    }
	// Hey!!!, don't delete for Google!
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The click time is reset first, so taps are accepted again after any result.
		NoDoubleClickUtil.initLastClickTime();
		
		Log.d("SDK","GooglePayApi.getIabHelper():"+GooglePayApi.isGooglePayFlag()+"payID:"+payId);
		Log.d("SDK","PayPal.isPaypalFlag():"+PayPal.isPaypalFlag());
		//这里是Google专属的功能
		if ("2".equals(payId) && GooglePayApi.isGooglePayFlag()) {
			// 进入的时候就loading
			ProcessDialogUi.show(this);
			// 返回activity，并且判断进行了什么操作，如果点击的是back，要dismiss掉loading
			ProcessDialogUi.setActivity(this);
			// A null IAB helper returns here, which also skips the PayPal and PaymentWall
			// forwarding below. super.onActivityResult is called only when the helper handled the
			// result.
			ProcessDialogUi.setGoogleFlag(true);
			Log.d("SDK","GooglePayApi.getIabHelper():"+GooglePayApi.getIabHelper());
			if(GooglePayApi.getIabHelper() == null) return;
			
			// Pass on the activity result to the helper for handling
			if (GooglePayApi.handleActivityResult(requestCode, resultCode, data)) {
		        super.onActivityResult(requestCode, resultCode, data);
		        
			}
		}
		//这里是paypal和payment wall的跳转
		if(PayPal.isPaypalFlag()){
			//PaypalApi的回调
	        PayPal.onActivityResult(requestCode, resultCode, data);
		}
		//payment wall的回调
        PaymentWall.onActivityResult(PaySelectProductActivity.this, requestCode,resultCode,data);

	}

	/**
	 * Only pay ids "2", "9" and "16" keep this screen when it restarts. Any other id, including a
	 * null payId, finishes it.
	 */
	protected void onRestart(){
		super.onRestart();
                Log.d("SDK","PaySelectProductActivity-onResume:");
				NoDoubleClickUtil.initLastClickTime();
                if(!"2".equals(payId) && !"9".equals(payId) && !"16".equals(payId)){
                	  finish();
                }
				
	}
	//点击返回键的时候
	public void onBackPressed() {
		// Back does the same as the close button: it reopens the channel list and finishes this
		// screen.
		Log.d("SDK","onBackPressed");
		    NoDoubleClickUtil.initLastClickTime();
            Intent intent = new Intent(PaySelectProductActivity.this,PaySelectOtherMehodActivity.class);
            startActivity(intent);
            finish();
	}
	
	/**
	 * PayPal.destroy depends only on payId being "2". The channel list also requires a stored
	 * product price.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(("2".equals(payId))){
			PayPal.destroy();
		} 
		
	}

}

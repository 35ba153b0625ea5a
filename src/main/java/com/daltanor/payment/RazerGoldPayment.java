/*
 * Validates a payment or status-query request held in a Bundle, then starts a PaymentTask or
 * PaymentQueryTask with it. The constructor initializes the shared helpers and builds one
 * PaymentData from the merchant id and key. Every later call reuses that PaymentData after setting
 * the current reference id on it. Both pay and paymentQuery first run commonCheck, which registers
 * the caller's listener in the shared ListenerHolder and asks PaymentData to prepare. The checks
 * in this class report bad input by throwing Exception, not through the listener.
 */
package com.daltanor.payment;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.network.NetworkManager;
import com.daltanor.payment.model.PaymentData;
import com.daltanor.payment.core.ListenerHolder;
import com.daltanor.payment.core.PaymentQueryTask;
import com.daltanor.payment.core.PaymentTask;
import com.daltanor.payment.core.PaymentConfig;
import com.daltanor.payment.util.SdkBootstrap;
import com.daltanor.payment.util.DeviceHelper;

public class RazerGoldPayment {
	private PaymentData basePayData;
	/**
	 * One holder is reused across calls, and commonCheck replaces its listener each time, so tasks
	 * get whichever listener was registered most recently.
	 */
	private ListenerHolder mSelfListener = new ListenerHolder();

	public RazerGoldPayment(Context ctx, String Key, String iMerchantId) {
		SdkBootstrap.init(ctx);
		NetworkManager.getInstance(ctx);
		DeviceHelper.init(ctx);
		// Note the argument order: the merchant id comes first here, the reverse of the
		// constructor's parameters.
		basePayData = new PaymentData(iMerchantId, Key);
	}

	public void pay(Context ctx, Bundle payTrans, PaymentListener paymentListener) throws Exception {
		String transactionReferenceId = payTrans.getString(RazerGoldConst.B_Key_ReferenceId);
		// commonCheck throws on bad input; if prepare returns false, the call ends without
		// starting any task.
		if (commonCheck(ctx, paymentListener, transactionReferenceId)) {
			// Customer id and currency are checked before the channel dispatch, so they apply to
			// every channel and also to requests that carry no channel id.
			if (!checkCustomID2(payTrans)) {
				return;
			}
			if (!checkCurrencyCode2(payTrans))
				return;
			screenOrientationFix(ctx);// Fix screen oriention
			basePayData.setReferenceId(transactionReferenceId);
			// A channel is dispatched only when the key is present; a present key whose value
			// matches no listed channel reaches default and throws.
			if (payTrans.containsKey(RazerGoldConst.B_Key_ChannelId)) {
				int channelId = payTrans.getInt(RazerGoldConst.B_Key_ChannelId, 0);
				switch (channelId) {
				case RazerGoldConst.Channel_Pin:
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;
				case RazerGoldConst.Channel_MOLPay:
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;
				case RazerGoldConst.Channel_Wallet:
					// Only the Wallet channel requires a positive amount.
					if (!checkAmount(payTrans))
						return;
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;
				case RazerGoldConst.Channel_EasyTopUp:
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;
				case RazerGoldConst.Channel_Paypay:
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;
				case RazerGoldConst.Channel_Maybank2u:
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;
				case RazerGoldConst.Channel_FPX:
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;
				case RazerGoldConst.Channel_Easy2Pay:
					// Easy2Pay is the only channel that needs a SIM in the ready state.
					if (!checkSIMCard(ctx)) {
						return;
					}
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;
				case RazerGoldConst.Channel_PaymentWall:
					new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
					break;

				default:
					throw new Exception("Invalid channelId.");
				}
				// Returning here keeps the fallback task below from starting a second task.
				return;
			}
			new PaymentTask(ctx, basePayData, payTrans, mSelfListener);
		}
	}

	/**
	 * Only SIM_STATE_READY passes; any other state, such as absent or locked, throws.
	 */
	private boolean checkSIMCard(Context ctx) throws Exception {
		TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		boolean hasSIM = (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
		if (!hasSIM) {
			throw new Exception("No SIM Card available. User not allowed to proceed.");
		}
		return true;
	}

	/**
	 * Runs only the common checks, with no customer, currency or amount validation, and passes
	 * noAckHold unchanged to PaymentQueryTask.
	 */
	public void paymentQuery(Context ctx, Bundle payTrans, PaymentListener paymentListener, boolean noAckHold)
			throws Exception {
		String referenceId = payTrans.getString(RazerGoldConst.B_Key_ReferenceId);
		if (commonCheck(ctx, paymentListener, referenceId)) {
			screenOrientationFix(ctx);
			basePayData.setReferenceId(referenceId);
			new PaymentQueryTask(ctx, basePayData, payTrans, mSelfListener, noAckHold);
		}
	}

	/**
	 * Static, so the mode is set in PaymentConfig for every instance, not just this one.
	 */
	public static void setTestMode(boolean mode) {
		PaymentConfig.setTestMode(mode);
	}

	/**
	 * The listener is stored before the context and reference id are checked, so it stays
	 * registered even when a later check throws. A reference id of 50 characters passes; one of 51
	 * throws.
	 */
	private boolean commonCheck(Context ctx, PaymentListener payListener, String referenceId) throws Exception {
		if (payListener == null) {
			throw new Exception("The paymentListener is null.");
		}
		mSelfListener.set(ctx, payListener);

		if (ctx == null) {
			throw new Exception("The context is null.");
		}
		if (TextUtils.isEmpty(referenceId)) {
			throw new Exception("The referenceId is required.");
		}
		if (referenceId.length() > 50) {
			throw new Exception("Invalid  Reference Id.");
		}
		return basePayData.prepare(mSelfListener);
	}

	private void screenOrientationFix(Context ctx) {
	}

	/**
	 * Customer id must be non-empty and at most 50 characters, and is then handed to
	 * PaymentConfig.validateCustomerId for its own checks.
	 */
	private boolean checkCustomID2(Bundle payTrans) throws Exception {
		String customerID = payTrans.getString(RazerGoldConst.B_Key_CustomerId);
		if (TextUtils.isEmpty(customerID)) {
			throw new Exception("The customerId is required!");
		}
		if (!TextUtils.isEmpty(customerID) && customerID.length() > 50) {
			throw new Exception("The customerId's length is exceeds the maximum length(50)!");
		}
		PaymentConfig.validateCustomerId(customerID);
		return true;
	}

	/**
	 * Currency may be omitted except on Wallet, MOLPay and Paypay; a missing channel id reads as
	 * 0. If present it must be exactly three characters, e.g. "MYR" passes and "RM" throws.
	 */
	private boolean checkCurrencyCode2(Bundle payTrans) throws Exception {
		String currencyCode = payTrans.getString(RazerGoldConst.B_Key_CurrencyCode);
		int chanId = payTrans.getInt(RazerGoldConst.B_Key_ChannelId, 0);
		if (TextUtils.isEmpty(currencyCode)) {
			if (chanId == RazerGoldConst.Channel_Wallet || chanId == RazerGoldConst.Channel_MOLPay
					|| chanId == RazerGoldConst.Channel_Paypay) {
				throw new Exception("Invalid CurrencyCode");
			}
		} else {
			if (currencyCode.length() != 3) {
				throw new Exception("Invalid CurrencyCode");
			}
		}
		return true;
	}

	/**
	 * Check the amount
	 */
	private boolean checkAmount(Bundle payTrans) throws Exception {
		// getLong returns 0 when the key is missing, so an absent amount is rejected the same way
		// as zero.
		long amount = payTrans.getLong(RazerGoldConst.B_Key_Amount);
		if (amount <= 0) {
			throw new Exception("Invalid amount.");
		}
		return true;
	}

}

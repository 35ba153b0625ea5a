/*
 * Single-method callback that receives an integer result code and a Bundle of data.
 */
package com.daltanor.payment;

import android.os.Bundle;

public interface PaymentListener {
	public void onBack(int code, Bundle data);
}

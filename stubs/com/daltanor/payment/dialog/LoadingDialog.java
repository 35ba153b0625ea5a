// Stand-in for the Razer Gold SDK's loading dialog (com.daltanor.payment.dialog.LoadingDialog): a plain
// Dialog with a spinner and a line of text, shown by com.android.network.PageLoadThread while it loads.
package com.daltanor.payment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daltanor.payment.callback.PageLoadListener;

public class LoadingDialog extends Dialog {
	private TextView loadingText;

	public LoadingDialog(Context context, PageLoadListener listener) {
		super(context);
	}

	public void initView() {
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(30, 30, 30, 30);
		layout.addView(new ProgressBar(getContext()));
		loadingText = new TextView(getContext());
		loadingText.setText("Loading...");
		loadingText.setPadding(20, 0, 0, 0);
		layout.addView(loadingText);
		setContentView(layout);
	}

	public void setLoadingText(String text) {
		if (loadingText != null) {
			loadingText.setText(text);
		}
	}
}

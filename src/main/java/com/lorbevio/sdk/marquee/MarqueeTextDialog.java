package com.lorbevio.sdk.marquee;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lorbevio.sdk.util.DensityUtil;
import com.lorbevio.sdk.util.StringUtil;

/**
 * One-line banner at the top of the screen: the text runs once from the right edge out at the
 * left, at speed pixels per second, then the dialog dismisses itself.
 */
public class MarqueeTextDialog extends Dialog {
	private TextView textView;
	private int speed;

	public MarqueeTextDialog(Context context) {
		// LocalPushReceiver passes its receiver context; a dialog needs an Activity.
		super(context instanceof Activity ? context : StringUtil.getCurrentActivity());
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/**
	 * init must run before show, since onStart reads textView and speed.
	 */
	public void init(int speed, String content, String textcolor) {
		Log.d("SDK", "MarqueeTextDialog-speed:" + speed + "---content:" + content);
		this.speed = speed;
		textView = new TextView(getContext());
		textView.setSingleLine(true);
		textView.setText(content);
		// textcolor must parse, e.g. "#FFFFFF"; Color.parseColor throws IllegalArgumentException
		// otherwise.
		textView.setTextColor(Color.parseColor(textcolor));
		int pad = DensityUtil.dip2px(getContext(), 4);
		textView.setPadding(0, pad, 0, pad);
		FrameLayout layout = new FrameLayout(getContext());
		// As wide as the whole text; the window clips it.
		layout.addView(textView, new FrameLayout.LayoutParams((int) textView.getPaint().measureText(content) + 1, FrameLayout.LayoutParams.WRAP_CONTENT));
		setContentView(layout);

		Window window = getWindow();
		// A translucent black band behind the text; dimming of the game behind is turned off.
		window.setBackgroundDrawable(new ColorDrawable(0x66000000));
		window.setGravity(Gravity.TOP);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Touches outside the banner reach the game.
		window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	}

	@Override
	protected void onStart() {
		super.onStart();
		float from = getContext().getResources().getDisplayMetrics().widthPixels;
		// The end point puts the text's right edge past the left side of the screen.
		float to = -textView.getLayoutParams().width;
		// Placed off the right edge before the first frame draws.
		textView.setTranslationX(from);
		ValueAnimator animator = ValueAnimator.ofFloat(from, to);
		animator.setInterpolator(new LinearInterpolator());
		// The whole path at speed px/s: a 1080 px screen and 400 px text at speed 200 take 1480 *
		// 1000 / 200 = 7400 ms. speed must be positive.
		animator.setDuration((long) ((from - to) * 1000 / speed));
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				textView.setTranslationX((Float) animation.getAnimatedValue());
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				dismiss();
			}
		});
		animator.start();
	}
}

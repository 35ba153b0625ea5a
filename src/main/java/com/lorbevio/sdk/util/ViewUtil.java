package com.lorbevio.sdk.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import com.lorbevio.sdk.ui.UiUtil;

public class ViewUtil {

	/** Opens the url in an external browser; toasts when no app can open it. */
	public static void OpenUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// From a non-Activity context, startActivity requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Log.d("SDK", "OpenUrl-e:" + e.getMessage());
			UiUtil.showToast(context, FontAndLangSetUtil.errorNetWork(6, true));
		}
	}

	/** Mirrored copy of the bitmap: flag 0 flips it horizontally, 1 vertically. */
	public static Bitmap reverseBitmap(Bitmap bmp, int flag) {
		Matrix matrix = new Matrix();
		// Any other flag leaves the matrix as identity, so there is no flip.
		if (flag == 0) {
			matrix.postScale(-1, 1);
		} else if (flag == 1) {
			matrix.postScale(1, -1);
		}
		// A flip by -1 keeps the width and height of the source.
		return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
	}

	/** The close control of the SDK's code-built screens: an "x" that finishes the activity. */
	public static ImageButton closeButton(final Activity act) {
		ImageButton close = new ImageButton(act);
		close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// Transparent background: only the icon is visible.
		close.setBackgroundColor(0);
		close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		return close;
	}
}

/*
 * Shows a full-screen message with a close button and a continue button. Continue opens the system
 * app-details settings for the package stored under "fbapp_pack". Each time the activity comes
 * back to the foreground, on API 23 and above, it checks READ_PHONE_STATE. If granted it closes
 * itself; if not it rewrites the message to ask for that permission.
 */
package com.lorbevio.sdk;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lorbevio.sdk.util.PreferenceUtil;

public class PopAuthorizedPortraitActivity  extends Activity{
	private EditText authorizedPortraitTextview1;
	private ImageButton authorizedPortraitClose;
	private Button authorizedPortraitContinue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		setContentView(R.layout.pop_authorized_dialog_portrait);
		
		authorizedPortraitTextview1 = (EditText)findViewById(R.id.authorized_portrait_textview1);
		// The message is read from the "authorizedPortraitTextview1" preference; the EditText only
		// displays it, so its cursor is hidden.
		authorizedPortraitTextview1.setText(PreferenceUtil.getString(this, "authorizedPortraitTextview1"));
        authorizedPortraitTextview1.setCursorVisible(false);
        authorizedPortraitClose = (ImageButton)findViewById(R.id.authorized_portrait_close);
        authorizedPortraitClose.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
        authorizedPortraitContinue = (Button)findViewById(R.id.authorized_portrait_continue);
        authorizedPortraitContinue.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		        // Uri.fromParts builds the "package:" URI that the app-details settings action
		        // expects. The activity stays open, so returning from settings triggers the
		        // permission check again.
		        intent.setData(Uri.fromParts ("package", PreferenceUtil.getString(PopAuthorizedPortraitActivity.this, "fbapp_pack"), null));
				startActivity(intent);
			}
		});
	}     
	     
	@Override
	protected void onRestart() {
		Log.d("SDK", " PopAuthorizedActivity-onRestart:");
		super.onRestart();
		// Coming back from settings runs onRestart and then onResume, so onback runs twice in a
		// row.
		onback();
	}
	@Override
	protected void onResume() {
		super.onResume();
		Log.d("SDK", " PopAuthorizedActivity-onResume:");
		onback();
	}
	private void onback() {
		// Below API 23 this does nothing, so the activity stays until closed.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {  
			 int hasReadPhoneStatePermission = this.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);  
			 boolean phoneStateIsGranted = hasReadPhoneStatePermission==PackageManager.PERMISSION_GRANTED;
			 // This looks the view up again, though onCreate already stored the same id in this
			 // field.
			 authorizedPortraitTextview1 = (EditText)findViewById(R.id.authorized_portrait_textview1);
			 if (!phoneStateIsGranted) {
				 Log.d("SDK", " PopAuthorizedActivity-back:1");
				 // The message is rebuilt with the "gameCurrencyName" preference while the
				 // permission is still missing.
				 authorizedPortraitTextview1.setText("Allow " + PreferenceUtil.getString(this, "gameCurrencyName") + " to make and manage phone calls to continue.");
			 }else if(phoneStateIsGranted){
				 finish();
			 }
		}
	 }
    @Override
	public void onBackPressed() {
		finish();
	}
}

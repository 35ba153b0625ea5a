/*
 * Shows the Facebook invite reward screen and turns a completed invite into a reward report.
 * onCreate picks a portrait or landscape layout from the stored "gamesensor" value, shows only the
 * invite/share panel, loads a logo and wires the button to fbInvite, which opens the Facebook app
 * invite dialog with a stored link and preview image. Activity results go through onActivityResult
 * into the shared callbackManager, which reaches the callback registered on appInviteDialog. The
 * "facebookInviteSocailGet" preference marks the reward as already taken: it blocks the click and
 * makes onCreate show the claimed button state.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

public class FacebookInviteActivity extends Activity{
	/**
	 * Static, so it is created once when the class loads and is shared by every instance of this
	 * activity.
	 */
	private static CallbackManager callbackManager=CallbackManager.Factory.create();
	/**
	 * Set only in memory when an invite completes, and read by other code through the static
	 * accessors below; nothing here writes it to preferences, so it resets when the process ends.
	 */
	private static boolean RewardToReceiveSuccessFlag=false;
	private ImageView inviteLayoutImageview;
	private Button facebookInviteButton=null;
	private LinearLayout facebookLikeLinearLayout,facebookInviteShareLinearLayout;
	private AppInviteDialog appInviteDialog;
	
	@SuppressWarnings("static-access")
	public static void setRewardToReceiveSuccessFlag(boolean rewardToReceiveSuccessFlag) {
		RewardToReceiveSuccessFlag = rewardToReceiveSuccessFlag;
	}

	public static boolean isRewardToReceiveSuccessFlag() {
		return RewardToReceiveSuccessFlag;
	}
	
	/**
	 * Reuses the display listener defined in FacebookTabActivity, so logos animate the same way on
	 * every tab.
	 */
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	private DisplayImageOptions options;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("SDK", "FacebookInviteActivity");
		super.onCreate(savedInstanceState);
		// A stored value of 1 selects the portrait layout, and any other value selects the
		// landscape one. Both layouts must contain every view id looked up below.
		if(PreferenceUtil.getInt(FacebookInviteActivity.this,
				"gamesensor")==1){
			setContentView(R.layout.pop_fblike_dialog_portrait);
		}else{
			setContentView(R.layout.pop_fblike_dialog);
		}
		inviteLayoutImageview=(ImageView) findViewById(R.id.like_share_invite_layout_imageview);
		facebookInviteButton=(Button) findViewById(R.id.facebook_invite_share_button);
		facebookLikeLinearLayout=(LinearLayout) findViewById(R.id.facebook_like_linearLayout);
		facebookInviteShareLinearLayout=(LinearLayout) findViewById(R.id.facebook_invite_share_linearLayout);
		// The like, share and invite screens share one layout, so this screen hides the like panel
		// and shows the invite/share panel.
		facebookLikeLinearLayout.setVisibility(LinearLayout.GONE);
		facebookInviteShareLinearLayout.setVisibility(LinearLayout.VISIBLE);
		// The stub drawable is shown while loading, for an empty URI and on failure. A corner
		// radius of 0 leaves the corners square.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.stub)
			.showImageForEmptyUri(R.drawable.stub)
			.showImageOnFail(R.drawable.stub).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();
		ImageLoader.getInstance().displayImage(
			PreferenceUtil.getString(FacebookInviteActivity.this, "fbRelativeInvitelogo"),
			inviteLayoutImageview, options, animateFirstListener);
		// false gives the unclaimed state; the same index 3 is passed every time this button is
		// restyled.
		FontAndLangSetUtil.faceookLanguage(facebookInviteButton, false, 3);
		facebookInviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Once the reward preference is true, clicks do nothing.
				if(PreferenceUtil.getBoolean(FacebookInviteActivity.this,"facebookInviteSocailGet")==false){
					if(FacebookInviteActivity.this!=null){
						fbInvite(PreferenceUtil.getString(FacebookInviteActivity.this, "fbRelativeInviteurl"),
								PreferenceUtil.getString(FacebookInviteActivity.this, "fbRelativeInviteimage"));
					}	
				}
			}
		});
		appInviteDialog = new AppInviteDialog(FacebookInviteActivity.this);
		appInviteDialog.registerCallback(callbackManager, 
		new FacebookCallback<AppInviteDialog.Result>() {
			public void onSuccess(AppInviteDialog.Result result) {
				Log.d("SDK", "facebookInvite-onSuccess-result:" + result.getData());
				if(result.getData() != null && !"".equals(result.getData())){
					// The callback's Bundle must hold "didComplete"; its string form is parsed as
					// a count below.
					String didCompleteNumber = result.getData().get("didComplete").toString();
					Log.d("SDK", "facebookInvite-onSuccess-result-didCompleteNumber:"
							+didCompleteNumber);
					// For example, "2" passes and reports once, while "0" reports nothing and
					// leaves the button unclaimed.
					if(Integer.parseInt(didCompleteNumber)>=1){
						// "1" is the invite type; the like screen sends "3" and the share screen
						// sends "2".
						PopApi.sharedInstance().facebookSocailSuccess(FacebookInviteActivity.this,
						PreferenceUtil.getString(FacebookInviteActivity.this, "userOnlineServerId"),
						"1",PreferenceUtil.getString(FacebookInviteActivity.this, "userOnlineRoleId"));
						FontAndLangSetUtil.faceookLanguage(facebookInviteButton, true, 3);
						RewardToReceiveSuccessFlag=true;
					}	
				}
			}
			// Errors and cancels are only logged, so the button stays unclaimed and the user can
			// try again.
			public void onError(FacebookException error) {
				Log.d("SDK", "facebookInvite-onError-error:"
						+error.getMessage());
			}
			public void onCancel() {
				Log.d("SDK", "facebookInvite-onCancel");
			}
		});
		Log.d("SDK", "invite-init-RewardToReceiveSuccessFlag:"
				+PreferenceUtil.getBoolean(FacebookInviteActivity.this, "facebookInviteSocailGet"));
		// Restyles the button on open when the reward was claimed in an earlier session.
		if(PreferenceUtil.getBoolean(FacebookInviteActivity.this, "facebookInviteSocailGet")==true){
			FontAndLangSetUtil.faceookLanguage(facebookInviteButton, true, 3);
		}
	}
	
	private void fbInvite(String appLinkUrl, String previewImageUrl) {
		Log.d("SDK", "FacebookInviteActivity-fbInvite");
		// When the invite dialog cannot be shown on this device, the click does nothing and logs
		// nothing further.
		if (AppInviteDialog.canShow()) {
			Log.d("SDK", "fbInvite2");
			AppInviteContent content = 
			new AppInviteContent.Builder()
			.setApplinkUrl(appLinkUrl)
			.setPreviewImageUrl(previewImageUrl)
			.build();
			AppInviteDialog.show(this, content);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.d("SDK", "FacebookInviteActivity-onActivityResult-requestCode:"
				+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
		if(callbackManager!=null){
			// flag is true only when the manager recognized the request code as one of its own
			// dialogs.
			boolean flag=callbackManager.onActivityResult(requestCode, resultCode, data);
			Log.d("SDK", "FacebookInviteActivity-onActivityResult-flag:"
					+flag);
		}
	}
}

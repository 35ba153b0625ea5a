/*
 * Shows the Facebook like reward screen in the layout shared with the invite and share screens,
 * with only the like panel visible. When the "facebookLikeSocailGet" preference is false, a click
 * on the claim button opens the stored like URL through Facebook.openFacebook, reports type "3" to
 * the server at once without any confirmation from Facebook, and then shows the claimed button
 * state. onCreate also shows that state when the preference is already true.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.facebook.Facebook;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

public class FacebookLikeActivity extends Activity {
	private ImageView likeLayoutImageview;
	/**
	 * Static, so it holds the button of the most recently created instance.
	 */
	private static Button likeClaim=null;
	private LinearLayout facebookLikeLinearLayout,facebookInviteShareLinearLayout;
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// A value of 1 selects the portrait layout, and any other value selects landscape.
		if(PreferenceUtil.getInt(FacebookLikeActivity.this,
				"gamesensor")==1){
			setContentView(R.layout.pop_fblike_dialog_portrait);
		}else{
			setContentView(R.layout.pop_fblike_dialog);
		}
		likeLayoutImageview=(ImageView) findViewById(R.id.like_share_invite_layout_imageview);
		facebookLikeLinearLayout=(LinearLayout) findViewById(R.id.facebook_like_linearLayout);
		facebookInviteShareLinearLayout=(LinearLayout) findViewById(R.id.facebook_invite_share_linearLayout);
		// The reverse of the invite and share screens: the like panel is shown and the
		// invite/share panel is hidden.
		facebookLikeLinearLayout.setVisibility(LinearLayout.VISIBLE);
		facebookInviteShareLinearLayout.setVisibility(LinearLayout.GONE);
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.stub)
			.showImageForEmptyUri(R.drawable.stub)
			.showImageOnFail(R.drawable.stub).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();
		ImageLoader.getInstance().displayImage(
			PreferenceUtil.getString(FacebookLikeActivity.this, "fbRelativelikelogo"),
			likeLayoutImageview, options, animateFirstListener);
		// The like panel has its own claim button, separate from the one used for invite and
		// share.
		likeClaim=(Button) findViewById(R.id.like_claim);
		likeClaim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(PreferenceUtil.getBoolean(FacebookLikeActivity.this,
						"facebookLikeSocailGet")==false){
					// The report below runs right after the page opens, whatever the user does
					// there.
					Facebook.openFacebook(FacebookLikeActivity.this,
							PreferenceUtil.getString(FacebookLikeActivity.this, "fbRelativelikeurl"));
					PopApi.sharedInstance().facebookSocailSuccess(FacebookLikeActivity.this,
							PreferenceUtil.getString(FacebookLikeActivity.this, "userOnlineServerId"),
							"3",PreferenceUtil.getString(FacebookLikeActivity.this, "userOnlineRoleId"));
					// Index 1 is the like variant of the button styling; true shows the claimed
					// state.
					FontAndLangSetUtil.faceookLanguage(likeClaim, true, 1);
				}	
			}
		});
		Log.d("SDK", "like-init------RewardToReceiveSuccessFlag:"
				+ PreferenceUtil.getBoolean(FacebookLikeActivity.this, "facebookLikeSocailGet"));
		// Restores the claimed look when the reward was taken before.
		if (PreferenceUtil.getBoolean(FacebookLikeActivity.this, "facebookLikeSocailGet") == true) {
			FontAndLangSetUtil.faceookLanguage(likeClaim, true, 1);
		}
	}
}

/*
 * Shows the Facebook share reward screen and reports a successful link share. onCreate builds the
 * shared layout with the invite/share panel visible, loads a logo, styles the button from the
 * "facebookShareSocailGet" preference and registers a callback on shareDialog before any click can
 * show it. A click, when the reward is unclaimed and link content can be shown, builds a
 * ShareLinkContent from the stored URL, image, title and description. The result comes back
 * through onActivityResult into this instance's callbackManager; onSuccess reports type "2" and
 * switches the button to its claimed state.
 */
package com.lorbevio.sdk.facebook.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.lorbevio.sdk.PopApi;
import com.lorbevio.sdk.R;
import com.lorbevio.sdk.util.FontAndLangSetUtil;
import com.lorbevio.sdk.util.PreferenceUtil;

public class FacebookShareActivity extends Activity{
	/**
	 * Created per instance, unlike the static manager in the invite screen, so each share screen
	 * only gets results for its own dialog.
	 */
	private CallbackManager callbackManager=CallbackManager.Factory.create();
	private ImageView shareLayoutImageview;
	private Button facebookShareButton;
	private LinearLayout facebookLikeLinearLayout,facebookInviteShareLinearLayout;
	private ShareDialog shareDialog;
	
	private ImageLoadingListener animateFirstListener = new FacebookTabActivity.AnimateFirstDisplayListener();
	private DisplayImageOptions options;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d("SDK", "FacebookShareActivity-onCreate");
		super.onCreate(savedInstanceState);
		// A value of 1 selects the portrait layout, and any other value selects landscape.
		if(PreferenceUtil.getInt(FacebookShareActivity.this,
				"gamesensor")==1){
			setContentView(R.layout.pop_fblike_dialog_portrait);
		}else{
			setContentView(R.layout.pop_fblike_dialog);
		}
		shareLayoutImageview=(ImageView) findViewById(R.id.like_share_invite_layout_imageview);
		facebookShareButton=(Button) findViewById(R.id.facebook_invite_share_button);
		facebookLikeLinearLayout=(LinearLayout) findViewById(R.id.facebook_like_linearLayout);
		facebookInviteShareLinearLayout=(LinearLayout) findViewById(R.id.facebook_invite_share_linearLayout);
		facebookLikeLinearLayout.setVisibility(LinearLayout.GONE);
		facebookInviteShareLinearLayout.setVisibility(LinearLayout.VISIBLE);
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.stub)
			.showImageForEmptyUri(R.drawable.stub)
			.showImageOnFail(R.drawable.stub).cacheInMemory(true)
			.cacheOnDisk(true).considerExifParams(true)
			.displayer(new RoundedBitmapDisplayer(0)).build();
		ImageLoader.getInstance().displayImage(
			PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeSharelogo"),
			shareLayoutImageview, options, animateFirstListener);
		Log.d("SDK", "invite-init-RewardToReceiveSuccessFlag:"
				+PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet"));
		// Both branches set the button text, using index 2 for the share variant; true gives the
		// claimed state.
		if(PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet")==true){
			FontAndLangSetUtil.faceookLanguage(facebookShareButton, true, 2);
		}else{
			FontAndLangSetUtil.faceookLanguage(facebookShareButton, false, 2);	
		}
		// The callback must be registered before shareDialog.show is called, or the share result
		// would reach no handler.
		shareDialog = new ShareDialog(FacebookShareActivity.this);
		shareDialog.registerCallback(callbackManager, 
		new FacebookCallback<Sharer.Result>() {
			// Any success counts, whatever the post id; cancel and error only log, so the button
			// stays unclaimed.
			public void onSuccess(Sharer.Result result) {
				Log.d("SDK", "FacebookShareActivity-onSuccess-result:"+result.getPostId());
				FontAndLangSetUtil.faceookLanguage(facebookShareButton, true, 2);
				if(FacebookShareActivity.this!=null){
					PopApi.sharedInstance().facebookSocailSuccess(FacebookShareActivity.this,
							PreferenceUtil.getString(FacebookShareActivity.this, "userOnlineServerId"),
							"2",PreferenceUtil.getString(FacebookShareActivity.this, "userOnlineRoleId"));
					FontAndLangSetUtil.faceookLanguage(facebookShareButton, true, 2);
				}
			}
			@Override
			public void onCancel() {
				Log.d("SDK", "FacebookShareActivity-onCancel");
			}
			@Override
			public void onError(FacebookException error) {
				Log.d("SDK", "FacebookShareActivity-onError-error:"+error.getMessage());
			}
		});
		facebookShareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("SDK", "share------RewardToReceiveSuccessFlag:"
						+PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet"));
				// Both conditions must hold: the reward is still unclaimed and the device can show
				// link-content share dialogs.
				if(PreferenceUtil.getBoolean(FacebookShareActivity.this, "facebookShareSocailGet")==false
						&& ShareDialog.canShow(ShareLinkContent.class)){
					Log.d("SDK", "FacebookShareActivity-show:");
					String shareUrl = PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeShareurl");
					String shareenImageUrl = PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeShareimage");
					String title = PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeSharetitle");
					String content = PreferenceUtil.getString(FacebookShareActivity.this, "fbRelativeSharecontent");
					// The image and link URLs must both be non-empty, while title and description
					// may be empty. For example, a set share URL with an empty image URL shows no
					// dialog.
					if(shareenImageUrl != null && !"".equals(shareenImageUrl)&&shareUrl!=null&&!""
							.equals(shareUrl)){
						ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
							.setContentTitle(title)
							.setContentDescription(content)
							.setImageUrl(Uri.parse(shareenImageUrl))
							.setContentUrl(Uri.parse(shareUrl))
							.build();
						// Uses the instance that holds the callback registered above, so the
						// result reaches onSuccess.
						shareDialog.show(shareLinkContent);
					}
				}	
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The superclass handler runs first, then the result goes on to callbackManager.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("SDK", "FacebookShareActivity-onActivityResult-requestCode:"
				+requestCode+"----resultCode:"+resultCode+"-----data:"+data);
		if(callbackManager!=null){
			// flag is true only when the request code belonged to a dialog registered with this
			// manager.
			boolean flag=callbackManager.onActivityResult(requestCode, resultCode, data);
			Log.d("SDK", "FacebookShareActivity-onActivityResult-flag:"
					+flag);
		}
	}
}

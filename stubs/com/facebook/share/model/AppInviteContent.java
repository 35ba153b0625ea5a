// Stand-in for the Facebook SDK's AppInviteContent: the app invite an AppInviteDialog shows.
package com.facebook.share.model;

public final class AppInviteContent {
	private final String applinkUrl;

	private AppInviteContent(Builder builder) {
		applinkUrl = builder.applinkUrl;
	}

	public String getApplinkUrl() {
		return applinkUrl;
	}

	public static class Builder {
		private String applinkUrl;

		public Builder setApplinkUrl(String applinkUrl) {
			this.applinkUrl = applinkUrl;
			return this;
		}

		/**
		 * Drops the preview image URL, unlike the Facebook SDK, whose content keeps it for
		 * getPreviewImageUrl.
		 */
		public Builder setPreviewImageUrl(String previewImageUrl) {
			return this;
		}

		public AppInviteContent build() {
			return new AppInviteContent(this);
		}
	}
}

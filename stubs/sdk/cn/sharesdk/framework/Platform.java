/*
 * Stand-in for a ShareSDK platform (cn.sharesdk.framework.Platform).
 * authorize() signs in at once: the account (id and name derived from the platform name,
 * unless a test set one through ShareSDK.setUser) is stored in getDb(), isValid() turns true
 * and the listener gets onComplete(ACTION_AUTHORIZING) with the profile; with
 * ShareSDK.setSignInRefused(true) it gets onError instead. share() reports onComplete
 * (ACTION_SHARE) when there is text or an image to share, onError otherwise.
 * Callbacks run on the calling thread.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

import android.content.Context;

public abstract class Platform {

	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_TEXT = 1;

	private final String name;
	private final PlatformDb db;
	private PlatformActionListener listener;

	protected Platform(Context context, String name) {
		this.name = name;
		this.db = new PlatformDb(context, name);
	}

	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.getUserId() != null;
	}

	public void removeAccount() {
		db.removeAccount();
	}

	/** Accepted; there is no client app to hand sign-in to. */
	public void SSOSetting(boolean disableSSO) {
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void authorize() {
		if (ShareSDK.signInRefused) {
			if (listener != null) {
				listener.onError(this, ACTION_AUTHORIZING, new Throwable(name + " sign-in refused"));
			}
			return;
		}
		String id = ShareSDK.userId != null ? ShareSDK.userId
				: String.valueOf(Math.abs((long) name.hashCode()));
		String nick = ShareSDK.userId != null ? ShareSDK.userName : name + "_" + id;
		db.put("userID", id);
		db.put("nickname", nick);
		db.put("screen_name", nick);
		HashMap<String, Object> res = new HashMap<String, Object>();
		res.put("id", id);
		res.put("name", nick);
		res.put("screen_name", nick);
		if (listener != null) {
			listener.onComplete(this, ACTION_AUTHORIZING, res);
		}
	}

	public void share(ShareParams params) {
		if (listener == null) {
			return;
		}
		if (params == null || (isEmpty(params.getText()) && isEmpty(params.getImageUrl()))) {
			listener.onError(this, ACTION_SHARE, new Throwable("nothing to share"));
		} else {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** What to share: title, text, image, and the kind of share. */
	public static class ShareParams {

		private String title;
		private String text;
		private String imageUrl;
		private int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public String getImageUrl() {
			return imageUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}
	}
}

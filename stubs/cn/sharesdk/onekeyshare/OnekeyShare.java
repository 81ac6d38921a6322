/*
 * Stand-in for the ShareSDK one-key share screen, which can't be had here: show() logs what would be
 * shared, under the tag "OnekeyShare".
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.util.Log;

public class OnekeyShare {

	private String text;
	private String title;
	private String url;
	private String imagePath;
	private String imageUrl;

	public void disableSSOWhenAuthorize() {
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void show(Context context) {
		// disableSSOWhenAuthorize is ignored.
		Log.i("OnekeyShare", "title=" + title + " text=" + text + " url=" + url + " imagePath=" + imagePath
				+ " imageUrl=" + imageUrl);
	}
}

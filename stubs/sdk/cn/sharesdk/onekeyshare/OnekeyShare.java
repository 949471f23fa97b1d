/*
 * Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare (not served here).
 * It keeps what the app fills in; show() shows nothing, as no share platform is reachable.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;

public class OnekeyShare {

	String platform;
	String title;
	String titleUrl;
	String text;
	String imageUrl;
	String imagePath;
	String site;
	String siteUrl;
	String url;

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setSite(String site) {
		this.site = site;
	}

	public void setSiteUrl(String siteUrl) {
		this.siteUrl = siteUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void show(Context context) {
	}
}

/*
 * Read-only Gson record for a notification: an image string plus English and Arabic titles and
 * subtitles, each from the key in its annotation.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

public class MyNotification {

	/**
	 * Primitive int, so a reply without "n_id" leaves 0 rather than null.
	 */
	@SerializedName("n_id")
	private int nId;

	@SerializedName("image")
	private String image;

	@SerializedName("title")
	private String title;

	@SerializedName("title_ar")
	private String title_ar;

	@SerializedName("subtitle")
	private String subtitle;

	@SerializedName("subtitle_ar")
	private String subtitle_ar;

	public int getnId() {
		return nId;
	}

	public String getImage() {
		return image;
	}

	public String getTitle() {
		return title;
	}

	public String getTitle_ar() {
		return title_ar;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getSubtitle_ar() {
		return subtitle_ar;
	}
}

/*
 * Read-only Gson record for a category: JSON "name" and "name_ar" land in catName and catNameAr,
 * and "image" is kept as the string sent. Serializable, so it can be written whole.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Category implements Serializable {

	@SerializedName("id")
	private Integer id;

	@SerializedName("name")
	private String catName;

	@SerializedName("name_ar")
	private String catNameAr;

	@SerializedName("image")
	private String image;

	public Integer getId() {
		return id;
	}

	public String getCatName() {
		return catName;
	}

	public String getCatNameAr() {
		return catNameAr;
	}

	public String getImage() {
		return image;
	}
}

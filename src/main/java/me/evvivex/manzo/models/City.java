/*
 * Gson record for a city's English and Arabic names from "name" and "name_ar"; setters let code
 * build one without JSON.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

public class City {

	@SerializedName("name")
	private String name;

	@SerializedName("name_ar")
	private String nameAr;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNameAr() {
		return nameAr;
	}

	public void setNameAr(String nameAr) {
		this.nameAr = nameAr;
	}
}

/*
 * Gson record for a region: its id and its English and Arabic names, read from "r_id", "r_name"
 * and "r_name_ar".
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

public class Region {

	@SerializedName("r_id")
	private Integer r_id;

	@SerializedName("r_name")
	private String r_name;

	@SerializedName("r_name_ar")
	private String r_name_ar;

	public Integer getR_id() {
		return r_id;
	}

	/**
	 * Takes an int, so getR_id is null only when no id was set or the reply gave none.
	 */
	public void setR_id(int r_id) {
		this.r_id = r_id;
	}

	public String getR_name() {
		return r_name;
	}

	public void setR_name(String r_name) {
		this.r_name = r_name;
	}

	public String getR_name_ar() {
		return r_name_ar;
	}

	public void setR_name_ar(String r_name_ar) {
		this.r_name_ar = r_name_ar;
	}
}

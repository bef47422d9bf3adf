/*
 * Gson-mapped branch with English and Arabic names from "name" and "name_ar"; city can be set
 * here, but this class has no getter for it.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

public class Branch {

	@SerializedName("id")
	private Integer id;

	@SerializedName("name")
	private String name;

	@SerializedName("name_ar")
	private String nameAr;

	@SerializedName("city")
	private String city;

	public Integer getId() {
		return id;
	}

	/**
	 * Boxes the int, so getId is null only when no id was set or the reply gave none.
	 */
	public void setId(int id) {
		this.id = id;
	}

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

	public void setCity(String city) {
		this.city = city;
	}
}

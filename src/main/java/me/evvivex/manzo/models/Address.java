/*
 * Gson-mapped address record: each field is filled from the JSON key named in its annotation, and
 * Serializable lets a whole address be written with Java serialization.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Address implements Serializable {

	@SerializedName("id")
	private Integer id;

	@SerializedName("name")
	private String name;

	@SerializedName("city")
	private String city;

	@SerializedName("full")
	private String full;

	@SerializedName("building")
	private String building;

	@SerializedName("apt")
	private String apt;

	@SerializedName("makani")
	private String makani;

	/**
	 * Gson builds this class through its no-arg constructor, so a reply without "rid" leaves 0
	 * here, while id stays null when "id" is missing.
	 */
	@SerializedName("rid")
	private Integer rid = 0;

	public Integer getId() {
		return id;
	}

	/**
	 * Takes a primitive, so this setter never stores null, though getId can still return null
	 * before any id is set or parsed.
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

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getFull() {
		return full;
	}

	public void setFull(String full) {
		this.full = full;
	}

	public String getBuilding() {
		return building;
	}

	public void setBuilding(String building) {
		this.building = building;
	}

	public String getApt() {
		return apt;
	}

	public void setApt(String apt) {
		this.apt = apt;
	}

	public String getMakani() {
		return makani;
	}

	public void setMakani(String makani) {
		this.makani = makani;
	}

	public Integer getRid() {
		return rid;
	}

	public void setRid(Integer rid) {
		this.rid = rid;
	}
}

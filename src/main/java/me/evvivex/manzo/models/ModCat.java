/*
 * Flat record that Gson fills from a JSON object carrying two key groups, cmc_-prefixed and
 * mc_-prefixed, kept together in one Serializable bean. The field names copy the JSON keys, and
 * the annotations pin that mapping even if the Gson instance uses another naming policy.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModCat implements Serializable {

	/**
	 * The five cmc_ values are Integer, so a missing key leaves null rather than 0, and callers
	 * that unbox them must check first.
	 */
	@SerializedName("cmc_id")
	public Integer cmc_id;

	@SerializedName("cmc_cid")
	public Integer cmc_cid;

	@SerializedName("cmc_mcid")
	public Integer cmc_mcid;

	@SerializedName("cmc_status")
	public Integer cmc_status;

	@SerializedName("cmc_order")
	public Integer cmc_order;

	@SerializedName("mc_id")
	public Integer mc_id;

	@SerializedName("mc_name")
	public String mc_name;

	@SerializedName("mc_name_ar")
	public String mc_name_ar;

	/**
	 * Type is free text here; this class enforces no set of allowed values.
	 */
	@SerializedName("mc_type")
	public String mc_type;

	/**
	 * Limits are stored as text, so compare them only after parsing, since string order puts "10"
	 * before "9".
	 */
	@SerializedName("mc_min")
	public String mc_min;

	@SerializedName("mc_max")
	public String mc_max;

	public Integer getCmc_id() {
		return cmc_id;
	}

	public void setCmc_id(Integer cmc_id) {
		this.cmc_id = cmc_id;
	}

	public Integer getCmc_cid() {
		return cmc_cid;
	}

	public void setCmc_cid(Integer cmc_cid) {
		this.cmc_cid = cmc_cid;
	}

	public Integer getCmc_mcid() {
		return cmc_mcid;
	}

	public void setCmc_mcid(Integer cmc_mcid) {
		this.cmc_mcid = cmc_mcid;
	}

	public Integer getCmc_status() {
		return cmc_status;
	}

	public void setCmc_status(Integer cmc_status) {
		this.cmc_status = cmc_status;
	}

	public Integer getCmc_order() {
		return cmc_order;
	}

	public void setCmc_order(Integer cmc_order) {
		this.cmc_order = cmc_order;
	}

	public Integer getMc_id() {
		return mc_id;
	}

	public void setMc_id(Integer mc_id) {
		this.mc_id = mc_id;
	}

	public String getMc_name() {
		return mc_name;
	}

	public void setMc_name(String mc_name) {
		this.mc_name = mc_name;
	}

	public String getMc_name_ar() {
		return mc_name_ar;
	}

	public void setMc_name_ar(String mc_name_ar) {
		this.mc_name_ar = mc_name_ar;
	}

	public String getMc_type() {
		return mc_type;
	}

	public void setMc_type(String mc_type) {
		this.mc_type = mc_type;
	}

	public String getMc_min() {
		return mc_min;
	}

	public void setMc_min(String mc_min) {
		this.mc_min = mc_min;
	}

	public String getMc_max() {
		return mc_max;
	}

	public void setMc_max(String mc_max) {
		this.mc_max = mc_max;
	}
}

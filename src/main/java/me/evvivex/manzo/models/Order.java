/*
 * Serializable bean that Gson fills from one order's JSON object, with each o_-prefixed key mapped
 * onto a camelCase field of the same name. Every field, including totals, dates and flags, is a
 * String. The class does no parsing or checking, so callers convert values where they need numbers
 * or dates.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Order implements Serializable{

	@SerializedName("o_id")
	public String oId;

	@SerializedName("o_uid")
	public String oUid;

	/**
	 * The total stays text; Gson reads a JSON number here into its string form, so sums must parse
	 * it first.
	 */
	@SerializedName("o_total")
	public String oTotal;

	@SerializedName("o_method")
	public String oMethod;

	@SerializedName("o_delivery")
	public String oDelivery;

	/**
	 * o_schedule, o_sdate and o_stime are three independent strings; nothing here ties the date
	 * and time to the schedule value or checks their format.
	 */
	@SerializedName("o_schedule")
	public String oSchedule;

	@SerializedName("o_sdate")
	public String oSdate;

	@SerializedName("o_stime")
	public String oStime;

	@SerializedName("o_address")
	public String oAddress;

	@SerializedName("o_take")
	public String oTake;

	@SerializedName("o_bell")
	public String oBell;

	/**
	 * o_change and o_changeval are likewise separate, so a caller reading one must check the other
	 * itself.
	 */
	@SerializedName("o_change")
	public String oChange;

	@SerializedName("o_changeval")
	public String oChangeval;

	/**
	 * Cash and credit values, like the rest, are unparsed strings that are null when their keys
	 * are absent.
	 */
	@SerializedName("o_cash")
	public String oCash;

	@SerializedName("o_credit")
	public String oCredit;

	/**
	 * The order date is raw text, with no format or timezone handling here.
	 */
	@SerializedName("o_date")
	public String oDate;

	/**
	 * Status is a plain string, so any comparison against it is by exact text.
	 */
	@SerializedName("o_status")
	public String oStatus;

	@SerializedName("o_mail")
	public String oMail;

	@SerializedName("o_lang")
	public String oLang;

	@SerializedName("o_unique")
	public String oUnique;

	@SerializedName("o_coupon")
	public String oCoupon;

	@SerializedName("o_agent")
	public String oAgent;


	/**
	 * Accessors capitalise the letter after the o prefix, so o_id reads through getOId and setOId;
	 * they only read or replace the field.
	 */
	public String getOId() {
		return oId;
	}

	public void setOId(String oId) {
		this.oId = oId;
	}

	public String getOUid() {
		return oUid;
	}

	public void setOUid(String oUid) {
		this.oUid = oUid;
	}

	public String getOTotal() {
		return oTotal;
	}

	public void setOTotal(String oTotal) {
		this.oTotal = oTotal;
	}

	public String getOMethod() {
		return oMethod;
	}

	public void setOMethod(String oMethod) {
		this.oMethod = oMethod;
	}

	public String getODelivery() {
		return oDelivery;
	}

	public void setODelivery(String oDelivery) {
		this.oDelivery = oDelivery;
	}

	public String getOSchedule() {
		return oSchedule;
	}

	public void setOSchedule(String oSchedule) {
		this.oSchedule = oSchedule;
	}

	public String getOSdate() {
		return oSdate;
	}

	public void setOSdate(String oSdate) {
		this.oSdate = oSdate;
	}

	public String getOStime() {
		return oStime;
	}

	public void setOStime(String oStime) {
		this.oStime = oStime;
	}

	public String getOAddress() {
		return oAddress;
	}

	public void setOAddress(String oAddress) {
		this.oAddress = oAddress;
	}

	public String getOTake() {
		return oTake;
	}

	public void setOTake(String oTake) {
		this.oTake = oTake;
	}

	public String getOBell() {
		return oBell;
	}

	public void setOBell(String oBell) {
		this.oBell = oBell;
	}

	public String getOChange() {
		return oChange;
	}

	public void setOChange(String oChange) {
		this.oChange = oChange;
	}

	public String getOChangeval() {
		return oChangeval;
	}

	public void setOChangeval(String oChangeval) {
		this.oChangeval = oChangeval;
	}

	public String getOCash() {
		return oCash;
	}

	public void setOCash(String oCash) {
		this.oCash = oCash;
	}

	public String getOCredit() {
		return oCredit;
	}

	public void setOCredit(String oCredit) {
		this.oCredit = oCredit;
	}

	public String getODate() {
		return oDate;
	}

	public void setODate(String oDate) {
		this.oDate = oDate;
	}

	public String getOStatus() {
		return oStatus;
	}

	public void setOStatus(String oStatus) {
		this.oStatus = oStatus;
	}

	public String getOUnique() {
		return oUnique;
	}

	public void setOUnique(String oUnique) {
		this.oUnique = oUnique;
	}

	public String getOCoupon() {
		return oCoupon;
	}

	public void setOCoupon(String oCoupon) {
		this.oCoupon = oCoupon;
	}

	public String getOAgent() {
		return oAgent;
	}

	public void setOAgent(String oAgent) {
		this.oAgent = oAgent;
	}

	public String getOMail() {
		return oMail;
	}

	public void setOMail(String oMail) {
		this.oMail = oMail;
	}

	public String getOLang() {
		return oLang;
	}

	public void setOLang(String oLang) {
		this.oLang = oLang;
	}
}

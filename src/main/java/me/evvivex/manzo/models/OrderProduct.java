/*
 * Line item of an order as Gson decodes it: op_-keyed values and p_-keyed values sit in one flat
 * object, all as String, plus a list of Customization entries. Unlike Order and Product it does
 * not implement Serializable, so Java serialization rejects it as is.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderProduct {

	/**
	 * Has no annotation and package-private access, yet Gson still reads it under the key "custs"
	 * by default; when the key is absent it stays null, as no initializer is given.
	 */
	ArrayList<Customization> custs;

	public ArrayList<Customization> getCusts() {
		return custs;
	}

	public void setCusts(ArrayList<Customization> custs) {
		this.custs = custs;
	}

	@SerializedName("op_id")
	private String opId;

	@SerializedName("op_oid")
	private String opOid;

	@SerializedName("op_pid")
	private String opPid;

	/**
	 * Quantity is text, so totals computed from it need parsing; a null here means op_qty was
	 * missing or null.
	 */
	@SerializedName("op_qty")
	private String opQty;

	@SerializedName("op_unique")
	private String opUnique;

	@SerializedName("p_id")
	private String pId;

	@SerializedName("p_cid")
	private String pCid;

	@SerializedName("p_order")
	private String pOrder;

	@SerializedName("p_name")
	private String pName;

	@SerializedName("p_name_ar")
	private String pNameAr;

	/**
	 * Price is also text; combining it with opQty for a line total is left to callers.
	 */
	@SerializedName("p_price")
	private String pPrice;

	@SerializedName("p_cal")
	private String pCal;

	@SerializedName("p_image")
	private String pImage;

	@SerializedName("p_desc")
	private String pDesc;

	@SerializedName("p_desc_ar")
	private String pDescAr;

	/**
	 * Accessors only read or replace their fields; getPId and the other p_ getters capitalise the
	 * letter after the prefix.
	 */
	public String getOpId() {
		return opId;
	}

	public void setOpId(String opId) {
		this.opId = opId;
	}

	public String getOpOid() {
		return opOid;
	}

	public void setOpOid(String opOid) {
		this.opOid = opOid;
	}

	public String getOpPid() {
		return opPid;
	}

	public void setOpPid(String opPid) {
		this.opPid = opPid;
	}

	public String getOpQty() {
		return opQty;
	}

	public void setOpQty(String opQty) {
		this.opQty = opQty;
	}

	public String getOpUnique() {
		return opUnique;
	}

	public void setOpUnique(String opUnique) {
		this.opUnique = opUnique;
	}

	public String getPId() {
		return pId;
	}

	public void setPId(String pId) {
		this.pId = pId;
	}

	public String getPCid() {
		return pCid;
	}

	public void setPCid(String pCid) {
		this.pCid = pCid;
	}

	public String getPOrder() {
		return pOrder;
	}

	public void setPOrder(String pOrder) {
		this.pOrder = pOrder;
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String pName) {
		this.pName = pName;
	}

	public String getPNameAr() {
		return pNameAr;
	}

	public void setPNameAr(String pNameAr) {
		this.pNameAr = pNameAr;
	}

	public String getPPrice() {
		return pPrice;
	}

	public void setPPrice(String pPrice) {
		this.pPrice = pPrice;
	}

	public String getPCal() {
		return pCal;
	}

	public void setPCal(String pCal) {
		this.pCal = pCal;
	}

	public String getPImage() {
		return pImage;
	}

	public void setPImage(String pImage) {
		this.pImage = pImage;
	}

	public String getPDesc() {
		return pDesc;
	}

	public void setPDesc(String pDesc) {
		this.pDesc = pDesc;
	}

	public String getPDescAr() {
		return pDescAr;
	}

	public void setPDescAr(String pDescAr) {
		this.pDescAr = pDescAr;
	}
}

/*
 * Serializable product bean. Gson fills the annotated fields from JSON, while the customization
 * list, quantity and myprice carry no annotation, so Gson maps them only if the JSON uses their
 * exact field names. quantity starts at 0 and myprice at 0.0, whereas every JSON-backed field
 * stays null when its key is absent.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Product implements Serializable{

	@SerializedName("id")
	private Integer id;

	@SerializedName("desc")
	private String desc;

	@SerializedName("desc_ar")
	private String descAr;

	@SerializedName("price")
	private String price;

	@SerializedName("cid")
	private String cid;

	@SerializedName("name")
	private String name;

	@SerializedName("name_ar")
	private String nameAr;

	@SerializedName("image")
	private String image;

	/**
	 * The JSON key is "unique", stored under the name unixTime; the value is kept as unparsed
	 * text.
	 */
	@SerializedName("unique")
	private String unixTime;

	@SerializedName("pop_en")
	private String pop_en;

	@SerializedName("pop_ar")
	private String pop_ar;

	/**
	 * isfav is an Integer, so a missing key gives null, and unboxing it without a check throws.
	 */
	@SerializedName("isfav")
	private Integer isfav;

	ArrayList<Customization> customizationArrayList ;

	/**
	 * Primitive double, so it defaults to 0.0 and can never be null, unlike the String price
	 * beside it.
	 */
	private double myprice;

	public ArrayList<Customization> getCustomizationArrayList() {
		return customizationArrayList;
	}

	public void setCustomizationArrayList(ArrayList<Customization> customizationArrayList) {
		this.customizationArrayList = customizationArrayList;
	}

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public Integer getIsfav() {
		return isfav;
	}

	public void setIsfav(Integer isfav) {
		this.isfav = isfav;
	}

	/**
	 * Boxed but initialised to 0, so new products start with quantity 0; setQuantity(null) would
	 * still make it null.
	 */
	public Integer quantity = 0;

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public String getUnixTime() {
		return unixTime;
	}

	public void setUnixTime(String unixTime) {
		this.unixTime = unixTime;
	}

	public String getDescAr() {
		return descAr;
	}

	public void setDescAr(String descAr) {
		this.descAr = descAr;
	}

	public String getNameAr() {
		return nameAr;
	}

	public void setNameAr(String nameAr) {
		this.nameAr = nameAr;
	}

	public String getPop_en() {
		return pop_en;
	}

	public void setPop_en(String pop_en) {
		this.pop_en = pop_en;
	}

	public String getPop_ar() {
		return pop_ar;
	}

	public void setPop_ar(String pop_ar) {
		this.pop_ar = pop_ar;
	}

	public double getMyprice() {
		return myprice;
	}

	public void setMyprice(double myprice) {
		this.myprice = myprice;
	}

	/**
	 * Prints twelve fields, including each Customization's own toString through the list, and
	 * leaves out pop_en, pop_ar and myprice.
	 */
	@Override
	public String toString() {
		return "Product{" +
				"id=" + id +
				", desc='" + desc + '\'' +
				", descAr='" + descAr + '\'' +
				", price='" + price + '\'' +
				", cid='" + cid + '\'' +
				", name='" + name + '\'' +
				", nameAr='" + nameAr + '\'' +
				", image='" + image + '\'' +
				", unixTime='" + unixTime + '\'' +
				", isfav=" + isfav +
				", customizationArrayList=" + customizationArrayList +
				", quantity=" + quantity +
				'}';
	}
}

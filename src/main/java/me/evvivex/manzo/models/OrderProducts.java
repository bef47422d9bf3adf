/*
 * Gson target for two JSON arrays, "orderproducts" and "custs". Both start as empty lists, so a
 * key missing from the JSON leaves an empty list instead of null.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class OrderProducts {

	@SerializedName("orderproducts")
	private ArrayList<OrderProduct> orderproducts = new ArrayList<>();

	@SerializedName("custs")
	private ArrayList<Customization> custs = new ArrayList<>();

	public ArrayList<OrderProduct> getOrderproducts() {
		return orderproducts;
	}

	public void setOrderproducts(ArrayList<OrderProduct> orderproducts) {
		this.orderproducts = orderproducts;
	}

	public ArrayList<Customization> getCusts() {
		return custs;
	}

	public void setCusts(ArrayList<Customization> custs) {
		this.custs = custs;
	}
}

/*
 * Gson wrapper whose "orders" array fills the Order list, empty when the key is missing.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Orders {

	@SerializedName("orders")
	private ArrayList<Order> orders = new ArrayList<>();

	public ArrayList<Order> getOrders() {
		return orders;
	}
}

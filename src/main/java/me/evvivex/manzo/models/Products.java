/*
 * Gson wrapper whose "products" array fills the Product list, empty when the key is missing.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Products {

	@SerializedName("products")
	private ArrayList<Product> products = new ArrayList<>();

	public ArrayList<Product> getProducts() {
		return products;
	}
}

/*
 * Gson wrapper for a reply whose "categories" array fills the list, which stays empty when the key
 * is missing.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Categories {

	@SerializedName("categories")
	private ArrayList<Category> categories = new ArrayList<>();

	public ArrayList<Category> getCategories() {
		return categories;
	}
}

/*
 * Gson wrapper whose "cities" array fills the list; getCity returns that whole list.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Cities {

	@SerializedName("cities")
	private ArrayList<City> cities = new ArrayList<>();

	public ArrayList<City> getCity() {
		return cities;
	}
}

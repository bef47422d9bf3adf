/*
 * Gson wrapper whose "regions" array fills the Region list, empty when the key is missing.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Regions {

	@SerializedName("regions")
	private ArrayList<Region> regions = new ArrayList<>();

	public ArrayList<Region> getRegions() {
		return regions;
	}
}

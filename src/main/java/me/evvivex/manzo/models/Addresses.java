/*
 * Gson wrapper for a reply whose "addresses" array fills the list; with no such key, the list
 * stays empty.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Addresses {

	@SerializedName("addresses")
	private ArrayList<Address> addresses = new ArrayList<>();

	public ArrayList<Address> getAddresses() {
		return addresses;
	}
}

/*
 * Gson target for a JSON object whose "branches" array becomes a list of Branch records, read and
 * replaced through plain accessors.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Branches {

	@SerializedName("branches")
	public ArrayList<Branch> branches;

	public ArrayList<Branch> getBranches() {
		return branches;
	}

	public void setBranches(ArrayList<Branch> branches) {
		this.branches = branches;
	}
}

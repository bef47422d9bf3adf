/*
 * Serializable Gson wrapper turning the JSON "modcat" array into a list of ModCat records, exposed
 * through getModCats and setModCats.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ModCats implements Serializable{

	@SerializedName("modcat")
	public ArrayList<ModCat> modcat;

	public ArrayList<ModCat> getModCats() {
		return modcat;
	}

	public void setModCats(ArrayList<ModCat> modcat) {
		this.modcat = modcat;
	}
}

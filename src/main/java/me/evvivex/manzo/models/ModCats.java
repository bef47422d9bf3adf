package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Gson wraps the "modcat" array here. The list is null if the key is absent.
 */
public class ModCats implements Serializable{

	@SerializedName("modcat")
	public ArrayList<ModCat> modcat;

	/**
	 * Returns the modcat list despite the getter's name.
	 */
	public ArrayList<ModCat> getCategory() {
		return modcat;
	}

	public void setCategory(ArrayList<ModCat> categories) {
		this.modcat = categories;
	}
}

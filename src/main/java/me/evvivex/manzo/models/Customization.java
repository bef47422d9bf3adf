/*
 * Holds one customization record as Gson decodes it from JSON: opc_-keyed fields and mi_-keyed
 * fields land in one flat object, with only mi_id and mi_mcid read as Integer and everything else
 * kept as text. The class is Serializable, so instances can go through Java serialization
 * alongside Product, which keeps a list of them. equals and hashCode read the same thirteen fields
 * through the getters, so the two stay consistent in hash-based collections. nameAr, valueAr and
 * valueOr take no part in either.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Customization implements Serializable {

	@SerializedName("opc_id")
	public String opcId;

	@SerializedName("opc_oid")
	public String opcOid;

	@SerializedName("opc_pid")
	public String opcPid;

	@SerializedName("opc_cpid")
	public String opcCpid;

	@SerializedName("opc_cpval")
	public String opcCpval;

	@SerializedName("opc_unique")
	public String opcUnique;

	@SerializedName("mi_id")
	public Integer id;

	@SerializedName("mi_name")
	public String name;

	@SerializedName("mi_name_ar")
	public String nameAr;

	/**
	 * Price arrives as text, so any arithmetic on it needs parsing by the caller; a JSON number
	 * under mi_price is still read into this String by Gson.
	 */
	@SerializedName("mi_price")
	public String price;

	/**
	 * Selection state is also kept as a String rather than a boolean, and equals compares it by
	 * exact text.
	 */
	@SerializedName("selected")
	public String selected;

	@SerializedName("mi_mcid")
	public Integer modCategoryId;

	@SerializedName("mi_value")
	public String value;

	@SerializedName("mi_value_ar")
	public String valueAr;

	@SerializedName("mi_image")
	public String image;

	public String getOpcId() {
		return opcId;
	}

	public void setOpcId(String opcId) {
		this.opcId = opcId;
	}

	public String getOpcOid() {
		return opcOid;
	}

	public void setOpcOid(String opcOid) {
		this.opcOid = opcOid;
	}

	public String getOpcPid() {
		return opcPid;
	}

	public void setOpcPid(String opcPid) {
		this.opcPid = opcPid;
	}

	public String getOpcCpid() {
		return opcCpid;
	}

	public void setOpcCpid(String opcCpid) {
		this.opcCpid = opcCpid;
	}

	public String getOpcCpval() {
		return opcCpval;
	}

	public void setOpcCpval(String opcCpval) {
		this.opcCpval = opcCpval;
	}

	public String getOpcUnique() {
		return opcUnique;
	}

	public void setOpcUnique(String opcUnique) {
		this.opcUnique = opcUnique;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSelected() {
		return selected;
	}

	public void setSelected(String selected) {
		this.selected = selected;
	}

	public Integer getModCategoryId() {
		return modCategoryId;
	}

	public void setModCategoryId(Integer modCategoryId) {
		this.modCategoryId = modCategoryId;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNameAr() {
		return nameAr;
	}

	public void setNameAr(String nameAr) {
		this.nameAr = nameAr;
	}

	public String getValueAr() {
		return valueAr;
	}

	public void setValueAr(String valueAr) {
		this.valueAr = valueAr;
	}


	public String valueOr;

	public String getValueOr() {
		return valueOr;
	}

	public void setValueOr(String valueOr) {
		this.valueOr = valueOr;
	}


	/**
	 * Compares field by field with the null-safe pattern: two nulls match, and null against a
	 * value does not. The getClass check means a subclass instance never equals a Customization,
	 * which keeps the relation symmetric. Only the thirteen compared fields matter, so records
	 * that differ only in nameAr, valueAr or valueOr compare equal.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		Customization that = (Customization) o;

		if (getOpcId() != null ? !getOpcId().equals(that.getOpcId()) : that.getOpcId() != null) return false;
		if (getOpcOid() != null ? !getOpcOid().equals(that.getOpcOid()) : that.getOpcOid() != null) return false;
		if (getOpcPid() != null ? !getOpcPid().equals(that.getOpcPid()) : that.getOpcPid() != null) return false;
		if (getOpcCpid() != null ? !getOpcCpid().equals(that.getOpcCpid()) : that.getOpcCpid() != null) return false;
		if (getOpcCpval() != null ? !getOpcCpval().equals(that.getOpcCpval()) : that.getOpcCpval() != null)
			return false;
		if (getOpcUnique() != null ? !getOpcUnique().equals(that.getOpcUnique()) : that.getOpcUnique() != null)
			return false;
		if (getId() != null ? !getId().equals(that.getId()) : that.getId() != null) return false;
		if (getName() != null ? !getName().equals(that.getName()) : that.getName() != null) return false;
		if (getPrice() != null ? !getPrice().equals(that.getPrice()) : that.getPrice() != null) return false;
		if (getSelected() != null ? !getSelected().equals(that.getSelected()) : that.getSelected() != null)
			return false;
		if (getModCategoryId() != null ? !getModCategoryId().equals(that.getModCategoryId()) : that.getModCategoryId() != null)
			return false;
		if (getValue() != null ? !getValue().equals(that.getValue()) : that.getValue() != null) return false;
		return getImage() != null ? getImage().equals(that.getImage()) : that.getImage() == null;

	}

	/**
	 * Folds the same thirteen fields in the same order as equals, multiplying by 31 at each step
	 * and counting null as 0; int overflow simply wraps. For example, if only image is set, every
	 * earlier step stays 0 and the result is image's own hash.
	 */
	@Override
	public int hashCode() {
		int result = getOpcId() != null ? getOpcId().hashCode() : 0;
		result = 31 * result + (getOpcOid() != null ? getOpcOid().hashCode() : 0);
		result = 31 * result + (getOpcPid() != null ? getOpcPid().hashCode() : 0);
		result = 31 * result + (getOpcCpid() != null ? getOpcCpid().hashCode() : 0);
		result = 31 * result + (getOpcCpval() != null ? getOpcCpval().hashCode() : 0);
		result = 31 * result + (getOpcUnique() != null ? getOpcUnique().hashCode() : 0);
		result = 31 * result + (getId() != null ? getId().hashCode() : 0);
		result = 31 * result + (getName() != null ? getName().hashCode() : 0);
		result = 31 * result + (getPrice() != null ? getPrice().hashCode() : 0);
		result = 31 * result + (getSelected() != null ? getSelected().hashCode() : 0);
		result = 31 * result + (getModCategoryId() != null ? getModCategoryId().hashCode() : 0);
		result = 31 * result + (getValue() != null ? getValue().hashCode() : 0);
		result = 31 * result + (getImage() != null ? getImage().hashCode() : 0);
		return result;
	}

	/**
	 * Prints fifteen of the sixteen fields and leaves out valueOr; null values appear as the text
	 * null.
	 */
	@Override
	public String toString() {
		return "Customization{" +
				"opcId='" + opcId + '\'' +
				", opcOid='" + opcOid + '\'' +
				", opcPid='" + opcPid + '\'' +
				", opcCpid='" + opcCpid + '\'' +
				", opcCpval='" + opcCpval + '\'' +
				", opcUnique='" + opcUnique + '\'' +
				", id=" + id +
				", name='" + name + '\'' +
				", nameAr='" + nameAr + '\'' +
				", price='" + price + '\'' +
				", selected='" + selected + '\'' +
				", modCategoryId=" + modCategoryId +
				", value='" + value + '\'' +
				", valueAr='" + valueAr + '\'' +
				", image='" + image + '\'' +
				'}';
	}
}

/*
 * Account record mapped by Gson to the JSON keys in its annotations, with a getter and setter for
 * every field and no checks on any value; Serializable, so a user can be written whole.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Serializable {

	/**
	 * The JSON "id" is kept as a String, so a numeric id in the reply is read as its text.
	 */
	@SerializedName("id")
	private String userId;

	@SerializedName("name")
	private String fullName;

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	/**
	 * Kept beside password, so one object can carry the current and the new password together.
	 */
	@SerializedName("new_password")
	private String newPassword;

	/**
	 * Held as plain text, with no date parsing or format check.
	 */
	@SerializedName("dob")
	private String dateOfBirth;

	@SerializedName("phone")
	private String phone;

	@SerializedName("mobile")
	private String mobile;

	/**
	 * A separate string from phone and mobile; nothing here joins them.
	 */
	@SerializedName("ext")
	private String ext;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getNewPassword() {
		return newPassword;
	}

	public void setNewPassword(String newPassword) {
		this.newPassword = newPassword;
	}

	public String getDateOfBirth() {
		return dateOfBirth;
	}

	public void setDateOfBirth(String dateOfBirth) {
		this.dateOfBirth = dateOfBirth;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getExt() {
		return ext;
	}

	public void setExt(String ext) {
		this.ext = ext;
	}
}

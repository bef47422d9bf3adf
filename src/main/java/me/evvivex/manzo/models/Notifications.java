/*
 * Gson wrapper for the JSON "notifications" array, plus lookup by id.
 */
package me.evvivex.manzo.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Notifications {

	@SerializedName("notifications")
	public ArrayList<MyNotification> notification;

	public ArrayList<MyNotification> getNotifications() {
		return notification;
	}

	public void setNotifications(ArrayList<MyNotification> notification) {
		this.notification = notification;
	}

	/**
	 * Returns the first entry, in list order, whose getnId() matches i, or null if none does; a
	 * null list throws NullPointerException.
	 */
	public MyNotification getNotificationFromId(Integer i) {
		for (MyNotification mNoti : notification)
			if (mNoti.getnId() == i)
				return mNoti;
		return null;
	}
}

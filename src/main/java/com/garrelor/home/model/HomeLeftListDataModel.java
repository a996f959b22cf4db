/*
 * Public, unchecked holder for the same six friend fields that DeviceEntity keeps; its strings
 * start null and its ints start at 0.
 */
package com.garrelor.home.model;

public class HomeLeftListDataModel {
	public String friendShipName;
	public String friendUserName;
	public int friendUserType; 
	public int friendShipType;
	public String friendPhoneNumber;
	public String friendUserID;
}

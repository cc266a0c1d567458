/*
 * A package's id, name, details and price, all strings, exposed through getters only; no method
 * here sets them.
 */
package com.alteto.myhodo.objects;

public class Packageblueline {
	String Package_ID;
	String Package_Name;
	String Package_details;
	String Package_price;
	public String getPackage_ID() {
		return Package_ID;
	}
	public String getPackage_Name() {
		return Package_Name;
	}
	public String getPackage_details() {
		return Package_details;
	}
	public String getPackage_price() {
		return Package_price;
	}
}

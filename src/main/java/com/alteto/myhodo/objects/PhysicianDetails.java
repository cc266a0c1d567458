/*
 * Holds a physician's ID, name and contact number as strings, each read and written through its
 * own getter and setter, and is Serializable so instances can go through Java object
 * serialization.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class PhysicianDetails implements Serializable{
	/**
	 * These fields are package-private, so other classes in this package can reach them without
	 * the accessors; all three start null until set.
	 */
	String PEPD_ID_PK;
	String PEPD_Doctor_Name;
	String PEPD_Doctor_Contact_No;
	public String getPEPD_Doctor_Contact_No() {
		return PEPD_Doctor_Contact_No;
	}
	public void setPEPD_Doctor_Contact_No(String pEPD_Doctor_Contact_No) {
		PEPD_Doctor_Contact_No = pEPD_Doctor_Contact_No;
	}
	public String getPEPD_Doctor_Name() {
		return PEPD_Doctor_Name;
	}
	public void setPEPD_Doctor_Name(String pEPD_Doctor_Name) {
		PEPD_Doctor_Name = pEPD_Doctor_Name;
	}
	public String getPEPD_ID_PK() {
		return PEPD_ID_PK;
	}
	public void setPEPD_ID_PK(String pEPD_ID_PK) {
		PEPD_ID_PK = pEPD_ID_PK;
	}
}

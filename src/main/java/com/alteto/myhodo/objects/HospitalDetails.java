/*
 * Stores one hospital entry as a String id, name, city, contact number and PEHD_Hospital_MR_No
 * value, each read and written through a getter and setter that pass the value through unchanged.
 * All fields start as null, and being Serializable lets instances go through object streams.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class HospitalDetails implements Serializable{
	String PEHD_ID_PK;
	public String getPEHD_ID_PK() {
		return PEHD_ID_PK;
	}
	public void setPEHD_ID_PK(String pEHD_ID_PK) {
		PEHD_ID_PK = pEHD_ID_PK;
	}
	public String getPEHD_Hospital_Name() {
		return PEHD_Hospital_Name;
	}
	public void setPEHD_Hospital_Name(String pEHD_Hospital_Name) {
		PEHD_Hospital_Name = pEHD_Hospital_Name;
	}
	public String getPEHD_Hospital_City() {
		return PEHD_Hospital_City;
	}
	public void setPEHD_Hospital_City(String pEHD_Hospital_City) {
		PEHD_Hospital_City = pEHD_Hospital_City;
	}
	public String getPEHD_Hospital_Contact_No() {
		return PEHD_Hospital_Contact_No;
	}
	public void setPEHD_Hospital_Contact_No(String pEHD_Hospital_Contact_No) {
		PEHD_Hospital_Contact_No = pEHD_Hospital_Contact_No;
	}
	/**
	 * Contact and MR_No values are Strings, so leading zeros and symbols are kept exactly as
	 * given.
	 */
	public String getPEHD_Hospital_MR_No() {
		return PEHD_Hospital_MR_No;
	}
	public void setPEHD_Hospital_MR_No(String pEHD_Hospital_MR_No) {
		PEHD_Hospital_MR_No = pEHD_Hospital_MR_No;
	}
	String PEHD_Hospital_Name;
	String PEHD_Hospital_City;
	String PEHD_Hospital_Contact_No;
	String PEHD_Hospital_MR_No;
}

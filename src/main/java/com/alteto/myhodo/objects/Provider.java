/*
 * Describes a provider with an image URL, user type, ID, name, place, hospital name and other
 * details, all strings. toString gives a short text form built from four of them.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class Provider implements Serializable{
	String PI_Image_URL;
	public String getPI_Image_URL() {
		return PI_Image_URL;
	}
	public void setPI_Image_URL(String pI_Image_URL) {
		PI_Image_URL = pI_Image_URL;
	}
	public String getHUT_UserType() {
		return HUT_UserType;
	}
	public void setHUT_UserType(String hUT_UserType) {
		HUT_UserType = hUT_UserType;
	}
	/**
	 * Declaring these fields after some accessors has no effect on behaviour; Java fields are
	 * visible to every method in the class.
	 */
	String HODO_ID;
	String HUT_UserType;
	String HODO_Name;
	String Place;
	String Hospital_Name;
	String Other_Details;
	public String getHODO_ID() {
		return HODO_ID;
	}
	public void setHODO_ID(String hODO_ID) {
		HODO_ID = hODO_ID;
	}
	public String getHODO_Name() {
		return HODO_Name;
	}
	public void setHODO_Name(String hODO_Name) {
		HODO_Name = hODO_Name;
	}
	public String getPlace() {
		return Place;
	}
	public void setPlace(String place) {
		Place = place;
	}
	public String getHospital_Name() {
		return Hospital_Name;
	}
	public void setHospital_Name(String hospital_Name) {
		Hospital_Name = hospital_Name;
	}
	public String getOther_Details() {
		return Other_Details;
	}
	public void setOther_Details(String other_Details) {
		Other_Details = other_Details;
	}
	
	/**
	 * Joins ID, name, hospital name and other details with single spaces; a null field prints as
	 * "null", so ID "12", name "A", no hospital and details "x" give "12 A null x". Image URL,
	 * user type and place are left out.
	 */
	public String toString(){
		return HODO_ID+" "+HODO_Name+" "+Hospital_Name+" "+Other_Details;
	}
	
}

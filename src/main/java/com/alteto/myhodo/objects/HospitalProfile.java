/*
 * Holds a hospital's profile as String fields behind getters and setters that store and return
 * values with no validation, so calls can come in any order and unset fields read as null. Being
 * Serializable, instances can go through Java object streams; with no declared serialVersionUID,
 * changing the fields changes the derived one. Many fields share names with DoctorProfile, but the
 * two classes are unrelated types.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class HospitalProfile implements Serializable{
	String HU_Hodo_ID;
	String PI_Image_URL;
	String HU_Name;
	String District_Name;
	String HUAD_AddressLine;
	String HUAD_Street;
	String HUAD_City;
	String HL_Hodo_UserType_FK;
	String HPD_About;
	String HPD_Hospital_Type;
	/**
	 * The bed count is text, so compare or add it only after parsing: "100".compareTo("20") is
	 * negative even though 100 is larger.
	 */
	String HPD_NoOfBeds;
	String HPD_InPatientFacility;
	String HPD_Services;
	String PL_PostName;
	String PL_City;
	String Provider_Hodo_Type;
	/**
	 * Latitude is declared here, but longitude only at the end of the class; both are Strings with
	 * no range check, so callers must parse and validate them.
	 */
	String HUAD_Latitude;
	/**
	 * Unlike DoctorProfile, CoverPhoto has no initializer here, so it reads as null until it is
	 * set.
	 */
	String CoverPhoto;
	String Website;

	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	public String getCoverPhoto() {
		return CoverPhoto;
	}

	public void setCoverPhoto(String coverPhoto) {
		CoverPhoto = coverPhoto;
	}

	public String getHU_Hodo_ID() {
		return HU_Hodo_ID;
	}

	/**
	 * The parameter shadows the field, so the this. prefix is needed or the field would not
	 * change.
	 */
	public void setHU_Hodo_ID(String HU_Hodo_ID) {
		this.HU_Hodo_ID = HU_Hodo_ID;
	}

	public String getPI_Image_URL() {
		return PI_Image_URL;
	}

	public void setPI_Image_URL(String PI_Image_URL) {
		this.PI_Image_URL = PI_Image_URL;
	}

	public String getHU_Name() {
		return HU_Name;
	}

	public void setHU_Name(String HU_Name) {
		this.HU_Name = HU_Name;
	}

	public String getDistrict_Name() {
		return District_Name;
	}

	/**
	 * This setter and a few others give the parameter a different name instead, so the bare field
	 * name on the left is correct.
	 */
	public void setDistrict_Name(String district_Name) {
		District_Name = district_Name;
	}

	public String getHUAD_AddressLine() {
		return HUAD_AddressLine;
	}

	public void setHUAD_AddressLine(String HUAD_AddressLine) {
		this.HUAD_AddressLine = HUAD_AddressLine;
	}

	public String getHUAD_Street() {
		return HUAD_Street;
	}

	public void setHUAD_Street(String HUAD_Street) {
		this.HUAD_Street = HUAD_Street;
	}

	public String getHUAD_City() {
		return HUAD_City;
	}

	public void setHUAD_City(String HUAD_City) {
		this.HUAD_City = HUAD_City;
	}

	public String getHL_Hodo_UserType_FK() {
		return HL_Hodo_UserType_FK;
	}

	public void setHL_Hodo_UserType_FK(String HL_Hodo_UserType_FK) {
		this.HL_Hodo_UserType_FK = HL_Hodo_UserType_FK;
	}

	public String getHPD_About() {
		return HPD_About;
	}

	public void setHPD_About(String HPD_About) {
		this.HPD_About = HPD_About;
	}

	public String getHPD_Hospital_Type() {
		return HPD_Hospital_Type;
	}

	public void setHPD_Hospital_Type(String HPD_Hospital_Type) {
		this.HPD_Hospital_Type = HPD_Hospital_Type;
	}

	public String getHPD_NoOfBeds() {
		return HPD_NoOfBeds;
	}

	public void setHPD_NoOfBeds(String HPD_NoOfBeds) {
		this.HPD_NoOfBeds = HPD_NoOfBeds;
	}

	public String getHPD_InPatientFacility() {
		return HPD_InPatientFacility;
	}

	public void setHPD_InPatientFacility(String HPD_InPatientFacility) {
		this.HPD_InPatientFacility = HPD_InPatientFacility;
	}

	public String getHPD_Services() {
		return HPD_Services;
	}

	public void setHPD_Services(String HPD_Services) {
		this.HPD_Services = HPD_Services;
	}

	public String getPL_PostName() {
		return PL_PostName;
	}

	public void setPL_PostName(String PL_PostName) {
		this.PL_PostName = PL_PostName;
	}

	public String getPL_City() {
		return PL_City;
	}

	public void setPL_City(String PL_City) {
		this.PL_City = PL_City;
	}

	/**
	 * Kept separate from HL_Hodo_UserType_FK; the class does not relate the two values.
	 */
	public String getProvider_Hodo_Type() {
		return Provider_Hodo_Type;
	}

	public void setProvider_Hodo_Type(String provider_Hodo_Type) {
		Provider_Hodo_Type = provider_Hodo_Type;
	}

	public String getHUAD_Latitude() {
		return HUAD_Latitude;
	}

	public void setHUAD_Latitude(String HUAD_Latitude) {
		this.HUAD_Latitude = HUAD_Latitude;
	}

	public String getHUAD_Longitude() {
		return HUAD_Longitude;
	}

	public void setHUAD_Longitude(String HUAD_Longitude) {
		this.HUAD_Longitude = HUAD_Longitude;
	}

	/**
	 * Declared after all the accessors; the longitude accessor pair above still reaches it.
	 */
	String HUAD_Longitude;
}

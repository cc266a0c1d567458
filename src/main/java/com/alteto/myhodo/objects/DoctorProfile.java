/*
 * Holds one doctor's profile as String properties, each read and written through a getter and
 * setter that pass the value through with no checks or conversion. Being Serializable, a whole
 * instance can be written to and read back from a Java object stream. No method reads any other
 * field, so calls can come in any order, and a field reads as null until it is set, except
 * CoverPhoto. Amounts, coordinates, day counts and flag-like values are all kept as text, so
 * parsing and interpreting them is up to callers.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class's shape; adding, removing or
 * retyping a field changes it, and instances serialized before the change will then fail to
 * deserialize.
 */
public class DoctorProfile implements Serializable{
	/**
	 * Fields have no access modifier, so other code in the same package can read and write them
	 * directly without the accessors.
	 */
	String PI_Image_URL;
	/**
	 * Starts as the empty string rather than null, so getCoverPhoto returns "" on a fresh object;
	 * passing null to setCoverPhoto still stores null.
	 */
	String CoverPhoto = "";

	public String getASK_Enabled() {
		return ASK_Enabled;
	}

	/**
	 * The parameter has the same name as the field, so the this. prefix is what makes the
	 * assignment reach the field; without it the parameter would be assigned to itself and the
	 * field would stay unchanged.
	 */
	public void setASK_Enabled(String ASK_Enabled) {
		this.ASK_Enabled = ASK_Enabled;
	}

	String ASK_Enabled;
	/**
	 * Longitude and latitude are separate Strings; nothing here checks that both are set or that
	 * they parse as numbers, so callers must handle a null or non-numeric value in either one.
	 */
	public String getHUAD_Longitude() {
		return HUAD_Longitude;
	}

	public void setHUAD_Longitude(String HUAD_Longitude) {
		this.HUAD_Longitude = HUAD_Longitude;
	}

	public String getHUAD_Latitude() {
		return HUAD_Latitude;
	}

	public void setHUAD_Latitude(String HUAD_Latitude) {
		this.HUAD_Latitude = HUAD_Latitude;
	}

	/**
	 * Field declarations are spread through the class; the block at the end holds most of them,
	 * and each field still pairs with its accessors by name.
	 */
	String HUAD_Latitude;
	String HUAD_Longitude;

	public String getCoverPhoto() {
		return CoverPhoto;
	}

	/**
	 * Here the parameter differs from the field only in the case of its first letter, so the bare
	 * name on the left is the field.
	 */
	public void setCoverPhoto(String coverPhoto) {
		CoverPhoto = coverPhoto;
	}

	public String getWebsite() {
		return Website;
	}

	public void setWebsite(String website) {
		Website = website;
	}

	String Website;
	/**
	 * Like every field here this id is a String, so two profiles' ids must be compared with
	 * equals, not ==.
	 */
	String EM_EmployeeID_PK;
	public String getEM_EmployeeID_PK() {
		return EM_EmployeeID_PK;
	}
	public void setEM_EmployeeID_PK(String em_EmployeeID_PK) {
		EM_EmployeeID_PK = em_EmployeeID_PK;
	}
	public String getPI_Image_URL() {
		return PI_Image_URL;
	}
	public void setPI_Image_URL(String pI_Image_URL) {
		PI_Image_URL = pI_Image_URL;
	}
	public String getTL_Name() {
		return TL_Name;
	}
	public void setTL_Name(String tL_Name) {
		TL_Name = tL_Name;
	}
	String TL_Name;
	String EM_FirstName;
	public String getEM_FirstName() {
		return EM_FirstName;
	}
	public void setEM_FirstName(String em_FirstName) {
		EM_FirstName = em_FirstName;
	}
	public String getEM_MiddleName() {
		return EM_MiddleName;
	}
	public void setEM_MiddleName(String em_MiddleName) {
		EM_MiddleName = em_MiddleName;
	}
	public String getEM_LastName() {
		return EM_LastName;
	}
	public void setEM_LastName(String em_LastName) {
		EM_LastName = em_LastName;
	}
	public String getSL_Specialisation_Name() {
		return SL_Specialisation_Name;
	}
	public void setSL_Specialisation_Name(String sL_Specialisation_Name) {
		SL_Specialisation_Name = sL_Specialisation_Name;
	}
	public String getDepartment() {
		return Department;
	}
	public void setDepartment(String department) {
		Department = department;
	}
	public String getEMEx_AddressLine() {
		return EMEx_AddressLine;
	}
	public void setEMEx_AddressLine(String eMEx_AddressLine) {
		EMEx_AddressLine = eMEx_AddressLine;
	}
	public String getEMEx_Street() {
		return EMEx_Street;
	}
	public void setEMEx_Street(String eMEx_Street) {
		EMEx_Street = eMEx_Street;
	}
	public String getEMEx_Country() {
		return EMEx_Country;
	}
	public void setEMEx_Country(String eMEx_Country) {
		EMEx_Country = eMEx_Country;
	}
	public String getEMEx_State() {
		return EMEx_State;
	}
	public void setEMEx_State(String eMEx_State) {
		EMEx_State = eMEx_State;
	}
	public String getEMEx_District() {
		return EMEx_District;
	}
	public void setEMEx_District(String eMEx_District) {
		EMEx_District = eMEx_District;
	}
	public String getPostName() {
		return PostName;
	}
	public void setPostName(String postName) {
		PostName = postName;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	/**
	 * HospitalProfile has a field and accessors with the same name, but the two classes share no
	 * common type, so code handling both must call each class separately.
	 */
	public String getHL_Hodo_UserType_FK() {
		return HL_Hodo_UserType_FK;
	}
	public void setHL_Hodo_UserType_FK(String hL_Hodo_UserType_FK) {
		HL_Hodo_UserType_FK = hL_Hodo_UserType_FK;
	}
	public String getHospital_Name() {
		return Hospital_Name;
	}
	public void setHospital_Name(String hospital_Name) {
		Hospital_Name = hospital_Name;
	}
	public String getEM_Qualification() {
		return EM_Qualification;
	}
	public void setEM_Qualification(String eM_Qualification) {
		EM_Qualification = eM_Qualification;
	}
	public String getPPD_AboutMe() {
		return PPD_AboutMe;
	}
	public void setPPD_AboutMe(String pPD_AboutMe) {
		PPD_AboutMe = pPD_AboutMe;
	}
	/**
	 * Consultation_Charge and PSM_Hodo_Service_Charge are separate text values with no total kept
	 * here; combining them as Strings concatenates ("500" + "50" gives "50050"), so callers must
	 * parse each before doing arithmetic.
	 */
	public String getConsultation_Charge() {
		return Consultation_Charge;
	}
	public void setConsultation_Charge(String consultation_Charge) {
		Consultation_Charge = consultation_Charge;
	}
	public String getPSM_Hodo_Service_Charge() {
		return PSM_Hodo_Service_Charge;
	}
	public void setPSM_Hodo_Service_Charge(String pSM_Hodo_Service_Charge) {
		PSM_Hodo_Service_Charge = pSM_Hodo_Service_Charge;
	}
	public String getPPD_Experience() {
		return PPD_Experience;
	}
	public void setPPD_Experience(String pPD_Experience) {
		PPD_Experience = pPD_Experience;
	}
	/**
	 * Experience, Education, Awards_Recognitions, Registrations and Memberships each have a
	 * matching PPD_Show_ field, but the class does not link them, so setting one leaves its
	 * partner untouched.
	 */
	public String getPPD_Show_Experience() {
		return PPD_Show_Experience;
	}
	public void setPPD_Show_Experience(String pPD_Show_Experience) {
		PPD_Show_Experience = pPD_Show_Experience;
	}
	/**
	 * PPD_Experience_Text is stored independently of PPD_Experience; setting either one does not
	 * update the other.
	 */
	public String getPPD_Experience_Text() {
		return PPD_Experience_Text;
	}
	public void setPPD_Experience_Text(String pPD_Experience_Text) {
		PPD_Experience_Text = pPD_Experience_Text;
	}
	public String getPPD_Education() {
		return PPD_Education;
	}
	public void setPPD_Education(String pPD_Education) {
		PPD_Education = pPD_Education;
	}
	public String getPPD_Show_Education() {
		return PPD_Show_Education;
	}
	public void setPPD_Show_Education(String pPD_Show_Education) {
		PPD_Show_Education = pPD_Show_Education;
	}
	public String getPPD_Awards_Recognitions() {
		return PPD_Awards_Recognitions;
	}
	public void setPPD_Awards_Recognitions(String pPD_Awards_Recognitions) {
		PPD_Awards_Recognitions = pPD_Awards_Recognitions;
	}
	public String getPPD_Show_Awards_Recognitions() {
		return PPD_Show_Awards_Recognitions;
	}
	public void setPPD_Show_Awards_Recognitions(String pPD_Show_Awards_Recognitions) {
		PPD_Show_Awards_Recognitions = pPD_Show_Awards_Recognitions;
	}
	public String getPPD_Show_Registrations() {
		return PPD_Show_Registrations;
	}
	public void setPPD_Show_Registrations(String pPD_Show_Registrations) {
		PPD_Show_Registrations = pPD_Show_Registrations;
	}
	public String getPPD_Registrations() {
		return PPD_Registrations;
	}
	public void setPPD_Registrations(String pPD_Registrations) {
		PPD_Registrations = pPD_Registrations;
	}
	public String getPPD_Memberships() {
		return PPD_Memberships;
	}
	public void setPPD_Memberships(String pPD_Memberships) {
		PPD_Memberships = pPD_Memberships;
	}
	public String getPPD_Show_Memberships() {
		return PPD_Show_Memberships;
	}
	public void setPPD_Show_Memberships(String pPD_Show_Memberships) {
		PPD_Show_Memberships = pPD_Show_Memberships;
	}
	/**
	 * Flag-like values are Strings, and no conversion to boolean is done here, so callers compare
	 * the text themselves.
	 */
	public String getPSM_Collect_Payment_Online() {
		return PSM_Collect_Payment_Online;
	}
	public void setPSM_Collect_Payment_Online(String pSM_Collect_Payment_Online) {
		PSM_Collect_Payment_Online = pSM_Collect_Payment_Online;
	}
	/**
	 * Held as text; a day count must be parsed by the caller, and a null or non-numeric value
	 * reaches that parse unchanged.
	 */
	public String getPSM_NoReVisit_Charge_Days() {
		return PSM_NoReVisit_Charge_Days;
	}
	public void setPSM_NoReVisit_Charge_Days(String pSM_NoReVisit_Charge_Days) {
		PSM_NoReVisit_Charge_Days = pSM_NoReVisit_Charge_Days;
	}
	public String getPSM_AutoConfirm() {
		return PSM_AutoConfirm;
	}
	public void setPSM_AutoConfirm(String pSM_AutoConfirm) {
		PSM_AutoConfirm = pSM_AutoConfirm;
	}
	/**
	 * Most fields are declared here, after all the accessors; each starts as null until its setter
	 * runs.
	 */
	String EM_MiddleName;
	String EM_LastName;
	String SL_Specialisation_Name;
	String Department;
	String EMEx_AddressLine;
	String EMEx_Street;
	String EMEx_Country;
	String EMEx_State;
	String EMEx_District;
	String PostName;
	String City;
	String HL_Hodo_UserType_FK;
	String Hospital_Name;
	String EM_Qualification;
	String PPD_AboutMe;
	String Consultation_Charge;
	String PSM_Hodo_Service_Charge;
	String PPD_Experience;
	String PPD_Show_Experience;
	String PPD_Experience_Text;
	String PPD_Education;
	String PPD_Show_Education;
	String PPD_Awards_Recognitions;
	String PPD_Show_Awards_Recognitions;
	String PPD_Show_Registrations;
	String PPD_Registrations;
	String PPD_Memberships;
	String PPD_Show_Memberships;
	String PSM_Collect_Payment_Online;
	String PSM_NoReVisit_Charge_Days;
	String PSM_AutoConfirm;
}

/*
 * Keeps one insurance entry as a String id, company name, contact number and policy number, each
 * set and read through a getter and setter that pass the value through unchanged. Fields start as
 * null, and being Serializable lets instances go through object streams.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class InsureDetails implements Serializable{
	String PEID_ID_PK;
	public String getPEID_ID_PK() {
		return PEID_ID_PK;
	}
	public void setPEID_ID_PK(String pEID_ID_PK) {
		PEID_ID_PK = pEID_ID_PK;
	}
	public String getPEID_Insurance_Company_Name() {
		return PEID_Insurance_Company_Name;
	}
	public void setPEID_Insurance_Company_Name(String pEID_Insurance_Company_Name) {
		PEID_Insurance_Company_Name = pEID_Insurance_Company_Name;
	}
	public String getPEID_Insurance_Company_Contact_No() {
		return PEID_Insurance_Company_Contact_No;
	}
	public void setPEID_Insurance_Company_Contact_No(
			String pEID_Insurance_Company_Contact_No) {
		PEID_Insurance_Company_Contact_No = pEID_Insurance_Company_Contact_No;
	}
	/**
	 * The policy number is a String, so leading zeros and letters survive; compare it with equals.
	 */
	public String getPEID_Insurance_Policy_No() {
		return PEID_Insurance_Policy_No;
	}
	public void setPEID_Insurance_Policy_No(String pEID_Insurance_Policy_No) {
		PEID_Insurance_Policy_No = pEID_Insurance_Policy_No;
	}
	String PEID_Insurance_Company_Name;
	String PEID_Insurance_Company_Contact_No;
	String PEID_Insurance_Policy_No;
}

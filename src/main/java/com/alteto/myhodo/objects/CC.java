/*
 * Serializable record with a long PPM_ID_PK, a date held in three string forms, a name, a problem
 * status, a long state id and an int editable flag. Accessors only store and return each field.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class CC implements Serializable {

	long PPM_ID_PK;

	String CCD_DateText;

	String CCD_Date;

	String CCD_Name;

	String ProblemStatus;

	long StateID;

	/**
	 * Kept as an int, not a boolean, and reads as 0 until set.
	 */
	int Is_Editable;

	String CCD_DbDate;

	/**
	 * CCD_DbDate, CCD_Date and CCD_DateText are three independent strings; none is derived from
	 * another here.
	 */
	public String getCCD_DbDate() {
		return CCD_DbDate;
	}

	public void setCCD_DbDate(String cCD_DbDate) {
		CCD_DbDate = cCD_DbDate;
	}

	public int getIs_Editable() {
		return Is_Editable;
	}

	public void setIs_Editable(int is_Editable) {
		Is_Editable = is_Editable;
	}

	public String getCCD_Name() {
		return CCD_Name;
	}

	public void setCCD_Name(String cCD_Name) {
		CCD_Name = cCD_Name;
	}

	public String getCCD_Date() {
		return CCD_Date;
	}

	public void setCCD_Date(String cCD_Date) {
		CCD_Date = cCD_Date;
	}

	public String getProblemStatus() {
		return ProblemStatus;
	}

	public void setProblemStatus(String problemStatus) {
		ProblemStatus = problemStatus;
	}

	public String getCCD_DateText() {
		return CCD_DateText;
	}

	public void setCCD_DateText(String cCD_DateText) {
		CCD_DateText = cCD_DateText;
	}

	public long getStateID() {
		return StateID;
	}

	public void setStateID(long stateID) {
		StateID = stateID;
	}

	public long getPPM_ID_PK() {
		return PPM_ID_PK;
	}

	public void setPPM_ID_PK(long pPM_ID_PK) {
		PPM_ID_PK = pPM_ID_PK;
	}

}

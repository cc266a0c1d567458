/*
 * Carries one problem record: a row ID, a patient-state key, a diagnosis name, a status key and
 * its text, an onset date, a physician and hospital name, and an editable marker. Every value is a
 * plain string with a matching getter and setter, and the class is Serializable for Java object
 * serialization.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class Problems implements Serializable{
	String PPM_ID_PK;
	String PPM_PatientStateID_FK;
	String PPM_DiagnosisName;
	/**
	 * The status key and PPM_ProblemStatus_Text are set separately; neither setter updates the
	 * other, so both must be filled to stay consistent.
	 */
	String PPM_ProblemStatus_FK;
	/**
	 * The onset date is kept as raw text with no format or validity check.
	 */
	String PPM_OnSetDate;
	String PPM_ProblemStatus_Text;
	String Physician_Name;
	String HospitalName;
	/**
	 * Is_Editable is a String rather than a boolean, so any text, including null, is accepted and
	 * no value is interpreted here.
	 */
	String Is_Editable;
	
	public String getPPM_ProblemStatus_Text() {
		return PPM_ProblemStatus_Text;
	}
	public void setPPM_ProblemStatus_Text(String pPM_ProblemStatus_Text) {
		PPM_ProblemStatus_Text = pPM_ProblemStatus_Text;
	}
	public String getPPM_ID_PK() {
		return PPM_ID_PK;
	}
	public void setPPM_ID_PK(String pPM_ID_PK) {
		PPM_ID_PK = pPM_ID_PK;
	}
	public String getPPM_PatientStateID_FK() {
		return PPM_PatientStateID_FK;
	}
	public void setPPM_PatientStateID_FK(String pPM_PatientStateID_FK) {
		PPM_PatientStateID_FK = pPM_PatientStateID_FK;
	}
	public String getPPM_DiagnosisName() {
		return PPM_DiagnosisName;
	}
	public void setPPM_DiagnosisName(String pPM_DiagnosisName) {
		PPM_DiagnosisName = pPM_DiagnosisName;
	}
	public String getPPM_ProblemStatus_FK() {
		return PPM_ProblemStatus_FK;
	}
	public void setPPM_ProblemStatus_FK(String pPM_ProblemStatus_FK) {
		PPM_ProblemStatus_FK = pPM_ProblemStatus_FK;
	}
	public String getPPM_OnSetDate() {
		return PPM_OnSetDate;
	}
	public void setPPM_OnSetDate(String pPM_OnSetDate) {
		PPM_OnSetDate = pPM_OnSetDate;
	}
	public String getPhysician_Name() {
		return Physician_Name;
	}
	public void setPhysician_Name(String physician_Name) {
		Physician_Name = physician_Name;
	}
	public String getHospitalName() {
		return HospitalName;
	}
	public void setHospitalName(String hospitalName) {
		HospitalName = hospitalName;
	}
	public String getIs_Editable() {
		return Is_Editable;
	}
	public void setIs_Editable(String is_Editable) {
		Is_Editable = is_Editable;
	}
	
		
}

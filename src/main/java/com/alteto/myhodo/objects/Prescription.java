/*
 * Holds one prescription entry as plain strings: a row ID, drug and medication keys, drug name,
 * frequency, dose unit, quantity and a physician name. Frequency and dose unit are each kept
 * twice, as a value and as a separate name, and the Serializable marker lets the whole record be
 * passed with Java object serialization.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class Prescription implements Serializable{
	String PNRM_ID_PK;
	/**
	 * Drug and medication keys are independent strings; nothing here links either one to
	 * PNRM_DrugName.
	 */
	String PNRM_DrugID_FK;
	String PNRM_MedicationID_FK;
	String PNRM_DrugName;
	/**
	 * PNRM_Frequency and PNRM_FreqName, like PNRM_DoseUnit and PNRM_DoseUnitName, are never
	 * derived from one another, so a caller that changes one should also set its partner or the
	 * two will disagree.
	 */
	String PNRM_Frequency;
	String PNRM_DoseUnit;
	String PNRM_FreqName;
	String PNRM_DoseUnitName;
	/**
	 * Quantity is a String, so no numeric parsing or range check happens here; "0", empty or
	 * non-numeric text is stored as given.
	 */
	String PNRM_Quantity;
	String Physician_Name;

	public String getPNRM_DoseUnit() {
		return PNRM_DoseUnit;
	}

	public void setPNRM_DoseUnit(String pNRM_DoseUnit) {
		PNRM_DoseUnit = pNRM_DoseUnit;
	}

	public String getPNRM_Frequency() {
		return PNRM_Frequency;
	}

	public void setPNRM_Frequency(String pNRM_Frequency) {
		PNRM_Frequency = pNRM_Frequency;
	}

	public String getPNRM_ID_PK() {
		return PNRM_ID_PK;
	}

	public void setPNRM_ID_PK(String pNRM_ID_PK) {
		PNRM_ID_PK = pNRM_ID_PK;
	}

	public String getPNRM_DrugID_FK() {
		return PNRM_DrugID_FK;
	}

	public void setPNRM_DrugID_FK(String pNRM_DrugID_FK) {
		PNRM_DrugID_FK = pNRM_DrugID_FK;
	}

	public String getPNRM_MedicationID_FK() {
		return PNRM_MedicationID_FK;
	}

	public void setPNRM_MedicationID_FK(String pNRM_MedicationID_FK) {
		PNRM_MedicationID_FK = pNRM_MedicationID_FK;
	}

	public String getPNRM_DrugName() {
		return PNRM_DrugName;
	}

	public void setPNRM_DrugName(String pNRM_DrugName) {
		PNRM_DrugName = pNRM_DrugName;
	}

	public String getPNRM_FreqName() {
		return PNRM_FreqName;
	}

	public void setPNRM_FreqName(String pNRM_FreqName) {
		PNRM_FreqName = pNRM_FreqName;
	}

	public String getPNRM_DoseUnitName() {
		return PNRM_DoseUnitName;
	}

	public void setPNRM_DoseUnitName(String pNRM_DoseUnitName) {
		PNRM_DoseUnitName = pNRM_DoseUnitName;
	}

	public String getPNRM_Quantity() {
		return PNRM_Quantity;
	}

	public void setPNRM_Quantity(String pNRM_Quantity) {
		PNRM_Quantity = pNRM_Quantity;
	}

	public String getPhysician_Name() {
		return Physician_Name;
	}

	public void setPhysician_Name(String physician_Name) {
		Physician_Name = physician_Name;
	}
}

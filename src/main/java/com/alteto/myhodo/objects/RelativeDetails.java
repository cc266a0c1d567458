/*
 * Stores one relative's contact entry: a row ID, a key, the relative's name, contact number,
 * relation and a number status, all strings with plain accessors. The class is Serializable so
 * records can be handled with Java object serialization.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class RelativeDetails implements Serializable{
	String PERD_ID_PK;
	/**
	 * PERD_GenRelatives_FK and PERD_Relation are separate values; setting one does not derive or
	 * update the other.
	 */
	String PERD_GenRelatives_FK;
	String PERD_Relatives_Name;
	String PERD_Relatives_Contact_No;
	String PERD_Relation;
	/**
	 * Number status is free text; no allowed set of values is checked, and it stays null until
	 * set.
	 */
	String PERD_Number_Status;
	public String getPERD_ID_PK() {
		return PERD_ID_PK;
	}
	public void setPERD_ID_PK(String pERD_ID_PK) {
		PERD_ID_PK = pERD_ID_PK;
	}
	public String getPERD_GenRelatives_FK() {
		return PERD_GenRelatives_FK;
	}
	public void setPERD_GenRelatives_FK(String pERD_GenRelatives_FK) {
		PERD_GenRelatives_FK = pERD_GenRelatives_FK;
	}
	public String getPERD_Relatives_Name() {
		return PERD_Relatives_Name;
	}
	public void setPERD_Relatives_Name(String pERD_Relatives_Name) {
		PERD_Relatives_Name = pERD_Relatives_Name;
	}
	public String getPERD_Relatives_Contact_No() {
		return PERD_Relatives_Contact_No;
	}
	public void setPERD_Relatives_Contact_No(String pERD_Relatives_Contact_No) {
		PERD_Relatives_Contact_No = pERD_Relatives_Contact_No;
	}
	public String getPERD_Relation() {
		return PERD_Relation;
	}
	public void setPERD_Relation(String pERD_Relation) {
		PERD_Relation = pERD_Relation;
	}
	public String getPERD_Number_Status() {
		return PERD_Number_Status;
	}
	public void setPERD_Number_Status(String pERD_Number_Status) {
		PERD_Number_Status = pERD_Number_Status;
	}

}

/*
 * Holds one entry made of a row ID, allergen key and name, date identified, reaction key and
 * reaction text, severity, comment, cause and an editable marker. Each value is a string with its
 * own getter and setter, and the class is Serializable for Java object serialization.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class feed implements Serializable{
	String PAD_ID_PK;
	/**
	 * AllergenID_FK and AllergenName, like PAD_ReactionID and ARL_Reaction, are separate values
	 * that no setter links, so both halves must be set together.
	 */
	String AllergenID_FK;
	String AllergenName;
	/**
	 * The date is stored as unparsed text; no date format is checked.
	 */
	String DateIdentified;
	String PAD_ReactionID;
	String ARL_Reaction;
	/**
	 * Severity is a String, so any text is accepted and no scale is checked.
	 */
	String PAD_Severity;
	String PAD_Comment;
	String CausedBy;
	/**
	 * Is_Editable is text, not a boolean, and nothing here interprets its value.
	 */
	String Is_Editable;
	public String getCausedBy() {
		return CausedBy;
	}
	public void setCausedBy(String causedBy) {
		CausedBy = causedBy;
	}
	public String getAllergenID_FK() {
		return AllergenID_FK;
	}
	public void setAllergenID_FK(String allergenID_FK) {
		AllergenID_FK = allergenID_FK;
	}
	public String getPAD_ID_PK() {
		return PAD_ID_PK;
	}
	public void setPAD_ID_PK(String pAD_ID_PK) {
		PAD_ID_PK = pAD_ID_PK;
	}
	public String getAllergenName() {
		return AllergenName;
	}
	public void setAllergenName(String allergenName) {
		AllergenName = allergenName;
	}
	public String getDateIdentified() {
		return DateIdentified;
	}
	public void setDateIdentified(String dateIdentified) {
		DateIdentified = dateIdentified;
	}
	public String getPAD_ReactionID() {
		return PAD_ReactionID;
	}
	public void setPAD_ReactionID(String pAD_ReactionID) {
		PAD_ReactionID = pAD_ReactionID;
	}
	public String getARL_Reaction() {
		return ARL_Reaction;
	}
	public void setARL_Reaction(String aRL_Reaction) {
		ARL_Reaction = aRL_Reaction;
	}
	public String getPAD_Severity() {
		return PAD_Severity;
	}
	public void setPAD_Severity(String pAD_Severity) {
		PAD_Severity = pAD_Severity;
	}
	public String getPAD_Comment() {
		return PAD_Comment;
	}
	public void setPAD_Comment(String pAD_Comment) {
		PAD_Comment = pAD_Comment;
	}
	public String getIs_Editable() {
		return Is_Editable;
	}
	public void setIs_Editable(String is_Editable) {
		Is_Editable = is_Editable;
	}
	

}

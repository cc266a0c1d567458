/*
 * Holds one drug-allergy record as String fields, each reached through a getter and setter that
 * store or return the value unchanged, with no checks and no required order of calls. Being
 * Serializable, an instance can go through Java object streams, and every field starts as null.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class DrugAllergy implements Serializable{
	/**
	 * These fields are package-private, so other code in the same package can bypass the
	 * accessors.
	 */
	String CausedBy;
	String AllergenID_FK;
	String PAD_ID_PK;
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
	/**
	 * The date is kept as text in whatever form the caller supplies; nothing here parses or
	 * validates it.
	 */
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
	/**
	 * Is_Editable is a String rather than a boolean, so callers compare its text themselves.
	 */
	public String getIs_Editable() {
		return Is_Editable;
	}
	public void setIs_Editable(String is_Editable) {
		Is_Editable = is_Editable;
	}
	/**
	 * The remaining fields are declared after the accessors, and each pairs with its getter and
	 * setter by name.
	 */
	String AllergenName;
	String DateIdentified;
	String PAD_ReactionID;
	String ARL_Reaction;
	String PAD_Severity;
	String PAD_Comment;
	String Is_Editable;
}

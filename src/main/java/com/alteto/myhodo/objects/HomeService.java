/*
 * Describes one home-care service entry as String fields with plain getters and setters, including
 * a display order and a background colour. The class is Serializable, and every field is null
 * until it is set.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class HomeService implements Serializable{
	String HCSP_ID_PK;
	String HCSP_Service_Name;
	String HCSP_Description;
	/**
	 * The price stays text, so callers must parse it before doing any arithmetic.
	 */
	String HCSP_Price;
	String HCSP_Provider_FK;
	String HCSP_img;
	String background_color;

	/**
	 * The display order is text, so sorting on it directly compares characters: "10" sorts before
	 * "9" unless callers parse it to a number first.
	 */
	String HCSP_DisplayOrder;

	public String getHCSP_ID_PK() {
		return HCSP_ID_PK;
	}

	public String getHCSP_DisplayOrder() {
		return HCSP_DisplayOrder;
	}

	/**
	 * The parameter shadows the field, so the this. prefix is what makes the assignment reach the
	 * field.
	 */
	public void setHCSP_DisplayOrder(String HCSP_DisplayOrder) {
		this.HCSP_DisplayOrder = HCSP_DisplayOrder;
	}

	public String getBackground_color() {
		return background_color;
	}

	public void setBackground_color(String background_color) {
		this.background_color = background_color;
	}

	public void setHCSP_ID_PK(String hCSP_ID_PK) {
		HCSP_ID_PK = hCSP_ID_PK;
	}
	public String getHCSP_Service_Name() {
		return HCSP_Service_Name;
	}
	public void setHCSP_Service_Name(String hCSP_Service_Name) {
		HCSP_Service_Name = hCSP_Service_Name;
	}
	public String getHCSP_Description() {
		return HCSP_Description;
	}
	public void setHCSP_Description(String hCSP_Description) {
		HCSP_Description = hCSP_Description;
	}
	public String getHCSP_Price() {
		return HCSP_Price;
	}
	public void setHCSP_Price(String hCSP_Price) {
		HCSP_Price = hCSP_Price;
	}
	public String getHCSP_Provider_FK() {
		return HCSP_Provider_FK;
	}
	public void setHCSP_Provider_FK(String hCSP_Provider_FK) {
		HCSP_Provider_FK = hCSP_Provider_FK;
	}
	public String getHCSP_img() {
		return HCSP_img;
	}
	public void setHCSP_img(String hCSP_img) {
		HCSP_img = hCSP_img;
	}
}

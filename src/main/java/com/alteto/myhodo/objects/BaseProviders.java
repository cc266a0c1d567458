/*
 * Serializable record describing a base provider: image, place, name, two extra info strings,
 * identifiers, an auto-installed value, install and primary-provider flags, plus an integer feed
 * id and feed position. Every accessor only stores or returns its field, with no validation or
 * conversion, so whatever a caller sets comes back unchanged.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class BaseProviders implements Serializable{
	
	String Img;

	String Place;

	String OtherInfo1;

	String OtherInfo2;
	
	String auto_installed;
	
	/**
	 * Until set, the two int fields read as 0 and every String field reads as null.
	 */
	int selected_feed_id;
	
	/**
	 * ID and AIR_ID_PK are separate fields with separate accessors; setting one leaves the other
	 * as it was.
	 */
	String ID;
	
	int feed_position;

	String Name;

	String AIR_ID_PK;

	/**
	 * Install and primary-provider flags are kept as strings rather than booleans, so the exact
	 * text set is the text returned.
	 */
	String AIR_Instal_Flag;

	String AIR_Base_Provider_Ref_No;

	String AIR_Is_Primary_Provider;
	
	
	public String getAIR_Is_Primary_Provider() {
		return AIR_Is_Primary_Provider;
	}

	public void setAIR_Is_Primary_Provider(String aIR_Is_Primary_Provider) {
		AIR_Is_Primary_Provider = aIR_Is_Primary_Provider;
	}

	public String getAIR_Base_Provider_Ref_No() {
		return AIR_Base_Provider_Ref_No;
	}

	public void setAIR_Base_Provider_Ref_No(String aIR_Base_Provider_Ref_No) {
		AIR_Base_Provider_Ref_No = aIR_Base_Provider_Ref_No;
	}

	public int getFeed_position() {
		return feed_position;
	}

	/**
	 * Feed position and selected feed id are independent ints; setting one does not change the
	 * other.
	 */
	public void setFeed_position(int feed_position) {
		this.feed_position = feed_position;
	}

	public int getSelected_feed_id() {
		return selected_feed_id;
	}

	public void setSelected_feed_id(int selected_feed_id) {
		this.selected_feed_id = selected_feed_id;
	}

	public String getAIR_Instal_Flag() {
		return AIR_Instal_Flag;
	}

	public void setAIR_Instal_Flag(String aIR_Instal_Flag) {
		AIR_Instal_Flag = aIR_Instal_Flag;
	}

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getPlace() {
		return Place;
	}

	public void setPlace(String place) {
		Place = place;
	}

	public String getAuto_installed() {
		return auto_installed;
	}

	public void setAuto_installed(String auto_installed) {
		this.auto_installed = auto_installed;
	}

	public String getID() {
		return ID;
	}

	public void setID(String iD) {
		ID = iD;
	}

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getAIR_ID_PK() {
		return AIR_ID_PK;
	}

	public void setAIR_ID_PK(String aIR_ID_PK) {
		AIR_ID_PK = aIR_ID_PK;
	}

	public String getOtherInfo1() {
		return OtherInfo1;
	}

	public String getOtherInfo2() {
		return OtherInfo2;
	}

	public void setOtherInfo1(String otherInfo1) {
		OtherInfo1 = otherInfo1;
	}

	public void setOtherInfo2(String otherInfo2) {
		OtherInfo2 = otherInfo2;
	}
}

/*
 * A user's profile fields, all kept as plain strings with no parsing or checks: title, names,
 * gender, date of birth, contact details, address and profile image. It is Serializable, so a
 * filled profile can be passed between screens as an Intent extra. Each field is set and read on
 * its own, and nothing keeps related fields in step.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class profile implements Serializable {
	String Title;
	/**
	 * The id kept beside Title; setting one leaves the other unchanged, as with Gender and
	 * Gender_id.
	 */
	String Title_id;
	String FirstName;
	String LastName;
	String Gender;
	String Gender_id;
	/**
	 * Held as text in whatever form the caller gives; nothing here reads it as a date.
	 */
	String Dataofbith;
	String Email;
	String Mobile;
	String Address1;
	String Address2;
	String City;
	String Pincode;
	String Profileiamge;
	public String getTitle() {
		return Title;
	}
	public void setTitle(String title) {
		Title = title;
	}
	public String getTitle_id() {
		return Title_id;
	}
	public void setTitle_id(String title_id) {
		Title_id = title_id;
	}
	public String getFirstName() {
		return FirstName;
	}
	public void setFirstName(String firstName) {
		FirstName = firstName;
	}
	public String getLastName() {
		return LastName;
	}
	public void setLastName(String lastName) {
		LastName = lastName;
	}
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	public String getGender_id() {
		return Gender_id;
	}
	public void setGender_id(String gender_id) {
		Gender_id = gender_id;
	}
	public String getDataofbith() {
		return Dataofbith;
	}
	public void setDataofbith(String dataofbith) {
		Dataofbith = dataofbith;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getAddress1() {
		return Address1;
	}
	public void setAddress1(String address1) {
		Address1 = address1;
	}
	public String getAddress2() {
		return Address2;
	}
	public void setAddress2(String address2) {
		Address2 = address2;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getPincode() {
		return Pincode;
	}
	public void setPincode(String pincode) {
		Pincode = pincode;
	}
	public String getProfileiamge() {
		return Profileiamge;
	}
	public void setProfileiamge(String profileiamge) {
		Profileiamge = profileiamge;
	}
}

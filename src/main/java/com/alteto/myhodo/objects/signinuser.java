/*
 * Holds a signed-in user's profile: name, display name, user type, ID, profile image, mobile
 * number, email, country, state and district. All are strings with paired getters and setters, and
 * the class is Serializable so it can go through Java object serialization.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class signinuser implements Serializable{
		/**
		 * Name and HUT_DisplayName are stored separately; setting one never fills in the other.
		 */
		String Name;
		String HUT_DisplayName;
		String HUT_UserType;
		String Hodo_id;
		/**
		 * Profile image, contact and location fields are stored as given, with no format checks,
		 * and stay null until their setters are called.
		 */
		String Profile_Img;
		String MobileNo;
		String Email;
		String Country;
		String State;
		String District;
		public String getHUT_UserType() {
			return HUT_UserType;
		}
		public void setHUT_UserType(String hUT_UserType) {
			HUT_UserType = hUT_UserType;
		}
		public String getHUT_DisplayName() {
			return HUT_DisplayName;
		}
		public void setHUT_DisplayName(String hUT_DisplayName) {
			HUT_DisplayName = hUT_DisplayName;
		}
		public void setHodo_id(String hodo_id) {
			Hodo_id = hodo_id;
		}
		public void setName(String name) {
			Name = name;
		}
		public String getHodo_id() {
			return Hodo_id;
		}
		public String getName() {
			return Name;
		}
		public String getProfile_Img() {
			return Profile_Img;
		}
		public String getMobileNo() {
			return MobileNo;
		}
		public String getEmail() {
			return Email;
		}
		public String getCountry() {
			return Country;
		}
		public String getState() {
			return State;
		}
		public String getDistrict() {
			return District;
		}
		public void setProfile_Img(String profile_Img) {
			Profile_Img = profile_Img;
		}
		public void setMobileNo(String mobileNo) {
			MobileNo = mobileNo;
		}
		public void setEmail(String email) {
			Email = email;
		}
		public void setCountry(String country) {
			Country = country;
		}
		public void setState(String state) {
			State = state;
		}
		public void setDistrict(String district) {
			District = district;
		}
}

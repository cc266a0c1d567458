/*
 * Holds a blood group key and its display name as two independent strings; setting one leaves the
 * other as it was, so callers keep them matched.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class emergency implements Serializable{
	String Blood_Group_FK;
	String Blood_Group_Name;
	public String getBlood_Group_FK() {
		return Blood_Group_FK;
	}
	public void setBlood_Group_FK(String blood_Group_FK) {
		Blood_Group_FK = blood_Group_FK;
	}
	public String getBlood_Group_Name() {
		return Blood_Group_Name;
	}
	public void setBlood_Group_Name(String blood_Group_Name) {
		Blood_Group_Name = blood_Group_Name;
	}
	
}

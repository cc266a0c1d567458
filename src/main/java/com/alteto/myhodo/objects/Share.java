/*
 * Carries an ID string, an int flag and a web string; Flag starts at 0 and both strings start null
 * until set.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class Share implements Serializable{
	String ID;
	int Flag;
	String Web;
	public String getID() {
		return ID;
	}
	public void setID(String iD) {
		ID = iD;
	}
	public int getFlag() {
		return Flag;
	}
	public void setFlag(int flag) {
		Flag = flag;
	}
	public String getWeb() {
		return Web;
	}
	public void setWeb(String web) {
		Web = web;
	}
	
}

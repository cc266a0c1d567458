/*
 * Holds a card package's activation flag, expiry date, name and package key as strings, filled one
 * field at a time through setters.
 */
package com.alteto.myhodo.objects;

public class CardPkgDet {
	String activated;
	String exp_date;
	String name;
	String pkg_fk;
	public void setActivated(String activated) {
		this.activated = activated;
	}
	public void setExp_date(String exp_date) {
		this.exp_date = exp_date;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPkg_fk(String pkg_fk) {
		this.pkg_fk = pkg_fk;
	}
}

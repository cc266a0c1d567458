/*
 * Serializable record of an advertisement: an image, text, install value and install link, and an
 * intent value with its URL, all plain strings stored and returned by accessors without checks.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

/**
 * Implementing Serializable lets a whole instance travel as an Intent extra or through object
 * streams.
 */
public class Advt implements Serializable {

	String Img;

	String Text;

	String Install;

	String Install_Link;

	String Intent;

	String Intent_URL;

	public String getImg() {
		return Img;
	}

	public void setImg(String img) {
		Img = img;
	}

	public String getText() {
		return Text;
	}

	public void setText(String text) {
		Text = text;
	}

	public String getInstall() {
		return Install;
	}

	public void setInstall(String install) {
		Install = install;
	}

	public String getInstall_Link() {
		return Install_Link;
	}

	public void setInstall_Link(String install_Link) {
		Install_Link = install_Link;
	}

	public String getIntent() {
		return Intent;
	}

	public void setIntent(String intent) {
		Intent = intent;
	}

	public String getIntent_URL() {
		return Intent_URL;
	}

	public void setIntent_URL(String intent_URL) {
		Intent_URL = intent_URL;
	}
}

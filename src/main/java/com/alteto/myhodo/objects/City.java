package com.alteto.myhodo.objects;

import java.io.Serializable;

public class City implements Serializable {
	String id;
	String text;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getText() {
		return text;
	}
	public void setText(String text) {
		this.text = text;
	}
}

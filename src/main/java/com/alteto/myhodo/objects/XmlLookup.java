/*
 * An id and display-text pair, Serializable for Intent extras; SelectCityActivity shows the text
 * and matches the current choice by id.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class XmlLookup implements Serializable {
	String id;
	String text;
	int selected;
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
	public void setSelected(int selected) {
		this.selected = selected;
	}
}

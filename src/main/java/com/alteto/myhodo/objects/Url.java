/*
 * Pairs a URL string with a separate Ext string; Ext is never derived from the URL, so both are
 * set apart.
 */
package com.alteto.myhodo.objects;

import java.io.Serializable;

public class Url implements Serializable{
	String Url;
	String Ext;
	public String getUrl() {
		return Url;
	}
	public void setUrl(String url) {
		Url = url;
	}
	public String getExt() {
		return Ext;
	}
	public void setExt(String ext) {
		Ext = ext;
	}
	
}

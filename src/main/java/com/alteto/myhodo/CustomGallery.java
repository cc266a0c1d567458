package com.alteto.myhodo;

/**
 * One gallery image entry.
 */
public class CustomGallery {
	// path to the gallery image
	public String sdcardPath;

	// whether it has been selected by the user or not
	public boolean isSeleted = false;

}

package com.alteto.myhodo;

/**
 * Maps a push's intent id to the screen that push opens.
 */
public class CommonValues {

	// The screen a push opens, by the push's intent id; every id opens the main screen.
	public static Class<?> getGCMIntentClass(int intent_id) {
		return MainAppActivity.class;
	}
}

// Stand-in for Google Maps (a renderer, not rebuilt): the options a map fragment is made with.
package com.google.android.gms.maps;

public class GoogleMapOptions {

	int mapType = GoogleMap.MAP_TYPE_NORMAL;
	boolean compass = true, rotateGestures = true, tiltGestures = true;

	public GoogleMapOptions mapType(int mapType) {
		this.mapType = mapType;
		return this;
	}

	public GoogleMapOptions compassEnabled(boolean enabled) {
		compass = enabled;
		return this;
	}

	public GoogleMapOptions rotateGesturesEnabled(boolean enabled) {
		rotateGestures = enabled;
		return this;
	}

	public GoogleMapOptions tiltGesturesEnabled(boolean enabled) {
		tiltGestures = enabled;
		return this;
	}
}

// Stand-in for Google Maps (a renderer, not rebuilt): makes marker icons.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	public static final float HUE_GREEN = 120.0f;

	private BitmapDescriptorFactory() {
	}

	public static BitmapDescriptor defaultMarker(float hue) {
		return new BitmapDescriptor(hue);
	}
}

// Stand-in for Google Maps (a renderer, not rebuilt): keeps markers, camera and map type, draws nothing.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public static final int MAP_TYPE_NONE = 0;
	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;
	public static final int MAP_TYPE_HYBRID = 4;

	private final List<Marker> markers = new ArrayList<Marker>();
	private CameraPosition camera;
	private int mapType;
	private boolean myLocationEnabled;

	GoogleMap(int mapType) {
		this.mapType = mapType;
	}

	// the map a fragment holds, handed to the callback on the main thread as the real one does
	static void deliver(final GoogleMap map, final OnMapReadyCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	/**
	 * Jumps there at once, unlike Google Maps, which animates the camera.
	 */
	public void animateCamera(CameraUpdate update) {
		camera = update.position;
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}
}

// Stand-in for Google Maps' MapFragment (a renderer, not rebuilt): an empty view; getMapAsync answers with a GoogleMap.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

	private GoogleMapOptions options = new GoogleMapOptions();
	private GoogleMap map;

	public static MapFragment newInstance(GoogleMapOptions options) {
		MapFragment fragment = new MapFragment();
		fragment.options = options;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Gives an empty FrameLayout, whereas the Google Maps fragment gives a view that draws the
		// map.
		return new FrameLayout(inflater.getContext());
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null)
			map = new GoogleMap(options.mapType);
		GoogleMap.deliver(map, callback);
	}
}

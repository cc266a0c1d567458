// Stand-in for Google Maps' SupportMapFragment (a renderer, not rebuilt): an empty view; getMapAsync answers with a GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (map == null)
			map = new GoogleMap(GoogleMap.MAP_TYPE_NORMAL);
		GoogleMap.deliver(map, callback);
	}
}

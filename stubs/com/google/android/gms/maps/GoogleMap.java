// Stand-in for the Google Maps Android API (see README.md).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ZoomControls;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public final class GoogleMap {

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final RelativeLayout view;
	private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
	private OnMarkerClickListener onMarkerClickListener;
	private boolean myLocationEnabled;

	GoogleMap(RelativeLayout view) {
		this.view = view;
		ZoomControls zoomControls = new ZoomControls(view.getContext());
		zoomControls.setId(1);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		view.addView(zoomControls, params);
		// Zoom steps by one with no clamping and no animation, whereas the real map keeps zoom
		// within its minimum and maximum and animates.
		zoomControls.setOnZoomInClickListener(v -> moveTo(camera.target, camera.zoom + 1));
		zoomControls.setOnZoomOutClickListener(v -> moveTo(camera.target, camera.zoom - 1));
		view.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> placeMarkers());
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options.getPosition());
		ImageView icon = new ImageView(view.getContext());
		// A marker without an icon fails here; the real map draws its default marker.
		icon.setImageResource(options.getIcon().resourceId);
		icon.setTag(marker);
		// A listener that returns false leaves the default: the map centres on the marker.
		icon.setOnClickListener(v -> {
			if (onMarkerClickListener == null || !onMarkerClickListener.onMarkerClick(marker)) {
				moveTo(marker.getPosition(), camera.zoom);
			}
		});
		view.addView(icon);
		placeMarkers();
		return marker;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update.position;
		placeMarkers();
	}

	public CameraPosition getCameraPosition() {
		return camera;
	}

	public Projection getProjection() {
		return new Projection(camera, view);
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		onMarkerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		// Only stores the flag; the real call needs location permission and throws
		// SecurityException without it.
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	private void moveTo(LatLng target, float zoom) {
		camera = new CameraPosition(target, zoom, camera.tilt, camera.bearing);
		placeMarkers();
	}

	// The icons follow the zoom controls; each hangs from the middle of its bottom edge.
	private void placeMarkers() {
		Projection projection = getProjection();
		for (int i = 1; i < view.getChildCount(); i++) {
			ImageView icon = (ImageView) view.getChildAt(i);
			Point point = projection.toScreenLocation(((Marker) icon.getTag()).getPosition());
			icon.setTranslationX(point.x - icon.getDrawable().getIntrinsicWidth() / 2f);
			icon.setTranslationY(point.y - icon.getDrawable().getIntrinsicHeight());
		}
	}
}

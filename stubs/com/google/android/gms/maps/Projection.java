// Stand-in for the Google Maps Android API (see README.md).
package com.google.android.gms.maps;

import android.graphics.Point;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

// Web Mercator, no tilt or bearing: the world is 256 dp wide at zoom 0, doubling at each level.
public final class Projection {
	private final CameraPosition camera;
	private final int width;
	private final int height;
	private final double worldSize;

	Projection(CameraPosition camera, View map) {
		this.camera = camera;
		width = map.getWidth();
		height = map.getHeight();
		worldSize = 256 * map.getResources().getDisplayMetrics().density
				* Math.pow(2, camera.zoom);
	}

	public VisibleRegion getVisibleRegion() {
		return new VisibleRegion(new LatLngBounds(fromScreenLocation(0, height),
				fromScreenLocation(width, 0)));
	}

	/**
	 * Package-private here, and fromScreenLocation is private with doubles, while the real
	 * Projection makes both public and converts through Point.
	 */
	Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(x(location) - x(camera.target) + width / 2.0),
				(int) Math.round(y(location) - y(camera.target) + height / 2.0));
	}

	private LatLng fromScreenLocation(double screenX, double screenY) {
		double x = x(camera.target) + screenX - width / 2.0;
		double y = y(camera.target) + screenY - height / 2.0;
		return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize)))),
				x / worldSize * 360 - 180);
	}

	private double x(LatLng location) {
		return (location.longitude + 180) / 360 * worldSize;
	}

	private double y(LatLng location) {
		double sin = Math.sin(Math.toRadians(location.latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
	}
}

// Stand-in for the Google Maps Android API (see README.md).
package com.google.android.gms.maps.model;

public final class VisibleRegion {
	/**
	 * Only the bounds; the real class also holds four corner points.
	 */
	public final LatLngBounds latLngBounds;

	public VisibleRegion(LatLngBounds latLngBounds) {
		this.latLngBounds = latLngBounds;
	}
}

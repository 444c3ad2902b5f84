// Stand-in for the Google Maps Android API (see README.md).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {

	/**
	 * Needs no initialization, unlike the real factory.
	 */
	public static BitmapDescriptor fromResource(int resourceId) {
		return new BitmapDescriptor(resourceId);
	}
}

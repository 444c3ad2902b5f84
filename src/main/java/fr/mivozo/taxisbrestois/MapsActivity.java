/*
 * Shows a map with fixed taxi-stand markers and places a phone call when a marker or the phone
 * image is tapped. In onCreate the current hour is read once. That hour decides whether the web
 * button is wired and whether six extra markers are added. A Handler loop ticks every 100 ms while
 * the activity is resumed; each tick clamps zoom to [MIN_ZOOM, MAX_ZOOM] and shifts the camera so
 * the visible region stays inside BOUNDS. setUpMapIfNeeded must run before any tick, because the
 * handler reads mMap without a null check; onPause stops the loop and onResume restarts it.
 */
package fr.mivozo.taxisbrestois;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.VisibleRegion;

import java.util.Calendar;
import java.util.List;

public class MapsActivity extends FragmentActivity implements
		GoogleMap.OnMarkerClickListener {

	/**
	 * Fallback camera target when no last known location exists, and the forced target on the
	 * first handler tick.
	 */
	private static final LatLng brest = new LatLng(48.390297, -4.486318);
	private static float MAX_ZOOM = 16f;
	private static float MIN_ZOOM = 12f;
	private GoogleMap mMap;

	/**
	 * Outer box that the visible map region is pushed back inside on every handler tick.
	 */
	private final LatLngBounds BOUNDS = new LatLngBounds(new LatLng(48.307861,
			-4.757264), new LatLng(48.529906, -4.240049));
	private final LatLngBounds BOUNDSFIRST = new LatLngBounds(new LatLng(
			48.358758, -4.571183), new LatLng(48.464157, -4.427503));

	/**
	 * Created with the activity on the main thread, so its messages run on the main looper, where
	 * map calls belong.
	 */
	private OverscrollHandler mOverscrollHandler = new OverscrollHandler();
	/**
	 * True only until the first handler tick has run.
	 */
	private boolean firstPosition = true;

	/**
	 * Hour of day (0 to 23), read once in onCreate, so a long-lived activity keeps the hour it
	 * started with.
	 */
	private int heure;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_maps);
		View vueImageFond = findViewById(R.id.LayoutBottom);
		// Drawable alpha runs 0 to 255, so 80 leaves the bottom bar background mostly transparent.
		vueImageFond.getBackground().setAlpha(80);
		final Calendar c = Calendar.getInstance();
		heure = c.get(Calendar.HOUR_OF_DAY);
		setUpMapIfNeeded();

		ImageView btnTel = (ImageView) findViewById(R.id.imageViewPhone);
		btnTel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				telTaxis();

			}
		});
		if (ifHour()) {
			Button buttonWeb = (Button) findViewById(R.id.buttonWeb);
			buttonWeb.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent(MapsActivity.this, WebActivity.class);
					startActivity(intent);
					// Finishing removes the map from the back stack, so Back from WebActivity does
					// not return here.
					finish();
				}
			});
		} else {
			// Outside the hours, the web button gets no listener and the whole bar is hidden;
			// INVISIBLE still reserves its layout space.
			LinearLayout LayoutBottom = (LinearLayout) findViewById(R.id.LayoutBottom);
			LayoutBottom.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

        setUpMapIfNeeded();
		// Guards against stacking a second periodic loop when the first resume follows the 500 ms
		// tick queued in setUpMapIfNeeded.
		if (!mOverscrollHandler.hasMessages(0))
			mOverscrollHandler.sendEmptyMessageDelayed(0, 100);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mOverscrollHandler.removeMessages(0);
	}

	private void setUpMapIfNeeded() {
		// onCreate and onResume both call this. The null check makes the markers, camera move and
		// first handler tick happen only once per activity instance.
		if (mMap == null) {
			mMap = ((SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.map)).getMap();
			mMap.setOnMarkerClickListener(this);

			mMap.setMyLocationEnabled(true);

            SupportMapFragment mapFrag = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.map);
            // The map's built-in zoom controls view has id 1; move it to the top-left corner
            View zoomControls = mapFrag.getView().findViewById(1);

            if (zoomControls != null && zoomControls.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) zoomControls.getLayoutParams();
                params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                int dpValue = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics());
                params.setMargins(dpValue, dpValue, dpValue, dpValue);
            }

			// Zoom 13 lies inside [12, 16], so the handler's first pass changes the camera only if
			// the region crosses BOUNDS.
			CameraUpdate upd = CameraUpdateFactory.newLatLngZoom(getGPS(),
					13);
			mMap.moveCamera(upd);

			// The first tick is delayed longer than later ones, which reschedule every 100 ms.
			mOverscrollHandler.sendEmptyMessageDelayed(0, 500);

			setUpMap();
		}
	}

	/**
	 * Adds four markers at all times, plus six more when ifHour is true, ten in total; all use the
	 * same icon.
	 */
	private void setUpMap() {
		LatLng PlaceStrasbourg = new LatLng(48.401849, -4.466694);
		LatLng Octroi = new LatLng(48.396989, -4.475895);
		LatLng Liberte = new LatLng(48.390152, -4.487348);
		LatLng Gare = new LatLng(48.387564, -4.480445);
		LatLng Chateau = new LatLng(48.385533, -4.492978);
		LatLng MacOrlan = new LatLng(48.384239, -4.502583);
		LatLng StPierre = new LatLng(48.382934, -4.518015);
		LatLng Patinoire = new LatLng(48.404525, -4.509390);
		LatLng Lambe = new LatLng(48.415153, -4.492128);
		LatLng Polygone = new LatLng(48.386893, -4.519074);

		mMap.addMarker(new MarkerOptions().position(Octroi).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.cabs)));
		mMap.addMarker(new MarkerOptions().position(Liberte).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.cabs)));
		mMap.addMarker(new MarkerOptions().position(Gare).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.cabs)));
		mMap.addMarker(new MarkerOptions().position(Chateau).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.cabs)));



		if (ifHour()) {
			mMap.addMarker(new MarkerOptions().position(PlaceStrasbourg)
					.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.cabs)));

			mMap.addMarker(new MarkerOptions().position(MacOrlan).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.cabs)));
			mMap.addMarker(new MarkerOptions().position(StPierre).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.cabs)));
			mMap.addMarker(new MarkerOptions().position(Patinoire).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.cabs)));
			mMap.addMarker(new MarkerOptions().position(Lambe).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.cabs)));
			mMap.addMarker(new MarkerOptions().position(Polygone).icon(
					BitmapDescriptorFactory.fromResource(R.drawable.cabs)));
		}
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		telTaxis();
		// Returning false lets the map also run its default marker handling after the call is
		// started.
		return false;
	}

	// Periodically clamps the camera zoom and keeps the view inside BOUNDS
	private class OverscrollHandler extends Handler {

		/**
		 * Zoom stays 0 as a sentinel for "no clamp needed". Example: a zoom of 11 becomes 12. A
		 * zoom of 14 with a nonzero correction keeps 14 and only moves the target.
		 */
		@Override
		public void handleMessage(Message msg) {
			CameraPosition position = mMap.getCameraPosition();
			VisibleRegion visibleRegion = mMap.getProjection()
					.getVisibleRegion();
			float zoom = 0f;

			if (position.zoom < MIN_ZOOM) {
				zoom = MIN_ZOOM;
			}
			if (position.zoom > MAX_ZOOM) {
				zoom = MAX_ZOOM;
			}

			LatLng correction = getLatLngCorrection(visibleRegion.latLngBounds);
			if (zoom != 0f || correction.latitude != 0f
					|| correction.longitude != 0f) {

				if (zoom == 0f)
					zoom = position.zoom;

				double latitude = position.target.latitude + correction.latitude;
				double longitude = position.target.longitude
						+ correction.longitude;

				CameraPosition newPosition = null;
				// On the very first tick, any needed adjustment recenters on the fallback point
				// instead of shifting the current target.
				if (firstPosition){
					newPosition = new CameraPosition(brest, zoom, position.tilt,
							position.bearing);
				} else {
					newPosition = new CameraPosition(
							new LatLng(latitude, longitude), zoom, position.tilt,
							position.bearing);
				}
				CameraUpdate update = CameraUpdateFactory
						.newCameraPosition(newPosition);

				mMap.moveCamera(update);
				
			}
			// Cleared whether or not the camera moved, so the recentering case applies to the
			// first tick only.
			firstPosition = false;
			// The handler reschedules itself, so the loop runs until onPause removes message 0.
			sendEmptyMessageDelayed(0, 100);

		}
	}

	/**
	 * Returns the degrees to add to the camera target so the visible box fits inside BOUNDS, or
	 * (0, 0) when it already fits. Example: a visible southwest latitude of 48.300000 against the
	 * bound 48.307861 gives +0.007861, moving the view north. When both edges on one axis
	 * overflow, the northeast check runs last and its value wins.
	 */
	private LatLng getLatLngCorrection(LatLngBounds latLngBounds) {
		double latitude = 0;
		double longitude = 0;

		if (latLngBounds.southwest.latitude < BOUNDS.southwest.latitude) {
			latitude = BOUNDS.southwest.latitude - latLngBounds.southwest.latitude;
		}
		if (latLngBounds.southwest.longitude < BOUNDS.southwest.longitude) {
			longitude = BOUNDS.southwest.longitude - latLngBounds.southwest.longitude;
		}
		if (latLngBounds.northeast.latitude > BOUNDS.northeast.latitude) {
			latitude = BOUNDS.northeast.latitude - latLngBounds.northeast.latitude;
		}
		if (latLngBounds.northeast.longitude > BOUNDS.northeast.longitude) {
			longitude = BOUNDS.northeast.longitude - latLngBounds.northeast.longitude;
		}

		return new LatLng(latitude, longitude);
	}

	/**
	 * Walks the enabled providers from last to first and uses the first non-null last known
	 * location; with none, it returns the fallback point.
	 */
	private LatLng getGPS() {
		LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		List<String> providers = lm.getProviders(true);

		Location l = null;

		for (int i = providers.size() - 1; i >= 0; i--) {
			l = lm.getLastKnownLocation(providers.get(i));
			if (l != null)
				break;
		}

		LatLng gps = brest;
		if (l != null) {
			gps = new LatLng(l.getLatitude(), l.getLongitude());
		}

		return gps;
	}

	private boolean ifHour() {

		// Exclusive on both ends, so hours 8 through 18 give true. Example: 7 gives false and 18
		// gives true.
		if (heure < 19 && heure > 7) {
			return true;
		}
		return false;
	}

	/**
	 * Shows a toast, then starts ACTION_CALL, which places the call directly rather than opening
	 * the dialer.
	 */
	private void telTaxis() {
		Toast.makeText(getApplicationContext(), "Appel Cabs Ouest",
				Toast.LENGTH_LONG).show();
		Intent intent_appel = new Intent(Intent.ACTION_CALL);
		intent_appel.setData(Uri.parse("tel:0100000000"));
		startActivity(intent_appel);

	}

}

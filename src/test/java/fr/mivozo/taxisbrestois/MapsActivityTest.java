/*
 * Robolectric tests that start the app's launcher activity at a chosen hour and check the map
 * camera, the stand markers, the bottom bar and the call and web buttons. Each test begins with
 * start, which fixes the default time zone so the clock reads half past that hour. It can also
 * seed a last known location, and it keeps the activity controller in the shared static host so
 * later steps can pause and resume it. The map, its view and its camera are then read back through
 * the map fragment, whose view holds the zoom controls as child 0 and the marker icons after them.
 */
package fr.mivozo.taxisbrestois;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import java.time.Duration;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MapsActivityTest {

	@Test
	@Config(qualifiers = "xhdpi")
	public void startsFromLauncherOnBrest() throws Exception {
		MapsActivity activity = start(12, null);
		assertCamera(map(activity), 48.390297, -4.486318, 13);
		assertTrue(map(activity).isMyLocationEnabled());
		View zoomControls = mapView(activity).findViewById(1);
		// Under xhdpi the density is 2, so 20 pixels is a 10 dp offset from the map view's top
		// left corner.
		assertEquals(20, zoomControls.getLeft());
		assertEquals(20, zoomControls.getTop());
	}

	@Test
	public void keepsMapOnBrest() throws Exception {
		Location paris = new Location(LocationManager.GPS_PROVIDER);
		paris.setLatitude(48.8566);
		paris.setLongitude(2.3522);
		// The seeded fix in Paris shows first, then after 500 ms of looper time the camera must be
		// back on Brest at the same zoom.
		MapsActivity activity = start(12, paris);
		GoogleMap map = map(activity);
		assertCamera(map, 48.8566, 2.3522, 13);
		idle(500);
		assertCamera(map, 48.390297, -4.486318, 13);

		// ZoomControls builds its buttons from the platform's own layout, so the button id is
		// looked up in the android package rather than in R.
		View zoomIn = mapView(activity).findViewById(
				Resources.getSystem().getIdentifier("zoomIn", "id", "android"));
		// Four clicks from zoom 13 would reach 17, yet 100 ms later the camera must read 16.
		for (int i = 0; i < 4; i++) {
			zoomIn.performClick();
		}
		idle(100);
		assertCamera(map, 48.390297, -4.486318, 16);
		// While paused, a fifth click reaches 17 and stays there; only after resume is it brought
		// back to 16.
		host.pause();
		zoomIn.performClick();
		idle(100);
		assertCamera(map, 48.390297, -4.486318, 17);
		host.resume();
		idle(100);
		assertCamera(map, 48.390297, -4.486318, 16);

		// Jumping beyond the south-west limit must leave the visible south-west corner no further
		// than 48.307861, -4.757264; the 1e-9 absorbs rounding.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48.30, -4.76), 14));
		idle(100);
		LatLng southwest = map.getProjection().getVisibleRegion().latLngBounds.southwest;
		assertTrue(southwest.latitude > 48.307861 - 1e-9);
		assertTrue(southwest.longitude > -4.757264 - 1e-9);
	}

	@Test
	public void showsAllStandsAndBarByDayOnly() throws Exception {
		// Start times are 7:30, 8:30, 18:30 and 19:30, so only 8 and 18 count as day; the minus
		// one drops the zoom controls from the child count, leaving the markers.
		for (int hour : new int[] { 7, 8, 18, 19 }) {
			MapsActivity activity = start(hour, null);
			boolean day = hour == 8 || hour == 18;
			assertEquals(day ? 10 : 4, mapView(activity).getChildCount() - 1);
			assertEquals(day ? View.VISIBLE : View.INVISIBLE,
					activity.findViewById(R.id.LayoutBottom).getVisibility());
		}
	}

	@Test
	public void phoneAndMarkerCallCabsOuest() throws Exception {
		MapsActivity activity = start(12, null);
		activity.findViewById(R.id.imageViewPhone).performClick();
		assertCall(1);
		// Child 1 is the first marker icon, since child 0 is the zoom controls; toasts add up
		// within a test, hence the count of 2.
		mapView(activity).getChildAt(1).performClick();
		assertCall(2);
	}

	@Test
	public void webButtonOpensOperatorPage() throws Exception {
		MapsActivity activity = start(12, null);
		activity.findViewById(R.id.buttonWeb).performClick();
		// The button must finish the map activity and start WebActivity, which is then built from
		// that very intent to read the URL its WebView loaded.
		assertTrue(activity.isFinishing());
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		ViewGroup content = page.findViewById(android.R.id.content);
		assertEquals(page.getString(R.string.url_site_web),
				shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
	}

	/**
	 * Controller of the activity most recently launched by start; keepsMapOnBrest pauses and
	 * resumes it through this field.
	 */
	private static ActivityController<? extends Activity> host;

	// Starts what the launcher starts, at half past the hour: Calendar reads the default zone.
	private static MapsActivity start(int hour, Location lastKnown) throws Exception {
		long now = System.currentTimeMillis() % 86400000;
		// now is milliseconds since UTC midnight, and the offset turns it into hour:30 local time.
		// For example at 10:00 UTC (36,000,000) with hour 12, the offset is 43,200,000 + 1,800,000
		// - 36,000,000 = 9,000,000, that is +2.5 h, giving 12:30; the offset may also come out
		// negative.
		TimeZone.setDefault(new SimpleTimeZone((int) (hour * 3600000L + 1800000 - now), "test"));
		Application app = RuntimeEnvironment.getApplication();
		if (lastKnown != null) {
			shadowOf(app.getSystemService(LocationManager.class))
					.setLastKnownLocation(lastKnown.getProvider(), lastKnown);
		}
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// Taking the class from the launch intent ties the test to the manifest: the cast on
		// return fails unless the launcher is MapsActivity.
		Class<?> launcher = Class.forName(launch.getComponent().getClassName());
		host = Robolectric.buildActivity(launcher.asSubclass(Activity.class), launch).setup();
		return (MapsActivity) host.get();
	}

	private static GoogleMap map(MapsActivity activity) {
		return ((SupportMapFragment) activity.getSupportFragmentManager()
				.findFragmentById(R.id.map)).getMap();
	}

	// The map's view: the zoom controls (id 1), then the markers.
	private static ViewGroup mapView(MapsActivity activity) {
		return (ViewGroup) activity.findViewById(1).getParent();
	}

	private static void idle(long millis) {
		// Advances the paused main looper's clock by that span, running every task posted to fall
		// due within it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	private static void assertCamera(GoogleMap map, double latitude, double longitude, float zoom) {
		assertEquals(latitude, map.getCameraPosition().target.latitude, 1e-9);
		assertEquals(longitude, map.getCameraPosition().target.longitude, 1e-9);
		// Zoom must match exactly, with no tolerance.
		assertEquals(zoom, map.getCameraPosition().zoom, 0);
	}

	private static void assertCall(int toasts) {
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals("Appel Cabs Ouest", ShadowToast.getTextOfLatestToast());
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Each call both shows a toast and starts an ACTION_CALL, not a dial, to this number.
		assertEquals("tel:0100000000", call.getDataString());
	}
}

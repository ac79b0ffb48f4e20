/*
 * Base for the screen tests under Robolectric. Before each test it starts StandInServer, wipes the
 * static app state, sets up a connected Wi-Fi network and grants location permission. Helpers
 * start the home screen, deliver GPS fixes, pump the main looper until a condition holds and read
 * the server's toilet data directly. A test that builds the home screen sets homeStarted, so the
 * teardown waits for its notice pictures.
 */
package com.elridex.ohbaba_shanghai.activity;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * The device as the app meets it: on Wi-Fi, with location allowed and the stand-in server up.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Ohbaba app;
	/**
	 * Set whenever a test builds HomeActivity and read by waitForNoticePictures.
	 */
	protected boolean homeStarted;

	@Before
	public void setUpDevice() {
		StandInServer.start();
		app = (Ohbaba) RuntimeEnvironment.getApplication();
		// These lists and HomeActivity.drawables are static, so without clearing them one test's
		// toilets, notices and pictures would carry into the next test.
		Ohbaba.toiletList.clear();
		Ohbaba.adList.clear();
		Ohbaba.asyncList.clear();
		Ohbaba.myLocation = null;
		HomeActivity.drawables.clear();
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Sets the type name directly so that getTypeName on this network info returns WIFI.
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi);
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
	}

	/** Lets the notice pictures of a started home screen arrive before the next test clears them. */
	@After
	public void waitForNoticePictures() {
		if (homeStarted) {
			// Waits until the list has entries and none of them is null, that is, until every
			// notice picture has been filled in.
			waitFor(() -> !HomeActivity.drawables.isEmpty() && !HomeActivity.drawables.contains(null));
		}
	}

	protected HomeActivity home() {
		homeStarted = true;
		return Robolectric.buildActivity(HomeActivity.class).setup().get();
	}

	/** Runs the main looper until the condition holds, while background work goes on. */
	protected static void waitFor(BooleanSupplier condition) {
		// Allows at most 500 rounds of 20 ms, about ten seconds of sleeping, before the test
		// fails. Each round first runs queued main-thread work, so results posted from background
		// threads get delivered.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out");
	}

	protected void gpsFix(double lat, double lng) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lng);
		// Delivers the fix through the shadow LocationManager, then idles the main looper so that
		// listeners see the fix before this returns.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Starts the home screen, gives a fix near People's Square and finds the toilets. */
	protected Intent findToilets() {
		HomeActivity home = home();
		gpsFix(31.2304, 121.4737);
		home.findViewById(R.id.findButton).performClick();
		// The search ends by starting an activity, so the test polls with peek, which leaves the
		// intent in place for nextStarted to take.
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return nextStarted();
	}

	/** What the stand-in server answers now, as a test reads it from outside the app. */
	protected static String serverGet(String path) throws IOException {
		InputStream in = new URL("http://ggcs.example/interface/" + path).openStream();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		in.close();
		return body;
	}

	protected static JSONObject serverToilet(String code) throws Exception {
		// Asks for the toilets around the same point that findToilets uses and returns the one
		// whose code matches, or null when none does.
		JSONArray all = new JSONArray(serverGet("toilets?lon=121.4737&lat=31.2304"));
		for (int i = 0; i < all.length(); i++) {
			if (code.equals(all.getJSONObject(i).getString("code"))) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}
}

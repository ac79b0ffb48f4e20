/*
 * Tests NetWorkAsyncTask by executing it with a callback and checking what the callback receives.
 * The get helper starts one request, and the callback stores the body in result and then sets
 * finished. The helper then waits on that flag, so each test's assertions read a single request's
 * outcome. The proxy test sets the active mobile network and the JVM proxy properties, then checks
 * needSetProxy after each change.
 */
package com.elridex.ohbaba_shanghai.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elridex.ohbaba_shanghai.activity.AppTestCase;

import java.util.HashMap;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class NetWorkAsyncTaskTest extends AppTestCase {

	/**
	 * These are one-element arrays so that the anonymous callback can write to them. JUnit builds
	 * a new instance for each test method, so every test starts with null and false.
	 */
	private final String[] result = new String[1];
	private final boolean[] finished = new boolean[1];

	private void get(String path, HashMap<String, String> params) {
		new NetWorkAsyncTask(new NetWorkCallBack() {
			public void onFinished(String body) {
				result[0] = body;
				finished[0] = true;
			}
		}).execute("GET", path, params);
		// This waits on the flag the callback sets, so the assertions read the callback's body
		// rather than the initial null. Because of this wait, the callback must fire even when the
		// request fails.
		waitFor(() -> finished[0]);
	}

	@Test
	public void getSendsEveryParameterInTheQuery() throws Exception {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("tid", "1001");
		params.put("p", "2");
		params.put("pagesize", "5");
		get("comments/", params);
		// The body must parse as a JSON array. Its five entries match pagesize 5, and
		// total_page_count 3 is read from the first entry, so a parameter dropped from the query
		// shows up as a wrong length or page count.
		JSONArray page = new JSONArray(result[0]);
		assertEquals(5, page.length());
		assertEquals(3, page.getJSONObject(0).getInt("total_page_count"));
	}

	@Test
	public void aFailedRequestGivesNullAndTheToast() {
		get("nowhere/", new HashMap<String, String>());
		// Since get returned, the callback did fire for the failed request, and it was handed null
		// rather than an error body.
		assertNull(result[0]);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
	}

	private void mobile(String subtype, String extra) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
		// ShadowNetworkInfo.newInstance takes no type, subtype or extra-info names, so these are
		// written into the private fields by reflection to model a carrier network.
		ReflectionHelpers.setField(info, "mTypeName", "MOBILE");
		ReflectionHelpers.setField(info, "mSubtypeName", subtype);
		ReflectionHelpers.setField(info, "mExtraInfo", extra);
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
	}

	@Test
	public void proxyOnlyForWapOrACdmaProxy() {
		// Before mobile() is first called, the default active network gives false.
		assertFalse(NetWorkAsyncTask.needSetProxy());
		mobile("UMTS", "cmwap");
		assertTrue(NetWorkAsyncTask.needSetProxy());
		mobile("UMTS", "cmnet");
		assertFalse(NetWorkAsyncTask.needSetProxy());
		mobile("LTE", null);
		assertFalse(NetWorkAsyncTask.needSetProxy());
		// A CDMA subtype alone still gives false while no JVM proxy host is set.
		mobile("CDMA - 1xRTT", "ctnet");
		assertFalse(NetWorkAsyncTask.needSetProxy());
		// Setting the standard Java proxy properties turns the answer to true on the same CDMA
		// network. The finally block clears them so that other tests in this JVM see no proxy.
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", "8080");
		try {
			assertTrue(NetWorkAsyncTask.needSetProxy());
		} finally {
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}
}

/*
 * Checks utility geometry and formatting under Robolectric: bearings and surface distances from
 * DynamicDirection, conversion between GPS, Baidu and Google coordinates in OhbabaLocation, and
 * relative-time labels from TimeDescription. The time test moves the shadow system clock, builds
 * timestamps a fixed amount before the resulting now, and expects a label in the largest unit that
 * differs. A final case crosses hour and year boundaries to show the labels come from elapsed
 * time.
 */
package com.elridex.ohbaba_shanghai.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	/**
	 * The bounds are strict, so a bearing of exactly 0, 90, 180 or 270 fails here. The axis
	 * directions are checked separately with a tolerance.
	 */
	private static void assertBetween(float low, float high, float value) {
		assertTrue(value + " not in " + low + ".." + high, value > low && value < high);
	}

	@Test
	public void bearingIsClockwiseFromNorthInEachQuadrant() {
		// Each call starts at 31N 121E and steps 0.01 degree, so the four calls land in the NE,
		// SE, SW and NW quadrants in turn.
		assertBetween(0, 90, DynamicDirection.calculateAngle(31f, 121f, 31.01f, 121.01f));
		assertBetween(90, 180, DynamicDirection.calculateAngle(31f, 121f, 30.99f, 121.01f));
		assertBetween(180, 270, DynamicDirection.calculateAngle(31f, 121f, 30.99f, 120.99f));
		assertBetween(270, 360, DynamicDirection.calculateAngle(31f, 121f, 31.01f, 120.99f));
		// Due east gives 90 and due south gives 180, which pins the angle as measured clockwise
		// from north.
		assertEquals(90f, DynamicDirection.calculateAngle(31f, 121f, 31f, 121.01f), 0.01f);
		assertEquals(180f, DynamicDirection.calculateAngle(31f, 121f, 30.99f, 121f), 0.01f);
	}

	@Test
	public void distancesFollowTheEarthsCurve() {
		// One degree of latitude on a sphere of radius 6371 km is 6371 * pi / 180, about 111.19
		// km.
		assertEquals(111.19f, DynamicDirection.calculateLatDistance(31f, 30f), 0.01f);
		// The expected east-west length from 30N to 60N across one degree of longitude is a
		// ten-step sum. Each step is 0.1 degree of longitude scaled by the cosine of latitude 30,
		// 33, ... 57, the start of each slice, on a radius of 6371.004 km.
		double sum = 0;
		for (int i = 0; i < 10; i++) {
			sum += 6371.004 * Math.toRadians(0.1) * Math.cos(Math.toRadians(30 + 3 * i));
		}
		assertEquals(sum, DynamicDirection.calculateLngDistance(30f, 0f, 60f, 1f), 0.01);
	}

	@Test
	public void locationConvertsBetweenGpsGoogleAndBaidu() {
		// The fix is set in GPS coordinates only. The expected Baidu point lies about 0.0039 north
		// and 0.0111 east of it, and the Google point about 0.0020 south and 0.0045 east, each
		// within 0.0002.
		OhbabaLocation gps = new OhbabaLocation();
		gps.setmGPSLat(31.2304);
		gps.setmGPSLng(121.4737);
		assertEquals(31.2343, gps.getmBaiduLocationLat(), 0.0002);
		assertEquals(121.4848, gps.getmBaiduLocationLng(), 0.0002);
		assertEquals(31.2284, gps.getmGoogleLocationLat(), 0.0002);
		assertEquals(121.4782, gps.getmGoogleLocationLng(), 0.0002);

		// Feeding the Baidu values back must recover the original fix within 0.0003, a looser
		// bound than the forward checks.
		OhbabaLocation baidu = new OhbabaLocation();
		baidu.setmBaiduLocationLat(gps.getmBaiduLocationLat());
		baidu.setmBaiduLocationLng(gps.getmBaiduLocationLng());
		assertEquals(31.2304, baidu.getmGPSLat(), 0.0003);
		assertEquals(121.4737, baidu.getmGPSLng(), 0.0003);
	}

	@Test
	public void timeIsDescribedInItsLargestUnit() {
		ShadowSystemClock.advanceBy(Duration.ofDays(400).plusHours(10).plusMinutes(30));
		Time now = new Time();
		now.setToNow();
		// Each row gives the years, months, days, hours and minutes to subtract from now. The last
		// row subtracts nothing and expects the "just now" label.
		int[][] earlier = {{1, 0, 0, 0, 0}, {0, 1, 0, 0, 0}, {0, 0, 2, 0, 0}, {0, 0, 0, 3, 0}, {0, 0, 0, 0, 10},
				{0, 0, 0, 0, 0}};
		String[] said = {"1年前", "1个月前", "2天前", "3小时前", "10分钟前", "刚刚"};
		for (int i = 0; i < said.length; i++) {
			int[] e = earlier[i];
			// Time.month is 0-based, hence the + 1. Each row moves a single field, so, for
			// example, row 3 is the same date three hours earlier and expects 3小时前.
			String createdAt = String.format("%d-%02d-%02d %02d:%02d:00", now.year - e[0], now.month + 1 - e[1],
					now.monthDay - e[2], now.hour - e[3], now.minute - e[4]);
			assertEquals(said[i], TimeDescription.translateToString(createdAt));
		}

		// across an hour and a year: now 2 January 10:05
		Calendar january = Calendar.getInstance();
		// Starting from now keeps its seconds and milliseconds, since Calendar.set with these
		// arguments leaves them alone. Only the date and the 10:05 time of day move, to 2 January
		// of the following year.
		january.setTimeInMillis(now.toMillis(false));
		january.set(now.year + 1, Calendar.JANUARY, 2, 10, 5);
		// Advancing the shadow clock by the difference makes now that moment.
		ShadowSystemClock.advanceBy(Duration.ofMillis(january.getTimeInMillis() - now.toMillis(false)));
		// The time 09:50 is in the previous hour but only 15 minutes earlier, so the label is in
		// minutes, not hours.
		assertEquals("15分钟前", TimeDescription.translateToString((now.year + 1) + "-01-02 09:50:00"));
		// The date 28 December is in the previous year but only 5 days earlier, so comparing the
		// year fields alone would wrongly give 1年前.
		assertEquals("5天前", TimeDescription.translateToString(now.year + "-12-28 10:05:00"));
	}
}

/*
 * Tests the home screen as launched. Weather and the first notice load from the server, and the
 * weather text picks the icon. The notice buttons cycle through three notices whose pictures are
 * cached to files, and a tap opens the notice. The find button lists nearby toilets, waits for a
 * fix when none has come, and says so when nothing is near.
 */
package com.elridex.ohbaba_shanghai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;
import com.elridex.ohbaba_shanghai.utils.ComparatorDis;
import com.elridex.ohbaba_shanghai.utils.ImageUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HomeActivityTest extends AppTestCase {

	private HomeActivity startHome() {
		// Starting from the launcher intent also checks that HomeActivity is the declared entry
		// screen.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(HomeActivity.class.getName(), launch.getComponent().getClassName());
		homeStarted = true;
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launch).setup().get();
		// Weather and notice arrive from background tasks, so the screen counts as ready only once
		// both texts are filled.
		waitFor(() -> text(home, R.id.high).length() > 0 && text(home, R.id.text).length() > 0);
		return home;
	}

	private static String text(HomeActivity home, int id) {
		return ((TextView) home.findViewById(id)).getText().toString();
	}

	private void assertWeatherIcon(HomeActivity home, int drawable) {
		// Drawables made from the same resource share one constant state, so comparing the states
		// identifies which resource is shown.
		assertSame(home.getResources().getDrawable(drawable).getConstantState(),
				((ImageView) home.findViewById(R.id.weather_image)).getDrawable().getConstantState());
	}

	@Test
	public void startsFromTheLauncherWithWeatherAndFirstNotice() {
		HomeActivity home = startHome();
		System.out.println("weather " + text(home, R.id.high) + " / " + text(home, R.id.low) + ", notice: "
				+ text(home, R.id.text));
		assertEquals("12℃", text(home, R.id.high));
		assertEquals("5℃", text(home, R.id.low));
		assertWeatherIcon(home, R.drawable.weather_dull);
		assertEquals("文明如厕，从我做起", text(home, R.id.text));
	}

	@Test
	public void weatherTextChoosesTheIcon() {
		HomeActivity home = startHome();
		String[] weather = {"晴", "小雨", "暴雨", "雷阵雨", "小雪", "雨夹雪", "冰雹", "多云", "阴"};
		int[] icon = {R.drawable.weather_sunny, R.drawable.weather_rainy, R.drawable.weather_rainy,
				R.drawable.weather_thunder, R.drawable.weather_snowny, R.drawable.weather_snowny_rainy,
				R.drawable.weather_hail, R.drawable.weather_dull, R.drawable.weather_sunny};
		for (int i = 0; i < weather.length; i++) {
			// Feeds the weather JSON straight into onPostExecute without the network, so only the
			// icon choice is tested; each text is paired with the icon at the same index.
			home.new WeatherTask().onPostExecute("{\"weatherinfo\":{\"temp1\":\"1\",\"temp2\":\"0\",\"weather\":\""
					+ weather[i] + "\"}}");
			assertWeatherIcon(home, icon[i]);
		}
	}

	@Test
	public void noticesCycleAndTheirPicturesAreCached() {
		HomeActivity home = startHome();
		// Three notices, starting at index 0: next goes to 1, last twice goes to 0 and then wraps
		// to 2, and next wraps back to 0.
		home.findViewById(R.id.nextButton).performClick();
		assertEquals("人民广场公厕升级改造", text(home, R.id.text));
		home.findViewById(R.id.lastButton).performClick();
		home.findViewById(R.id.lastButton).performClick();
		assertEquals("欢迎纠错", text(home, R.id.text));
		home.findViewById(R.id.nextButton).performClick();
		assertEquals("文明如厕，从我做起", text(home, R.id.text));

		waitFor(() -> !HomeActivity.drawables.contains(null));
		String pic = Ohbaba.adList.get(0).get("pic").toString();
		// The cached file's name comes from the picture url through ImageUtils.getLocalPath, under
		// the app's image folder.
		assertTrue(new File(ImageUtils.getLocalPath(app.getImagePath(), pic)).exists());

		// A second start must not append to the shared lists, so both stay at three entries.
		startHome();
		assertEquals(3, Ohbaba.adList.size());
		assertEquals(3, HomeActivity.drawables.size());
	}

	@Test
	public void tappingTheNoticeOpensIt() {
		HomeActivity home = startHome();
		// Moves to the second notice first, so the opened screen must show index 1 rather than the
		// default 0.
		home.findViewById(R.id.nextButton).performClick();
		home.findViewById(R.id.image).performClick();
		Intent intent = nextStarted();
		assertEquals(AdActivity.class.getName(), intent.getComponent().getClassName());
		AdActivity ad = Robolectric.buildActivity(AdActivity.class, intent).setup().get();
		assertEquals("人民广场公厕升级改造", ((TextView) ad.findViewById(R.id.title)).getText().toString());
		ad.findViewById(R.id.back).performClick();
		assertTrue(ad.isFinishing());
	}

	@Test
	public void findListsTheToiletsAroundTheFixNearestFirst() {
		Intent list = findToilets();
		assertEquals(ToiletListActivity.class.getName(), list.getComponent().getClassName());
		assertEquals(5, Ohbaba.toiletList.size());
		// Toilet 1001 is the nearest to the fix, and the loop checks that each neighbouring pair
		// is in non-decreasing distance.
		assertEquals("1001", Ohbaba.toiletList.get(0).get("code"));
		for (int i = 1; i < Ohbaba.toiletList.size(); i++) {
			assertTrue(ComparatorDis.distance(Ohbaba.toiletList.get(i - 1)) <= ComparatorDis
					.distance(Ohbaba.toiletList.get(i)));
		}
		// the fix stays the user's, in Baidu coordinates
		assertEquals(31.2343, Ohbaba.myLocation.getLatitude(), 0.001);
		assertEquals(121.4848, Ohbaba.myLocation.getLongitude(), 0.001);
	}

	@Test
	public void findBeforeAFixWaitsForItAndOpensTheListOnce() {
		HomeActivity home = home();
		home.findViewById(R.id.findButton).performClick();
		// With no fix yet, the click opens nothing and the search waits for a fix.
		assertNull(nextStarted());
		gpsFix(31.2304, 121.4737);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(ToiletListActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A later fix does not open the list a second time.
		gpsFix(31.2310, 121.4740);
		assertNull(nextStarted());
	}

	@Test
	public void findWithNoToiletNearbySaysSo() {
		HomeActivity home = home();
		// A fix far from the Shanghai points used elsewhere, where the server has no toilet
		// nearby.
		gpsFix(39.9, 116.4);
		home.findViewById(R.id.findButton).performClick();
		waitFor(() -> "抱歉，在您附近没有找到可用厕所".equals(toast()));
		assertNull(nextStarted());
		// The fix is kept even though the search found nothing.
		assertNotNull(Ohbaba.myLocation);
	}
}

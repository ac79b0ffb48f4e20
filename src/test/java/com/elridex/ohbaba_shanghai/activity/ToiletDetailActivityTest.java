/*
 * Tests the toilet list rows and the detail screen. It checks what a row and the detail show, the
 * walking route drawn on the map and the flip between map and details. It then runs each
 * correction dialog (rating, address, paper, stalls, opening time) with its input checks and the
 * value the server stores afterwards. Every detail screen is reached as a user would reach it:
 * through find, the list and a tapped row.
 */
package com.elridex.ohbaba_shanghai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.MapView;
import com.baidu.mapapi.RouteOverlay;
import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;
import com.elridex.ohbaba_shanghai.utils.ComparatorDis;
import com.elridex.ohbaba_shanghai.utils.CustomAddressDialog;
import com.elridex.ohbaba_shanghai.utils.CustomDialog;
import com.elridex.ohbaba_shanghai.utils.CustomPaperDialog;
import com.elridex.ohbaba_shanghai.utils.CustomSiteDialog;
import com.elridex.ohbaba_shanghai.utils.CustomTimeDialog;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class ToiletDetailActivityTest extends AppTestCase {

	/** The list that the find button opens, with its rows made. */
	private ListView openList() {
		Intent list = findToilets();
		ToiletListActivity activity = Robolectric.buildActivity(ToiletListActivity.class, list).setup().get();
		ListView listView = (ListView) activity.findViewById(R.id.map_list);
		// Makes the ListView lay out its rows so that getChildAt returns real views.
		shadowOf(listView).populateItems();
		return listView;
	}

	/** The detail screen of the toilet with this code, reached from the list. */
	private ToiletDetailActivity openDetail(String code) {
		ListView listView = openList();
		int pos = 0;
		// The code must be in toiletList; the loop walks the nearest-first order to find its row
		// position.
		while (!code.equals(Ohbaba.toiletList.get(pos).get("code"))) {
			pos++;
		}
		// Tapping the row gives the intent that the list starts, which then builds the detail
		// screen.
		shadowOf(listView).performItemClick(pos);
		return Robolectric.buildActivity(ToiletDetailActivity.class, nextStarted()).setup().get();
	}

	private static String text(ToiletDetailActivity detail, int id) {
		return ((TextView) detail.findViewById(id)).getText().toString();
	}

	private static <T extends Dialog> T latestDialog(Class<T> type) {
		// Runs pending main-thread work so that the dialog opened by the click is shown and
		// registered before it is fetched.
		shadowOf(Looper.getMainLooper()).idle();
		return type.cast(ShadowDialog.getLatestDialog());
	}

	@Test
	public void listShowsDistanceAndArrowAndOpensTheRowsDetail() {
		ListView listView = openList();
		// Row 1, the second nearest, shows that rows follow list order and not just the first
		// entry.
		View row = listView.getChildAt(1);
		assertEquals(Ohbaba.toiletList.get(1).get("name"),
				((TextView) row.findViewById(R.id.toilet_item_name)).getText().toString());
		// The expected text is built the same way as the row: the distance cut to whole metres,
		// plus 米.
		assertEquals((int) ComparatorDis.distance(Ohbaba.toiletList.get(1)) + "米",
				((TextView) row.findViewById(R.id.toilet_item_length)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.toilet_item_arrow)).getDrawable());

		shadowOf(listView).performItemClick(1);
		Intent detail = nextStarted();
		assertEquals(ToiletDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(1, detail.getIntExtra("position", -1));
	}

	@Test
	public void detailShowsTheToiletRoutesToItAndFlips() {
		// Toilet 1004's server record gives these labels; the stall text joins the male, female
		// and standing counts on one line and the disabled stall on a second.
		ToiletDetailActivity detail = openDetail("1004");
		assertEquals("威海路公厕", text(detail, R.id.detail_type));
		assertEquals("一般", text(detail, R.id.rating_desc));
		assertEquals("没有", text(detail, R.id.haspaper_desc));
		assertEquals("不明", text(detail, R.id.time_desc));
		assertEquals("男：2女：3站位：2\n残疾人蹲位：有", text(detail, R.id.site_desc));

		final MapView map = (MapView) detail.findViewById(R.id.bmapsView);
		// The route search finishes in the background, so the test waits until the map holds two
		// overlays, the second being the route.
		waitFor(() -> map.getOverlays().size() == 2);
		assertTrue(map.getOverlays().get(1) instanceof RouteOverlay);

		View info = detail.findViewById(R.id.toilet_detail);
		detail.findViewById(R.id.path_mode).performClick();
		// Two seconds of looper time let the flip animation finish before visibility is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, map.getVisibility());
		assertEquals(View.GONE, info.getVisibility());
		detail.findViewById(R.id.detail_mode).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, map.getVisibility());
		assertEquals(View.VISIBLE, info.getVisibility());

		detail.findViewById(R.id.back).performClick();
		assertTrue(detail.isFinishing());
	}

	/** Rates through the seek bar dialog and waits for the server's answer. */
	private static void rate(ToiletDetailActivity detail, int progress) {
		// The dialog's views exist only after it is shown, which latestDialog ensures by idling
		// first.
		detail.findViewById(R.id.rating_layout).performClick();
		final CustomDialog dialog = latestDialog(CustomDialog.class);
		dialog.getSeekBar().setProgress(progress);
		dialog.getConfirmButton().performClick();
		waitFor(() -> !dialog.isShowing());
	}

	@Test
	public void ratingLabelFollowsTheServersNewRating() throws Exception {
		ToiletDetailActivity detail = openDetail("1003");
		assertEquals("较差", text(detail, R.id.rating_desc));
		rate(detail, 90);
		assertEquals("一般", text(detail, R.id.rating_desc));
		// The server keeps the rating as text, so it is compared as the string 3.5.
		assertEquals("3.5", serverToilet("1003").getString("rating"));
	}

	@Test
	public void seekBarBandsGiveOneToFive() throws Exception {
		ToiletDetailActivity detail = openDetail("1002");
		// the last leaves a new dialog's bar at 0
		int[] progress = {20, 21, 39, 40, 59, 60, 79, 80, 100, 0};
		// The stored rating averages the seed with every vote: 4.5 plus the ten votes summing to
		// 30 is 34.5 over 11 entries, 3.136, kept as 3.14.
		for (int p : progress) {
			rate(detail, p);
		}
		// seed 4.5 and the votes 1, 2, 2, 3, 3, 4, 4, 5, 5, 1
		assertEquals("3.14", serverToilet("1002").getString("rating"));
	}

	@Test
	public void addressCorrectionNeedsFourCharacters() throws Exception {
		ToiletDetailActivity detail = openDetail("1005");
		detail.findViewById(R.id.address_layout).performClick();
		CustomAddressDialog dialog = latestDialog(CustomAddressDialog.class);
		// Two characters are refused with a toast, and the dialog stays open for another try.
		dialog.getAddress().setText("静安");
		dialog.getConfirmButton().performClick();
		assertEquals("请输入有效的地址描述", toast());
		assertTrue(dialog.isShowing());

		dialog.getAddress().setText("静安区北京西路10号");
		dialog.getConfirmButton().performClick();
		// The label changes only after the server accepts, so the test waits for it.
		waitFor(() -> "静安区北京西路10号".equals(text(detail, R.id.address_desc)));
		assertEquals("静安区北京西路10号", serverToilet("1005").getString("address"));

		// a toilet that the server no longer knows refuses the correction
		Ohbaba.toiletList.get(detail.getIntent().getIntExtra("position", 0)).put("code", "9999");
		detail.findViewById(R.id.address_layout).performClick();
		CustomAddressDialog again = latestDialog(CustomAddressDialog.class);
		again.getAddress().setText("黄浦区人民大道1号");
		again.getConfirmButton().performClick();
		waitFor(() -> "网络异常".equals(toast()));
		// After the failure, the label keeps the last accepted address.
		assertEquals("静安区北京西路10号", text(detail, R.id.address_desc));
	}

	@Test
	public void paperCorrection() throws Exception {
		ToiletDetailActivity detail = openDetail("1005");
		detail.findViewById(R.id.haspaper_layout).performClick();
		CustomPaperDialog dialog = latestDialog(CustomPaperDialog.class);
		// Choosing no paper after has paper leaves only no paper checked, so the two act as one
		// choice.
		dialog.getHasPaper().performClick();
		dialog.getNoPaper().performClick();
		assertFalse(dialog.getHasPaper().isChecked());
		dialog.getConfirmButton().performClick();
		waitFor(() -> "无纸".equals(text(detail, R.id.haspaper_desc)));
		// The server stores the paper flag as the text false.
		assertEquals("false", serverToilet("1005").getString("paper"));
	}

	@Test
	public void stallCorrectionNeedsBothCounts() throws Exception {
		ToiletDetailActivity detail = openDetail("1005");
		detail.findViewById(R.id.site_layout).performClick();
		final CustomSiteDialog dialog = latestDialog(CustomSiteDialog.class);
		dialog.getMale().setText("7");
		// Filling in only the male count is refused with a toast.
		dialog.getConfirmButton().performClick();
		assertEquals("请输入蹲位数量", toast());

		dialog.getFemale().setText("9");
		dialog.getConfirmButton().performClick();
		waitFor(() -> "纠错成功".equals(toast()));
		// The server keeps the counts as text in the _男蹲位数 and _女蹲位数 fields.
		assertEquals("7", serverToilet("1005").getString("_男蹲位数"));
		assertEquals("9", serverToilet("1005").getString("_女蹲位数"));
	}

	@Test
	public void openingTimeCorrectionNeedsAChoice() throws Exception {
		ToiletDetailActivity detail = openDetail("1005");
		detail.findViewById(R.id.time_layout).performClick();
		CustomTimeDialog dialog = latestDialog(CustomTimeDialog.class);
		// Unchecking the preselected no-limit option leaves nothing chosen, and the confirm
		// refuses that.
		dialog.getNoLimitRadioBtn().setChecked(false);
		dialog.getConfirmButton().performClick();
		assertEquals(detail.getString(R.string.please_select_a_item), toast());

		RadioButton limit = dialog.getLimitRadioBtn();
		// The limited option, confirmed without further input, sends 07:00-19:00.
		limit.performClick();
		dialog.getConfirmButton().performClick();
		waitFor(() -> "07:00-19:00".equals(text(detail, R.id.time_desc)));
		assertEquals("07:00-19:00", serverToilet("1005").getString("service_time"));

		detail.findViewById(R.id.time_layout).performClick();
		// A fresh dialog starts with no limit chosen, so confirming at once records open all day.
		latestDialog(CustomTimeDialog.class).getConfirmButton().performClick();
		waitFor(() -> detail.getString(R.string.open_allday).equals(text(detail, R.id.time_desc)));
		assertEquals(detail.getString(R.string.open_allday), serverToilet("1005").getString("service_time"));
	}
}

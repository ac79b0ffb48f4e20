/*
 * Drives CommentActivity against the server. It covers reaching the screen from a toilet's detail,
 * loading pages of ten newest first with more at the end, and sending a comment, including refused
 * empty input and a failed send.
 */
package com.elridex.ohbaba_shanghai.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.elridex.ohbaba_shanghai.R;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommentActivityTest extends AppTestCase {

	private CommentActivity openComments(String tid) {
		Intent intent = new Intent(app, CommentActivity.class).putExtra("tid", tid);
		return Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
	}

	private static String content(ListView list, int position) {
		// Adapter items are maps, and the test reads their content key.
		return ((HashMap<?, ?>) list.getAdapter().getItem(position)).get("content").toString();
	}

	@Test
	public void detailsCommentButtonOpensTheToiletsComments() {
		// Position 0 in the nearest-first list is toilet 1001, whose code the comment screen
		// receives as tid.
		Intent list = findToilets();
		Robolectric.buildActivity(ToiletListActivity.class, list).setup();
		ToiletDetailActivity detail = Robolectric.buildActivity(ToiletDetailActivity.class,
				new Intent(app, ToiletDetailActivity.class).putExtra("position", 0)).setup().get();
		detail.findViewById(R.id.update).performClick();
		Intent comments = nextStarted();
		assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals("1001", comments.getStringExtra("tid"));
	}

	@Test
	public void pagesLoadNewestFirstAndMoreAtTheEnd() {
		CommentActivity activity = openComments("1001");
		final ListView list = (ListView) activity.findViewById(R.id.comments);
		waitFor(() -> list.getAdapter() != null);
		assertEquals(10, list.getAdapter().getCount());
		assertEquals("今天去过，依然很干净。", content(list, 0));

		// Reports rows 0 to 9 of 10 as visible and then idle scrolling, which tells the activity
		// the end was reached. Page two holds the remaining 2 comments, giving 12.
		activity.onScroll(list, 0, 10, 10);
		activity.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor(() -> list.getAdapter().getCount() == 12);
		assertEquals("早上人不多，很方便。", content(list, 10));
		assertEquals("很干净，还有洗手液。", content(list, 11));

		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void sendingAddsTheCommentAndAnEmptyOneIsRefused() throws Exception {
		CommentActivity activity = openComments("1002");
		final ListView list = (ListView) activity.findViewById(R.id.comments);
		waitFor(() -> list.getAdapter() != null);
		activity.findViewById(R.id.send).performClick();
		// With the field empty, the send is answered by the prompt toast.
		assertEquals("请输入评论内容", toast());

		((EditText) activity.findViewById(R.id.input_comment)).setText("很干净 & 方便");
		activity.findViewById(R.id.send).performClick();
		waitFor(() -> "评论成功".equals(toast()));
		// The new comment goes to the top of the list, matching the newest-first order.
		assertEquals("很干净 & 方便", content(list, 0));
		assertTrue(serverGet("comments/?tid=1002&p=1&pagesize=10").contains("很干净 & 方便"));
	}

	@Test
	public void aFailedSendKeepsTheTextAndAddsNothing() {
		// The server knows no toilet 9999, so the send fails with the network error toast. The
		// list stays empty and the typed text is kept for another try.
		CommentActivity activity = openComments("9999");
		final ListView list = (ListView) activity.findViewById(R.id.comments);
		waitFor(() -> list.getAdapter() != null);
		EditText input = (EditText) activity.findViewById(R.id.input_comment);
		input.setText("很干净");
		activity.findViewById(R.id.send).performClick();
		waitFor(() -> "网络异常".equals(toast()));
		assertEquals(0, list.getAdapter().getCount());
		assertEquals("很干净", input.getText().toString());
	}
}

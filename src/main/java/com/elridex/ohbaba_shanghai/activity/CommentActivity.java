/*
 * Shows the comments for the item whose id comes in the "tid" intent extra, loads them a page at a
 * time and posts new ones. getComments fetches a page through ClientAdapter, turns each JSON
 * object into a string map in the shared comments list, then builds or refreshes MyAdapter.
 * MyAdapter reverses that list when it is built, so each later page is reversed before it is
 * shown. Stopping a scroll on the last row asks for the next page until pageNum passes totalPage,
 * which the first page supplies. submitComment posts the text and puts the new comment at the
 * front of the list without fetching again.
 */
package com.elridex.ohbaba_shanghai.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;
import com.elridex.ohbaba_shanghai.network.ClientAdapter;
import com.elridex.ohbaba_shanghai.network.NetWorkCallBack;
import com.elridex.ohbaba_shanghai.utils.TimeDescription;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论列表
 */

public class CommentActivity extends BaseActivity implements
		AbsListView.OnScrollListener {

	/**
	 * Shared by the loaders and the adapter; fetched maps hold every JSON field as a string, while
	 * local posts hold only content and created_at.
	 */
	private List<HashMap<String, Object>> comments = new ArrayList<HashMap<String, Object>>();
	private MyAdapter adapter;
	private ListView mListView;
	private Button mCommentButton, mBackButton;
	private EditText mContent;
	private String tid;
	/**
	 * Set by onScroll and compared with the last item index in onScrollStateChanged.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Next page to request; it grows by one after each parsed response, even an empty one.
	 */
	private int pageNum = 1;// 评论页数
	/**
	 * Read only from the first page; it stays 0 until then, so no further page is requested before
	 * that.
	 */
	private int totalPage;// 总评论页
	private int visibleItemCount; // 当前窗口可见项总数

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);

		tid = getIntent().getExtras().getString("tid");
		mListView = (ListView) findViewById(R.id.comments);
		mListView.setOnScrollListener(this);
		mBackButton = (Button) findViewById(R.id.back);
		mCommentButton = (Button) findViewById(R.id.send);
		mContent = (EditText) findViewById(R.id.input_comment);
		// A first load, so the list is replaced rather than extended.
		getComments(false);

		// 评论
		mCommentButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String content = mContent.getText().toString();
				// Only an empty string is refused; whitespace alone is posted.
				if (content.length() > 0) {
					submitComment(content);
				} else {
					Ohbaba.showToast("请输入评论内容");
				}
			}
		});

		// 返回结束
		mBackButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 提交评论
	 * 
	 * @param content
	 */
	private void submitComment(final String content) {

		showProgressDialog();
		dialog.setMessage("评论中...");
		ClientAdapter.comment(tid, content, new NetWorkCallBack() {
			public void onFinished(String result) {
				// Nothing was stored: the text stays for another try.
				if (result == null) {
					dismissDialog();
					return;
				}
				// Input is cleared only once the server has answered.
				mContent.setText("");
				dismissDialog();
				Ohbaba.asyncList.clear();

				HashMap<String, Object> item = new HashMap<String, Object>();
				item.put("content", content);
				SimpleDateFormat df = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String comment_time = df.format(new Date(System
						.currentTimeMillis()));
				item.put("created_at", comment_time);
				// Once an adapter exists, index 0 is shown first; building an adapter here instead
				// reverses the whole list, as its constructor does.
				comments.add(0, item);
				if (adapter == null) {
					adapter = new MyAdapter();
					mListView.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}

				Ohbaba.showToast("评论成功");
			}
		});
	}

	/**
	 * 获取评论
	 */
	private void getComments(final boolean isLoadMore) {

		showProgressDialog();
		dialog.setMessage("获取评论中...");
		ClientAdapter.getComments(tid, String.valueOf(pageNum),
				new NetWorkCallBack() {
					@Override
					public void onFinished(String result) {
						dismissDialog();
						Ohbaba.asyncList.clear();

						// A first load starts over; a load more keeps the rows already shown and
						// appends.
						if (!isLoadMore) {
							comments.clear();
						}
						try {
							// On a null result pageNum is not advanced, so the same page is asked
							// for again, and after a first load the list stays empty.
							if (result == null) {
								return;
							}
							JSONArray array = new JSONArray(result);
							int count = array.length();
							// Where this page's rows begin, used by the reverse below.
							int start = comments.size();

							if (count > 0) {
								for (int i = 0; i < count; i++) {
									JSONObject json = array.optJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									Iterator<?> keys = json.keys();
									while (keys.hasNext()) {
										String key = keys.next().toString();
										// Every value is stored in string form, so numbers such as
										// total_page_count must be parsed back.
										String value = json.getString(key);
										map.put(key, value);
									}
									comments.add(map);
								}
							}
							System.out.println("***" + comments.size() + "---"
									+ isLoadMore);
							if (comments.size() > 0) {
								if (isLoadMore) {
									// A later page goes below in the order that the adapter gave
									// the first one.
									Collections.reverse(comments.subList(start, comments.size()));
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									} else {
										adapter = new MyAdapter();
										mListView.setAdapter(adapter);
									}
								} else {
									// Read from the first map before the new adapter reverses the
									// list, so it comes from the first element the server sent.
									totalPage = Integer
											.parseInt(comments.get(0)
													.get("total_page_count")
													.toString());
									adapter = new MyAdapter();
									mListView.setAdapter(adapter);
								}

							} else {
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								} else {
									adapter = new MyAdapter();
									mListView.setAdapter(adapter);
								}
							}
							// With totalPage 3: the first load leaves pageNum at 2, pages 2 and 3
							// follow, then pageNum 4 stops further loads.
							pageNum++;
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				});
	}

	class ViewHolder {
		TextView date, nickName, content;
	}

	private final class MyAdapter extends BaseAdapter {

		public MyAdapter() {
			// Reverses the shared list in place, so the order shown depends on how many adapters
			// are created.
			Collections.reverse(comments);
		}

		public int getCount() {
			return comments.size();
		}

		public HashMap<String, Object> getItem(int position) {
			return comments.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			HashMap<String, Object> data = getItem(position);
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(CommentActivity.this)
						.inflate(R.layout.comment_item, null);
				holder = new ViewHolder();
				holder.nickName = (TextView) convertView
						.findViewById(R.id.nickname);
				holder.date = (TextView) convertView.findViewById(R.id.date);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every map needs created_at; local posts set it as yyyy-MM-dd HH:mm:ss.
			String date = data.get("created_at").toString();
			final String datestr = TimeDescription.translateToString(date);
			holder.date.setText(datestr);

			holder.content.setText(data.get("content").toString());

			return convertView;
		}
	}

	/**
	 * 滑动加载更多
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		int itemsLastIndex = adapter.getCount() - 1; // 数据集最后一项的索引
		// Loads only when scrolling has stopped, the last row is in view and pages remain.
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& visibleLastIndex == itemsLastIndex && pageNum <= totalPage) {
			// 获取更多评论
			getComments(true);
		}
	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		this.visibleItemCount = visibleItemCount;
		// With the first visible row at 5 and 6 rows visible this gives 10, which equals
		// itemsLastIndex when the final row shows.
		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
	}

	protected void onResume() {

		// Umeng analytics calls, paired with the one in onPause.
		MobclickAgent.onResume(this);
		super.onResume();
	}

	protected void onPause() {

		MobclickAgent.onPause(this);
		super.onPause();
	}
}

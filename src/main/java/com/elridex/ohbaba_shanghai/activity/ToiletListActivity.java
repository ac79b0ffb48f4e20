/*
 * Lists the shared Ohbaba.toiletList. Each row shows the toilet's name, its distance in whole
 * metres and an arrow turned toward it from Ohbaba.myLocation. Tapping a row starts
 * ToiletDetailActivity and passes the row's position, which is also the toilet's index in the
 * shared list.
 */
package com.elridex.ohbaba_shanghai.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;
import com.elridex.ohbaba_shanghai.utils.ComparatorDis;
import com.elridex.ohbaba_shanghai.utils.DynamicDirection;
import com.elridex.ohbaba_shanghai.utils.OhbabaLocation;

import java.util.HashMap;

/**
 * 附近厕所列表: Ohbaba.toiletList, nearest first, with distance and direction.
 */
public class ToiletListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toilets);
		ListView listView = (ListView) findViewById(R.id.map_list);
		listView.setAdapter(new ToiletAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ToiletListActivity.this, ToiletDetailActivity.class);
				// Rows follow toiletList order, so this position is the toilet's index in
				// Ohbaba.toiletList.
				intent.putExtra("position", position);
				startActivity(intent);
				overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	private final class ToiletAdapter extends BaseAdapter {

		public int getCount() {
			// The adapter reads the shared list live, so its size is whatever the list holds when
			// the ListView asks.
			return Ohbaba.toiletList.size();
		}

		public HashMap<String, Object> getItem(int position) {
			return Ohbaba.toiletList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates only when no recycled row is given. Every field below is set on each call,
			// so a reused row keeps no data from its previous toilet.
			if (convertView == null) {
				convertView = LayoutInflater.from(ToiletListActivity.this).inflate(
						R.layout.toilet_list_item, null);
			}
			// The distance is cut to whole metres by the int cast, so 123.9 m shows as 123米.
			HashMap<String, Object> toilet = getItem(position);
			((TextView) convertView.findViewById(R.id.toilet_item_name)).setText(toilet.get("name")
					.toString());
			((TextView) convertView.findViewById(R.id.toilet_item_length)).setText((int) ComparatorDis
					.distance(toilet) + "米");

			// The arrow angle runs from myLocation to the toilet's Baidu coordinates, the same
			// pair of points that ComparatorDis.distance measures.
			OhbabaLocation loc = ComparatorDis.baiduLocation(toilet);
			float angle = DynamicDirection.calculateAngle((float) Ohbaba.myLocation.getLatitude(),
					(float) Ohbaba.myLocation.getLongitude(), (float) loc.getmBaiduLocationLat(),
					(float) loc.getmBaiduLocationLng());
			((ImageView) convertView.findViewById(R.id.toilet_item_arrow)).setImageBitmap(DynamicDirection
					.rotatePicture(angle));
			return convertView;
		}
	}
}

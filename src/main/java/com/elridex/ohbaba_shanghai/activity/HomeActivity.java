/*
 * Drives the home screen: it shows a weather readout, an ad carousel and a button that opens a
 * list of nearby toilets. onCreate binds the views, starts WeatherTask, makes sure the
 * application's shared BMapManager exists, installs the location listener and click handlers, and
 * then requests the notice list. State is shared through the static Ohbaba fields (myLocation,
 * adList, toiletList, asyncList) and the static drawables list, which must stay index-aligned with
 * Ohbaba.adList. Location updates are registered in onResume and removed in onPause, so a fix can
 * only arrive while the screen is in the foreground.
 */
package com.elridex.ohbaba_shanghai.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.LocationListener;
import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;
import com.elridex.ohbaba_shanghai.network.ClientAdapter;
import com.elridex.ohbaba_shanghai.network.NetWorkCallBack;
import com.elridex.ohbaba_shanghai.utils.AsyncImageLoader;
import com.elridex.ohbaba_shanghai.utils.ComparatorDis;
import com.elridex.ohbaba_shanghai.utils.ImageUtils;
import com.elridex.ohbaba_shanghai.utils.OhbabaLocation;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity {

	private LocationListener mLocationListener;
	/**
	 * Set when the find button is pressed before any location is known; the listener clears it on
	 * the next non-null fix, so the deferred request runs only once.
	 */
	private boolean isClick;
	// 天气URL
	public static final String WEATHER_URL = "http://www.weather.com.cn/data/cityinfo/101020100.html";

	private ImageView mWeatherImage;
	private TextView tempHText;
	private TextView tempLText;
	private ImageView mAdImage;
	private TextView mAdText;
	private Button mLastButton, mNextButton;
	/**
	 * One slot per entry in Ohbaba.adList at the same index, holding null until that ad's image is
	 * read from disk or downloaded; being static, it is shared by every instance of this activity.
	 */
	public static List<Drawable> drawables = new ArrayList<Drawable>();
	/**
	 * Current carousel index into both drawables and Ohbaba.adList; it starts at 0.
	 */
	private int mAdPos;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		UmengUpdateAgent.update(this);
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		mWeatherImage = (ImageView) findViewById(R.id.weather_image);
		mAdImage = (ImageView) findViewById(R.id.image);
		mAdText = (TextView) findViewById(R.id.text);
		tempHText = (TextView) findViewById(R.id.high);
		tempLText = (TextView) findViewById(R.id.low);
		mLastButton = (Button) findViewById(R.id.lastButton);
		mNextButton = (Button) findViewById(R.id.nextButton);
		new WeatherTask().execute(WEATHER_URL);

		Ohbaba app = (Ohbaba) this.getApplication();
		// The map manager lives on the application object, so it is created and initialised only
		// once and then reused by later instances of this screen.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new Ohbaba.MyGeneralListener());
		}
		app.mBMapMan.start();

		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					Ohbaba.myLocation = location;
					// Finishes a find request that was waiting for a location: a cached toilet
					// list opens straight away, while an empty one triggers getToiletList, whose
					// callback opens the list.
					if (isClick) {
						isClick = false;
						if (Ohbaba.toiletList.size() == 0) {
							getToiletList();
						} else {
							dismissDialog();
							startActivity(new Intent(HomeActivity.this,
									ToiletListActivity.class));
							overridePendingTransition(R.anim.push_left_in,
									R.anim.push_left_out);
						}

					}
				}
			}
		};

		Button findToilet = (Button) findViewById(R.id.findButton);
		findToilet.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// In the branch that waits for a location, the dialog stays open until the
				// listener or the network callback dismisses it.
				showProgressDialog();
				if (Ohbaba.myLocation != null) {
					if (dialog != null)
						dialog.setMessage("正在获取附近厕所...");
					if (Ohbaba.toiletList.size() == 0)
						getToiletList();
					else {
						dismissDialog();
						startActivity(new Intent(HomeActivity.this,
								ToiletListActivity.class));
						overridePendingTransition(R.anim.push_left_in,
								R.anim.push_left_out);
					}
				} else {
					if (dialog != null)
						dialog.setMessage("正在定位中...");
					isClick = true;
				}
			}
		});

		mLastButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drawables.size() > 0) {
					// Wraps backwards, for example with 3 ads the index goes 0 → -1 → 2; a slot
					// whose image is not loaded yet is null and clears the background.
					mAdPos--;
					if (mAdPos < 0)
						mAdPos = Ohbaba.adList.size() - 1;
					mAdImage.setBackgroundDrawable(drawables.get(mAdPos));
					mAdText.setText(Ohbaba.adList.get(mAdPos).get("title")
							.toString());
				}
			}
		});

		mNextButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (drawables.size() > 0) {
					mAdPos++;
					// Wraps forwards, for example with 3 ads the index goes 2 → 3 → 0.
					if (mAdPos >= Ohbaba.adList.size())
						mAdPos = 0;
					mAdImage.setBackgroundDrawable(drawables.get(mAdPos));
					mAdText.setText(Ohbaba.adList.get(mAdPos).get("title")
							.toString());
				}
			}
		});

		mAdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (Ohbaba.adList.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("pos", mAdPos);
					intent.setClass(HomeActivity.this, AdActivity.class);
					startActivity(intent);
				}

			}
		});

		getNotice();
	}

	private void getNotice() {
		ClientAdapter.getNotice(new NetWorkCallBack() {
			public void onFinished(String result) {
				try {
					if (result != null) {
						JSONArray array = new JSONArray(result);
						// The lists are shared, so a second home screen starts them anew.
						Ohbaba.adList.clear();
						drawables.clear();
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.optJSONObject(i);
							HashMap<String, Object> map = new HashMap<String, Object>();
							Iterator<?> it = obj.keys();
							while (it.hasNext()) {
								String key = it.next().toString();
								String value = obj.getString(key);
								map.put(key, value);
							}
							Ohbaba.adList.add(map);
						}
						// The null slots have to exist before getDrawable runs, because
						// downLoadImage stores with set(position), which needs the index to be
						// present already. An empty array makes drawables.get throw, and the catch
						// below absorbs it.
						addDefaultDrawable();
						getDrawable();
						// Only images already cached on disk are in place at this point; downloads
						// that finish later fill their slots without refreshing the view, so they
						// appear on the next button press or restart.
						mAdImage.setBackgroundDrawable(drawables.get(mAdPos));
						mAdText.setText(Ohbaba.adList.get(mAdPos).get("title")
								.toString());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void addDefaultDrawable() {
		for (int i = 0; i < Ohbaba.adList.size(); i++) {
			drawables.add(null);
		}
	}

	private void getDrawable() {
		for (int i = 0; i < Ohbaba.adList.size(); i++) {
			HashMap<String, Object> obj = Ohbaba.adList.get(i);
			// Skips ads with no picture, including the literal text "null", which org.json returns
			// for JSON null values.
			if (!TextUtils.isEmpty(obj.get("pic").toString())
					&& !"null".equals(obj.get("pic"))) {
				downLoadImage(i, obj.get("pic").toString());
			}
		}
	}

	private void downLoadImage(final int position, String url) {
		// The cache file path comes from the image path and the URL, so the same URL always maps
		// to the same file; a cached file is decoded on the calling thread.
		final File file = new File(ImageUtils.getLocalPath(
				Ohbaba.ohbaba.getImagePath(), url));
		if (file.exists()) {
			Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
			drawables.set(position, drawable);
			return;
		} else {
			AsyncImageLoader.getInstance().load(url, new AsyncImageLoader.ImageCallback() {

				@Override
				public void imageLoaded(Bitmap bitmap, String path) {
					// Saves the bitmap so the next load finds it on disk, then fills the slot
					// captured in position.
					ImageUtils.saveBitmap(file, bitmap);
					BitmapDrawable bim = new BitmapDrawable(bitmap);
					drawables.set(position, bim);
				}
			});
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		Ohbaba app = (Ohbaba) this.getApplication();
		// Removes the listener added in onResume and stops the map manager, so no fix is delivered
		// while the screen is in the background.
		app.mBMapMan.getLocationManager()
				.removeUpdates(mLocationListener);
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		Ohbaba app = (Ohbaba) this.getApplication();
		app.mBMapMan.getLocationManager().requestLocationUpdates(
				mLocationListener);
		app.mBMapMan.start();

		super.onResume();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reapplies the current ad image, which may have finished downloading while the activity
		// was stopped; the bounds check guards against an index beyond the list.
		if (drawables != null && drawables.size() > 0
				&& mAdPos < drawables.size()) {
			Drawable d = drawables.get(mAdPos);
			mAdImage.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.transparent));
			mAdImage.setBackgroundDrawable(d);
		}
	}

	/**
	 * Requires Ohbaba.myLocation to be non-null, which both callers check first. The fix is passed
	 * in through the setmBaidu setters and sent to the server as the values read back through
	 * getmGPSLat and getmGPSLng.
	 */
	public void getToiletList() {

		OhbabaLocation loc = new OhbabaLocation();
		loc.setmBaiduLocationLat(Ohbaba.myLocation.getLatitude());
		loc.setmBaiduLocationLng(Ohbaba.myLocation.getLongitude());
		ClientAdapter.getNearByToilet(loc.getmGPSLat(), loc.getmGPSLng(),
				new NetWorkCallBack() {

					@Override
					public void onFinished(String result) {
						// The dialog is dismissed and asyncList cleared on every response,
						// including a null one.
						dismissDialog();
						Ohbaba.asyncList.clear();
						try {
							if (result != null) {
								// The old list is cleared only when a response arrives, so a
								// failed request leaves toiletList as it was.
								Ohbaba.toiletList.clear();
								JSONArray array = new JSONArray(result);
								for (int i = 0; i < array.length(); i++) {
									JSONObject obj = array.optJSONObject(i);
									HashMap<String, Object> map = new HashMap<String, Object>();
									Iterator<?> it = obj.keys();
									while (it.hasNext()) {
										String key = it.next().toString();
										String value = obj.getString(key);
										map.put(key, value);
									}
									Ohbaba.toiletList.add(map);
								}
								// With nothing found, a toast is shown and the screen stays put,
								// and the list remains empty so the next press fetches again.
								if (Ohbaba.toiletList.size() <= 0) {
									Ohbaba.showToast("抱歉，在您附近没有找到可用厕所");
									return;
								}
								// Sorted with ComparatorDis before ToiletListActivity is started.
								Collections.sort(Ohbaba.toiletList, new ComparatorDis());
								startActivity(new Intent(HomeActivity.this,
										ToiletListActivity.class));
								overridePendingTransition(R.anim.push_left_in,
										R.anim.push_left_out);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}

	// 获取网络数据，天气预报
	class WeatherTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			String content = null;
			// 创建http请求
			HttpClient httpclient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(params[0]);
			try {
				// 执行请求，获取服务器返回的响应
				HttpResponse httpResponse = httpclient.execute(httpGet);
				// 设置编码
				content = EntityUtils.toString(httpResponse.getEntity(),
						"utf-8");
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			httpclient.getConnectionManager().shutdown();
			return content;
		}

		@Override
		protected void onPostExecute(String result) {
			// A null result leaves the weather views as they are in the layout.
			if (result != null) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					JSONObject weatherInfo = jsonObj
							.getJSONObject("weatherinfo");
					// 获取高温
					String tempHight = weatherInfo.getString("temp1");
					// 获取低温
					String tempLow = weatherInfo.getString("temp2");
					// 获取天气
					String weather = weatherInfo.getString("weather");
					tempHText.setText(tempHight);
					tempLText.setText(tempLow);
					Drawable drawable = getResources().getDrawable(
							R.drawable.weather_sunny);
					// First match wins, and sunny is the default. Text with 雨 but without 暴雨, 雷阵雨
					// and 雪 stops here; 雨 with 雪 is sleet.
					if (weather.contains("雨") && !weather.contains("暴雨")
							&& !weather.contains("雷阵雨") && !weather.contains("雪")) {
						drawable = getResources().getDrawable(
								R.drawable.weather_rainy);
					} else if (weather.contains("雨") && weather.contains("雪")) {
						drawable = getResources().getDrawable(
								R.drawable.weather_snowny_rainy);
					} else if (weather.contains("晴")) {
						drawable = getResources().getDrawable(
								R.drawable.weather_sunny);
					} else if (weather.contains("冰雹")) {
						drawable = getResources().getDrawable(
								R.drawable.weather_hail);
					} else if (weather.contains("暴雨")) {
						drawable = getResources().getDrawable(
								R.drawable.weather_rainy);
					} else if (weather.contains("雷阵雨")) {
						drawable = getResources().getDrawable(
								R.drawable.weather_thunder);
					} else if (weather.contains("雪") && !weather.contains("雨")) {
						drawable = getResources().getDrawable(
								R.drawable.weather_snowny);
					} else if (weather.contains("多云")) {
						drawable = getResources().getDrawable(
								R.drawable.weather_dull);
					}
					mWeatherImage.setImageDrawable(drawable);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
			super.onPostExecute(result);
		}
	}

}

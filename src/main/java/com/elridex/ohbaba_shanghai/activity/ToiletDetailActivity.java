/*
 * Shows one toilet entry from Ohbaba.toiletList, picked by the "position" intent extra, as a
 * detail panel and a Baidu map that swap with a two-half 3D flip. onCreate loads the entry, then
 * initWidget fills the labels from the entry's keys, and initBaiduMap starts the shared
 * BMapManager and asks for a walking route from Ohbaba.myLocation to the toilet. Tapping a detail
 * row opens a dialog whose confirm button sends a correction through ClientAdapter, keyed by the
 * entry's "code"; labels change only when the callback gets a non-null result. The flip is split
 * across applyRotation, DisplayNextView and SwapViews. onResume and onPause pair location updates,
 * the location overlay and the map manager.
 */
package com.elridex.ohbaba_shanghai.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKPlanNode;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.baidu.mapapi.RouteOverlay;
import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;
import com.elridex.ohbaba_shanghai.network.ClientAdapter;
import com.elridex.ohbaba_shanghai.network.NetWorkCallBack;
import com.elridex.ohbaba_shanghai.utils.CustomAddressDialog;
import com.elridex.ohbaba_shanghai.utils.CustomDialog;
import com.elridex.ohbaba_shanghai.utils.CustomPaperDialog;
import com.elridex.ohbaba_shanghai.utils.CustomSiteDialog;
import com.elridex.ohbaba_shanghai.utils.CustomTimeDialog;
import com.elridex.ohbaba_shanghai.utils.MyMKSearchListener;
import com.elridex.ohbaba_shanghai.utils.OhbabaLocation;
import com.elridex.ohbaba_shanghai.utils.Rotate3dAnimation;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Serves as the click listener for the detail rows and as the check listener for both the mode
 * radio buttons and the paper dialog's radio buttons. Both interfaces route by view id.
 */
public class ToiletDetailActivity extends MapActivity implements
		OnClickListener, OnCheckedChangeListener {

	/**
	 * Entry read by key throughout. Each value goes through toString, so a key whose value is null
	 * throws a NullPointerException wherever it is read.
	 */
	private HashMap<String, Object>	mToilet;
	private MapView					mMapView;
	private FrameLayout				mContainer;
	private LinearLayout			mDetailLayout;
	private RelativeLayout			mRatingLayout;
	private RelativeLayout			mAddrLayout;
	private RelativeLayout			mPaperLayout;
	private RelativeLayout			mDunweiLayout;
	private RelativeLayout			mOpenTimeLayout;
	private TextView				mNameText;
	private TextView				mRatingText;
	private TextView				mAddrText;
	private TextView				mPaperText;
	private TextView				mDunweiText;
	private TextView				mOpenTimeText;
	/**
	 * Kept as a field rather than a local because onCheckedChanged must reach its radio buttons;
	 * setPaper replaces it on each call.
	 */
	private CustomPaperDialog		paperDialog;
	protected ProgressDialog		dialog;
	/**
	 * Last seek bar value seen by the rating dialog, mapped to a 1 to 5 score when the dialog is
	 * confirmed.
	 */
	private int						mProgress;
	private LocationListener		mLocationListener	= null;
	private MyLocationOverlay		mLocationOverlay	= null;
	/**
	 * setTime's listeners share these: the times hold spinner text, null for no limit, or ""
	 * before any choice; mOpen holds the string sent and then shown.
	 */
	private String					startTime			= "";
	private String					endTime				= "";
	private String					mOpen				= "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.toilet_detail);
		// The extras must carry "position", which indexes the shared list directly, so that list
		// must still hold the entry when this screen is created.
		int pos = this.getIntent().getExtras().getInt("position");
		mToilet = Ohbaba.toiletList.get(pos);
		initWidget();

	}

	private void initWidget() {
		// Map setup reads mToilet's coordinates, so it relies on onCreate having set mToilet
		// before initWidget runs.
		initBaiduMap();
		this.mContainer = (FrameLayout) findViewById(R.id.group);
		// Keeps the drawing cache made for animations so the container can be redrawn cheaply
		// during each half of the flip.
		this.mContainer.setPersistentDrawingCache(ViewGroup.PERSISTENT_ANIMATION_CACHE);

		mDetailLayout = (LinearLayout) this.findViewById(R.id.toilet_detail);
		RadioButton listMode = (RadioButton) this.findViewById(R.id.detail_mode);
		RadioButton mapMode = (RadioButton) this.findViewById(R.id.path_mode);
		// Both mode buttons reach the same case in onCheckedChanged and start the same flip, which
		// toggles whichever view is showing.
		listMode.setOnCheckedChangeListener(this);
		mapMode.setOnCheckedChangeListener(this);

		mRatingLayout = (RelativeLayout) this.findViewById(R.id.rating_layout);
		mAddrLayout = (RelativeLayout) this.findViewById(R.id.address_layout);
		mPaperLayout = (RelativeLayout) this.findViewById(R.id.haspaper_layout);
		mDunweiLayout = (RelativeLayout) this.findViewById(R.id.site_layout);
		mOpenTimeLayout = (RelativeLayout) this.findViewById(R.id.time_layout);
		mRatingLayout.setOnClickListener(this);
		mAddrLayout.setOnClickListener(this);
		mDunweiLayout.setOnClickListener(this);
		mPaperLayout.setOnClickListener(this);
		mOpenTimeLayout.setOnClickListener(this);

		mNameText = (TextView) this.findViewById(R.id.detail_type);
		mRatingText = (TextView) this.findViewById(R.id.rating_desc);
		mAddrText = (TextView) this.findViewById(R.id.address_desc);
		mPaperText = (TextView) this.findViewById(R.id.haspaper_desc);
		mDunweiText = (TextView) this.findViewById(R.id.site_desc);
		mOpenTimeText = (TextView) this.findViewById(R.id.time_desc);

		mNameText.setText(mToilet.get("name").toString());

		String[] ratingArr = getResources().getStringArray(R.array.ratingArr);
		// The rating is parsed as a double, truncated, then used as a 1-based index: 3.7 becomes 3
		// and shows ratingArr[2]. A value of 0 or below leaves the label as the layout set it.
		int rating = (int) Double.parseDouble(mToilet.get("rating").toString());
		if (rating > 0) {
			mRatingText.setText(ratingArr[rating - 1]);
		}

		mAddrText.setText(mToilet.get("address").toString());

		boolean hasPaper = Boolean.parseBoolean(mToilet.get("paper").toString());
		if (hasPaper) {
			mPaperText.setText("有纸");
		} else {
			mPaperText.setText("没有");
		}

		// Integer.parseInt needs plain integers here; a stored value such as "2.0" would throw
		// NumberFormatException.
		int boyD = Integer.parseInt(mToilet.get("_男蹲位数").toString());
		int girlD = Integer.parseInt(mToilet.get("_女蹲位数").toString());
		boolean canD = Boolean.parseBoolean(mToilet.get("_残疾人位置").toString());
		int standNum = Integer.parseInt(mToilet.get("stand_number").toString());
		String disabledText = "无";
		if (canD) {
			disabledText = "有";
		}
		// With 3, 2 and 4 places and a disabled place, the label shows the three counts on one
		// line and the disabled flag 有 on a second line.
		mDunweiText.setText("男：" + boyD + "女：" + girlD + "站位：" + standNum
				+ "\n残疾人蹲位：" + disabledText);
		String serviceTime = mToilet.get("service_time").toString();
		// An empty service time is shown as the unknown text instead of a blank label.
		if (serviceTime.length() <= 0) {
			serviceTime = "不明";
		}
		mOpenTimeText.setText(serviceTime);

		Button back_btn = (Button) this.findViewById(R.id.back);
		back_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ToiletDetailActivity.this.finish();
			}
		});

		Button comment_btn = (Button) this.findViewById(R.id.update);
		comment_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ToiletDetailActivity.this, CommentActivity.class);
				// The toilet's code goes to CommentActivity as the "tid" extra; the same code keys
				// every ClientAdapter call in this class.
				intent.putExtra("tid", mToilet.get("code").toString());
				startActivity(intent);
				ToiletDetailActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}

	/**
	 * 显示dialog
	 */
	protected void showProgressDialog() {
		// Each call builds a new dialog and overwrites the field, so dismissDialog closes only the
		// most recent one.
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("加载中...");
		dialog.setCancelable(true);
		dialog.show();
	}

	/**
	 * 隐藏dialog
	 */
	protected void dismissDialog() {
		// Guards against a network callback arriving before any progress dialog has been shown.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	private void initBaiduMap() {
		Ohbaba app = (Ohbaba) this.getApplication();
		// The manager lives on the application object and is created and initialised with the app
		// key only once; later screens reuse it and only call start.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey,
					new Ohbaba.MyGeneralListener());
		}
		app.mBMapMan.start();
		// 如果使用地图SDK，请初始化地图Activity
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		mMapView.setBuiltInZoomControls(true);
		mMapView.setDrawOverlayWhenZooming(true);

		MapController mMapController = mMapView.getController();
		mMapController.setZoom(16);
		// The overlay is added here but only turned on in onResume and off in onPause.
		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		mMapView.getOverlays().add(mLocationOverlay);

		MKSearch ms = new MKSearch();
		// Route results arrive in this listener: error 0 with a result draws the first route of
		// the first plan, redraws the map and centres on the start point; anything else shows a
		// no-result toast.
		ms.init(Ohbaba.ohbaba.mBMapMan, new MyMKSearchListener() {
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult res,
					int error) {
				System.out.println(error + "===" + res);
				if (error == 0 && res != null) {
					RouteOverlay routeOverlay = new RouteOverlay(
							ToiletDetailActivity.this, mMapView);
					routeOverlay.setData(res.getPlan(0).getRoute(0));
					mMapView.getOverlays().add(routeOverlay);
					mMapView.invalidate();
					mMapView.getController().animateTo(res.getStart().pt);
				} else {
					Toast.makeText(ToiletDetailActivity.this,
							getResources().getString(R.string.not_search_result),
							Toast.LENGTH_SHORT).show();
				}

			}
		});
		MKPlanNode stNode = new MKPlanNode();
		// Degrees are scaled by 1E6 and truncated to the integer microdegrees GeoPoint takes; a
		// latitude of 31.25 becomes 31250000. Ohbaba.myLocation must be non-null when this runs.
		stNode.pt = new GeoPoint((int) (Ohbaba.myLocation.getLatitude() * 1E6),
				(int) (Ohbaba.myLocation.getLongitude() * 1E6));

		MKPlanNode enNode = new MKPlanNode();
		// WD is passed as latitude and JD as longitude. They go in through OhbabaLocation's GPS
		// setters, and the end point is read back from its Baidu getters.
		double toiletLat = Double.parseDouble(mToilet.get("WD").toString());
		double toiletLng = Double.parseDouble(mToilet.get("JD").toString());
		OhbabaLocation loc = new OhbabaLocation();
		loc.setmGPSLat(toiletLat);
		loc.setmGPSLng(toiletLng);

		enNode.pt = new GeoPoint((int) (loc.getmBaiduLocationLat()*1E6), (int) (loc.getmBaiduLocationLng()*1E6));
		// The search is sent once per creation; the route overlay appears only when the listener
		// above gets a usable result.
		ms.walkingSearch("", stNode, "", enNode);

		// Only registered in onResume, which runs after onCreate, so it exists by then. Each
		// non-null fix replaces the shared Ohbaba.myLocation, which later creations of this screen
		// use as the route start.
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {
				if (location != null) {
					Ohbaba.myLocation = location;
				}
			}
		};
	}

	/**
	 * Setup a new 3D rotation on the container view.
	 */
	private void applyRotation(int position, float start, float end) {
		// Find the center of the container
		final float centerX = mContainer.getWidth() / 2.0f;
		// The pivot is the container's middle: a 480 by 800 container turns about (240, 400).
		final float centerY = mContainer.getHeight() / 2.0f;

		// Create a new 3D rotation with the supplied parameter
		// The animation listener is used to trigger the next animation
		final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end,
				centerX, centerY, 310.0f, true);
		// First half of the flip turns from start to end degrees with depth 310 and accelerates
		// over 500 ms. fillAfter holds the end angle so the edge-on container stays hidden until
		// SwapViews starts the second half.
		rotation.setDuration(500);
		rotation.setFillAfter(true);
		rotation.setInterpolator(new AccelerateInterpolator());
		// The position is handed through DisplayNextView to SwapViews, which decides which view to
		// show.
		rotation.setAnimationListener(new DisplayNextView(position));

		mContainer.startAnimation(rotation);
	}

	/**
	 * This class listens for the end of the first half of the animation. It
	 * then posts a new action that effectively swaps the views when the
	 * container is rotated 90 degrees and thus invisible.
	 */
	private final class DisplayNextView implements Animation.AnimationListener {
		/**
		 * Every call in this class passes -1 here.
		 */
		private final int	mPosition;

		private DisplayNextView(int position) {
			mPosition = position;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			// Posted rather than run inline, so the swap and the second animation start on a later
			// pass of the UI thread, after this animation has finished.
			mContainer.post(new SwapViews(mPosition));
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	/**
	 * This class is responsible for swapping the views and start the second
	 * half of the animation.
	 */
	private final class SwapViews implements Runnable {
		private final int	mPosition;

		public SwapViews(int position) {
			mPosition = position;
		}

		public void run() {
			final float centerX = mContainer.getWidth() / 2.0f;
			final float centerY = mContainer.getHeight() / 2.0f;
			Rotate3dAnimation rotation;
			// A position above -1 always shows the map. For -1, which every caller passes, it
			// toggles: hidden details come back, otherwise the map is shown. Each branch turns
			// from 90 back to 0 without reverse, so the new view swings in from edge-on.
			if (mPosition > -1) {
				mDetailLayout.setVisibility(View.GONE);
				mMapView.setVisibility(View.VISIBLE);
				mMapView.requestFocus();

				rotation = new Rotate3dAnimation(90, 0, centerX, centerY, 310.0f,
						false);
			} else {
				if (mDetailLayout.getVisibility() == View.GONE) {
					mMapView.setVisibility(View.GONE);
					mDetailLayout.setVisibility(View.VISIBLE);
					mDetailLayout.requestFocus();

					rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
							310.0f, false);
				} else {
					mDetailLayout.setVisibility(View.GONE);
					mMapView.setVisibility(View.VISIBLE);
					mMapView.requestFocus();

					rotation = new Rotate3dAnimation(90, 0, centerX, centerY,
							310.0f, false);
				}
			}
			// The second half mirrors the first, 500 ms and held at its end, but it decelerates so
			// the view settles into place.
			rotation.setDuration(500);
			rotation.setFillAfter(true);
			rotation.setInterpolator(new DecelerateInterpolator());

			mContainer.startAnimation(rotation);
		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only checking events act, so the unchecking half of each radio switch is ignored.
		if (isChecked) {
			switch (buttonView.getId()) {
				// The paper dialog's two buttons are kept exclusive by hand here. They are
				// registered only in setPaper, which sets paperDialog first, so these cases never
				// see it null.
				case R.id.no:
					paperDialog.getNoPaper().setChecked(true);
					paperDialog.getHasPaper().setChecked(false);
					break;

				case R.id.yes:
					paperDialog.getNoPaper().setChecked(false);
					paperDialog.getHasPaper().setChecked(true);
					break;
				// Both mode buttons flip with -1, so the result depends on which view is visible,
				// not on which button was pressed.
				case R.id.detail_mode:
					applyRotation(-1, 0, 90);
					break;
				case R.id.path_mode:
					applyRotation(-1, 0, 90);
					break;
			}
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		Ohbaba app = (Ohbaba) this.getApplication();
		// Undoes what onResume set up, in reverse: location updates, then the overlay's location
		// and compass, then stops the shared map manager before the superclass pause.
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		mLocationOverlay.disableMyLocation();
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this);
		Ohbaba app = (Ohbaba) this.getApplication();
		// mLocationListener and mLocationOverlay are built during onCreate, so they exist on the
		// first resume.
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		mLocationOverlay.enableMyLocation();
		mLocationOverlay.enableCompass(); // 打开指南针
		app.mBMapMan.start();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Each detail row opens its own correction dialog; clicks from ids not listed do nothing.
		switch (v.getId()) {
			case R.id.time_layout:
				setTime();
				break;
			case R.id.rating_layout:
				setRating();
				break;
			case R.id.address_layout:
				setAddress();
				break;
			case R.id.haspaper_layout:
				setPaper();
				break;
			case R.id.site_layout:
				setSite();
				break;
		}
	}

	private void setRating() {
		final CustomDialog ratingDialog = new CustomDialog(this, R.style.Dialog);
		ratingDialog.show();
		SeekBar seekbar = ratingDialog.getSeekBar();
		mProgress = seekbar.getProgress();
		seekbar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// mProgress starts at the new bar's own value, so a dialog confirmed without moving
				// the bar sends what it shows.
				mProgress = progress;
				System.out.println("progress****" + mProgress);
			}
		});
		ratingDialog.getConfirmButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Buckets progress into a score: 0 to 20 gives 1, 21 to 39 gives 2, 40 to 59 gives
				// 3, 60 to 79 gives 4, 80 to 100 gives 5. Progress 55 sends "3", and anything
				// outside 0 to 100 keeps the default 1.
				int rate = 1;
				if (mProgress >= 0 && mProgress <= 20) {
					rate = 1;
				} else if (mProgress > 20 && mProgress < 40) {
					rate = 2;
				} else if (mProgress >= 40 && mProgress < 60) {
					rate = 3;
				} else if (mProgress >= 60 && mProgress < 80) {
					rate = 4;
				} else if (mProgress >= 80 && mProgress <= 100) {
					rate = 5;
				}

				// The progress and rating dialogs stay up until the server answers; a null result
				// leaves both open and the label unchanged.
				showProgressDialog();
				ClientAdapter.rate(mToilet.get("code").toString(),
						String.valueOf(rate), new NetWorkCallBack() {

							@Override
							public void onFinished(String result) {
								if (result != null) {
									Ohbaba.showToast("评价成功");
									dismissDialog();
									ratingDialog.dismiss();
									String[] ratingArr = getResources().getStringArray(
											R.array.ratingArr);
									// The reply is parsed as the rating to show, truncated like in
									// initWidget: a reply of "4.2" selects ratingArr[3].
									int rating = (int) Double.parseDouble(result);
									if (rating > 0) {
										mRatingText.setText(ratingArr[rating - 1]);
									}
								}

							}
						});
			}
		});
		ratingDialog.getCancelButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ratingDialog.dismiss();
			}
		});
	}

	private void setAddress() {
		final CustomAddressDialog addressDialog = new CustomAddressDialog(this,
				R.style.Dialog);
		addressDialog.show();
		final EditText addressEdit = addressDialog.getAddress();
		addressDialog.getConfirmButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				final String address = addressEdit.getText().toString();
				// An address needs at least 4 characters. The dialog closes before the request is
				// sent, and the label takes the typed text once the server has accepted it.
				if (address.length() > 3) {
					addressDialog.dismiss();
					ClientAdapter.cd(mToilet.get("code").toString(), address,
							new NetWorkCallBack() {

								@Override
								public void onFinished(String result) {
									if (result != null) {
										mAddrText.setText(address);
										Ohbaba.showToast("纠错成功");
									}
								}
							});
				} else {
					// On input that is too short the dialog stays open, so the text can be
					// corrected.
					Ohbaba.showToast("请输入有效的地址描述");
				}
			}
		});
		addressDialog.getCancelButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				addressDialog.dismiss();
			}
		});
	}

	private void setPaper() {
		// A fresh dialog replaces paperDialog each time, so onCheckedChanged always acts on the
		// one that is open.
		paperDialog = new CustomPaperDialog(this, R.style.Dialog);
		paperDialog.show();
		final RadioButton noPaper = paperDialog.getNoPaper();
		// Both buttons report to this activity's onCheckedChanged, which unchecks the other one.
		noPaper.setOnCheckedChangeListener(this);
		final RadioButton hasPaper = paperDialog.getHasPaper();
		hasPaper.setOnCheckedChangeListener(this);
		paperDialog.getConfirmButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sent as "0" when no-paper is checked and "1" otherwise, including when neither
				// button is checked.
				int paper;
				if (noPaper.isChecked()) {
					paper = 0;
				} else {
					paper = 1;
				}
				paperDialog.dismiss();
				showProgressDialog();
				ClientAdapter.cp(mToilet.get("code").toString(), String.valueOf(paper),
						new NetWorkCallBack() {

							@Override
							public void onFinished(String result) {
								if (result != null) {
									dismissDialog();
									// The choice is read again from the closed dialog's button,
									// which still holds the state it had at confirm time.
									if (noPaper.isChecked()) {
										mPaperText.setText("无纸");
									} else {
										mPaperText.setText("有纸");
									}
									Ohbaba.showToast("纠错成功");
								}
							}
						});
			}
		});
		paperDialog.getCancelButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				paperDialog.dismiss();
			}
		});
	}

	private void setSite() {
		final CustomSiteDialog siteDialog = new CustomSiteDialog(this, R.style.Dialog);
		siteDialog.show();
		final EditText male = siteDialog.getMale();
		final EditText female = siteDialog.getFemale();
		siteDialog.getConfirmButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String mn = male.getText().toString();
				String fn = female.getText().toString();
				// Both counts must be non-empty and are sent exactly as typed. On success only a
				// toast appears; mDunweiText keeps its old text.
				if (mn.length() > 0 && fn.length() > 0) {
					siteDialog.dismiss();
					showProgressDialog();
					ClientAdapter.cnv(mToilet.get("code").toString(), mn, fn,
							new NetWorkCallBack() {

								@Override
								public void onFinished(String result) {
									if (result != null) {
										dismissDialog();
										Ohbaba.showToast("纠错成功");
									}
								}
							});
				} else {
					Ohbaba.showToast("请输入蹲位数量");
				}
			}
		});
		siteDialog.getCancelButton().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				siteDialog.dismiss();
			}
		});
	}

	private void setTime() {
		final CustomTimeDialog timeDialog = new CustomTimeDialog(this, R.style.Dialog);
		timeDialog.show();
		// The full end-time list is kept so the end spinner can be refilled from any start index.
		final String[] end = getResources().getStringArray(R.array.endTime);

		final Spinner startTimeSpinner = timeDialog.getStartTimeSpinner();
		final Spinner endTimeSpinner = timeDialog.getEndTimeSpinner();
		final RadioButton limitRadioBtn = timeDialog.getLimitRadioBtn();
		final RadioButton noLimitRadioBtn = timeDialog.getNoLimitRadioBtn();
		// The listeners are attached only at the end of this method, so this check and the
		// setSelection calls below run no handler. The times of an earlier dialog are cleared and
		// the spinners start disabled to match no-limit.
		noLimitRadioBtn.setChecked(true);
		startTime = "";
		endTime = "";
		startTimeSpinner.setEnabled(false);
		endTimeSpinner.setEnabled(false);

		ArrayAdapter<CharSequence> startTimeAdapter = ArrayAdapter.createFromResource(
				this, R.array.startTime, android.R.layout.simple_dropdown_item_1line);
		startTimeSpinner.setAdapter(startTimeAdapter);
		// The defaults index 7 and 18 into the two arrays, which therefore need at least 8 and 19
		// items.
		startTimeSpinner.setSelection(7);

		ArrayAdapter<CharSequence> endTimeAdapter = ArrayAdapter.createFromResource(
				this, R.array.endTime, android.R.layout.simple_dropdown_item_1line);
		endTimeSpinner.setAdapter(endTimeAdapter);
		endTimeSpinner.setSelection(18);

		OnCheckedChangeListener rbl = new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

				// Choosing limit copies the current spinner texts at once, so confirming without
				// touching a spinner still sends them. Choosing no-limit sets both to null, which
				// the confirm handler turns into open_allday.
				switch (buttonView.getId()) {
					case R.id.open_radioBtn_noLimitTime:
						if (isChecked) {
							startTime = null;
							endTime = null;
							limitRadioBtn.setChecked(false);
							startTimeSpinner.setEnabled(false);
							endTimeSpinner.setEnabled(false);
							mOpen = getResources().getString(R.string.open_allday);
						}
						break;
					case R.id.open_radioBtn_limitTime:
						if (isChecked) {
							startTime = startTimeSpinner.getSelectedItem().toString();
							endTime = endTimeSpinner.getSelectedItem().toString();

							noLimitRadioBtn.setChecked(false);
							startTimeSpinner.setEnabled(true);
							endTimeSpinner.setEnabled(true);
						}
						break;
				}
			}
		};

		OnItemSelectedListener adapterListener = new OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				switch (parent.getId()) {
					case R.id.open_spinner_startTime:
						if (!noLimitRadioBtn.isChecked()) {
							// end times offered start at the chosen start time
							ArrayList<String> endTimeList = new ArrayList<String>();
							// Start index 3 keeps end[3] onward, so the end spinner's first item
							// matches the chosen start. This relies on the two arrays lining up
							// index by index.
							for (int i = position; i < end.length; i++) {
								endTimeList.add(end[i]);
							}
							ArrayAdapter<String> adapter = new ArrayAdapter<String>(
									getApplicationContext(),
									android.R.layout.simple_dropdown_item_1line, endTimeList);
							endTimeSpinner.setAdapter(adapter);
							startTime = startTimeSpinner.getSelectedItem().toString();
						}
						break;
					case R.id.open_spinner_endTime:
						if (!noLimitRadioBtn.isChecked()) {
							endTime = endTimeSpinner.getSelectedItem().toString();
						}
						break;
				}
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		};

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.dialog_button_ok:
						// Confirm needs one of the two radio buttons checked. It sets mOpen
						// itself, overwriting anything rbl stored; start text A and end text B
						// send "A-B".
						if (noLimitRadioBtn.isChecked() || limitRadioBtn.isChecked()) {
							showProgressDialog();
							// The empty-string test matters because startTime and endTime start as
							// "" in each dialog. They only become null or a spinner value once a
							// radio listener or a spinner listener runs. Confirming with no choice
							// made therefore still sends open_allday.
							if (startTime == null || endTime == null
									|| startTime.equals("") || endTime.equals("")) {
								mOpen = getResources().getString(R.string.open_allday);
							} else {
								mOpen = startTime + "-" + endTime;
							}
							ClientAdapter.ctime(mToilet.get("code").toString(), mOpen,
									new NetWorkCallBack() {

										@Override
										public void onFinished(String result) {
											if (result != null) {
												dismissDialog();
												mOpenTimeText.setText(mOpen);
												Ohbaba.showToast("纠错成功");
											}
										}
									});
							// The time dialog closes right after sending; the progress dialog
							// stays until a non-null reply arrives.
							timeDialog.dismiss();
						} else {
							Ohbaba.showToast(getResources().getString(
									R.string.please_select_a_item));
						}
						break;
					case R.id.dialog_button_cancel:

						timeDialog.dismiss();
						break;
				}
			}

		};

		timeDialog.getCancelButton().setOnClickListener(listener);
		timeDialog.getConfirmButton().setOnClickListener(listener);

		startTimeSpinner.setOnItemSelectedListener(adapterListener);
		endTimeSpinner.setOnItemSelectedListener(adapterListener);
		noLimitRadioBtn.setOnCheckedChangeListener(rbl);
		limitRadioBtn.setOnCheckedChangeListener(rbl);
	}
}

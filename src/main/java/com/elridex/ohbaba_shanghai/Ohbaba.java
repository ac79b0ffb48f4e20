/*
 * Application object whose static fields carry the state the screens share: the running instance,
 * the latest location fix, the toilet and notice lists and the list of network tasks. onCreate
 * must run before showToast, because the toast uses the stored instance as its context.
 */
package com.elridex.ohbaba_shanghai;

import android.app.Application;
import android.location.Location;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.elridex.ohbaba_shanghai.network.NetWorkAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The application: holds the state that the screens share.
 */
public class Ohbaba extends Application {

	/**
	 * Set in onCreate and null until the application has been created, so showToast needs the
	 * application to exist first.
	 */
	public static Ohbaba ohbaba;
	// The last Baidu fix
	public static Location myLocation;
	public static List<HashMap<String, Object>> toiletList = new ArrayList<HashMap<String, Object>>();
	public static List<HashMap<String, Object>> adList = new ArrayList<HashMap<String, Object>>();
	public static List<NetWorkAsyncTask> asyncList = new ArrayList<NetWorkAsyncTask>();

	public BMapManager mBMapMan = null;
	public String mStrKey = "";

	@Override
	public void onCreate() {
		super.onCreate();
		ohbaba = this;
	}

	public static class MyGeneralListener implements MKGeneralListener {
	}

	public static void showToast(String text) {
		Toast.makeText(ohbaba, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The folder of the cached pictures; it exists when returned.
	 */
	public String getImagePath() {
		File dir = new File(getCacheDir(), "images");
		// mkdirs returns false when the folder already exists; the result is ignored because only
		// the folder's existence matters here.
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}

package com.elridex.ohbaba_shanghai.utils;

import android.location.Location;

import com.elridex.ohbaba_shanghai.Ohbaba;

import java.util.Comparator;
import java.util.HashMap;

/**
 * Orders toilets nearest first from Ohbaba.myLocation, a Baidu fix. A toilet's WD/JD are GPS, so
 * they are turned into Baidu coordinates first.
 */
public class ComparatorDis implements Comparator<HashMap<String, Object>> {

	public int compare(HashMap<String, Object> lhs, HashMap<String, Object> rhs) {
		return Float.compare(distance(lhs), distance(rhs));
	}

	public static OhbabaLocation baiduLocation(HashMap<String, Object> toilet) {
		OhbabaLocation loc = new OhbabaLocation();
		loc.setmGPSLat(Double.parseDouble(toilet.get("WD").toString()));
		loc.setmGPSLng(Double.parseDouble(toilet.get("JD").toString()));
		return loc;
	}

	/**
	 * Metres from Ohbaba.myLocation to the toilet.
	 */
	public static float distance(HashMap<String, Object> toilet) {
		OhbabaLocation loc = baiduLocation(toilet);
		float[] results = new float[1];
		Location.distanceBetween(Ohbaba.myLocation.getLatitude(), Ohbaba.myLocation.getLongitude(),
				loc.getmBaiduLocationLat(), loc.getmBaiduLocationLng(), results);
		return results[0];
	}
}

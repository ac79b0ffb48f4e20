/* Stand-in for Baidu's map SDK: WGS-84 / GCJ-02 to BD-09 conversion with the public formulas. */
package com.baidu.mapapi;

import android.os.Bundle;

public class CoordinateConvert {
	private static final String KEY_LAT = "latitudeE6";
	private static final String KEY_LNG = "longitudeE6";
	private static final double A = 6378245.0;
	private static final double EE = 0.00669342162296594323;
	private static final double X_PI = Math.PI * 3000.0 / 180.0;

	public static Bundle fromWgs84ToBaidu(GeoPoint point) {
		double[] gcj = wgsToGcj(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
		return gcjToBaidu(gcj[0], gcj[1]);
	}

	public static Bundle fromGcjToBaidu(GeoPoint point) {
		return gcjToBaidu(point.getLatitudeE6() / 1e6, point.getLongitudeE6() / 1e6);
	}

	public static GeoPoint bundleDecode(Bundle bundle) {
		return new GeoPoint(bundle.getInt(KEY_LAT), bundle.getInt(KEY_LNG));
	}

	private static double[] wgsToGcj(double lat, double lng) {
		double dLat = transformLat(lng - 105.0, lat - 35.0);
		double dLng = transformLon(lng - 105.0, lat - 35.0);
		double radLat = lat / 180.0 * Math.PI;
		double magic = Math.sin(radLat);
		magic = 1 - EE * magic * magic;
		double sqrtMagic = Math.sqrt(magic);
		dLat = (dLat * 180.0) / ((A * (1 - EE)) / (magic * sqrtMagic) * Math.PI);
		dLng = (dLng * 180.0) / (A / sqrtMagic * Math.cos(radLat) * Math.PI);
		return new double[] { lat + dLat, lng + dLng };
	}

	private static double transformLat(double x, double y) {
		double ret = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (160.0 * Math.sin(y / 12.0 * Math.PI) + 320.0 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
		return ret;
	}

	private static double transformLon(double x, double y) {
		double ret = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x));
		ret += (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0;
		ret += (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0;
		ret += (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
		return ret;
	}

	private static Bundle gcjToBaidu(double lat, double lng) {
		double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * X_PI);
		double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * X_PI);
		Bundle bundle = new Bundle();
		bundle.putInt(KEY_LAT, (int) Math.round((z * Math.sin(theta) + 0.006) * 1e6));
		bundle.putInt(KEY_LNG, (int) Math.round((z * Math.cos(theta) + 0.0065) * 1e6));
		return bundle;
	}
}

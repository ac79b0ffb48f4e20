/* Stand-in for Baidu's map SDK: passes the device's GPS fixes on, converted to Baidu (BD-09). */
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Unlike Baidu's SDK, which can also locate by network, this stub takes fixes only from the
 * device's GPS provider.
 */
public class MKLocationManager {
	private final Context mContext;
	private final Map<LocationListener, android.location.LocationListener> mListeners =
			new HashMap<LocationListener, android.location.LocationListener>();

	MKLocationManager(Context context) {
		mContext = context;
	}

	private LocationManager system() {
		return (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(final LocationListener listener) {
		if (listener == null || mListeners.containsKey(listener)) {
			return;
		}
		android.location.LocationListener androidListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location fix) {
				GeoPoint p = CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(
						new GeoPoint((int) (fix.getLatitude() * 1e6), (int) (fix.getLongitude() * 1e6))));
				Location location = new Location(fix);
				location.setLatitude(p.getLatitudeE6() / 1e6);
				location.setLongitude(p.getLongitudeE6() / 1e6);
				listener.onLocationChanged(location);
			}
		};
		system().requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, androidListener,
				Looper.getMainLooper());
		mListeners.put(listener, androidListener);
	}

	public void removeUpdates(LocationListener listener) {
		android.location.LocationListener androidListener = mListeners.remove(listener);
		if (androidListener != null) {
			system().removeUpdates(androidListener);
		}
	}
}

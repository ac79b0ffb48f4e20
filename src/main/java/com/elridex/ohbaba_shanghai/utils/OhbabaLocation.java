/*
 * Holds one point in Baidu, Google (GCJ-02) and GPS (WGS-84) coordinates and keeps them in step.
 * Each setter stores its component and gets Baidu-minus-source offsets from the Baidu SDK
 * converter, evaluated at its own system's latitude/longitude pair. It then derives the rest:
 * Baidu is source plus offset, and the others are Baidu minus their offset. A setter reads the
 * stored other component of its pair (0.0 at first), so both latitude and longitude must be set
 * before the derived values mean anything.
 */
package com.elridex.ohbaba_shanghai.utils;

import com.baidu.mapapi.CoordinateConvert;
import com.baidu.mapapi.GeoPoint;

public class OhbabaLocation {
	private double mBaiduLocationLat;
	private double mBaiduLocationLng;
	private double mGoogleLocationLat;
	private double mGoogleLocationLng;
	private double mGPSLat;
	private double mGPSLng;
	
	/**
	 * Index 0 is latitude and 1 longitude, in degrees, as Baidu minus WGS-84; every setter
	 * overwrites it through setOffset.
	 */
	private double[] offsetGps2Baidu=new double[2];
	/**
	 * Same layout, as Baidu minus GCJ-02, evaluated at the same point as offsetGps2Baidu.
	 */
	private double[] offsetGoogle2Baidu=new double[2];
	
	public double getmBaiduLocationLat() {
		return mBaiduLocationLat;
	}
	public void setmBaiduLocationLat(double aBaiduLocationLat) {
		this.mBaiduLocationLat = aBaiduLocationLat;
		// The offsets are evaluated at the Baidu point itself rather than at the unknown source
		// point. The Google and GPS values derived here are therefore approximations that rely on
		// the offset changing little over that distance.
		setOffset(new double[]{mBaiduLocationLat,mBaiduLocationLng});
		mGoogleLocationLat=mBaiduLocationLat-offsetGoogle2Baidu[0];
		mGoogleLocationLng=mBaiduLocationLng-offsetGoogle2Baidu[1];
		mGPSLat=mBaiduLocationLat-offsetGps2Baidu[0];
		mGPSLng=mBaiduLocationLng-offsetGps2Baidu[1];
	}
	public double getmBaiduLocationLng() {
		return mBaiduLocationLng;
	}
	public void setmBaiduLocationLng(double aBaiduLocationLng) {
		this.mBaiduLocationLng = aBaiduLocationLng;
		setOffset(new double[]{mBaiduLocationLat,mBaiduLocationLng});
		mGoogleLocationLat=mBaiduLocationLat-offsetGoogle2Baidu[0];
		mGoogleLocationLng=mBaiduLocationLng-offsetGoogle2Baidu[1];
		mGPSLat=mBaiduLocationLat-offsetGps2Baidu[0];
		mGPSLng=mBaiduLocationLng-offsetGps2Baidu[1];
	}
	public double getmGoogleLocationLat() {
		return mGoogleLocationLat;
	}
	public void setmGoogleLocationLat(double aGoogleLocationLat) {
		this.mGoogleLocationLat = aGoogleLocationLat;
		setOffset(new double[]{mGoogleLocationLat,mGoogleLocationLng});
		mBaiduLocationLat=mGoogleLocationLat+offsetGoogle2Baidu[0];
		mBaiduLocationLng=mGoogleLocationLng+offsetGoogle2Baidu[1];
		mGPSLat=mBaiduLocationLat-offsetGps2Baidu[0];
		mGPSLng=mBaiduLocationLng-offsetGps2Baidu[1];
	}
	public double getmGoogleLocationLng() {
		return mGoogleLocationLng;
	}
	public void setmGoogleLocationLng(double aGoogleLocationLng) {
		this.mGoogleLocationLng = aGoogleLocationLng;
		setOffset(new double[]{mGoogleLocationLat,mGoogleLocationLng});
		mBaiduLocationLat=mGoogleLocationLat+offsetGoogle2Baidu[0];
		mBaiduLocationLng=mGoogleLocationLng+offsetGoogle2Baidu[1];
		mGPSLat=mBaiduLocationLat-offsetGps2Baidu[0];
		mGPSLng=mBaiduLocationLng-offsetGps2Baidu[1];
	}
	public double getmGPSLat() {
		return mGPSLat;
	}
	public void setmGPSLat(double aGPSLat) {
		this.mGPSLat = aGPSLat;
		setOffset(new double[]{mGPSLat,mGPSLng});
		mBaiduLocationLat=mGPSLat+offsetGps2Baidu[0];
		mBaiduLocationLng=mGPSLng+offsetGps2Baidu[1];
		mGoogleLocationLat=mBaiduLocationLat-offsetGoogle2Baidu[0];
		mGoogleLocationLng=mBaiduLocationLng-offsetGoogle2Baidu[1];
	}
	public double getmGPSLng() {
		return mGPSLng;
	}
	public void setmGPSLng(double aGPSLng) {
		this.mGPSLng = aGPSLng;
		setOffset(new double[]{mGPSLat,mGPSLng});
		mBaiduLocationLat=mGPSLat+offsetGps2Baidu[0];
		mBaiduLocationLng=mGPSLng+offsetGps2Baidu[1];
		mGoogleLocationLat=mBaiduLocationLat-offsetGoogle2Baidu[0];
		mGoogleLocationLng=mBaiduLocationLng-offsetGoogle2Baidu[1];
	}
	
	private void setOffset(double[] latlng){
		// GeoPoint takes integer microdegrees, and the cast truncates toward zero, so 31.2304567
		// becomes 31230456; the offsets below absorb that sub-microdegree loss.
		GeoPoint src=new GeoPoint((int)(latlng[0]*1e6), (int)(latlng[1]*1e6));
		GeoPoint desc=CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(src));
		offsetGps2Baidu[0]=(desc.getLatitudeE6()/1e6-latlng[0]);
		offsetGps2Baidu[1]=(desc.getLongitudeE6()/1e6-latlng[1]);
		desc=CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(src));
		offsetGoogle2Baidu[0]=(desc.getLatitudeE6()/1e6-latlng[0]);
		offsetGoogle2Baidu[1]=(desc.getLongitudeE6()/1e6-latlng[1]);
	}
	
	/**
	 * Returns the Baidu-minus-source offset for one point without touching the fields: type 0
	 * reads the input as WGS-84, type 1 as GCJ-02, and any other type yields {0, 0}. Add the
	 * result to the input to get Baidu coordinates.
	 */
	public double[] converLatLng(double[] latlng,int type){
		GeoPoint src=new GeoPoint((int)(latlng[0]*1e6), (int)(latlng[1]*1e6));
		GeoPoint desc=null;
		double[] offsetLatLng=new double[2];
		if(type==0){
			desc=CoordinateConvert.bundleDecode(CoordinateConvert.fromWgs84ToBaidu(src));
		}else if(type==1){
			desc=CoordinateConvert.bundleDecode(CoordinateConvert.fromGcjToBaidu(src));
		}
		if(desc!=null){
			offsetLatLng[0]=(desc.getLatitudeE6()/1e6-latlng[0]);
			offsetLatLng[1]=(desc.getLongitudeE6()/1e6-latlng[1]);
		}
		
		return offsetLatLng;
	}
	
}

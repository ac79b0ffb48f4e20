package com.elridex.ohbaba_shanghai.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.elridex.ohbaba_shanghai.Ohbaba;
import com.elridex.ohbaba_shanghai.R;

/**
 * Purpose: This class is to calculate the dynamic direction based on two
 *  locations.
 */

public class DynamicDirection {

	static final float PI = (float)Math.PI;
	static final float EARTH_RADIUS = 6371.004f;
	static final int MAX_LENGTH = 10;
	
	public static Bitmap rotatePicture(float degree)
	{
		// The arrow resource is decoded again on every call.
		Bitmap mySourceBmp = BitmapFactory.decodeResource(Ohbaba.ohbaba.getResources(), R.drawable.arrow);
		Matrix mMatrix = new Matrix();
		mMatrix.postRotate(degree);
		return Bitmap.createBitmap(mySourceBmp, 0, 0, 
				mySourceBmp.getWidth(), mySourceBmp.getHeight(), mMatrix, true);
	}
	
	public static float calculateLatDistance(float srcLat, float desLat)
	{
		float differ = srcLat - desLat;
		if(differ < 0f)
			differ *= -1f;
		// Gives the north-south arc in km. Example: 1 degree ≈ 111.2 km (6371.004 × π/180).
		return differ / 180f * PI * EARTH_RADIUS;
	}
	
	public static float calculateLngDistance(float srcLat, float srcLng, 
			float desLat, float desLng)
	{
		float sum = 0f;
		float latIn = srcLat;
		// The east-west arc is summed over 10 steps, each using the cosine of the latitude at the
		// start of that step, so the changing latitude between the endpoints is approximated.
		float latDiff = (desLat - srcLat) / MAX_LENGTH;
		float lngDiff = (srcLng - desLng) / MAX_LENGTH;
		if(lngDiff < 0f)
			lngDiff *= -1f;
		for(int i = 0; i < MAX_LENGTH; i++)
		{
			sum += EARTH_RADIUS * (lngDiff / 180f * PI) * 
					Math.cos(latIn / 180f * PI);
			latIn += latDiff;
		}
		return sum;
	}
	
	public static float calculateAngle(float srcLat, float srcLng, 
			float desLat, float desLng)
	{
		float latDistance = calculateLatDistance(srcLat, desLat);
		float lngDistance = calculateLngDistance(srcLat, srcLng, desLat, desLng);
		// Both distances are non-negative, so this is 0..π/2. The branches below turn it into a
		// bearing clockwise from north, returned in degrees. Equal longitudes fall to the else
		// branch, so due north returns 360, not 0.
		float angle = (float)Math.atan2(lngDistance, latDistance);
		if(desLng > srcLng)
		{
			if(desLat >= srcLat)
			{
				// It is the 一 quadrant between north and east.
			}
			else
			{
				// It is the 四 quadrant between south and east.
				angle = PI - angle;
			}
		}
		else
		{
			if(desLat >= srcLat)
			{
				// It is the 二 quadrant between north and west.
				angle = 2*PI - angle;
			}
			else
			{
				// It is the 三 quadrant between south and west.
				angle += PI;
			}
		}
		return (angle / PI) * 180f;
	}
	
}

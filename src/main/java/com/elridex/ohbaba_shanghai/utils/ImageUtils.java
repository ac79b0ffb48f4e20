package com.elridex.ohbaba_shanghai.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

	/**
	 * The file in the folder that caches the picture of the url.
	 */
	public static String getLocalPath(String folder, String url) {
		return new File(folder, url.replaceAll("[^A-Za-z0-9.]", "_")).getAbsolutePath();
	}

	public static void saveBitmap(File file, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}

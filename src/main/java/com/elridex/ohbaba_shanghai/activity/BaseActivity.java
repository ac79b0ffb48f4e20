/*
 * Base screen that shows a cancellable spinner dialog while loading and hides it again.
 */
package com.elridex.ohbaba_shanghai.activity;

import android.app.Activity;
import android.app.ProgressDialog;

public class BaseActivity extends Activity {

	protected ProgressDialog dialog;

	/**
	 * 显示dialog
	 */
	protected void showProgressDialog() {
		// Each call makes a new dialog and drops the old reference, so dismissDialog closes only
		// the latest one.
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
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}

package com.elridex.ohbaba_shanghai.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.SeekBar;

import com.elridex.ohbaba_shanghai.R;

/**
 * The rating dialog. The views are found in onCreate, which runs on the first show() or create().
 * Before that, every getter returns null.
 */
public class CustomDialog extends Dialog {

	Context context;
	Button confirmButton;
	Button cancelButton;
	SeekBar seekBar;

	public CustomDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.custom_dialog_layout);
		confirmButton = (Button) this.findViewById(R.id.dialog_button_ok);
		cancelButton = (Button) this.findViewById(R.id.dialog_button_cancel);
		seekBar = (SeekBar) this.findViewById(R.id.seek);
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public SeekBar getSeekBar() {
		return seekBar;
	}

}

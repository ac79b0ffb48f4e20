/*
 * A dialog that inflates the time layout and exposes confirm and cancel buttons, a pair of radio
 * buttons for no time limit or a limited time, and start and end spinners. The caller attaches the
 * listeners and reads the chosen radio and spinner values. This class fills no spinner items and
 * links none of the widgets in code.
 */
package com.elridex.ohbaba_shanghai.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.elridex.ohbaba_shanghai.R;

public class CustomTimeDialog extends Dialog {

	Context context;
	Button confirmButton;
	Button cancelButton;
	RadioButton noLimitRadioBtn;
	RadioButton limitRadioBtn;
	Spinner startTimeSpinner;
	Spinner endTimeSpinner;

	public CustomTimeDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomTimeDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All six views are looked up only here, which Dialog runs on the first create or show, so
		// every getter returns null before that.
		this.setContentView(R.layout.custom_dialog_time_layout);
		confirmButton = (Button) this.findViewById(R.id.dialog_button_ok);
		cancelButton = (Button) this.findViewById(R.id.dialog_button_cancel);
		noLimitRadioBtn = (RadioButton) this.findViewById(R.id.open_radioBtn_noLimitTime);
		limitRadioBtn = (RadioButton) this.findViewById(R.id.open_radioBtn_limitTime);
		startTimeSpinner = (Spinner) this.findViewById(R.id.open_spinner_startTime);
		endTimeSpinner = (Spinner) this.findViewById(R.id.open_spinner_endTime);
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public RadioButton getNoLimitRadioBtn() {
		return noLimitRadioBtn;
	}

	public RadioButton getLimitRadioBtn() {
		return limitRadioBtn;
	}

	/**
	 * The spinners are only exposed, and this class sets no items or selection on them.
	 */
	public Spinner getStartTimeSpinner() {
		return startTimeSpinner;
	}
	
	public Spinner getEndTimeSpinner() {
		return endTimeSpinner;
	}

}

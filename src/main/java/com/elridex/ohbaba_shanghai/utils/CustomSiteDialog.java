/*
 * A dialog that inflates the site layout and exposes its confirm and cancel buttons plus two text
 * fields for the male and female numbers. The caller wires up the buttons and reads both fields.
 */
package com.elridex.ohbaba_shanghai.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.elridex.ohbaba_shanghai.R;

public class CustomSiteDialog extends Dialog {

	Context context;
	Button confirmButton;
	Button cancelButton;
	EditText male;
	EditText female;

	public CustomSiteDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomSiteDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fields are set only here, on the first create or show, so the getters return null
		// earlier. male and female are the dunwei_manNum and dunwei_womanNum views.
		this.setContentView(R.layout.custom_dialog_site_layout);
		confirmButton = (Button) this.findViewById(R.id.dialog_button_ok);
		cancelButton = (Button) this.findViewById(R.id.dialog_button_cancel);
		male = (EditText) this.findViewById(R.id.dunwei_manNum);
		female = (EditText) this.findViewById(R.id.dunwei_womanNum);
		
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public EditText getMale() {
		return male;
	}

	public EditText getFemale() {
		return female;
	}
	
}

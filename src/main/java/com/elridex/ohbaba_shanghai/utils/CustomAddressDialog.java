/*
 * A dialog that inflates the address layout and exposes its confirm and cancel buttons and its
 * address text field. The caller attaches the click listeners and reads the entered text.
 */
package com.elridex.ohbaba_shanghai.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.elridex.ohbaba_shanghai.R;

public class CustomAddressDialog extends Dialog {

	Context context;
	Button confirmButton;
	Button cancelButton;
	EditText address;

	public CustomAddressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomAddressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Dialog calls onCreate on the first create or show, and the fields are set only here, so
		// every getter returns null before then.
		this.setContentView(R.layout.custom_dialog_address_layout);
		confirmButton = (Button) this.findViewById(R.id.dialog_button_ok);
		cancelButton = (Button) this.findViewById(R.id.dialog_button_cancel);
		address = (EditText) this.findViewById(R.id.address_edit);
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public EditText getAddress() {
		return address;
	}

}

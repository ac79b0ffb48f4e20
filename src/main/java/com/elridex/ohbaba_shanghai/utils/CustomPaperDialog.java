/*
 * A dialog that inflates the paper layout and exposes its confirm and cancel buttons plus yes and
 * no radio buttons. Attaching listeners and reading the checked choice are left to the caller.
 */
package com.elridex.ohbaba_shanghai.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.RadioButton;

import com.elridex.ohbaba_shanghai.R;

public class CustomPaperDialog extends Dialog {

	Context context;
	Button confirmButton;
	Button cancelButton;
	RadioButton noPaper;
	RadioButton hasPaper;

	public CustomPaperDialog(Context context) {
		super(context);
		this.context = context;
	}

	public CustomPaperDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views are found only here, on the first create or show, so the getters return null
		// before that. The radio buttons are the views with ids no and yes.
		this.setContentView(R.layout.custom_dialog_paper_layout);
		confirmButton = (Button) this.findViewById(R.id.dialog_button_ok);
		cancelButton = (Button) this.findViewById(R.id.dialog_button_cancel);
		noPaper = (RadioButton) this.findViewById(R.id.no);
		hasPaper = (RadioButton) this.findViewById(R.id.yes);
	}

	public Button getConfirmButton() {
		return confirmButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}

	public RadioButton getNoPaper() {
		return noPaper;
	}

	public RadioButton getHasPaper() {
		return hasPaper;
	}

}

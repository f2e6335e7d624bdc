/*
 * Writes every field of the options dialog back to the activity through applyOptions, and only
 * then closes the dialog.
 */
package com.fenvatro.triplex;

import android.view.View;

class OkClickListener implements View.OnClickListener {
	final OptionsDialog optionsDialog;

	OkClickListener(OptionsDialog optionsDialog) {
		this.optionsDialog = optionsDialog;
	}

	@Override
	public void onClick(View v) {
		optionsDialog.applyOptions();
		optionsDialog.dialog.dismiss();
	}
}

/*
 * Closes the options dialog without applying its fields; the next show() refills them through
 * loadOptions, so the unsaved edits are lost.
 */
package com.fenvatro.triplex;

import android.view.View;

class CancelClickListener implements View.OnClickListener {
	final OptionsDialog optionsDialog;

	CancelClickListener(OptionsDialog optionsDialog) {
		this.optionsDialog = optionsDialog;
	}

	@Override
	public void onClick(View v) {
		optionsDialog.dialog.dismiss();
	}
}

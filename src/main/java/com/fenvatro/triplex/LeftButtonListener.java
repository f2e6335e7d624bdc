/*
 * Runs the dialog's left action, if one is set, and then dismisses the dialog; dismissing does not
 * fire the cancel listener.
 */
package com.fenvatro.triplex;

import android.view.View;

class LeftButtonListener implements View.OnClickListener {
	final SimpleDialog simpleDialog;

	LeftButtonListener(SimpleDialog simpleDialog) {
		this.simpleDialog = simpleDialog;
	}

	@Override
	public void onClick(View v) {
		simpleDialog.runLeftAction();
		simpleDialog.dialog.dismiss();
	}
}

/*
 * Runs the dialog's right action, if one is set, and then dismisses the dialog; dismissing does
 * not fire the cancel listener.
 */
package com.fenvatro.triplex;

import android.view.View;

class RightButtonListener implements View.OnClickListener {
	final SimpleDialog simpleDialog;

	RightButtonListener(SimpleDialog simpleDialog) {
		this.simpleDialog = simpleDialog;
	}

	@Override
	public void onClick(View v) {
		simpleDialog.runRightAction();
		simpleDialog.dialog.dismiss();
	}
}

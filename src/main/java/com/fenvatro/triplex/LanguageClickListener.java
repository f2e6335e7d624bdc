/*
 * One instance serves all five language radios; a click leaves only the clicked radio checked.
 */
package com.fenvatro.triplex;

import android.view.View;

class LanguageClickListener implements View.OnClickListener {
	final OptionsDialog optionsDialog;

	LanguageClickListener(OptionsDialog optionsDialog) {
		this.optionsDialog = optionsDialog;
	}

	@Override
	public void onClick(View v) {
		optionsDialog.checkLanguageRadio(v);
	}
}

package com.fenvatro.triplex;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

class OpenSiteClickListener implements View.OnClickListener {
	final OptionsDialog optionsDialog;

	OpenSiteClickListener(OptionsDialog optionsDialog) {
		this.optionsDialog = optionsDialog;
	}

	@Override
	public void onClick(View v) {
		// The text is read at click time, so it follows later changes to the view.
		String s = ((TextView) optionsDialog.dialogView.findViewById(R.id.ttitle)).getText().toString();
		optionsDialog.activity.startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://" + s)));
	}
}

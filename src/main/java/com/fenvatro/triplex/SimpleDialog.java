/*
 * Reusable two-button message dialog whose text and actions are replaced on every show call. show
 * stores the message, the two button keys and three optional actions, and inflates the view only
 * once. Before each display it translates every text into the activity's current language. A
 * button click runs that button's action and then dismisses the dialog, while cancelling runs
 * cancelAction instead. Any action may be null, and then that path just closes the dialog.
 */
package com.fenvatro.triplex;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

public class SimpleDialog implements DialogInterface.OnCancelListener {

	protected AlertDialog dialog;
	protected TriplexActivity activity;
	protected View dialogView;
	protected String message;
	protected String leftKey;
	protected String rightKey;
	protected Runnable leftAction;
	protected Runnable rightAction;
	protected Runnable cancelAction;

	public SimpleDialog(TriplexActivity activity) {
		this.activity = activity;
	}

	protected void runLeftAction() {
		if (leftAction != null) {
			leftAction.run();
		}
	}

	/**
	 * message, leftKey and rightKey are treated as translation keys; translate returns a key
	 * unchanged when the table has no entry for it, so plain text is shown as it is.
	 */
	protected void applyTranslations(int language) {
		setTextById(R.id.btnLeft, Translations.translate(leftKey, language));
		setTextById(R.id.btnRight, Translations.translate(rightKey, language));
		setTextById(R.id.message, Translations.translate(message, language));
	}

	protected void setTextById(int id, CharSequence text) {
		((TextView) dialogView.findViewById(id)).setText(text);
	}

	public void show(
			String message,
			String leftKey,
			String rightKey,
			Runnable leftAction,
			Runnable rightAction,
			Runnable cancelAction) {
		this.message = message;
		this.leftKey = leftKey;
		this.rightKey = rightKey;
		this.leftAction = leftAction;
		this.rightAction = rightAction;
		this.cancelAction = cancelAction;
		// The fields must be assigned before refreshTexts, which reads them; the listeners also
		// read the actions at click time, so they always see the latest ones.
		if (dialog == null) {
			createDialog();
		} 
		refreshTexts();
		dialog.show();
	}

	protected void runRightAction() {
		if (rightAction != null) {
			rightAction.run();
		}
	}

	protected void refreshTexts() {
		applyTranslations(activity.language);
	}

	protected void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Cancelable, so the back key cancels the dialog and reaches onCancel through the listener
		// set below.
		builder.setCancelable(true);
		builder.setOnCancelListener(this);
		dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_simple, null);
		builder.setView(dialogView);
		dialogView.findViewById(R.id.btnLeft).setOnClickListener(new LeftButtonListener(this));
		dialogView.findViewById(R.id.btnRight).setOnClickListener(new RightButtonListener(this));
		dialog = builder.create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (cancelAction!=null) {
			cancelAction.run();
		}
	}
}

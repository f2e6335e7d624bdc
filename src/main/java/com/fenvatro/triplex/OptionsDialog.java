/*
 * Builds and runs the options dialog, which edits the activity's login, leader tracking, status
 * bar, language, level code and online settings. show() inflates and wires the view once. On every
 * call it then copies the activity's current values into the views through loadOptions, so edits
 * left in a cancelled dialog never reappear. OkClickListener writes the views back through
 * applyOptions. checkLanguageRadio keeps the five language radios exclusive by hand. Every view
 * helper needs createDialog to have run first, because dialogView stays null until the first
 * show().
 */
package com.fenvatro.triplex;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

public class OptionsDialog {

	protected View dialogView;
	protected AlertDialog dialog;
	protected TriplexActivity activity;

	public OptionsDialog(TriplexActivity activity) {
		this.activity = activity;
	}

	/**
	 * The status and online checkboxes show the opposite of statusBarHidden and offline, so both
	 * are negated here and again in loadOptions. The level code is reopened with the same true
	 * flag that SelectDefaultTask uses.
	 */
	protected void applyOptions() {
		activity.username = getTextById(R.id.login);
		activity.password = getTextById(R.id.password);
		activity.leader = isCheckedById(R.id.track);
		activity.setStatusBarHidden(!isCheckedById(R.id.status));
		// getSelectedLanguage yields 0 when no radio is checked, and that 0 is passed on as is.
		activity.setLanguage(getSelectedLanguage());
		activity.openLevelCode(getTextById(R.id.levelCode), true);
		activity.setOffline(!isCheckedById(R.id.online));
	}

	protected void setTextById(int id, CharSequence text) {
		((TextView) dialogView.findViewById(id)).setText(text);
	}
	
	protected void setCheckedById(int id, boolean value) {
		((CheckBox) dialogView.findViewById(id)).setChecked(value);
	}

	/**
	 * Compares views by identity, so target must be one of the radios inside dialogView; any other
	 * view, or null, leaves all five radios unchecked.
	 */
	protected void checkLanguageRadio(View target) {
		for (int id : Translations.langIds) {
			RadioButton radio = (RadioButton) dialogView.findViewById(id);
			radio.setChecked(radio == target);
		}
	}

	protected boolean isCheckedById(int id) {
		return ((CheckBox) dialogView.findViewById(id)).isChecked();
	}

	protected String getTextById(int id) {
		return ((TextView) dialogView.findViewById(id)).getText().toString();
	}

	/**
	 * Translations go first, and they also check the radio that matches activity.language; each
	 * field then mirrors the activity's state. This reads activity.game.record, so the game must
	 * already exist when the dialog is shown.
	 */
	protected void loadOptions() {
		applyTranslations(activity.language);
		setTextById(R.id.login, activity.username);
		setTextById(R.id.password, activity.password);
		setCheckedById(R.id.track, activity.leader);
		setCheckedById(R.id.status, !activity.statusBarHidden);
		setTextById(R.id.levelCode, activity.game.record.toKey());
		setCheckedById(R.id.online, !activity.offline);
	}

	public void show() {
		if (dialog == null) {
			createDialog();
		} 
		// Runs on every show, not only after creation, so the fields always start from the
		// activity's current values.
		loadOptions();
		dialog.show();
		// Done after dialog.show(), once the view is attached to the dialog; only the top padding
		// is zeroed and the other three sides are kept, and a parent that is not a ViewGroup is
		// left alone.
		ViewParent parent = dialogView.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup parentGroup = (ViewGroup) parent;
			parentGroup.setPadding(
					parentGroup.getPaddingLeft(),
					0,
					parentGroup.getPaddingRight(),
					parentGroup.getPaddingBottom());
		}
	}

	protected void applyTranslations(int language) {
		((TextView) dialogView.findViewById(R.id.loginText)).setText(Html.fromHtml("<a href=\"#\">"+Translations.translate("login", language)+"</a> "));
		setTextById(R.id.online2, Translations.translate("pass", language));
		setTextById(R.id.track, Translations.translate("track who is online", language));
		setTextById(R.id.status, Translations.translate("show status bar", language));
		setTextById(R.id.levelCodeLable, Translations.translate("level code", language));
		setTextById(R.id.OK, Translations.translate("OK", language));
		setTextById(R.id.cancel, Translations.translate("cancel", language));
		// The language value is used directly as a radio view id; an id that matches no radio
		// leaves every radio unchecked.
		checkLanguageRadio(dialogView.findViewById(language));
	}

	/**
	 * Runs once per OptionsDialog. Each listener keeps this instance and reaches dialogView and
	 * dialog through it at click time.
	 */
	protected void createDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setCancelable(true);
		dialogView = activity.getLayoutInflater().inflate(R.layout.dialog_options, null);
		builder.setView(dialogView);
		LanguageClickListener languageClickListener = new LanguageClickListener(this);
		dialogView.findViewById(R.id.lang_en).setOnClickListener(languageClickListener);
		dialogView.findViewById(R.id.lang_ru).setOnClickListener(languageClickListener);
		dialogView.findViewById(R.id.lang_zh).setOnClickListener(languageClickListener);
		dialogView.findViewById(R.id.lang_de).setOnClickListener(languageClickListener);
		dialogView.findViewById(R.id.lang_fr).setOnClickListener(languageClickListener);
		dialogView.findViewById(R.id.OK).setOnClickListener(new OkClickListener(this));
		dialogView.findViewById(R.id.cancel).setOnClickListener(new CancelClickListener(this));
		dialogView.findViewById(R.id.icon).setOnClickListener(new OpenSiteClickListener(this));
		dialogView.findViewById(R.id.loginText).setOnClickListener(new RegisterClickListener(this));
		// dialog is assigned last, and show() treats a non-null dialog as the sign that the view
		// and its listeners are ready.
		dialog = builder.create();
	}

	/**
	 * Returns the checked radio's view id, not a language code; Translations.languageForId turns
	 * it into a code. Returns 0 when none is checked.
	 */
	protected int getSelectedLanguage() {
		for (int id : Translations.langIds) {
			RadioButton radio = (RadioButton) dialogView.findViewById(id);
			if (radio.isChecked()) {
				return id;
			}
		}
		return 0;
	}
}

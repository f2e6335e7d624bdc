/*
 * Watches URLs as a WebView starts loading them and picks out values that sit between
 * "@@@triplex.<word>=" markers. Only the first matching URL is used. It stores the login and saves
 * the preferences, and stores a level code that DelayedPoller opens once the game exists.
 */
package com.fenvatro.triplex;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ParamsPageClient extends WebViewClient {
	private boolean paramsLoaded;
	final TriplexActivity activity;

	ParamsPageClient(TriplexActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		// For "x@@@triplex.a=PARAMS@@@triplex.b=bob@@@triplex.c=pw@@@triplex.d=2:1:0" the split
		// yields five parts: x, PARAMS, bob, pw and 2:1:0.
		String[] parms = url.split("@@@triplex\\.\\w+=");
		if (!paramsLoaded && parms.length == 5
				&& "PARAMS".equals(parms[1])) {
			paramsLoaded = true;
			// The literal "null" in a slot means no value, so the existing login or level code is
			// kept.
			if (!"null".equals(parms[2])) {
				activity.username = parms[2];
				activity.password = parms[3];
				activity.savePreferences();
			}
			if (!"null".equals(parms[4])) {
				activity.storedLevelCode = parms[4];
				new DelayedPoller(this).run();
			}
		}
	}
}

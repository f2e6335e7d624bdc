/*
 * Units accepted by Translations.formatRelativeTime; SECONDS is handled by the default branch of
 * each language case.
 */
package com.fenvatro.triplex;

public enum TimeUnit {
	SECONDS,
	MINUTES,
	HOURS,
	DAYS,
}

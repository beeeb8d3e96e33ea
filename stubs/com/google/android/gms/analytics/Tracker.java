/* Stand-in for Google Analytics' Tracker: with reports going to the log, its settings change nothing. */
package com.google.android.gms.analytics;

public class Tracker {
	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableExceptionReporting(boolean enabled) {
	}
}

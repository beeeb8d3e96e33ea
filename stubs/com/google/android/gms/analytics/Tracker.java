/* Stand-in for Google Analytics' Tracker: it only keeps its settings. */
package com.google.android.gms.analytics;

public class Tracker {
	final String trackingId;
	boolean autoActivityTracking;
	boolean exceptionReporting;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
		autoActivityTracking = enabled;
	}

	public void enableExceptionReporting(boolean enabled) {
		exceptionReporting = enabled;
	}
}

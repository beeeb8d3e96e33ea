/*
 * Wraps Google Analytics for the activities. onCreate makes a tracker from the tracking id
 * resource, with automatic screen and exception reporting, and onStart and onStop report when the
 * activity starts and stops.
 */
package hungarian.crossword;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class MyAnal {
	static void onCreate(Activity ac) {
		Tracker tracker = GoogleAnalytics.getInstance(ac).newTracker(ac.getString(R.string.ga_trackingId));
		tracker.enableAutoActivityTracking(true);
		tracker.enableExceptionReporting(true);
		
	}
	
	static void onStart(Activity ac) {
		GoogleAnalytics.getInstance(ac).reportActivityStart(ac);
	}
	
	static void onStop(Activity ac) {
		GoogleAnalytics.getInstance(ac).reportActivityStop(ac);
	}
}

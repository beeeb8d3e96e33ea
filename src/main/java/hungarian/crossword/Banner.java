/*
 * Holds one interstitial ad shared by every screen that calls it. onCreate builds it, starts
 * loading it and arms the show flag. show displays it only if it is armed and already loaded, then
 * disarms it, so each load is shown at most once.
 */
package hungarian.crossword;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class Banner {
	private static InterstitialAd interstitial;
	static boolean show = false;
	static void onCreate(Activity ac) {
	    interstitial = new InterstitialAd(ac);
	    interstitial.setAdUnitId(ac.getString(R.string.adsPage));
	    AdRequest adRequest = new AdRequest.Builder().build();
	    interstitial.loadAd(adRequest);
	    show = true;
	}
	static void show(Activity ac) {
		Log.i("BANNER", "SHOW METHOD");
		if (show && interstitial!=null && interstitial.isLoaded()) {
		    interstitial.show();
		    Log.i("BANNER", "SHOW!!!");
		    show = false;
		} else {
			Log.i("BANNER", "CRASH: interstitial = " + interstitial + ", isLoaded() = false");
		}
	}
}

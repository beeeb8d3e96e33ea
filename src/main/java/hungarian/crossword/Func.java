/*
 * Small shared helpers: short and long toasts that take either literal text or a string resource
 * id, and a link that opens the store's publisher search.
 */
package hungarian.crossword;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class Func {
	
	static void toastShort(Activity ac, String text) {
		Toast.makeText(ac, text, Toast.LENGTH_SHORT).show();
	}
	static void toastShort(Activity ac, int text) {
		Toast.makeText(ac, text, Toast.LENGTH_SHORT).show();
	}
	static void toastLong(Activity ac, String text) {
		Toast.makeText(ac, text, Toast.LENGTH_LONG).show();
	}
	static void toastLong(Activity ac, int text) {
		Toast.makeText(ac, text, Toast.LENGTH_LONG).show();
	}
	
	static void otherApps(Activity ac) {
		// If no installed app handles the market: scheme, startActivity throws
		// ActivityNotFoundException, which is caught and shown as a short toast instead.
		Intent i  = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:SampleDeveloper"));
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            ac.startActivity(i);
        } catch (ActivityNotFoundException e) {
        	toastShort(ac, e.getMessage());
        }
	}
}

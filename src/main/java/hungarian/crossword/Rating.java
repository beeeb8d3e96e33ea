/*
 * Asks the user once to rate the app before the activity closes, and stores the answer in private
 * preferences. alertRating reads the flag through getRating and finishes at once if it is set.
 * Otherwise it shows a dialog: the positive button opens the store page, calls setRating and
 * finishes, and the negative button only finishes.
 */
package hungarian.crossword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

public class Rating {
	static final String RATING = "RATING";
	static final String KEY = "go_rating";

	public static boolean getRating(Activity ac) {
		SharedPreferences pref = ac.getSharedPreferences(RATING,
				Context.MODE_PRIVATE);
		// Defaults to false when the key is absent, so the dialog appears on first use.
		return pref.getBoolean(KEY, false);
	}

	public static void setRating(Activity ac) {
		SharedPreferences sPref = ac.getSharedPreferences(RATING,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = sPref.edit();
		ed.putBoolean(KEY, true);
		// commit writes synchronously, so the flag is stored before the activity finishes.
		ed.commit();
	}

	public static void alertRating(final Activity ac) {
		if (getRating(ac)) {
			ac.finish();
		} else {
			AlertDialog.Builder b = new AlertDialog.Builder(ac);
			b.setIcon(R.drawable.rating);
			b.setTitle(R.string.ratingTitle);
			b.setMessage(R.string.ratingDescription);
			b.setPositiveButton(R.string.ratingGO,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent i = new Intent(
									Intent.ACTION_VIEW,
									Uri.parse("market://details?id="
											+ ac.getPackageName()));
							try {
								ac.startActivity(i);
							} catch (ActivityNotFoundException e) {
								Func.toastShort(ac, e.getMessage());
							}
							// Runs even when no app handles the store link, so the prompt is not
							// shown again.
							setRating(ac);
							ac.finish();
						}
					});
			b.setNegativeButton(R.string.ratingExit,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							ac.finish();
						}
					});
			b.create();
			b.show();
		}
	}
}

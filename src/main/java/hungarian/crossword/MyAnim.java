/*
 * Walks every view under an activity's content view. Translate slides each Button in from the
 * right with a growing start delay, and Gone hides each Button.
 */
package hungarian.crossword;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

public class MyAnim {
	static class Translate {

		public static void start(final Activity ac) {
			ViewGroup root = (ViewGroup) ac.getWindow().getDecorView().findViewById(android.R.id.content);
			searchButton(ac, root, 0);
		}
		
		public static void startAnimation(final Activity ac, final View v, int timeOut) {
			Animation anim = AnimationUtils.loadAnimation(ac, R.anim.translate_right_to_center);
			anim.setStartOffset(timeOut);
			v.startAnimation(anim);
		}
		
		
		/**
		 * Each child of a group starts 100 ms after the one before it, so the buttons slide in one
		 * after another.
		 */
		public static void searchButton(Activity ac, ViewGroup layout, int timeOut) {
			for (int i = 0; i < layout.getChildCount(); i++) {
				View v = layout.getChildAt(i);
				if (v instanceof ViewGroup) {
					searchButton(ac, (ViewGroup) v, timeOut);
				} else if (v instanceof Button) {
					startAnimation(ac, v, timeOut);
				}
				// The delay grows after every child, groups included. A nested group starts from
				// the current value without passing its own increments back, so for the children
				// Button, a group of two Buttons, Button, the offsets are 0, then 100 and 200,
				// then 200.
				timeOut += 100;
			}
		}
    }
	static class Gone {
		static void goneButtons(Activity ac) {
			ViewGroup root = (ViewGroup) ac.getWindow().getDecorView().findViewById(android.R.id.content);
			
			searchButton(ac, root);
		}
		private static void searchButton(Activity ac, ViewGroup layout) {
			for (int i = 0; i < layout.getChildCount(); i++) {
				View v = layout.getChildAt(i);
				if (v instanceof ViewGroup) {
					searchButton(ac, (ViewGroup) v);
				} else if (v instanceof Button) {
					v.setVisibility(View.GONE);
				}
			}
		}
		
	}

}

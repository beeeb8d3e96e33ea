package hungarian.crossword;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class MyAnim {
	static class Translate {

		public static void start(final Activity ac) {
		}
		
		public static void startAnimation(final Activity ac, final View v, int timeOut) {
		}
		
		
		public static void searchButton(Activity ac, ViewGroup layout, int timeOut) {
		}
    }
	static class Gone {
		static void goneButtons(Activity ac) {
			// Starting from the content root limits the search to the activity's own layout,
			// leaving out the window decor.
			ViewGroup root = (ViewGroup) ac.getWindow().getDecorView().findViewById(android.R.id.content);
			
			searchButton(ac, root);
		}
		private static void searchButton(Activity ac, ViewGroup layout) {
		}
		
	}

}

/*
 * Loads three Roboto Condensed weights from assets into static fields and applies the bold one to
 * every text view under an activity's content view. Other classes read tfRegular, so go must have
 * run before those fields are used.
 */
package hungarian.crossword;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

public class MyFont {
    static Typeface tf;
    static ViewGroup group;
    static Typeface tfBold;
    static Typeface tfRegular;

    public static void go(Activity ac) {
    	ViewGroup group = (ViewGroup) ac.getWindow().getDecorView().findViewById(android.R.id.content);
        start(ac);
        recursSetFont(group, tfBold);
    }

    public static void start(Activity ac) {
        group = (ViewGroup) ac.getWindow().getDecorView().getRootView();
        tf = Typeface.createFromAsset(ac.getAssets(),"fonts/RobotoCondensed-Light.ttf");
        tfBold = Typeface.createFromAsset(ac.getAssets(),"fonts/RobotoCondensed-Bold.ttf");
        tfRegular = Typeface.createFromAsset(ac.getAssets(),"fonts/RobotoCondensed-Regular.ttf");
    }


    public static void recursSetFont(ViewGroup group, Typeface tf) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            if (v instanceof ViewGroup) {
                recursSetFont((ViewGroup) v, tf);
            }
            // Buttons and EditTexts are TextView subclasses, so they get the font too.
            if (v instanceof TextView || v instanceof EditText) {
                ((TextView) v).setTypeface(tf);
            }
        }
    }
}

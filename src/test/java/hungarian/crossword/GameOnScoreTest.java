/*
 * Robolectric test of the setup screen for a score game. It checks the default dictionary and
 * field labels and picks other entries through the list dialog that each button opens. It then
 * reads back the JSON that the go button hands to GameTable, and checks that back finishes the
 * screen.
 */
package hungarian.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameOnScoreTest {

	/**
	 * After the item click, the main looper is idled so the tasks that click posted have run
	 * before the test reads a button label.
	 */
	static void pick(GameOnScore ac, int button, int position) {
		ac.findViewById(button).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void setupOpensTheGameAsPicked() throws Exception {
		GameOnScore ac = Robolectric.buildActivity(GameOnScore.class).setup().get();
		Button dict = (Button) ac.findViewById(R.id.dict);
		Button field = (Button) ac.findViewById(R.id.field);
		assertEquals("General", dict.getText().toString());
		assertEquals("5x5", field.getText().toString());

		// Item 2 of the dictionary list shows "Names" and item 7 of the field list shows "12x12".
		// The started game's JSON then carries dictNum 2, count 12 and game "creation".
		pick(ac, R.id.dict, 2);
		pick(ac, R.id.field, 7);
		assertEquals("Names", dict.getText().toString());
		assertEquals("12x12", field.getText().toString());

		ac.findViewById(R.id.go).performClick();
		Intent game = shadowOf(ac).getNextStartedActivity();
		assertEquals(GameTable.class.getName(), game.getComponent().getClassName());
		JSONObject js = new JSONObject(game.getStringExtra("gameJson"));
		assertEquals(2, js.getInt("dictNum"));
		assertEquals(12, js.getInt("count"));
		assertEquals("creation", js.getString("game"));

		ac.onBackPressed();
		assertTrue(ac.isFinishing());
	}
}

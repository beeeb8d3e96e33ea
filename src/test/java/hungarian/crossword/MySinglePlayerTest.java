/*
 * Robolectric tests of MySinglePlayer, the level list. It shows fifty rows, each labelled with its
 * number, dictionary and size, and a level opens only after the one before it is done. Finished
 * rows are drawn green, leaving plays a transition, and an interstitial shows once after a game.
 * Level status is set through changeStatus, and a pause and resume makes the list redraw with it.
 */
package hungarian.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MySinglePlayerTest {

	@Before
	public void reset() {
		MySinglePlayer.sPref = null;
		MainActivity.sPref = null;
	}

	/**
	 * Builds the row through the adapter and joins the num and text views, giving for example "1.
	 * General 3x3".
	 */
	static String text(ListAdapter adapter, int position) {
		View row = adapter.getView(position, null, null);
		return ((TextView) row.findViewById(R.id.num)).getText() + " " + ((TextView) row.findViewById(R.id.text)).getText();
	}

	/**
	 * Compares constant states, because each drawable loaded from btn_green is a separate object
	 * while the constant state is what the loaded copies share.
	 */
	static boolean green(View row) {
		return row.getBackground().getConstantState()
				.equals(row.getResources().getDrawable(R.drawable.btn_green, null).getConstantState());
	}

	@Test
	public void levelListOpensLevelsInOrder() throws Exception {
		ActivityController<MySinglePlayer> c = Robolectric.buildActivity(MySinglePlayer.class).setup();
		MySinglePlayer ac = c.get();
		ListView list = (ListView) ac.findViewById(R.id.listLevels);
		assertEquals(50, list.getAdapter().getCount());
		assertEquals("1. General 3x3", text(list.getAdapter(), 0));
		assertEquals("6. General 4x4", text(list.getAdapter(), 5));
		assertEquals("50. General 12x12", text(list.getAdapter(), 49));

		// While level 1 is not done, the second row starts nothing and shows the
		// prevLevelIsNotCompleted toast.
		list.getChildAt(1).performClick();
		assertNull(shadowOf(ac).getNextStartedActivity());
		assertEquals(ac.getString(R.string.prevLevelIsNotCompleted), ShadowToast.getTextOfLatestToast());

		list.getChildAt(0).performClick();
		Intent game = shadowOf(ac).getNextStartedActivity();
		assertEquals(GameTable.class.getName(), game.getComponent().getClassName());
		JSONObject js = new JSONObject(game.getStringExtra("gameJson"));
		assertEquals(1, js.getInt("number"));
		assertEquals(3, js.getInt("count"));
		assertEquals("singlePlayer", js.getString("game"));

		// Level 1 is given status 1. After the resume, row 0 is green, row 1 opens a game, and row
		// 2 stays closed because level 2 is not done.
		MySinglePlayer.changeStatus(ac, 1, 1);
		c.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(green(list.getChildAt(0)));
		assertFalse(green(list.getChildAt(1)));
		list.getChildAt(1).performClick();
		assertEquals(GameTable.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		list.getChildAt(2).performClick();
		assertNull(shadowOf(ac).getNextStartedActivity());

		ac.onBackPressed();
		assertTrue(ac.isFinishing());
		// Leaving plays translate_left_to_center as the enter animation.
		assertEquals(R.anim.translate_left_to_center, shadowOf(ac).getPendingTransitionEnterAnimationResourceId());
	}

	@Test
	public void interstitialShowsOnceAfterAGameLoadsIt() {
		ActivityController<MySinglePlayer> c = Robolectric.buildActivity(MySinglePlayer.class).setup();
		// A game opens between the list's pauses. The two pause and resume cycles log only one
		// "shown", because show clears the loaded flag and only a new load sets it again.
		GameTableTest.open("{\"number\":1,\"dictNum\":0,\"count\":3,\"status\":0,\"game\":\"singlePlayer\"}");
		c.pause().resume();
		c.pause().resume();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
	}
}

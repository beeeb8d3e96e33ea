/*
 * Robolectric tests of MainActivity, the menu screen: the launch animation and fonts, navigation,
 * the store search, the sign-in boards, the rating prompt on back, the locale fallback and a
 * picked language that lasts across starts. The checks read logs through ShadowLog, toasts,
 * started intents and the shadow dialogs. reset drops the cached preferences of MainActivity and
 * MySinglePlayer so that each test reads them afresh. english restores Locale.US, since the
 * language test changes the default locale.
 */
package hungarian.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void reset() {
		// sPref is a static cache of preferences; clearing it makes the next launch load it again.
		MainActivity.sPref = null;
		MySinglePlayer.sPref = null;
	}

	@After
	public void english() {
		Locale.setDefault(Locale.US);
	}

	static MainActivity launch() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * Returns true if any message logged under the tag starts with the given text; this shows what
	 * the analytics and the game helper reported.
	 */
	static boolean logged(String tag, String start) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			if (item.msg.startsWith(start))
				return true;
		return false;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void launchShowsTheMenu() {
		MainActivity ac = launch();
		int[] ids = {R.id.singlePlayer, R.id.creation, R.id.location, R.id.otherGames};
		long offset = -1;
		for (int id : ids) {
			Button b = (Button) ac.findViewById(id);
			assertEquals(View.VISIBLE, b.getVisibility());
			assertEquals(MyFont.tfBold, b.getTypeface());
			// Each menu button's animation starts later than the one before, so the buttons appear
			// one after another.
			assertTrue(b.getAnimation().getStartOffset() > offset);
			offset = b.getAnimation().getStartOffset();
		}
		// reportActivityStart logs "start " followed by the activity's simple class name.
		assertTrue(logged("GoogleAnalytics", "start MainActivity"));
	}

	@Test
	public void menuButtonsOpenTheirScreens() {
		MainActivity ac = launch();
		ac.findViewById(R.id.singlePlayer).performClick();
		assertEquals(MySinglePlayer.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		ac.findViewById(R.id.creation).performClick();
		assertEquals(GameOnScore.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void otherGamesSearchesTheMarketOrToastsTheError() {
		MainActivity ac = launch();
		ac.findViewById(R.id.otherGames).performClick();
		Intent market = shadowOf(ac).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market", market.getData().getScheme());

		// With checkActivities(true), Robolectric fails a start whose intent no activity resolves,
		// as on a device with no store app. The button must then show a toast and start nothing.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ac.findViewById(R.id.otherGames).performClick();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(ac).getNextStartedActivity());
	}

	@Test
	public void signInShowsTheBoardsAndHandsResultsBack() {
		MainActivity ac = launch();
		// The helper is signed in at launch, so the progress bar is hidden and the boards row is
		// shown.
		assertEquals(View.GONE, ac.findViewById(R.id.progressConnection).getVisibility());
		assertEquals(View.VISIBLE, ac.findViewById(R.id.boardsLinear).getVisibility());

		ac.findViewById(R.id.records).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult board = shadowOf(ac).getNextStartedActivityForResult();
		// The records button starts the records leaderboard with request code 3654716, and the
		// achievements button uses 6246542.
		assertEquals(3654716, board.requestCode);
		assertEquals(ac.getString(R.string.leaderboard_records), board.intent.getStringExtra("leaderboardId"));
		ac.findViewById(R.id.achivements).performClick();
		org.robolectric.shadows.ShadowActivity.IntentForResult achievements = shadowOf(ac).getNextStartedActivityForResult();
		assertEquals(6246542, achievements.requestCode);

		// The result comes back through MainActivity to the helper, which logs it under the
		// GameHelper tag.
		shadowOf(ac).receiveResult(achievements.intent, Activity.RESULT_OK, null);
		assertTrue(logged("GameHelper", "onActivityResult 6246542"));
	}

	@Test
	public void backAsksForARatingUntilRated() {
		MainActivity ac = launch();
		ac.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button finishes the screen without rating, so getRating stays false.
		d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(ac.isFinishing());
		assertFalse(Rating.getRating(ac));

		ac = launch();
		ac.onBackPressed();
		// The positive button opens the store page of the app's own package, finishes the screen
		// and saves the rating as done.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("market://details?id=hungarian.crossword", shadowOf(ac).getNextStartedActivity().getDataString());
		assertTrue(ac.isFinishing());
		assertTrue(Rating.getRating(ac));

		ac = launch();
		// Once rated, back finishes at once; the shadow dialogs are reset first, so a null result
		// means no prompt was shown.
		ShadowAlertDialog.reset();
		ac.onBackPressed();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ac.isFinishing());

		// With no store app the rate button shows the error instead of crashing.
		ac.getSharedPreferences(Rating.RATING, Activity.MODE_PRIVATE).edit().clear().commit();
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ac = launch();
		ac.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertNotNull(ShadowToast.getTextOfLatestToast());
		assertTrue(ac.isFinishing());
	}

	@Test
	public void currentLocaleFallsBackToTheFirstLanguage() {
		RuntimeEnvironment.setQualifiers("de-rDE");
		// German qualifiers give "de"; Italian, which is not offered, gives "en", the first entry
		// in the picker's language list.
		assertEquals("de", MainActivity.getCurrentLocale(launch()));
		RuntimeEnvironment.setQualifiers("it-rIT");
		assertEquals("en", MainActivity.getCurrentLocale(launch()));
	}

	@Test
	public void pickedLanguageStaysAcrossStarts() {
		ActivityController<MainActivity> old = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity ac = old.get();
		ac.findViewById(R.id.location).performClick();
		idle();
		ShadowAlertDialog picker = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		List<String> names = new ArrayList<String>();
		for (CharSequence item : picker.getItems()) names.add(item.toString());
		assertEquals(Arrays.asList("English", "Russian", "German", "French", "Spanish"), names);
		// Item 2 of the picker is German, and picking it restarts MainActivity.
		picker.clickOnItem(2);
		idle();
		assertEquals(MainActivity.class.getName(), shadowOf(ac).getNextStartedActivity().getComponent().getClassName());
		MainActivity fresh = launch();
		// A fresh launch already shows the German menu text.
		assertEquals("Einzelspieler", ((Button) fresh.findViewById(R.id.singlePlayer)).getText().toString());
		// The old screen stops only after the new one has started, and the new one stays signed in.
		old.pause().stop();
		fresh.findViewById(R.id.records).performClick();
		assertNotNull(shadowOf(fresh).getNextStartedActivityForResult());

		// A new start of the app: the configuration is English again until the saved pick applies.
		Locale.setDefault(Locale.US);
		RuntimeEnvironment.setQualifiers("en");
		MainActivity.sPref = null;
		MainActivity restarted = launch();
		// With English qualifiers and the cached preferences dropped, the restarted screen still
		// reads the saved pick and shows German.
		assertEquals("Einzelspieler", ((Button) restarted.findViewById(R.id.singlePlayer)).getText().toString());

		// MySinglePlayer is set up first so that its preferences are loaded. changeStatus then
		// stores the level status under the current language key "de" and leaves "en" unset.
		Robolectric.buildActivity(MySinglePlayer.class).setup();
		MySinglePlayer.changeStatus(restarted, 1, 1);
		assertTrue(MySinglePlayer.sPref.getString("de", "").contains("\"status\":1"));
		assertNull(MySinglePlayer.sPref.getString("en", null));

		// A game with dictNum 3 takes its words from the German animal array.
		GameTable g = GameTableTest.open("{\"dictNum\":3,\"count\":5,\"game\":\"creation\"}");
		List<String> german = Arrays.asList(g.getResources().getStringArray(R.array.animal));
		assertTrue(german.contains("LÖWE"));
		for (List<GameTable.Coord> li : GameTable.listWords)
			assertTrue(german.contains(GameTableTest.word(li)));
	}
}

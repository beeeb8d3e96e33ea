/*
 * Robolectric tests of GameTable, the crossword field screen, driven through the JSON extra
 * "gameJson" that the level list and the setup screen send. The helpers start the activity and
 * then poll the main looper until the grid has count*count children. They trace words with touch
 * events at cell centres and then read the static lists GameTable.listWords (the words placed) and
 * listSearch (the words found). Because that state is static, each test opens its own game, and
 * reset clears the in-memory Games scores, unlocks and steps and MySinglePlayer's cached
 * preferences. The remaining tests call the field-building, scoring and achievement methods
 * directly.
 */
package hungarian.crossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTableTest {

	/**
	 * These are static, so they are cleared before each test; asserts on scores, unlocked
	 * achievements and steps then count only the calls made by that test.
	 */
	@Before
	public void reset() {
		MySinglePlayer.sPref = null;
		Games.Leaderboards.SCORES.clear();
		Games.Achievements.UNLOCKED.clear();
		Games.Achievements.STEPS.clear();
	}

	/** Opens the game as the level list or the setup screen does, and waits for the field. */
	static GameTable open(String json) {
		return start(json).get();
	}

	/**
	 * The grid is not complete when setup returns. This loop alternates a real 10 ms sleep with 20
	 * ms of looper time until all count*count cells exist, giving up after 1500 rounds. For a
	 * count of 6 it waits for 36 children. GameTable.count is static and is set by the game being
	 * opened.
	 */
	static ActivityController<GameTable> start(String json) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GameTable.class);
		i.putExtra("gameJson", json);
		ActivityController<GameTable> c = Robolectric.buildActivity(GameTable.class, i).setup();
		GridView grid = (GridView) c.get().findViewById(R.id.grid);
		for (int n = 0; n < 1500 && grid.getChildCount() < GameTable.count * GameTable.count; n++) {
			try { Thread.sleep(10); } catch (InterruptedException e) {}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		return c;
	}

	/**
	 * Joins the letters of the cells in path order, giving the word spelled along that path.
	 */
	static String word(List<GameTable.Coord> li) {
		StringBuilder sb = new StringBuilder();
		for (GameTable.Coord c : li) sb.append(c.ch);
		return sb.toString();
	}

	/** A finger goes down on the first cell, moves over the others and is lifted. */
	static void trace(GameTable g, List<GameTable.Coord> cells) {
		GridView grid = (GridView) g.findViewById(R.id.grid);
		for (int i = 0; i < cells.size(); i++) {
			View tv = grid.getChildAt(cells.get(i).pos).findViewById(R.id.charTv);
			int[] loc = new int[2];
			tv.getLocationOnScreen(loc);
			// The first cell gets ACTION_DOWN and each later cell ACTION_MOVE, at the centre of
			// its charTv in screen coordinates, so the grid sees one continuous drag along the
			// path.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
					loc[0] + tv.getWidth() / 2f, loc[1] + tv.getHeight() / 2f, 0));
		}
		// The lift ends the drag. Idling then runs what it posted, such as the victory or score
		// dialog, before the caller looks for it.
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The loop walks a copy, so it is unaffected if the game changes listWords while words are
	 * being found.
	 */
	static void traceAll(GameTable g) {
		for (List<GameTable.Coord> li : new ArrayList<List<GameTable.Coord>>(GameTable.listWords))
			trace(g, li);
	}

	/**
	 * Presses one button of the dialog, then idles the looper so the effects of its listener are
	 * visible, such as a started activity, a toast or the next dialog.
	 */
	static void click(Dialog d, int which) {
		((AlertDialog) d).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void fieldIsGeneratedWithTheDictionarysWords() {
		// The words are checked against R.array.animal, so dictNum 3 draws from that array. A
		// count of 6 gives a 6x6 field.
		GameTable g = open("{\"number\":1,\"dictNum\":3,\"count\":6,\"status\":0}");
		boolean progressShown = false;
		for (Dialog d : ShadowDialog.getShownDialogs())
			progressShown |= d instanceof ProgressDialog;
		assertTrue(progressShown);
		// A progress dialog must have been shown while the field was built, and no dialog may
		// still be showing once the grid is full.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		GridView grid = (GridView) g.findViewById(R.id.grid);
		assertEquals(36, grid.getChildCount());
		Set<String> animals = new HashSet<String>(Arrays.asList(g.getResources().getStringArray(R.array.animal)));
		int cells = 0;
		for (List<GameTable.Coord> li : GameTable.listWords) {
			assertTrue(word(li), animals.contains(word(li)));
			for (GameTable.Coord c : li) {
				TextView tv = (TextView) grid.getChildAt(c.pos).findViewById(R.id.charTv);
				assertEquals(String.valueOf(c.ch), tv.getText().toString());
				cells++;
			}
		}
		// The per-word cell counts add up to 36, which is 6*6, so the placed words account for
		// every cell of the field.
		assertEquals(36, cells);
	}

	@Test
	public void tracingAWordInOrderFindsIt() {
		GameTable g = open("{\"dictNum\":0,\"count\":6,\"game\":\"creation\"}");
		List<GameTable.Coord> li = GameTable.listWords.get(0);
		List<GameTable.Coord> reversed = new ArrayList<GameTable.Coord>(li);
		Collections.reverse(reversed);
		// Tracing the word backwards, or stopping one letter short, must not count it. Only the
		// full path, in its own order, adds it to listSearch.
		trace(g, reversed);
		trace(g, li.subList(0, li.size() - 1));
		assertTrue(GameTable.listSearch.isEmpty());

		trace(g, li);
		// listSearch then holds exactly that one path, and a DrawView is added to the draw layer.
		assertEquals(Collections.singletonList(li), GameTable.listSearch);
		android.view.ViewGroup draw = (android.view.ViewGroup) g.findViewById(R.id.draw);
		assertTrue(draw.getChildAt(0) instanceof GameTable.DrawView);
		TextView score = (TextView) g.findViewById(R.id.scoreTable);
		String prefix = g.getString(R.string.scoreTable) + " ";
		assertTrue(score.getText().toString().startsWith(prefix));
		long shown = Long.parseLong(score.getText().toString().substring(prefix.length()));
		long now = GameTable.getCurrentScore();
		// The label reads the scoreTable text, a space and a number. The label was set before
		// getCurrentScore is called here, and the score only falls with time, so the shown value
		// must be at least now and within 50 of it.
		assertTrue(shown + " / " + now, now > 0 && shown >= now && shown - now < 50);
	}

	@Test
	public void wordListIsSortedAndStrikesFoundWords() {
		GameTable g = open("{\"number\":1,\"dictNum\":0,\"count\":6,\"status\":0,\"game\":\"singlePlayer\"}");
		List<GameTable.Coord> found = GameTable.listWords.get(0);
		trace(g, found);
		g.findViewById(R.id.wordlist).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ListView lv = (ListView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		List<String> expected = new ArrayList<String>();
		for (List<GameTable.Coord> li : GameTable.listWords) expected.add(word(li));
		Collections.sort(expected);
		List<String> shown = new ArrayList<String>();
		// The dialog's list holds the word strings in alphabetical order, the same as the sorted
		// words of listWords.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) shown.add((String) lv.getAdapter().getItem(i));
		assertEquals(expected, shown);
		// Only rows laid out as children are checked; among them, only the traced word carries
		// STRIKE_THRU_TEXT_FLAG.
		for (int i = 0; i < lv.getChildCount(); i++) {
			TextView tv = (TextView) lv.getChildAt(i);
			boolean struck = (tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
			assertEquals(tv.getText().toString(), tv.getText().toString().equals(word(found)), struck);
		}
	}

	@Test
	public void firstLetterHintFadesInTheFirstCellOfEveryWord() {
		GameTable g = open("{\"number\":6,\"dictNum\":0,\"count\":4,\"status\":0,\"game\":\"singlePlayer\"}");
		GridView grid = (GridView) g.findViewById(R.id.grid);
		g.findViewById(R.id.firstLetter).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The OK click reaches its listener through the main looper; the check comes before the
		// frames that run the fade to its end.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).runOneTask();
		Set<Integer> firsts = new HashSet<Integer>();
		// The first cells of the placed words are the ones expected to carry an animation just
		// after OK; every other cell must have none.
		for (List<GameTable.Coord> li : GameTable.listWords) firsts.add(li.get(0).pos);
		for (int i = 0; i < grid.getChildCount(); i++)
			assertEquals("cell " + i, firsts.contains(i), grid.getChildAt(i).getAnimation() != null);
	}

	@Test
	public void finishingALevelMarksItDone() {
		ActivityController<MySinglePlayer> lc = Robolectric.buildActivity(MySinglePlayer.class).setup();
		MySinglePlayer list = lc.get();
		ListView levels = (ListView) list.findViewById(R.id.listLevels);
		// The first level row starts a game whose JSON is passed on unchanged; the list is paused,
		// as it would be behind the game.
		levels.getChildAt(0).performClick();
		Intent started = shadowOf(list).getNextStartedActivity();
		lc.pause();

		GameTable g = open(started.getStringExtra("gameJson"));
		traceAll(g);
		AlertDialog victory = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(g.getString(R.string.victory), shadowOf(victory).getTitle().toString());
		click(victory, DialogInterface.BUTTON_POSITIVE);
		// Accepting the victory dialog finishes the game.
		assertTrue(g.isFinishing());

		// On resume, the list picks up the finished level, so the second row, which stays closed
		// until level 1 is done, now starts a game.
		lc.resume();
		shadowOf(Looper.getMainLooper()).idle();
		levels.getChildAt(1).performClick();
		assertEquals(GameTable.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void finishingAScoreGameSubmitsTheScore() {
		// start is used instead of open because the controller is needed later to run the
		// lifecycle steps.
		ActivityController<GameTable> c = start("{\"dictNum\":1,\"count\":5,\"game\":\"creation\"}");
		GameTable g = c.get();
		// In score mode the first dialog is the scoring note; accepting it leaves the field to
		// play.
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		traceAll(g);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		String prefix = g.getString(R.string.scoreTable) + " ";
		String message = shadowOf(done).getMessage().toString();
		assertTrue(message, message.startsWith(prefix));
		// The final dialog's message is the scoreTable text, a space and the score.
		long score = Long.parseLong(message.substring(prefix.length()));
		for (int id : new int[] {R.string.achievement_private, R.string.achievement_general})
			assertEquals(Integer.valueOf(1), Games.Achievements.STEPS.get(g.getString(id)));
		// Nine achievement ids have had steps added, and the private and general ones have exactly
		// one step each.
		assertEquals(9, Games.Achievements.STEPS.size());

		click(done, DialogInterface.BUTTON_POSITIVE);
		// Accepting submits the score to the records leaderboard. SCORES keeps the best score per
		// board and was cleared in reset, so it equals this game's score.
		assertEquals(Long.valueOf(score), Games.Leaderboards.SCORES.get(g.getString(R.string.leaderboard_records)));
		// The next dialog offers the boards. Its positive button starts the leaderboard and its
		// neutral button starts the achievements, each for a result with its request code, and the
		// dialog stays showing.
		AlertDialog boards = ShadowAlertDialog.getLatestAlertDialog();
		click(boards, DialogInterface.BUTTON_POSITIVE);
		assertEquals(GameTable.REQUEST_LEADERBOARD, shadowOf(g).getNextStartedActivityForResult().requestCode);
		click(boards, DialogInterface.BUTTON_NEUTRAL);
		assertEquals(GameTable.REQUEST_ACHIVEMENT, shadowOf(g).getNextStartedActivityForResult().requestCode);
		assertTrue(boards.isShowing());
		// A board's screen stops the game, which signs it out: the buttons then say so, not crash.
		c.pause().stop().restart().start().resume();
		click(boards, DialogInterface.BUTTON_NEUTRAL);
		assertNotNull(ShadowToast.getTextOfLatestToast());
		// After the sign-out the neutral button shows a toast and starts nothing.
		assertNull(shadowOf(g).getNextStartedActivityForResult());
		// The negative button finishes the game.
		click(boards, DialogInterface.BUTTON_NEGATIVE);
		assertTrue(g.isFinishing());
	}

	@Test
	public void aScoreIsNotSentOnceSignInIsLost() {
		ActivityController<GameTable> c = start("{\"dictNum\":1,\"count\":5,\"game\":\"creation\"}");
		GameTable g = c.get();
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		traceAll(g);
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		// The player leaves the app and comes back before answering; the stop signed the helper out.
		c.pause().stop().restart().start().resume();
		click(done, DialogInterface.BUTTON_POSITIVE);
		// The stop disconnected the client, on which every Games call depends. Nothing is stored,
		// the scoreNotSent toast shows, and the score dialog is still the latest, so no boards
		// dialog was opened.
		assertTrue(Games.Leaderboards.SCORES.isEmpty());
		assertEquals(g.getString(R.string.scoreNotSent), ShadowToast.getTextOfLatestToast());
		assertSame(done, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void scoreModeHidesTheButtonsAndExplainsScoring() {
		GameTable g = open("{\"dictNum\":0,\"count\":5,\"game\":\"creation\"}");
		// Score mode hides the first-letter and word-list buttons, shows the score label, and
		// opens with a dialog whose message is scoreEvent.
		assertEquals(View.GONE, g.findViewById(R.id.firstLetter).getVisibility());
		assertEquals(View.GONE, g.findViewById(R.id.wordlist).getVisibility());
		assertEquals(View.VISIBLE, g.findViewById(R.id.scoreTable).getVisibility());
		assertEquals(g.getString(R.string.scoreEvent),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void backAsksBeforeLeaving() {
		GameTable g = open("{\"number\":1,\"dictNum\":0,\"count\":3,\"status\":0,\"game\":\"singlePlayer\"}");
		// Back opens a confirmation instead of finishing; only its positive button finishes the
		// game.
		g.onBackPressed();
		assertFalse(g.isFinishing());
		click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(g.isFinishing());
	}

	@Test
	public void everyCellLiesOnExactlyOnePathOfNeighbours() {
		// fieldFull runs on a bare GameTable that is never started. The 300 rounds cycle through
		// sizes 3 to 12 (3 + n % 10), giving 30 rounds per size.
		GameTable g = new GameTable();
		for (int n = 0; n < 300; n++) {
			int size = 3 + n % 10;
			g.fieldFull(size * size);
			boolean[] seen = new boolean[size * size];
			// Every path has at least 3 cells, and each pos equals y*size + x; for example, x 2
			// and y 1 in a size of 5 give pos 7. No cell is in two paths, and consecutive cells
			// differ by one step in x or y.
			for (List<GameTable.Coord> path : g.listArr) {
				assertTrue(path.size() >= 3);
				for (int i = 0; i < path.size(); i++) {
					GameTable.Coord c = path.get(i);
					assertEquals(c.y * size + c.x, c.pos);
					assertFalse(seen[c.pos]);
					seen[c.pos] = true;
					if (i > 0)
						assertEquals(1, Math.abs(c.x - path.get(i - 1).x) + Math.abs(c.y - path.get(i - 1).y));
				}
			}
			// Every cell of the field lies on some path.
			for (boolean s : seen) assertTrue(s);
		}
	}

	@Test
	public void cellsThatNoWordFitsStayBlankInTheGrid() {
		GameTable g = open("{\"number\":6,\"dictNum\":0,\"count\":4,\"status\":0,\"game\":\"singlePlayer\"}");
		// Only the middle path has a word of its length, so the cells before and after it stay blank.
		List<GameTable.Coord> cells = g.getFullList(4, 4);
		// The cells from getFullList are split into paths of 5, 3 and 8. Of the two words, only
		// "DOG" has 3 letters, and the 10-letter one fits none of the paths.
		g.listArr.clear();
		g.listArr.add(new ArrayList<GameTable.Coord>(cells.subList(0, 5)));
		g.listArr.add(new ArrayList<GameTable.Coord>(cells.subList(5, 8)));
		g.listArr.add(new ArrayList<GameTable.Coord>(cells.subList(8, 16)));
		g.createFieldChars(g, 16, new String[] {"DOG", "ABCDEFGHIJ"});
		g.updateGrid(g, 16, GameTable.listWords);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

		GridView grid = (GridView) g.findViewById(R.id.grid);
		assertEquals(16, grid.getChildCount());
		// The asserts take cell 6 as the second cell of the middle path, which holds the O of DOG,
		// and cell 15 as part of the last path, which stays blank.
		assertEquals("O", ((TextView) grid.getChildAt(6).findViewById(R.id.charTv)).getText().toString());
		assertEquals("", ((TextView) grid.getChildAt(15).findViewById(R.id.charTv)).getText().toString());
		// firstLetter animates cell 5, the first cell of the only word placed.
		g.firstLetter(g);
		assertNotNull(grid.getChildAt(5).getAnimation());
	}

	@Test
	public void scoreDoublesForOtherDictionariesAndNeverGoesBelowZero() {
		GameTable g = new GameTable();
		// listSearch holds found words of 2 and 3 letters. With the clock just started and dictNum
		// 0, the score lies in (9000, 10000]; dictNum 2 doubles that range to (19000, 20000].
		GameTable.listSearch.clear();
		GameTable.listSearch.add(Arrays.asList(g.new Coord(0, 0, 'A', 0), g.new Coord(1, 0, 'B', 1)));
		GameTable.listSearch.add(Arrays.asList(g.new Coord(2, 0, 'C', 2), g.new Coord(3, 0, 'D', 3), g.new Coord(4, 0, 'E', 4)));
		GameTable.timeStartGame = System.currentTimeMillis();
		GameTable.dictNum = 0;
		long plain = GameTable.getCurrentScore();
		assertTrue(plain > 9000 && plain <= 10000);
		GameTable.dictNum = 2;
		long doubled = GameTable.getCurrentScore();
		assertTrue(doubled > 19000 && doubled <= 20000);
		// A start 10,000,000 ms ago gives a score of 0, not a negative number.
		GameTable.timeStartGame = System.currentTimeMillis() - 10000000;
		assertEquals(0, GameTable.getCurrentScore());
	}

	@Test
	public void eachScoreUnlocksOnlyTheHighestAchievementItPasses() {
		GameTable g = Robolectric.buildActivity(GameTable.class).setup().get();
		GameTable.incrementAchivementsCountsOfGames(g);
		// Each score lies on or just above a threshold: 100000 unlocks nothing, 100001 only pupil,
		// 250001 only experienced, and so on up to 8000001, which unlocks only universal mind.
		long[] scores = {100000, 100001, 250001, 500001, 1000001, 2000001, 4000001, 8000001};
		int[] ids = {0, R.string.achievement_pupil, R.string.achievement_experienced, R.string.achievement_expert,
				R.string.achievement_master, R.string.achievement_guru, R.string.achievement_artificial_intelligence,
				R.string.achievement_universal_mind};
		for (int i = 0; i < scores.length; i++) {
			// UNLOCKED is cleared before each call, so the set holds only what that one call
			// unlocked.
			Games.Achievements.UNLOCKED.clear();
			GameTable.submitScore(g, scores[i]);
			assertEquals(i == 0 ? Collections.emptySet() : Collections.singleton(g.getString(ids[i])),
					Games.Achievements.UNLOCKED);
		}
		// The scores also reach the records leaderboard.
		assertNotNull(Games.Leaderboards.SCORES.get(g.getString(R.string.leaderboard_records)));
	}
}

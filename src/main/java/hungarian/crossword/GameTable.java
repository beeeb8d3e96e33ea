/*
 * Runs one round of a word-search puzzle in which a square grid is split into chains of
 * orthogonally adjacent cells, dictionary words are written along those chains, and the player
 * traces each word with a finger. onCreate reads the round settings from a JSON extra and calls
 * start, which builds the paths (fieldFull), fills them with words (createFieldChars) on a worker
 * thread, then shows the grid on the UI thread. The touch listener collects the traced cells,
 * matches them in order against listWords, records hits in listSearch and redraws the line
 * overlay. The static fields listWords, listSearch, timeStartGame, dictNum and mHelper are shared
 * between the grid, the scoring methods and the game-services calls made when the last word is
 * found.
 */
package hungarian.crossword;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.games.Games;

import games.basegameutils.GameHelper;

import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class GameTable extends Activity {
	/**
	 * Side length of the square grid; start receives its square as the cell count.
	 */
	static int count;
	/**
	 * Index into dictIds; any value other than 0 also doubles the score in getCurrentScore.
	 */
	static int dictNum;
	/**
	 * Round mode: "creation" shows a live score and offers leaderboard submission, "singlePlayer"
	 * marks a level as won; null when the extra omits it.
	 */
	String game;
	/**
	 * Level number handed to MySinglePlayer.changeStatus after a single-player win; 0 when the
	 * extra omits it.
	 */
	int number;
	
	

	/**
	 * Static, and created anew by incrementAchivementsCountsOfGames each time a round is
	 * completed; until then it stays null, which onStop checks.
	 */
	static GameHelper mHelper;
	/**
	 * Request codes for the leaderboard and achievement screens; their results reach mHelper
	 * through onActivityResult.
	 */
	static final int REQUEST_LEADERBOARD = 3654716;
	static final int REQUEST_ACHIVEMENT = 6246542;
	static final int NUMBER_OF_GAMES = 11223344;
	
	Activity activity;
	Random random = new Random();
	/**
	 * Order matters: dictNum selects the entry, and only index 0 scores without doubling.
	 */
	static int[] dictIds = { 
		R.array.general,
		R.array.countries,
		R.array.names,
		R.array.animal
	};
	
	
	/**
	 * When set, onResume closes the activity; onCreate clears it.
	 */
	static boolean startHelper = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.activity_game);
		
		startHelper = false;

		// Reset before the extras are read so that keys missing from the JSON leave null and 0
		// instead of values from an earlier round.
		game = null;
		count = 0;
		number = 0;

		MyFont.go(activity);
		Intent i = getIntent();
		Bundle b = i.getExtras();
		if (b != null){
			String jsStr = b.getString("gameJson");
			try {
				JSONObject js = new JSONObject(jsStr);
				dictNum = js.getInt("dictNum");
				count = js.getInt("count");
				// A missing optional key throws inside its own try, leaving the reset value in
				// place.
				try { game = js.getString("game"); } catch (Exception e) {}
				try { number = js.getInt("number");} catch (Exception e) {}
				String[] dictionary = getResources().getStringArray(dictIds[dictNum]);
				// count is the side length, so count 6 gives a 36-cell field.
				start(activity, (int) Math.pow(count, 2), dictionary, random);
			} catch (Exception e) {
				// Bad JSON or a missing dictNum or count lands here; no puzzle is generated, but
				// the buttons below are still wired.
				e.printStackTrace();
			}
		}
		
		setBtn(activity);
		// start returns at once while generation continues on its thread, so the score clock
		// includes generation time.
		timeStartGame = System.currentTimeMillis();
		
		MyAnal.onCreate(this);
		Banner.onCreate(this);
		
	}

	@Override 
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		super.onResume();
		
		// Creation rounds hide the buttons; other rounds animate them in.
		if (game!=null && game.equals("creation")) {
			MyAnim.Gone.goneButtons(activity);
		} else {
			MyAnim.Translate.start(activity);
		}
		if (startHelper)
			finish();
	}
	@Override
	public void onStart() {
		super.onStart();
		MyAnal.onStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		if (mHelper != null){
			mHelper.onStop();
		}
		MyAnal.onStop(this);
	}
	
	boolean DEBUG_BUILD = false;
	/**
	 * Sets the grid to sqrt(size) columns and attaches the adapter, which needs the grid's
	 * measured width to size each square cell.
	 */
	public void updateGrid(Activity ac, int size, List<List<Coord>> listWords){
		final GridView gr = (GridView) ac.findViewById(R.id.grid);
		gr.setOnTouchListener(touchListener);
		gr.setNumColumns((int)Math.sqrt(size));
		Log.e("NUM COLUMNS",""  + (int)Math.sqrt(size));
		int width = gr.getMeasuredWidth();
		// Before the first layout the width is 0, so adapter creation is posted to run after
		// layout, when the width can be measured again.
		if (width == 0){
			gr.post(new Runnable() {
				@Override public void run() {
					gr.setAdapter(new CharGridAdapter(ac, listWords, gr.getMeasuredWidth(), size));	
				}
			});
		} else {
			gr.setAdapter(new CharGridAdapter(ac, listWords, width, size));
		}
	}
	static List<List<Coord>> listWords = new ArrayList<List<Coord>>();
	/**
	 * One traced cell: its letter and its child index in the grid.
	 */
	class CharAct{
		Character ch;
		int pos;
		CharAct(Character ch, int pos){
			this.ch = ch;
			this.pos = pos;
		}
	}
	/**
	 * Words found so far; each entry is the same list object held in listWords, so its size
	 * reaching listWords' size means the round is over.
	 */
	static List<List<Coord>> listSearch = new ArrayList<List<Coord>>();
	/**
	 * Cells touched during the current gesture, in the order they were reached.
	 */
	List<CharAct> listTouch = new ArrayList<CharAct>();
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Finds the non-blank cell under the raw screen point. The first visit to a cell appends
		// it and returns; a later event over a cell that is already recorded paints it pressed.
		void touchCheck(GridView gr, int x, int y){
			for (int i = 0; i < gr.getChildCount(); i++){
				RelativeLayout rel = (RelativeLayout) gr.getChildAt(i);
				TextView tv = (TextView) rel.findViewById(R.id.charTv);
				if (tv.getText().length() > 0){
					if (checkHit( x, y, tv)){
							Character selectChar = tv.getText().charAt(0);
							boolean find = false;
							for (CharAct ch: listTouch){
								if (ch.ch.equals(selectChar) && ch.pos == i){
									find = true;
								}
							}
							if (!find){
								listTouch.add(new CharAct(selectChar, i));	
								return;
							} else {
								tv.setBackgroundResource(R.drawable.item_char_bg_press);
							}
						}
					}
				}
			}
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			final int x = (int) event.getRawX();
			final int y = (int) event.getRawY();
			GridView gr = (GridView) activity.findViewById(R.id.grid);
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				listTouch.clear();
				touchCheck(gr, x, y);
			}
			if (event.getAction() == MotionEvent.ACTION_MOVE){
				touchCheck(gr, x, y);
			}
			if (event.getAction() == MotionEvent.ACTION_UP) {
				for (int i = 0; i < gr.getChildCount(); i++){
					RelativeLayout rel = (RelativeLayout) gr.getChildAt(i);
					TextView tv = (TextView) rel.findViewById(R.id.charTv);
					tv.setBackgroundResource(R.drawable.item_char_bg);
				}
				// Only a word whose cells match the trace one for one, in the same order and with
				// the same letters, counts; tracing it backwards gives a different sequence and
				// fails. A CharAct's child index is compared with a Coord's cell position, so both
				// count from the grid's first cell.
				for(List<Coord> li: listWords) {
					if (li.size() == listTouch.size()) {
						String w1 = "",
							   w2 = "";
						for (Coord c: li){
							w1 += c.ch;
						}
						for (CharAct ch: listTouch){
							w2 += ch.ch.toString();
						}
						boolean findDouble = true;
						for (int i = 0; i < li.size(); i++) {
							Coord c1 = li.get(i);
							CharAct c2 = listTouch.get(i);
							if (c1.ch != c2.ch || c1.pos != c2.pos) {
								findDouble = false;
							}
						}
						
						if (findDouble) {
							Log.e("FIND!!!", "w1 = " + w1 + ", w2 = " + w2);
							
							boolean findLi = false;
							// List.equals on the same object is true, so a word traced a second
							// time is not added twice.
							for (List<Coord> lis: listSearch) {
								if (lis.equals(li)) {
									findLi = true;
								}
							}
							if (!findLi) {
								listSearch.add(li);
							}
							// The first child's width is the cell width that DrawView uses to
							// place the line ends.
							int widthOne = gr.getChildAt(0).getMeasuredWidth();
							updateDraw(activity, listSearch, widthOne);
							Log.i("listSearch size", "" + listSearch.size());
							if (game != null && game.equals("creation")) {
								setCurrentScore(activity);
							}
							// All words found: game-services sign-in starts for the per-game
							// achievements, and a dialog that cannot be cancelled offers the next
							// step for the mode.
							if (listWords.size() == listSearch.size()){
								GameTable.incrementAchivementsCountsOfGames(activity);
								AlertDialog dialog = new AlertDialog.Builder(activity).create();
								dialog.setCancelable(false);
								final long result = getCurrentScore();
								long finalResult = result;
								// getCurrentScore clamps at 0, so this branch is reached only
								// through a negative result.
								if (result < 0) {
									finalResult = 100l;
								}
								Log.e("result", result + "");
								
								boolean showCancel = false;
								String btnOk = activity.getString(android.R.string.ok);
								if (game != null && game.equals("singlePlayer")) {
									dialog.setTitle(R.string.victory);
								} else if (game != null && game.equals("creation")) {
									dialog.setTitle(R.string.victoryLeaderBoard);
									dialog.setMessage(activity.getString(R.string.scoreTable) +" " +  Long.toString(finalResult));
									btnOk = activity.getString(android.R.string.yes);
									showCancel = true;
								}
								final long l = finalResult;
								dialog.setButton(DialogInterface.BUTTON_POSITIVE, btnOk, new DialogInterface.OnClickListener() {
									@Override public void onClick(DialogInterface d, int i) {
										if (game != null && game.equals("singlePlayer")) {
											// Status 1 is passed for the level given by number
											// before the activity closes.
											MySinglePlayer.changeStatus(activity, number, 1);
											activity.finish();
											
										} else if (game != null && game.equals("creation")) {
											// The score shown in the message is the one submitted,
											// captured in l when the dialog was built.
											submitScore(activity, l);
										}
									}
								});
								// show cancel
								if (showCancel) {
									dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
										@Override public void onClick(DialogInterface dialog, int i) {
											activity.finish();
										}
									});
								}
								dialog.show();
							}
							return false;
						}
					}
				}
				return false;
			}
			
			return false;
		}
	};
	static long timeStartGame;

	List<List<Coord>> listArr = new ArrayList<List<Coord>>();
	/**
	 * Counts the times checkNext ended a path; only logged.
	 */
	int count2 = 0;
	/**
	 * Shows a progress dialog that cannot be cancelled while the field is built off the UI thread;
	 * count here is the total number of cells. The views are touched only inside runOnUiThread,
	 * after the lists are complete.
	 */
	public void start(final Activity ac, final int count, final String[] dictionary, final Random r) {
		final ProgressDialog pb = new ProgressDialog(ac);
		pb.setCancelable(false);
		pb.setMessage(ac.getString(R.string.gen));
		pb.show();
		
		Thread t = new Thread(new Runnable() {
			@Override public void run() {
				// Order is required: fieldFull clears the shared lists and builds listArr, and
				// createFieldChars consumes listArr to fill listWords.
				fieldFull(count);
				
				LogListArr();

				createFieldChars(ac, count, dictionary);
				
				ac.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						updateGrid(ac, count, listWords);
						
						// In creation rounds the score line is shown at once and a dialog explains
						// the scoring.
						if (game != null && game.equals("creation")) {
							setCurrentScore(ac);
							AlertDialog.Builder db = new AlertDialog.Builder(ac);
							db.setMessage(R.string.scoreEvent);
							db.setPositiveButton(android.R.string.ok, null);
							db.create().show();
							Log.e("score", "alert detect");
						}
						pb.dismiss();	
					}
				});
				// Clears the worker thread's interrupt flag just before the thread ends.
				Thread.interrupted();
			}
		});
		t.start();
	}
	
	/**
	 * Turns each path in listArr into one or more words. A word is taken from the front of a path
	 * only if at least 3 cells stay behind. E.g. path 10, word of 4: 6 remain, the first 4 cells
	 * get letters. A word of 5 would leave 1, so it is skipped; a word of 6 ends the loop. The 6
	 * left cells then get a word of exactly 6 letters, if the dictionary has one; otherwise they
	 * stay blank.
	 */
	void createFieldChars(Activity ac, int count, String[] dictionary){
		listWords.clear();
		List<String> strsList = new ArrayList<String>(Arrays.asList(dictionary));
		for (List<Coord> li: listArr){
			// This first pick only decides whether the loop runs; the loop draws a fresh word
			// before placing anything.
			String word = strsList.get(random.nextInt(strsList.size()));
			if (li.size() > word.length()) {
				while (li.size() > word.length()){
					word = strsList.get(random.nextInt(strsList.size()));
					Log.d("RAND WORD", "word = " + word + ", li.size() = " + li.size());
					if (word != null && ( li.size() - word.length()) >= 3) {
						List<Coord> oneWord = new ArrayList<Coord>();
						List<Coord> oneWordDeleted = new ArrayList<Coord>();
						for (int i = 0; i < word.length(); i++) {
							// Letters follow the path order, which is why a trace must start at
							// the first cell.
							oneWord.add(new Coord(li.get(i).x, li.get(i).y, word.charAt(i), li.get(i).pos));
							oneWordDeleted.add(li.get(i));
						}
						// Removing the used cells moves the rest of the path to the front, so the
						// next word again starts at index 0.
						li.removeAll(oneWordDeleted);
						// Removing the word prevents it from being placed twice.
						strsList.remove(word);
						listWords.add(oneWord);
					}
				}
			}
			if (li.size() > 0){
				word = getRandWord(strsList, li.size());
				Log.e("END WORD", "word = " + word + ", average = " + li.size());
				if (word != null){
					List<Coord> oneWord = new ArrayList<Coord>();
					List<Coord> oneWordDeleted = new ArrayList<Coord>();
					for (int i = 0; i < word.length(); i++) {
						oneWord.add(new Coord(li.get(i).x, li.get(i).y, word.charAt(i), li.get(i).pos));
						oneWordDeleted.add(li.get(i));
					}
					li.remove(oneWordDeleted);
					strsList.remove(word);
					listWords.add(oneWord);
				}
			}
		}
		int co = 0;
		for (List<Coord> li: listWords) {
			String word = "";
			for (Coord c: li) {
				word += c.ch;
				co++;
			}
			Log.v("WORD", word);
		}
		Log.v("ALL SIMBOLS", "" + co);
	}
	
	/**
	 * Returns a random word with exactly the given length, or null when none has it.
	 */
	String getRandWord(List<String> strsList, int length){
		List<String> strList = new ArrayList<String>();
		for (String s: strsList){
			if (s.length() == length)
				strList.add(s);
		}
		return strList.size() > 0 ? strList.get(random.nextInt(strList.size())) : null;
	}
	
	/**
	 * Logs every path, whether any has two cells or fewer, and the checkNext refusal count.
	 */
	void LogListArr() {
		String s = "";
		int countAll = 0;
		boolean find = false;
		for (List<Coord> li: listArr){
			Log.i("list", "======================================");
			for (Coord c: li){
				Log.i("coord", "x = " + c.x + ", y = " + c.y);
				countAll++;
			}
			if (!find && li.size() <= 2){
				find = true;
			}
			s += (li.size()) + ", ";
		}
		Log.i("END", "======================================");
		Log.e("SIZES", "listArr.SIZE = " + countAll + ", lists.sizes = " + s);
		if (find)
			Log.i("GAME OVER", "DU IST DUMCOPF!!!");
		Log.v("COUNT", "" + count2);
	}


	/**
	 * Covers the whole grid with paths: each pass picks a start cell and grows a path from it
	 * until it stops, and repeats while free cells remain. E.g. fieldSize 25 gives a 5 × 5 field.
	 */
	public void fieldFull(int fieldSize){
		int size = (int)Math.sqrt(fieldSize);
		listSearch.clear();
		listArr.clear();
		listWords.clear();
		List<Coord> rootList = getFullList(size, size);
		while (rootList.size() > 0){
			Log.w("ROOT SIZE", "" + rootList.size());
			List<Coord> oneList = new ArrayList<Coord>();
			Coord featured = getBestRootCoord(rootList);
			search(featured, rootList, oneList);
			listArr.add(oneList);
		}
		
		// A path of one or two cells can take no word, so the whole field is rebuilt; the
		// recursive call clears every list.
		for (List<Coord> li: listArr){
			if (li.size() <= 2){
				fieldFull(fieldSize);
				break;
			}
		}
	}
	
	/**
	 * Builds cells row by row with pos = y * width + x; on a width of 5, (x 2, y 1) gets pos 7,
	 * which is also its grid adapter position.
	 */
	List<Coord> getFullList(int width, int height){
		List<Coord> list = new ArrayList<Coord>();
		int count = 0;
		for (int y = 0; y < height; y++){
			for (int x = 0; x < width; x++){
				list.add(new Coord(x, y, ' ', count));
				count++;
			}
		}
		return list;
	}
	
	/**
	 * Moves coord from the free list into the path, then keeps stepping while getNextCoord finds a
	 * free neighbour and checkNext allows it. Recursion depth equals the path length.
	 */
	void search(Coord coord, List<Coord> rootList, List<Coord> oneList){
		oneList.add(coord);
		rootList.remove(coord);
		Coord featured = getNextCoord(coord, rootList);
		if (featured != null){
			boolean notBad = checkNext(featured, rootList);
			if (notBad){
				search(featured, rootList, oneList);
			}
		}
	}
	
	/**
	 * Starts at the first free cell, in row-major order, that has exactly one free neighbour, so a
	 * dead end becomes a path's start and is not left stranded; with none, a random free cell is
	 * used.
	 */
	Coord getBestRootCoord(List<Coord> rootList) {
		for (Coord coord: rootList){
			List<Coord> nbhList = getNBH(coord, rootList);
			if ( nbhList.size() == 1){
				Log.e("NBH", "FIND 1 NBH!, x = " + coord.x + ", y = " + coord.y);
				return coord;				
			}
		}
		return rootList.get(random.nextInt(rootList.size()));
	}
	
	/**
	 * The current cell is already off the free list, so neighbour counts exclude it. A neighbour
	 * with no free neighbours would be isolated if skipped, so it is taken first and ends the
	 * path.
	 */
	Coord getNextCoord(Coord coord, List<Coord> rootList){
		List<Coord> temp = getNBH(coord, rootList);
		List<Coord> temp2;
		if (temp.size() > 0){
			
			// prefer a neighbour without free neighbours of its own
			for (Coord c: temp){
				temp2 = getNBH(c, rootList);
				if (temp2.size() == 0) {
					return c;
				}
			}
			
			// then a neighbour with exactly one free neighbour
			for (Coord c: temp){
				temp2 = getNBH(c, rootList);
				if (temp2.size() == 1) {
					return c;
				}
			}
			
			
			// No neighbour is at risk, so any free neighbour may come next.
			return temp.get(random.nextInt(temp.size()));
		} else {
			return null;
		}
	}
	
	/**
	 * Decides whether the path may enter coord. coord is still on the free list, so a neighbour
	 * whose only free neighbour is coord counts 1. If two or more neighbours count 1, entering
	 * coord would leave at least one of them cut off, so the path ends before it.
	 */
	boolean checkNext(Coord coord, List<Coord> rootList){
		List<Coord> temp = getNBH(coord, rootList);
		List<Coord> temp2;
		if (temp.size() >= 2){
			int count = 0;
			for (Coord c: temp){
				temp2 = getNBH(c, rootList);
				if (temp2.size() == 0) {
					count++;
				}
			}
			if (count >= 2)
				return false;
			
			
			count = 0;
			for (Coord c: temp){
				temp2 = getNBH(c, rootList);
				if (temp2.size() == 1) {
					count++;
				}
			}
			if (count >= 2){
				count2++;
				return false;
			}
		}
		return true;
	}
	
	/**
	 * True only for the four orthogonal neighbours: (2,3) and (3,3) match, (2,3) and (3,4) do not.
	 */
	boolean check(Coord c1, Coord c2) {
		if (Math.abs(c1.x - c2.x) == 1 && c1.y == c2.y 
				|| Math.abs(c1.y - c2.y) == 1 && c1.x == c2.x){
			return true;
		} else
			return false;
	}
	
	/**
	 * Linear scan of the list, so each neighbour query costs one pass over the free cells.
	 */
	List<Coord> getNBH(Coord c, List<Coord> list){
		
		List<Coord> l = new ArrayList<Coord>();
		for (Coord coord: list){
			if (check(c, coord)){
				l.add(coord);
			}
		}
		return l;
	}
	
	/**
	 * Replaces the overlay with a new DrawView instead of invalidating the old one.
	 */
	void updateDraw(Activity ac, List<List<Coord>> listSearch, int widthOne){
		RelativeLayout draw = (RelativeLayout) ac.findViewById(R.id.draw);
		draw.removeAllViews();
		DrawView dv = new DrawView(ac, listSearch, widthOne);
		draw.addView(dv);
	}
	
	/**
	 * One grid cell: column, row, letter (a space until a word is written on it) and row-major
	 * position.
	 */
	class Coord {
		int x, y;
		char ch;
		int pos;
		Coord(int x, int y, char ch, int pos){
			this.x = x;
			this.y = y;
			this.ch = ch;
			this.pos = pos;
		}
	}
	
	/**
	 * Overlay that strikes through found words with a line through the centres of their
	 * consecutive cells.
	 */
	static class DrawView extends View {
		Paint p = new Paint();
		int width;
		float size;
		float dxy;
		/**
		 * Static, so the word-list button can read the found words after the first draw.
		 */
		static List<List<Coord>> listSearch;
		
		public DrawView(Context context, List<List<Coord>> listSearch, int widthOne) {
			super(context);
			DrawView.listSearch = listSearch;
			this.size = widthOne;
			// Half a cell, the offset from a cell's corner to its centre.
			dxy = size / 2;
			Log.e("SIZE","width = " + width + ", size = " + size);
			p.setColor(Color.parseColor("#FFF428"));
			// Stroke width is a tenth of the cell width; alpha 200 of 255 keeps the letters
			// visible.
			p.setStrokeWidth(size / 10);
			p.setAntiAlias(true);
			p.setAlpha(200);
		}
		@Override public void onDraw(Canvas canvas){
			Coord c;
			Coord to;
			for (List<Coord> li: listSearch){
				
				for (int i = 0; i < li.size(); i++){
					c = li.get(i);
					if (i < li.size() - 1) {
						to = li.get(i + 1);
						// With 100-pixel cells, the cell at (2, 1) has its centre at (250, 150).
						canvas.drawLine(
								dxy + c.x * size, 	dxy + c.y * size,
								dxy + to.x * size, 	dxy + to.y * size, p);
						
					}
					
				}
			}
		}
	}
	
	/**
	 * Grid adapter that maps each word cell to its position and builds square letter cells sized
	 * from the grid width.
	 */
	static class CharGridAdapter extends BaseAdapter {
		Activity ac;
		/**
		 * Static, and keyed by Coord.pos; firstLetter reads it to find word starts.
		 */
		static SparseArray<Coord> listCoord = new SparseArray<GameTable.Coord>();
		int widthOne;
		LayoutInflater inf;
		float density;
		int size;
		
		CharGridAdapter(Activity ac, List<List<Coord>> list, double realWidth, int size){
			this.ac = ac;
			listCoord.clear();
			for (List<Coord> li: list){
				for (Coord c: li){
					listCoord.put(c.pos, c);
				}
			}
			density = ac.getResources().getDisplayMetrics().density;
			Log.i("listCoord.SIZE", "" + listCoord.size());
			// Integer cell width; a 1080-pixel grid of 25 cells gives 1080 / 5 = 216.
			widthOne = new BigDecimal(realWidth / Math.sqrt(size)).intValue();
			this.size = size;
			inf = ac.getLayoutInflater();
			Log.e("WIDTHONE", "widthOne = " + widthOne + ", size = " + size + ",\n"
					+ " widthOne * Math.sqrt(size) = " + widthOne * Math.sqrt(size) + "\n realWidth = " + realWidth);
		}
		/**
		 * Every cell is shown; one that no word covers stays blank in getView.
		 */
		@Override
		public int getCount() {
			return size;
		}

		@Override
		public Object getItem(int location) {
			// Null for a cell that no word covers.
			return listCoord.get(location);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int pos, View v, ViewGroup parent) {
			Log.e("DENSITY", "" + density);
			Coord c = listCoord.get(pos);
			// A new item view is inflated on each call; the passed-in view is not reused.
			RelativeLayout rel = (RelativeLayout)inf.inflate(R.layout.item_char, parent, false);
			AbsListView.LayoutParams par = new AbsListView.LayoutParams(widthOne, widthOne);
			rel.setLayoutParams(par);
			
			TextView tv = (TextView) rel.findViewById(R.id.charTv);
			// Text is sized in dp from the cell width: 216 pixels at density 3 gives 216 / 3 ×
			// 1.61 / 3 ≈ 38 dp, about 116 pixels.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP , new BigDecimal((widthOne / 3. * 1.61 / density)).intValue());
			tv.setTypeface(MyFont.tfRegular);
			tv.setGravity(Gravity.CENTER);
			if (c != null) {
				tv.setText(String.valueOf(c.ch));
				
			}
			return rel;
		}
		
	}
	
	
	static class Char {
		char ch;
		int pos;
		Char(char ch, int pos){
			this.ch = ch;
			this.pos = pos;
		}
	}
	
	
	class Cr {
		int[] xy;
		Cr(int[] xy){
			this.xy = xy;
		}
	}
	
	
	/**
	 * getRawX and getRawY are screen coordinates, so the view's bounds are taken on the screen as
	 * well.
	 */
	public boolean checkHit(int x, int y, View v){
		int loc[] = {0, 0};
		v.getLocationOnScreen(loc);
		Rect rv = new Rect(loc[0], loc[1], loc[0] + v.getWidth(), loc[1] + v.getHeight());
		return rv.contains(x, y);
	}
	
	
	/**
	 * Wires the two buttons: first-letter hint after a confirmation, and a dialog listing all
	 * placed words.
	 */
	@SuppressWarnings("deprecation")
	void setBtn(Activity ac){
		Button firstLetter = (Button) ac.findViewById(R.id.firstLetter);
		firstLetter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(ac);
				b.setTitle(R.string.firstLetter);
				b.setMessage(R.string.firstLetterDesc);
				b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						firstLetter(ac);
					}
				});
				b.setNegativeButton(android.R.string.cancel, null);
				b.create().show();
			} 
		}); 
		
		Button wordlist = (Button) ac.findViewById(R.id.wordlist);
		wordlist.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each word is read from its cells' letters and stored at its index in listWords,
				// then the array is sorted alphabetically.
				String[] allWords = new String[listWords.size()];
				for (List<Coord> list: listWords){
					String word = "";
					for (Coord c: list){
						word += Character.toString(c.ch);
						
					}
					allWords[listWords.indexOf(list)] = word;
				}
				Arrays.sort(allWords);
				
				final ListView lv = new ListView(ac);
				lv.setBackgroundColor(Color.WHITE);
				lv.setAdapter(new ArrayAdapter<String>(ac, android.R.layout.simple_list_item_1, allWords));
				AlertDialog.Builder b = new AlertDialog.Builder(ac);
				b.setTitle(R.string.wordlist);
				b.setView(lv); 
				b.setPositiveButton(android.R.string.ok, null);
				b.create().show();
				
				// DrawView.listSearch stays null until the first word is found. The strike-through
				// is posted so that it runs after the list has created its rows, and only rows
				// that exist as children are marked.
				final List<List<Coord>> arrDraw = DrawView.listSearch;
				if (arrDraw != null)
					lv.post(new Runnable() {
						@Override public void run() {
							for (List<Coord> list: arrDraw){
								String word = "";
								for (Coord c: list){
									word += Character.toString(c.ch);
								}
								for (int i = 0; i < lv.getChildCount(); i++){
									TextView tv = (TextView) lv.getChildAt(i);
									if (tv.getText().toString().equals(word)){
										// Sets the strike-through flag as the row's only paint
										// flag.
										tv.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
									}
									
								}
							}	
						}
					});
				}
			});
	}
	/**
	 * Fades in the first cell of every placed word; the grid child is taken by cell position, so
	 * it matches only while child index equals cell position.
	 */
	void firstLetter(Activity ac) { 
		Animation anim = AnimationUtils.loadAnimation(ac, R.anim.fade_in_700);
		GridView gr = (GridView) ac.findViewById(R.id.grid);
		Coord coord;
		for (List<Coord> list: listWords){
			coord = list.get(0);
			SparseArray<Coord> l2 = CharGridAdapter.listCoord;
			for (int i = 0; i < l2.size(); i++){
				Coord c2 = l2.valueAt(i);
				if (c2.pos == coord.pos){
					gr.getChildAt(c2.pos).startAnimation(anim);
					break;
				}
			}
		}
		
		
	}
	
	/**
	 * Confirmation dialog that invokes the given method reflectively on this activity with ac; an
	 * invocation failure is only printed.
	 */
	void alert(final Activity ac, int title, int desc, final Method m) {
		AlertDialog.Builder b = new AlertDialog.Builder(ac);
		b.setTitle(title);
		b.setMessage(desc);
		b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				try {
					m.invoke(GameTable.this, ac);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
		b.setNegativeButton(android.R.string.cancel, null);
		b.create().show();
	}
	
	/**
	 * Back asks first; confirming closes the activity with a slide-out transition.
	 */
	@Override
	public void onBackPressed() {
		AlertDialog.Builder b = new AlertDialog.Builder(activity);
		b.setTitle(R.string.exitGame);
		b.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
				activity.overridePendingTransition(R.anim.translate_left_to_center, R.anim.translate_center_to_right);
			}
		});
		b.setNegativeButton(android.R.string.cancel, null);
		b.create().show();
	}
	/**
	 * Thresholds are checked from highest to lowest, so only one achievement is unlocked per call.
	 * For example, 3,000,000 unlocks only the guru achievement. mHelper must already exist, and
	 * the completion path creates it before this dialog can be confirmed. While it is not signed
	 * in, nothing is sent and a toast says so.
	 */
	static void submitScore(final Activity ac, long score) {
		if (!mHelper.isSignedIn()) {
			Func.toastShort(ac, R.string.scoreNotSent);
			return;
		}
		// The score goes to the leaderboard before any achievement is unlocked.
		Games.Leaderboards.submitScore(mHelper.getApiClient(), ac.getString(R.string.leaderboard_records), score);
		if (score > 8000000l){
			Games.Achievements.unlockImmediate(mHelper.getApiClient(), ac.getString(R.string.achievement_universal_mind)); 
		} else if (score > 4000000l){
			Games.Achievements.unlockImmediate(mHelper.getApiClient(), ac.getString(R.string.achievement_artificial_intelligence)); 
		} else if (score > 2000000l){
			Games.Achievements.unlockImmediate(mHelper.getApiClient(), ac.getString(R.string.achievement_guru)); 
		} else if (score > 1000000l){
			Games.Achievements.unlockImmediate(mHelper.getApiClient(), ac.getString(R.string.achievement_master)); 
		} else if (score > 500000l){
			Games.Achievements.unlockImmediate(mHelper.getApiClient(), ac.getString(R.string.achievement_expert)); 
		} else if (score > 250000l){
			Games.Achievements.unlockImmediate(mHelper.getApiClient(), ac.getString(R.string.achievement_experienced)); 
		} else if (score > 100000l) {
			Games.Achievements.unlockImmediate(mHelper.getApiClient(), ac.getString(R.string.achievement_pupil)); 
		}
		
		final AlertDialog d = new AlertDialog.Builder(ac).setCancelable(false)
				.setTitle(R.string.scoreSaveSuccess)
				.setMessage(ac.getString(R.string.eventBoards))
				.setPositiveButton(R.string.scoreLeaders, null)
				.setNeutralButton(R.string.scoreAchivements, null)
				.setNegativeButton(android.R.string.cancel, null)
				.create();
		d.show();
		
		// Listeners are set on the buttons after show(), because getButton needs the shown dialog.
		// They replace the dialog's own dismiss-on-click, so the dialog stays open while a board
		// is opened. A board's screen stops this one, which signs mHelper out, so the calls after
		// it throw and the message is shown.
		Button btnPositive = d.getButton(DialogInterface.BUTTON_POSITIVE);
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				try {
					ac.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(mHelper.getApiClient(), ac.getString(R.string.leaderboard_records)), REQUEST_LEADERBOARD);
				} catch (ActivityNotFoundException | IllegalStateException e) {
					Func.toastShort(ac, e.getMessage());
				}
			}
		});
		Button btnNeutral = d.getButton(DialogInterface.BUTTON_NEUTRAL);
		btnNeutral.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				try {
					ac.startActivityForResult(Games.Achievements.getAchievementsIntent(mHelper.getApiClient()), REQUEST_ACHIVEMENT);
				} catch (ActivityNotFoundException | IllegalStateException e) {
					Func.toastShort(ac, e.getMessage());
				}	
			}
		});
		// Closing the result dialog also closes the round.
		Button btnNegative = d.getButton(DialogInterface.BUTTON_NEGATIVE);
		btnNegative.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				d.dismiss();
				ac.finish();
	      }
	    });
	}
	
	/**
	 * Forwards every result, including sign-in and the board screens, to the helper created at
	 * round completion.
	 */
	@Override 
	protected void onActivityResult(int request, int response, Intent data) {
		super.onActivityResult(request, response, data);
		mHelper.onActivityResult(request, response, data);
	}
	
	/**
	 * Shows the connection overlay, creates a new helper and starts sign-in. On success each of
	 * the nine rank achievements is incremented by one; the overlay is hidden on success and on
	 * failure.
	 */
	static void incrementAchivementsCountsOfGames(final Activity ac){
		final View pb = ac.findViewById(R.id.progressConnection);
		// An empty click listener makes the overlay consume taps so the views beneath it cannot be
		// used while it is visible.
		pb.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {} });
		pb.setVisibility(View.VISIBLE);
		
		mHelper = new GameHelper(ac, GameHelper.CLIENT_GAMES);
		GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() { 
			@Override public void onSignInSucceeded() { 
				String[] incrementAchivements = {
					ac.getString(R.string.achievement_private),
					ac.getString(R.string.achievement_corporal),
					ac.getString(R.string.achievement_sergeant),
					ac.getString(R.string.achievement_sergeant_major),
					ac.getString(R.string.achievement_officer),
					ac.getString(R.string.achievement_lieutenant),
					ac.getString(R.string.achievement_captain),
					ac.getString(R.string.achievement_major),
					ac.getString(R.string.achievement_general)
				};
				
				for (String achivId: incrementAchivements) {
					Games.Achievements.increment(mHelper.getApiClient(), achivId, 1); 
				}
				pb.setVisibility(View.GONE);
			}
			
			@Override public void onSignInFailed() {
				
				pb.setVisibility(View.GONE); 
			}
		};
		mHelper.setup(listener);
		mHelper.onStart(ac);
	}
	/**
	 * Shows the live score line; it is made visible on the first call.
	 */
	static void setCurrentScore(final Activity ac) {
		TextView scoreTable = (TextView) ac.findViewById(R.id.scoreTable);
		scoreTable.setVisibility(View.VISIBLE);
		scoreTable.setText(ac.getString(R.string.scoreTable) + " " +  Long.toString(getCurrentScore()));
	}
	
	/**
	 * One point per tenth of a second is taken off found words × found letters × 1000, doubled for
	 * any dictionary but index 0. E.g. 3 words with 12 letters in dictionary 1 after 60 s: 36000 ×
	 * 2 − 600 = 71400.
	 */
	static long getCurrentScore() {
		long interval = System.currentTimeMillis() - timeStartGame;
		int countChar = 0;
		for (List<Coord> col: listSearch) countChar += col.size();
		int i = listSearch.size() * countChar * 1000; 
		long result = (i * (dictNum != 0 ? 2 : 1)) - interval / 100;
		Log.e("getCurrentScore", "" + result);
		// The score never drops below 0.
		if (result <= 0) result = 0;
		return result;
	}
}

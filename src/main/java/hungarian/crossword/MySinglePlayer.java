/*
 * Shows the single-player level list. Levels are kept per interface language as a JSON array
 * string in preferences, built with defaults the first time a language has none. onResume rebuilds
 * the list each time, so statuses written through changeStatus show up on return. The adapter
 * sorts levels by grid size and colours finished ones green. It lets a level start only if the row
 * above it has a positive status, and sends the level to GameTable through goGame.
 */
package hungarian.crossword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MySinglePlayer extends Activity {
	
	Activity ac;
	AdView adView;
	/**
	 * Shared with the static changeStatus, which opens it itself when this screen was never
	 * created.
	 */
	static SharedPreferences sPref;
	final static String BASE_SINGLE = "BASE_SINGLE";
	
    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);
    	ac = this;
        setContentView(R.layout.activity_singleplayer);
        
        MyFont.go(ac);
        MyAnim.Translate.start(ac);                            
        MyAnal.onCreate(this);         
	}
    
    @Override
    public void onPause() {
    	if (adView != null)
    		adView.pause();
    	super.onPause();
    }
    
    @Override
    public void onDestroy() {
    	if (adView != null)
    		adView.destroy();
    	super.onDestroy();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    	Banner.show(ac);
    	// start runs in onResume rather than onCreate, so the list is rebuilt from preferences
    	// after returning from a game.
    	start(ac);
    	if (adView != null)
    		adView.resume();
    }
    
    @Override
    public void onStart() {
    	super.onStart();
    	MyAnal.onStart(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        MyAnal.onStop(this);
    }
    
    
    void start(Activity ac) {
    	if (sPref == null)
    		sPref = ac.getSharedPreferences(BASE_SINGLE, Context.MODE_PRIVATE);
    	String curLocale = MainActivity.getCurrentLocale(ac);
    	Log.e("LOCALE", curLocale);
    	// Each language has its own key, so switching language gives a separate, fresh level list.
    	String levelsStr = sPref.getString(curLocale, null);
		JSONArray jsArr = null;
		if (levelsStr == null) {
    		jsArr = new JSONArray();
			int number = 0;
        	// Ten sizes from 3 to 12 with five levels each give 50 levels, numbered 1 to 50, all
        	// on dictionary 0 with status 0.
        	for (int i=3; i<=12; i++) {
        		for (int j=0; j<5; j++) {
        			JSONObject jsOne = new JSONObject();
        			number++;
	        		try {
	        			jsOne.put("number", number);
	    				jsOne.put("dictNum", 0);
	    				jsOne.put("count", i);
	    				jsOne.put("status", 0);
	    				jsArr.put(jsOne);
    				} catch (Exception e) {e.printStackTrace();}
        		}
        	}
        	SharedPreferences.Editor ed = sPref.edit();
			ed.putString(curLocale, jsArr.toString());
			ed.commit();
			
			// The array is read back from preferences, so both paths parse the same stored string
			// below.
			levelsStr = sPref.getString(curLocale, null);
    	}
    	
    	try {jsArr = new JSONArray(levelsStr);} catch (Exception e) {e.printStackTrace();}
    	
    	Log.i("levelsStr", levelsStr + "                    .");
    	
    	ListView listLevels = (ListView) ac.findViewById(R.id.listLevels);
		// Saving and restoring the list's state around the adapter swap keeps the scroll position
		// when the list is rebuilt on resume.
		Parcelable p = listLevels.onSaveInstanceState();
		listLevels.setAdapter(new Ad(ac, jsArr));
		listLevels.onRestoreInstanceState(p);
	}
    
    static void goGame(Activity ac, JSONObject jsOne) {
    	Intent i = new Intent(ac, GameTable.class);
    	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	i.putExtra("gameJson", jsOne.toString());
        ac.startActivity(i);
        ac.overridePendingTransition(R.anim.translate_right_to_center, R.anim.translate_center_to_left);
    }
    
    /**
     * Rewrites the stored array for the current language, setting status on every level whose
     * number matches. On unreadable stored data the exception is printed and nothing is saved.
     */
    static void changeStatus(Activity ac, int number, int status) {
    	if (sPref == null)
    		sPref = ac.getSharedPreferences(BASE_SINGLE, Context.MODE_PRIVATE);
    	String curLocale = MainActivity.getCurrentLocale(ac);
    	Log.e("LOCALE", curLocale);
    	String levelsStr = sPref.getString(curLocale, null);
    	try {
    		JSONArray jsNew = new JSONArray();
    		JSONArray jsArr = new JSONArray(levelsStr);
    		for (int i=0; i<jsArr.length(); i++) {
    			JSONObject jsOne = jsArr.getJSONObject(i);
    			if (number == jsOne.getInt("number"))
    				jsOne.put("status", status);
    			jsNew.put(jsOne);
    		}
    		SharedPreferences.Editor ed = sPref.edit();
			ed.putString(curLocale, jsNew.toString());
			ed.commit();
    	} catch (Exception e) {e.printStackTrace();}
    }
    
    
    
    class Ad extends BaseAdapter {
    	Activity ac;
    	LayoutInflater inf;
    	JSONArray jsArr;
    	String[] dictionaries;
    	List<JSONObject> list;
    	Ad(Activity ac, JSONArray jsArr) {
    		this.ac = ac;
    		this.jsArr = jsArr;
    		inf = ac.getLayoutInflater();
    		dictionaries = ac.getString(R.string.dictionaries).split(",");
    		list = new ArrayList<JSONObject>();
    		
    		for (int i=0; i<jsArr.length(); i++) {
    			try {
    				JSONObject jsOne = jsArr.getJSONObject(i);
    				Log.v("jsOne", jsOne.toString());
    				list.add(jsOne);
    			} catch (Exception e) {e.printStackTrace();}
    		}
    		// Collections.sort is stable, so levels of equal size keep their stored order, and a
    		// level whose count cannot be read compares equal.
    		Collections.sort(list, new Comparator<JSONObject>() {
    			@Override
    			public int compare(JSONObject j1, JSONObject j2) {
    				try {
						if (j1.getInt("count") < j2.getInt("count"))
							return -1;
						if (j1.getInt("count") > j2.getInt("count"))
							return 1;
					} catch (Exception e) {e.printStackTrace();}
    				return 0;
    			}
			});
    	}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int location) {
			return list.get(location);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int location, View v, ViewGroup group) {
			View view;
			try {
				final JSONObject jsOne = list.get(location);
				Log.e("JSONOBJECT", jsOne.toString());
				LinearLayout layout = (LinearLayout) inf.inflate(R.layout.item_level, group, false);
				view = layout;
				layout.setBackgroundResource(R.drawable.btn_blue);
				
				layout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						try {
							// The game field is added to the list's own object, so it stays in the
							// in-memory entry that is passed to GameTable.
							jsOne.put("game", "singlePlayer");
						} catch (Exception e) {}
						// Only the first row opens unconditionally. Row k opens when row k-1 has a
						// status above 0, so when level 5 has status 1, level 6 opens.
						if (location > 0 && location < list.size()) {
							JSONObject object = list.get(location-1);
							try {
								if (object.getInt("status") > 0) {
									MySinglePlayer.goGame(ac, jsOne);
								} else {
									Toast.makeText(ac, R.string.prevLevelIsNotCompleted, Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {e.printStackTrace();}
						} else if (location == 0){
							MySinglePlayer.goGame(ac, jsOne);
						}
					}
				});
				
				TextView num = (TextView) layout.findViewById(R.id.num);
				num.setTypeface(MyFont.tfRegular);
				// Rows are numbered by sorted position, not by the stored number field.
				num.setText(location+1 + ".");
				TextView text = (TextView) layout.findViewById(R.id.text);
				text.setTypeface(MyFont.tfRegular);
				int count = jsOne.getInt("count");
				String dictName = dictionaries[jsOne.getInt("dictNum")];
				// A level with dictNum 0 and count 7 reads as the first dictionary name followed
				// by 7x7.
				text.setText(dictName + " " + count + "x" + count);
				
				if (jsOne.getInt("status") == 1) {
					layout.setBackgroundResource(R.drawable.btn_green);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// On a JSON error the recycled view passed in is returned instead of a new row.
				view = v;
			}
			return view;
		}
    }
    
    @Override
    public void onBackPressed() {
  	  finish();
  	  overridePendingTransition(R.anim.translate_left_to_center, R.anim.translate_center_to_right);
    }
}

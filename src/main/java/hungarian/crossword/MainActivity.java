/*
 * Main menu screen. It restores a saved interface language before inflating its layout. It wires
 * buttons for the level list, the custom-game screen, a language picker and the store search, and
 * it signs in to Play Games through GameHelper. A progress view covers the board area until
 * sign-in succeeds, and only then are the leaderboard and achievement buttons wired.
 * getCurrentLocale, saveLocale and changeLocale keep the chosen language in preferences and in the
 * resource configuration.
 */
package hungarian.crossword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;

import games.basegameutils.GameHelper;

import java.util.Locale;

public class MainActivity extends Activity {
	
	/**
	 * Reassigned by each new instance in onCreate and start, so the static btns listeners reach
	 * the latest screen and helper.
	 */
	static Activity ac;
	static GameHelper gameHelper;
	/**
	 * The helper this instance made: a newer instance may already hold gameHelper when this one
	 * stops.
	 */
	GameHelper mHelper;
	GoogleApiClient mClient;

	static SharedPreferences sPref;
	final static String LOCALE_MAIN = "LOCALE_MAIN";
	final static String LOCALE = "LOCALE";
	/**
	 * Languages offered by the picker. The first entry is the fallback that getCurrentLocale
	 * returns when the current locale matches none of them.
	 */
	final static String[] langs = {"en","ru","de","fr","es"};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac = this;
        // A language picked earlier is applied before the layout is inflated.
        if (sPref == null)
        	sPref = getSharedPreferences(LOCALE_MAIN, Context.MODE_PRIVATE);
        String savedLocale = sPref.getString(LOCALE, null);
        if (savedLocale != null)
        	changeLocale(ac, savedLocale);
        setContentView(R.layout.activity_main);
        
        start(ac);
        
        MyFont.go(ac);
        MyAnim.Translate.start(ac);
        MyAnal.onCreate(this);
    }
    @Override
    public void onStart() {
    	super.onStart();
    	// Relies on start, run from onCreate, having created gameHelper.
    	gameHelper.onStart(this);
    	MyAnal.onStart(this);
    }
    @Override
    public void onStop() {
        super.onStop();
        mHelper.onStop();
        MyAnal.onStop(this);
    }

    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onActivityResult(int request, int response, Intent data) {
    	super.onActivityResult(request, response, data);
    	gameHelper.onActivityResult(request, response, data);
    }
    
    
    
    void start(final Activity ac) {
    	
    	Button singlePlayer = (Button) ac.findViewById(R.id.singlePlayer);
    	singlePlayer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ac, MySinglePlayer.class);
    			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ac.startActivity(i);
				ac.overridePendingTransition(R.anim.translate_right_to_center, R.anim.translate_center_to_left);
			}
		});
    	Button creation = (Button) ac.findViewById(R.id.creation);
    	creation.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ac, GameOnScore.class);
    			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ac.startActivity(i);
				ac.overridePendingTransition(R.anim.translate_right_to_center, R.anim.translate_center_to_left);
			}
		});
    	
    	Button location = (Button) ac.findViewById(R.id.location);
    	location.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final String[] languages = new String[langs.length];
				for (int i=0; i<langs.length; i++) {
					// Each code is named in the current default language, which changeLocale also
					// updates, so after switching to German the list reads in German.
					languages[i] = new Locale(langs[i]).getDisplayLanguage(Locale.getDefault());
				}
				AlertDialog.Builder b = new AlertDialog.Builder(ac);
				b.setItems(languages, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						changeLocale(ac, langs[pos]);
						// The choice is applied to resources first and then stored, so the next
						// onCreate reapplies it. Starting MainActivity with CLEAR_TOP then brings
						// the menu back with its layout inflated in the new language.
						saveLocale(ac, langs[pos]);
						
						Intent i = new Intent(ac, MainActivity.class);
		    			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						ac.startActivity(i);
					}
				});
				b.create().show();
			}
		});
    	
    	Button otherGames = (Button) ac.findViewById(R.id.otherGames);
    	otherGames.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Func.otherApps(ac);
			}
		});

    	try {
    		// An empty listener makes the progress view clickable, so taps on it are consumed
    		// instead of reaching views beneath it.
    		View.OnClickListener clicker = new View.OnClickListener() {public void onClick(View v) {}}; 
    		
	    	final View pb = findViewById(R.id.progressConnection);
	    	pb.setOnClickListener(clicker);
	    	pb.setVisibility(View.VISIBLE);
	    	final View boardsLinear = findViewById(R.id.boardsLinear);
	    	boardsLinear.setVisibility(View.GONE);
	    	
	    	// Both the static field and this instance's own field get the new helper, and onStop
	    	// uses the instance one.
	    	gameHelper = mHelper = new GameHelper(ac, GameHelper.CLIENT_GAMES);
			GameHelper.GameHelperListener listener = new GameHelper.GameHelperListener() {
		        @Override
		        public void onSignInSucceeded() {
		        	boardsLinear.setVisibility(View.VISIBLE);
		        	pb.setVisibility(View.GONE);
		        	// Board buttons are wired only here, after sign-in, because their intents need
		        	// the connected API client.
		        	btns(ac);
		        }

		        // Called when we are unable to sign in, either because sign-in failed or the user
		        // cancelled the sign-in UI.
		        @Override
		        public void onSignInFailed() {
		        	// On failure the progress view is hidden but the boards stay gone, so without
		        	// a later success the board buttons remain hidden and unwired.
		        	try {
		        		pb.setVisibility(View.GONE);
		        		Log.e("GameHelper", "onSignInFailed");
		        	} catch (Exception e) {
						e.printStackTrace();
					}
		        }
		    };
		    
			gameHelper.enableDebugLog(true);
			gameHelper.setup(listener);
		 
    	} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    /**
     * Uses the static gameHelper rather than a parameter, so it must run after start has created
     * the helper. An ActivityNotFoundException from either board is shown as a toast.
     */
    static void btns(final Activity ac) {
    	View records = ac.findViewById(R.id.records);
    	records.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					ac.startActivityForResult(Games.Leaderboards.getLeaderboardIntent(gameHelper.getApiClient(), 
							ac.getString(R.string.leaderboard_records)), GameTable.REQUEST_LEADERBOARD);
				} catch (ActivityNotFoundException e) {
		        	Func.toastShort(ac, e.getMessage());
		        }
			}
		});
    	
    	View achivements = ac.findViewById(R.id.achivements);
    	achivements.setOnClickListener(new View.OnClickListener() {
    		@Override
			public void onClick(View v) {
				try {
					ac.startActivityForResult(Games.Achievements.getAchievementsIntent(
							gameHelper.getApiClient()), GameTable.REQUEST_ACHIVEMENT);
				} catch (ActivityNotFoundException e) {
		        	Func.toastShort(ac, e.getMessage());
		        }
			}
		});
    } 
    
    
    
    
    
    /**
     * Takes the language part of the configuration locale and returns it if it is one of langs,
     * otherwise the first entry: for ru_RU it returns ru, and for it_IT it returns en.
     */
    static String getCurrentLocale(Activity ac) {
    	String curLocale = ac.getResources().getConfiguration().locale
    			.toString().toLowerCase(Locale.getDefault());
    	
    	for (String str : langs) {
    		if (str.toLowerCase(Locale.getDefault()).equals(curLocale
    				.split("_")[0].toLowerCase(Locale.getDefault())))
    			return curLocale.split("_")[0].toLowerCase(Locale.getDefault());
    	}
    	
    	return langs[0].toLowerCase(Locale.getDefault());
    }
    static void saveLocale(Activity ac, String locale) {
    	if (sPref == null)
    		sPref = ac.getSharedPreferences(LOCALE_MAIN, Context.MODE_PRIVATE);
    	SharedPreferences.Editor ed = sPref.edit();
		ed.putString(LOCALE, locale);
		ed.commit();
    }
    public void changeLocale(Activity ac, String locale) {
        Resources res = ac.getResources();
        Locale loc = new Locale(locale);
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Setting both the configuration locale and the JVM default means later resource lookups
        // and getDisplayLanguage calls both use the new language.
        conf.locale = loc;
        Locale.setDefault(loc);
        res.updateConfiguration(conf, dm);
	}
    
    @Override
    public void onBackPressed() {
    	// Back does not finish the menu directly; it hands over to Rating.alertRating.
    	Rating.alertRating(this);
    }
}

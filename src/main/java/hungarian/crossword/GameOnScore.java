/*
 * Lets the player set up a custom game. Two buttons pick a dictionary and a grid size from
 * comma-separated string resources, and each choice is written into one shared JSONObject. The go
 * button passes that object to GameTable as the gameJson string extra. All three listeners capture
 * the same object, so whatever was picked last is what gets sent.
 */
package hungarian.crossword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.json.JSONObject;

public class GameOnScore extends Activity {

	Activity ac;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ac = this;
        setContentView(R.layout.activity_creation);
        
        // start must run after setContentView, since it looks up the buttons in the inflated
        // layout.
        start(ac);
        
        MyFont.go(ac);
        MyAnal.onCreate(this);
    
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

    @Override
    public void onPause() {
    	super.onPause();
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	MyAnim.Translate.start(this);
    	// Runs on every resume, including the return from GameTable, so the ad can appear then if
    	// it is loaded and armed.
    	Banner.show(this);
    }
    
    void start(final Activity ac) {
    	
    	final CharSequence[] dictionaries = ac.getString(R.string.dictionaries).split(",");
    	final CharSequence[] fields = ac.getString(R.string.fields).split(",");
    	// The defaults match the labels set below: dictionary index 0, and size 5 for the first
    	// field entry.
    	final JSONObject js = new JSONObject();
    	try {
    		js.put("dictNum", 0);
    		js.put("count", 5);
    		js.put("game", "creation");
    	} catch (Exception e) {}
    	
    	Button dict = (Button) ac.findViewById(R.id.dict);
    	dict.setText(dictionaries[0]);
    	dict.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(ac);
				b.setItems(dictionaries, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						((TextView)v).setText(dictionaries[pos]);
						try {
							js.put("dictNum", pos);
						} catch (Exception e) {}
					}
				});
				b.create().show();
			}
		});
    	
    	Button field = (Button) ac.findViewById(R.id.field);
    	field.setText(fields[0]);
    	field.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				AlertDialog.Builder b = new AlertDialog.Builder(ac);
				b.setItems(fields, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int pos) {
						((TextView)v).setText(fields[pos]);
						try {
							// Field entries map to sizes from 5 up, so the first entry gives 5 and
							// the fourth gives 8.
							js.put("count", pos+5);
						} catch (Exception e) {}
					}
				});
				b.create().show();
			}
		});
    	
    	Button go = (Button) ac.findViewById(R.id.go);
    	
    	go.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				Intent i = new Intent(ac, GameTable.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				i.putExtra("gameJson", js.toString());
				ac.startActivity(i);
				ac.overridePendingTransition(R.anim.translate_right_to_center, R.anim.translate_center_to_left);
			}
		});
    }
    
    
    
    @Override
    public void onBackPressed() {
  	  // Back finishes this screen with the reverse of the slide used on entry.
  	  ac.finish();
  	  ac.overridePendingTransition(R.anim.translate_left_to_center, R.anim.translate_center_to_right);
    }
}

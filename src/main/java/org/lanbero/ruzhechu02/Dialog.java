/*
 * Shows one numbered lesson and plays its audio track. onCreate reads the lesson number, script
 * choice, list position and word dictionary from the launching intent, then loads the matching
 * bundled HTML page. begin shows the playback controls, picks a raw audio resource by list
 * position, and rebuilds the page from the lesson's text file, writing each word in its simplified
 * or traditional form. Play, pause, restart, speed changes and the lifecycle callbacks all share
 * the paused, playing and wasPlaying flags and the single mTrack, which newTrack replaces after
 * stopping the old one.
 */
package org.lanbero.ruzhechu02;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

public class Dialog extends Activity {

	/**
	 * Maps each word to a {simplified, traditional} pair, as built by Dialogs and received through
	 * the intent; begin reads element 0 or 1 of each pair.
	 */
	public HashMap<String, String[]> dict;
	public PRAFileHandler fhandler = new PRAFileHandler(this);
	
	public WebView  webview;
	public TextView title;
	public Button   playPause;
	public Button   restart;
	public RadioGroup  playSpeed;
	public RadioButton normal;
	public RadioButton minusTen;
	public RadioButton minusTwenty;
	public Button   begin;
	
	public Button   next;
	public Button   prev;
	public CheckBox repeat;
	
	/**
	 * paused follows the play/pause button. playing becomes true on the first play and stays true
	 * until a non-repeating track ends, so later presses resume the track instead of creating a
	 * new one.
	 */
	public boolean paused = true;
	public boolean playing = false;
	/**
	 * Set by onPause only when audio was running, so onResume restarts playback only in that case.
	 */
	public boolean wasPlaying = false;
	/**
	 * While true, trackEnded starts a fresh track instead of stopping playback.
	 */
	public boolean repeating = true;
	
	public float speed = 1.0f;
	
	public int currentTrack = 0;
	public WavTrack mTrack = null;
	public ArrayList<Integer> tracks;
	
	/**
	 * Opening of the generated page; begin appends one piece per text line and then loads the
	 * whole string.
	 */
	public String page = "<html>" +
			      " <head> <meta charset=\"utf-8\"> <title>Chu 01</title> </head>" + 
			      " <body bgcolor=#ffffeb text=#000>" +
			      "<style type=text/css>h3,h4{color: #a30000}</style>";
	
	/**
	 * Either "jian" or "fan", as chosen in Dialogs.
	 */
	public String tizi = "jian";
	
	public String num = "";
	public int index = 0;
	
	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent origin = getIntent();
		tizi = origin.getStringExtra("TIZI");
		num = origin.getStringExtra("NUM");
		index = origin.getIntExtra("POS", 0);
		dict = (HashMap<String, String[]>) origin.getSerializableExtra("DICT");
		setContentView(R.layout.activity_dialog);
		findViews();
		title.setText("Chu " + num);
		playPause.setBackgroundResource(R.drawable.icon_av_play);
		restart.setBackgroundResource(R.drawable.icon_av_restart);
		webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.loadUrl("file:///android_asset/chu_" + num + ".html");
	}
	
	private void findViews() {
		title    = findViewById(R.id.title);
	    webview  = findViewById(R.id.webview);
	    playPause = findViewById(R.id.playPause);
	    playSpeed = findViewById(R.id.playSpeed);
	    normal    = findViewById(R.id.normal);
	    minusTen  = findViewById(R.id.minusTen);
	    minusTwenty = findViewById(R.id.minusTwenty);
	    restart   = findViewById(R.id.restart);
	    begin     = findViewById(R.id.begin);
	}
	
	public void toaster(String text, int length) {
		Toast t = Toast.makeText(this, text, length);
		t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}
	
	public void begin(View view) {
		begin.setVisibility(View.GONE);
		playPause.setVisibility(View.VISIBLE);
		playSpeed.setVisibility(View.VISIBLE);
		restart.setVisibility(View.VISIBLE);
		toaster("Adjust zoom. Press play.", Toast.LENGTH_SHORT);
		
		tracks = new ArrayList<Integer>();
		
		// The position chosen in the lesson list is used as an index into the declared raw
		// resources, so their order is expected to match the sorted list. If the reflective read
		// fails, nothing is added and tracks stays empty.
		Field[] fields = R.raw.class.getFields();
		try { tracks.add(fields[index].getInt(null));
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {}
		
		String db[] = fhandler.getAssetAsArray("chu_" + num + ".txt");
		int zi = 0;
		// matches needs the whole string to equal "fan", so only that exact value selects the
		// traditional column.
		if(tizi.matches("fan")) { zi = 1; }
		
		for(String l : db) {
			// The lesson text ends at the first blank line; lines after it are ignored.
			if(l.trim().matches("")) { break; }
			String line = "";
			// Runs of spaces collapse to one, so split gives no empty tokens between words.
			while(l.contains("  ")) { l = l.replace("  ", " "); }
			String tokens[] = l.split(" ");
			
			for(String s : tokens) {
				// A token containing a colon starts a new paragraph headed by the line's first
				// token. Any words gathered earlier on this line are discarded.
				if(s.contains(":")) {
					line = "<p>" + tokens[0] + " ";
				} else if(s.contains(">")) {
					// A token containing '>' replaces the whole line as it stands, so markup
					// tokens pass straight into the page.
					line = s;
				} else {
					
					String tmp[] = dict.get(s);
					// A word missing from the dictionary shows with XX markers, e.g. "abc" becomes
					// " XXabcXX ".
					String t = " XX"+s+"XX ";
					
					if(tmp != null) {
						t = tmp[zi];
					}
					line += t;
				}
			}
			page += line;
		}
		
		// An empty heading adds blank space below the last line of text.
		page += "<h1>&nbsp;</h1>";
		
		webview.loadData(page, "text/html;charset=utf-8", "utf-8");
	}
	
	public void trackEnded() {
		
		// With repeating on, the finished track is replaced at the current speed. Otherwise the
		// track is stopped and dropped with playing cleared, so the next play press builds a new
		// one.
		if(repeating)  {
			newTrack();
		} else {
			paused = true;
			playing = false;
			mTrack.pause();
			mTrack.finished();
			mTrack = null;
		}
		
	}
	
	
	
	public void restart(View view) {
		// Restart only acts after playback has begun; it shows the pause icon because the new
		// track counts as playing.
		if(playing) {
			playPause.setBackgroundResource(R.drawable.icon_av_pause);
			paused = false;
			newTrack();
			System.gc();
		}
		
	}

	public void newTrack() {
		
		// The old track is stopped only once playback has begun, since mTrack is still null before
		// the first play.
		if(playing) {
			if(mTrack != null) {
				mTrack.pause();
				mTrack.finished();
			}
		}
		
		mTrack = null;
		// Uses the current speed, so a restart keeps the chosen rate.
		mTrack = new WavTrack(this, tracks.get(currentTrack), speed);
		
		
	}
	
	public void trackPlayPause(View view) {
		paused = !paused;
		// The pause branch needs an existing track; without one the code falls through and starts
		// playback as on a first press.
		if(paused && mTrack != null) {
			playPause.setBackgroundResource(R.drawable.icon_av_play);
			try {
				mTrack.pause();
			} catch (Exception e) { }
			return;
		}
		playPause.setBackgroundResource(R.drawable.icon_av_pause);
		
		if(!playing) {
			playing = true;
			newTrack();
		} else {
			try {
				mTrack.play();
			} catch(Exception e) { }
		}

	}

	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();

	    // Speed can only change on a live track; otherwise toggling the normal button resets the
	    // group and the user is told to press play first.
	    if(mTrack == null) {
	    	normal.toggle();
	    	toaster("Press play before setting speed.", Toast.LENGTH_SHORT);
	    	return;
	    }
	    
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        case R.id.normal:
	            if (checked)
	                speed = 1.0f;
	            break;
	        case R.id.minusTen:
	            // The slower settings are 0.92 and 0.85 of normal speed, passed to the track as a
	            // factor.
	            if (checked)
	                speed = 0.92f;
	            break;
	        case R.id.minusTwenty:
	            if (checked)
	            	speed = 0.85f;
	            break;
	    }
	    
	    mTrack.changeSpeed(speed);

	    
	}
    
	@Override
	protected void onPause() {
	    super.onPause();
	    // Only running audio is paused here, and wasPlaying records that onResume should resume
	    // it.
	    if(!paused) {
	    	wasPlaying = true;
	    	paused = true;
    		playPause.setBackgroundResource(R.drawable.icon_av_play);
    		if(mTrack != null) mTrack.pause();
	    }
	}
	@Override
	protected void onResume() {
	    super.onResume();
	    if(mTrack != null) {
	    	if(wasPlaying) {
	    		wasPlaying = false;
	    		paused = false;
	    		playPause.setBackgroundResource(R.drawable.icon_av_pause);
	    		mTrack.play();
	    	}
	    }
	}
	
	/**
	 * Set by the first back press and cleared by a delayed task 2000 ms later; only a second press
	 * inside that window leaves the activity.
	 */
	private boolean doubleBackPressedOnce = false;

    @Override
    public void onBackPressed() {
        if(doubleBackPressedOnce) {
            super.onBackPressed();
        } else {
        	// Set the trigger flag to true to activate on the next press
        	doubleBackPressedOnce = true;
        	// Notify the user that pressing again will cause activity to exit
        	Toast.makeText(this, R.string.exit_bkbtn, Toast.LENGTH_SHORT).show();
        	
        	// Wait 2000 ms for a second trigger, change to false
    		new Handler().postDelayed(new Runnable() {
    		 
    			@Override
    			public void run() {
    				doubleBackPressedOnce = false;
    			}
    			
    		}, 2000);
        }
    }
}

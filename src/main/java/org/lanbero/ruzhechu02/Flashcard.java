/*
 * Drives the flashcard workflow as a chain of activities started for results. modeStudy or
 * modeTest records the mode and opens lesson selection. Each OK result in onActivityResult stores
 * what came back and starts the next step: lesson selection, then side selection, then Study or
 * Test, with study results looping back to side selection. Cancelling side selection in study mode
 * saves the last study record to the top of Memo.txt, and any non-OK or unhandled result returns
 * mode to pending.
 */
package org.lanbero.ruzhechu02;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.List;

import org.lanbero.ruzhechu02.flashcards.LessonSelection;
import org.lanbero.ruzhechu02.flashcards.Memo;
import org.lanbero.ruzhechu02.flashcards.SideSelection;
import org.lanbero.ruzhechu02.flashcards.Study;
import org.lanbero.ruzhechu02.flashcards.Test;

public class Flashcard extends Activity {
    
    public static final int MENU_STUDY = Menu.FIRST + 0;
    public static final int MENU_TEST  = Menu.FIRST + 1;
    public static final int MENU_EXIT  = Menu.FIRST + 2;
	
    /**
     * mode holds one of these values; PENDING_MODE means no session is running.
     */
    public static final int STUDY_MODE = 0;
    public static final int TEST_MODE  = 1;
	public static final int PENDING_MODE = -1;
    
    /**
     * Request codes that tell onActivityResult which step a result belongs to.
     */
    public static final int SELECT_LESSON = 1;
    public static final int SELECT_SIDES  = 2;
    
    public static final int STUDY = 3;
    public static final int TEST  = 4;
    
    public int mode;
    /**
     * Column titles and card text sizes, both tab-separated in the same four-column order, handed
     * to side selection and to the session activities.
     */
    public String headers = "Simplified\t\tTraditional\t\tPinyin\t\tDefinition";
    public String sizes = "64\t\t64\t\t32\t\t24";
    public String deck;
    public String set = "";
    /**
     * Latest study record, written to Memo.txt when a study session ends by cancelling side
     * selection; empty if no study has finished.
     */
    public String record = "";

    public String[] cards;
    public String sides;
    
    private WebView webview;
    
    public PRAFileHandler fhandler = new PRAFileHandler(this);
    
    private void findViews() {
        webview = findViewById(R.id.webView1);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deck = getResources().getString(R.string.app_name);
        // The deck name is the app name with the "Ruzhe " prefix removed.
        deck = deck.replace("Ruzhe ", "");
        
        setContentView(R.layout.activity_flashcard);
        findViews();
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        webview.loadUrl("file:///android_asset/flashcards.html");

        mode = PENDING_MODE;
        new SimpleEula(this).show();
	}
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result with no data intent returns here, before the cancel branch, so mode stays
		// unchanged and no record is saved.
		if(data==null) return; // nothing was supplied back
		
		if(resultCode == Activity.RESULT_OK) {
			
			switch(requestCode) {
			case SELECT_LESSON:
				cards = data.getStringArrayExtra("SELECTION");
				set   = data.getStringExtra("SET");
				
				// next step is to select front and back sides
				Intent j = new Intent(this, SideSelection.class);
				j.putExtra("HEADERS", headers);
				j.putExtra("MODE", mode);
				startActivityForResult(j, SELECT_SIDES);
				break;
			case SELECT_SIDES:
				sides = data.getStringExtra("SIDES");
				// Any mode other than study goes to the test activity.
				if(mode == STUDY_MODE) {
					// next step is to do study activity
					Intent k = new Intent(this, Study.class);
					k.putExtra("DECK", deck);
					// A missing set name becomes empty before being passed to Study.
					if(set == null) { set = ""; }
					k.putExtra("SET", set);
					k.putExtra("SIDES", sides);
					k.putExtra("CARDS", cards);
					k.putExtra("HEADERS", headers);
					k.putExtra("SIZES", sizes);
					startActivityForResult(k, STUDY);
				} else { // mode == TEST_MODE
					// next step is to do test activity
					Intent l = new Intent(this, Test.class);
					l.putExtra("CARDS", cards);
					l.putExtra("SET", set);
					l.putExtra("DECK", deck);
					l.putExtra("SIDES", sides);
					l.putExtra("HEADERS", headers);
					l.putExtra("SIZES", sizes);
					startActivityForResult(l, TEST);
				}
				break;
			case STUDY:
				sides  = data.getStringExtra("SIDES");
				record = data.getStringExtra("RECORD");
				if(mode == STUDY_MODE) { 
					// let's go around again...
					Intent m = new Intent(this, SideSelection.class);
					m.putExtra("HEADERS", headers);
					m.putExtra("MODE", mode);
					startActivityForResult(m, SELECT_SIDES);
				}
				
				break;
			// A finished test, or any other request code, ends the session.
			default:
				mode = PENDING_MODE;
			}
			
		} else { // even if SELECT_SIDES fails the record is still saved
			
			if(mode == STUDY_MODE && requestCode == SELECT_SIDES) {
				// Arrays.asList wraps the record as a single line to be written at the top of the
				// file.
				List<String> top = Arrays.asList(record);
				fhandler.writeToTopOfFile(top, "Memo.txt");
			}
			
			mode = PENDING_MODE;
		}
	}
	
	public void modeStudy(View view) {
		mode = STUDY_MODE;
		
		// first step is to select a set of cards
		Intent i = new Intent(this, LessonSelection.class);
		startActivityForResult(i, SELECT_LESSON);
	}
	
	public void modeTest(View view) {
		mode = TEST_MODE;
		
		// first step is to select a set of cards
		Intent i = new Intent(this, LessonSelection.class);
		// Only test mode passes MODE to lesson selection.
		i.putExtra("MODE", TEST_MODE);
		startActivityForResult(i, SELECT_LESSON);
	}
	
	public void memo(View view) {
		Intent i = new Intent(this, Memo.class);
		startActivity(i);
	}
	
	/**
	 * Two-press exit: the flag is cleared 2000 ms after the first press.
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

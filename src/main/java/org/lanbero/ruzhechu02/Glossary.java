/*
 * Searches the word database by pinyin prefix, ignoring tones, and shows the matches in a list.
 * onCreate parses the database asset once into dbs, grouping entries under their pinyin with tone
 * digits removed. search gathers every group whose key starts with the typed text, shows the
 * result through a new DictAdapter, clears the field and toggles the soft keyboard.
 */
package org.lanbero.ruzhechu02;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Glossary extends ListActivity {

	public InputMethodManager imm;
	
	public ImageButton search;
	public EditText term;
	public EdgeEffectListView listView;
	
	public Map<String, ArrayList<GlossaryEntry>> dbs = new HashMap<String, ArrayList<GlossaryEntry>>();
	public PRAFileHandler fhandler = new PRAFileHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		setContentView(R.layout.activity_glossary);
		search = findViewById(R.id.search);
		term = findViewById(R.id.term);
		buildDict();
	}
	
	private void buildDict() {
		String db[] = fhandler.getAssetAsArray("ruzhechu.db");
		for(String e : db) {
			// Runs of tabs act as one separator, as in Dialogs.
			while(e.contains("\t\t")) { e = e.replace("\t\t", "\t"); }
			String tokens[] = e.split("\t");
			
			// Unlike the parser in Dialogs, there is no length check here, so every line must have
			// at least five fields; underscores in the definition become spaces.
			String def = tokens[4].replace("_", " ");
			GlossaryEntry tmp = new GlossaryEntry(tokens[1], tokens[3], tokens[2], def);
			
			// entries are grouped by pinyin without tone numbers
			String key = tokens[3].replaceAll("[1-5]","");
			if(dbs.containsKey(key)) {
				dbs.get(key).add(tmp);
			} else {
				ArrayList<GlossaryEntry> atmp = new ArrayList<GlossaryEntry>();
				atmp.add(tmp);
				dbs.put(key, atmp);
			}
		}
	}

	public void toaster(String text, int length) {
		Toast t = Toast.makeText(this, text, length);
		t.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
		t.show();
	}
	
	public void search(View view) {
		String query = term.getText().toString();
		GlossaryEntry[] list = buildList(query);
		listView = (EdgeEffectListView) getListView();
		DictAdapter adapter = new DictAdapter(this, R.layout.glossary_entry, list);
		listView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		term.setText("");
		// toggleSoftInput flips the keyboard's current state instead of always hiding it.
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
	}
	
	private GlossaryEntry[] buildList(String term) {
		
		List<GlossaryEntry> alist = new ArrayList<GlossaryEntry>();
		
		ArrayList<GlossaryEntry> atmp;
		// Keys come in HashMap order, so results are not sorted. An empty query matches every key
		// and lists the whole glossary.
		String[] keys = dbs.keySet().toArray(new String[0]);
		for(String k : keys) {
			// Prefix match: "ni" matches both "ni" and "nihao".
			if(k.startsWith(term)) {
				atmp = dbs.get(k);
				for(GlossaryEntry a : atmp) {
					alist.add(a);
				}
			}
		}
		
		GlossaryEntry[] list = new GlossaryEntry[alist.size()];
		alist.toArray(list);
		
		return list;
	}
	
	/**
	 * A second back press within 2000 ms of the first leaves the screen.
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

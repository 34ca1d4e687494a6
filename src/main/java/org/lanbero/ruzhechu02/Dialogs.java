/*
 * Lists the lessons found among the bundled text assets and opens the chosen one in Dialog.
 * onCreate first builds the word dictionary from the tab-separated database asset. onResume
 * rebuilds the lesson list and its click handler each time the screen is shown. A click looks up
 * the lesson number for the row label, then passes it to Dialog as intent extras together with the
 * script chosen by the radio buttons, the row's position in the sorted list and the whole
 * dictionary.
 */
package org.lanbero.ruzhechu02;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class  Dialogs extends ListActivity {
	
	public PRAFileHandler fhandler = new PRAFileHandler(this);
	/**
	 * Maps each row label to its lesson number, e.g. "Chu 03" to "03"; filled by buildList and
	 * read by the click handler.
	 */
	public Map<String, String> dbs = new HashMap<String, String>();
	public HashMap<String, String[]> dict = new HashMap<String, String[]>();
	
	public String tizi = "jian";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildDict();
		setContentView(R.layout.activity_dialogs);
	}
	
	private void buildDict() {
		
		String db[] = fhandler.getAssetAsArray("ruzhechu.db");
		
		for(String l : db) {
			// Runs of tabs act as one separator, so columns may be padded with extra tabs.
			while(l.contains("\t\t")) { l = l.replace("\t\t", "\t"); }
			String tokens[] = l.split("\t");
			// Reading stops at the first line with fewer than five fields, such as a trailing
			// blank line.
			if(tokens.length < 5) break;
			
			String fan = "";
			// A "-" in the traditional column means the word is written the same way in both
			// scripts, so the simplified form is reused.
			if(tokens[2].trim().matches("-")) {
				fan = tokens[1];
			} else {
				fan = tokens[2];
			}
			String p[] = {tokens[1], fan};
			// Keyed by the fifth column, which Dialog looks up with each word token of a lesson
			// text; for a duplicate key, the later line wins.
			dict.put(tokens[4], p);
		}
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		String[] list = buildList();
		setListAdapter(new ArrayAdapter<String>(this, R.layout.pra_list_item, list));
		// The cast needs the layout's list to be an EdgeEffectListView.
		EdgeEffectListView listView = (EdgeEffectListView) getListView();
		listView.setTextFilterEnabled(true);
		registerForContextMenu(listView);
			
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
						final View view, int position, long id) {
				String result = ((TextView) view).getText().toString();
				String num = dbs.get(result);
				// A filtered list shows fewer rows, so the position is taken in the whole list.
				startDialog(num, Arrays.asList(list).indexOf(result));
			}
		});
	}
	
	
	
	public void onRadioButtonClicked(View view) {
	    // Is the button now checked?
	    boolean checked = ((RadioButton) view).isChecked();
	    
	    // Check which radio button was clicked
	    switch(view.getId()) {
	        case R.id.jian:
	            if (checked)
	                tizi = "jian";
	            break;
	        case R.id.fan:
	            if (checked)
	            	tizi = "fan";
	            break;
	    }
	}
    
    private void startDialog(String num, int pos) {
    	Intent dialog = new Intent(this, Dialog.class);
    	dialog.putExtra("NUM", num);
    	dialog.putExtra("TIZI", tizi);
    	dialog.putExtra("POS", pos);
    	dialog.putExtra("DICT", dict);
		startActivity(dialog);
	}

	private String[] buildList() {
		
		// E.g. "chu_03.txt" becomes "Chu 03" with number "03". Every name needs an underscore,
		// because the text after the first space is taken as the number.
		String[] files = fhandler.listAssets(".txt");
		
		List<String> alist = new ArrayList<String>();
		
		String name;
		for(String f : files) {
			name = f.replace('_', ' ').replace(".txt", "");
			name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
			alist.add(name);
			String num = name.split(" ")[1];
			dbs.put(name, num);
		}
		
		// This is plain string order, so "Chu 10" sorts before "Chu 2" unless numbers have equal
		// width.
		Collections.sort(alist);
		String[] list = new String[alist.size()];
		list = alist.toArray(list);
		
		return list;
	}
	
	private void triggerDialog() {
    	Intent dialog = new Intent(this, Dialog.class);
		startActivity(dialog);
	}
	
	/**
	 * Same two-press exit window as in Dialog: a second back press within 2000 ms leaves.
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

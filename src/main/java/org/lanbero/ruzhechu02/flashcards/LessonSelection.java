/*
 * Builds a sorted list of display names from the .txt assets, each mapped in dbs to its lesson
 * number. In study mode it also appends saved last_test files, each mapped to its file name. A tap
 * looks the tapped name up in dbs. A lesson number selects the matching rows of the ruzhechu.db
 * asset, with the number column and empty columns removed; a last-test name reads that file whole.
 * dbs must be filled by buildList before any tap can happen, so onCreate calls it before the list
 * is shown.
 */
package org.lanbero.ruzhechu02.flashcards;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.lanbero.ruzhechu02.EdgeEffectListView;
import org.lanbero.ruzhechu02.Flashcard;
import org.lanbero.ruzhechu02.PRAFileHandler;
import org.lanbero.ruzhechu02.R;

/**
 * Lists the lesson decks found as .txt assets and, in study mode, the saved last_test files, then
 * returns the chosen deck's cards to the caller as SELECTION with its key as SET.
 */
public class LessonSelection extends ListActivity {
    public PRAFileHandler fhandler = new PRAFileHandler(this);
    /**
     * Maps each display name to its key: a lesson number such as "3" for assets, or a full file
     * name such as "last_test_3.txt" for saved tests.
     */
    public Map<String,String> dbs = new HashMap<>();
    public int mode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent origin = getIntent();
        // Defaults to study mode when the caller sends no MODE, so last tests are then listed too.
        mode = origin.getIntExtra("MODE",Flashcard.STUDY_MODE);

        super.onCreate(savedInstanceState);

        String[] list = buildList();

        setContentView(R.layout.activity_deck_selection);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.pra_list_item,
                list);
        setListAdapter(adapter);

        EdgeEffectListView listView = (EdgeEffectListView)getListView();
        listView.setTextFilterEnabled(true);
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        String[] selection;

                        String result = ((TextView)view).getText().toString();
                        String num = dbs.get(result);
                        // Last-test entries are recognised by the "Last Test" prefix that
                        // buildList gives them; any other name is treated as a lesson.
                        if (!result.startsWith("Last Test")) {
                            List<String> alist = new ArrayList<>();
                            String[] db = fhandler.getAssetAsArray("ruzhechu.db");
                            for (String l : db) {
                                // Matches the whole first column, so "1" does not pick up lines
                                // starting with "10" or "12".
                                if (l.startsWith(num + "\t")) {
                                    // String.replace works left to right without overlap, so
                                    // "\t\t\t" becomes "\t\t" after one pass; the loop repeats
                                    // until every run of tabs is a single tab, which drops empty
                                    // columns.
                                    while (l.contains("\t\t")) l =
                                            l.replace("\t\t","\t");
                                    // Removes the key column, e.g. "3\tword\tmeaning" becomes
                                    // "word\tmeaning".
                                    String card = l.replaceFirst(num+"\t","");
                                    while (card.startsWith("\t")) {
                                        card = card.replaceFirst("\t","");
                                    }
                                    alist.add(card);
                                }
                            }
                            selection = new String[alist.size()];
                            alist.toArray(selection);
                        }
                        else {
                            // Here num holds the file name stored in dbs, not a lesson number.
                            selection = fhandler.getFileAsArray(num);
                        }

                        //set result
                        Intent intent = new Intent();
                        intent.putExtra("SELECTION", selection);
                        // SET is the lesson number for a deck, or the file name for a last test.
                        intent.putExtra("SET", num);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }
        );
    }

    private String[] buildList() {
        String[] list;
        List<String> alist = new ArrayList<>();
        String[] files = fhandler.listAssets(".txt");
        for (String f : files) {
            // For example "lesson_3.txt" becomes "Lesson 3" with key "3"; the name must contain a
            // space after the underscore swap, or index 1 of the split is out of range.
            String name = f.replace('_',' ');
            name = name.replace(".txt","");
            name = Character.toUpperCase(name.charAt(0)) + name.substring(1);
            alist.add(name);
            String num = name.split(" ")[1];
            dbs.put(name,num);
        }
        // Plain string order, so "Lesson 10" sorts before "Lesson 2"; the sort runs before last
        // tests are added, so they stay at the end in listFiles order.
        Collections.sort(alist);

        // Add last test in the list
        if (mode == Flashcard.STUDY_MODE) {
            File internal = getFilesDir();
            File[] ifiles = internal.listFiles();
            for (File inFile : ifiles) {
                // Keeps only the part after the last slash, the bare file name.
                String[] tokens = inFile.toString().split("/");
                String fname = tokens[tokens.length - 1];
                if (fname.startsWith("last_test")) {
                    String name = fname.replace('_', ' ');
                    name = name.replace(".txt", "");
                    // For example "last_test_3.txt" shows as "Last Test: 3", which the tap
                    // handler's "Last Test" check then recognises.
                    name = name.replace("last test","Last Test:");
                    alist.add(name);
                    dbs.put(name, fname);
                }
            }
        }

        list = new String[alist.size()];
        alist.toArray(list);
        return list;
    }

    @Override
    public void onBackPressed() {
        //set result
        Intent  intent = new Intent();
        // The caller learns that no deck was chosen; no extras are set.
        setResult(RESULT_CANCELED,intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a toast centred on screen; length is a Toast duration such as Toast.LENGTH_SHORT.
     */
    public void toaster(String text,int length) {
        Toast t = Toast.makeText(this, text, length);
        t.setGravity(Gravity.CENTER,0,0);
        t.show();
    }
}

/*
 * Loads Memo.txt into an editable text box and writes the whole edited text back to the same file
 * on save. Cancel closes without writing. The back button exits only when pressed twice within two
 * seconds; the first press just shows a notice.
 */
package org.lanbero.ruzhechu02.flashcards;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.lanbero.ruzhechu02.PRAFileHandler;
import org.lanbero.ruzhechu02.R;

public class Memo extends Activity {
    public PRAFileHandler fhandler = new PRAFileHandler(this);
    public String fname = "Memo.txt";

    public ImageButton saveBtn,cancelBtn;
    public TextView title;
    public EditText editor;
    public InputMethodManager mgr;
    /**
     * Set by the first back press and cleared again 2000 ms later by a posted Runnable.
     */
    private boolean doubleBackPressedOnce = false;

    private void findViews() {
        title = findViewById(R.id.title);
        saveBtn = findViewById(R.id.btnSave);
        cancelBtn = findViewById(R.id.btnCancel);
        editor = findViewById(R.id.editor);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_memo);

        findViews();
        // May be null; showKbd checks for that before use.
        mgr = (InputMethodManager)this.getSystemService(INPUT_METHOD_SERVICE);
        String[] orig = fhandler.getFileAsArray(fname);

        String content = "";
        // Each line gets a trailing newline, including the last, so the editor text always ends
        // with one.
        for (String s : orig) {
            content = content + s + "\n";
        }
        editor.setText(content);
    }

    public void save(View view) {
        // 0 is the value of Toast.LENGTH_SHORT.
        toaster(getResources().getString(R.string.svannot),0);

        List<String> list = new ArrayList<>();
        String text = editor.getText().toString();
        // The text is written as one list element, so its line breaks stay inside that element.
        list.add(text);
        fhandler.writeListToFile(list,fname);

        finish();
    }

    public void cancel(View view) {
        // Leaves without writing, so edits are discarded.
        finish();
    }

    public void toaster(String text,int length) {
        Toast t = Toast.makeText(this, text, length);
        t.setGravity(Gravity.CENTER,0,0);
        t.show();
    }

    public void showKbd(View view) {
        if (mgr != null) {
            mgr.showSoftInput(editor, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /*==============
    Handle back button
    ==============*/
    @Override
    public void onBackPressed() {
        if (doubleBackPressedOnce) {
            super.onBackPressed();
        } else {
            doubleBackPressedOnce = true;
            Toast.makeText(this, R.string.exit_bkbtn, Toast.LENGTH_SHORT).show();

            // After 2000 ms the window closes, and a later press counts as a first press again.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackPressedOnce = false;
                }
            }, 2000);
        }
    }
}

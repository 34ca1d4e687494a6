/*
 * Lets the user assign up to four tab-separated card columns, received as HEADERS, to question and
 * answer roles, and returns them as a four-character SIDES string. The A to D boxes mark answer
 * columns and the 0 to 3 boxes mark question columns. Each click writes 'a', 'q' or 'x' into the
 * matching slot of sides through setSides or setAnswer. In test mode the answer boxes act as one
 * radio group, and question boxes open up only once an answer is chosen. In study mode any mix can
 * be checked, but a column is never both question and answer.
 */
package org.lanbero.ruzhechu02.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import org.lanbero.ruzhechu02.R;

public class SideSelection extends Activity {
    /**
     * Taken from MODE; -1 when the caller sends none, which matches neither constant.
     */
    public int mode;
    public static final int STUDY_MODE = 0;
    public static final int TEST_MODE = 1;

    /**
     * One slot per column: 'q' question, 'a' answer, 'x' unused; e.g. "qaxx" asks with column 0
     * and answers with column 1. With fewer than four columns the extra slots stay 'x'.
     */
    public String sides = "xxxx";
    public String headers;
    public String[] choices;
    public int fields;

    public CheckBox
            check_A,
            check_B,
            check_C,
            check_D,
            check_0,
            check_1,
            check_2,
            check_3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent origin = getIntent();
        headers = origin.getStringExtra("HEADERS");
        mode = origin.getIntExtra("MODE",-1);

        setContentView(R.layout.activity_side_selection);
        findViews();

        while (headers.contains("\t\t")) headers = headers.replace("\t\t","\t");
        choices = headers.split("\t");
        fields = choices.length;

        // finish() does not end this method, so the else branch is what stops choices[1] being
        // read when there is only one field.
        if (fields < 2 || fields > 4) {
            //get out
            Toast.makeText(this, "There must be only 2 to 4 categories",Toast.LENGTH_SHORT).show();
            finish();
        }
        else {
            check_A.setEnabled(true);
            check_A.setText(choices[0]);

            check_B.setEnabled(true);
            check_B.setText(choices[1]);

            // Question boxes get their labels in both modes but are enabled here only in study
            // mode; in test mode setAnswer enables them.
            if (mode == STUDY_MODE) {
                check_0.setEnabled(true);
                check_1.setEnabled(true);
            }
            check_0.setText(choices[0]);
            check_1.setText(choices[1]);

            if (fields == 3) {
                check_C.setEnabled(true);
                check_C.setText(choices[2]);
                if (mode == STUDY_MODE)
                    check_2.setEnabled(true);
                check_2.setText(choices[2]);
            }
            if (fields == 4) {
                check_C.setEnabled(true);
                check_C.setText(choices[2]);

                check_D.setEnabled(true);
                check_D.setText(choices[3]);

                if (mode == STUDY_MODE) {
                    check_2.setEnabled(true);
                    check_3.setEnabled(true);
                }
                check_2.setText(choices[2]);
                check_3.setText(choices[3]);
            }
        }
    }

    private void findViews() {
        check_A = findViewById(R.id.check_A);
        check_B = findViewById(R.id.check_B);
        check_C = findViewById(R.id.check_C);
        check_D = findViewById(R.id.check_D);

        check_0 = findViewById(R.id.check_0);
        check_1 = findViewById(R.id.check_1);
        check_2 = findViewById(R.id.check_2);
        check_3 = findViewById(R.id.check_3);

    }

    /**
     * In test mode, unchecking the other three answer boxes leaves A as the only answer.
     */
    public void clickA(View view) {
        if (mode == TEST_MODE) {
            check_B.setChecked(false);
            check_C.setChecked(false);
            check_D.setChecked(false);
            setAnswer(0);
        }
        else {
            char val;
            // Checking A unchecks box 0 because a column cannot be both roles; setSides then
            // overwrites slot 0, replacing any earlier 'q'.
            if (check_A.isChecked()) {
                val = 'a';
                check_0.setChecked(false);
            }
            else
                val = 'x';
            setSides(0, val);
        }
    }

    public void clickB(View view) {
        if (mode == TEST_MODE) {
            check_A.setChecked(false);
            check_C.setChecked(false);
            check_D.setChecked(false);
            setAnswer(1);
        }
        else {
            char val;
            if (check_B.isChecked()) {
                val = 'a';
                check_1.setChecked(false);
            }
            else
                val = 'x';
            setSides(1, val);
        }
    }

    public void clickC(View view) {
        if (mode == TEST_MODE) {
            check_A.setChecked(false);
            check_B.setChecked(false);
            check_D.setChecked(false);
            setAnswer(2);
        }
        else {
            char val;
            if (check_C.isChecked()) {
                val = 'a';
                check_2.setChecked(false);
            }
            else
                val = 'x';
            setSides(2, val);
        }
    }

    public void clickD(View view) {
        if (mode == TEST_MODE) {
            check_A.setChecked(false);
            check_B.setChecked(false);
            check_C.setChecked(false);
            setAnswer(3);
        }
        else {
            char val;
            if (check_D.isChecked()) {
                val = 'a';
                check_3.setChecked(false);
            }
            else
                val = 'x';
            setSides(3, val);
        }
    }

    public void setAnswer(int answer) {
        // Choosing an answer in test mode starts over: sides returns to "xxxx" and every question
        // box is unchecked.
        sides = "xxxx"; // reset
        findViews();
        check_0.setChecked(false);
        check_1.setChecked(false);
        check_2.setChecked(false);
        check_3.setChecked(false);
        // a tap on the checked answer box keeps it checked, as a radio button does
        new CheckBox[] {check_A, check_B, check_C, check_D}[answer].setChecked(true);

        char[] sidesChars = sides.toCharArray();
        sidesChars[answer] = 'a';
        sides = String.valueOf(sidesChars);
        // The answer column's own question box is disabled and the other existing ones are
        // enabled; e.g. answer 2 with four fields enables 0, 1 and 3. The fields checks leave
        // boxes for absent columns alone.
        switch (answer) {
            case 0: {
                check_0.setEnabled(false);
                check_1.setEnabled(true);
                if (fields > 2)
                    check_2.setEnabled(true);
                if (fields > 3)
                    check_3.setEnabled(true);
                break;
            }
            case 1: {
                check_0.setEnabled(true);
                check_1.setEnabled(false);
                if (fields > 2)
                    check_2.setEnabled(true);
                if (fields > 3)
                    check_3.setEnabled(true);
                break;
            }
            case 2: {
                check_0.setEnabled(true);
                check_1.setEnabled(true);
                check_2.setEnabled(false);
                if (fields > 3)
                    check_3.setEnabled(true);
                break;
            }
            case 3: {
                check_0.setEnabled(true);
                check_1.setEnabled(true);
                check_2.setEnabled(true);
                check_3.setEnabled(false);
                break;
            }
        }
    }

    private void setSides(int loc,char val) {
        // loc must be 0 to 3, within the four characters of sides.
        char[] sidesChars = sides.toCharArray();
        sidesChars[loc] = val;
        sides = String.valueOf(sidesChars);
    }
    /**
     * Checking a question box unchecks the answer box of the same column, and the slot becomes
     * 'q', replacing any 'a'.
     */
    public void click0(View view) {
        char val;
        if (check_0.isChecked()) {
            val = 'q';
            check_A.setChecked(false);
        }
        else
            val = 'x';
        setSides(0,val);
    }

    public void click1(View view) {
        char val;
        if (check_1.isChecked()) {
            val = 'q';
            check_B.setChecked(false);
        }
        else
            val = 'x';
        setSides(1,val);
    }

    public void click2(View view) {
        char val;
        if (check_2.isChecked()) {
            val = 'q';
            check_C.setChecked(false);
        }
        else
            val = 'x';
        setSides(2,val);
    }

    public void click3(View view) {
        char val;
        if (check_3.isChecked()) {
            val = 'q';
            check_D.setChecked(false);
        }
        else
            val = 'x';
        setSides(3,val);
    }

    public void sidesDone(View view) {
        if (sides != null) {
            // Several question columns are allowed; e.g. "qqax" is accepted, while "qxxx" reports
            // a missing answer and the screen stays open.
            if (sides.indexOf('q') == -1)
                Toast.makeText(this, "Card has no question element",Toast.LENGTH_SHORT).show();
            else if (sides.indexOf('a') == -1)
                Toast.makeText(this, "Card has no answer element",Toast.LENGTH_SHORT).show();
            else {
                //set result
                Intent  intent = new Intent();
                intent.putExtra("SIDES",sides);
                setResult(RESULT_OK,intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        //set result
        Intent  intent = new Intent();
        // The caller gets no SIDES extra.
        setResult(RESULT_CANCELED,intent);
        finish();
    }
}

/*
 * Runs one flashcard test session: the launching intent supplies column headers, font sizes, which
 * of four columns appear on the question and answer sides, and a deck, and the activity walks that
 * deck with a single iterator, showing each card as an HTML page in a WebView. Touching the page
 * reveals the answer, after which the right and wrong handlers record the verdict and advance, and
 * one verdict at a time can be undone. A card judged right is only moved to correctCards at the
 * next verdict, so an undo can still cancel it. Cards not yet finished are saved to a progress
 * file that a later session resumes from, missed cards go to a last-test file, and a score line
 * goes to the top of Memo.txt.
 */
package org.lanbero.ruzhechu02.flashcards;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.lanbero.ruzhechu02.PRAFileHandler;
import org.lanbero.ruzhechu02.R;

public class Test extends Activity implements View.OnTouchListener {

    public PRAFileHandler fhandler = new PRAFileHandler(this); //need to pass in context

    public String[] currentCard = {"", "", "", "", ""};
    public String lastTest, line0, line1, test_name, ext, card2remove = "", record;
    public String onError = "", pendingUndo = "", undo = "", field_0, field_1, field_2, field_3;
    public String headers, sides, head, current_fname, deck_fname, test;
    public String[] titles;
    public String[] sizes;
    public TextView title;
    public List<String> deck;
    public List<String> correctCards = new ArrayList<String>();
    public Iterator<String> iterator;
    /**
     * score counts cards judged right, including those finished in earlier sessions; max is the
     * full deck size and length the number of cards loaded for this session.
     */
    public int which = 0, length = 0 , wrongCount = 0, score, max ;
    public int title_index;
    /**
     * Per-column flags set by setSides: query columns are shown before the answer is revealed and
     * answer columns after it, and a 'q' column sets both.
     */
    public boolean[] answer = new boolean[]{false, false, false, false};
    public boolean[] query = new boolean[]{false, false, false, false};
    public boolean lastWasUndo = false, lastRight = false, isAnswer = false, ruzhe = false;
    public Button wrongBtn, undoBtn, rightBtn;
    public WebView wv;
    public WebViewClient client;
    public AssetManager am;

        /**
         * Page head with $SZ0 to $SZ3 font-size placeholders, filled once by setSizes; onCreate
         * uses this one unless the app name starts with Ruzhe.
         */
        public String headAll = "<html><head><meta charset=\"utf-8\"></head><body " +
                "bgcolor=000 link=fff alink=fff vlink=fff >" +
                "<center><style type=text/css>" +
                "div.field_0{color: f90; font-size: $SZ0px; " +
                "margin-top: 48px;}" +
                "div.field_1{color: 3c3; font-size: $SZ1px;}" +
                "div.field_2{color: 3c3; font-size: $SZ2px;}" +
                "div.field_3{color: 3c3; font-size: $SZ3px;}</style>";

        public String headRuzhe = "<html><head><meta charset=\"utf-8\"></head><body " +
                "bgcolor=#ffffeb link=fff alink=fff vlink=fff >" +
                "<center><style type=text/css>" +
                "div.field_0{color: 744; font-size: $SZ0px; " +
                "margin-top: 32px;}" +
                "div.field_1{color: 000; font-size: $SZ1px;}" +
                "div.field_2{color: 900; font-size: $SZ2px;}" +
                "div.field_3{color: 000; font-size: $SZ3px;}</style>";


    /**
     * Each $0 to $3 is replaced per card by showQuery or showAnswer, and a hidden column is
     * replaced by an empty string so no placeholder reaches the page.
     */
    public String page = "<div class=\"field_0\">$0</div>" +
                    "<div class=\"field_1\">$1</div>" +
                    "<div class=\"field_2\">$2</div>" +
                    "<div class=\"field_3\">$3</div>";


        public String close = "<h2>&nbsp;</h2></body></html>";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String appname = getResources().getString(R.string.app_name);

        if(appname.startsWith("Ruzhe")){
            this.ruzhe = true;
            head = headRuzhe;
        } else {
            head = headAll;
        }

        Intent origin = getIntent();

        headers = origin.getStringExtra("HEADERS");
        sides = origin.getStringExtra("SIDES");
        // setSides has to run before titles[title_index] is read below, because it sets
        // title_index and the extension used for the progress file name.
        setSides();

        // The collapsed header and size lines are kept because every progress file written later
        // starts with them.
        line0 = origin.getStringExtra("HEADERS");
        while (line0.contains("\t\t")) line0 = line0.replace("\t\t", "\t"); //to keep writes tidier...
        titles = line0.split("\t");
        test = titles[title_index];

        // The last-test file for this column is deleted, so it only collects cards missed in this
        // session; the header file is rebuilt from this intent's headers and sizes.
        lastTest = "last_test_"+test+".txt";
        fhandler.remove(lastTest);
        fhandler.remove("last_hdrs_"+test+".txt");
        fhandler.writeUniqLineByTokens("last_hdrs_"+test+".txt", headers, "\t");

        line1 = origin.getStringExtra("SIZES");
        while (line1.contains("\t\t")) line1 = line1.replace("\t\t", "\t"); //to keep writes tidier...
        fhandler.writeUniqLineByTokens("last_hdrs_"+test+".txt", line1, "\t");
        sizes = line1.split("\t");
        // Runs after head is chosen above, so the sizes go into whichever template is in use.
        setSizes();

        deck_fname = origin.getStringExtra("DECK");

        List<String> orig, decktmp;
        if (this.ruzhe){
            String set = origin.getStringExtra("SET");
            test_name = deck_fname + "_" + set;
            // For example deck "verbs", set "2" and ext ".1" give the progress file "verbs_2.1".
            current_fname = test_name + this.ext;

            String[] cards = origin.getStringArrayExtra("CARDS");
            // mutable copy: header lines are removed from the deck below
            orig = new ArrayList<>(Arrays.asList(cards));

            max = orig.size();
            // the cards carry no headers: led by the two lines that a progress file starts with
            orig.add(0, line1);
            orig.add(0, line0);
            decktmp = fhandler.getFileAsList(current_fname);
        } else { //flashmojo
            // For a deck path ending in "my_verbs.txt" and ext ".1", the progress file is
            // "my_verbs.1" and test_name becomes "My_verbs", because the capital is joined to the
            // rest of fname; setProgress later turns the underscore into a space.
            String tmp[] = deck_fname.split("/");
            String fname = tmp[tmp.length-1].replace(".txt", "");
            current_fname = fname + this.ext;
            test_name = fname.replace("_", " ");
            test_name = test_name.substring(0, 1).toUpperCase() + fname.substring(1);
            decktmp = fhandler.getFileAsList(current_fname);
            // matches compares the whole app name, so only that exact name reads the deck from an
            // external path.
            if (appname.matches("Flashcard Mojo")) {
                orig = fhandler.getExtFileAsList("", deck_fname); //with complete path
            } else {
                orig = fhandler.getAssetAsList(deck_fname);
            }
            max = orig.size()-2; //account for headers
        }

        // A non-empty progress file from an earlier session replaces the full deck, so the test
        // resumes with only the cards still left, while max still comes from the full deck.
        if (decktmp.size() == 0) deck = orig;
        else deck = decktmp;

        // Each source starts with a header line and a size line, so the first two entries are
        // dropped in either case.
        deck.remove(0); //headers
        deck.remove(0); //sizes

        length = deck.size();

        iterator = deck.iterator();
        // Cards already done in earlier sessions count as right: a 20-card deck resumed with 8
        // cards left starts at 12/20.
        score = max - length;

        setContentView(R.layout.activity_test);
        findViews();
        wrongBtn.setBackgroundResource(R.drawable.wrong);
        undoBtn.setBackgroundResource(R.drawable.undo);
        rightBtn.setBackgroundResource(R.drawable.right);
        setProgress();
        wv.setOnTouchListener(this);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        client = new WebViewClient() {
            @Override //keep link navigation inside the WebView:
            public boolean shouldOverrideUrlLoading(WebView view, String url){
                wv.loadUrl(url);
                return true;
            }
        };
        wv.setWebViewClient(client);

        // The first card becomes pendingUndo, the card now on screen; the deck must hold at least
        // one card here.
        String card = iterator.next();
        pendingUndo = card;
        showQuery(card);

    }

    /**
     * At least two sizes are needed; the third and fourth placeholders are filled only when that
     * many sizes exist.
     */
    public void setSizes(){
        head = head.replace("$SZ0", sizes[0]);
        head = head.replace("$SZ1", sizes[1]);
        if (sizes.length >=3) head = head.replace("$SZ2", sizes[2]);
        if (sizes.length == 4) head = head.replace("$SZ3", sizes[3]);
    }

    private void findViews() {
        wv = findViewById(R.id.webview3);
        wrongBtn = findViewById(R.id.wrong);
        undoBtn = findViewById(R.id.undo);
        rightBtn = findViewById(R.id.right);
        title = findViewById(R.id.title);
    }

    public void setProgress(){
        test_name = test_name.replace("_", " ");
        // For example "My verbs Meaning: 12/20 (x: 3)"; record is also the line written to
        // Memo.txt when the test ends or is left.
        record = test_name + " " + test + ": " + Integer.toString(score) + "/"
                + Integer.toString(max) + " (x: " + Integer.toString(wrongCount) + ")";
        title.setText(record);
    }

    /**
     * Reads the first four characters of sides; for "qa--" the query shows column 0, the answer
     * shows columns 0 and 1, ext is ".1" and the test is named by titles[1]. If several columns
     * are 'a', the last one sets ext and title_index.
     */
    public void setSides(){
        for (int i = 0; i < 4; i++){
            if (sides.charAt(i) == 'q'){ //question
                query[i] = true;
                answer[i] = true;
            }
            if (sides.charAt(i) == 'a'){ //answer only
                answer[i] = true;
                this.ext = "." + Integer.toString(i);
                title_index = i;
            }
        }
    }

    /**
     * Commits the card judged right at the previous verdict; an empty card2remove means nothing is
     * pending.
     */
    public void removeCard(){
        if (!card2remove.matches("")){
            correctCards.add(card2remove);
            card2remove = "";
        }
    }

    public void showQuery(String line) {
        this.isAnswer = false;
        while (line.contains("\t\t")) line = line.replace("\t\t", "\t"); //to keep writes tidier...
        String[] tokens = line.split("\t");
        // a card with fewer than four columns leaves the missing fields empty
        field_0 = field_1 = field_2 = field_3 = "";
        // An out-of-range index ends the assignments at the first missing column, leaving that
        // field and later ones empty.
        try {
            field_0 = tokens[0];
            field_1 = tokens[1];
            // In this mode a lone "-" in column 1 repeats column 0.
            if(this.ruzhe && field_1.trim().matches("-")) field_1 = field_0;
            field_2 = tokens[2];
            field_3 = tokens[3];
            if(this.ruzhe) field_3 = field_3.replace("_", " ");
        } catch (Exception e) {  }

        String current = head;
        current = current + page;

        if (query[0]) current = current.replace("$0", field_0);
        else current = current.replace("$0", "");

        if (query[1]) current = current.replace("$1", "<br>" + field_1);
        else current = current.replace("$1", "");

        if (query[2]) current = current.replace("$2", "<br>" + field_2);
        else current = current.replace("$2", "");

        if (query[3]) current = current.replace("$3", "<br>" + field_3);
        else current = current.replace("$3", "");

        current = current + close;

        wv.loadData(current, "text/html;charset=utf-8", "utf-8");
        if(this.ruzhe) wv.reload();

        // Clears the WebView's back history after each card is loaded.
        wv.clearHistory();

    }

    /**
     * Builds the answer page from the fields parsed by the last showQuery, so it must follow a
     * showQuery for the same card.
     */
    public void showAnswer() {

        this.isAnswer = true;
        String current = head;
        current = current + page;

        if (answer[0]) current = current.replace("$0", field_0);
        else current = current.replace("$0", "");

        if (answer[1]) current = current.replace("$1", "<br>" + field_1);
        else current = current.replace("$1", "");

        if (answer[2]) current = current.replace("$2", "<br>" + field_2);
        else current = current.replace("$2", "");

        if (answer[3]) current = current.replace("$3", "<br>" + field_3);
        else current = current.replace("$3", "");

        current = current + close;
        onError = current;

        wv.loadData(current, "text/html;charset=utf-8", "utf-8");
        if(this.ruzhe) wv.reload();

        wv.clearHistory();
    }

    public void listComplete(){
        String end;
        // With any card missed, the remaining cards are kept for the next session; otherwise the
        // progress file is deleted so the next session starts on the full deck.
        if(wrongCount > 0) {
            end = " End of List";
            removeCard();
            List<String>deckOut = new ArrayList<>();
            deckOut.add(line0);
            deckOut.add(line1);
            // deck holds every card loaded for this session, so only cards that were missed, or
            // never judged right, are written out.
            for(String crd : deck) {
                if(!correctCards.contains(crd)) deckOut.add(crd);
            }
            fhandler.writeListToFile(deckOut, current_fname);
        } else {
            end = " Completed";
            fhandler.remove(current_fname);
        }

        final String msg = end + ": " + Integer.toString(score) + "/" + Integer.toString(max);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg).setTitle(test_name + " - " + test);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The score line is logged only once the dialog is confirmed, just before the
                // activity closes.
                List<String> log = Arrays.asList(record);
                fhandler.writeToTopOfFile(log, "Memo.txt");
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

    }


    public void cardWrong(View view) {
        // Does nothing until the answer has been revealed by a touch.
        if(!isAnswer) return;

        removeCard();

        lastRight = false;
        wrongCount++;
        setProgress();

        while (pendingUndo.contains("\t\t")) pendingUndo = pendingUndo.replace("\t\t", "\t"); //to keep writes tidier...

        // After an undo the verdict applies to the undone card, which is logged as missed; the
        // card that was pending is then shown again without moving the iterator.
        if (this.lastWasUndo){ //dup card in undo, leaving current pending
            fhandler.writeUniqLineByToken0(this.lastTest, this.undo, "\t");
            String card = this.pendingUndo;
            lastWasUndo = false;
            showQuery(card);
        } else if (iterator.hasNext()) {
            fhandler.writeUniqLineByToken0(this.lastTest, this.pendingUndo, "\t");
            String card = iterator.next();
            this.undo = this.pendingUndo;
            this.pendingUndo = card;
            showQuery(card);
        } else {
            fhandler.writeUniqLineByToken0(this.lastTest, this.pendingUndo, "\t");
            listComplete();
        }
    }

    public void cardUndo(View view){
        // Undo reverses only the tally of the last verdict: a right verdict loses its point and
        // its deferred removal, a wrong one lowers wrongCount, and the previous card is shown
        // again for a new verdict.
        if(lastWasUndo || this.undo.matches("")) return; //only one step back, and only if there is a previous card

        lastWasUndo = true;

        // Clearing this cancels the pending move to correctCards, so a card whose right verdict is
        // undone stays in the deck.
        this.card2remove = "";
        if (this.lastRight) score--;
        else  wrongCount--;
        setProgress();

        String card = this.undo;
        showQuery(card);
    }

    public void cardRight(View view) {
        if(!isAnswer) return;

        // Commits the card from the previous right verdict before this card takes its place in
        // card2remove.
        removeCard(); //removes the previous one

        // after an undo the card judged is the undone one, not the pending one
        this.card2remove = lastWasUndo ? this.undo : this.pendingUndo; //keep current to remove at next
        score++;
        setProgress();
        lastRight = true;

        if(lastWasUndo) {
            // A card now judged right after an undo is taken out of the last-test file, where an
            // undone wrong verdict would have put it.
            String token0 = undo.split("\t")[0];
            fhandler.removeLineByFullToken0(this.lastTest,token0, "\t");
            String card = this.pendingUndo;
            lastWasUndo = false;
            showQuery(card);
        } else if (iterator.hasNext()){
            String card = iterator.next();
            this.undo = this.pendingUndo;
            this.pendingUndo = card;
            showQuery(card);
        } else {
            listComplete();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.webview3){
            switch (event.getAction()){
                case MotionEvent.ACTION_DOWN: showAnswer();
                    break;
                case MotionEvent.ACTION_UP: showAnswer();
                    break;
            }
        }
        return false;
    }

    /**
     * Set by the first back press and reset 2000 ms later by the posted Runnable, so only a second
     * press within that time leaves the test.
     */
    private boolean doubleBackPressedOnce = false;
    @Override
    public void onBackPressed() {
        // Leaving mid-test saves the same progress file as listComplete: both header lines, then
        // every loaded card not yet judged right, including ones never reached.
        if (doubleBackPressedOnce) {
            removeCard();
            List<String>deckOut = new ArrayList<>();
            deckOut.add(line0);
            deckOut.add(line1);
            for(String crd : deck) {
                if(!correctCards.contains(crd)) deckOut.add(crd);
            }
            fhandler.writeListToFile(deckOut, current_fname);
            List<String> log = Arrays.asList(record);
            fhandler.writeToTopOfFile(log, "Memo.txt");
            super.onBackPressed();
        } else {
            doubleBackPressedOnce = true;
            Toast.makeText(this, R.string.exit2main, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Shows a message centred on the screen, with length one of the Toast duration constants.
     */
    public void toaster(String err, int length){
        Toast t = Toast.makeText(this, err, length);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

}

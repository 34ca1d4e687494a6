/*
 * Runs a flashcard study session from the launching intent's deck name, set, four-character side
 * pattern, tab-separated font sizes and array of tab-separated cards, which onCreate turns into
 * display settings before shuffling the cards. Each card is rendered as an HTML page in a WebView,
 * first with only the query fields, and a touch on the WebView replaces it with the answer fields.
 * The next and previous buttons move a shared index through the shuffled array and keep a wrapping
 * counter for the title. Links tapped on an answer page load in the same WebView when a connection
 * exists, and a second back press within two seconds returns the session record to the caller.
 */
package org.lanbero.ruzhechu02.flashcards;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.lanbero.ruzhechu02.PRAFileHandler;
import org.lanbero.ruzhechu02.R;

/**
 * Registers itself as the WebView's touch listener so that a tap on the card reveals the answer.
 */
public class Study extends Activity implements View.OnTouchListener {

    public PRAFileHandler fhandler = new PRAFileHandler(this);

    public String[] currentCard = {"", "", "", ""};
    /**
     * Filled by setSides: answer[i] is true when side character i is not 'x', query[i] only when
     * it is 'q'.
     */
    public boolean[] answer = {false, false, false, false};
    public boolean[] query = {false, false, false, false};
    /**
     * which indexes the card on screen in cards, while count is the 1-based position shown in the
     * title out of length.
     */
    public int which = 0;
    /**
     * Field index (0 or 1) that gets the compounds link on the answer page; -1 means no link.
     */
    public int simpleField;
    public String[] cards;
    public int fields;
    public String[] sizes;
    public int length = 0;
    public int count = 1;
    /**
     * Columns of the current card, set by showQuery and read again by showAnswer so both pages
     * show the same card.
     */
    public String field_0 = "";
    public String field_1 = "";
    public String field_2 = "";
    public String field_3 = "";
    public String sides;
    public String set;
    public String deck;
    public String record;
    /**
     * Last answer page, reloaded by the error handler when a followed link fails; stays empty
     * until the first answer is shown.
     */
    public String onError = "";
    /**
     * True while the answer is on screen; showQuery resets it and onTouch only reveals when it is
     * false.
     */
    public boolean isAnswer = false;
    public boolean ruzhe = false;

    public WebView wv;
    public Button nextBtn, prevBtn;
    public TextView title;

    public WebViewClient client;

    /**
     * The $SZ0 to $SZ3 placeholders are replaced once in setSizes; any that SIZES does not cover
     * stay in the text.
     */
    public String headAll = "<html><head><meta charset=\"utf-8\"></head><body bgcolor=000 "
            + "link=fff alink=fff vlink=fff ><center>" + "<style type=text/css>"
            + "div.field_0{color: f90; font-size: $SZ0px; margin-top: 32px;}"
            + "div.field_1{color: 3c3; font-size: $SZ1px;}" + "div.field_2{color: 3c3; font-size: $SZ2px;}"
            + "div.field_3{color: 3c3; font-size: $SZ3px;}" + "</style>";

    public String headRuzhe = "<html><head><meta charset=\"utf-8\"></head><body bgcolor=#ffffeb "
            + "link=a00 alink=a00 vlink=a00 ><center>" + "<style type=text/css>"
            + "div.field_0{color: 744; font-size: $SZ0px; margin-top: 32px;}"
            + "div.field_1{color: 000; font-size: $SZ1px;}" + "div.field_2{color: 900; font-size: $SZ2px;}"
            + "div.field_3{color: 000; font-size: $SZ3px;}" + "</style>";

    public String head;
    /**
     * $0 to $3 receive the HTML-encoded field text or an empty string, depending on the query or
     * answer flags.
     */
    public String page = "<div class=\"field_0\">$0</div><div class=\"field_1\"><br>$1</div><div class=\"field_2\"><br>$2</div>"
            + "<div class=\"field_3\"><br>$3</div>";
    /**
     * $4 receives the HTML-encoded field chosen by simpleField, and this link is prepended to the
     * answer page.
     */
    public String compounds = "<p><a href=\"http://www.xiaoma.info/compound.php?cp=$4\">Compounds</a>";

    public String close = "<h2>&nbsp;</h2></body></html>";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent origin = getIntent();
        String appname = getResources().getString(R.string.app_name);
        // In ruzhe mode field 0 always carries the compounds link and the light-coloured head is
        // used.
        if (appname.startsWith("Ruzhe")) {
            ruzhe = true;
            simpleField = 0;
            head = headRuzhe;
        } else {
            simpleField = simpleIndex(appname);
            head = headAll;
        }

        deck = origin.getStringExtra("DECK");
        set = origin.getStringExtra("SET");
        if (!ruzhe) {
            // Turns a path into a title, e.g. "decks/my_words.txt" becomes "my words" and then "My
            // words".
            String[] tokens = deck.split("/");
            String fname = tokens[tokens.length - 1].replace(".txt", "").replace("_", " ");
            fname = fname.substring(0, 1).toUpperCase() + fname.substring(1);
            deck = fname;
        }
        // && binds tighter than ||, so set is only tested when it is not null.
        if (deck.startsWith("Last test") || set != null && set.startsWith("last_test")) {
            if (ruzhe) {
                // For example a set of "last_test_5.txt" splits to "5.txt" and becomes "5".
                set = set.split("_")[2].replace(".txt", "");
                deck = "Last Test ";
            } else {
                deck = deck.replace("test", "Test");
            }
        }
        record = deck + " " + set;
        sides = origin.getStringExtra("SIDES");
        // setSides reads the first four characters, so SIDES must be at least four long.
        setSides();
        cards = origin.getStringArrayExtra("CARDS");
        length = cards.length;
        // collapse runs of tabs into a single separator
        String tmp = origin.getStringExtra("SIZES");
        while (tmp.contains("\t\t"))
            tmp = tmp.replace("\t\t", "\t");
        // For example "24\t\t18\t16" collapses to three sizes, so setSizes leaves $SZ3 untouched.
        sizes = tmp.split("\t");
        // head was chosen above and setSizes edits it in place, so this must run after that choice
        // and only once.
        setSizes();
        setContentView(R.layout.activity_study);
        // Views must be found before setProgress and the WebView setup, which use title and wv.
        findViews();

        nextBtn.setBackgroundResource(R.drawable.next);
        prevBtn.setBackgroundResource(R.drawable.prev);

        setProgress();
        wv.setOnTouchListener(this);
        wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        wv.getSettings().setJavaScriptEnabled(true);
        client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The first followed link replaces this client, so later link taps are no longer
                // routed through here and load failures show the saved answer page.
                wv.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        view.loadData(onError, "text/html;charset=utf-8", "utf-8");
                    }
                });
                boolean loaded = false;
                if (isOnline()) {
                    wv.loadUrl(url);
                    loaded = true;
                }
                // Returning true tells the WebView the load was handled here; false leaves the
                // loading to the WebView.
                return loaded;
            }
        };
        wv.setWebViewClient(client);
        wv.getSettings().setDefaultTextEncodingName("utf-8");

        // Arrays.asList is backed by the array, so the shuffle reorders cards in place.
        Collections.shuffle(Arrays.asList(cards));
        showQuery(which);
    }

    /**
     * Maps two exact app names to the field that gets the compounds link, returning -1 for any
     * other name.
     */
    private int simpleIndex(String appname) {
        Map<String, Integer> map = new HashMap<String, Integer>();
        map.put("Geng Zi Juju", 1);
        map.put("Hanzi Juju", 0);
        Integer result = map.get(appname);
        if (result == null)
            result = -1;
        return result.intValue();
    }

    /**
     * Checks the active network and shows a top toast when none is connected.
     */
    public boolean isOnline() {
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) getBaseContext().getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected())
            status = true;
        else {
            Toast toast = Toast.makeText(getBaseContext(), "Error: No connection to Internet", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
            toast.show();
        }
        return status;
    }

    /**
     * Needs at least two sizes; the third and fourth are only applied when present.
     */
    public void setSizes() {
        head = head.replace("$SZ0", sizes[0]);
        head = head.replace("$SZ1", sizes[1]);
        if (sizes.length >= 3)
            head = head.replace("$SZ2", sizes[2]);
        if (sizes.length == 4)
            head = head.replace("$SZ3", sizes[3]);
    }

    /**
     * For example "qaxa" gives query = {true, false, false, false} and answer = {true, true,
     * false, true}.
     */
    public void setSides() {
        for (int i = 0; i < 4; i++) {
            if (sides.charAt(i) == 'q')
                query[i] = true;
            if (sides.charAt(i) != 'x')
                answer[i] = true;
        }
    }

    /**
     * Builds the query page for cards[which], showing only fields whose query flag is set.
     */
    public void showQuery(int which) {
        isAnswer = false;
        String tmp = cards[which];
        while (tmp.contains("\t\t"))
            tmp = tmp.replace("\t\t", "\t");
        String[] tokens = tmp.split("\t");
        // A card with fewer than four columns stops at the first missing token. The fields after
        // it stay empty.
        field_0 = field_1 = field_2 = field_3 = "";
        try {
            field_0 = tokens[0];
            field_1 = tokens[1];
            // In ruzhe decks a "-" second column means the card repeats its first column.
            if (ruzhe && field_1.trim().matches("-"))
                field_1 = field_0;
            field_2 = tokens[2];
            field_3 = tokens[3];
            if (ruzhe)
                field_3 = field_3.replace("_", " ");
        } catch (Exception e) {
        }
        String current = head;
        current += page;

        if (query[0] == true)
            current = current.replace("$0", TextUtils.htmlEncode(field_0));
        else
            current = current.replace("$0", "");
        if (query[1] == true)
            current = current.replace("$1", TextUtils.htmlEncode(field_1));
        else
            current = current.replace("$1", "");
        if (query[2] == true)
            current = current.replace("$2", TextUtils.htmlEncode(field_2));
        else
            current = current.replace("$2", "");
        if (query[3] == true)
            current = current.replace("$3", TextUtils.htmlEncode(field_3));
        else
            current = current.replace("$3", "");
        current += close;
        wv.loadData(current, "text/html;charset=utf-8", "utf-8");
        if (ruzhe)
            wv.reload();
        // Dropping history keeps canGoBack from stepping back to earlier card pages, so back only
        // navigates within followed links.
        wv.clearHistory();
    }

    /**
     * Builds the answer page from the fields saved by showQuery; because simpleField holds one
     * value, at most one compounds link is prepended.
     */
    public void showAnswer() {
        isAnswer = true;
        String current = page;
        if (answer[0] == true) {
            if (simpleField == 0) {
                current = compounds + current;
                current = current.replace("$4", TextUtils.htmlEncode(field_0));
            }
            current = current.replace("$0", TextUtils.htmlEncode(field_0));
        } else
            current = current.replace("$0", "");
        if (answer[1] == true) {
            if (simpleField == 1) {
                current = compounds + current;
                current = current.replace("$4", TextUtils.htmlEncode(field_1));
            }
            current = current.replace("$1", TextUtils.htmlEncode(field_1));
        } else
            current = current.replace("$1", "");
        if (answer[2] == true)
            current = current.replace("$2", TextUtils.htmlEncode(field_2));
        else
            current = current.replace("$2", "");
        if (answer[3] == true)
            current = current.replace("$3", TextUtils.htmlEncode(field_3));
        else
            current = current.replace("$3", "");

        current = head + current;
        current += close;
        // Saved so a failed link load can fall back to this page.
        onError = current;
        wv.loadData(current, "text/html;charset=utf-8", "utf-8");
        if (ruzhe)
            wv.reload();
        wv.clearHistory();
    }

    private void findViews() {
        title = findViewById(R.id.title);
        wv = findViewById(R.id.webview2);
        nextBtn = findViewById(R.id.next);
        prevBtn = findViewById(R.id.prev);
    }

    /**
     * Example with length 3: from which 2 and count 3, which reaches 3 so the cards are reshuffled
     * and which becomes 0, and count wraps to 1.
     */
    public void nextCard(View view) {
        count++;
        if (count > length)
            count = 1;
        which++;
        if (which == length) {
            Collections.shuffle(Arrays.asList(cards));
            which = 0;
        }
        setProgress();
        showQuery(which);
    }

    /**
     * On the first card which is held at 0 and count restored, so the same card is shown again.
     */
    public void prevCard(View view) {
        count--;
        which--;
        if (which < 0) {
            which = 0;
            count++;
        }
        setProgress();
        showQuery(which);
    }

    public void setProgress() {
        // Title reads deck, set and position, e.g. "My words 5: 2/10".
        String hdr = deck + " " + set + ": " + Integer.toString(count) + "/" + Integer.toString(length);
        title.setText(hdr);
    }

    /**
     * ACTION_DOWN reveals the answer and sets isAnswer, so the following ACTION_UP does nothing;
     * returning false lets the WebView still scroll and follow links.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == R.id.webview2) {
            if (!isAnswer)
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        showAnswer();
                        break;
                    case MotionEvent.ACTION_UP:
                        showAnswer();
                        break;
                    default:
                        break;
                }
        }
        return false;
    }

    private boolean doubleBackPressedOnce = false;

    @Override
    public void onBackPressed() {
        // Only a page reached through a link has an http URL, so card pages fall through to the
        // exit logic.
        if (wv.canGoBack() && wv.getUrl().startsWith("http")) {
            wv.goBack();
        } else {
            // A second press while the flag is still set returns the record to the caller and ends
            // the activity.
            if (doubleBackPressedOnce) {
                Intent intent = new Intent();
                // send back to caller
                intent.putExtra("RECORD", record);
                setResult(RESULT_OK, intent);
                finish();
                return;
            }
            this.doubleBackPressedOnce = true;
            Toast.makeText(this, R.string.exit2main, Toast.LENGTH_SHORT).show();
            // Clears the flag after 2000 ms, so the two presses must fall within that window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackPressedOnce = false;
                }
            }, 2000);
        }
    }

    /**
     * Shows a centred toast with the given text and duration.
     */
    public void toaster(String text, int length) {
        Toast t = Toast.makeText(this, text, length);
        t.setGravity(Gravity.CENTER, 0, 0);
        t.show();
    }

}

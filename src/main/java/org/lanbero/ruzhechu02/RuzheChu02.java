/*
 * Runs the app's main screen: a WebView showing the bundled index.html, plus button handlers that
 * open the flashcard, glossary and dialog screens or close this one. After the page load starts in
 * onCreate, a SimpleEula is built and shown. Back first walks the WebView's history. On the index
 * page it needs two presses within two seconds to leave, tracked by a flag that a delayed Runnable
 * clears.
 */
package org.lanbero.ruzhechu02;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

public class RuzheChu02 extends Activity
{

	public WebViewClient client;
    public TextView title;
    private WebView webview;
    /**
     * Set by the first Back press on the index page and cleared 2000 ms later, so only a second
     * press inside that window exits.
     */
    private boolean doubleBackPressedOnce = false;

	private void findViews ()
	{
        title = findViewById(R.id.title);
		webview = findViewById(R.id.wvMain);
	}

	@Override protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Must follow setContentView, since the views are looked up in the layout it inflates.
        findViews();
        webview.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setSupportZoom(true);
        client = new WebViewClient() {@Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webview.loadUrl(url);
                return true;
            }
            };
            webview.setWebViewClient(client);
            webview.getSettings().setDefaultTextEncodingName("utf-8");
            webview.loadUrl("file:///android_asset/index.html");
            SimpleEula eula = new SimpleEula(this);
            eula.show();
    }

    ////////////////////
    // MAIN SCREEN :: FLASHCARDS BUTTON
    public void flashcards(View view)
    {
        Intent i = new Intent(this, Flashcard.class);
        startActivity(i);
    }

    ////////////////////
    // MAIN SCREEN :: GLOSSARY BUTTON
    public void glossary(View view)
    {
        Intent i = new Intent(this, Glossary.class);
        startActivity(i);
    }

    ////////////////////
    // MAIN SCREEN :: EXIT BUTTON
    public void exit(View view)
    {
        finish();
    }

    ////////////////////
    // MAIN SCREEN :: DIALOGS BUTTON
    public void dialogs(View view)
    {
        Intent i = new Intent(this, Dialogs.class);
        startActivity(i);
    }

    ////////////////////
    // HANDLE BACK BUTTON
    @Override
    public void onBackPressed()
    {
        boolean web = false;
        // getOriginalUrl is null before any page has loaded. Any loaded URL without "index" in it
        // counts as a subpage, so Back steps back in history.
        if (webview.getOriginalUrl() != null && !webview.getOriginalUrl().contains("index")) {
            webview.goBack(); web = true;
        } else {
            // On the index page, or while no page is in the history yet, a second Back press
            // within two seconds of the first leaves the screen.
            if (doubleBackPressedOnce) { super.onBackPressed(); return; }
        }
        // Reached only on a first press, because a second press returned above. It arms the flag,
        // shows the hint and schedules the reset.
        if (!web) {
            this.doubleBackPressedOnce = true;
            Toast.makeText(this, R.string.exit_bkbtn, Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override public void run() { doubleBackPressedOnce=false; }
            }, 2000);
        }
    }
}

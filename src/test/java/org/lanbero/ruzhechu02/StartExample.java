/*
 * Launches the main screen once, answers nothing, and prints its title, the URL its WebView last
 * loaded and the licence dialog's message, with no assertions.
 */
package org.lanbero.ruzhechu02;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Starts the app's launcher activity under Robolectric and prints what its screen shows. */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() {
        RuzheChu02 main = Robolectric.setupActivity(RuzheChu02.class);
        WebView page = main.findViewById(R.id.wvMain);
        // setupActivity leaves the licence dialog showing, so getLatestDialog returns it here.
        AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        System.out.println("Title: " + ((TextView) main.findViewById(R.id.title)).getText());
        System.out.println("Page: " + shadowOf(page).getLastLoadedUrl());
        System.out.println("Licence dialog: " + shadowOf(eula).getMessage());
    }
}

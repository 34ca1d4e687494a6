/*
 * Checks the launcher screen: the page it loads, the licence dialog from SimpleEula, the buttons
 * that start the other screens, and the back button. The licence tests launch the screen twice and
 * count the dialogs shown, relying on SimpleEula's stored acceptance: after Accept the second
 * launch adds none, after Decline it adds another. Back first steps back through the WebView's
 * history, and on the index page it needs a second press within two seconds to finish.
 */
package org.lanbero.ruzhechu02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void licenceIsShownUntilAcceptedAndNotAgain() {
        RuzheChu02 main = Robolectric.setupActivity(RuzheChu02.class);
        assertEquals("file:///android_asset/index.html",
                shadowOf((WebView) main.findViewById(R.id.wvMain)).getLastLoadedUrl());
        AlertDialog eula = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(eula.isShowing());
        // The message is the eula string resource that SimpleEula sets on the dialog.
        assertEquals(main.getString(R.string.eula), shadowOf(eula).getMessage().toString());

        App.answerLicence(DialogInterface.BUTTON_POSITIVE);
        assertFalse(eula.isShowing());
        assertFalse(main.isFinishing());

        Robolectric.setupActivity(RuzheChu02.class);
        // The second launch adds no dialog because Accept stored the key for this version in the
        // eula preferences.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void decliningTheLicenceClosesTheScreen() {
        RuzheChu02 main = Robolectric.setupActivity(RuzheChu02.class);
        App.answerLicence(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(main.isFinishing());

        Robolectric.setupActivity(RuzheChu02.class);
        // Decline stores nothing, so the second launch shows the dialog again.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void buttonsOpenTheScreensAndExitLeaves() {
        RuzheChu02 main = App.start();
        App.click(main, R.id.flashcards);
        App.next(main, Flashcard.class);
        App.click(main, R.id.glossary);
        App.next(main, Glossary.class);
        App.click(main, R.id.dialogs);
        App.next(main, Dialogs.class);
        assertFalse(main.isFinishing());
        // Exit finishes the main screen itself instead of starting another screen.
        App.click(main, R.id.accessExit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnTheIndexPageWarnsThenLeaves() {
        RuzheChu02 main = App.start();
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_bkbtn), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // The warning lapses after two seconds.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        // The 2100 ms idle passes the warning's window, so this press warns again rather than
        // leaving; the next one, inside the new window, finishes.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAwayFromTheIndexStepsBackInThePage() {
        RuzheChu02 main = App.start();
        WebView page = main.findViewById(R.id.wvMain);
        shadowOf(page).pushEntryToHistory("file:///android_asset/index.html");
        shadowOf(page).pushEntryToHistory("file:///android_asset/flashcards.html");
        // With two history entries back calls goBack and shows no toast; the next press warns as
        // it does on the index page.
        main.onBackPressed();
        assertEquals(1, shadowOf(page).getGoBackInvocations());
        assertEquals(0, ShadowToast.shownToastCount());
        main.onBackPressed();
        assertEquals(main.getString(R.string.exit_bkbtn), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }
}

package org.lanbero.ruzhechu02;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.function.BooleanSupplier;

import org.lanbero.ruzhechu02.flashcards.LessonSelection;
import org.lanbero.ruzhechu02.flashcards.SideSelection;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/** Drives the app as a user does: the main screen, its licence dialog, and the screens it starts. */
public final class App {

    /** Starts the main screen and accepts the licence through the dialog's own button. */
    public static RuzheChu02 start() {
        // setupActivity runs the full start-up lifecycle, which shows the licence dialog.
        RuzheChu02 main = Robolectric.setupActivity(RuzheChu02.class);
        answerLicence(DialogInterface.BUTTON_POSITIVE);
        return main;
    }

    /**
     * Needs a shown AlertDialog. It then idles so work posted by the click runs before the caller
     * goes on.
     */
    public static void answerLicence(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    public static void idle() {
        // Runs every task queued on the main looper, so posted UI work has finished when this
        // returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a view of the screen, as its android:onClick binding does. */
    public static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        idle();
    }

    /** Starts the screen that the last action asked for, with the intent that it was given. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // A null intent here means nothing was started, and the next line then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // The screen is built from the recorded intent, so its extras reach the new screen.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Hands a finished screen's result back to the screen that started it. */
    public static void returnResult(Activity parent, Activity child) {
        // The child's own intent stands in as the request; the result code and data come from the
        // child's finish.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        idle();
    }

    /** Flashcard's Study or Test button, then a lesson: returns the side choice that follows. */
    public static SideSelection pickLesson(Flashcard cards, int mode, String lesson) {
        click(cards, mode);
        LessonSelection lessons = next(cards, LessonSelection.class);
        clickRow(lessons, lesson);
        returnResult(cards, lessons);
        return next(cards, SideSelection.class);
    }

    /** Ticks the given sides, then Done: returns the screen that Flashcard starts with them. */
    public static <T extends Activity> T pickSides(Flashcard cards, SideSelection sides, Class<T> type, int... boxes) {
        for (int box : boxes) click(sides, box);
        click(sides, R.id.done);
        returnResult(cards, sides);
        return next(cards, type);
    }

    public static void clickRow(ListActivity screen, String label) {
        ListView list = screen.getListView();
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Rows are matched by equals on the adapter item, so only items equal to the label
            // string match.
            if (label.equals(adapter.getItem(i))) {
                // Each click gets a freshly built row view from getView, with no recycled view.
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
                idle();
                return;
            }
        }
        // Reached only when no row equals the label.
        fail("no row " + label);
    }

    /** The main screen's Flashcards button: returns the Flashcard screen with its page loaded. */
    public static Flashcard flashcards() {
        RuzheChu02 main = start();
        click(main, R.id.flashcards);
        Flashcard cards = next(main, Flashcard.class);
        assertEquals("file:///android_asset/flashcards.html",
                shadowOf((WebView) cards.findViewById(R.id.webView1)).getLastLoadedUrl());
        return cards;
    }

    /** The HTML that the code last gave the WebView. */
    public static String page(WebView view) {
        return shadowOf(view).getLastLoadData().data;
    }

    public static void touch(WebView view) {
        // Sends a single ACTION_DOWN at (10, 10) with zero times. No ACTION_UP follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    /** Waits up to ten seconds for what another thread does. */
    public static void await(String what, BooleanSupplier condition) throws InterruptedException {
        // Polls every 5 ms. The condition is checked before the deadline, so a condition that is
        // already true always passes.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    public static String[] rows(ListActivity screen) {
        ListAdapter adapter = screen.getListView().getAdapter();
        String[] rows = new String[adapter.getCount()];
        // String.valueOf turns a null item into "null" instead of throwing.
        for (int i = 0; i < rows.length; i++) rows[i] = String.valueOf(adapter.getItem(i));
        return rows;
    }
}

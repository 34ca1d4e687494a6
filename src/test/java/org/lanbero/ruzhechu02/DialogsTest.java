/*
 * Drives the dialog lesson screen along the path a user takes: the main screen, the Dialogs list,
 * a script button and a lesson row, each step handed on through App's helpers. The first two tests
 * check the text that Begin writes into the page. The others attach listeners to Robolectric's
 * AudioTrack shadow that release written and then block on proceed, so a writer thread stays
 * mid-stream while the test reads Dialog's fields. JUnit makes a fresh instance for each test, so
 * the two semaphores start at zero permits every time.
 */
package org.lanbero.ruzhechu02;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.AudioTrack;
import android.view.View;
import android.webkit.WebView;
import android.widget.RadioButton;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /** Opens the lesson from the Dialogs list in the given script, as a user does. */
    private static Dialog open(String lesson, int script) {
        // App.start also clicks Accept in the licence dialog, so the clicks below land on the main
        // screen with the licence already answered.
        RuzheChu02 main = App.start();
        App.click(main, R.id.dialogs);
        Dialogs dialogs = App.next(main, Dialogs.class);
        // The list must hold exactly these two rows in this order, which is why the traditional
        // test expects POS 1 for Chu 10.
        assertArrayEquals(new String[] {"Chu 09", "Chu 10"}, App.rows(dialogs));
        // The script button is clicked before the row, so the choice is in place when the row
        // starts Dialog; R.id.fan leads to the TIZI extra "fan".
        App.click(dialogs, script);
        App.clickRow(dialogs, lesson);
        return App.next(dialogs, Dialog.class);
    }

    @Test
    public void traditionalLessonOpensAndBeginRendersItsText() {
        Dialog dialog = open("Chu 10", R.id.fan);
        assertEquals("10", dialog.getIntent().getStringExtra("NUM"));
        assertEquals("fan", dialog.getIntent().getStringExtra("TIZI"));
        assertEquals(1, dialog.getIntent().getIntExtra("POS", -1));
        assertEquals("Chu 10", dialog.title.getText().toString());
        WebView page = dialog.findViewById(R.id.webview);
        assertEquals("file:///android_asset/chu_10.html", shadowOf(page).getLastLoadedUrl());
        // Before Begin the play control is hidden; Begin hides itself and shows the play, speed
        // and restart controls.
        assertEquals(View.GONE, dialog.playPause.getVisibility());

        App.click(dialog, R.id.begin);
        assertEquals(View.GONE, dialog.begin.getVisibility());
        assertEquals(View.VISIBLE, dialog.playPause.getVisibility());
        assertEquals(View.VISIBLE, dialog.playSpeed.getVisibility());
        assertEquals(View.VISIBLE, dialog.restart.getVisibility());
        String text = App.page(page);
        // The expected text is in traditional characters because the lesson was opened with the
        // fan script.
        assertTrue(text, text.contains("<h3>第十课</h3><p>A: 您貴姓<p>B: 我姓王叫王明"
                + "<p>A: 你是學生嗎<p>B: 我不是學生我是老師<h1>"));
        assertFalse(text, text.contains("XX"));
    }

    @Test
    public void simplifiedIsTheDefaultScript() {
        // Opened with R.id.jian, Chu 09 must render in simplified characters after Begin.
        Dialog dialog = open("Chu 09", R.id.jian);
        App.click(dialog, R.id.begin);
        String text = App.page((WebView) dialog.findViewById(R.id.webview));
        assertTrue(text, text.contains("<p>A: 请问你叫什么名字<p>B: 我叫王明<p>A: 谢谢"));
        assertFalse(text, text.contains("XX"));
    }

    /**
     * written gains a permit for each write the shadow track receives; proceed holds each writer
     * until the test releases permits.
     */
    private final Semaphore written = new Semaphore(0);
    private final Semaphore proceed = new Semaphore(0);

    /** Holds each write to the AudioTrack until the test lets it go, so the track stays mid-stream. */
    private void holdWrites(final byte[][] first) {
        // The listener runs on the thread that writes to the track, so acquireUninterruptibly
        // blocks that writer and not the test; the first chunk is cloned so the later comparison
        // uses its bytes as they were at that write.
        ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, android.media.AudioFormat f) -> {
            if (first[0] == null) first[0] = data.clone();
            written.release();
            proceed.acquireUninterruptibly();
        });
    }

    @Test
    public void playStreamsTheLessonTrackAndPauseStopsIt() throws Exception {
        Dialog dialog = open("Chu 10", R.id.jian);
        App.click(dialog, R.id.begin);
        // A one-element array lets the lambda store the first chunk, since a lambda may only
        // capture effectively final locals.
        final byte[][] first = new byte[1][];
        holdWrites(first);

        App.click(dialog, R.id.playPause);
        // Waiting up to ten seconds for the first write shows that playback has started on another
        // thread before the flags are read.
        assertTrue(written.tryAcquire(10, TimeUnit.SECONDS));
        assertTrue(dialog.playing);
        assertFalse(dialog.paused);
        WavTrack track = dialog.mTrack;
        // The first written chunk must equal the start of the raw resource, and track.size must
        // equal the whole resource, counted as the bytes still available plus those already read.
        try (InputStream raw = dialog.getResources().openRawResource(R.raw.chi_06_10)) {
            byte[] start = new byte[first[0].length];
            assertEquals(start.length, raw.read(start));
            assertArrayEquals(start, first[0]);
            assertEquals(raw.available() + start.length, track.size);
        }

        // The second click pauses; the large release then frees the held writer and any later
        // ones, and the 200 ms sleep gives a writer that kept going time to write again.
        App.click(dialog, R.id.playPause);
        assertTrue(dialog.paused);
        proceed.release(Integer.MAX_VALUE / 2);
        Thread.sleep(200);
        // The same WavTrack must stay on Dialog and written must have no new permit, so no write
        // followed the pause.
        assertSame(track, dialog.mTrack);
        assertEquals(0, written.availablePermits());
    }

    @Test
    public void playRightAfterPauseLeavesOneReaderOnTheTrack() throws Exception {
        final Dialog dialog = open("Chu 09", R.id.jian);
        App.click(dialog, R.id.begin);
        // Synchronized because the listener adds from writer threads while the test thread reads
        // the list at the end.
        final List<Thread> writers = Collections.synchronizedList(new ArrayList<>());
        final AtomicInteger bytes = new AtomicInteger();
        ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, android.media.AudioFormat f) -> {
            writers.add(Thread.currentThread());
            bytes.addAndGet(data.length);
            written.release();
            proceed.acquireUninterruptibly();
        });
        App.click(dialog, R.id.playPause);
        assertTrue(written.tryAcquire(10, TimeUnit.SECONDS));
        // The track's byte count, which the total of all writes must match at the end.
        int size = dialog.mTrack.size;
        // Pause and play again while the first writer still waits in its write.
        App.click(dialog, R.id.playPause);
        App.click(dialog, R.id.playPause);
        // The second play must bring a new write while the first writer is still held in its own.
        assertTrue(written.tryAcquire(10, TimeUnit.SECONDS));
        // With repeating off the track ends after this pass, so mTrack becomes null and the await
        // below can finish.
        dialog.repeating = false;
        proceed.release(Integer.MAX_VALUE / 2);
        App.await("the end of the track", () -> dialog.mTrack == null);
        // The first writer thread may appear only once, so after its held write it leaves the
        // track to the new reader, and all writes together add up to exactly the track's size.
        assertEquals(1, Collections.frequency(writers, writers.get(0)));
        assertEquals(size, bytes.get());
    }

    @Test
    public void speedAndRestartApplyToThePlayingTrack() throws Exception {
        Dialog dialog = open("Chu 09", R.id.jian);
        App.click(dialog, R.id.begin);
        // The captured chunk is not used here; holdWrites only needs somewhere to store it.
        holdWrites(new byte[1][]);
        App.click(dialog, R.id.playPause);
        assertTrue(written.tryAcquire(10, TimeUnit.SECONDS));
        WavTrack first = dialog.mTrack;

        // With a track playing, minusTwenty sets speed to 0.85, and restart passes that value to
        // the new track as its factor.
        App.click(dialog, R.id.minusTwenty);
        assertEquals(0.85f, dialog.speed, 0f);
        App.click(dialog, R.id.restart);
        // Restart puts a new WavTrack on Dialog and pauses the old one; the new track must then
        // write again.
        assertNotSame(first, dialog.mTrack);
        assertEquals(0.85f, dialog.mTrack.factor, 0f);
        assertTrue(first.paused);
        assertTrue(written.tryAcquire(10, TimeUnit.SECONDS));

        // Pauses before releasing the held writers.
        App.click(dialog, R.id.playPause);
        proceed.release(Integer.MAX_VALUE / 2);
    }

    @Test
    public void theTrackRepeatsAtItsEndUntilRepeatingIsOff() throws Exception {
        final Dialog dialog = open("Chu 09", R.id.jian);
        App.click(dialog, R.id.begin);
        // On a device each write waits while the track plays; a short wait here lets Dialog take each
        // new track in hand before that track can end.
        ShadowAudioTrack.addAudioDataListener((AudioTrack track, byte[] data, android.media.AudioFormat f) -> {
            try { Thread.sleep(1); } catch (InterruptedException e) { }
        });
        App.click(dialog, R.id.playPause);
        final WavTrack first = dialog.mTrack;
        // With repeating on, reaching the end of the track puts a new WavTrack in mTrack.
        App.await("the next round of the track", () -> dialog.mTrack != first);

        dialog.repeating = false;
        // With repeating off, playing turns false at the end, then mTrack is cleared, and paused
        // is left true.
        App.await("the end of the track", () -> !dialog.playing);
        App.await("the track's release", () -> dialog.mTrack == null);
        assertTrue(dialog.paused);
    }

    @Test
    public void speedNeedsATrack() {
        Dialog dialog = open("Chu 09", R.id.jian);
        App.click(dialog, R.id.begin);
        // Without a track, a speed button shows a toast, leaves speed at 1.0 and checks the normal
        // radio button again.
        App.click(dialog, R.id.minusTen);
        assertTrue(((RadioButton) dialog.findViewById(R.id.normal)).isChecked());
        assertEquals("Press play before setting speed.", ShadowToast.getTextOfLatestToast());
        assertEquals(1.0f, dialog.speed, 0f);
    }
}

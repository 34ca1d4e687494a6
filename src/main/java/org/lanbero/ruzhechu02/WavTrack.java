/*
 * Plays a raw-resource track as 16-bit mono PCM at 16 kHz by streaming it into an AudioTrack from
 * a background writer thread. The stream object is the lock shared by the writer, pause and
 * finished. pause marks the read point and play resets to it, then starts a new writer. The writer
 * calls the owning Dialog's trackEnded only when it reaches the end of the stream.
 */
package org.lanbero.ruzhechu02;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.io.IOException;
import java.io.InputStream;

public class WavTrack {
	public Context mContext;
	public AudioTrack at;
	public byte buffer[]; public volatile boolean paused = false;
	public volatile Thread writer;
	public InputStream is; public float factor;
	public int sampleRate, minBufferSize, position, size;
	public Dialog parent;

	public WavTrack(Context context, int track, float speed) {
		buffer = null; position = 0; size = 0; sampleRate = 16000;
		// The context must be a Dialog, or this cast throws ClassCastException.
		mContext = context; parent = (Dialog)context; factor = speed;
		minBufferSize = AudioTrack.getMinBufferSize (sampleRate,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT);
		at = new AudioTrack (AudioManager.STREAM_MUSIC,sampleRate,AudioFormat.CHANNEL_CONFIGURATION_MONO,AudioFormat.ENCODING_PCM_16BIT,minBufferSize,AudioTrack.MODE_STREAM);
		is = mContext.getResources ().openRawResource (track);
		// The speed is applied as a playback rate; for example, a factor of 0.8 gives 16000 × 0.8
		// = 12800 Hz.
		int newSampleRate = (int) (sampleRate * factor); at.setPlaybackRate(newSampleRate);
		try { size = is.available(); }catch(IOException e) {e.printStackTrace ();}
		// Playback starts muted, and a helper thread restores full volume after 500 ms.
		at.play (); at.setStereoVolume (0.0f,0.0f);
		new Thread(new Runnable() { @Override public void run() {
			try { Thread.sleep(500); } catch (InterruptedException ex) {}
			at.setStereoVolume(1.0f, 1.0f);}
		}).start();
		startWriter();
	}

	/**
	 * Starts the thread that feeds the stream to the AudioTrack; only the newest such thread reads.
	 */
	private void startWriter() {
		(writer = new Thread(new Runnable() { @Override public void run() {
			try {
				buffer = new byte[512];
				while (true) {
					int i;
					// Setting paused, or a newer writer, ends this loop before the next read, and
					// trackEnded is then skipped. It runs only when the stream is exhausted.
					synchronized (is) { if (paused || writer != Thread.currentThread()) {break;} i = is.read (buffer); }
					if (i == -1) {break;}
					at.write (buffer, 0, i);
					position = position+i;}
			} catch (IOException e) {e.printStackTrace();}
			if (!paused && writer == Thread.currentThread()) {parent.trackEnded();}
		}})).start();
	}

	public void changeSpeed(float factor) {
		int newSampleRate = (int)(sampleRate*factor);
		at.setPlaybackRate(newSampleRate);
	}

	public void finished() {
		try { at.stop(); at.release();
		} catch (IllegalStateException e) {}
		// Clearing writer under the lock makes a running writer stop before its next read without
		// calling trackEnded.
		try { synchronized (is) { writer = null; is.close(); } } catch (IOException e) {}
		System.gc();
	}

	/**
	 * The shared lock means the mark falls between two reads, right after the last chunk taken.
	 */
	public void pause() { synchronized (is) { paused = true; at.pause(); is.mark(position); } }

	public void play() {
		paused = false;
		// Rewinds the stream to the point marked by pause, so the new writer resumes there.
		try { is.reset(); }catch(IOException e) {e.printStackTrace ();}
		at.play(); startWriter();
	}
}

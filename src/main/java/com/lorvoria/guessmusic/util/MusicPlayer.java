/*
 * Plays one asset file at a time through a single MediaPlayer and passes its completion to the
 * PlaybackListener given at construction. The player is made lazily on the first play() and again
 * after release(), which drops it.
 */
package com.lorvoria.guessmusic.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays a song from the assets. After release() the next play() makes a new MediaPlayer.
 */
public class MusicPlayer {

	public interface PlaybackListener {
		void onPlaybackFinished();
	}

	private Context context;
	private PlaybackListener listener;
	private MediaPlayer mediaPlayer;

	public MusicPlayer(Context context, PlaybackListener listener) {
		this.context = context;
		this.listener = listener;
	}

	public void play(String fileName, boolean looping) {
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					listener.onPlaybackFinished();
				}
			});
		}
		// Clears the previous song's data source, since setDataSource fails on a player that
		// already has one.
		mediaPlayer.reset();
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(fileName);
			mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
			fd.close();
			// With looping on, MediaPlayer does not report completion, so the listener is only
			// told for non-looping songs.
			mediaPlayer.setLooping(looping);
			mediaPlayer.prepare();
			mediaPlayer.start();
		} catch (IOException e) {
			// A missing or unreadable asset is only logged: nothing plays and the listener is not
			// told.
			e.printStackTrace();
		}
	}

	public void stop() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}

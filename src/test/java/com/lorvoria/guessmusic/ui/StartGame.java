/*
 * Brings the main activity up on Robolectric with native graphics and prints the stage number, the
 * answer slots and the grid letters. It then draws the window's decor view into a bitmap and
 * writes it to target/screenshot.png.
 */
package com.lorvoria.guessmusic.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.happyplay360.guesssongpop.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the game on Robolectric, the Android host, prints what the screen shows and saves a
 * screenshot. Not a test: run it with mvn -q test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGame {

	/** How long a placeholder song plays; a device would learn it by decoding the file. */
	private static final int SONG_MS = 2000;

	@Test
	public void start() throws Exception {
		// Every media source reports a 2000 ms duration, so playback can start and end without a
		// real file being decoded.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs everything posted so far, so the printed views show the first stage as set up.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Stage: " + ((TextView) activity.findViewById(R.id.text_current_stage)).getText());
		LinearLayout slots = activity.findViewById(R.id.word_select_container);
		StringBuilder line = new StringBuilder("Answer slots:");
		for (int i = 0; i < slots.getChildCount(); i++) {
			line.append(" [").append(((Button) slots.getChildAt(i)).getText()).append("]");
		}
		System.out.println(line);
		GridView grid = activity.findViewById(R.id.gridview);
		line = new StringBuilder("Letters:");
		for (int i = 0; i < grid.getChildCount(); i++) {
			line.append(" ").append(((Button) grid.getChildAt(i)).getText());
		}
		System.out.println(line);

		View screen = activity.getWindow().getDecorView();
		// Uses the decor view's laid-out size; setup() has already run layout, so the width and
		// height are not zero.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The path is relative to the working directory, the project root when run through mvn.
		File file = new File("target/screenshot.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value of 100 has no effect on it.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file.getAbsolutePath());
	}
}

/*
 * Drives MainActivity on Robolectric through its real views: it taps letters, answer slots and
 * popup menu items, presses back, and checks the stage number, toasts, slot colours and which
 * songs play. The main looper's clock only moves through idle(), so timed steps such as the song
 * ending or the back hint expiring run only when a test idles. Work the activity does on other
 * threads is awaited with waitUntil(), which mixes real sleeps with looper time. setUp swaps the
 * activity's player for a wrapper, so the played list and the stops count record each play and
 * stop request while the real player still does the work.
 */
package com.lorvoria.guessmusic.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.happyplay360.guesssongpop.R;
import com.lorvoria.guessmusic.model.WordCell;
import com.lorvoria.guessmusic.util.MusicPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** How long the host says a song plays: longer than the disc's first turn, which runs at once. */
	private static final int SONG_MS = 10000;

	private ActivityController<MainActivity> controller;
	private MainActivity activity;
	private final List<String> played = new ArrayList<>();
	private int stops;

	@Before
	public void setUp() {
		// Every media source reports SONG_MS as its duration, so a started song completes after
		// 10000 ms of looper time.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SONG_MS, 0));
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		// Runs what startup posted while the real player is still in place, so those calls are not
		// recorded in played.
		idle(100);
		// Records what the game asks of its player, and hands each call on.
		final MusicPlayer real = activity.player;
		// The wrapper's own listener stays unused, because every call goes on to the real player,
		// whose completion listener the activity set.
		activity.player = new MusicPlayer(activity, null) {
			@Override
			public void play(String fileName, boolean looping) {
				played.add(fileName);
				real.play(fileName, looping);
			}

			@Override
			public void stop() {
				stops++;
				real.stop();
			}

			@Override
			public void release() {
				real.release();
			}
		};
	}

	@Test
	public void startShowsStageOneWithSlotsAndLettersHoldingTheAnswer() {
		assertEquals("1", stageText());
		String answer = answer();
		assertEquals(answer.length(), slots().getChildCount());
		List<String> letters = new ArrayList<>();
		for (Button letter : letters()) {
			letters.add(letter.getText().toString());
		}
		// The grid holds 24 letters, and each answer character is removed once, so a letter that
		// appears twice in the answer must appear at least twice in the grid.
		assertEquals(24, letters.size());
		for (char c : answer.toCharArray()) {
			assertTrue(letters.remove(String.valueOf(c)));
		}
	}

	@Test
	public void startButtonPlaysTheSongUntilItEnds() {
		View start = activity.findViewById(R.id.btn_play_start);
		start.performClick();
		assertEquals(List.of(activity.songs[0][0]), played);
		assertEquals(View.INVISIBLE, start.getVisibility());
		// At 9000 ms the 10000 ms song is still playing. After 2000 ms more, at 11000 ms, it has
		// finished and the button is back.
		idle(SONG_MS - 1000);
		assertEquals(View.INVISIBLE, start.getVisibility());
		idle(2000);
		assertEquals(View.VISIBLE, start.getVisibility());
	}

	@Test
	public void letterFillsFirstEmptySlotAndGoesBackWhenTheSlotIsTapped() {
		List<Button> letters = letters();
		letters.get(5).performClick();
		letters.get(9).performClick();
		assertEquals(letters.get(5).getText(), slot(0).getText());
		assertEquals(letters.get(9).getText(), slot(1).getText());
		assertEquals(View.INVISIBLE, letters.get(5).getVisibility());

		slot(0).performClick();
		assertEquals("", slot(0).getText().toString());
		assertEquals(View.VISIBLE, letters.get(5).getVisibility());
		assertEquals(View.INVISIBLE, letters.get(9).getVisibility());
		letters.get(2).performClick();
		assertEquals(letters.get(2).getText(), slot(0).getText());

		// An empty slot gives nothing back, not even the letter it held before.
		slot(1).performClick();
		slot(0).performClick();
		letters.get(9).performClick();
		slot(1).performClick();
		assertEquals(View.INVISIBLE, letters.get(9).getVisibility());

		// An item view the grid hands back for another position shows and reports that position.
		GridView grid = activity.findViewById(R.id.gridview);
		WordCell second = (WordCell) grid.getAdapter().getItem(1);
		// Passes letter 0's button as the recycled view for position 1: it must take item 1's
		// text, and clicking it must hide item 1.
		grid.getAdapter().getView(1, letters.get(0), grid).performClick();
		assertEquals(second.text, letters.get(0).getText().toString());
		assertFalse(second.visible);
	}

	@Test
	public void wrongAnswerTurnsRedAndRightAnswerGoesToTheNextStage() throws Exception {
		String answer = answer();
		char first = answer.charAt(0);
		for (Button letter : letters()) {
			// Fills every slot with letters other than the answer's first letter, so slot 0 is
			// surely wrong. The count check stops once all slots are full.
			if (letter.getText().charAt(0) != first && slots().getChildCount() > filledSlots()) {
				letter.performClick();
			}
		}
		// The flashing runs on a java.util.Timer thread, which idle() cannot advance, so real time
		// is slept first and idle() then runs what it posted.
		Thread.sleep(1500); // the flashing Timer's last change comes after 751 ms
		idle(100);
		for (int i = 0; i < slots().getChildCount(); i++) {
			assertEquals(Color.RED, slot(i).getCurrentTextColor());
		}

		for (int i = 0; i < slots().getChildCount(); i++) {
			slot(i).performClick();
		}
		tapAnswer(answer);
		assertEquals(activity.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		// The success toast comes while the stage is still 1; the move to stage 2 happens later.
		assertEquals("1", stageText());
		waitUntil(() -> stageText().equals("2"));
		assertEquals(activity.songs[1][1].length(), slots().getChildCount());
		assertEquals("", slot(0).getText().toString());
		// Only plays after setUp are recorded, so the first one must be stage 2's song.
		waitUntil(() -> played.size() == 1);
		assertEquals(activity.songs[1][0], played.get(0));
	}

	@Test
	public void menuShowsTheAnswerAndSkipsTheStage() throws Exception {
		menuItem(R.id.textView0).performClick();
		assertEquals(answer(), ShadowToast.getTextOfLatestToast());

		menuItem(R.id.textView1).performClick();
		waitUntil(() -> stageText().equals("2"));
		assertEquals(activity.songs[1][1].length(), slots().getChildCount());
	}

	@Test
	public void interstitialComesPastTheThresholdWhichGrowsAfterEachAndSkipsDoNotCount() throws Exception {
		// Stage loads counted so far: 1. The third counted load shows an ad, then the sixth.
		menuItem(R.id.textView1).performClick(); // skipped: not counted
		waitUntil(() -> played.size() == 1);
		solveAndWait(); // counted load 2
		// Each interstitial shown appears here as one stop call on the player.
		assertEquals(0, stops);
		solveAndWait(); // 3
		assertEquals(1, stops);
		// After the ad closes, stage 4's song (index 3) still plays.
		assertEquals(activity.songs[3][0], played.get(played.size() - 1));
		solveAndWait(); // 4
		solveAndWait(); // 5
		assertEquals(1, stops);
		solveAndWait(); // 6
		assertEquals(2, stops);
		// Stage 1, one skip, then five solves: 1 + 1 + 5 = 7.
		assertEquals("7", stageText());
	}

	@Test
	public void afterTheLastSongPassAllAndStageOneAgain() throws Exception {
		// Skips from stage 1 up to stage 28, the last song here; one more skip wraps around to
		// stage 1.
		for (int i = 2; i <= 28; i++) {
			String next = String.valueOf(i);
			menuItem(R.id.textView1).performClick();
			waitUntil(() -> stageText().equals(next));
		}
		menuItem(R.id.textView1).performClick();
		waitUntil(() -> stageText().equals("1"));
		assertEquals(activity.getString(R.string.pass_all), ShadowToast.getTextOfLatestToast());
		assertEquals("1", stageText());
		assertEquals(answer().length(), slots().getChildCount());
	}

	@Test
	public void backOnceShowsTheHintWhichLastsTwoSeconds() {
		pressBack();
		assertEquals(activity.getString(R.string.hint_exit_click), ShadowToast.getTextOfLatestToast());
		assertEquals(1, ShadowToast.shownToastCount());
		// Lets the two-second window run out, so the second back press shows the hint again
		// instead of finishing.
		idle(2100);
		pressBack();
		assertFalse(activity.isFinishing());
		assertEquals(2, ShadowToast.shownToastCount());
		// Lets the second hint's two-second window close before the test ends.
		idle(2100);
	}

	@Test
	public void pauseClearsTheDiscAnimation() {
		activity.findViewById(R.id.btn_play_start).performClick();
		// Gives the disc animation, which starts with the song, time to be attached to the disc
		// view.
		idle(500);
		View disc = activity.findViewById(R.id.imageView1);
		assertNotNull(disc.getAnimation());
		controller.pause();
		assertNull(disc.getAnimation());
	}

	/** Solves the stage and waits until the next one plays its song. */
	private void solveAndWait() throws Exception {
		// Counts plays before tapping, so the wait only ends on the next stage's song.
		int plays = played.size();
		tapAnswer(answer());
		waitUntil(() -> played.size() > plays);
	}

	private void tapAnswer(String answer) {
		for (char c : answer.toCharArray()) {
			for (Button letter : letters()) {
				// A tapped letter turns invisible, so a repeated character takes a different
				// button each time.
				if (letter.getVisibility() == View.VISIBLE && letter.getText().charAt(0) == c) {
					letter.performClick();
					break;
				}
			}
		}
	}

	private View menuItem(int id) {
		activity.findViewById(R.id.fl_more).performClick();
		// The menu items live in a popup window rather than the activity's view tree, so they are
		// looked up in the latest popup's content.
		return shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private void pressBack() {
		// Only ACTION_DOWN is sent; the activity reacts to it without an ACTION_UP.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Lets AsyncTasks run on their threads and runs what they post, until done holds. */
	private void waitUntil(BooleanSupplier done) throws InterruptedException {
		// Up to 100 rounds, each a 50 ms real sleep plus 50 ms of looper time: about five seconds
		// in all before the assertion fails.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			idle(50);
		}
		assertTrue(done.getAsBoolean());
	}

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private String answer() {
		// The stage shown is 1-based and songs is 0-based. Each row's second entry is the answer
		// and its first is the file passed to play().
		return activity.songs[Integer.parseInt(stageText()) - 1][1];
	}

	private String stageText() {
		return ((TextView) activity.findViewById(R.id.text_current_stage)).getText().toString();
	}

	private LinearLayout slots() {
		return activity.findViewById(R.id.word_select_container);
	}

	private Button slot(int i) {
		return (Button) slots().getChildAt(i);
	}

	private int filledSlots() {
		int filled = 0;
		for (int i = 0; i < slots().getChildCount(); i++) {
			// Each filled slot holds one character, so adding up text lengths counts the filled
			// slots.
			filled += slot(i).getText().length();
		}
		return filled;
	}

	private List<Button> letters() {
		GridView grid = activity.findViewById(R.id.gridview);
		List<Button> letters = new ArrayList<>();
		// Reads only the item views the grid has laid out. The first test checks that all 24 are
		// there.
		for (int i = 0; i < grid.getChildCount(); i++) {
			letters.add((Button) grid.getChildAt(i));
		}
		return letters;
	}
}

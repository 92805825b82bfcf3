package com.lorvoria.guessmusic.model;

/**
 * Told when a letter of the grid is tapped.
 */
public interface WordSelectListener {

	void onWordSelected(WordCell wordCell);
}

package com.lorvoria.guessmusic.model;

import android.widget.Button;

/**
 * One letter of the grid or one answer slot.
 */
public class WordCell {

	public Button button;
	public String text = "";
	public boolean visible;
	public int index; //在字母区中的位置
}

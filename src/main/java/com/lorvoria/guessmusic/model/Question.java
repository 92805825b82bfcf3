package com.lorvoria.guessmusic.model;

/**
 * A stage: the song's file name in the assets and the answer to guess.
 */
public class Question {

	private String fileName;
	private String answer;

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public int getAnswerLength() {
		return answer.length();
	}

	public char[] getAnswerChars() {
		return answer.toCharArray();
	}
}

package com.lorvoria.guessmusic.util;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public class UiUtil {

	public static int dpToPx(Context context, int dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Inflates the layout with no parent, so the caller can add the view anywhere.
	 */
	public static View inflateView(Context context, int layoutId) {
		return LayoutInflater.from(context).inflate(layoutId, null);
	}
}

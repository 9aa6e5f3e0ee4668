/*
 * Colours one character range of a string by wrapping it in a SpannableString that carries a
 * single foreground-colour span.
 */
package com.gardaza.others;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class TextUtil {

	/** 将 text 中 [start, end) 一段设为 color */
	public static SpannableString changeTextColor(String text, int start, int end, int color) {
		SpannableString span = new SpannableString(text);
		// With EXCLUSIVE_EXCLUSIVE, text later inserted at either edge stays uncoloured. A start
		// or end outside the text makes setSpan throw IndexOutOfBoundsException.
		span.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}

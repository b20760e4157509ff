/*
 * Holds two stateless text helpers: a half-width to full-width converter and a builder of coloured
 * search highlights.
 */
package com.telvolix.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.telvolix.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextUtils {

	/**
	 * 半角转全角: a space becomes U+3000 and the printable ASCII characters '!' to '~' their
	 * full-width forms; everything else is kept.
	 */
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > ' ' && c[i] < '\u007f') {
				// Adding 0xfee0 maps into the full-width block: 'A' (0x41) becomes 0xff21, and '~'
				// (0x7e) becomes 0xff5e.
				c[i] = (char) (c[i] + 0xfee0);
			}
		}
		return new String(c);
	}

	/**
	 * 搜索结果高亮: the text with every case-insensitive match of keyword in R.color.red. A null
	 * text gives "", and a null or empty keyword leaves the text plain.
	 */
	public static CharSequence parse(String text, String keyword, Context context) {
		if (text == null) {
			return "";
		}
		SpannableString s = new SpannableString(text);
		if (keyword == null || keyword.length() == 0) {
			return s;
		}
		int color = context.getResources().getColor(R.color.red);
		// quote makes regex characters literal, so a keyword like c++ matches as typed;
		// UNICODE_CASE extends case folding beyond ASCII.
		Matcher m = Pattern.compile(Pattern.quote(keyword),
				Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(text);
		// Matches do not overlap: in aaa, the keyword aa colours only the first two letters.
		while (m.find()) {
			s.setSpan(new ForegroundColorSpan(color), m.start(), m.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return s;
	}
}

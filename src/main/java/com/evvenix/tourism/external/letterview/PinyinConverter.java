/*
 * Converts text one char at a time. Each char is encoded to GB2312, its two bytes are joined into
 * one code, and that code is looked up among the range starts of the initials. A char that does
 * not take two bytes, or whose code lies outside the table, passes through unchanged, so Latin
 * letters, digits and rarer characters stay as they are. One shared instance holds the charset.
 */
package com.evvenix.tourism.external.letterview;

import java.nio.charset.Charset;

/**
 * Turns Chinese text into its pinyin initials, for sorting and indexing by letter. It works from
 * the GB2312 code of each character: the 3755 common characters of GB2312 are ordered by pinyin,
 * so the code range a character falls in gives its initial. Other characters are kept as they are.
 */
public class PinyinConverter {

	/** First GB2312 code of each initial; the last entry ends the common characters. */
	private static final int[] AREA_START = {0xB0A1, 0xB0C5, 0xB2C1, 0xB4EE, 0xB6EA, 0xB7A2, 0xB8C1,
			0xB9FE, 0xBBF7, 0xBFA6, 0xC0AC, 0xC2E8, 0xC4C3, 0xC5B6, 0xC5BE, 0xC6DA, 0xC8BB, 0xC8F6,
			0xCBFA, 0xCDDA, 0xCEF4, 0xD1B9, 0xD4D1, 0xD7FA};
	/**
	 * There is no I, U or V here, so the 23 initials line up with the first 23 range starts.
	 */
	private static final char[] INITIALS = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M',
			'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z'};

	private static PinyinConverter instance;

	private final Charset gb2312 = Charset.forName("GB2312");

	private PinyinConverter() {
	}

	public static synchronized PinyinConverter getInstance() {
		if (instance == null) {
			instance = new PinyinConverter();
		}
		return instance;
	}

	/**
	 * Pinyin initials of the text, e.g. "厦门" gives "XM"; null gives "".
	 */
	public String toPinyin(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder builder = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			builder.append(initialOf(text.charAt(i)));
		}
		return builder.toString();
	}

	private char initialOf(char c) {
		byte[] bytes = String.valueOf(c).getBytes(gb2312);
		// ASCII encodes to one byte and a char that GB2312 lacks is replaced by a one-byte
		// substitute, so only a two-byte result is looked up.
		if (bytes.length != 2) {
			return c;
		}
		// Java bytes are signed, so masking with 0xFF keeps each one in 0 to 255. The first byte
		// becomes the high byte: 0xB0 and 0xA1 give 0xB0A1, the start of the 'A' range.
		int code = ((bytes[0] & 0xFF) << 8) | (bytes[1] & 0xFF);
		for (int i = 0; i < INITIALS.length; i++) {
			// AREA_START has one more entry than INITIALS, so i + 1 stays in bounds and each range
			// ends where the next one begins.
			if (code >= AREA_START[i] && code < AREA_START[i + 1]) {
				return INITIALS[i];
			}
		}
		return c;
	}
}

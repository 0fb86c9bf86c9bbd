/*
 * Turns ASCII digits in a string into a language's digit characters and keeps one cached
 * translator per language.
 */
package com.evvenix.tourism.util;

/**
 * Writes numbers out in the words of a language, one translator per language; "1" becomes "一"
 * in simplified Chinese. Other characters are kept as they are.
 */
public class LanguageTranslator {

	public enum LanguageType {
		ChineseSimplified("零一二三四五六七八九");

		private final String digits;

		LanguageType(String digits) {
			this.digits = digits;
		}
	}

	/**
	 * Indexed by ordinal and filled lazily in getInstance, which is synchronized so each type gets
	 * a single instance.
	 */
	private static final LanguageTranslator[] instances = new LanguageTranslator[LanguageType.values().length];

	private final LanguageType type;

	private LanguageTranslator(LanguageType type) {
		this.type = type;
	}

	public static synchronized LanguageTranslator getInstance(LanguageType type) {
		if (instances[type.ordinal()] == null) {
			instances[type.ordinal()] = new LanguageTranslator(type);
		}
		return instances[type.ordinal()];
	}

	public String translate(String text) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// c - '0' is the index into digits, so "305" becomes "三零五"; full-width digits are left
			// as they are.
			sb.append(c >= '0' && c <= '9' ? type.digits.charAt(c - '0') : c);
		}
		return sb.toString();
	}
}

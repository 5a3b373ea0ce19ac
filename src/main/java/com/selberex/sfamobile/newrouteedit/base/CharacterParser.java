/*
 * Turns text, typically Chinese names, into a lowercase, space-free Latin spelling through the
 * platform ICU transliterator, for sorting and letter indexing; one shared instance is handed out.
 */
package com.selberex.sfamobile.newrouteedit.base;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音(用系统的ICU音译),用于按首字母排序和索引
 */
public class CharacterParser {

	private static CharacterParser instance;

	private final Transliterator transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	/**
	 * Creates the single parser on first use; synchronized so two threads calling at once cannot
	 * build two instances.
	 */
	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** 拼音(小写,去掉空格);不能转换的字符原样保留,空串返回"#" */
	public String getSelling(String chinese) {
		// Null becomes an empty string, and the spaces between syllables are removed, so "北京"
		// comes out as "beijing".
		String pinyin = transliterator.transliterate(chinese == null ? "" : chinese).replace(" ", "").toLowerCase();
		// Input that is empty, or that transliterates to nothing, yields "#", the same marker that
		// PinyinComparator puts last and that ends the side bar's default letters.
		return pinyin.length() == 0 ? "#" : pinyin;
	}
}

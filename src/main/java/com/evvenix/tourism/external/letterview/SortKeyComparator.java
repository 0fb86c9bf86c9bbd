/*
 * Compares in two steps: first a rank for the key's group, then, within the same group, the
 * natural String order of the keys.
 */
package com.evvenix.tourism.external.letterview;

import com.evvenix.tourism.bean.BaseBean;

import java.util.Comparator;

/**
 * Orders beans by their letter key: keys that are not a letter (such as "热门") first, then A to
 * Z, then "#" and beans without a key last.
 */
public class SortKeyComparator implements Comparator<BaseBean> {

	@Override
	public int compare(BaseBean lhs, BaseBean rhs) {
		int rank = Integer.compare(rank(lhs.getSortKey()), rank(rhs.getSortKey()));
		// Two null keys, or a null and a "#", compare as equal, since a null key cannot be ordered
		// as a String.
		if (rank != 0 || lhs.getSortKey() == null || rhs.getSortKey() == null) {
			return rank;
		}
		return lhs.getSortKey().compareTo(rhs.getSortKey());
	}

	private static int rank(String key) {
		if (key == null || key.equals("#")) {
			return 2;
		}
		// Only a single uppercase ASCII letter ranks 1. A lowercase letter or a longer key such as
		// "AB" ranks 0 with the non-letter keys.
		return key.matches("[A-Z]") ? 1 : 0;
	}
}

/*
 * Orders SortModel items by their sort letters for an index of names.
 */
package com.fenbelio.main.utils;

import java.util.Comparator;

import com.fenbelio.main.modle.SortModel;

/**
 * 按字母排序: "@" first, then A-Z, "#" last.
 */
public class PinyinComparator implements Comparator<SortModel> {

	public int compare(SortModel o1, SortModel o2) {
		// Equality is tested first, so two "@" or two "#" give 0. "@" against "#" gives -1, and
		// "A" against "B" falls through to compareTo.
		if (o1.getSortLetters().equals(o2.getSortLetters())) {
			return 0;
		} else if (o1.getSortLetters().equals("@") || o2.getSortLetters().equals("#")) {
			return -1;
		} else if (o1.getSortLetters().equals("#") || o2.getSortLetters().equals("@")) {
			return 1;
		} else {
			return o1.getSortLetters().compareTo(o2.getSortLetters());
		}
	}
}

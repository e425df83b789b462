/*
 * Holds an entry's sort letters behind a getter with no matching setter.
 */
package com.michael.cpccqj.quicksearch;

/**
 * An entry sorted by PinyinComparator. (Contacts carry the same data as ContactsInfo.sortletters.)
 */
public class SortModel {
	private String sortLetters;

	public String getSortLetters() {
		return sortLetters;
	}
}

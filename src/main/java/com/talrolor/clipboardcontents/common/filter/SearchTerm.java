package com.talrolor.clipboardcontents.common.filter;

/**
 * Information about a search term, kept as typed and in lower case.
 */
public final class SearchTerm {
	public final String normalized;
	public final String text;

	/**
	 * A null term throws on toLowerCase, which uses the default locale.
	 */
	public SearchTerm(String term) {
		this.text = term;
		this.normalized = term.toLowerCase();
	}
}

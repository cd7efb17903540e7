/*
 * Removes tags of one name without regard to case, e.g. tag "img" drops <IMG src=x/> and </img>
 * but keeps <image>.
 */
package com.bribetor.travel.util;

public class HtmlRegexpUtils {
	/** Removes the given tag (opening, closing and self-closing) from the html. */
	public static String fiterHtmlTag(String html, String tag) {
		if (html == null) {
			return "";
		}
		return html.replaceAll("(?i)</?" + tag + "(\\s[^>]*)?/?>", "");
	}
}

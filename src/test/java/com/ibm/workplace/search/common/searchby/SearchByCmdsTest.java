/*
 * Calls the static query helpers of SearchByCmds directly, without any workbench. The tests cover
 * the removal of subject prefixes, the split of query text into quoted parts joined by AND, the
 * cut of parts longer than 128 characters, and the results on blank input.
 */
package com.ibm.workplace.search.common.searchby;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import org.junit.Test;

/** The query building that the Search by and advanced search jobs rest on. */
public class SearchByCmdsTest {
	@Test
	public void prefixesAreRemovedStackedAndIgnoringCase() {
		Vector<String> prefixes = new Vector<String>(Arrays.asList("Re: ", "Fw: "));
		// Prefixes match ignoring case and are removed in turn: FW:, then re:, then Re:, which
		// leaves x.
		assertEquals("x", SearchByCmds.removePrefix("FW: re: Re: x", prefixes));
		// A subject that is only a prefix is kept.
		assertEquals("re:", SearchByCmds.removePrefix("re: ", prefixes));
		assertEquals("Aw: x", SearchByCmds.replaceStartsWithIgnoreCase("RE: x", "re: ", "Aw: "));
	}

	@Test
	public void queryIsSplitAtQuotesLineEndsTabsAndDoubleSpaces() {
		assertEquals("say\" AND \"hi\" AND \"now", SearchByCmds.fixUpQueryInput("say \"hi\" now"));
		// \r\n counts as a single break, so the result has four parts and no empty one.
		assertEquals("a\" AND \"b\" AND \"c\" AND \"d", SearchByCmds.fixUpQueryInput("a\r\nb\tc  d"));
		assertEquals("a\" AND \"b", SearchByCmds.fixUpQueryInput("a  b"));
		assertArrayEquals(new String[] { "a", "b" }, SearchByCmds.combinedSplit(new ArrayList<String>(Arrays.asList("\t", "\n")), "\t\na\t b\n"));
		// Null is returned when only separators remain.
		assertNull(SearchByCmds.combinedSplit(new ArrayList<String>(Arrays.asList("\t")), "\t\t"));
		// No special character and no long part: nothing to divide.
		assertNull(SearchByCmds.diviUpQuery("plain text"));
		assertEquals("plain text", SearchByCmds.fixUpQueryInput("plain text"));
	}

	@Test
	public void partsOverTheFieldLengthAreCut() {
		String query = "x".repeat(300);
		// 300 characters are cut into parts of 128, 128 and 44.
		assertEquals("x".repeat(128) + "\" AND \"" + "x".repeat(128) + "\" AND \"" + "x".repeat(44), SearchByCmds.fixUpQueryInput(query));
		// Null is returned when no part is longer than the limit.
		assertNull(SearchByCmds.splitStringsByLength(128, new String[] { "short" }));
	}

	@Test
	public void allBlankPartsGiveAnEmptyQuery() {
		assertEquals("", SearchByCmds.fixUpQueryInput("\" \""));
	}
}

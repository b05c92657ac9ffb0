// Stand-in for the mail client's page of search results.
package com.ibm.rcp.search.engines.results;

public class SearchResultPage {
}

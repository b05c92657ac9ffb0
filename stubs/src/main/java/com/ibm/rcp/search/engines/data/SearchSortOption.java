// Stand-in for the mail client's search sort option.
package com.ibm.rcp.search.engines.data;

public class SearchSortOption {
}

// Stand-in for the mail client's search engine interface.
package com.ibm.rcp.search.engines;

import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;

public interface SearchEngineDelegate {
	SearchLocation[] getLocations();

	SearchSortOption[] getSortOptions();

	void setData(String data);

	SearchResultPage search(SearchQuery query);
}

// Stand-in for the mail client's saved search.
package com.ibm.rcp.search.ui.actions;

import com.ibm.rcp.search.engines.data.SearchQuery;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.ui.IPersistableElement;

public interface IPersistableSearchAction extends IPersistableElement, IAdaptable {
	void search(SearchQuery query);
}

/*
 * Supplies the subject query for advanced search by passing the search value unchanged to
 * SearchByCmds.getSubjectQueryForAdvanceSearch.
 */
package com.ibm.workplace.search.common.searchby;

import com.ibm.rcp.search.ui.IAdvanceSeachQueryHandler;

public class AdvanceSeachQueryHandler  implements IAdvanceSeachQueryHandler
{
	public String getSubjectQuery(String searchValue) 
	{
		return SearchByCmds.getSubjectQueryForAdvanceSearch(searchValue);
	}
}

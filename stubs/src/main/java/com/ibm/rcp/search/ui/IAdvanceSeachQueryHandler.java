// Stand-in for the mail client's advanced search interface.
package com.ibm.rcp.search.ui;

public interface IAdvanceSeachQueryHandler {
	String getSubjectQuery(String searchValue);
}

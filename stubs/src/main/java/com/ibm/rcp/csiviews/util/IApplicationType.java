// Stand-in for the mail client's application type of a view: the URL of the view's database.
package com.ibm.rcp.csiviews.util;

public interface IApplicationType {
	String getDBUrl();
}

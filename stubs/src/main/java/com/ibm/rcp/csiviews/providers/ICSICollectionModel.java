// Stand-in for the mail client's model of the documents that a view shows.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.OutlineEntry;

import java.util.Vector;

public interface ICSICollectionModel {
	Vector<?> getSortPrefixes();

	void setSortPrefixes(Vector<?> prefixes);

	boolean getThread();

	OutlineEntry getOutlineEntry();
}

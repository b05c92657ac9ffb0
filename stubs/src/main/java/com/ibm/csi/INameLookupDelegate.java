// Stand-in for the mail client's directory look-up service.
package com.ibm.csi;

import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.ServiceException;

import java.util.List;

public interface INameLookupDelegate {
	NameLookup NAMELookup(String view, boolean wildcard, List<?> values, List<?> attributes, boolean all) throws ServiceException;
}

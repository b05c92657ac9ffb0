// Stand-in for the mail client's factory of back-end services.
package com.ibm.csi;

import com.ibm.csi.types.ServiceException;

public interface IServiceFactory {
	Object getService(Class<?> type) throws ServiceException;
}

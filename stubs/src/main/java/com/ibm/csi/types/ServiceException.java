// Stand-in for the mail client's service exception.
package com.ibm.csi.types;

public class ServiceException extends Exception {
	public ServiceException(String message) {
		super(message);
	}
}

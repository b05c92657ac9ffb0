// Stand-in for the mail client's handler of a registered content service.
package com.ibm.content.operations.registry.api;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;

public class ServiceHandler {
	private final IConfigurationElement element;

	ServiceHandler(IConfigurationElement element) {
		this.element = element;
	}

	public Object getService(URI uri, EclipseUIContext context) throws CoreException {
		return element.createExecutableExtension("class");
	}
}

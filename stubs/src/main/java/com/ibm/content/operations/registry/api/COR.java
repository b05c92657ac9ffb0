// Stand-in for the mail client's content operations registry: it finds the service registered through the
// extension point com.ibm.content.operations.services for a service id and a URI's scheme.
package com.ibm.content.operations.registry.api;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;

import java.net.URI;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;

public class COR {
	public static COR getContentIntrospector() {
		return new COR();
	}

	public ServiceHandler getServiceHandler(URI uri, String serviceId, Object contentType, EclipseUIContext context) throws CoreException {
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.content.operations.services")) {
			if (serviceId.equals(element.getAttribute("id")) && element.getAttribute("scheme").equalsIgnoreCase(uri.getScheme()))
				return new ServiceHandler(element);
		}
		return null;
	}
}

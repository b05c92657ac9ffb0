// Stand-in for the mail client's UI context of a content service: the composite it works in.
package com.ibm.content.operations.eclipse.api;

import org.eclipse.swt.widgets.Composite;

public class EclipseUIContext {
	private final Composite composite;

	public EclipseUIContext(Composite composite) {
		this.composite = composite;
	}
}

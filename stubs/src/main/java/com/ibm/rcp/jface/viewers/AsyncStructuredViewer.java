// Stand-in for the mail client's structured viewer: here a plain JFace table viewer.
package com.ibm.rcp.jface.viewers;

import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.widgets.Composite;

public class AsyncStructuredViewer extends TableViewer {
	public AsyncStructuredViewer(Composite parent, int style) {
		super(parent, style);
	}
}

// Stand-in for the mail client's content-spot contribution: a control that a view hosts above its documents.
package com.ibm.rcp.contentSpots;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public abstract class AbstractContextSpotContrib {
	public abstract Control createControl(Composite parent);

	public abstract void load(Map map);

	public abstract void save(Map map);

	public abstract void refresh();

	public abstract void setVisible(boolean visible);
}

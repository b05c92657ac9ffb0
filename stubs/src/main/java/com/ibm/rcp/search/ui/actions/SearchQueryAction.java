// Stand-in for the mail client's search action.
package com.ibm.rcp.search.ui.actions;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;

public class SearchQueryAction extends Action {
	public SearchQueryAction(String id, String text, ImageDescriptor image) {
		super(text, image);
		setId(id);
	}
}

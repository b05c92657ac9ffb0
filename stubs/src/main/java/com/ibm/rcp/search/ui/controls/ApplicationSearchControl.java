// Stand-in for the mail client's search bar: a text field that shows the query it is given.
package com.ibm.rcp.search.ui.controls;

import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.actions.IPersistableSearchAction;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * Stores the view and builds the text field only in createPartControl, which isInitialized
 * reports; search logs the query, then sets the field's text later on the UI thread.
 */
public class ApplicationSearchControl extends Composite {
	private Text text;
	private ViewPart view;
	private IPersistableSearchAction persistableAction;

	public ApplicationSearchControl(Composite parent, int style) {
		super(parent, style);
	}

	public boolean isInitialized() {
		return text != null;
	}

	public void createPartControl(Composite parent, ViewPart view, String barId) {
		this.view = view;
		setLayout(new FillLayout());
		text = new Text(this, SWT.SEARCH);
		text.setMessage("Search");
	}

	// Called off the UI thread.
	public void search(final SearchQuery query) {
		System.out.println("search bar of " + view.getContentDescription() + " <- \"" + query.getText() + "\""
				+ (query.getQueryID() == null ? "" : " (" + query.getQueryID() + ")"));
		getDisplay().asyncExec(() -> {
			if (!text.isDisposed())
				text.setText(query.getText());
		});
	}

	public IPersistableSearchAction getPersistableAction() {
		return persistableAction;
	}

	public void setPersistableAction(IPersistableSearchAction action) {
		persistableAction = action;
	}

	public String getIconPlugin() {
		return null;
	}

	public String getIconPath() {
		return null;
	}
}

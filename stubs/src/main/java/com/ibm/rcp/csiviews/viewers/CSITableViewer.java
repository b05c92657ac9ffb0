// Stand-in for the mail client's table of a view's documents, with the view's collection model.
package com.ibm.rcp.csiviews.viewers;

import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.TableColumn;

public class CSITableViewer extends AsyncStructuredViewer {
	private String dbUrl;
	private OutlineEntry outlineEntry;
	private Vector<?> sortPrefixes;

	private final ICSICollectionModel model = new ICSICollectionModel() {
		public Vector<?> getSortPrefixes() {
			return sortPrefixes;
		}

		public void setSortPrefixes(Vector<?> prefixes) {
			sortPrefixes = prefixes;
		}

		public boolean getThread() {
			return false;
		}

		public OutlineEntry getOutlineEntry() {
			return outlineEntry;
		}
	};

	public CSITableViewer(Composite parent) {
		super(parent, SWT.FULL_SELECTION | SWT.BORDER);
		getTable().setHeaderVisible(true);
		for (String column : CSILabelProvider.COLUMNS) {
			TableColumn tableColumn = new TableColumn(getTable(), SWT.LEFT);
			tableColumn.setText(column);
			tableColumn.setWidth(200);
		}
		setContentProvider(ArrayContentProvider.getInstance());
	}

	// Shows the documents of a database, or of one of its folders when folder is not null.
	public void show(String dbUrl, Folder folder, List<?> documents) {
		this.dbUrl = dbUrl;
		outlineEntry = folder == null ? null : new OutlineEntry(OutlineEntryType.FOLDER, folder, folder.getAlias());
		setLabelProvider(new CSILabelProvider(outlineEntry == null ? null : outlineEntry.getAlias()));
		setInput(documents);
	}

	public ICSICollectionModel getCSICollectionModel() {
		return model;
	}

	public String getParentCSSClassName() {
		return null;
	}

	public IApplicationType getType() {
		return dbUrl == null ? null : () -> dbUrl;
	}
}

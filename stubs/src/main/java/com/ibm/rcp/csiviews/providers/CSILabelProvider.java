// Stand-in for the mail client's label provider: the columns sender, recipients and subject.
package com.ibm.rcp.csiviews.providers;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.csiviews.util.CustomAttributes;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class CSILabelProvider extends LabelProvider implements ITableLabelProvider {
	public static final List<String> COLUMNS = Arrays.asList("sender", "recipients", CustomAttributes.SUBJECT_COLUMN.getName());

	public interface DesignElements {
		int getLiveNameInfoColumnIndex();
	}

	private final String folderAlias;

	public CSILabelProvider(String folderAlias) {
		this.folderAlias = folderAlias;
	}

	// The person shown is the sender, but the recipients in the Sent and Drafts folders.
	public DesignElements getDesignElements() {
		boolean sent = "($Sent)".equalsIgnoreCase(folderAlias) || "($Drafts)".equalsIgnoreCase(folderAlias);
		return () -> COLUMNS.indexOf(sent ? "recipients" : "sender");
	}

	public int getColumnIndexWithAttribute(String attribute) {
		return COLUMNS.indexOf(attribute);
	}

	public String getColumnText(Object element, int column) {
		return ((DocumentSummary) element).getValue(column);
	}

	public Image getColumnImage(Object element, int column) {
		return null;
	}
}

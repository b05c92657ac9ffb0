// Stand-in for the mail client's document summary: the sender, recipients and subject of a document.
package com.ibm.csi.types;

public class DocumentSummary {
	private final String[] values;

	public DocumentSummary(String[] values) {
		this.values = values;
	}

	public String getValue(int column) {
		return values[column];
	}
}

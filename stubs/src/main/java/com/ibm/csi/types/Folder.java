// Stand-in for the mail client's folder: its name, alias and documents.
package com.ibm.csi.types;

import java.util.ArrayList;
import java.util.List;

public class Folder {
	private final String name;
	private final String alias;
	private final List<DocumentSummary> documents = new ArrayList<DocumentSummary>();

	public Folder(String name, String alias) {
		this.name = name;
		this.alias = alias;
	}

	public String getName() {
		return name;
	}

	public String getAlias() {
		return alias;
	}

	public List<DocumentSummary> getDocuments() {
		return documents;
	}
}

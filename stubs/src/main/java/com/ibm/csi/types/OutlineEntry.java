// Stand-in for the mail client's outline entry.
package com.ibm.csi.types;

public class OutlineEntry {
	private final OutlineEntryType type;
	private final Object source;
	private final String alias;

	public OutlineEntry(OutlineEntryType type, Object source, String alias) {
		this.type = type;
		this.source = source;
		this.alias = alias;
	}

	public OutlineEntryType getType() {
		return type;
	}

	public Object getSource() {
		return source;
	}

	public String getAlias() {
		return alias;
	}
}

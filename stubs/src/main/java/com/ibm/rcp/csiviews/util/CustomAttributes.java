// Stand-in for the mail client's column attributes.
package com.ibm.rcp.csiviews.util;

public enum CustomAttributes {
	SUBJECT_COLUMN("subject");

	private final String name;

	CustomAttributes(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}

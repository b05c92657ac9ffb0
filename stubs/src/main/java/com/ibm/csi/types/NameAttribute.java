// Stand-in for an attribute of a person in the mail client directory.
package com.ibm.csi.types;

import java.util.List;

public class NameAttribute {
	private final List<Object> values;

	public NameAttribute(List<Object> values) {
		this.values = values;
	}

	public List<Object> getValues() {
		return values;
	}
}

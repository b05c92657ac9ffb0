// Stand-in for a match of the mail client directory: the asked attributes that the person has.
package com.ibm.csi.types;

import java.util.List;

public class NameMatch {
	private final List<NameAttribute> attributes;

	public NameMatch(List<NameAttribute> attributes) {
		this.attributes = attributes;
	}

	public List<NameAttribute> getAttributes() {
		return attributes;
	}
}

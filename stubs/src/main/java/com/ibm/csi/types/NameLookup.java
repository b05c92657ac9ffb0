// Stand-in for the mail client directory's answer to a name lookup: the people found.
package com.ibm.csi.types;

import java.util.List;

public class NameLookup {
	private final List<Name> names;

	public NameLookup(List<Name> names) {
		this.names = names;
	}

	public List<Name> getNames() {
		return names;
	}
}

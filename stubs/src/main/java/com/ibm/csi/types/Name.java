// Stand-in for a person found by the mail client directory.
package com.ibm.csi.types;

import java.util.List;

public class Name {
	private final List<NameMatch> matches;

	public Name(List<NameMatch> matches) {
		this.matches = matches;
	}

	public List<NameMatch> getMatches() {
		return matches;
	}
}

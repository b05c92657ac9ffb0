// Stand-in for the mail client's workspace: it prints the URL it is asked to open.
package com.ibm.notes.java.ui;

import lotus.domino.NotesException;

public class NotesUIWorkspace {
	public void openUrl(String url, boolean newInstance) throws NotesException {
		if (url == null)
			throw new NotesException("No URL to open");
		System.out.println("open " + url);
	}
}

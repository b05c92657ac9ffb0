// Stand-in for the mail client's job that runs on a back-end thread with a session.
package com.ibm.notes.java.api.util;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

public abstract class NotesSessionJob extends Job {
	public NotesSessionJob(String name) {
		super(name);
	}

	protected abstract IStatus runInNotesThread(Session session, IProgressMonitor monitor) throws NotesException;

	protected IStatus run(IProgressMonitor monitor) {
		NotesThread.sinitThread();
		try {
			Session session = NotesFactory.createSession();
			try {
				return runInNotesThread(session, monitor);
			} finally {
				session.recycle();
			}
		} catch (NotesException e) {
			return new Status(IStatus.ERROR, "client.stubs", e.getMessage(), e);
		} finally {
			NotesThread.stermThread();
		}
	}
}

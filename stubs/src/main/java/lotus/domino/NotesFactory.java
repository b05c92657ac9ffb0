// Stand-in for the mail client back end's session factory.
package lotus.domino;

public class NotesFactory {
	public static Session createSession() throws NotesException {
		if (NotesThread.initialized.get() <= 0)
			throw new NotesException("NotesThread.sinitThread was not called on this thread");
		return new Session();
	}
}

// Stand-in for the mail client back end's session.
package lotus.domino;

public class Session {
	private boolean recycled;

	Session() {
	}

	public DbDirectory getDbDirectory(String server) throws NotesException {
		if (recycled)
			throw new NotesException("The session was recycled");
		return new DbDirectory();
	}

	public void recycle() throws NotesException {
		recycled = true;
	}
}

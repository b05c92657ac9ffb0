// Stand-in for the mail client back end's database directory.
package lotus.domino;

public class DbDirectory {
	DbDirectory() {
	}

	public Database openMailDatabase() throws NotesException {
		return Database.open();
	}
}

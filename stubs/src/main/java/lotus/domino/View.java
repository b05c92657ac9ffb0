// Stand-in for a view of the mail client back end's database.
package lotus.domino;

public class View {
	private final Database database;
	private final String name;

	View(Database database, String name) {
		this.database = database;
		this.name = name;
	}

	public String getNotesURL() {
		return "notes:///" + database.getReplicaID() + "/" + name + "?OpenView";
	}
}

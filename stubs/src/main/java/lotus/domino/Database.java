// Stand-in for the mail client back end's mail database. It is read from the plain text file that the
// system property mail.database names: one record a line, fields separated by tabs ("#" starts a comment):
//   replica  REPLICA-ID
//   profile  PROFILE-NAME  ITEM  VALUE|VALUE|...
//   folder   NAME  ALIAS
//   doc      SENDER  RECIPIENTS  SUBJECT   (a document of the folder above)
package lotus.domino;

import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.Folder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class Database {
	private String replicaId;
	private final List<Folder> folders = new ArrayList<Folder>();
	private final List<String[]> profiles = new ArrayList<String[]>();

	public static Database open() throws NotesException {
		String file = System.getProperty("mail.database");
		Database db = new Database();
		try {
			for (String line : Files.readAllLines(Paths.get(String.valueOf(file)))) {
				String[] f = line.split("\t");
				if (f[0].equals("replica"))
					db.replicaId = f[1];
				else if (f[0].equals("profile"))
					db.profiles.add(f);
				else if (f[0].equals("folder"))
					db.folders.add(new Folder(f[1], f.length > 2 ? f[2] : ""));
				else if (f[0].equals("doc"))
					db.folders.get(db.folders.size() - 1).getDocuments().add(new DocumentSummary(Arrays.copyOfRange(f, 1, 4)));
			}
		} catch (IOException | RuntimeException e) {
			throw new NotesException("Cannot read the mail database " + file + ": " + e);
		}
		return db;
	}

	public String getReplicaID() {
		return replicaId;
	}

	public List<Folder> getFolders() {
		return folders;
	}

	public View getView(String name) {
		return new View(this, name);
	}

	public DocumentCollection getProfileDocCollection(String profileName) {
		DocumentCollection collection = new DocumentCollection();
		for (String[] profile : profiles) {
			if (profile[1].equalsIgnoreCase(profileName))
				collection.add(profile[2], new Vector<Object>(Arrays.asList(profile.length > 3 ? profile[3].split("\\|") : new String[0])));
		}
		return collection;
	}
}

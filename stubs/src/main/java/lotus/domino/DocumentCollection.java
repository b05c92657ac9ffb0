// Stand-in for a collection of the mail client back end's documents.
package lotus.domino;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DocumentCollection {
	private final List<Document> documents = new ArrayList<Document>();

	void add(String item, Vector<Object> values) {
		Document doc = new Document();
		doc.items.put(item, values);
		documents.add(doc);
	}

	public Document getFirstDocument() {
		return documents.isEmpty() ? null : documents.get(0);
	}
}

// Stand-in for a document of the mail client back end.
package lotus.domino;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class Document {
	final Map<String, Vector<Object>> items = new HashMap<String, Vector<Object>>();

	// A missing item gives an empty Vector, as it has no values.
	public Vector<Object> getItemValue(String name) {
		Vector<Object> values = items.get(name);
		return values == null ? new Vector<Object>() : values;
	}
}

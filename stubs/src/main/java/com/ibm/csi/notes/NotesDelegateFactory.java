// Stand-in for the mail client's service factory, with the directory look-up on the plain text file that
// the system property mail.directory names: one person a line, attribute=value pairs separated by tabs.
package com.ibm.csi.notes;

import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.types.Name;
import com.ibm.csi.types.NameAttribute;
import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.NameMatch;
import com.ibm.csi.types.ServiceException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class NotesDelegateFactory implements IServiceFactory {
	public Object getService(Class<?> type) throws ServiceException {
		if (type != INameLookupDelegate.class)
			throw new ServiceException("No service " + type.getName());
		return (INameLookupDelegate) this::lookup;
	}

	// Finds each person with one of the asked attributes equal to a value, ignoring case, or containing
	// it when wildcard is true.
	private NameLookup lookup(String view, boolean wildcard, List<?> values, List<?> attributes, boolean all) throws ServiceException {
		List<Name> names = new ArrayList<Name>();
		for (Map<String, String> person : readPeople()) {
			boolean found = false;
			List<NameAttribute> asked = new ArrayList<NameAttribute>();
			for (Object attribute : attributes) {
				String have = person.get(attribute);
				if (have == null)
					continue;
				asked.add(new NameAttribute(new ArrayList<Object>(Collections.singletonList(have))));
				for (Object value : values) {
					String want = value.toString().toLowerCase();
					found |= wildcard ? have.toLowerCase().contains(want) : have.equalsIgnoreCase(want);
				}
			}
			if (found)
				names.add(new Name(Collections.singletonList(new NameMatch(asked))));
		}
		return new NameLookup(names);
	}

	private List<Map<String, String>> readPeople() throws ServiceException {
		String file = System.getProperty("mail.directory");
		List<Map<String, String>> people = new ArrayList<Map<String, String>>();
		try {
			for (String line : Files.readAllLines(Paths.get(String.valueOf(file)))) {
				if (line.isBlank() || line.startsWith("#"))
					continue;
				Map<String, String> person = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
				for (String pair : line.split("\t"))
					person.put(pair.substring(0, pair.indexOf('=')), pair.substring(pair.indexOf('=') + 1));
				people.add(person);
			}
		} catch (IOException | RuntimeException e) {
			throw new ServiceException("Cannot read the directory " + file + ": " + e);
		}
		return people;
	}
}

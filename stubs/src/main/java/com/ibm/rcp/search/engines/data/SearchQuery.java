// Stand-in for the mail client's search query: its text, query id and properties.
package com.ibm.rcp.search.engines.data;

import java.util.Properties;

public class SearchQuery {
	private final String text;
	private final Properties properties = new Properties();
	private String queryId;

	public SearchQuery(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	public String getProperty(String key) {
		return properties.getProperty(key);
	}

	public void setProperty(String key, String value) {
		properties.setProperty(key, value);
	}

	public String getQueryID() {
		return queryId;
	}

	public void setQueryID(String queryId) {
		this.queryId = queryId;
	}
}

// Stand-in for the mail client's search location.
package com.ibm.rcp.search.engines.data;

public class SearchLocation {
}

// Stand-in for the mail client's outline entry types.
package com.ibm.csi.types;

public enum OutlineEntryType {
	FOLDER
}

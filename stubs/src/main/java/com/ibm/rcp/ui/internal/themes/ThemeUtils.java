// Stand-in for the mail client's theme settings: the V11 theme is on when the system property v11.theme is true.
package com.ibm.rcp.ui.internal.themes;

public class ThemeUtils {
	public static boolean isV11Theme() {
		return Boolean.getBoolean("v11.theme");
	}
}

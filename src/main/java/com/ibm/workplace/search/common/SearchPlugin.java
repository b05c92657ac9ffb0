/*
 * Provides the plug-in's shared singleton, image descriptors looked up by plug-in path, and
 * localized strings from the plug-in bundle. The constructor stores the instance and stop clears
 * it, so the static accessors only work while the bundle is active.
 */
package com.ibm.workplace.search.common;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class SearchPlugin extends AbstractUIPlugin {
	// Class. --------------------------------------------------------------
	//
	private static final String PLUGIN_ID = "com.ibm.notes.search.common";
	//
	private static SearchPlugin plugin;
	//
	// Interface. ----------------------------------------------------------
	//

	public static String getResourceString(String key) {
		return getDefault().getString(key);
	}

	// Methods. ------------------------------------------------------------
	//
	public SearchPlugin() {
		super();
		// getDefault and getResourceString depend on this field being set; before construction and
		// after stop they see null.
		plugin = this;
	}

	public void start(BundleContext ctx) throws Exception {
		super.start(ctx);
	}

	public void stop(BundleContext ctx) throws Exception {
		super.stop(ctx);
		plugin = null;
	}

	public static SearchPlugin getDefault() {
		return plugin;
	}

	public static ImageDescriptor getImageDescriptor(String path) {
		return AbstractUIPlugin.imageDescriptorFromPlugin(PLUGIN_ID, path);
	}

	/**
	 * The key is prefixed with "%" when it lacks one, so "foo" and "%foo" both look up "%foo"
	 * through Platform.getResourceString in this plug-in's bundle.
	 */
	public String getString(String key) {
		String realKey = key;
		if (!realKey.startsWith("%"))
			realKey = "%" + key;
		return Platform.getResourceString(Platform.getBundle(PLUGIN_ID), realKey);
	}
}

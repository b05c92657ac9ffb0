/*
 * Evaluates the "mailView" property for workbench expressions. It finds the first open view whose
 * part is a CSIViewPart and takes that part's active table viewer. It then decides the result from
 * the viewer's folder alias, the expected value and whether the table's database is mail.
 * getAliasName works out that alias, and any other property yields false.
 */
package com.ibm.workplace.search.common.searchby;

import com.ibm.csi.types.Folder;
import com.ibm.csi.types.OutlineEntry;
import com.ibm.csi.types.OutlineEntryType;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.util.IApplicationType;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;

import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

public class PropertyTester extends org.eclipse.core.expressions.PropertyTester {

	private final static String mailView = "mailView"; //$NON-NLS-1$
	private final static String menu = "Menu"; //$NON-NLS-1$
	private final static String recipient = "Recipient"; //$NON-NLS-1$
	public static final String SENT = "($Sent)"; //$NON-NLS-1$
	public static final String DRAFT = "($Drafts)"; //$NON-NLS-1$
	public static final String TRASH = "($TRASH)"; //$NON-NLS-1$
	public static final String CHAT_HISTORY = "IM Transcripts"; //$NON-NLS-1$
	public static final String CHAT_HISTORY2 = "Chat History";

	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		boolean result = false;

		// Only "mailView" is evaluated; any other property leaves result false.
		if (mailView.equals(property)) {
			IViewReference[] views = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow().getActivePage()
					.getViewReferences();
			CSIViewPart csiViewPart = null;
			CSITableViewer csiTableViewer = null;
			// The loop stops at the first CSIViewPart even when its active viewer is not a table,
			// so csiTableViewer stays null and the result is false.
			for (int i = 0; i < views.length; i++) {
				if (views[i].getPart(false) instanceof CSIViewPart) {
					csiViewPart = (CSIViewPart) views[i].getPart(false);
					if (csiViewPart.getActiveViewer() instanceof CSITableViewer) {
						csiTableViewer = (CSITableViewer) csiViewPart
								.getActiveViewer();
					}
					break;

				}

			}

			if (csiTableViewer != null) {
				String aliasName = getAliasName(csiTableViewer);
				String expVal = null;
				if (expectedValue instanceof String) {
					expVal = (String) expectedValue;
				}
				// Trash and chat history folders test false whatever the expected value, compared
				// case-insensitively.
				if(aliasName != null && ( aliasName.equalsIgnoreCase(CHAT_HISTORY) || aliasName.equalsIgnoreCase(TRASH) || aliasName.equalsIgnoreCase(CHAT_HISTORY2)) )
					return false;
				// A string expected value other than "Menu" is decided by the folder alone. For
				// example, "Recipient" is true in ($Sent) or ($Drafts) and false elsewhere, and
				// any other value gives the opposite.
				if (expVal != null && !expVal.equalsIgnoreCase(menu)) {
					if (aliasName != null && (aliasName.equalsIgnoreCase(SENT) || aliasName.equalsIgnoreCase(DRAFT)))
						return expVal.equalsIgnoreCase(recipient);
					else {
						return !expVal.equalsIgnoreCase(recipient);
					}
				}
				// With "Menu" or a non-string expected value, the result is whether the table's
				// database URL is a mail URL.
				IApplicationType iTableType = csiTableViewer.getType();
				result = iTableType == null ? false : csiViewPart
						.isMailUrl(iTableType.getDBUrl());
			}
		}

		return result;

	}

	/**
	 * A threaded model returns the viewer's parent CSS class name. Otherwise a folder entry
	 * supplies its name, and a non-empty entry alias overrides it. The result is null when there
	 * is no viewer, model or entry.
	 */
	public static String getAliasName(CSITableViewer viewer) {
		String aliasName = null;
		ICSICollectionModel collectionModel = viewer == null ? null : viewer
				.getCSICollectionModel();
		if (collectionModel != null && collectionModel.getThread()) {
			return viewer.getParentCSSClassName();
		}
		if (collectionModel != null) {
			OutlineEntry entry = collectionModel.getOutlineEntry();
			if (entry != null) {
				if (entry.getType().equals(OutlineEntryType.FOLDER)) {
					aliasName = ((Folder) entry.getSource()).getName();

				}

				if (collectionModel.getOutlineEntry().getAlias() != null
						&& !collectionModel.getOutlineEntry().getAlias()
								.equals("")) //$NON-NLS-1$
					aliasName = entry.getAlias();

			}
		}
		return aliasName;
	}

}

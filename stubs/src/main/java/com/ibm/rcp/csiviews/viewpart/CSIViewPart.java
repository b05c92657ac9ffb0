// Stand-in for the mail client's view of an application's documents: a content-spot area (the contributions
// of the extension point com.ibm.rcp.contentSpots) above a table of the documents that its URL names.
// A URL is notes:///REPLICA-ID/FOLDER; the replica id 0000000000000E00 names the user's mail database.
package com.ibm.rcp.csiviews.viewpart;

import com.ibm.csi.types.Folder;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;
import com.ibm.rcp.csiviews.providers.ICSICollectionModel;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lotus.domino.Database;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchActionConstants;
import org.eclipse.ui.part.ViewPart;

public class CSIViewPart extends ViewPart {
	public static final String ID = "com.ibm.rcp.csiviews.viewpart.CSIViewPart";
	private static final String MAIL_REPLICA_ID = "0000000000000E00";

	private final List<AbstractContextSpotContrib> spots = new ArrayList<AbstractContextSpotContrib>();
	private CSITableViewer viewer;
	private String url;
	private String docStoreUrl;
	private boolean postSearch;
	private boolean previewCollapsedDefault;

	public void createPartControl(Composite parent) {
		parent.setLayout(new GridLayout());
		for (IConfigurationElement element : Platform.getExtensionRegistry().getConfigurationElementsFor("com.ibm.rcp.contentSpots")) {
			try {
				AbstractContextSpotContrib spot = (AbstractContextSpotContrib) element.createExecutableExtension("class");
				spot.createControl(parent);
				spots.add(spot);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		viewer = new CSITableViewer(parent);
		viewer.getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
		MenuManager menu = new MenuManager();
		menu.add(new Separator(IWorkbenchActionConstants.MB_ADDITIONS));
		viewer.getControl().setMenu(menu.createContextMenu(viewer.getControl()));
		getSite().registerContextMenu(menu, viewer);
		getSite().setSelectionProvider(viewer);
	}

	public void setFocus() {
		viewer.getControl().setFocus();
	}

	// Shows the documents that the URL names, then loads the content spots for them and shows them.
	public void showCurrent() {
		System.out.println("view shows " + url + " of " + docStoreUrl + (postSearch ? ", after a search" : "")
				+ (previewCollapsedDefault ? ", reading pane collapsed" : ""));
		setContentDescription(url);
		Folder folder = null;
		List<DocumentSummary> documents = new ArrayList<DocumentSummary>();
		String[] path = pathOf(url);
		try {
			Database db = Database.open();
			for (Folder each : isMailUrl(url, db) ? db.getFolders() : new ArrayList<Folder>()) {
				documents.addAll(each.getDocuments());
				if (path.length > 2 && (path[2].equalsIgnoreCase(each.getName()) || path[2].equalsIgnoreCase(each.getAlias())))
					folder = each;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		viewer.show(path.length > 1 ? "notes:///" + path[1] : null, folder, folder == null ? documents : folder.getDocuments());
		Map<String, Object> context = new HashMap<String, Object>();
		context.put("viewPart", this);
		context.put("folderName", folder == null ? null : folder.getName());
		for (AbstractContextSpotContrib spot : spots) {
			spot.load(context);
			spot.setVisible(true);
		}
	}

	private static String[] pathOf(String url) {
		try {
			return new URI(url).getPath().split("/");
		} catch (Exception e) {
			return new String[0];
		}
	}

	public boolean isMailUrl(String url) {
		try {
			return isMailUrl(url, Database.open());
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean isMailUrl(String url, Database db) {
		String[] path = pathOf(url);
		return path.length > 1 && (path[1].equalsIgnoreCase(MAIL_REPLICA_ID) || path[1].equalsIgnoreCase(db.getReplicaID()));
	}

	public AsyncStructuredViewer getActiveViewer() {
		return viewer;
	}

	public ICSICollectionModel getCSICollectionModel() {
		return viewer.getCSICollectionModel();
	}

	public String getURL() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getDocStoreUrl() {
		return docStoreUrl;
	}

	public void setDocStoreUrl(String docStoreUrl) {
		this.docStoreUrl = docStoreUrl;
	}

	public void setPostSearch(boolean postSearch) {
		this.postSearch = postSearch;
	}

	public void setPreviewCollapsedDefault(boolean collapsed) {
		previewCollapsedDefault = collapsed;
	}
}

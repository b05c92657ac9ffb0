/*
 * Runs a text search against a Notes application URL by showing the result in a CSIViewPart rather
 * than returning results. search builds a URL from the stored database URL and the encoded query,
 * then, on a UI job, either reuses a matching open view through SearchControlContrib.putMessage or
 * opens a new view and hands it the URL. The inner persistable action wraps one URL and folder so
 * a search bar can be saved to an IMemento and rebuilt by createElement. Under the V11 theme,
 * searches on the mail URL also open the mail database's All Documents view, whose URL is looked
 * up once and cached statically.
 */
package com.ibm.workplace.search.common.csiviews;

import com.ibm.notes.java.ui.NotesUIWorkspace;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.search.engines.SearchEngineDelegate;
import com.ibm.rcp.search.engines.data.SearchLocation;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.engines.data.SearchSortOption;
import com.ibm.rcp.search.engines.results.SearchResultPage;
import com.ibm.rcp.search.ui.SearchPerspective;
import com.ibm.rcp.search.ui.actions.IPersistableSearchAction;
import com.ibm.rcp.search.ui.actions.SearchQueryAction;
import com.ibm.rcp.ui.internal.themes.ThemeUtils;
import com.ibm.workplace.search.common.SearchPlugin;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.logging.Level;
import java.util.logging.Logger;

import lotus.domino.Database;
import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.NotesThread;
import lotus.domino.Session;
import lotus.domino.View;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.UIJob;

@SuppressWarnings({ "deprecation", "restriction" })
public class ApplicationSearchAction implements SearchEngineDelegate,
		IElementFactory {
	// A view whose document store URL ends with this suffix counts as a match for reuse in search,
	// whatever the database URL being searched.
	private static final String MAIL_FS = "MailFS?OpenFrameset";
	private static final String CSIVIEWPART_ID = "com.ibm.rcp.csiviews.viewpart.CSIViewPart";

	// Keys for persisting actions.
	//
	private static final String KEY_DBURL = "dburl";
	private static final String KEY_FOLDER = "folder";
	private static final String KEY_ICON_PLUGIN = "iconplugin";
	private static final String KEY_ICON_NAME = "iconname";
	
	// search compares dbUrl with this case-insensitively to choose the V11 mail behaviour: open
	// All Documents and stay on the current page.
	public static final String MAIL_URL = "notes:///0000000000000E00/MailFS?OpenFrameset";

	// Interface.
	///
	protected static final String ID = "com.ibm.workplace.search.common.csiviews.ApplicationSearchAction";

	// Data.
	//
	private String dbUrl;
	// Held trimmed; when null, search takes the query's SCOPE_NAME property for the view title
	// instead.
	private String folderName;

	// Methods.
	//
	// The following two methods don't presently do anything, so they just
	// return null.
	//
	public SearchLocation[] getLocations() {
		return null;
	}

	public SearchSortOption[] getSortOptions() {
		return null;
	}

	public void setUrl(String dbUrl) {
		this.dbUrl = dbUrl;
	}

	// Unlike setData, a blank name is not turned into null: "  " becomes "", so the title reads
	// "text - ".
	public void setFolderName(String folderName) {
		if (folderName == null)
			this.folderName = null;
		else {
			// Make sure we don't have leading or trailing blanks.
			//
			this.folderName = folderName.trim();
		}
	}

	// Trims the URL and stores null when nothing is left, e.g. "  " gives null, which makes search
	// return at once.
	public void setData(String data) {
		dbUrl = data;
		if (dbUrl != null) {
			dbUrl = dbUrl.trim();
			if (dbUrl.length() == 0)
				dbUrl = null;
		}
	}

	// Always returns null; the work runs later in a scheduled UIJob, and what the user sees is the
	// view that job opens or updates.
	public SearchResultPage search(final SearchQuery query) {
		if (dbUrl == null)
			return null;

		// A random secondary view id, so each newly opened view is a separate instance of the same
		// view type.
		final String secId = Double.toString(Math.random());
		final String queryText = query.getText();
		String scopeName = folderName;
		if (scopeName == null)
			scopeName = query.getProperty("SCOPE_NAME");
		// For example, query text "budget" with folder "Inbox" gives the title "budget - Inbox";
		// with neither a folder nor SCOPE_NAME it is just "budget".
		final String viewTitle;
		if (scopeName == null)
			viewTitle = queryText;
		else
			viewTitle = queryText + " - " + scopeName;

		// This launch happens synchronously on the caller's thread, before the UI job is
		// scheduled.
		if (ThemeUtils.isV11Theme()) {
			/*
			 * Launch the All Documents view only when searching from the mail
			 * bookmark
			 */
			if (dbUrl.equalsIgnoreCase(ApplicationSearchAction.MAIL_URL)) {
				/* Launch all documents view in the background */
				launchNotesApp(getAllDocumentsViewURL());
				logger.log(Level.INFO,
						"All Documents view URL launched, URL : "
								+ getAllDocumentsViewURL());
			}
		}

		final UIJob uiJob = new UIJob(SearchPlugin
				.getResourceString("ApplicationSearchAction.searching")) {

			public IStatus runInUIThread(IProgressMonitor monitor) {
				try {
					String filteredQueryText = queryText;
					try {
						// URLEncoder turns spaces into "+", so these are rewritten as "%20": "a b"
						// becomes "a%20b". If UTF-8 were unavailable the raw text would be used.
						filteredQueryText = URLEncoder.encode(queryText,
								"UTF-8");
						filteredQueryText = filteredQueryText.replaceAll("\\+",
								"%20");
					} catch (UnsupportedEncodingException e) {
					}
					// The encoded text is appended directly to dbUrl with no separator.
					String url = dbUrl + filteredQueryText;

					// Do we have a search view already in the right place? If
					// so then we
					// do not need to switch back to the search perspective -
					// but if not then
					// we do need to and we also need to proceed to open another
					// view even if
					// one exists in a different perspective.
					//
					CSIViewPart partRight = null;
					IWorkbenchPage page = null;

					// check that this condition is only applicable for the mail
					// database not any other
					if (ThemeUtils.isV11Theme()
							&& dbUrl.equalsIgnoreCase(ApplicationSearchAction.MAIL_URL)) {
						logger.log(Level.INFO,
								"Get the current active page to proceed with search on same tab");
						IWorkbenchWindow ww = PlatformUI.getWorkbench()
								.getActiveWorkbenchWindow();
						if (ww != null) {
							page = ww.getActivePage();
						}
						if (page == null) {
							return Status.CANCEL_STATUS;
						}

					} else {
						page = SearchPerspective.changePerspective();
						if (page == null) {
							return Status.CANCEL_STATUS;
						}
					}
					IViewReference[] views = page.getViewReferences();
					for (int i = 0; i < views.length; i++) {
						// Views of other types get focus, but only when restored, since
						// getView(false) does not restore a view.
						if (!views[i].getId().equals(CSIVIEWPART_ID)) {
							// A view that is not restored yet has no part to focus.
							if (views[i].getView(false) != null)
								views[i].getView(false).setFocus();
							continue;
						}
						IViewPart part = views[i].getView(false);
						if (part instanceof CSIViewPart) {
							// Is this a case where we want to use this view to
							// perform a search?
							//
							String docUrl = ((CSIViewPart) part).getDocStoreUrl();
							if (docUrl != null) {
								// A view matches when its store URL equals dbUrl ignoring case, or
								// is any mail frameset.
								if (docUrl.equalsIgnoreCase(dbUrl)
										|| docUrl.endsWith(MAIL_FS))
									partRight = (CSIViewPart) part;
							}
							// Only the first restored CSIViewPart found is examined; a
							// non-matching one still ends the loop.
							break;
						}
					}
					IViewPart viewPart = null;
					if (partRight != null) {
						// Passed with defer false, so it is delivered at once if a control is
						// registered for the view, otherwise it stays queued until one is.
						SearchControlContrib.putMessage(partRight, query, false);
						SearchPerspective.setPerspectiveTitle(viewTitle);
					} else {
						// Create a new view!
						//
						viewPart = SearchPerspective.showViewInPerspective(
								CSIVIEWPART_ID, secId, IWorkbenchPage.VIEW_ACTIVATE, null);
						if (viewPart instanceof CSIViewPart) {

							CSIViewPart part = (CSIViewPart) viewPart;
							//
							// Queue an empty query first so that the control's
							// thread waits until the URL is set up; the query is
							// then combined with the URL.
							//
							SearchQuery initialQuery = new SearchQuery("");
							initialQuery.setQueryID("searchfromjava");
							// putMessage adds at the head and popMessage takes from the tail, so
							// this empty query is handled before anything queued after it.
							SearchControlContrib.putMessage(part, initialQuery, true);
							part.setPostSearch(true);
							part.setDocStoreUrl(dbUrl);
							part.setUrl(url);

							// Hide the reading pane by default
							part.setPreviewCollapsedDefault(true);
							
							SearchPerspective.setPerspectiveTitle(viewTitle);
							part.showCurrent();

						}
					}
				} catch (PartInitException e) {
					e.printStackTrace();
					return Status.CANCEL_STATUS;
				}
				return Status.OK_STATUS;
			}
		};
		// A system job does not show in the progress UI; under V11 it also gets the lower DECORATE
		// priority.
		uiJob.setSystem(true);
		if (ThemeUtils.isV11Theme()) {
			uiJob.setPriority(Job.DECORATE);
		}
		uiJob.schedule();
		return null;
	}

	private static final Logger logger = Logger.getLogger(ApplicationSearchAction.class.getName());
	private static final Object DB_ID_LOCK = new Object();
	// Cached mail All Documents URL, shared by all instances; it stays null after a failed lookup,
	// so the next call tries again.
	private static String allMailDbUrl = null;
	// Double-checked under DB_ID_LOCK so only one thread opens a Notes session, gets the user's
	// mail database, and reads the "$All" view URL; stermThread in finally pairs with sinitThread
	// even on failure.
	private String getAllDocumentsViewURL() {
		if (allMailDbUrl == null) {
			synchronized (DB_ID_LOCK) {
				if (allMailDbUrl == null) {
					NotesThread.sinitThread();
					Session session = null;
					Database db = null;
					View allDocsView = null;
					try {
						session = NotesFactory.createSession();
						if (session != null) {
							db = session.getDbDirectory("").openMailDatabase();
							allDocsView = db.getView("$All");
							allMailDbUrl = allDocsView.getNotesURL();
						}
					} catch (NotesException exp) {
						logger.log(Level.SEVERE,
								"Exception in getting All Documents view URL",
								exp);
					} finally {
						if (session != null) {
							try {
								session.recycle();
								session = null;
							} catch (NotesException exp2) {
								logger.log(
										Level.SEVERE,
										"Exception in recycle session when get All Documents view URL",
										exp2);
							}
						}
						NotesThread.stermThread();
					}
				}
			}
		}
		return allMailDbUrl;
	}
	
	// Returns false only when openUrl throws NotesException; the log records the time of a
	// successful launch.
	public static boolean launchNotesApp(String url) {
		boolean launched = true;
		NotesUIWorkspace workspace = new NotesUIWorkspace();
		try {	
			workspace.openUrl(url,true);
			logger.log(Level.INFO, "Launch url end:"+System.currentTimeMillis()+":"+url);
		} catch (NotesException exp) {
			launched = false;
			exp.printStackTrace();
		}
		return launched;
	}
	
	// Class.
	//
	private class PersistableApplicationSearchAction extends SearchQueryAction
			implements IPersistableSearchAction {

		/**
		 * Kept separately from the outer fields so each action keeps its own URL and folder for
		 * searching and for saveState.
		 */
		private String dbUrl;
		private String folderName;
		private String iconName;
		private String iconPlugin;

		public PersistableApplicationSearchAction(String id,
				ImageDescriptor icon, String dbUrl, String folderName,
				String iconPlugin, String iconName) {
			// folderName doubles as the action's label. An image built from iconPlugin and
			// iconName replaces the passed icon only when both are non-null.
			super(id, folderName, icon);
			this.dbUrl = dbUrl;
			this.folderName = folderName;
			this.iconName = iconName;
			this.iconPlugin = iconPlugin;

			// Do we have an icon for this application?
			//
			if (iconName != null && iconPlugin != null)
				setImageDescriptor(SearchPlugin.imageDescriptorFromPlugin(
						iconPlugin, iconName));
		}

		public void search(SearchQuery query) {

			// A new ApplicationSearchAction is used per search, so the outer instance's dbUrl and
			// folderName are never changed here.
			ApplicationSearchAction search = new ApplicationSearchAction();
			search.setUrl(dbUrl);
			search.setFolderName(folderName);
			search.search(query);
		}

		/**
		 * Adapts only to its own class and IAction; any other class gives null.
		 */
		public Object getAdapter(Class adapt) {
			if (adapt == PersistableApplicationSearchAction.class)
				return this;
			else if (adapt == IAction.class)
				return this;
			return null;
		}

		public String getFactoryId() {
			return ApplicationSearchAction.ID;
		}

		/**
		 * Writes the same keys that createElement reads back, plus the factory id under "id".
		 */
		public void saveState(IMemento memento) {
			memento.putString("id", getFactoryId());
			memento.putString(KEY_DBURL, dbUrl);
			memento.putString(KEY_FOLDER, folderName);
			memento.putString(KEY_ICON_PLUGIN, iconPlugin);
			memento.putString(KEY_ICON_NAME, iconName);
		}
	}

	// Interface.
	///
	protected static IPersistableSearchAction getPersistableAction(
			String dbUrl, String folderName, ImageDescriptor icon,
			String iconPlugin, String iconName) {
		ApplicationSearchAction appAction = new ApplicationSearchAction();
		// The action is an inner class and needs an enclosing instance, so a throwaway
		// ApplicationSearchAction supplies one. Its id is the URL plus ".search".
		return appAction.new PersistableApplicationSearchAction(
				dbUrl + ".search", icon, dbUrl,
				folderName, iconPlugin, iconName);
	}

	public IAdaptable createElement(IMemento memento) {
		// Rebuilds an action from saved keys with no icon descriptor; an icon returns only if both
		// icon keys were saved. A missing URL gives the id "null.search".
		return new PersistableApplicationSearchAction(
				memento.getString(KEY_DBURL) + ".search", null, memento
						.getString(KEY_DBURL), memento.getString(KEY_FOLDER),
				memento.getString(KEY_ICON_PLUGIN), memento
						.getString(KEY_ICON_NAME));
	}
}

package example;

import com.ibm.csi.types.Folder;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.actions.IPersistableSearchAction;
import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;
import com.ibm.workplace.search.common.csiviews.ApplicationSearchAction;
import com.ibm.workplace.search.common.searchby.AdvanceSeachQueryHandler;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lotus.domino.Database;

import org.eclipse.core.runtime.jobs.IJobChangeEvent;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.core.runtime.jobs.JobChangeAdapter;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.XMLMemento;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The mail client stand-in: a workbench window on the mail perspective with the mail view. Its
 * arguments are client actions (README), done in order once the window is up; then it closes.
 */
public class ClientApplication extends WorkbenchAdvisor implements IApplication, IPerspectiveFactory {
	private static final String MAIL_PERSPECTIVE = "example.mail";

	private final Set<Job> pluginJobs = ConcurrentHashMap.newKeySet();
	private String[] actions;
	private CSIViewPart mailView;
	private boolean failed;

	public Object start(IApplicationContext context) throws Exception {
		actions = (String[]) context.getArguments().get(IApplicationContext.APPLICATION_ARGS);
		// As the client's progress area shows them: the jobs that the plug-in schedules.
		Job.getJobManager().addJobChangeListener(new JobChangeAdapter() {
			public void scheduled(IJobChangeEvent event) {
				Bundle bundle = FrameworkUtil.getBundle(event.getJob().getClass());
				if (bundle != null && bundle.getSymbolicName().equals("com.ibm.notes.search.common")) {
					pluginJobs.add(event.getJob());
					System.out.println("job " + event.getJob().getName());
				}
			}

			public void done(IJobChangeEvent event) {
				pluginJobs.remove(event.getJob());
			}
		});
		Display display = PlatformUI.createDisplay();
		int code = PlatformUI.createAndRunWorkbench(display, this);
		display.dispose();
		return code == PlatformUI.RETURN_OK && !failed ? EXIT_OK : Integer.valueOf(1);
	}

	public void stop() {
	}

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
		// Beside the mail view: the contacts view and, behind it and not created until it is shown, the calendar.
		IFolderLayout side = layout.createFolder("side", IPageLayout.LEFT, 0.25f, layout.getEditorArea());
		side.addView("example.contacts");
		side.addView("example.calendar");
	}

	public String getInitialWindowPerspectiveId() {
		return MAIL_PERSPECTIVE;
	}

	public void postStartup() {
		try {
			mailView = (CSIViewPart) page().showView(CSIViewPart.ID, "mail", IWorkbenchPage.VIEW_ACTIVATE);
			mailView.setDocStoreUrl(ApplicationSearchAction.MAIL_URL);
			show("Inbox");
		} catch (Exception e) {
			fail(e);
		}
		if (actions.length > 0)
			Display.getCurrent().asyncExec(this::runActions);
	}

	// A failed action is printed and the next one is done; the exit code then tells of the failure.
	private void runActions() {
		for (int i = 0; i < actions.length; i++) {
			String action = actions[i];
			try {
				if (action.equals("folder"))
					show(actions[++i]);
				else if (action.equals("select"))
					mailView.getActiveViewer().setSelection(new StructuredSelection(mailView.getActiveViewer().getElementAt(Integer.parseInt(actions[++i]) - 1)));
				else if (action.equals("menu"))
					printMenu(mailView.getActiveViewer().getControl().getMenu(), "menu");
				else if (action.equals("run"))
					PlatformUI.getWorkbench().getService(IHandlerService.class).executeCommand(actions[++i], null);
				else if (action.equals("search"))
					search(actions[++i], actions[++i], actions[++i]);
				else if (action.equals("advanced"))
					System.out.println("advanced " + new AdvanceSeachQueryHandler().getSubjectQuery(actions[++i]));
				else if (action.equals("restore"))
					restore(actions[++i]);
				else
					throw new IllegalArgumentException("Unknown action " + action);
				awaitPluginJobs();
			} catch (Exception e) {
				fail(e);
			}
		}
		PlatformUI.getWorkbench().close();
	}

	// As the client's search center does: the search engine on a URL, with the scope as a property.
	private void search(String url, String text, String scope) {
		ApplicationSearchAction engine = new ApplicationSearchAction();
		engine.setData(url);
		SearchQuery query = new SearchQuery(text);
		if (scope.length() > 0)
			query.setProperty("SCOPE_NAME", scope);
		engine.search(query);
	}

	// Saves the mail view search bar's action, restores it through the workbench's element factory and searches.
	private void restore(String text) {
		ApplicationSearchControl bar = null;
		for (Control spot : mailView.getActiveViewer().getControl().getParent().getChildren()) {
			for (Control child : spot instanceof Composite ? ((Composite) spot).getChildren() : new Control[0])
				bar = child instanceof ApplicationSearchControl ? (ApplicationSearchControl) child : bar;
		}
		XMLMemento memento = XMLMemento.createWriteRoot("action");
		bar.getPersistableAction().saveState(memento);
		IElementFactory factory = PlatformUI.getWorkbench().getElementFactory(memento.getString("id"));
		((IPersistableSearchAction) factory.createElement(memento)).search(new SearchQuery(text));
	}

	// Shows the mail perspective and the folder (by name) of the mail database in the mail view.
	private void show(String folderName) throws Exception {
		page().setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(MAIL_PERSPECTIVE));
		Database db = Database.open();
		for (Folder folder : db.getFolders()) {
			if (folder.getName().equals(folderName)) {
				String path = folder.getAlias().isEmpty() ? folder.getName() : folder.getAlias();
				mailView.setUrl("notes:///" + db.getReplicaID() + "/" + path.replace(" ", "%20"));
				mailView.showCurrent();
				return;
			}
		}
		throw new IllegalArgumentException("No folder " + folderName);
	}

	// Prints the items that the workbench shows in the menu, and in its submenus.
	private void printMenu(Menu menu, String path) {
		menu.notifyListeners(SWT.Show, new Event());
		for (MenuItem item : menu.getItems()) {
			if (item.getText().length() > 0)
				System.out.println(path + " > " + item.getText());
			if (item.getMenu() != null)
				printMenu(item.getMenu(), path + " > " + item.getText());
		}
		menu.notifyListeners(SWT.Hide, new Event());
	}

	// Runs the UI until the jobs that the plug-in scheduled are done.
	private void awaitPluginJobs() throws InterruptedException {
		Display display = Display.getCurrent();
		long end = System.currentTimeMillis() + 30000;
		do {
			while (display.readAndDispatch())
				;
			Thread.sleep(20);
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("The plug-in's jobs did not end: " + pluginJobs);
		} while (!pluginJobs.isEmpty());
		while (display.readAndDispatch())
			;
	}

	private IWorkbenchPage page() {
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	private void fail(Exception e) {
		e.printStackTrace();
		failed = true;
	}

	/** The client's other views (contacts, calendar), blank here. */
	public static class SideView extends ViewPart {
		public void createPartControl(Composite parent) {
		}

		public void setFocus() {
		}
	}
}

// Stand-in for the mail client's search perspective, where search views open.
package com.ibm.rcp.search.ui;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class SearchPerspective implements IPerspectiveFactory {
	public static final String ID = "com.ibm.rcp.search.ui.SearchPerspective";

	public void createInitialLayout(IPageLayout layout) {
		layout.setEditorAreaVisible(false);
	}

	public static IWorkbenchPage changePerspective() {
		return show(ID);
	}

	// Opens the view in the given perspective, or in the search perspective when it is null.
	public static IViewPart showViewInPerspective(String id, String secondaryId, int mode, String perspectiveId) throws PartInitException {
		IWorkbenchPage page = show(perspectiveId == null ? ID : perspectiveId);
		return page == null ? null : page.showView(id, secondaryId, mode);
	}

	public static void setPerspectiveTitle(String title) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		if (window != null)
			window.getShell().setText(title);
		System.out.println("title " + title);
	}

	private static IWorkbenchPage show(String perspectiveId) {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		IWorkbenchPage page = window == null ? null : window.getActivePage();
		if (page != null)
			page.setPerspective(PlatformUI.getWorkbench().getPerspectiveRegistry().findPerspectiveWithId(perspectiveId));
		return page;
	}
}

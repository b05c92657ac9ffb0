package example;

import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;
import com.ibm.workplace.search.common.services.ISearchControlService;

import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/** The search bar service of the mail client's views, as another plug-in of the client supplies it. */
public class SearchControlService implements ISearchControlService {
	// The URL that searches all documents of the view's database; the query text goes at its end.
	public String getSearchUrl(ApplicationSearchControl asc, ViewPart context, Map params) {
		return ((CSITableViewer) ((CSIViewPart) context).getActiveViewer()).getType().getDBUrl() + "/$All?SearchView&Query=";
	}

	public ApplicationSearchControl getSearchControl(ApplicationSearchControl asc, Composite parent, ViewPart context, Map params) {
		return asc != null ? asc : new ApplicationSearchControl(parent, SWT.NONE);
	}
}

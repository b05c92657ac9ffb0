package com.ibm.workplace.search.common.csiviews;

import com.ibm.content.operations.eclipse.api.EclipseUIContext;
import com.ibm.content.operations.registry.api.COR;
import com.ibm.content.operations.registry.api.ServiceHandler;
import com.ibm.rcp.contentSpots.AbstractContextSpotContrib;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;
import com.ibm.workplace.search.common.SearchPlugin;
import com.ibm.workplace.search.common.services.ISearchControlService;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.part.ViewPart;

/**
 * Static maps per view part hold pending queries and the registered search control. They are
 * shared by every contribution instance.
 */
public class SearchControlContrib extends AbstractContextSpotContrib
{

	// The messages that we want the search control to process as soon as it is
	// ready.
	// Each one of them will be associated with a viewPart (either a CSIViewPart
	// or something that is derived from it).
	//
	private static final Hashtable<ViewPart, LinkedList<SearchQuery>> _messages = new Hashtable<ViewPart, LinkedList<SearchQuery>>();

	/**
	 * Returns true when the query is queued for later. With no registered control the query is
	 * always deferred, whatever the caller asked.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized boolean putMessage(final ViewPart part, final SearchQuery query, boolean defer)
	{
		final ApplicationSearchControl control = getControl(part);
		if (control == null)
			defer = true;
		LinkedList<SearchQuery> messages = _messages.get(part);
		if (messages == null)
		{
			messages = new LinkedList();
			_messages.put(part, messages);
		}
		// Adding at the head and removing from the tail in popMessage delivers queries oldest
		// first.
		messages.addFirst(query);
		if (defer)
			return true;
		handleMessages(part, control);
		return false;
	}

	private static synchronized SearchQuery popMessage(final ViewPart part)
	{
		// Do we have a message?
		//
		SearchQuery query = null;
		LinkedList<SearchQuery> messages = _messages.get(part);
		if (messages != null && !messages.isEmpty())
		{
			query = messages.removeLast();
		}
		return query;
	}

	private static void handleMessages(final ViewPart part, final ApplicationSearchControl control)
	{
		if (control != null)
		{
			Job job = new Job(SearchPlugin.getResourceString("ApplicationSearchAction.searching"))
			{
				@Override
				protected IStatus run(IProgressMonitor monitor)
				{
					// The queue is drained on a worker job. popMessage is synchronized, so queries
					// added while the loop runs are still picked up. A query added after the last pop
					// keeps its list.
					SearchQuery query = popMessage(part);
					while (query != null)
					{
						control.search(query);
						query = popMessage(part);
					}
					synchronized (SearchControlContrib.class)
					{
						LinkedList<SearchQuery> messages = _messages.get(part);
						if (messages != null && messages.isEmpty())
							_messages.remove(part);
					}
					return Status.OK_STATUS;
				}
			};
			job.setSystem(true);
			job.schedule();
		}
		else
		{
			// Without a control the pending messages cannot be delivered, so
			// they are dropped.
			//
			_messages.remove(part);
		}
	}

	private static final Hashtable<ViewPart, ApplicationSearchControl> _controls = new Hashtable<ViewPart, ApplicationSearchControl>();

	private static void setControl(final ViewPart part, final ApplicationSearchControl control)
	{
		if (control == null)
			_controls.remove(part);
		else
		{
			_controls.put(part, control);
			// load registers its control more than once; the control keeps one listener for the part.
			if (control.getData("viewPart") == part)
				return;
			control.setData("viewPart", part);
			//
			// Note that we do need the disposal listener below; otherwise we
			// will leave
			// entries lying around that will lead us to not process subsequent
			// messages
			// once we set up a brand new search control.
			//
			control.addDisposeListener(new DisposeListener()
			{
				@Override
				public void widgetDisposed(DisposeEvent e)
				{
					_controls.remove(part);
				}
			});
		}
	}

	private static ApplicationSearchControl getControl(final ViewPart part)
	{
		// Hashtable rejects null keys, so a null part is answered without a lookup.
		return part == null ? null : _controls.get(part);
	}

	private static final String COR_SEARCH_BAR = "common.search.csiviews.bar";

	private Composite parent;
	private Composite wrapper;
	private GridData gridData = new GridData(SWT.FILL, 0, true, false);
	private ApplicationSearchControl control;

	public void refresh()
	{
		if (wrapper != null)
			wrapper.layout();
		if (control != null)
			control.layout();
		// The grandparent is laid out again so that a height change in gridData reaches the
		// surrounding layout.
		parent.getParent().layout(true);
	}

	public void setVisible(boolean visible)
	{
		// If we know that this contribution can't be visible then don't
		// bother even trying to make it visible.
		//
		if (control == null)
			visible = false;
		else if (!control.isEnabled())
			visible = false;
		wrapper.setVisible(visible);
		refresh();
	}

	private Composite makeWrapper(Composite parent)
	{
		wrapper = new Composite(parent, SWT.NONE)
		{
			@Override
			public void setVisible(boolean vis)
			{
				if (!vis)
				{
					// The wrapper is collapsed through a height hint of 0 rather than hidden.
					// SWT.DEFAULT restores its preferred height.
					gridData.heightHint = 0;
				}
				else
				{
					gridData.heightHint = SWT.DEFAULT;
					setFocus();
				}
				refresh();
			}

			@Override
			public boolean setFocus()
			{
				// Focus goes to the control only while the wrapper is expanded.
				if (control != null && gridData.heightHint != 0)
					return control.setFocus();
				else
					return false;

			}
		};

		wrapper.addControlListener(new ControlAdapter()
		{
			public void controlResized(ControlEvent e)
			{
				if (control != null)
				{
					control.layout();
				}
			}
		});
		
		GridLayout layout = new GridLayout();
		layout.marginBottom = 0;
		layout.marginHeight = 0;
		layout.marginLeft = 0;
		layout.marginRight = 0;
		layout.marginTop = 0;
		layout.marginWidth = 0;
		wrapper.setLayout(layout);
		gridData.verticalAlignment = GridData.CENTER;
		// The wrapper starts collapsed until setVisible(true) is called.
		gridData.heightHint = 0;
		gridData.widthHint = SWT.DEFAULT;
		wrapper.setLayoutData(gridData);

		wrapper.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));

		wrapper.addDisposeListener(new DisposeListener()
		{
			@Override
			public void widgetDisposed(DisposeEvent event)
			{
				if (control != null)
				{
					// Disposing the control also fires its listener from setControl, which drops
					// the control's map entry.
					control.dispose();
				}
			}
		});

		return wrapper;
	}

	@Override
	public Control createControl(Composite parent)
	{
		this.parent = parent;
		return makeWrapper(parent);
	}

	@SuppressWarnings({ "unchecked" })
	public void load(Map map)
	{
		Object object = map.get("viewPart");
		if (object == null || !(object instanceof CSIViewPart))
			return;

		CSIViewPart viewPart = (CSIViewPart) object;
		// The old control is unregistered first, so queries arriving during the switch are queued
		// instead of going to it.
		ApplicationSearchControl oldControl = control;
		control = null;
		setControl(viewPart, null);
		ISearchControlService service = getService(viewPart);
		if (service != null)
		{
			// The service may hand back the old control. Only a different control is initialized
			// and registered, and only then is the old one disposed.
			control = service.getSearchControl(oldControl, wrapper, viewPart, map);
			if (control != null && control != oldControl)
			{
				if (!control.isInitialized())
					control.createPartControl(wrapper, viewPart, "com.ibm.rcp.search.ui.bar.default");
				//
				// Assign the control so that when messages come along, we will
				// know
				// not to put them on the defer queue for handling later.
				//
				setControl(viewPart, control);
				if (oldControl != null && !oldControl.isDisposed())
					oldControl.dispose();
				gridData.heightHint = 0;
			}
			if (control != null)
			{
				// Set up the URL. If we succeed with this then we must
				// create the persistable action so that when we pop the thing
				// out,
				// we will be able to search.
				//
				String url = service.getSearchUrl(control, viewPart, map);
				// A null or empty URL leaves the control without a persistable action.
				if (url != null && url.length() > 0)
				{
					// NOTE: In order to persist a folder name, we must use the
					// map to
					// get its name. If we don't then we will have persisted a
					// null and will
					// have lost this information.
					//
					String folderName = null;
					Object fn = map.get("folderName");
					if (fn != null && fn instanceof String)
					{
						// A blank folder name becomes null, matching the trimming done in
						// ApplicationSearchAction.setFolderName.
						folderName = ((String) fn).trim();
						if (folderName.length() == 0)
							folderName = null;
					}

					control.setPersistableAction(ApplicationSearchAction.getPersistableAction(url, folderName, null, control
							.getIconPlugin(), control.getIconPath()));
				}
				// Always connect the control to the view part, even when the
				// URL came up empty, so that pending messages get delivered.
				//
				setControl(viewPart, control);
				// Delivers the queries queued while no control was registered, such as the initial
				// empty query.
				handleMessages(viewPart, control);
			}
		}
		refresh();
	}

	public void save(Map map)
	{
		// noop
	}

	// Looks up the search control service for the view part's URL.

	private ISearchControlService getService(CSIViewPart viewPart)
	{
		ISearchControlService service = null;
		try
		{
			// A view without a URL yields no service, and load then leaves control null.
			String url = viewPart.getURL();
			if (url != null)
			{
				// And who knows about the service...
				//
				URI uri = new URI(url);
				EclipseUIContext context = new EclipseUIContext(wrapper);
				ServiceHandler handler = COR.getContentIntrospector().getServiceHandler(uri, COR_SEARCH_BAR, null, context);
				if (handler != null)
				{
					Object object = handler.getService(uri, context);
					if (object != null)
					{
						if (object instanceof ISearchControlService)
							service = (ISearchControlService) object;
					}
				}
			}
		}
		catch (URISyntaxException ex)
		{
			// A bad URI or a lookup failure is printed and treated as having no service.
			ex.printStackTrace();
		}
		catch (CoreException ex)
		{
			ex.printStackTrace();
		}
		return service;
	}

}

package com.ibm.workplace.search.common.services;

import com.ibm.rcp.search.ui.controls.ApplicationSearchControl;

import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.part.ViewPart;

/**
 * Supplies both the search control widget and its URL. Each method receives the current
 * ApplicationSearchControl and a raw Map, so the parameter keys and value types go unchecked by
 * the compiler.
 */
public interface ISearchControlService
{
   /**
    * Get the URL associated with the search
    *
    * @param asc Search control
    * @param context Context of the search control
    * @param params Search parameters
    * @return Return Search url
    */
   public String getSearchUrl(ApplicationSearchControl asc, ViewPart context, Map params);

   /**
    * Get the UI control for searching
    *
    * @param asc Applicaton search control
    * @param parent Widget that will parent the control
    * @param context Context for the control
    * @param params Search parameters
    * @return Returns the search control
    */
   public ApplicationSearchControl getSearchControl(ApplicationSearchControl asc, Composite parent, ViewPart context, Map params);
}

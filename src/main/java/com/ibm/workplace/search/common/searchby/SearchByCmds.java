package com.ibm.workplace.search.common.searchby;

import com.ibm.csi.INameLookupDelegate;
import com.ibm.csi.IServiceFactory;
import com.ibm.csi.notes.NotesDelegateFactory;
import com.ibm.csi.types.DocumentSummary;
import com.ibm.csi.types.Name;
import com.ibm.csi.types.NameAttribute;
import com.ibm.csi.types.NameLookup;
import com.ibm.csi.types.NameMatch;
import com.ibm.csi.types.ServiceException;
import com.ibm.notes.java.api.util.NotesSessionJob;
import com.ibm.rcp.csiviews.providers.CSILabelProvider;
import com.ibm.rcp.csiviews.util.CustomAttributes;
import com.ibm.rcp.csiviews.viewers.CSITableViewer;
import com.ibm.rcp.csiviews.viewpart.CSIViewPart;
import com.ibm.rcp.jface.viewers.AsyncStructuredViewer;
import com.ibm.rcp.search.engines.data.SearchQuery;
import com.ibm.workplace.search.common.SearchPlugin;
import com.ibm.workplace.search.common.csiviews.SearchControlContrib;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import lotus.domino.Database;
import lotus.domino.Document;
import lotus.domino.DocumentCollection;
import lotus.domino.NotesException;
import lotus.domino.Session;

import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.commands.IHandler;
import org.eclipse.core.commands.IHandlerListener;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IViewReference;
import org.eclipse.ui.PlatformUI;

/**
 * Command handler that searches the current view by the sender, subject or recipient
 * of the selected document.
 * Names this handles are 
 * 		com.ibm.workplace.search.common.searchby.BySender
 *		com.ibm.workplace.search.common.searchby.bySubject
 *		com.ibm.workplace.search.common.searchby.byRecipient
 */
public class SearchByCmds implements IHandler
{
	/**
	 * Command ids are compared ignoring case.
	 */
	final static String _bySender = "com.ibm.workplace.search.common.searchby.BySender"; //$NON-NLS-1$
	final static String _bySubject = "com.ibm.workplace.search.common.searchby.bySubject"; //$NON-NLS-1$
	final static String _byRecipient = "com.ibm.workplace.search.common.searchby.byRecipient"; //$NON-NLS-1$

	// Field Names
	private static final String SHORTNAME = "shortname"; //$NON-NLS-1$
	private static final String FULLNAME = "fullname"; //$NON-NLS-1$
	private static final String INTERNETADDRESS = "internetaddress"; //$NON-NLS-1$
	private static final String WORK_EMAIL = "email_1"; //$NON-NLS-1$
	private static final String PERSONAL_EMAIL = "email_5"; //$NON-NLS-1$
	private static final String PERSONAL_EMAIL1 = "MiscPhone1"; //$NON-NLS-1$
	private static final String PERSONAL_EMAIL3 = "MiscPhone3"; //$NON-NLS-1$

	private static IServiceFactory _factory;
	private static INameLookupDelegate _nameLookupDelegate;


	/**
	 * These pieces are concatenated around the search terms. SKEY_FROM + a + SKEY_OR + b +
	 * SKEY_END yields ([From] CONTAINS ("a" OR "b")). The terms themselves supply no quotes.
	 */
	private static final String SKEY_FROM = "([From] CONTAINS (\""; //$NON-NLS-1$
	private static final String SKEY_SEND_TO = "([SendTo] CONTAINS (\""; //$NON-NLS-1$
	private static final String SKEY_ENTER_SEND_TO = "([EnterSendTo] CONTAINS (\""; //$NON-NLS-1$
	private static final String SKEY_SUBJECT = "([Subject] CONTAINS (\""; //$NON-NLS-1$
	private static final String SKEY_END = "\"))"; //$NON-NLS-1$
	private static final String SKEY_OR = "\" OR \""; //$NON-NLS-1$
	private static final String SKEY_AND = "\" AND \""; //$NON-NLS-1$

	/**
	 * Any query part longer than this is cut into pieces of at most this length. A 300 character
	 * part becomes pieces of 128, 128 and 44.
	 */
	private static final int FIELD_QUERY_LENGTH = 128;
	private static final String DOUBLE_QUOTE = "\""; //$NON-NLS-1$
	private static final String CARRIAGE_RETURN = "\n"; //$NON-NLS-1$
	private static final String TAB = "\t"; //$NON-NLS-1$
	private static final String ENTER = "\r"; //$NON-NLS-1$
	private static final String DOUBLE_SPACE = "  "; //$NON-NLS-1$

	private static final String COLOR_PROFILE = "colorprofile"; //$NON-NLS-1$
	private static final String SORT_PREFIXES = "$SortPrefixes"; //$NON-NLS-1$
	private static final String CSIVIEWPART_ID = "com.ibm.rcp.csiviews.viewpart.CSIViewPart"; //$NON-NLS-1$

    /**
     * The shared result of getSubjectQueryForAdvanceSearch. The Notes job writes it, and the
     * method returns it after joining.
     */
    private static String advanceSearchQuery = "";

	/**
	 * nothing to do
	 */
	public void addHandlerListener(IHandlerListener iHandlerListener)
	{
		
	}
	
	/**
	 * nothing to do
	 */
	public void removeHandlerListener(IHandlerListener iHandlerListener)
	{
		
	}
	
	/**
	 * nothing to do
	 */
	public void dispose()
	{
		
	}

	/**
	 * process the giving command
	 * @param event the ExecutionEvent to process
	 * @return always null
	 * @exception ExecutionException if any exceptions occur
	 */
	public Object execute(ExecutionEvent event) throws ExecutionException
	{
 		String id = event.getCommand().getId();
 		if (id != null)
 		{
			AsyncStructuredViewer viewer = null;
			CSILabelProvider provider = null;
			ISelection selection = null;
	 		// Scans the open views for a CSIViewPart whose active viewer is a CSITableViewer with
	 		// a CSILabelProvider. The loop stops at the first such view.
	 		IViewReference references[] = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
	 		CSIViewPart vPart = null;
	 		for ( int i=0; i<references.length; i++ )
	 		{
	 			if ( references[i].getPart(false) instanceof CSIViewPart )
	 			{
	 				vPart = (CSIViewPart) references[i].getPart(false);
	 				viewer = vPart.getActiveViewer();
	 				if ( viewer instanceof CSITableViewer )
	 				{
	 					if ( viewer.getLabelProvider() instanceof CSILabelProvider )
	 					{
	 						provider = (CSILabelProvider)viewer.getLabelProvider();
	 						selection = viewer.getSelection();
	 						break;
	 					}
	 				}
	 			}
	 		}

	 		DocumentSummary summary = null;
	 		if ( selection != null && !selection.isEmpty() && selection instanceof StructuredSelection )
	 		{
	 			// Only the first selected element is searched.
	 			Object obj = ((StructuredSelection)selection).getFirstElement();
	 			if ( obj instanceof DocumentSummary )
	 			{
	 				summary = (DocumentSummary)obj;
	 			}
	 		}

	 		if ( vPart != null && summary != null )
	 		{
		 		if ( id.equalsIgnoreCase(_bySender) || id.equalsIgnoreCase(_byRecipient) )
		 		{
			 		int idx = provider.getDesignElements().getLiveNameInfoColumnIndex();

					String fnName = null;
					// A negative index means the view has no such column, and nothing is searched.
					if ( idx >= 0 )
					{
						fnName = provider.getColumnText(summary, idx);
					}

					if ( fnName != null && fnName.length() != 0 )
					{
						final CSIViewPart part = vPart;
						final String noteSender = fnName;
						final boolean sender = id.equalsIgnoreCase(_bySender);
						// Only a recipient search in the drafts view uses the EnterSendTo field.
						final boolean draft = sender? false : SearchByCmds.testForDraft(viewer);

						// The name lookup and query posting run in this job, so execute returns
						// before the search is sent.
						Job job = new Job(SearchPlugin.getResourceString("SearchByCmds.SearchingJob")) //$NON-NLS-1$
						{
							protected IStatus run(IProgressMonitor monitor) 
							{
								String searchString = null;
								// An exact lookup is tried first. The wildcard lookup runs only
								// when the exact one yields no values.
								List list = checkNames(noteSender, false);
								if ( list == null || list.size() <= 0 )
								{
									list = checkNames(noteSender, true);
								}
								
								if ( sender )
								{
									searchString = SKEY_FROM;
								}
								else
								{
									if ( draft )
									{
										searchString = SKEY_ENTER_SEND_TO;
									}
									else
									{
										searchString = SKEY_SEND_TO;
									}
								}

								if ( list != null && list.size() > 0 )
								{
									// hasOne puts SKEY_OR only between terms, never before the
									// first.
									boolean hasOne = false;
									Iterator it = list.iterator();
									while ( it.hasNext() )
									{
										Object obj = it.next();
										// Values that are not Strings are skipped, so a list with
										// no Strings leaves an empty term.
										if ( obj instanceof String )
										{
											if ( !hasOne )
											{
												hasOne = true;
											}
											else
											{
												searchString += SKEY_OR;
											}
											searchString += obj;
										}
									}
								}

								else if ( noteSender != null )
								{
									// Split at quotes and the like, as the subject is.
									searchString += fixUpQueryInput(noteSender);
								}

								searchString += SKEY_END;

								SearchQuery query = new SearchQuery(searchString);
								SearchControlContrib.putMessage(part, query, false);

								return Status.OK_STATUS;
							}
						};

						job.schedule();
					}
		 		}
		 		else if ( id.equalsIgnoreCase(_bySubject) )
		 		{
		 			if ( summary != null )
		 			{
				 		int idx = provider.getColumnIndexWithAttribute(CustomAttributes.SUBJECT_COLUMN.getName());

						String fnSubject = null;
						if ( idx >= 0 )
						{
							fnSubject = provider.getColumnText(summary, idx);
						}
						
						if ( fnSubject != null )
						{
	 						// cut off the styled text appended to the subject column
	 						final String COLORED = "\002color:rgb(153,153,153);font-size:small;font-style:normal;font-weight:normal;"; //$NON-NLS-1$
	 						// The styled tail starts with the \002 control character.
	 						// Everything from it on is dropped, and the rest is trimmed.
	 						int index = fnSubject.indexOf(COLORED);
	 						if ( index >= 0 )
	 						{
	 							fnSubject = fnSubject.substring(0, index).trim();
	 						}
						}
						else
						{
							// A null subject ends the command without a search.
							return null;
						}

						// Sort prefixes are cached on the collection model. Null means they have
						// not been loaded yet, so they are read from the color profile in a Notes
						// job and stored with setSortPrefixes, and the next call takes the else
						// branch.
						Vector vSortPrefixes = vPart.getCSICollectionModel().getSortPrefixes();
						if ( vSortPrefixes == null )
						{
							//	we do not have the sort prefixes for removing prefix so we need to go Notes
							//	get them from the colorprofile doc
							final String subject = fnSubject;
							final CSIViewPart part = vPart;
							NotesSessionJob job = new NotesSessionJob(SearchPlugin.getResourceString("SearchByCmds.FetchingJob")) //$NON-NLS-1$
							{
								protected IStatus runInNotesThread(lotus.domino.Session ses, IProgressMonitor monitor) throws NotesException
								{
									String fnSubject = subject;
									// get the profile doc form the named local mail file
									Database database = getMailDatabase(ses);
									DocumentCollection collection = (database == null)? null : database.getProfileDocCollection(SearchByCmds.COLOR_PROFILE);
									//  get the first note from the profile doc collection 
									Document doc = (collection == null)? null : collection.getFirstDocument();
									// if doc is null no prefixes are removed
									// otherwise the get the prefixex from teh User Color Profile
									Vector prefixes = (doc == null)? null : doc.getItemValue(SearchByCmds.SORT_PREFIXES);
									// save them for next time

									if ( prefixes != null )
									{
										part.getCSICollectionModel().setSortPrefixes(prefixes);
										fnSubject = SearchByCmds.removePrefix(fnSubject, prefixes);
									}
									
									// Splits the subject at special characters and joins the parts
									// with AND. For the subject say "hi" now, the parts "say ",
									// "hi" and " now" are trimmed and give say" AND "hi" AND "now,
									// so the final query is ([Subject] CONTAINS ("say" AND "hi"
									// AND "now")).
									fnSubject = fixUpQueryInput(fnSubject);
									fnSubject = SearchByCmds.SKEY_SUBJECT + fnSubject + SearchByCmds.SKEY_END;
									SearchQuery query = new SearchQuery(fnSubject);
									SearchControlContrib.putMessage(part, query, false);
									return Status.OK_STATUS;
								}
								
								private Database getMailDatabase(Session ses)
								{
									Database db = null;
									try
									{
										// The empty name gives the local directory. If the mail
										// file cannot be opened, null is returned and the query is
										// still built without removing prefixes.
										db = ses.getDbDirectory(""/*name*/).openMailDatabase(); // open the mail file //$NON-NLS-1$
									}
									catch ( NotesException ne )
									{
									}

									return db;
								}
	 						};
	 						job.schedule();
						}
						else
						{
							fnSubject = SearchByCmds.removePrefix(fnSubject, vSortPrefixes);
							fnSubject = fixUpQueryInput(fnSubject);
							fnSubject = SearchByCmds.SKEY_SUBJECT + fnSubject + SearchByCmds.SKEY_END;
							SearchQuery query = new SearchQuery(fnSubject);
							SearchControlContrib.putMessage(vPart, query, false);
						}
		 			}
		 		}
	 		}
 		}
 		return null;
	}
	
	/**
	 * Returns whether this handler can execute.
	 * @return true if this handler can execute and should be enabled
	 */
	public boolean isEnabled() 
	{
		// The handler is always enabled. With no suitable view or selection, execute does nothing.
		return (true);
	}

	/**
	 * Returns whether this object is still handling the related command(s). Should return true whenever isEnabled() would.
	 * @return true if this handler is still handling the related command(s)
	 */
	public boolean isHandled() 
	{
		return (true);
	}	

    /**
     * Get names matching the specified search key.
     * @param	searchkey	The search key.
     * @param	wildcard	true if the search key applies using
     * 							wildcards (eg.: *name*)
     * @return The matching attributes.
     */
    private NameLookup getNameLookup(String searchKey, boolean wildcard)
    {
        INameLookupDelegate delegate = getNameLookupDelegate();
        List attributes = new ArrayList();
        List values = new ArrayList();
        values.add(searchKey);
        // Only the exact lookup also matches the email attributes. The wildcard lookup uses the
        // full name, internet address and short name.
        if ( !wildcard )
        {
        	attributes.add(SearchByCmds.PERSONAL_EMAIL);
        	attributes.add(SearchByCmds.PERSONAL_EMAIL1);
        	attributes.add(SearchByCmds.PERSONAL_EMAIL3);
        	attributes.add(SearchByCmds.WORK_EMAIL);
        }
        attributes.add(SearchByCmds.FULLNAME);
        attributes.add(SearchByCmds.INTERNETADDRESS);
        attributes.add(SearchByCmds.SHORTNAME);

        NameLookup lookup = null;
        try
        {
            // Without a delegate there is no lookup, as when it fails.
            if (delegate != null)
                lookup = delegate.NAMELookup("", wildcard, values, attributes, true); //$NON-NLS-1$
        }
        catch (ServiceException e)
        {
        	// A failed lookup is treated by checkNames as no match.
        	lookup = null;
        }
        return lookup;
    }

    /**
     * Get the name and attributes lookup service delegate.
     * 
     * @return An instance of the name lookup delegate.
     */
    private INameLookupDelegate getNameLookupDelegate()
    {
        // The delegate is created lazily and shared by all instances. If getService fails it stays
        // null, and the next call tries again with a new factory.
        if (_nameLookupDelegate == null)
        {
            _factory = new NotesDelegateFactory();
            try
            {
                _nameLookupDelegate = (INameLookupDelegate) _factory.getService(INameLookupDelegate.class);
            }
            catch (ServiceException se)
            {
            	// There is an issue getting the delegate
            }
        }
        return _nameLookupDelegate;
    }	


    /**
	 * returns true if the viewer is viewing the draft folder; else returns false
	 * @param viewer the AsyncStructuredViewer currently being viewed
	 * @return true if the viewer is viewing the draft folder; else returns false
	 */
	public static boolean testForDraft(AsyncStructuredViewer viewer)
	{
    	boolean result = false;
    	if ( viewer instanceof CSITableViewer )
    	{
    		String alias = PropertyTester.getAliasName((CSITableViewer)viewer);
    		// The folder alias is compared ignoring case.
    		if ( alias != null && alias.equalsIgnoreCase(PropertyTester.DRAFT) )
    		{
    			result = true;
    		}
    	}

    	return result;
    }

	
	/**
	 * removes the prefix from the column data that will be used to search. It compares the prefix (case insensitive)
	 * if in list; if so it removes the prefix.
	 * @param colData the column data
	 * @param prefixVector the list of prefixes
	 * @return the results of the search
	 */
	public static String removePrefix(String colData, Vector prefixVector)
	{
		// Null or empty data is returned unchanged.
		if (colData != null && colData.equals("")==false && prefixVector != null && prefixVector.size() >= 0) //$NON-NLS-1$
		{
			boolean foundOne = true;
			// Prefixes are removed in repeated passes until a full pass changes nothing, so
			// stacked prefixes all go. With prefixes ["Re: ", "Fw: "], "Fw: Re: Re: x" becomes
			// "Re: Re: x", then "Re: x", then "x", and a fourth pass changes nothing and ends the
			// loop. Each pass either shortens the text or stops, so the loop always ends.
			while (colData != null && colData.length()!=0 && foundOne)
			{
				String temp = colData;

				Enumeration vEnum = prefixVector.elements();
				while ( vEnum.hasMoreElements() )
				{
					Object ob = vEnum.nextElement();
					if ( ob instanceof String )
					{
						String tempPrefix = (String)ob;
						colData = replaceStartsWithIgnoreCase(colData, tempPrefix, null);
					}
				}    		

				if ( temp.equals(colData) )
				{
					foundOne = false;
				}
			}
			if (colData != null)
			{
				colData = colData.trim();
			}
		}
		return (colData);
	}

	/**
	 * Returns the attribute values of the names matching the search key
	 * @param strName search key
	 * @param wildcard true if the search key applies using wildcards
	 * @return a list of attribute values
	 */
	public List checkNames(String strName, boolean wildcard)
	{
		NameLookup lookup = getNameLookup(strName, wildcard);

		List result = null;
		if ( lookup != null )
		{
			List peopleList = lookup.getNames();
			Iterator peopleIt = peopleList.iterator();
			while (peopleIt.hasNext())
			{
				Name name = (Name) peopleIt.next();

				List matchList = name.getMatches();
				Iterator matchIt = matchList.iterator();
				while (matchIt.hasNext())
				{
					NameMatch match = (NameMatch) matchIt.next();

					List matchAtt = match.getAttributes();
					Iterator itaa = matchAtt.iterator();
					while (itaa.hasNext())
					{
						NameAttribute attmatch = (NameAttribute) itaa.next();

						List vals = attmatch.getValues();
						// Values from all matching attributes are merged, and duplicates are kept
						// once.
						if ( result == null )
						{
							result = vals;
						}
						else
						{
							Iterator vit = vals.iterator();
							while(vit.hasNext())
							{
								Object attVal = vit.next();
								boolean alreadyInList = result.contains(attVal);
								if (!alreadyInList )
								{
									result.add(attVal);
								}
							}
						}
					}
				}
			}
		}
		
		return result;
	}

	
	/**
	 * replaces prefix in column data with replace value.  Takes column data and compares the prefix to the prefix value
	 * (Note: compare is case insensitive). If found we replace the prefix with the giving replace value
	 * @param columnData the column data 
	 * @param prefix the prefix to be replaced
	 * @param replacement value to replace the prefix
	 * @return the updated value of the column (replaced prefix)
	 */
    public static String replaceStartsWithIgnoreCase(
            String columnData,
            String prefix,
            String replacement)
        {
            if (   columnData != null && columnData.length() != 0
                && prefix     != null && prefix.length()     != 0  )
            {
                int replaceLen = prefix.length();
                // The prefix must be strictly shorter than the data, so a subject that is exactly
                // a prefix is kept as it is rather than emptied.
                if ( replaceLen < columnData.length() 
                		&& prefix.compareToIgnoreCase(columnData.substring(0, replaceLen))==0)
                {
                    // A null or empty replacement simply strips the prefix.
                    if ( replacement != null && replacement.length() != 0 )
                    {                	
                        columnData = replacement + columnData.substring(replaceLen);
                    }
                    else
                    {
                        columnData = columnData.substring(replaceLen);
                    }
                }
            }
            return (columnData);
        }

    /**
     * This method tests for modifiers in the query input that may cause problems and 
     * if istests true it builds a query string to be used in the SearchQuery message
     * @param queryInput the source string
     * @return the query string using AND operators
     */
	public static String fixUpQueryInput(String queryInput)
    {
		String[] splitInput = diviUpQuery(queryInput);
		if ( splitInput != null )
		{
			String retVal = null;
    		for ( int i=0; i<splitInput.length; i++ )
    		{
    			String itemStr = splitInput[i];
    			if ( itemStr != null )
    			{
    				itemStr = itemStr.trim();
    				if ( itemStr.length() > 0 )
    				{
    					if ( retVal == null )
    					{
    						retVal = itemStr;
    					}
    					else
    					{
    						retVal += SearchByCmds.SKEY_AND + itemStr;
    					}
    				}
    			}
    		}
    		// If every part is blank, retVal is still null here, and the empty string is returned.
    		queryInput = (retVal == null) ? "" : retVal; //$NON-NLS-1$
		}
		
		return queryInput;
    }
	
	/**
	 * Devides the query into an array of strings 
	 * @param queryInput the source string
	 * @return the parts of the query, or null if it needs no dividing
	 */
	public static String[] diviUpQuery(String queryInput)
    {
		String[] retVal = null;
		ArrayList alSplitStrings = null;
		String[] arSpliceSpecialChars = SearchByCmds.speacialCharDiviString(queryInput);
		
		// With no special characters, an over-long input is still treated as a single part so that
		// the length split applies.
		if ( arSpliceSpecialChars == null && queryInput.length() > SearchByCmds.FIELD_QUERY_LENGTH )
		{
			arSpliceSpecialChars = new String[1];
			arSpliceSpecialChars[0] = queryInput;
		}

		if ( arSpliceSpecialChars!= null )
		{
			alSplitStrings = SearchByCmds.splitStringsByLength(SearchByCmds.FIELD_QUERY_LENGTH, arSpliceSpecialChars);
			if ( alSplitStrings != null )
			{
				retVal = (String[])alSplitStrings.toArray(new String[alSplitStrings.size()]);
			}
			else if ( arSpliceSpecialChars.length > 1 )
			{
				retVal = arSpliceSpecialChars;
			}
		}
		
		return retVal;
    }
	
	/**
	 * splits the string array into divided String based on string length
	 * @param maxLength max length allowed in string
	 * @param splitStrings array string to be modified
	 * @return ArrayList the array list of the splited strings, or null if no string was split
	 */
	public static ArrayList splitStringsByLength(int maxLength,String[] splitStrings)
	{
		boolean changedArray = false;
		ArrayList alNewStringArray = new ArrayList();

		for ( int i=0; i<splitStrings.length; i++ )
		{
			String oneString = splitStrings[i];
			if ( oneString.length() > maxLength )
			{
				changedArray = true;
				String temp = oneString;
				while ( temp.length() > maxLength )
				{
					alNewStringArray.add(temp.substring(0, maxLength));
					temp = temp.substring(maxLength);
				}
				alNewStringArray.add(temp);
			}
			else
			{
				alNewStringArray.add(oneString);
			}
		}

		// Returns null when no string exceeded maxLength.
		return (changedArray ? alNewStringArray : null);
	}	
	
	/**
	 * split string into array at speciel characters
	 * @param queryInput the source string
	 * @return string array, or null if there are no special characters
	 */
	public static String[] speacialCharDiviString(String queryInput)
    {
 		boolean hasQuotes = false;
 		boolean hasCarriage = false;
 		boolean hasEnter = false;
 		boolean hasTab = false;
 		boolean hasDoubleSpace = false;

 		if ( queryInput.indexOf(DOUBLE_QUOTE) != -1 )
 		{
 			hasQuotes = true;
 		}
 		if ( queryInput.indexOf(CARRIAGE_RETURN) != -1 )
 		{
 			hasCarriage = true;
 		}
 		if ( queryInput.indexOf(ENTER) != -1 )
 		{
 			hasEnter = true;
 		}
 		if ( queryInput.indexOf(TAB) != -1 )
 		{
 			hasTab = true;
 		}
 		if ( queryInput.indexOf(DOUBLE_SPACE) != -1 )
 		{
 			hasDoubleSpace = true;
 		}

 		String[] retVal = null;

 		if ( hasQuotes || hasCarriage || hasEnter || hasTab || hasDoubleSpace )
 		{
 			// A single kind of special character uses String.split. Trailing empty strings are
 			// dropped, and leading empty ones are skipped by the caller. Two or more kinds go to
 			// combinedSplit.
 			if ( hasQuotes && !hasCarriage && !hasEnter && !hasTab && !hasDoubleSpace )
 			{
				retVal = queryInput.split(DOUBLE_QUOTE);
 			}
 			else if ( !hasQuotes && hasCarriage && !hasEnter && !hasTab && !hasDoubleSpace )
 			{
				retVal = queryInput.split(CARRIAGE_RETURN);
 			}
 			else if ( !hasQuotes && !hasCarriage && hasEnter && !hasTab && !hasDoubleSpace )
 			{
				retVal = queryInput.split(ENTER);
 			}
 			else if ( !hasQuotes && !hasCarriage && !hasEnter && hasTab  && !hasDoubleSpace )
 			{
				retVal = queryInput.split(TAB);
 			}
 			else if ( !hasQuotes && !hasCarriage && !hasEnter && hasTab  && !hasDoubleSpace )
 			{
				retVal = queryInput.split(DOUBLE_SPACE);
 			}
 			else	// we have two ore more to deal with
 			{
 				ArrayList arrDelimiters = new ArrayList();
 				if ( hasQuotes )
 				{
 					arrDelimiters.add(DOUBLE_QUOTE);
 				}
 				if ( hasCarriage )
 				{
 					arrDelimiters.add(CARRIAGE_RETURN);
 				}
 				if ( hasEnter )
 				{
 					arrDelimiters.add(ENTER);
 				}
 				if ( hasTab )
 				{
 					arrDelimiters.add(TAB);
 				}
 				if ( hasDoubleSpace )
 				{
 					arrDelimiters.add(DOUBLE_SPACE);
 				}
 				if ( arrDelimiters != null && arrDelimiters.size() > 0 )
 				{
 					retVal = combinedSplit(arrDelimiters, queryInput);
 				}
 			}
 		}
 		
		return retVal;
    }	
	
	/**
	 * splits the string at each occurrence of any of the delimiters, trimming the parts
	 * @param delimiters the delimiters to split at
	 * @param splitMe the string to split
	 * @return the non-leading parts, or null if there are none
	 */
	public static String[] combinedSplit(ArrayList delimiters, String splitMe)
	{
		String[] retVal = null;
		ArrayList temp = new ArrayList();
		
		while ( delimiters != null && splitMe != null && splitMe.length() > 0 )
		{
			int index = -1;
			String delimiter = null;
			for ( int i=0; i<delimiters.size(); i++ )
			{
				Object ob = delimiters.get(i);
				
				if ( ob instanceof String )
				{
					String tempDel = (String)ob;
					int tempIndex = splitMe.indexOf(tempDel);
					// The delimiter that occurs earliest in the remaining text wins.
					if ( tempIndex != -1 && ( tempIndex < index || index == -1 ))
					{
						index = tempIndex;
						delimiter = tempDel;
					}
				}
			}
			
			if ( delimiter == null )
			{
				temp.add(splitMe.trim());
				break;
			}
			else if ( index > 0 )
			{
				temp.add(splitMe.substring(0, index).trim());
			}
				
			// Skips one character past the delimiter. For a double space, the second space is then
			// removed by the trim.
			splitMe = splitMe.substring(index + 1).trim();
		}
		
		// Returns null when the input was empty or held only delimiters.
		if ( temp.size() > 0 )
		{
			retVal = (String[]) temp.toArray(new String[temp.size()]);
		}
		
		return retVal;
	}

	
	/**
	 * Builds the subject query for the advanced search, removing the sort prefixes
	 * of the current view from the subject
	 * @param fnSubject the subject to search for
	 * @return the subject query string
	 */
	public static String getSubjectQueryForAdvanceSearch(String fnSubject)
    {
		// The shared result is reset before each build, so a failure below returns an empty
		// string.
		advanceSearchQuery="";
		try
		{
			IViewReference references[] = null;
			 // Without an active window, references stay null and the subject is used without
			 // removing prefixes.
			 if( PlatformUI.getWorkbench().getActiveWorkbenchWindow()!=null){
				 references = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getViewReferences();
			 }
			 CSIViewPart vPart = null;
			 String fnSubjectCopy = null;
		
			 if(references!=null){
				 // There is no break, so the last CSIViewPart found is used.
				 for ( int i=0; i<references.length; i++ )
				 {
					 if ( references[i].getPart(false) instanceof CSIViewPart )
					 {
						 vPart = (CSIViewPart) references[i].getPart(false);
				       
				    }
				 }
			 }
			 if ( vPart != null)
			 {
					Vector vSortPrefixes = vPart.getCSICollectionModel().getSortPrefixes();
					if ( vSortPrefixes == null )
					{
						//	we do not have the sort prefixes for removing prefix so we need to go Notes
						//	get them from the colorprofile doc
						final String subject = fnSubject;
						final CSIViewPart part = vPart;
						NotesSessionJob job = new NotesSessionJob(SearchPlugin.getResourceString("SearchByCmds.FetchingJob")) //$NON-NLS-1$
						{
							protected IStatus runInNotesThread(lotus.domino.Session ses, IProgressMonitor monitor) throws NotesException
							{
								String fnSubject = subject;
								// get the profile doc form the named local mail file
								Database database = getMailDatabase(ses);
								DocumentCollection collection = (database == null)? null : database.getProfileDocCollection(SearchByCmds.COLOR_PROFILE);
								//  get the first note from the profile doc collection 
								Document doc = (collection == null)? null : collection.getFirstDocument();
								// if doc is null no prefixes are removed
								// otherwise the get the prefixex from teh User Color Profile
								Vector prefixes = (doc == null)? null : doc.getItemValue(SearchByCmds.SORT_PREFIXES);
								// save them for next time

								if ( prefixes != null )
								{
									part.getCSICollectionModel().setSortPrefixes(prefixes);
									fnSubject = SearchByCmds.removePrefix(fnSubject, prefixes);
								}
								
								fnSubject = fixUpQueryInput(fnSubject);
								advanceSearchQuery = SearchByCmds.SKEY_SUBJECT + fnSubject + SearchByCmds.SKEY_END;
									
								return Status.OK_STATUS;
							}
							
							private Database getMailDatabase(Session ses)
							{
								Database db = null;
								try
								{
									db = ses.getDbDirectory(""/*name*/).openMailDatabase(); // open the mail file //$NON-NLS-1$
								}
								catch ( NotesException ne )
								{
								}

								return db;
							}
						};
						job.schedule();
						// Waits for the Notes job so the shared result is set before it is
						// returned. An interruption is caught below.
						job.join();
					}
					else
					{
						fnSubjectCopy = SearchByCmds.removePrefix(fnSubject, vSortPrefixes);
						fnSubjectCopy = fixUpQueryInput(fnSubjectCopy);
						advanceSearchQuery = SearchByCmds.SKEY_SUBJECT + fnSubjectCopy + SearchByCmds.SKEY_END;
					}
			 }
			 else
			 {
					fnSubjectCopy = fixUpQueryInput(fnSubject);
					advanceSearchQuery = SearchByCmds.SKEY_SUBJECT + fnSubjectCopy + SearchByCmds.SKEY_END;
			 }
			 		
		}
		catch(Exception e){
			// Any exception is only printed, and whatever query was built so far is returned.
			e.printStackTrace();
		}
		 
		return advanceSearchQuery;
		
    }


}

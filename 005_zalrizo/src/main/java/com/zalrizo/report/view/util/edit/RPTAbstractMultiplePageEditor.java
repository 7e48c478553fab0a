/*
 * Keeps two ordered lists of editor pages: every registered page, and the active subset that the
 * page count and index accessors expose. Callers register pages with a component, a short id, a
 * path of parent names and a full id; disablePage removes pages from the active list only, and
 * refreshPages rebuilds the active list from the registered one before disabling the given full
 * ids. Because accessors index the active list, a page's index can shift whenever pages are
 * disabled or refreshed. The root page defaults to null and the activation path to an empty array.
 */
package com.zalrizo.report.view.util.edit;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class RPTAbstractMultiplePageEditor implements IRPTMultiplePageEditor
{
	/**
	 * Pages currently shown; a subset of registeredPages in the same order.
	 */
	private ArrayList<Page> activePages = new ArrayList<Page>();
	/**
	 * All registered pages; nothing here removes from it, so refreshPages can restore pages
	 * disabled earlier.
	 */
	private ArrayList<Page> registeredPages = new ArrayList<Page>();


	/**
	 * Creates an instance.
	 */
	protected RPTAbstractMultiplePageEditor()
	{
		// NOOP.
	}


	/* ###################################################################### */
	/* # multiple page editor Implemenation ###################################### */
    public int getEditorPageCount()
    {
    	return activePages.size();
    }
    
    public Component getRootPage()
    {
    	return null;
    }
    
    public Component getEditorPageAt(final int index)
    {
    	// Indexes into the active list; an index outside it throws IndexOutOfBoundsException from
    	// ArrayList.
    	return activePages.get(index).component_;
    }
    
    public Object getEditorPageIdentifierAt(final int index)
    {
    	return activePages.get(index).id_;
    }
    
    public Object[] getPathToPageAt(final int index)
    {
    	return activePages.get(index).path_;
    }
    
    public Object[] getActivationPath(
    		final IRPTEditorActivationParameters parameters)
    {
    	return EmptyArrays.OBJECT_ARRAY;
    }



    /**
     * Retrieves a particular page in the editor.
     * 
     * @param fullIdentifier
     *        The full identifier of the page to retrieve.
     */
    public Component getPageComponent(
    		final Object fullIdentifier)
    {
    	Component result = null;
    	Page page;
    	final Iterator<Page> iterator = activePages.iterator();
    	// Scans every page without breaking, so if several active pages match, the last one wins;
    	// disabled pages are never found.
    	while(iterator.hasNext())
    	{
       		page = iterator.next();
       		if(page.fullId_.toString().equals(fullIdentifier))
    		{
    			result = page.component_;
    		}
    	}
    	return result;
    }
    

    
	/**
	 * {@inheritDoc}
	 */
	public void activatePageComponents(
			final Component origin, 
			final IRPTEditorActivationParameters parameters)
	{
	    // NOOP
	}

    

    //----------------------------------------------------------------
    // Utility methods
    
    public void registerPage(
    		final Component component, 
    		final Object id)
    {
    	// Uses the short id as the full id too, with an empty path.
    	registerPage(component, id, id);
    }
    
    public void registerPage(
    		final Component component, 
    		final Object id, 
    		final Object fullId)
    {
    	registerPage(component, id, EmptyArrays.OBJECT_ARRAY, fullId);
    }
    
       
    public void registerPage(
    		final Component component, 
    		final Object id, 
    		final Object[] path,
    		final Object fullId)
    {
    	final Page page = new Page(component, id, path, fullId);
    	activePages.add(page);
    	registeredPages.add(page);
    }
    
    public void registerPageAt(
    		final int index,
    		final Component component, 
    		final Object id, 
    		final Object[] path,
    		final Object fullId)
    {
    	final Page page = new Page(component, id, path, fullId);
    	// Inserts at the same index in both lists; the index must be valid for each list, or
    	// ArrayList throws IndexOutOfBoundsException.
    	activePages.add(index, page);
    	registeredPages.add(index, page);
    }
    
    
    public void disablePage(
    		final Object fullId)
    {
    	Page page;
    	final Iterator<Page> iterator = activePages.iterator();
    	while(iterator.hasNext())
    	{
    		page = iterator.next();
    		// Compares string forms with UtilityFunctions.isStringLike, so one call may remove
    		// several pages; removing through the iterator avoids ConcurrentModificationException.
    		if(UtilityFunctions.isStringLike(page.fullId_.toString(), fullId.toString()))
    		{
    			iterator.remove();
    		}
    	}
    }
    
    
    protected void disablePages(
    		final Object[] fullIds)
    {
    	// A null array disables nothing.
    	if(fullIds != null)
    	{
    		for(int i = 0; i < fullIds.length; i++)
    		{
    			disablePage(fullIds[i]);
    		}
    	}
    }
    
    protected void refreshPages(
    		final Object[] disabledPageIds)
    {
    	// Clearing and copying first restores pages disabled earlier, so only the ids passed in
    	// this call end up disabled.
    	activePages.clear();
    	for(int i = 0; i < registeredPages.size(); i++)
    	{
    		activePages.add(registeredPages.get(i));
    	}
		disablePages(disabledPageIds);
    }
    
    
	/* ###################################################################### */
	/* # Inner classes ###################################################### */
    private static class Page
    {
    	Component component_;
    	Object id_;
    	Object[] path_;
    	Object fullId_;
    	
    	Page(final Component component, 
    			final Object id,
    			final Object[] path,
    			final Object fullId)
    	{
    		id_ = id;
    		component_ = component;
			path_ = path;
			fullId_ = fullId;
    	}
    	
    	public String toString()
    	{
    		return fullId_.toString();
    	}
    }
}

package com.zalrizo.view;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** Default implementation of the wizard dialog, this dialog
* allows a user to define an arbitrary set of pages for a wizard
* and display them in a dialog with basic navigation capabilities.
* <br>Default navigation available allows a user to move between
* pages of a wizard and perform actions on those pages until the
* wizard finishes or is cancelled. <br>Swing actions make it easy
* to add task specific actions to a wizard if needed. If if further
* customization is needed, it is recommended that
* VAbstractWizardDialog be extended instead. */

public class VWizardDialog
	extends VAbstractWizardDialog
	{
	
	private static final long serialVersionUID = 1L;
	/**
	 * Each value is either a page Class not yet created or a created IVPropertyPage. Names are the
	 * keys, and the same names serve as card names.
	 */
	private Map<String, Object> pages = new HashMap<String, Object>(5);

	/** Passes the parameters up to the super class.
    * @param owner JFrame to use as parent window to this dialog
    * @param title to display in dialog window title bar
    * @param modal true if the dialog should be modal */
	public VWizardDialog(Frame owner, String title, boolean modal)
		{
		super(owner, title, modal);
		} // constructor

    /** Passes the parameters up to the super class.
    * @param owner JFrame to use as parent window to this dialog
    * @param title to display in dialog window title bar
    * @param modal true if the dialog should be modal
    * @param constrainedNavigationMode passed to the super class */
	public VWizardDialog(Frame owner, String title, boolean modal,
								boolean constrainedNavigationMode)
		{
		super(owner, title, modal, constrainedNavigationMode);
		} // constructor

	/** No argument constructor, added to allow construction of the Dialog as a bean. */
	public VWizardDialog() { super(); }
	
	/** Calls addPage(pageName,page) using the page's class name as the pageName. */
	public void addPage(IVPropertyPage page)
		{
		// Two pages of the same class get the same name, so the second replaces the first in the
		// map.
		addPage(page.getClass().getName(), page);
		} // addPage
		
	/** Adds a visual page instance to the wizard. The page must be a Component.
	* The <code>pageName</code> passed will be returned by the page itself to indicate
	* the next page to be displayed when the page is selected in the navigation dialog. 
	* <code>onAdd(this)</code> will be called for the page when it's added.
	* @throws IllegalArgumentException If the given page isn't a Component. */
	public void addPage(String pageName, IVPropertyPage page)
		{
		if (!(page instanceof Component)) {
			throw new IllegalArgumentException(page.getClass().getName()+" is not an instance of "+Component.class.getName());
		}
		// A duplicate name replaces the earlier entry.
		pages.put(pageName,page); // add the page to the maps store it's instance
		pagesPanel.add((Component)page, pageName); // add the card to the main display panel for the cardlayout
		page.onAdd(this);
		// The first page added under any addPage variant becomes the first page.
		if (getFirstPageName()==null) setFirstPage(pageName);
		} // addPage
	
	/** Calls addPage(pageName, className), where <code>pageName</code> and <code>className</code> 
	* are the same and are equal to the passed parameter.
	* @throws IllegalArgumentException == class name passed is not found. */
	public void addPage(String pageName) {
		addPage(pageName, pageName);
	}

	/** Calls addPage(pageName, Class), where Class is constructed using the specified class name.
	* @throws IllegalArgumentException == class name passed is not found. */
	public void addPage(String pageName, String className) {
		try {
			// The class is loaded and initialised here, but an instance is made only on first
			// getPage.
			addPage(pageName, Class.forName(className));
		} catch (ClassNotFoundException e1) {
			throw new IllegalArgumentException(className+" is not found");
		}
	}

	/** Adds a visual page loaded from a class. The system will construct the page dynamically.
	* @param pageClass Class that should implement IVPropertyPage interface. A new instance of the class
	* will be dynamically constructed and used as the page model. <code>onAdd(this)</code> will be called 
	* for the page when it's added.
	* @throws IllegalArgumentException If the given class doesn't implement IVPropertyPage interface.*/
	public void addPage(Class pageClass) {
		addPage(pageClass.getName(), pageClass);
	}
	
	/** Adds a visual page loaded from a class. The system will construct the page dynamically.
	* @param pageName Name for the page to add.
	* @param pageClass Class that should implement IVPropertyPage interface. A new instance of the class
	* will be dynamically constructed and used as the page model. <code>onAdd(this)</code> will be called 
	* for the page when it's added.
	* @throws IllegalArgumentException If the given class doesn't implement IVPropertyPage interface.*/
	public void addPage(String pageName, Class pageClass)
		{
		// Both checks run before storing, so getPage can later cast the new instance to Component
		// and IVPropertyPage.
		if (!Component.class.isAssignableFrom(pageClass)) {
			throw new IllegalArgumentException(pageClass.getName()+" is not an instance of "+Component.class.getName());
		}
		if (!IVPropertyPage.class.isAssignableFrom(pageClass)) {
			throw new IllegalArgumentException(pageClass.getName()+" is not an instance of "+IVPropertyPage.class.getName());
		} 
		// Only the Class is stored. No card is added and onAdd is not called until getPage creates
		// the page.
		pages.put(pageName,pageClass); // add the page to the maps
		if (getFirstPageName()==null) setFirstPage(pageName);
		} // addPage

	/** Returns an instance IVPropertyPage object corresponding to the passed
	 * page on the wizard. Pages added as classes are created on first request.
	*/
	@Override
	public IVPropertyPage getPage(String pageName) {
		Object value = pages.get(pageName);
		// On first request the Class entry is replaced by the instance, its card is added and
		// onAdd is called. If creation fails, null is returned and the Class stays, so the next
		// request tries again.
		if (value instanceof Class) {
			IVPropertyPage result = createPage((Class)value);
			if (result != null) {
				pages.put(pageName, result);
				pagesPanel.add((Component)result, pageName); // add the card to the main display panel for the cardlayout
				result.onAdd(this);
			}
			return result;
		} else if (value instanceof IVPropertyPage) {
			return (IVPropertyPage)value;
		}
        return null;
	}
	
	/** Protected method to make this class customizable. You can override this method to perform some custom 
	* set up for the class generated for the newly created page. This implementation does nothing special.
	* @param pageClass a Class object used to generate an instance of the page.
	* @return the created page, or null, if the page can't be created.*/
	protected IVPropertyPage createPage(Class pageClass) {
		try {
			// Needs an accessible no-argument constructor. Instantiation and access failures are
			// printed and give null.
			return (IVPropertyPage)pageClass.newInstance();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return null;
	}

	/** Return an full array (with no null elements) array of page ids,
	 * following the next page names of already created pages.
	 * @return array of strings - names of pages. */
	@Override
	public String[] getPagePath(String firstPageId) {
		List<String> result = new ArrayList<String>();
		String pageID = firstPageId;
		// Stops at a null next name, or at a name that is unknown or not yet created. For example,
		// if A names B and B is still a Class, the path is just A.
		for (;pageID != null;) {
			Object page = pages.get(pageID);
			if (page instanceof IVPropertyPage) {
				result.add(pageID);
				pageID = ((IVPropertyPage)page).getNextPageName();
			} else {
				break;
			}
		}
		String[] resultArray = new String[result.size()];
		for (int i = 0; i < resultArray.length; i++) {
			resultArray[i] = result.get(i);
		}
		return resultArray;
	}

    
	/**
     * @return true if the page specified has already been created.
     */
    public boolean wasPageActive(String pageName) {
    	// False both for unknown names and for pages registered as classes but not yet created.
    	return pages.get(pageName) instanceof IVPropertyPage;
    }
    
	/* (non-Javadoc)
     * @see com.zalrizo.view.VAbstractWizardDialog#saveSettings()
     */
    @Override
    protected void saveSettings() {
    	super.saveSettings();
    	Set<String> pageNames = pages.keySet();
    	for (Iterator<String> iter = pageNames.iterator(); iter.hasNext();) {
			String pageName = iter.next();
			// getPage creates every page not yet created, so saving builds all pages. Replacing
			// the value of an existing key does not disturb the key set iteration.
			IVPropertyPage page = getPage(pageName);
			if (page instanceof IStorableComponent) {
				((IStorableComponent)page).saveSettings(getStorableKey());
			}
		}
    }
    
	/* (non-Javadoc)
     * @see com.zalrizo.view.VAbstractWizardDialog#restoreSettings()
     */
    @Override
    protected void restoreSettings() {
        super.restoreSettings();
    	Set<String> pageNames = pages.keySet();
    	for (Iterator<String> iter = pageNames.iterator(); iter.hasNext();) {
			String pageName = iter.next();
			// As when saving, restoring creates every page still held as a Class.
			IVPropertyPage page = getPage(pageName);
			if (page instanceof IStorableComponent) {
				((IStorableComponent)page).restoreSettings(getStorableKey());
			}
		}
    }

	}// end VWizardDialog

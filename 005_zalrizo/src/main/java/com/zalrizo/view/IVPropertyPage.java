package com.zalrizo.view;

/**
 * Interface with methods used for VAbstractWizardDialog.
 * 
 *
 */
public interface IVPropertyPage {
	
	/**
	 * @return whether this wizard page can be the last one.
	 */
	public boolean canBeLast();
	
	/**
	 * Gets page title of this wizard page.
	 * 
	 * @return page title of this wizard page.
	 */
	public String getPageTitle();
	
	/**
	 * Gets title of next wizard page, if it have any.
	 */
	public String getNextPageName();
	
	/**
	 * Called from wizard after add.
	 */
	public void onAdd(VAbstractWizardDialog wizardOwner);
	
	/**
	 * Called from wizard after showing.
	 */
	public void onActivate(VAbstractWizardDialog wizardOwner);
	
	/**
	 * Called before showing from next page.
	 */
	public void onDeactivate(VAbstractWizardDialog wizardOwner);
	
	/**
	 * Called from wizard after disposing.
	 */
	public void onDispose(VAbstractWizardDialog wizardOwner);
}

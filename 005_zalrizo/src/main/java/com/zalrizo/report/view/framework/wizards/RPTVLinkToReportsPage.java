/*
 * Provides the wizard page where the user checks the source reports to link, built on the
 * tree-style references panel over the manager registry. Its tree expansion and history are saved
 * and restored under a key made from the wizard name and the page name. This page is never last
 * and always leads to the structure page.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.view.framework.RPTVTreeStyleReferencesPanel;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.VAbstractWizardDialog;

public class RPTVLinkToReportsPage extends RPTVTreeStyleReferencesPanel implements IVPropertyPage
{
    private static final long serialVersionUID = 1L;

	public static final String PAGE_NAME = "LinkToReportsPage"; 
    protected static final String PAGE_TITLE = "Link To Reports"; 
        
    protected String key_;
    
    /**
     * Constructor for RPTVLinkToReportsPage.
     */
    public RPTVLinkToReportsPage()
    {
    	this(RPTReportManagerRegistry.getInstance(), null);
    }
    
    /**
     * Constructor for RPTVLinkToReportsPage.
     */
    public RPTVLinkToReportsPage(IRPTReport[] initiallyCheckedReports)
    {
    	this(RPTReportManagerRegistry.getInstance(), initiallyCheckedReports);
    }
    
    /**
     * Constructor for RPTVLinkToReportsPage.
     */
    public RPTVLinkToReportsPage(RPTReportManagerRegistry managerRegistry, IRPTReport[] initiallyCheckedReports)
    {
        super(managerRegistry, initiallyCheckedReports);
    }
    
    public String getPageTitle()
    {
        return PAGE_TITLE;
    }

    public boolean canBeLast()
    {
		return false;
    }
    
    public String getNextPageName()
    {
        return RPTVReportStructurePage.PAGE_NAME;
    }
    
    public void onAdd(VAbstractWizardDialog wizard)
    {
    	// For a wizard named "NewReport" the key is "NewReport_LinkToReportsPage"; onAdd must run
    	// before the other callbacks, because they all use key_.
    	key_ = wizard.getWizardName()+"_"+PAGE_NAME;
    	restoreFromHistory(key_);
    }
	
	public void onActivate(VAbstractWizardDialog wizard)
    {
		// Restores the expansion saved on the last deactivation and scrolls to the selected row.
		getRegistryTree().restoreExpanding(key_, true);
		treeTable_.scrollRowToVisible(treeTable_.getSelectedRow());
     }
    
    public void onDeactivate(VAbstractWizardDialog wizard)
    {
    	getRegistryTree().storeExpanding(key_);
    	// drop any cell edit still in progress
    	treeTable_.editingCanceled(null);
    }

	public void onDispose(VAbstractWizardDialog wizard)
	{
		getRegistryTree().storeExpanding(key_);
		// Saves expansion and history under the same key that onAdd restored from.
		storeToHistory(key_);
	}

    public void refreshRegisteredReportsInformation()
    {
        // Expansion is saved before the refresh and restored after it, so the rebuilt tree keeps
        // its open nodes.
        getRegistryTree().storeExpanding(key_);
        super.refreshRegisteredReportsInformation();
        getRegistryTree().restoreExpanding(key_, true);
    }
}

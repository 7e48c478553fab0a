/*
 * Provides the report wizard's first page, where the user picks the report manager that will hold
 * the new report. It is never last, always leads to "ReportTypePage", and its lifecycle callbacks
 * do nothing. Validation blocks moving on until a manager is selected.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.framework.RPTVManagerListPanel;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractWizardDialog;

import javax.swing.JOptionPane;

public class RPTVManagerListPage extends RPTVManagerListPanel implements IVPropertyPage, IVValidateable
{
    private static final long serialVersionUID = 1L;

	/** Report location page ID */
    static final String PAGE_NAME = "ReportLocationPage"; 
    
    /** Report location page title */
    private static final String LOCATION_PAGE_TITLE = "Select Report Location";

    public RPTVManagerListPage()
    {
    }
    
    public String getPageTitle()
    {
        return LOCATION_PAGE_TITLE;
    }

    public boolean canBeLast()
    {
		return false;
    }
    
    public String getNextPageName()
    {
        return "ReportTypePage";
    }
    
    public void onAdd(VAbstractWizardDialog wizard)
    {
    
    }
	
	public void onActivate(VAbstractWizardDialog wizard)
    {
    
     }
    
    public void onDeactivate(VAbstractWizardDialog wizard)
    {
    
    }

	public void onDispose(VAbstractWizardDialog wizard)
	{
	
	}
	
    public boolean isValidData() 
    {
      // A null manager name counts as no selection; an error dialog is shown and false is
      // returned.
      boolean rc = getManagerName() != null;
      if(!rc)
      	JOptionPane.showMessageDialog(this, "Manager for report location should be selected",
      		"Error", JOptionPane.ERROR_MESSAGE);
      return rc;	
    }
    
    public void updateForReport(IRPTReportReference report)
    {
        // Selects the first manager the report is registered with; a null or empty list leaves the
        // current selection unchanged.
        String[] managerNames = report.getManagersReportIsRegisteredWith();
        if(managerNames != null && managerNames.length > 0)
        {
            setManagerName(managerNames[0]);
        }
    }
}

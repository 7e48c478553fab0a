/*
 * A wizard page built on the report type list panel: it gives its title, names a fixed next page,
 * and blocks moving on until a report type is chosen. Its lifecycle hooks do nothing.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.view.framework.RPTVReportTypeListPanel;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractWizardDialog;

import javax.swing.JOptionPane;

/**
 * Page which can be used in wizards to interactively select a report type.
 */
public class RPTVReportTypeListPage extends RPTVReportTypeListPanel implements IVPropertyPage, IVValidateable {
    private static final long serialVersionUID = 1L;
    protected static final String PAGE_NAME = "ReportTypePage";

    protected static final String PAGE_TITLE = "Select Report Type";


    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }


    @Override
	public boolean canBeLast() {
        // Returning false keeps this page from being offered as a final page, so another page must
        // follow it.
        return false;
    }


    @Override
	public String getNextPageName() {
        return "LinkToReportsPage";
    }


    @Override
	public void onAdd(VAbstractWizardDialog wizard) {
        // n/a
    }


    @Override
	public void onActivate(VAbstractWizardDialog wizard) {
        // n/a
    }


    @Override
	public void onDeactivate(VAbstractWizardDialog wizard) {
        // n/a
    }


    @Override
	public void onDispose(VAbstractWizardDialog wizard) {
        // n/a
    }


    @Override
	public boolean isValidData() {
        // A null report type name means nothing is selected; the error dialog is shown before
        // false is returned.
        boolean result = (getReportTypeName() != null);
        if (!result) {
            JOptionPane.showMessageDialog(this,
                    "Report type should be selected",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }
}

/*
 * A final wizard page for editing a view specification for the wizard's report. On activation it
 * reads the view spec class, report spec, source report references and manager name from the
 * wizard and loads them into the panel. On deactivation it keeps the view spec's source report
 * references for getViewSpecReportReferences, and on disposal it removes the editor component.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.view.framework.RPTVViewSpecificationPanel;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractWizardDialog;

/**
 * Property page for specifying a view.
 */
public class RPTVViewSpecificationPage extends RPTVViewSpecificationPanel implements IVPropertyPage, IVValidateable {
    private static final long serialVersionUID = 1L;
    protected static final String PAGE_NAME = "ViewSpecificationPage";

    protected static final String PAGE_TITLE = "Specify View Settings";

    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }


    @Override
	public boolean canBeLast() {
        return true;
    }


    @Override
	public String getNextPageName() {
        // With no next page name and canBeLast returning true, this page ends the wizard path.
        return null;
    }


    @Override
	public void onAdd(VAbstractWizardDialog wizard) {
        // n/a
    }


    @Override
	public void onActivate(VAbstractWizardDialog wizard) {
        // The cast needs a wizard that implements IRPTViewStructureWizard; any other wizard throws
        // ClassCastException here.
        IRPTViewStructureWizard viewStructureWizard = (IRPTViewStructureWizard) wizard;
        setViewSpecClass(viewStructureWizard.getViewSpecClass());
        IRPTReportSpec reportSpec = viewStructureWizard.getReportSpec();
        // Without a report spec, only the view spec class is set and the panel is not updated for
        // a report.
        if (reportSpec != null) {
            RPTReportInfo reportDescriptor = new RPTReportInfo(reportSpec, viewStructureWizard
                    .getSourceReportReferences());
            RPTReportReference reportReference = new RPTReportReference(reportDescriptor,
                    new String[] { viewStructureWizard.getManagerName() });
            updateForReport(viewStructureWizard.getReportSpec(), new RPTReportReference[] { reportReference });
        }
        requestFocus();
    }


    @Override
	public void onDeactivate(VAbstractWizardDialog wizard) {
        // The references are captured when the page is left, so getViewSpecReportReferences
        // returns what was last set here.
        references_ = getViewSpec().getSourceReportReferences();
    }


    @Override
	public void onDispose(VAbstractWizardDialog wizard) {
        if (editorComponent_ != null) {
            remove(editorComponent_);
        }
    }

    protected IRPTReportReference[] getViewSpecReportReferences() {
        return references_;
    }
}

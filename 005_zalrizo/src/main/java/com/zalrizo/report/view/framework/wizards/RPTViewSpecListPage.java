/*
 * A wizard page for choosing a view type for one or more report specs. On activation it checks
 * which of three wizard classes it is in and fills the panel from that wizard's report spec, its
 * source report spec, or its list of reports and references; any other wizard gets a null source.
 * Validation requires a chosen view spec class, and the next page is always the view specification
 * page.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.view.framework.RPTVViewSpecListPanel;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IVPropertyPage;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VAbstractWizardDialog;

import javax.swing.JOptionPane;

/**
 * Page which can be used in wizards to interactively select a view to attach to
 * a report specification.
 */
public class RPTViewSpecListPage extends RPTVViewSpecListPanel implements IVPropertyPage, IVValidateable {
    private static final long serialVersionUID = 1L;
    protected static final String PAGE_NAME = "ViewListPage";

    protected static final String PAGE_TITLE = "Select Report Presentation";


    @Override
    public String getPageTitle() {
        return PAGE_TITLE;
    }


    @Override
	public boolean canBeLast() {
        return false;
    }


    @Override
	public String getNextPageName() {
        return RPTVViewSpecificationPage.PAGE_NAME;
    }


    @Override
	public void onAdd(VAbstractWizardDialog wizard) {
        // n/a
    }


    @Override
	public void onActivate(VAbstractWizardDialog wizard) {
        // The checks run in this order and the first match wins, so a wizard that is an instance
        // of more than one class is handled by the earliest branch.
        if (wizard instanceof RPTVCreateReportAndViewWizard) {
            updateForSource(((RPTVCreateReportAndViewWizard) wizard).getReportSpec(), null);
        } else if (wizard instanceof RPTVCreateViewWizard) {
            updateForSource(((RPTVCreateViewWizard) wizard).getSourceReportSpec(), null);
        } else if (wizard instanceof RPTVCreateAndAttachViewWizard) {
            RPTVCreateAndAttachViewWizard attachWizard = (RPTVCreateAndAttachViewWizard) wizard;
            IRPTReport[] reports = attachWizard.getReportsToAttach();
            IRPTReportReference[] reportReferences = attachWizard.getReportReferencesToAttach();
            try {
                // Each sources[i] is the spec of reports[i]; the reference array is passed on
                // unchanged alongside it.
                IRPTElementSpec[] sources = new IRPTElementSpec[reports.length];
                for (int i = 0; i < sources.length; ++i) {
                    sources[i] = reports[i].getSpec();
                }
                updateForSources(sources, reportReferences);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(this, "Report specification is unavailable to determine"
                        + " appropriate view types", "Error", JOptionPane.ERROR_MESSAGE);
                GlobalSystem.getLogFacility().error().write(e);
                updateForSource(null, null);
            }
        }else {
            updateForSource(null, null);
        }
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
        boolean result = (getViewSpecClass() != null);
        if (!result) {
            JOptionPane.showMessageDialog(this,
                    "View type should be selected",
                    "Error", JOptionPane.ERROR_MESSAGE);
        }
        return result;
    }
}

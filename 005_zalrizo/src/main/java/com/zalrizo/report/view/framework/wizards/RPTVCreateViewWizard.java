/*
 * Runs a two-page wizard that creates a view spec for an optional source report. The first page
 * picks a view-spec class; the second edits a view spec of that class against the source report's
 * spec. The constructor sets sourceReport_ and then calls prepare(), which creates both pages
 * through factory methods. Saving writes the edited view spec to a file. Opening loads a view
 * spec, resolves its source references to reports, passes their specs to the list page, and then
 * restores the class and the spec on the pages.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VAbstractWizardDialog;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RPTVCreateViewWizard extends RPTVAbstractCreateWizard
{
    private static final long serialVersionUID = 1L;

    private RPTViewSpecListPage viewListPage;
    private RPTVViewSpecificationPage viewSpecificationPage;

    /**
     * Null when the one-argument constructor is used; the specification page then skips updating
     * for a source report.
     */
    protected IRPTReport sourceReport_;

    public RPTVCreateViewWizard(Frame owner)
    {
        this(owner, "", true, null);
    }

    public RPTVCreateViewWizard(
        Frame owner,
        String wizardName,
        boolean modal,
        IRPTReport sourceReport)
    {
        super(owner, wizardName, modal);
        sourceReport_ = sourceReport;
        // Called after sourceReport_ is assigned so that the pages can reach the source report.
        prepare();
    }

    protected void prepare()
    {
        super.prepare();

        viewListPage = createViewListPage();
        viewListPage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        viewSpecificationPage = createViewSpecificationPage();
        viewSpecificationPage.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        addPage("ViewListPage", viewListPage);
        addPage("ViewSpecificationPage", viewSpecificationPage);

    }

    protected void makeDefaultSize()
    {
        setSize(800, 600);
    }

    protected IRPTReport getSourceReport()
    {
        return sourceReport_;
    }

    /**
     * Logs the error and returns null when the spec cannot be accessed; its shown caller checks
     * that sourceReport_ is non-null first.
     */
    public IRPTElementSpec getSourceReportSpec()
    {
        try
        {
            return sourceReport_.getSpec();
        }
        catch (RPTAccessException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }
    protected RPTViewSpecListPage createViewListPage()
    {
        return new ViewSpecListPage();
    }

    protected RPTVViewSpecificationPage createViewSpecificationPage()
    {
        return new RPTVViewSpecificationPage() {
            private static final long serialVersionUID = 1L;

            // The class is read again on every activation, so a new choice on the list page takes
            // effect; the source report is wrapped as a one-element reference array.
            public void onActivate(VAbstractWizardDialog wizard)
            {
                setViewSpecClass(RPTVCreateViewWizard.this.getViewSpecClass());
                IRPTReport sourceReport = RPTVCreateViewWizard.this.getSourceReport();
                if (sourceReport != null)
                {
                    RPTReportReference sourceReference = new RPTReportReference(sourceReport);
                    updateForReport((IRPTReportSpec) RPTVCreateViewWizard.this.getSourceReportSpec(), new IRPTReportReference[] { sourceReference });
                }
            }
        };
    }

    public Class getViewSpecClass()
    {
        return viewListPage.getViewSpecClass();
    }

    public IRPTViewSpec getViewSpec()
    {
        return viewSpecificationPage.getViewSpec();
    }

    protected boolean saveFile(String filename)
    {
        try
        {
            IRPTViewSpec viewSpec = getViewSpec();
            // A null spec means no view type has been chosen yet, so saving is refused with a
            // message.
            if (viewSpec == null)
            {
                JOptionPane.showMessageDialog(
                    this,
                    "Cannot save unspecified view - select view type first",
                    "Error While Saving",
                    JOptionPane.ERROR_MESSAGE);
                return false;
            }

            RPTVUtilityFunctions.saveViewSpecWithoutSourcesChecking(viewSpec, filename);
        }
        catch (RPTException e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error While Saving", JOptionPane.ERROR_MESSAGE);
            GlobalSystem.getLogFacility().error().write(e);
            return false;
        }
        return true;
    }

    protected String getFileExtension()
    {
        return "report";
    }

    protected String getOpenSaveDialogHeader()
    {
        return "Report Panel";
    }

    protected void newFile()
    {
        doFirst();
    }

    protected boolean openFile(String filename)
    {
        try
        {
            IRPTViewSpec viewSpec = RPTVUtilityFunctions.loadViewSpec(filename);
            IRPTReportReference[] viewSources = viewSpec.getSourceReportReferences();
            IRPTReport[] sourceReports = RPTUtilityFunctions.findReports(viewSources);
            // findReports may return null, and then the list page is not updated.
            if (sourceReports != null)
            {
                IRPTElementSpec[] sourceSpecs = new IRPTElementSpec[sourceReports.length];
                for (int i = 0; i < sourceReports.length; i++)
                {
                    // Reports that cannot be found keep a null spec at the same index, so
                    // sourceSpecs lines up with viewSources; for example, three references with
                    // the second missing give [s0, null, s2].
                    sourceSpecs[i] = (sourceReports[i] != null ? sourceReports[i].getSpec() : null);
                }
                viewListPage.updateForSources(sourceSpecs, viewSources);
            }
            readViewSpec(viewSpec);
        }
        catch (RPTException e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error While Loading", JOptionPane.ERROR_MESSAGE);
            GlobalSystem.getLogFacility().error().write(e);
            return false;
        }
        return true;
    }

    protected void readViewSpec(IRPTViewSpec viewSpec)
    {
        // The class is set first so that the list page's choice matches the spec given to the
        // specification page.
        viewListPage.setViewSpecClass(viewSpec.getClass());
        viewSpecificationPage.setViewSpec(viewSpec);
    }

    public void finish()
    {
        // When finishing from the list page, the specification page was never activated, so it is
        // activated here to apply the chosen class and source before finishing.
        if(getViewSpec() == null)
            viewSpecificationPage.onActivate(this);
        super.finish();
    }
    
    class ViewSpecListPage extends RPTViewSpecListPage
    {
        private static final long serialVersionUID = 1L;

		/**
		 * Set when the page is left and never cleared in this class, so from then on the list page
		 * no longer allows finishing.
		 */
		boolean wasDeactivated_;
        public boolean canBeLast()
        {
            return !wasDeactivated_ && viewList_.getSelectedIndex() >=0;
        }
        
        public void onDeactivate(VAbstractWizardDialog wizard)
        {
            wasDeactivated_ = true;
        }
        
        protected void prepare()
        {
            super.prepare();
            viewList_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Asks the page that is currently active, not this one, whether it can be
                    // last.
                    RPTVCreateViewWizard.this.setAllowToFinish(RPTVCreateViewWizard.this.getPage(RPTVCreateViewWizard.this.getActivePageName()).canBeLast());
                }
            });
        }

    }
}

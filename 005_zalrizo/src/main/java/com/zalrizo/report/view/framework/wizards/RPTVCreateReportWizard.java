/*
 * Builds a Swing wizard that gathers a report manager, a report type, a report structure and,
 * optionally, source reports to link, and then saves or loads the result as a report-spec file.
 * The constructor calls prepare(), which creates each page through an overridable factory method
 * and registers the pages under the names they use to point to each other. Getters for the manager
 * name, type name, spec and source references delegate to the pages. RPTVReportStructurePage reads
 * these back through IRPTReportStructureWizard when it is activated. Opening a file moves the
 * wizard past the first pages and hands the loaded spec to the structure page.
 */
package com.zalrizo.report.view.framework.wizards;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.config.RPTReportInfoLoader;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VAbstractWizardDialog;

import java.awt.Frame;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class RPTVCreateReportWizard extends RPTVAbstractCreateWizard implements IRPTReportStructureWizard
{
    private static final long serialVersionUID = 1L;

    /**
     * Set in prepare(); linkToReportsPage_ stays null when showAttachToReportPage_ is false, so
     * each use of it is guarded by that flag.
     */
    RPTVManagerListPage reportLocationPage_;
    RPTVReportTypeListPage reportTypePage_;
    RPTVReportStructurePage reportStructurePage_;
    RPTVLinkToReportsPage linkToReportsPage_;

    /**
     * wizard specific options
     */
    protected boolean showAttachToReportPage_;
    /**
     * Reports checked on the link page at start; passed as given to its constructor and may be
     * null.
     */
    protected IRPTReport[] defaultReportsToAttach_;

    public RPTVCreateReportWizard(Frame owner)
    {
        // Uses an empty wizard name, a modal dialog, the link page shown and no default reports.
        this(owner, "", true);
    }

    public RPTVCreateReportWizard(
        Frame owner,
        String wizardName,
        boolean modal)
    {
        this(owner, wizardName, modal, true, null);
    }

    public RPTVCreateReportWizard(
        Frame owner,
        String wizardName,
        boolean modal,
        boolean showAttachToReportPage)
    {
        this(owner, wizardName, modal, showAttachToReportPage, null);
    }

    public RPTVCreateReportWizard(
        Frame owner,
        String wizardName,
        boolean modal,
        boolean showAttachToReportPage,
        IRPTReport[] defaultReportsToAttach)
    {
        this(owner, wizardName, modal, showAttachToReportPage, defaultReportsToAttach, false);
    }

    public RPTVCreateReportWizard(
        Frame owner,
        String wizardName,
        boolean modal,
        boolean showAttachToReportPage,
        IRPTReport[] defaultReportsToAttach,
        boolean useReportWizardCaptioning)
    {
        super(owner, wizardName, modal, useReportWizardCaptioning);
        showAttachToReportPage_ = showAttachToReportPage;
        defaultReportsToAttach_ = defaultReportsToAttach;

        // Both fields must be assigned before this call, because prepare() reads
        // showAttachToReportPage_ and createLinkToReportsPage() reads defaultReportsToAttach_.
        prepare();
    }

    protected void prepare()
    {
        super.prepare();

        reportLocationPage_ = createReportLocationPage();
        reportLocationPage_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        reportTypePage_ = createReportTypePage();
        reportTypePage_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        reportStructurePage_ = createReportStructurePage();
        reportStructurePage_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // These names must match what the pages return from getNextPageName(); "ReportTypePage" is
        // the literal that RPTVManagerListPage returns as its next page.
        addPage(RPTVManagerListPage.PAGE_NAME, reportLocationPage_);
        addPage("ReportTypePage", reportTypePage_);
        addPage(RPTVReportStructurePage.PAGE_NAME, reportStructurePage_);

        if (showAttachToReportPage_)
        {
            linkToReportsPage_ = createLinkToReportsPage();
            linkToReportsPage_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
            addPage(RPTVLinkToReportsPage.PAGE_NAME, linkToReportsPage_);
        }
    }

    protected String getFileExtension()
    {
        return "reportspec";
    }

    protected String getOpenSaveDialogHeader()
    {
        return "Report Specification";
    }

    /**
     * Returns to the first page and clears the structure page's remembered type name, so its next
     * activation loads the default spec of whichever type is chosen.
     */
    protected void newFile()
    {
        doFirst();
        reportStructurePage_.initialize();

        if (showAttachToReportPage_)
        {
            // An empty array, not null, is handed over so that no report stays selected.
            IRPTReport[] reports = new IRPTReport[0];
            linkToReportsPage_.setSelectedReports(reports);
        }

        setAllowToFinish(false);
    }

    protected boolean openFile(String filename)
    {
        try
        {
            // Any exception from loading or applying the file is shown and logged, and the method
            // returns false.
            IRPTReportInfo reportInfo = RPTReportInfoLoader.getInstance().loadReportInfo(filename);
            readReportInformation(reportInfo);
        }
        catch (Exception e)
        {
            JOptionPane.showMessageDialog(
                this,
                e.getMessage(),
                "Error While Loading",
                JOptionPane.ERROR_MESSAGE);
            GlobalSystem.getLogFacility().error().write(e);
            return false;
        }
        return true;
    }

    protected void readReportInformation(IRPTReportInfo reportInfo)
    {
        // The type is set before the pages are advanced so that the type page holds the loaded
        // type when the wizard moves on from it.
        reportTypePage_.setReportType(reportInfo.getReportSpec());

        // The two checks run in sequence: starting on ReportLocationPage, the first doNext() lands
        // on ReportTypePage, so the second check is also true and moves to the link page or the
        // structure page.
        if (RPTVManagerListPage.PAGE_NAME.equals(getActivePageName()))
            doNext();
        if ("ReportTypePage".equals(getActivePageName()))
            doNext();
        if (showAttachToReportPage_)
        {
            // Links are set before the structure page is activated, because its editor setup reads
            // getSourceReportReferences() to pass the first source's spec to the editor.
            linkToReportsPage_.setReportReferences(reportInfo.getSourceReportReferences());
        }
        // After this call the page counts as active, so setReportSpec() on the next line builds
        // the editor at once instead of storing the spec as pending.
        reportStructurePage_.onActivate(this);
        setReportSpec(reportInfo.getReportSpec());
    }

    protected boolean saveFile(String filename)
    {
        if (getReportSpec() == null)
        {
            JOptionPane.showMessageDialog(
                this,
                "Cannot save empty report specification",
                "Save Error",
                JOptionPane.ERROR_MESSAGE);
            return false;
        }

        try
        {
            // Source references are null when the link page is hidden.
            RPTReportInfoLoader.getInstance().saveReportInfo(
                new RPTReportInfo(getReportSpec(), getSourceReportReferences()),
                filename);
        }
        catch (RPTException e)
        {
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error While Saving", JOptionPane.ERROR_MESSAGE);
            GlobalSystem.getLogFacility().error().write(e);
            return false;
        }
        return true;
    }

    protected void makeDefaultSize()
    {
        setSize(800, 600);
    }

    protected RPTVReportTypeListPage createReportTypePage()
    {
        return new ReportTypeListPage();
    }

    protected RPTVManagerListPage createReportLocationPage()
    {
        return new RPTVManagerListPage();
    }

    protected RPTVReportStructurePage createReportStructurePage()
    {
        // Unlike the base page, this one can be last, so the wizard can finish from the structure
        // page; on dispose it also takes the editor component out of the panel.
        return new RPTVReportStructurePage() {
            private static final long serialVersionUID = 1L;

            public boolean canBeLast()
            {
                return true;
            }
            
            public void onDispose(VAbstractWizardDialog wizard)
            {
                super.onDispose(wizard);
                if(editorComponent_ != null)
                    remove(editorComponent_);
            }
        };
    }

    protected RPTVLinkToReportsPage createLinkToReportsPage()
    {
        return new RPTVLinkToReportsPage(defaultReportsToAttach_);
    }

    public String getManagerName()
    {
        return reportLocationPage_.getManagerName();
    }

    public String getReportTypeName()
    {
        return reportTypePage_.getReportTypeName();
    }

    public IRPTReport[] getReportsToAttach()
    {
        // Returns null, not an empty array, when the link page is hidden.
        return showAttachToReportPage_ ? linkToReportsPage_.getSelectedReports() : null;
    }

    public IRPTReportReference[] getSourceReportReferences()
    {
        return showAttachToReportPage_ ? linkToReportsPage_.getReportReferences() : null;
    }

    public IRPTReportSpec getReportSpec()
    {
        return reportStructurePage_.getReportSpec();
    }

    public void setReportSpec(IRPTReportSpec reportSpec)
    {
        reportStructurePage_.setReportSpec(reportSpec);
    }

    /**
     * Any change of selection in the type list turns finishing off, so the structure page has to
     * be reached again for the new type.
     */
    protected class ReportTypeListPage extends RPTVReportTypeListPage
    {
    	private static final long serialVersionUID = 1L;
    	
        protected void prepare()
        {
            super.prepare();
            reportTypeList_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e)
                {
                    RPTVCreateReportWizard.this.setAllowToFinish(false);
                }
            });
        }
        public String getNextPageName()
        {
            // With the link page hidden it is never registered, so the type page jumps straight to
            // the structure page.
            return showAttachToReportPage_ ? super.getNextPageName() : RPTVReportStructurePage.PAGE_NAME;
        }
    }

}

/*
 * Static helpers that turn report and view operations into modal, dialog-driven actions: creating
 * reports and views from files, specs or wizards; attaching reports and views to their sources;
 * editing structure, properties and filters; saving; choosing files; converting view specs. Most
 * public methods build a dialog or wizard, call showModal, act only on an OK result, and dispose
 * the dialog afterwards. Failures are usually logged through GlobalSystem and shown in a
 * JOptionPane rather than thrown; only saveView rethrows. Report creation paths end by attaching
 * the new report to its sources, and the property editor uses a lazily built manager content list
 * to look up existing report names and their users.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportInfo;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.IRPTSpecCorrectionResult;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.RPTReportCreationException;
import com.zalrizo.report.RPTReportInfo;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.RPTReportReference;
import com.zalrizo.report.RPTSpecCorrectionException;
import com.zalrizo.report.chart.view.RPTChartViewSpec;
import com.zalrizo.report.config.RPTReportInfoLoader;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.external.RPTExternalAdapterSpec;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.permissions.RPTRemoveReportPermission;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.config.IRPTViewSpecResourcesInfo;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.framework.dialogs.RPTVLinkToReportsDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVManageReportsDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVManageViewsDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVReportPropertiesEditorDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVReportStructureEditorDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVReportStructureViewerDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVShowRuntimeInfoDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVStateQueryEditorDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVViewContainerSpecEditorDialog;
import com.zalrizo.report.view.framework.dialogs.RPTVViewSpecEditorDialog;
import com.zalrizo.report.view.framework.wizards.RPTVCreateAdapterAndViewWizard;
import com.zalrizo.report.view.framework.wizards.RPTVCreateAdapterReportAndViewWizard;
import com.zalrizo.report.view.framework.wizards.RPTVCreateAndAttachViewWizard;
import com.zalrizo.report.view.framework.wizards.RPTVCreateReportAndViewWizard;
import com.zalrizo.report.view.framework.wizards.RPTVCreateReportWizard;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.context.RPTViewActionContext;
import com.zalrizo.report.view.util.mditable.RPTTableAndChartToMDITableViewConverter;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.metadata.VMetaDataEditorDialog;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashSet;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * A number of convenience methods to enable/control main report elements from user interface.
 */
public class RPTVDefaultActions
{
    /**
     * Cache for the manager content list, built on first use by getManagerContentList and then
     * shared by hasOtherUsers and collectExistingReportNames.
     */
    private static IRPTManagerContentList contentList = null;
    
    /**
     * Synchronized so two first calls racing on different threads still build only one list; every
     * later call returns that same instance.
     */
    public static synchronized IRPTManagerContentList getManagerContentList()
    {
        if (contentList == null) {
            contentList = new RPTDefaultManagerContentList(RPTReportManagerRegistry.getInstance());
        }
        return contentList;
    }

    /**
     * Attaches report to sources, but does not throw anything if attaching to
     * some sources produces errors.
     */
    public static void attachReportToSources
    (
        Frame parentFrame,
        IRPTReport report,
        IRPTReport[] sourceReports,
        IRPTStateQuery stateQuery
    )
    {
        // Any RPTException from attaching is shown as an error dialog and logged, then swallowed,
        // so the caller never sees a failure.
        try {
            RPTUtilityFunctions.attachReportToSources(report, sourceReports, stateQuery);
        } catch (RPTException exc) {
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Report Connection Error",
                                          JOptionPane.ERROR_MESSAGE);
            GlobalSystem.getLogFacility().error().write(exc);
        }
    }
    
    /**
     * Connect Report to sources, ignoring those Reports the current user is not allowed to listen to.
     */
    public static void attachReportToSources
    (
        Frame parentFrame,
        IRPTReport client,
        IRPTReportReference[] srcReferences
    )
    {
        // A null reference array is treated as empty; the loop is skipped and attaching is still
        // called with an empty array.
        int len = srcReferences != null ? srcReferences.length : 0;
        ArrayList list = new ArrayList(len);
        StringBuffer errsBuffer = new StringBuffer();

        // Each source is checked on its own, so a source the client may not listen to is dropped
        // while the rest are still attached.
        for (int i = 0; i < len; i++) {
            try {
                RPTUtilityFunctions.
                    checkPossibleReportSubscription(client, 
                                                    RPTUtilityFunctions.findReport(srcReferences[i]));
                list.add(srcReferences[i]);
            } catch (RPTAccessException exc) {
                // Refused sources leave only their message in the buffer, with a blank line
                // between messages; the trailing blank line is trimmed before display.
                errsBuffer.append(exc.getMessage() + "\n\n");
                GlobalSystem.getLogFacility().error().write(exc);
            } catch (RPTIllegalListenerException exc) {
                errsBuffer.append(exc.getMessage() + "\n\n");
                GlobalSystem.getLogFacility().error().write(exc);
            }
        } // next i for srcs.

        // Rebuilds the array from the accepted references only; for example, with three references
        // where the second is refused, an array of two is attached.
        srcReferences = new IRPTReportReference[list.size()];
        list.toArray(srcReferences);
        try {
            // A failure of the attach call itself joins the same buffer, so the user gets one
            // combined warning instead of several dialogs.
            RPTUtilityFunctions.attachReportToSources(client, srcReferences);
        } catch (RPTException exc) {
            errsBuffer.append(exc.getMessage());
            GlobalSystem.getLogFacility().error().write(exc);
        }

        // The warning appears once, at the end, and only when at least one message was collected.
        if (errsBuffer.length() > 0) {
            JOptionPane.showMessageDialog(parentFrame,
                                          errsBuffer.toString().trim(),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
        }
    }
    
    /**
     * Re-connect report to the list of source specifications.
     */
    public static void reattachReportToSources
    (
        Frame parentFrame,
        IRPTReport report,
        IRPTReportReference[] srcSpecs
    )
    {
        // If the current sources cannot be read, srcs stays null after the warning and the method
        // carries on with the comparison.
        IRPTReportReference[] srcs = null;
        try {
            srcs = report.getRuntimeInfo().getSourceReportReferences();
        } catch (RPTAccessException exc) {
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
            GlobalSystem.getLogFacility().error().write(exc);
        }
        
        // When UtilityFunctions.propertiesEqual finds the current and requested references equal,
        // nothing is detached or attached.
        if (UtilityFunctions.propertiesEqual(srcs, srcSpecs)) {
            return;
        }

        // Detaches only the current sources that excludeFromArray leaves after removing the
        // requested ones; with current {A, B} and requested {B, C}, A is detached, C is attached
        // next, and B stays connected.
        try {
            RPTUtilityFunctions.detachReportFromSources(report, 
                                                        
                                                            UtilityFunctions.excludeFromArray(srcs, srcSpecs));
        } catch (RPTException exc) {
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
            GlobalSystem.getLogFacility().error().write(exc);
        }

        // attach report to just new sources
        attachReportToSources
        (
            parentFrame,
            report,
            
                UtilityFunctions.excludeFromArray(srcSpecs, srcs)
        );
    }

    /**
     * Opens the link dialog pre-filled with the report's current sources and, on OK, hands the
     * chosen list to reattachReportToSources so only the difference is changed.
     */
    public static void attachReportByDialog(Frame parentFrame, IRPTReport report)
    {
        IRPTReportReference[] srcs = null;
        try {
            srcs = report.getRuntimeInfo().getSourceReportReferences();
        } catch (RPTAccessException exc) {
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
            GlobalSystem.getLogFacility().error().write(exc);
        }

        RPTVLinkToReportsDialog dialog =
            new RPTVLinkToReportsDialog(parentFrame,
                                        "Attach Report To", true,
                                        srcs);
        // An OK showModal() result is treated as the user confirming the dialog. Any other result
        // leaves the sources unchanged.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            reattachReportToSources(parentFrame, report, dialog.getReportReferences());
        }

        // Disposed on both the OK and the cancel path.
        dialog.dispose();
    }
    
    /**
     * Connect View to sources.
     */
    public static void attachView(IRPTView view, IRPTReport[] sourceReports)
    {
        // sourceReports must not be null; each report is subscribed with the default complete
        // state query, and the names of those that fail are gathered for one message.
        int len = sourceReports.length;
        ArrayList srcsList = new ArrayList();

        for (int i = 0; i < len; i++) {
            try {
                view.startListening(sourceReports[i], RPTCompleteStateQuery.getDefaultInstance());
            } catch (RPTException exc) {
                srcsList.add(sourceReports[i].getName());
                GlobalSystem.getLogFacility().error().write(exc);
            }
        }

        if (srcsList.size() > 0) {
            // The dialog has no parent frame; the names are joined with a quote-comma-space
            // separator and wrapped in outer quotes, so the failed names appear individually
            // quoted.
            JOptionPane.showMessageDialog
            (
                null,
                "Cannot access report(s) \"" + 
                UtilityFunctions.arrayToString
                (
                    (String[])srcsList.toArray(new String[] {}), "\", "
                ) + "\"",
                "Error",
                JOptionPane.ERROR_MESSAGE
            );
        }
    }
    
    /**
     * Returns just created Report, not simulated.
     */
    public static IRPTReport createReportFromFile
    (
        Frame  parentFrame,
        String registerWithManager,
        String fileName
    )
    {
        // Brings the parent frame forward before any error or correction dialog that may follow is
        // shown over it.
        parentFrame.toFront();
        RPTReportInfo reportInfo = null;
        try {
            // The cast to RPTReportInfo is needed for setReportSpec below; a load failure shows
            // the file name with the message and returns null.
            reportInfo = (RPTReportInfo)RPTReportInfoLoader.getInstance().loadReportInfo(fileName);
        } catch (RPTException exc) {
            showErrorDialog(parentFrame, exc,
                            "Cannot load report specification from file \"" +
                            fileName + "\":\n" + exc.getMessage());
            return null;
        }

        IRPTReportSpec reportSpec = reportInfo.getReportSpec();
        String name = reportSpec.getReportName();
        
        try {
            // A non-null correction result means the spec needed fixing; its corrected spec
            // replaces the loaded one and its problems are shown to the user.
            IRPTSpecCorrectionResult corrResult =
                RPTUtilityFunctions.checkAndCorrectSpec(reportSpec);
            if (corrResult != null) {
                reportSpec = (IRPTReportSpec)corrResult.getCorrectedSpec();
                // A false answer from the correction dialog cancels the whole operation, so
                // nothing is created and null is returned.
                if (!RPTVUtilityFunctions.showSpecCorrectionResult
                    (
                        parentFrame,
                        "Report \"" + name + "\" has structure error(s)",
                        "Report Structure Error",
                        corrResult.getProblems()
                    )
                ) {
                    return null;
                }
            }
            // Writes the spec back into the info whether or not it was corrected, so createReport
            // below always uses the checked spec.
            reportInfo.setReportSpec(reportSpec);
        } catch (RPTSpecCorrectionException exc) {
            showErrorDialog(parentFrame, exc);
            return null;
        }

        try {
            // The report is registered with just the one manager named by the caller.
            return RPTUtilityFunctions.createReport(new String[] { registerWithManager },
                                                    reportInfo);
        } catch (RPTException exc) {
            // An RPTAccessException flagged as an attaching error is logged and shown only as a
            // warning; every other failure goes through the error dialog; both paths return null.
            if (exc instanceof RPTAccessException &&
                ((RPTAccessException)exc).isAttachingError()) {
                GlobalSystem.getLogFacility().error().write(exc);
                JOptionPane.showMessageDialog(parentFrame,
                                              exc.getMessage(),
                                              "Report Creation Warning",
                                              JOptionPane.WARNING_MESSAGE);
            } else {
                showErrorDialog(parentFrame, exc);
            }
            return null;
        }
    }

    /**
     * Failures are logged and shown, never rethrown, so the caller cannot tell whether saving
     * succeeded.
     */
    public static void saveReportToFile
    (
        Frame parentFrame,
        IRPTReportInfo reportInfo,
        String fileName
    )
    {
        try {
            RPTReportInfoLoader.getInstance().saveReportInfo(reportInfo, fileName);
        } catch (RPTException exc) {
            GlobalSystem.getLogFacility().error().write(exc);
            JOptionPane.showMessageDialog(parentFrame, exc.getMessage(),
                                          "Report Saving Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * The three showErrorDialog overloads all end in the three-argument version, so every caller
     * gets the title "Report Creation Error" whatever the operation was.
     */
    private static void showErrorDialog(Frame parentFrame, Exception exc)
    {
        showErrorDialog(parentFrame, exc, exc.getMessage());
    }
    
    /**
     * Used when there is no exception to log, only a message to show.
     */
    private static void showErrorDialog
    (
        Frame parentFrame,
        String message
    )
    {
        showErrorDialog(parentFrame, null, message);
    }

    /**
     * The exception, when given, is logged before the dialog opens; a null exception skips
     * logging.
     */
    private static void showErrorDialog
    (
        Frame parentFrame,
        Exception exc,
        String message
    )
    {
        if (exc != null) {
            GlobalSystem.getLogFacility().error().write(exc);
        }
        JOptionPane.showMessageDialog(parentFrame, message,
                                      "Report Creation Error",
                                      JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Defaults to no initial sources and sources that cannot be edited.
     */
    public static IRPTReport createReportByWizard(Frame parentFrame)
    {
        return createReportByWizard(parentFrame, null);
    }
    
    /**
     * Defaults allowEditSources to false, so the new report is attached to the given sources, not
     * to ones picked in the wizard.
     */
    public static IRPTReport createReportByWizard
    (
        Frame parentFrame,
        IRPTReport[] sources
    )
    {
        return createReportByWizard(parentFrame, sources, false);
    }

    /**
     * Returns just created Report.
     */
    public static IRPTReport createReportByWizard
    (
        Frame parentFrame,
        IRPTReport[] sources,
        boolean allowEditSources
    )
    {
        // ret stays null when the wizard is cancelled, the manager is unknown, or creation fails.
        IRPTReport ret = null;
        RPTVCreateReportWizard wiz =
            new RPTVCreateReportWizard(parentFrame,
                                       "Report Wizard",
                                       true,
                                       allowEditSources,
                                       sources);
        // The manager chosen in the wizard is looked up by name; a null result is reported as "not
        // found".
        if (wiz.showModal() == JOptionPane.OK_OPTION) {
            String manager = wiz.getManagerName();
            IRPTReportManager client =
                RPTReportManagerRegistry.getInstance().getReportManager(manager);
            
            if (client != null) {
                IRPTReportSpec spec = wiz.getReportSpec();

                try {
                    // After creation the report is attached either to the wizard's chosen
                    // references, which are filtered by subscription rights, or to the passed-in
                    // reports with the default complete state query.
                    ret = client.createReport(spec);
                    if (allowEditSources) {
                        attachReportToSources(parentFrame,
                                              ret,
                                              wiz.getSourceReportReferences());
                    } else {
                        attachReportToSources(parentFrame,
                                              ret, sources,
                                              RPTCompleteStateQuery.getDefaultInstance());
                    }
                } catch (RPTReportCreationException exc) {
                    // A creation exception shows its own message; any other RPTException is shown
                    // with a generic text. The specific catch comes first so it takes priority.
                    showErrorDialog(parentFrame, exc, exc.getMessage());
                } catch (RPTException exc) {
                    showErrorDialog(parentFrame, exc, "Cannot create report");
                }
            } else {
                showErrorDialog(parentFrame, "Manager with name " + manager + " not found");
            }
        }
        
        // The wizard is disposed on every path before the result is returned.
        wiz.dispose();
        return ret;
    }
    
    /**
     * Opens the report wizard in its editing form; the showModal result is not examined here and
     * nothing is returned.
     */
    public static void editReportByWizard(Frame parentFrame)
    {
        RPTVCreateReportWizard wiz =
            new RPTVCreateReportWizard(parentFrame, "Server Report Editor",
                                       true, true, null, true);
        
        wiz.showModal();
        wiz.dispose();
    }
    
    /**
     * Same pattern as editReportByWizard, using the combined report-and-view wizard.
     */
    public static void editViewAndReportByWizard(Frame parentFrame)
    {
        RPTVCreateReportAndViewWizard wiz =
            new RPTVCreateReportAndViewWizard(parentFrame, "Report Editor",
                                              true, true, null, true);
        
        wiz.showModal();
        wiz.dispose();
    }
    
    /**
     * Defaults useEmbeddedSourceReferences to false.
     */
    public static IRPTView createViewAndReportFromFile
    (
        Frame parentFrame,
        String fileName
    )
    {
         return createViewAndReportFromFile
         (
             parentFrame,
             fileName,
             false
         );
    }
    
    /**
     * Creates a report and a view file versus it.
     */
    public static IRPTView createViewAndReportFromFile
    (
        Frame parentFrame,
        String fileName,
        boolean useEmbeddedSourceReferences
    )
    {
        // Brings the parent frame forward, then delegates all the work to RPTVUtilityFunctions.
        parentFrame.toFront();
        return RPTVUtilityFunctions.createViewAndReportFromFile(
            parentFrame, fileName, useEmbeddedSourceReferences);
    }

    /**
     * Defaults useEmbeddedSourceReferences to false.
     */
    public static IRPTView createViewAndReportFromSpec
    (
        Frame parentFrame,
        IRPTViewSpec viewSpec
    )
    {
        return createViewAndReportFromSpec
        (
            parentFrame,
            viewSpec,
            false
        );
    }
    
    public static IRPTView createViewAndReportFromSpec
    (
        Frame parentFrame,
        IRPTViewSpec viewSpec,
        boolean useEmbeddedSourceReferences
    )
    {
        // A pure delegation; any dialogs come from RPTVUtilityFunctions.
        return RPTVUtilityFunctions.createViewAndReportFromSpec(parentFrame, viewSpec, useEmbeddedSourceReferences);
    }
    
    /**
     * Starts with no sources and lets the user pick sources in the wizard.
     */
    public static IRPTView createViewAndReportByWizard(Frame parentFrame)
    {
        return createViewAndReportByWizard(parentFrame, null, true);
    }
    
    public static IRPTView createViewAndReportByWizard
    (
        Frame parentFrame,
        IRPTReport[] sources
    )
    {
        // Given sources are fixed, so source editing in the wizard is switched off.
        return createViewAndReportByWizard(parentFrame, sources, false);
    }
    
    /**
     * Creates a report and a view versus it.
     * @param parentFrame The parent window where the wizard is called by.
     * @param sources Some initial sources passed to the wizard may be specified.
     * @param allowEditSources If true, the report is attached to the sources chosen in the wizard,
     *                         otherwise to the reports passed by {@code sources} parameter.
     */
    public static IRPTView createViewAndReportByWizard
    (
        Frame parentFrame,
        IRPTReport[] sources,
        boolean allowEditSources
    )
    {
        // ret stays null on cancel, when the manager is unknown, or on any RPTException.
        IRPTView ret = null;
        RPTVCreateReportAndViewWizard wiz =
            new RPTVCreateReportAndViewWizard(parentFrame, 
                                              RPTVCreateReportAndViewWizard.WIZARD_NAME,
                                              true,
                                              allowEditSources,
                                              sources);
        if (wiz.showModal() == JOptionPane.OK_OPTION) {
            String manager = wiz.getManagerName();
            IRPTReportManager client =
                RPTReportManagerRegistry.getInstance().getReportManager(manager);
            
            if (client != null) {
                IRPTViewSpec viewSpec = wiz.getViewSpec();
                IRPTReportSpec reportSpec = wiz.getReportSpec();
                
                try {
                    // A null report spec means the wizard only defined a view, so no report is
                    // created and only the view is built.
                    if (reportSpec != null) {
                        IRPTReport targetReport = client.createReport(reportSpec);
                        if (allowEditSources) {
                            attachReportToSources
                            (
                                parentFrame,
                                targetReport,
                                wiz.getSourceReportReferences()
                            );
                        } else {
                            attachReportToSources
                            (
                                parentFrame,
                                targetReport,
                                sources,
                                RPTCompleteStateQuery.getDefaultInstance()
                            );
                        }
                    }
                    // The view is built from the wizard's view spec after the report and its
                    // attachments, inside the same try, so a creation failure leaves ret null.
                    ret = RPTViewFactory.getInstance().createView(viewSpec);
                } catch (RPTException exc) {
                    showErrorDialog(parentFrame, exc);
                }
            } else {
                showErrorDialog(parentFrame, "Manager with name " + manager + " not found");
            }
        }
        
        wiz.dispose();
        return ret;
    }
    
    /**
     * No manager lookup or report creation here; the wizard only yields a view spec that is turned
     * into a view on OK.
     */
    public static IRPTView createViewAndBindToReportsByWizard
    (
        Frame parentFrame
    )
    {
        IRPTView ret = null;
        RPTVCreateAndAttachViewWizard wiz =
            new RPTVCreateAndAttachViewWizard(
                parentFrame, RPTVCreateAndAttachViewWizard.WIZARD_NAME, true);

        if (wiz.showModal() == JOptionPane.OK_OPTION) {
            IRPTViewSpec viewSpec = wiz.getViewSpec();
            ret = RPTViewFactory.getInstance().createView(viewSpec);
        }
        
        wiz.dispose();
        return ret;
    }
    
    /**
     * Returns just created View, not simulated
     */
    public static IRPTView createAdapterAndView(Frame parentFrame)
    {
        // The wizard's report is created but not attached to any source here, and the created
        // report object is not kept; only the view is returned.
        IRPTView ret = null;
        RPTVCreateAdapterAndViewWizard wiz =
            new RPTVCreateAdapterAndViewWizard(
                parentFrame, RPTVCreateAndAttachViewWizard.WIZARD_NAME, true);

        if (wiz.showModal() == JOptionPane.OK_OPTION) {
            String manager = wiz.getManagerName();
            IRPTReportManager client = RPTReportManagerRegistry.getInstance().getReportManager(manager);
            
            if (client != null) {
                IRPTViewSpec viewSpec = wiz.getViewSpec();
                IRPTReportSpec reportSpec = wiz.getReportSpec();
                
                try {
                    client.createReport(reportSpec);
                    ret = RPTViewFactory.getInstance().createView(viewSpec);
                } catch (RPTException exc) {
                    showErrorDialog(parentFrame, exc);
                }
            } else {
                showErrorDialog(parentFrame, "Manager with name " + manager + " not found");
            }
        }
        
        wiz.dispose();
        return ret;
    }
    
    /**
     * Returns just created View, not simulated.
     */
    public static IRPTView createAdapterReportAndView(Frame parentFrame)
    {
        // Needs two managers, one for the adapter report and one for the report built on it; both
        // must be found before anything is created.
        IRPTView ret = null;
        RPTVCreateAdapterReportAndViewWizard wiz =
            new RPTVCreateAdapterReportAndViewWizard(
                parentFrame, RPTVCreateAndAttachViewWizard.WIZARD_NAME, true);

        if (wiz.showModal() == JOptionPane.OK_OPTION) {
            String adapterManager = wiz.getAdapterManagerName();
            IRPTReportManager adapterManagerObject =
                RPTReportManagerRegistry.getInstance().getReportManager(adapterManager);
            String manager = wiz.getManagerName();
            IRPTReportManager managerObject = RPTReportManagerRegistry.getInstance().getReportManager(manager);
            
            if (adapterManagerObject != null && managerObject != null) {
                IRPTViewSpec viewSpec = wiz.getViewSpec();
                IRPTReportSpec reportSpec = wiz.getReportSpec();
                IRPTReportSpec adapterSpec = wiz.getAdapterSpec();
                
                try {
                    // Order: the adapter report first, then the main report, then the view, and
                    // finally the main report is attached to the adapter with the default complete
                    // state query.
                    IRPTReport adapterReport = adapterManagerObject.createReport(adapterSpec);
                    IRPTReport report = managerObject.createReport(reportSpec);
                    ret = RPTViewFactory.getInstance().createView(viewSpec);
                    attachReportToSources
                    (
                        parentFrame,
                        report, 
                        new IRPTReport[] { adapterReport },
                        RPTCompleteStateQuery.getDefaultInstance()
                    );
                } catch (RPTException exc) {
                    showErrorDialog(parentFrame, exc);
                }
            } else {
                // When both managers are missing, only the adapter manager's name appears in the
                // message.
                String wrongManager = (adapterManagerObject == null
                                       ? adapterManager : manager); 
                showErrorDialog(parentFrame, "Manager with name " + wrongManager + " not found");
            }
        }
        
        wiz.dispose();
        return ret;
    }

    /**
     * One-method callback that convertViewSpec uses to turn a loaded spec into the target spec
     * type.
     */
    private interface ISpecConverter
    {
        public IRPTViewSpec convert(IRPTViewSpec spec);
    }

    /**
     * Splits a parameter name of the form "name[index]" into a record index and a field name; the
     * public fields hold the result of the last parse and are reused across calls.
     */
    private static class ParameterNameParser
    {
        public int recordIndex = 0;
        public String fieldName = null;
        
        private void parseFieldName(String s)
        {
            // Reset on every call so a previous parse cannot leak; by default the index is 0 and
            // the field name is the untrimmed input.
            recordIndex = 0;
            fieldName = s;
            s = s.trim();
            int l = s.length();
            int ind = s.lastIndexOf("]");
            
            // The index form is only recognised when the trimmed text ends with ']'; for
            // "Price[2]" the last '[' is at 5, the text between is "2", giving index 2 and field
            // "Price". "Price" has no ']' and keeps the defaults.
            if (ind == l - 1) {
                int openBracketIndex = s.lastIndexOf("[");
                
                if (openBracketIndex >= 0) {
                    // The name part is taken from the trimmed text without trimming it again, so
                    // "Qty [1]" yields the field "Qty " with its trailing space.
                    String str = s.substring(openBracketIndex + 1, ind);
                    
                    try {
                        // Negative numbers parse as well; "x[-1]" gives index -1, which the caller
                        // then treats as out of range.
                        int i = Integer.parseInt(str);
                        String name = s.substring(0, openBracketIndex);
                        this.recordIndex = i;
                        this.fieldName = name;
                    } catch (Exception e) {
                        // On a non-numeric index such as "a[b]" the exception is printed, and the
                        // defaults set at the start remain.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Copies field values from the view's active records into the parameters of an external
     * adapter spec; it does nothing unless the view provides active records, at least one record
     * exists, and the first source of the spec is an RPTExternalAdapterSpec.
     */
    private static void bindActiveRecordParameters
    (
        RPTViewActionContext actionContext,
        IRPTViewSpec viewSpec
    )
    {
        if (!(actionContext.getView() instanceof IRPTActiveRecordProvider)) {
            return;
        }
        
        IRPTRecord[] records = 
            ((IRPTActiveRecordProvider)actionContext.getView()).getActiveRecords();
        if (records == null || records.length <= 0) {
            return;
        }
        
        IRPTReportReference[] sourceReferences = viewSpec.getSourceReportReferences();
        if (sourceReferences == null || sourceReferences.length <= 0) {
            return;
        }

        // Only the first source reference is considered; any further sources are ignored.
        IRPTReportSpec sourceSpec = sourceReferences[0].getReportInfo().getReportSpec();
        if (!(sourceSpec instanceof RPTExternalAdapterSpec)) {
            return;
        }
        
        RPTExternalAdapterSpec adapterSpec = (RPTExternalAdapterSpec)sourceSpec;
        ParameterNameParser pars = new ParameterNameParser();

        // The parameter count is read once before the loop starts.
        for (int i = 0, n = adapterSpec.getParameterCount(); i < n; i++) {
            String parameterName = adapterSpec.getParameterNameAt(i);
            pars.parseFieldName(parameterName);
            int recordIndex = pars.recordIndex;
            String fieldName = pars.fieldName;
            
            // An index outside the records makes the lookup fall back to record 0, using the whole
            // parameter name as the field; with two records, "Qty[5]" looks up a field literally
            // named "Qty[5]" in record 0.
            if (recordIndex < 0 || recordIndex >= records.length)
            {
                recordIndex = 0;
                fieldName = parameterName;
            }
            
            IRPTRecord record = records[recordIndex];
            IRPTRecordContext context = record.getRecordContext();
            // A negative field index means the record has no such field, so that parameter is left
            // as it was.
            int index = context.getFieldIndex(fieldName);
            
            if (index >= 0) {
                // Numeric fields are turned to text through String.valueOf; other fields pass
                // their string value unchanged.
                adapterSpec.addParameter
                (
                    parameterName,
                    context.isFieldNumericAt(index)
                    ? String.valueOf(record.getNumericFieldValueAt(index))
                    : record.getStringFieldValueAt(index)
                );
            }
        }
    }

    /**
     * Static counter appended to renamed adapter reports; it only increases for as long as the
     * class is loaded.
     */
    private static int uniqueCounter = 0; 
    
    /**
     * Creates a view versus a new adapter.
     */
    public static IRPTView createAdapterAndViewFromFile
    (
        Frame parentFrame,
        String fileName,
        boolean showWizard,
        RPTViewActionContext actionContext
    )
    {
        // may be null
        IRPTViewSpec viewSpec = RPTVUtilityFunctions.createViewSpecFromFile(parentFrame, fileName);
        
        // createViewSpecFromFile returns null when the file cannot be turned into a spec, and the
        // caller receives null.
        if (viewSpec == null) {
            return null;
        }
        
        // Parameters are bound before the wizard opens and before any report is created, so both
        // work with the record values.
        if (actionContext != null) {
            bindActiveRecordParameters(actionContext, viewSpec);
        }
        
        if (showWizard) {
            // Only the adapter spec of the first source gets a new name.
            IRPTReportReference[] reportRefs = viewSpec.getSourceReportReferences();
            if (reportRefs != null && reportRefs.length > 0) {
                IRPTReportInfo reportInfo = reportRefs[0].getReportInfo();
                
                if (reportInfo != null) {
                    IRPTReportSpec spec = reportInfo.getReportSpec();
                    
                    if (spec instanceof RPTExternalAdapterSpec) {
                        RPTExternalAdapterSpec rptAdapterSpec = (RPTExternalAdapterSpec)spec;
                        Calendar now = Calendar.getInstance();
                        
                        // The name gets the year, the Calendar month value and the day joined
                        // without separators, then the operator id in base 36 and the counter;
                        // with operator id 100 and counter 3 the name ends in "-2s-3".
                        rptAdapterSpec.setReportName
                        (
                            rptAdapterSpec.getReportName() + '-' + 
                            now.get(Calendar.YEAR) + now.get(Calendar.MONTH) + 
                            now.get(Calendar.DAY_OF_MONTH) + '-' + 
                            Integer.toString(GlobalSystem.getProcessOperatorNumericId(), 36) + '-' +
                            ++uniqueCounter
                        );
                    }
                }
            }
            
            // The wizard is seeded with the bound and renamed spec, so the user edits that
            // version.
            RPTVCreateAdapterAndViewWizard wizard = new RPTVCreateAdapterAndViewWizard
            (
                parentFrame, RPTVCreateAndAttachViewWizard.WIZARD_NAME, true
            );

            // If the spec cannot be loaded into the wizard, an error is shown and logged, and null
            // is returned.
            try {
                wizard.setViewSpec(viewSpec);
            } catch (Exception e) {
                JOptionPane.showMessageDialog(parentFrame, e.getMessage(), "Error While Loading", JOptionPane.ERROR_MESSAGE);
                GlobalSystem.getLogFacility().error().write(e);
                return null;
            }
            
            // On OK the wizard's edited spec replaces the loaded one; on cancel the wizard is
            // disposed and null is returned.
            if (wizard.showModal() == JOptionPane.OK_OPTION) {
                viewSpec = wizard.getViewSpec();
            } else {
                wizard.dispose();
                return null;
            }

            wizard.dispose();
        }

        // Every source reference gets its report created with the managers stored in the
        // reference, whether or not the wizard ran.
        IRPTReportReference[] srcs = viewSpec.getSourceReportReferences();
    
        if (srcs != null) {
            // The try covers one source only, so a failed creation shows a dialog and the loop
            // goes on with the next source.
            for (int i = 0; i != srcs.length; i++) try {
                RPTUtilityFunctions.createReport(srcs[i].getManagersReportIsRegisteredWith(), srcs[i].getReportInfo());
            } catch (RPTException exc) {
                JOptionPane.showMessageDialog(
                    parentFrame, exc.getMessage(), "Server Report Creation Error", JOptionPane.ERROR_MESSAGE);
            }
        }
        
        // The view is built even when some source reports could not be created.
        return RPTViewFactory.getInstance().createView(viewSpec);
    }

    /**
     * Creates a view, earlier bound to a normal server report (for ex., a database report), versus a new server adapter
     * associated with a new server report.
     */
    public static IRPTView createAdapterReportAndViewFromFile
    (
        Frame parentFrame,
        String fileName,
        boolean showWizard,
        RPTViewActionContext actionContext
    )
    {
        // may be null
        IRPTViewSpec viewSpec = RPTVUtilityFunctions.createViewSpecFromFile(parentFrame, fileName);
        
        // A file that yields no spec ends the action with null.
        if (viewSpec == null) {
            return null;
        }

        // Binding happens before the wizard so the adapter parameters already carry the record
        // values.
        if (actionContext != null) {
            bindActiveRecordParameters(actionContext, viewSpec);
        }
        
        // In the wizard path the source reports come from the wizard's adapter and report specs,
        // not from the references stored in the file.
        if (showWizard) {
            RPTVCreateAdapterReportAndViewWizard wizard =
                new RPTVCreateAdapterReportAndViewWizard(
                    parentFrame, RPTVCreateAndAttachViewWizard.WIZARD_NAME, true);

            // Unlike the adapter-only variant, a failure to load the spec into the wizard is only
            // logged, with no dialog.
            try {
                wizard.setViewSpec(viewSpec);
            } catch (Exception e) {
                GlobalSystem.getLogFacility().error().write(e);
                return null;
            }
            
            // Cancel disposes the wizard and returns null; OK replaces the spec with the wizard's.
            if (wizard.showModal() == JOptionPane.OK_OPTION) {
                viewSpec = wizard.getViewSpec();
            } else {
                wizard.dispose();
                return null;
            }

            try {
                IRPTReportSpec adapterSpec = wizard.getAdapterSpec();
                String[] adapterManagers = new String[] { wizard.getAdapterManagerName() };
                // The reference to the adapter is built from its name and manager before creation
                // and becomes the only source of the main report.
                RPTReportReference adapterRef = new RPTReportReference(adapterSpec.getReportName(), adapterManagers);
                // The adapter report is created first, then the main report whose info names the
                // adapter as its source.
                RPTUtilityFunctions.createReport
                (
                    adapterManagers, new RPTReportInfo(adapterSpec, null)
                );
                RPTUtilityFunctions.createReport
                (
                    new String[] { wizard.getManagerName() },
                    new RPTReportInfo
                    (
                        wizard.getReportSpec(), new IRPTReportReference[] { adapterRef }
                    )
                );

            } catch (RPTException e) {
                // A creation failure is only shown; the view is still built from the spec at the
                // end.
                JOptionPane.showMessageDialog(
                    parentFrame, e.getMessage(), "Server Report Creation Error", JOptionPane.ERROR_MESSAGE);
            } finally {
                // The finally block disposes the wizard whether creation succeeded or not.
                wizard.dispose();
            }
        } else {
            // Without the wizard, reports are created two levels deep: for each source, first the
            // reports it listens to, then the source itself; a view over report R fed by adapter A
            // creates A, then R.
            IRPTReportReference[] srcs = viewSpec.getSourceReportReferences();
        
            if (srcs != null) {
                for (int i = 0; i != srcs.length; i++) {
                    try {
                        // getReportInfo is called on each source without a null check before its
                        // own sources are read.
                        IRPTReportReference[] refs = srcs[i].getReportInfo().getSourceReportReferences();
                        
                        if (refs != null) {
                            for (int j = 0; j < refs.length; j++) {
                                RPTUtilityFunctions.
                                    createReport(refs[j].getManagersReportIsRegisteredWith(), refs[j].getReportInfo());
                            }
                        }
                        
                        RPTUtilityFunctions.
                            createReport(srcs[i].getManagersReportIsRegisteredWith(), srcs[i].getReportInfo());
                    } catch (RPTException exc) {
                        JOptionPane.showMessageDialog(
                            parentFrame, exc.getMessage(), "Server Report Creation Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            }
        }
        
        // The view is always built at the end, from whichever spec is current.
        return RPTViewFactory.getInstance().createView(viewSpec);
    }

    /**
     * Hands the container to the report admin dialog and waits until it closes; the result is not
     * examined.
     */
    public static void manageReports(Frame parentFrame, IRPTViewContainer container)
    {
        RPTVManageReportsDialog dialog =
            new RPTVManageReportsDialog(parentFrame, "Server Report Admin", true);
        dialog.setViewContainer(container);
        dialog.showModal();
        dialog.dispose();
    }
    
    /**
     * Opens the dialog for managing the views of the given container.
     */
    public static void manageViews
    (
        Frame parentFrame,
        IRPTViewContainer container,
        boolean readOnly
    )
    {
        manageViews(parentFrame, container, readOnly, null);
    }

    public static void manageViews
    (
        final Frame parentFrame,
        final IRPTViewContainer container,
        boolean readOnly,
        String[] viewCategories
    )
    {
        // The readOnly flag and the view categories go straight to the dialog; manageViews without
        // categories passes null.
        RPTVManageViewsDialog dialog =
            new RPTVManageViewsDialog(parentFrame, "Manage Panels",
                                      true, readOnly, viewCategories);
        dialog.setViewContainer(container);

        dialog.showModal();
        dialog.dispose();

        // Focus is requested through invokeLater so it runs after the event-dispatch work already
        // queued, including what follows closing the dialog; container is final so the anonymous
        // Runnable can reach it.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                container.getViewComponent().requestFocus();
            }
        });
    }
    
    public static void showRuntimeInfo
    (
        Frame parentFrame,
        IRPTReport report
    )
    {   
        // report.getRuntimeInfo can throw RPTAccessException, which is shown as a warning and
        // logged; it is called twice, once for the null test and once to fill the dialog.
        try {
            RPTVShowRuntimeInfoDialog dialog =
                new RPTVShowRuntimeInfoDialog(parentFrame,
                                              report.getName() + " - Runtime Info",
                                              true);
            // A null runtime info leaves the dialog empty instead of skipping it.
            if (report.getRuntimeInfo() != null) {
                dialog.setRuntimeInfo(report.getRuntimeInfo());
            }
            dialog.showModal();
            dialog.dispose();
        } catch (RPTAccessException exc) {
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
            GlobalSystem.getLogFacility().error().write(exc);
        }
    }

    public static void editReportStructure(Frame parentFrame, IRPTReport report)
    {
        // The edited spec is cast to a report spec; null means the user cancelled or the spec
        // could not be read.
        IRPTReportSpec spec = (IRPTReportSpec)editReportSpec(parentFrame, report);
        
        if (spec != null) try {
            // The same name recreates the report in place; a new name goes through
            // createReportBasedOnExisting. Both paths keep the report's current sources.
            if (spec.getReportName().equals(report.getName())) {
                recreateReport(parentFrame, report, spec, report.getRuntimeInfo().getSourceReportReferences());
            } else {
                createReportBasedOnExisting(parentFrame, report, spec, report.getRuntimeInfo().getSourceReportReferences());
            }
        } catch (RPTAccessException exc) {
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
            GlobalSystem.getLogFacility().error().write(exc);
        }
    }

    /**
     * Creates the report from the spec under each named manager and attaches it through the
     * overload that checks subscription rights.
     */
    public static void createReport
    (
        final Frame parentFrame,
        final String[] registerWithManagers,
        final IRPTReportReference[] srcSpecs,
        final IRPTReportSpec reportSpec
    )
    {
        StringBuffer reportCreationExceptions = new StringBuffer();

        // Each manager is handled on its own; any exception is collected and the loop moves on, so
        // one manager's failure does not stop the others.
        for (int i = 0; i < registerWithManagers.length; i++) {
            IRPTReportManager manager = RPTReportManagerRegistry.getInstance().
                getReportManager(registerWithManagers[i]);
                
            try {
                // Any report already registered under this name in the manager is unregistered
                // before the new one is created from the spec.
                manager.unregisterReport(reportSpec.getReportName());
                IRPTReport newReport = manager.createReport(reportSpec);

                attachReportToSources(parentFrame, newReport, srcSpecs);
            } catch (Exception exc) {
                reportCreationExceptions.append(exc.getMessage() + "\n\n");
                GlobalSystem.getLogFacility().error().write(exc);
            }
        }
                
        // All collected messages are shown together in one warning dialog at the end.
        if (reportCreationExceptions.length() > 0) {
            JOptionPane.showMessageDialog(parentFrame,
                                          reportCreationExceptions.toString(),
                                          "Report Creation Error(s)",
                                          JOptionPane.WARNING_MESSAGE);
        }
    }

    /**
     * Creates a normal Report with given spec using spec of another Report
     * specified.
     */
    public static void createReportBasedOnExisting
    (
        Frame parentFrame,
        IRPTReport report,
        IRPTReportSpec newSpec,
        IRPTReportReference[] newSrcSpecs
    )
    {
        // Delegates straight to recreateReport, so the result is the same as recreating; only the
        // spec name differs from the caller's side.
        recreateReport(parentFrame, report, newSpec, newSrcSpecs);
    }
    
    /**
     * Re-creates Report with the given spec and sources.
     */
    public static void recreateReport
    (
        Frame parentFrame,
        IRPTReport report,
        IRPTReportSpec newSpec,
        IRPTReportReference[] newSources
    )
    {
        // The old report is first detached from all its sources, then created again under every
        // manager it was registered with; if detaching throws, nothing is created and a warning is
        // shown.
        try {
            RPTUtilityFunctions.detachReportFromItsSources(report);
            createReport(parentFrame,
                         report.getRuntimeInfo().getManagersReportIsRegisteredWith(),
                         newSources,
                         newSpec);
        } catch (Exception exc) {
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Warning",
                                          JOptionPane.WARNING_MESSAGE);
            GlobalSystem.getLogFacility().error().write(exc);
        }
    }

    /**
     * Reads the report's spec and opens the structure editor; if the spec cannot be read, an
     * access error is shown and null returned.
     */
    public static IRPTElementSpec editReportSpec
    (
        Frame parentFrame,
        IRPTReport report
    )
    {
        try {
            return editReportSpec(parentFrame, report.getSpec());
        } catch (RPTAccessException exc) {
            GlobalSystem.getLogFacility().error().write(exc);
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Access Error",
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }
    
    /**
     * Shows standard structure editor dialog for Report specified.
     */
    public static IRPTElementSpec editReportSpec
    (
        Frame parentFrame,
        IRPTElementSpec spec
    )
    {
        // A null spec shows "cannot be edited" and returns null; otherwise the edited spec is
        // returned on OK and null on cancel.
        if (spec != null) {
            RPTVReportStructureEditorDialog dialog =
                new RPTVReportStructureEditorDialog(parentFrame,
                                                    "Structure Editor",
                                                    true);
            dialog.setElementSpec(spec);
            
            IRPTElementSpec ret = null;
            if (dialog.showModal() == JOptionPane.OK_OPTION) {
                ret = dialog.getElementSpec();
            }
            dialog.dispose();
            
            return ret;
        } else {
            JOptionPane.showMessageDialog(parentFrame,
                                          "Report structure cannot be edited",
                                          "Structure is Unavailable",
                                          JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    /**
     * Casts the report's spec to a report spec and shows it read-only; an access failure is logged
     * and shown.
     */
    public static void viewReportSpec(Frame parentFrame, IRPTReport report)
    {
        try {
            viewReportSpec(parentFrame, (IRPTReportSpec)report.getSpec());
        } catch (RPTAccessException exc) {
            GlobalSystem.getLogFacility().error().write(exc);
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Access Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void viewReportSpec
    (
        Frame parentFrame,
        IRPTReportSpec spec 
    )
    {
        // A null spec gets an error message instead of an empty viewer.
        if (spec != null) {
            RPTVReportStructureViewerDialog dialog =
                new RPTVReportStructureViewerDialog(parentFrame,
                                                    "View Structure",
                                                    true);
            dialog.setElementSpec(spec);
            dialog.showModal();
            dialog.dispose();
        } else {
            JOptionPane.showMessageDialog(parentFrame,
                                          "Report structure cannot be viewed",
                                          "Structure is Unavailable",
                                          JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void editViewProperties
    (
        Frame parentFrame,
        IRPTView view 
    )
    {
        // Uses the default editor activation parameters that RPTVUtilityFunctions derives from the
        // view, with null as the second argument.
        editViewProperties(parentFrame, view, RPTVUtilityFunctions.getViewEditorActivationParameters(view, null));
    }
    
    public static void editViewProperties
    (
        Frame parentFrame,
        IRPTView view, 
        IRPTEditorActivationParameters activationParameters 
    )
    {
         RPTVUtilityFunctions.editViewProperties(parentFrame, view, activationParameters);
    }
    
    public static RPTViewContainerViewSpec editViewContainerSpec
    (
        Frame parentFrame,
        String dialogName,
        String title,
        RPTViewContainerViewSpec initValue
    )
    {
        // Returns null on cancel, otherwise the spec edited in the dialog.
        RPTViewContainerViewSpec ret = null;
        RPTVViewContainerSpecEditorDialog dialog =
            new RPTVViewContainerSpecEditorDialog(parentFrame, dialogName,
                                                  true, title);
        dialog.setViewContainerSpec(initValue);
        
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            ret = dialog.getViewContainerSpec();
        }
        
        dialog.dispose();
        return ret;
    }

    /**
     * Shows standard State Query Edit Dialog.
     */
    public static IRPTStateQuery editStateQuery
    (
        Frame parentFrame,
        IRPTStateQuery initialQuery,
        IRPTReportSpec reportSpec
    )
    {
        // Returns the edited query on OK and null on cancel; the report spec is passed to the
        // dialog along with the query.
        IRPTStateQuery ret = null;
        RPTVStateQueryEditorDialog dialog =
            new RPTVStateQueryEditorDialog(parentFrame, "Filter Editor",
                                           true, reportSpec);
        dialog.setStateQuery(initialQuery);
        
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            ret = dialog.getStateQuery();
        }
        dialog.dispose();
        
        return ret;
    }

    public static void viewStateQuery
    (
        Frame parentFrame,
        IRPTStateQuery query,
        IRPTReportSpec reportSpec
    )
    {
        // The same editor dialog is used, made non-editable before the query is set, and its
        // result is ignored.
        RPTVStateQueryEditorDialog dialog =
            new RPTVStateQueryEditorDialog(parentFrame, "Filter Editor",
                                           true, reportSpec);
        dialog.setEditable(false);
        dialog.setStateQuery(query);
        
        dialog.showModal();
        dialog.dispose();
    }

    public static void editMetaData(Frame parentFrame, String metaDataHolderId)
    {
        VMetaDataEditorDialog dialog =
            new VMetaDataEditorDialog(parentFrame, metaDataHolderId);
        
        // The dialog is packed to its preferred size before it is shown.
        dialog.pack();
        dialog.showModal();
        dialog.dispose();
    }

    public static IRPTReport editReportProperties
    (
        Frame parentFrame,
        IRPTReport report
    )
    {
        // Defaults to hiding the structure section of the dialog.
        return editReportProperties(parentFrame, report, false);
    }
    
    public static IRPTReport editReportProperties
    (
        Frame parentFrame,
        IRPTReport report,
        boolean showStructure
    )
    {
        // ret keeps the given report when the dialog is cancelled or only the sources change;
        // after a recreation it is looked up again.
        IRPTReport ret = report;
        RPTVReportPropertiesEditorDialog dialog =
            new RPTVReportPropertiesEditorDialog(parentFrame,
                                                 report.getName() + " - Report Properties",
                                                 true);
        dialog.setShowStructure(showStructure);
        dialog.setReport(report);

        if (dialog.showModal() == JOptionPane.OK_OPTION) try {
            // The managers are read before the report is recreated and are used afterwards to find
            // the report that replaces it.
            String[] managersWhichHave = report.getRuntimeInfo().getManagersReportIsRegisteredWith();
            IRPTReportSpec spec = (IRPTReportSpec)dialog.getElementSpec();
            IRPTReportReference[] srcs = dialog.getSourceReportReferences();

            // A null or unchanged spec means only the sources may have changed, so they are
            // reattached and the report itself stays.
            if (spec == null || spec.equals(report.getSpec())) {
                reattachReportToSources(parentFrame, report, srcs);
            } else {
                Collection reportNamesSet = collectExistingReportNames(report);
                String newReportName = spec.getReportName();
                
                // The new name clashes with an existing report under one of this report's
                // managers.
                if (reportNamesSet.contains(newReportName)) {
                    // The && binds tighter than ||, so the name is made unique when the report
                    // cannot be removed, or when others use it and the user agrees to a copy; the
                    // question is only asked for a removable report that others use.
                    if (!canRemove(spec) ||
                        hasOtherUsers(newReportName) &&
                        confirmReportCopy(parentFrame, newReportName)) {
                        // Declining the copy keeps the name, so the existing report of that name
                        // is replaced by the recreation below.
                        spec.setReportName(generateUniqueReportName(newReportName, reportNamesSet));
                    }

                    // Both branches end up in recreateReport with the edited spec and the sources
                    // chosen in the dialog.
                    recreateReport(parentFrame, report, spec, srcs);
                } else {
                    createReportBasedOnExisting(parentFrame, report, spec, srcs);
                }
                
                ret = null;
                // The report is looked up by its final name, which may have been made unique
                // above, under the managers captured earlier.
                ret = RPTUtilityFunctions.findReport(new RPTReportReference(spec.getReportName(), managersWhichHave));
            }
        } catch (RPTAccessException exc) {
            GlobalSystem.getLogFacility().error().write(exc);
            JOptionPane.showMessageDialog(parentFrame,
                                          exc.getMessage(),
                                          "Access Error",
                                          JOptionPane.ERROR_MESSAGE);
        }
        
        // The dialog is disposed on OK, cancel and access-error paths alike.
        dialog.dispose();
        return ret;
    }

    /**
     * Returns true as soon as one manager lists a user of the report other than the current user's
     * ticket; no users anywhere returns false.
     */
    private static boolean hasOtherUsers(String reportName)
    {
        IRPTManagerContentList contentList = getManagerContentList();
        boolean ret = false;
        String names[] = contentList.getManagerNames();
        
        for (int i = 0; i < names.length; i++) {
            UserTicket[] users = contentList.getReportList(names[i]).getReportUsers(reportName);
            
            if (users != null && users.length > 0) {
                // The current user is removed from the list, so a report used only by the current
                // user counts as having no other users.
                users = UtilityFunctions.excludeFromArray(
                    users, new UserTicket[] { GlobalSystem.getUserTicket() });
                if (users.length > 0) {
                    ret = true;
                    break;
                }
            }
        }
        
        return ret;
    }
    
    /**
     * System reports can never be removed; for all others the answer comes from the RemoveReport
     * permission check.
     */
    public static boolean canRemove(IRPTReport report)
    {
        boolean ret = false;
        
        if (!RPTUtilityFunctions.isSystemReport(report)) {
            ret = hasRemovePermission(report.getName());
        }
        
        return ret;
    }
    
    /**
     * Same rule as the report overload, keyed on the spec's report name.
     */
    public static boolean canRemove(IRPTReportSpec spec)
    {
        boolean ret = false;
        
        if (!RPTUtilityFunctions.isSystemReport(spec)) {
            ret = hasRemovePermission(spec.getReportName());
        }
        
        return ret;
        
    }
    
    private static boolean hasRemovePermission(String reportName)
    {
        // The report name goes into the "notAllowDeleteReports" parameter of an empty RemoveReport
        // container, and the check runs for the current user ticket and process type.
        ParameterContainer parameters = (ParameterContainer)RPTRemoveReportPermission.createEmptyParameterContainer();

        parameters.setParameterValue("notAllowDeleteReports", reportName);
        return SecurityService.checkPermission(GlobalSystem.getUserTicket(),
                                               GlobalSystem.getProcessType(),
                                               "RemoveReport", 
                                               parameters);
    }

    private static boolean confirmReportCopy
    (
        Frame parentFrame,
        String existingReportName
    )
    {
        // Only an explicit YES counts as consent; NO or closing the dialog returns false.
        return JOptionPane.showConfirmDialog
               (
                   parentFrame,
                   "Report \"" + existingReportName + 
                   "\" is being used by other users. OK to create a copy of it?",
                   "Report Editing Confirmation",
                   JOptionPane.YES_NO_OPTION,
                   JOptionPane.QUESTION_MESSAGE
               ) == JOptionPane.YES_OPTION;
    }

    private static String generateUniqueReportName
    (
        String base,
        Collection namesSet
    )
    {
        // Appends the smallest positive integer that gives a name not yet in the set; with "Sales"
        // and "Sales1" taken, "Sales" becomes "Sales2". The loop always ends because the set is
        // finite.
        for (int i = 1; true; i++) {
            String pre = base + String.valueOf(i);
            if (!namesSet.contains(pre)) {
                return pre;
            }
        }
    }

    private static Collection collectExistingReportNames(IRPTReport report)
    {
        // Collects the report names of every manager this report is registered with into one
        // HashSet, which removes duplicates.
        IRPTManagerContentList contentList = getManagerContentList();
        HashSet resRefSet = new HashSet();

        try {
            String[] managersReportIsRegisteredWith = report.getRuntimeInfo().getManagersReportIsRegisteredWith();
            for (int i = 0; i < managersReportIsRegisteredWith.length; i++) {
                UtilityFunctions.addAll
                (
                    resRefSet,
                    contentList.getReportList(managersReportIsRegisteredWith[i]).getReportNames()
                );
            }
        } catch (RPTAccessException exc) {
            // If the managers cannot be read, the error is logged and the set is returned as it
            // stands, possibly empty.
            GlobalSystem.getLogFacility().error().write(exc);
        }
        
        return resRefSet;
    }

    /**
     * Saves the view; on failure shows an error dialog and rethrows the exception.
     */
    public static void saveView(Frame parentFrame, IRPTView view, String fileName) throws RPTException
    {
        // Defaults to checking resources before saving.
        saveView(parentFrame, view, fileName, true);
    }

    public static void saveView(Frame parentFrame, IRPTView view, String fileName, boolean checkResources) throws RPTException
    {
        try {
            // On failure the error is logged and shown, then rethrown so the caller can react, for
            // example by not closing.
            RPTVUtilityFunctions.saveView(parentFrame, view, fileName, false, checkResources);
        } catch (RPTException exc) {
            GlobalSystem.getLogFacility().error().write(exc);
            JOptionPane.showMessageDialog(parentFrame, exc.getMessage(), "Panel Saving Error", JOptionPane.ERROR_MESSAGE);
            throw exc;
        }
    }

    public static void saveView(Frame parentFrame, IRPTView view, IRPTViewSpecResourcesInfo viewSpecResourcesInfo, boolean checkResources) throws RPTException
    {
        try {
            // Same as the file-name variant, but the target is described by a resources info
            // object.
            RPTVUtilityFunctions.saveView(parentFrame, view, viewSpecResourcesInfo, false, checkResources);
        } catch (RPTException exc) {
            GlobalSystem.getLogFacility().error().write(exc);
            JOptionPane.showMessageDialog(parentFrame, exc.getMessage(), "Panel Saving Error", JOptionPane.ERROR_MESSAGE);
            throw exc;
        }
    }

    public static String chooseFileName
    (
        Component parent,
        boolean fovSave,
        String fileDescription,
        String fileExtension,
        String fileName,
        boolean limitToUserHome
    )
    {
        // No custom pattern and no custom filter description, so both are derived from the
        // extension and description.
        return chooseFileName(parent, fovSave, fileDescription, null, fileExtension, fileName, limitToUserHome, null);
    }

    public static String chooseFileName
    (
        Component parent,
        boolean fovSave,
        String fileDescription,
        String filePattern,
        String fileExtension,
        String fileName,
        boolean limitToUserHome,
        String choosableFileFilterDescription
    )
    {
        // The browser is built and configured by createFileBrowser; this method only shows it in
        // save or open mode.
        VCompoundBrowser commander = createFileBrowser
        (
            parent, fovSave, fileDescription, filePattern, fileExtension, fileName, limitToUserHome,
            choosableFileFilterDescription
        );

        // Returns the chosen path only when the dialog is approved, and null otherwise.
        return fovSave
            ? commander.showSaveDialog(parent) == VCompoundBrowser.APPROVE_OPTION ?
                commander.getSelectedResourcePath() : null
            : commander.showOpenDialog(parent) == VCompoundBrowser.APPROVE_OPTION ?
                commander.getSelectedResourcePath() : null;
    }
    
    /**
     * Shows standard file chooser dialog
     */
    public static Pair<String, String> chooseFile
    (
        Component parent,
        boolean fovSave,
        String fileDescription,
        String fileExtension,
        String fileName,
        boolean limitToUserHome
    )
    {
        // Returns a pair of directory prefix and file name, or null when the dialog is not
        // approved.
        VCompoundBrowser commander = createFileBrowser
        (
            parent, fovSave, fileDescription, null, fileExtension, fileName, limitToUserHome, null
        );
        
        // Save or open mode is chosen by fovSave; a null file means the user cancelled.
        File file = fovSave
            ? commander.showSaveDialog(parent) == VCompoundBrowser.APPROVE_OPTION ?
                commander.getSelectedFile() : null
            : commander.showOpenDialog(parent) == VCompoundBrowser.APPROVE_OPTION ?
                commander.getSelectedFile() : null;
        
        Pair<String, String> fileNamePair = null;
        
        if (file != null) {
            String fileNameStr = file.getPath();
            
            // Pane index 1 is handled as the directory browser, whose paths get the resource
            // separator in place of the platform separator.
            if (commander.getSelectedPaneIndex() == 1) {
                // directory browser: convert separator
                fileNameStr = (ResourceLoader.ResourcePath.toExternalForm("directory",
                    fileNameStr).replace
                    (
                        File.separator, UtilityFunctions.getResourceSeparator("directory")
                    )
                );
            } else {
                // file browser: proper path
                fileNameStr = ResourceLoader.ResourcePath.toExternalForm("file", fileNameStr);
            }

            // The prefix is the external path minus the length of the file name, which assumes the
            // external form ends with that name; "dir/a/b.report" gives "dir/a/" and "b.report".
            String chosenFileName = file.getName();
            fileNamePair = new Pair
            (
                fileNameStr.substring(0, fileNameStr.length() - chosenFileName.length()),
                chosenFileName
            );
        }

        return fileNamePair;
    }

    private static VCompoundBrowser createFileBrowser
    (
        Component parent,
        boolean fovSave,
        String fileDescription,
        String filePattern,
        String fileExtension,
        String fileName,
        boolean limitToUserHome,
        String choosableFileFilterDescription
    )
    {
        // limitToUserHome selects the factory browser restricted to the user's home, otherwise a
        // plain browser.
        VCompoundBrowser commander = limitToUserHome
            ? VCompoundBrowser.createUserHomeOnlyBrowser()
            : new VCompoundBrowser();
        
        // The entity type is set when the description mentions "window" or "report", ignoring
        // case; report is checked second, so it wins when both appear. fileDescription must not be
        // null.
        for (FileSystemAccess.EntityType type : 
             new FileSystemAccess.EntityType[] { FileSystemAccess.EntityType.window,
                                                 FileSystemAccess.EntityType.report })
        {
            if (fileDescription.toLowerCase().contains(type.toString().toLowerCase())) {
                commander.setEntityType(type);
            }
        }
        
        // The operation word forms the start of the dialog title, for example "Save Window
        // specification".
        String operation = fovSave ? "Save " : "Open ";
        
        // The accept-all filter is removed so only the one filter added below is offered.
        commander.removeAcceptAllFilter();
        commander.setDialogTitle(operation + fileDescription);
        
        // With extension "report" and no pattern, the filter is "*.report" described as
        // "<description> Files (*.report)" unless a custom description is given.
        String pattern = "*." + fileExtension;
        if (filePattern == null) {
            filePattern = pattern;
        }
        
        String filterDescription = (choosableFileFilterDescription == null
                                    ? fileDescription + " Files " + '(' + pattern + ')'
                                    : choosableFileFilterDescription);
        commander.addChoosableFileFilter(filePattern, filterDescription, true);
        commander.setDefaultExtension(fileExtension);
        // Asks the browser to keep the last used filter between uses.
        commander.setPersistsLastUsedFilter(true);
        
        // An initial file name is only filled in for saving; open dialogs start empty.
        if (fovSave) {
            commander.getFileSystemPane().setFileName(fileName);
        }
        
        return commander;
    }
    
    /**
     * Shows standard file chooser dialog
     */
    public static String chooseFileName
    (
        Component parent,
        boolean fovSave,
        String fileDescription,
        String fileExtension,
        String fileName
    )
    {
        // Defaults to not restricting the browser to the user's home.
        return chooseFileName(parent, fovSave, fileDescription, fileExtension, fileName, false);
    }

    /**
     * Shows standard file chooser dialog
     */
    public static String chooseFileName
    (
        Component parent,
        boolean fovSave,
        String fileDescription,
        String fileExtension
    )
    {
        // Starts with an empty file name in the save field.
        return chooseFileName(parent, fovSave, fileDescription, fileExtension, "");
    }

    /**
     * Disconnects view from Reports it is attached to.
     */
    public static void detachView(IRPTView view)
    {
        // The sources are taken from the view's spec and resolved to live reports before
        // unsubscribing.
        IRPTReportReference[] srcSpecs = view.getViewSpec().getSourceReportReferences();
        IRPTReport[] srcs = RPTUtilityFunctions.findReports(srcSpecs);
        
        int len = srcs.length;
        // Each failed stopListening is logged only, and the loop goes on with the remaining
        // reports.
        for (int i = 0; i < len; i++) try {
            view.stopListening(srcs[i]);
        } catch (RPTException exc) {
            GlobalSystem.getLogFacility().error().write(exc);
        }
    }
    
    /**
     * Completely removes View from specified view container.
     */
    public static void removeView(IRPTViewContainer container, IRPTView view)
    {
        // The view is unsubscribed from its reports before it leaves the container.
        detachView(view);
        container.removeView(view);
    }
    
    /**
     * Removes the view at index 0 until the count is zero, which relies on removeView lowering the
     * count each time; a null container is ignored.
     */
    public static void removeAllViews(IRPTViewContainer container)
    {
        if (container != null) {
            while (container.getViewCount() > 0) {
                removeView(container, container.getViewAt(0));
            }
        }
    }

    /**
     * Prevent instantiating.
     */
    private RPTVDefaultActions()
    {
    }

    /**
     * Method to convert specs from {@code sourceClass} to {@code targetClass}
     * by {@code converter} function.
     */
    private static void convertViewSpec
    (
        Class sourceClass,
        Class targetClass, 
        ISpecConverter converter,
        Component parent
    )
    {
        // Flow: pick a source file with extension "report", load its spec, check its class,
        // convert it, let the user edit it, then pick a target file and save without checking
        // sources.
        RPTViewTypeRegistry registry = RPTViewTypeRegistry.getInstance();

        String sourceType = registry.getViewType(sourceClass);
        String targetType = registry.getViewType(targetClass);

        // The view type names from the registry make the dialog titles, for example "<type>
        // specification".
        String specFileName = chooseFileName(parent, false, sourceType + " specification", "report");
        
        if (specFileName != null) {
            try {
                IRPTViewSpec spec = RPTVUtilityFunctions.loadViewSpec(specFileName);
                // isAssignableFrom accepts the source class and any subclass of it; any other type
                // gets an error naming its actual type.
                if (sourceClass.isAssignableFrom(spec.getClass())) {
                    RPTVViewSpecEditorDialog dialog = new RPTVViewSpecEditorDialog
                    (
                        VUtilityFunctions.getParentFrame(parent), "Edit Properties", true
                    );
                    // The converted spec, not the loaded one, is what the user edits and saves.
                    dialog.setViewSpec(converter.convert(spec));
                    
                    if (dialog.showModal() == JOptionPane.OK_OPTION) {
                        specFileName = chooseFileName(parent, true, targetType + " specification",
                                                      "report");
                        
                        // Cancelling the save dialog drops the converted spec without writing
                        // anything.
                        if (specFileName != null) {
                            RPTVUtilityFunctions.saveViewSpecWithoutSourcesChecking(dialog.getViewSpec(), specFileName);
                        }
                    }
                    
                    dialog.dispose();
                } else {
                    JOptionPane.showMessageDialog(parent,
                                                  "View with type \"" + 
                                                  registry.getViewType(spec) +
                                                  "\" cannot be converted to \"" +
                                                  targetType + "\".",
                                                  "Conversion Error",
                                                  JOptionPane.ERROR_MESSAGE);
                }
            } catch (RPTException exc) {
                // A load or save failure is logged and shown with the title "Conversion Error".
                GlobalSystem.getLogFacility().error().write(exc);
                JOptionPane.showMessageDialog(parent, exc.getMessage(), "Conversion Error", JOptionPane.ERROR_MESSAGE);
            }
        }
    }
    
    /**
     * Converts a chart view specification file to an MDI table view specification file.
     */
    public static void convertChartToMDITableViewSpec(Component parent)
    {
        convertViewSpec
        (
            RPTChartViewSpec.class,
            RPTTableViewSpec.class,
            new ISpecConverter()
            {
                public IRPTViewSpec convert(IRPTViewSpec chartViewSpec)
                {
                    // The cast holds because convertViewSpec only calls the converter after its
                    // isAssignableFrom check against RPTChartViewSpec.
                    return RPTTableAndChartToMDITableViewConverter.convert((RPTChartViewSpec)chartViewSpec);
                }
            },
            parent
        );
    }
}

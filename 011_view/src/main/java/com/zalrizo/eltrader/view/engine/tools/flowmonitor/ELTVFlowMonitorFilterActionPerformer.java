/*
 * Handles the Filter menu actions of the flow monitor window: new, edit, open, save, save as,
 * recent filters, start and stop monitoring, and exit. The current query is not held here but in
 * the active ELTVFlowMonitorFrame's query persister, so each getQuery call loads it again from
 * preferences and each setQuery stores it there; this object keeps only the file path and a saved
 * flag. Actions that replace the filter go through confirmSaveChanges, load or build a query,
 * store it, and show the edit dialog, whose OK stores the edited query and calls
 * executeMonitoring. Monitoring passes the query to the frame's ELTFilterExecutor, which delivers
 * message batches to the active results view.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.tools.ELTRetrieveException;
import com.zalrizo.eltrader.view.engine.tools.ELTVMessageActionPerformer;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryEditorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryTypeException;
import com.zalrizo.eltrader.view.engine.tools.query.ELTVQueryEditorDialog;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor;
import com.zalrizo.eltrader.view.engine.tools.query.filter.ELTFilter;
import com.zalrizo.eltrader.view.engine.tools.query.filter.ELTFilterExecutor;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsEvent;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ObjectHolder;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VDefaultSDIFrame;
import com.zalrizo.view.framework.VSDIFrame;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class ELTVFlowMonitorFilterActionPerformer extends ELTVMessageActionPerformer implements IELTFlowMonitorConstants {

    /**
     * Path of the filter file in use; the empty string means no file yet, which sends Save to Save
     * As and Open to the file browser.
     */
    private String resourcePath = ""; //$NON-NLS-1$
    /**
     * Starts true; cleared when an edit changes the query, and by startMonitoring when no file
     * path is set.
     */
    private boolean saved = true;

    /**
     * Used both as the browser's history name and as the preference key under which
     * setResourcePath stores each non-empty path.
     */
    private static final String FILTER_HISTORY_KEY = "filterEditFlowMonitorHistoryKey";

    /**
     * Constructor
     * @param actionDataProvider
     */
    public ELTVFlowMonitorFilterActionPerformer(IActionDataProvider actionDataProvider) {
        this(actionDataProvider, new AbstractButton[] {});
    }

    /**
     * Constructor
     * @param actionDataProvider
     * @param abstractButton
     */
    public ELTVFlowMonitorFilterActionPerformer(IActionDataProvider actionDataProvider, AbstractButton[] abstractButton) {
        super(actionDataProvider, abstractButton);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.view.VAbstractActionPerformer#init(com.zalrizo.view.IActionDataProvider,
     *      javax.swing.AbstractButton[])
     */
    protected void init(IActionDataProvider actionDataProvider, AbstractButton[] abstractButton) {
        // The command strings match the action commands set on the items in
        // ELTVFlowMonitorFilterMenu, and each is paired with the method name given here; all are
        // registered before super.init runs.
        registerActionHandler("newFilter", getClass(), "filterCreateNew");
        registerActionHandler("openFilter", getClass(), "filterOpenFrom");
        registerActionHandler("editFilter", getClass(), "filterEdit");
        registerActionHandler("saveFilter", getClass(), "filterSave");
        registerActionHandler("saveFilterAs", getClass(), "filterSaveAs");
        registerActionHandler("startMonitoring", getClass(), "startMonitoring");
        registerActionHandler("stopMonitoring", getClass(), "stopMonitoring");
        registerActionHandler("recentFiltersSubmenu", getClass(), "filterRecentFilters");
        registerActionHandler("exit", getClass(), "filterExit");
        super.init(actionDataProvider, abstractButton);
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.tools.flowmonitor.IELTFlowMonitorActionPerformer#getQuery()
     */
    public IELTQuery getQuery() {
        try {
            // Assumes the active frame is an ELTVFlowMonitorFrame; the cast fails otherwise.
            ELTVFlowMonitorFrame monitorFrame = (ELTVFlowMonitorFrame) ELTVFlowMonitorFrame.getFrameManager().getActiveFrame();
            return monitorFrame.getQueryPersister().loadFromPrefences();
        } catch (ExprException e) {
            JOptionPane.showMessageDialog(getActiveFrame(), "Wrong query specification!", getActiveFrame().getTitle(),
                    JOptionPane.ERROR_MESSAGE);
            // Callers such as editQueryProperties call getType and equals on the result, so an
            // unreadable stored query yields an empty filter rather than no query.
            return new ELTFilter(); // Empty filter
        }
    }

    /*
     * (non-Javadoc)
     * @see com.zalrizo.eltrader.view.engine.tools.flowmonitor.IELTFlowMonitorActionPerformer#setQuery(com.zalrizo.eltrader.view.engine.tools.query.IELTQuery)
     */
    public void setQuery(IELTQuery query) {
        ELTVFlowMonitorFrame monitorFrame = (ELTVFlowMonitorFrame) ELTVFlowMonitorFrame.getFrameManager().getActiveFrame();
        monitorFrame.getQueryPersister().saveToPrefences(query);
    }

    /**
     * Save changes in the filter if user said yes
     * @return true - response was default, false - if user selected Cancel button
     */
    private boolean confirmSaveChanges(ActionEvent event) {
        // Asks only when there are unsaved changes; the current path is added to the recent list
        // first. Yes saves and goes on, No goes on without saving, and Cancel stops the caller, as
        // does Yes when the save does not complete. Closing the dialog gives CLOSED_OPTION, which
        // is handled like Cancel.
        if (!isSaved()) {
            RecentEntityManager.getInstance().registerEntityFileName(ELTVFlowMonitorView.class, getResourcePath());

            VSDIFrame frame = getActiveFrame();
            int result = JOptionPane.showOptionDialog(frame, "Save changes in filter " + getResourcePath() + "?", frame.getTitle(),
                    JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, null, null);
            if (result == JOptionPane.YES_OPTION) {
                filterSave(event);
            }
            return result != JOptionPane.CANCEL_OPTION && result != JOptionPane.CLOSED_OPTION
                    && (result != JOptionPane.YES_OPTION || isSaved());
        }
        return true;
    }

    /**
     * Ask user to clear previous results and executes monitoring
     */
    private void executeMonitoring() {
        final ELTVFlowMonitorFrame frame = (ELTVFlowMonitorFrame) getActiveFrame();
        final IELTResultsView resultsView = frame.getViewManager().getActiveView();
        // The Runnable can only capture final locals, so the user's answer goes into a final
        // holder; it stays false when the view is empty and no question is asked.
        final ObjectHolder clearMessagesHolder = new ObjectHolder(new Boolean(false));
        if (resultsView.getMessagesCount() > 0) {
            int result = JOptionPane.showConfirmDialog(frame, "Should table be cleared?", "Question", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE);
            clearMessagesHolder.setObject(new Boolean(result == JOptionPane.YES_OPTION));
        }
        // Clearing and execution are queued on the event thread to run after the current event
        // finishes, with the answer already taken.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (((Boolean) clearMessagesHolder.getObject()).booleanValue()) {
                    resultsView.clear();
                }
                try {
                    // Each batch of messages from the executor is wrapped in an ELTResultsEvent
                    // and passed to the results view's listener; a retrieve failure is logged and
                    // shown, and the view keeps whatever it had.
                    getCurrentFilterExecutor().executeQuery(getQuery(), new IELTMessageConsumer() {
                        public void processMessages(ELTMessage[] messages) {
                            resultsView.getResultsListener().processResultEvent(new ELTResultsEvent(messages));
                        }
                    });
                } catch (ELTRetrieveException e) {
                    ELTSystem.getLogFacility().error().write(e);
                    JOptionPane.showMessageDialog(getActiveFrame(), e.getMessage(), ELTVFlowMonitorView.APPLICATION_NAME,
                            JOptionPane.ERROR_MESSAGE);
                }
            }
        });

    }

    /**
     * Shows query modal dialog and gets result of modal dialog. If result is OK the query is saved in preferences and then
     * executed
     * @param event
     * @return true - if result is OK, otherwise false
     */
    private boolean editQueryProperties(ActionEvent event) {
        // Starts as NO_OPTION so that an ELTQueryTypeException thrown before the dialog opens
        // makes the method return false.
        int result = JOptionPane.NO_OPTION;
        try {
            setWaitStatus("Filter Properties is loading...", true);
            IELTQueryEditor queryEditor = ELTQueryEditorRegistry.getInstance().getEditor(getQuery().getType());
            ELTVQueryEditorDialog queryEditorDialog = new ELTVQueryEditorDialog(getActiveFrame(), "Filter Properties", true,
                    queryEditor.getEditorComponent(getQuery()));
            setReadyStatus();
            result = queryEditorDialog.showModal();
            if (result == JOptionPane.OK_OPTION) {
                // Compared before setQuery replaces the stored query, or it would compare the
                // edited query with itself. Example: saved is true and the edit changes nothing,
                // so saved stays true; any change, or saved already false, leaves false.
                setSaved(getQuery().equals(queryEditor.getEditedQuery()) && isSaved());
                setQuery(queryEditor.getEditedQuery());
                executeMonitoring();
            }
        } catch (ELTQueryTypeException e) {
            GlobalSystem.getLogFacility().error().write(e);
            JOptionPane.showMessageDialog(getActiveFrame(), wrapString(e.getMessage(), '\n', 80), getActiveFrame().getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
        return result == JOptionPane.OK_OPTION;
    }

    /**
     * Action handler implementation
     * @param event
     */
    public void filterCreateNew(ActionEvent event) {
        // Snapshot taken so that a Cancel at the save prompt or a non-OK edit dialog puts the old
        // query and path back.
        IELTQuery previousQuery = getQuery();
        String previousPath = getResourcePath();
        if (!newFilterAfterConfirm(event)) {
            setQuery(previousQuery);
            setResourcePath(previousPath);
        }
    }

    /**
     * Returns false when the user cancels the save prompt or does not confirm the dialog, which
     * makes filterCreateNew restore the snapshot.
     */
    private boolean newFilterAfterConfirm(ActionEvent event) {
        if (!confirmSaveChanges(event)) {
            return false;
        }
        setResourcePath("");
        setQuery(new ELTFilter());
        return editQueryProperties(event);
    }

    /**
     * @return the isSaved
     */
    private boolean isSaved() {
        return saved;
    }

    /**
     * @param saved
     *            the saved to set
     */
    private void setSaved(boolean saved) {
        this.saved = saved;
    }

    /**
     * Action handler implementation
     * @param event
     */
    public void filterEdit(ActionEvent event) {
        if (getQuery() != null) {
            editQueryProperties(event);
        } else {
            filterCreateNew(event);
        }
    }

    /**
     * Action handler implementation
     * @param event
     */
    public boolean filterOpen(ActionEvent event) {
        // this method is called by filterOpenFrom; it returns false when the file does not load
        if (!getResourcePath().isEmpty()) {
            RecentEntityManager.getInstance().registerEntityFileName(ELTVFlowMonitorView.class, getResourcePath());
            try {
                setQuery(ELTQueryLoader.getInstance().load(getResourcePath()));
                // Returns true once the file has loaded, whatever the user does in the dialog.
                editQueryProperties(event);
                return true;
            } catch (ELTQueryTypeException e) {
                GlobalSystem.getLogFacility().error().write(e);
                JOptionPane.showMessageDialog(getActiveFrame(), wrapString(e.getMessage(), '\n', 80),
                        getActiveFrame().getTitle(), JOptionPane.ERROR_MESSAGE);
            } catch (ExprException e) {
                GlobalSystem.getLogFacility().error().write(e);
                JOptionPane.showMessageDialog(getActiveFrame(), "Wrong query specification!", getActiveFrame().getTitle(),
                        JOptionPane.ERROR_MESSAGE);
            }
        } else {
            // With no path, the file browser is shown instead, and false is returned whatever
            // happens there.
            filterOpenFrom(event);
        }
        return false;
    }

    /**
     * Action handler implementation
     * @param event
     */
    public void filterSave(ActionEvent event) {
        // Save As comes back here with the chosen path, so saving and setting the flag stay in one
        // place.
        if (!getResourcePath().isEmpty()) {
            ELTQueryLoader.getInstance().save(getQuery(), getResourcePath());
            setSaved(true);
        } else {
            filterSaveAs(event);
        }
    }

    /**
     * Action handler implementation
     * @param event
     */
    public void filterSaveAs(ActionEvent event) {
        setWaitStatus("Save Query Dialog is loading...", true);
        VDefaultSDIFrame frame = getActiveFrame();
        VCompoundBrowser browser = new VCompoundBrowser();
        browser.setHistoryName(FILTER_HISTORY_KEY);
        browser.setDialogTitle("Save As Filter...");
        browser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        browser.addChoosableFileFilter("*.filter", "Filters (*.filter)");
        browser.setDefaultExtension("filter");
        setReadyStatus();
        // Only APPROVE_OPTION goes on; any other result leaves the path and the filter as they
        // were.
        if (browser.showSaveDialog(frame) == VCompoundBrowser.APPROVE_OPTION) {
            // setResourcePath also stores the path in preferences and updates the window title.
            setResourcePath(browser.getSelectedResourcePath());
            RecentEntityManager.getInstance().registerEntityFileName(ELTVFlowMonitorView.class, getResourcePath());
            filterSave(event);
        }
    }

    /**
     * Action handler implementation
     * @param event
     */
    public void filterOpenFrom(ActionEvent event) {
        if (!confirmSaveChanges(event)) {
            return;
        }
        setWaitStatus("Open Query Dialog is loading...", true);
        VDefaultSDIFrame frame = getActiveFrame();
        VCompoundBrowser browser = new VCompoundBrowser();
        browser.setHistoryName(FILTER_HISTORY_KEY);
        browser.setDialogTitle("Open Filter From");
        browser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        browser.addChoosableFileFilter("*.filter", "Filters (*.filter)");
        browser.setDefaultExtension("filter");
        setReadyStatus();
        if (browser.showOpenDialog(frame) == VCompoundBrowser.APPROVE_OPTION) {
            // When the chosen file fails to load, the previous path and window title are put back;
            // the query from preferences is not changed.
            String previousPath = getResourcePath();
            setResourcePath(browser.getSelectedResourcePath());
            if (!filterOpen(event)) {
                setResourcePath(previousPath);
            }
        }
    }

    /**
     * Action handler implementation
     * @param event
     */
    public void filterRecentFilters(ActionEvent event) {
        try {
            Object data = event.getSource();

            // The path is read from the item's text, so sources other than menu items are ignored.
            if (!(data instanceof JMenuItem)) {
                return;
            }
            if (!confirmSaveChanges(event)) {
                return;
            }
            // The path is taken from the item label, which fillRecentFiltersMenu sets to the path
            // itself, once the filter has loaded.
            IELTQuery query = ELTQueryLoader.getInstance().load(((JMenuItem) data).getText());
            // The path changes only after the load succeeds; on either exception the path and
            // query keep their values.
            setResourcePath(((JMenuItem) data).getText());
            setQuery(query);
            editQueryProperties(event);
        } catch (ELTQueryTypeException e) {
            GlobalSystem.getLogFacility().error().write(e);
            JOptionPane.showMessageDialog(getActiveFrame(), wrapString(e.getMessage(), '\n', 80), getActiveFrame().getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        } catch (ExprException e) {
            GlobalSystem.getLogFacility().error().write(e);
            JOptionPane.showMessageDialog(getActiveFrame(), "Wrong query specification!", getActiveFrame().getTitle(),
                    JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Action handler implementation
     * @param event
     */
    public void startMonitoring(ActionEvent event) {
        // A filter with no file counts as unsaved once monitoring starts. Example: saved true,
        // path "" gives saved false; path "x.filter" keeps true; saved false stays false.
        if (isSaved()) {
            setSaved(getResourcePath().length() > 0);
        }
        executeMonitoring();
    }

    /**
     * Action handler implementation
     * @param event
     */
    public void stopMonitoring(ActionEvent event) {
        // Stops the executor of the active frame; the results view keeps the messages already
        // shown.
        getCurrentFilterExecutor().stopExecutingQuery();
        ELTSystem.getLogFacility().info().write("Messages monitoring stopped");
    }

    /**
     * An empty value clears the field and title but leaves the last path stored in preferences.
     */
    protected void setResourcePath(String value) {
        resourcePath = value;
        if (!resourcePath.isEmpty()) {
            UserPreferences.getInstance().putString(FILTER_HISTORY_KEY, resourcePath);
        }
        getActiveFrame().setTitle(ViewSystem.createWindowTitle(resourcePath));
    }

    /**
     * Each flow monitor frame has its own executor, so start and stop act on whichever frame is
     * active.
     */
    protected ELTFilterExecutor getCurrentFilterExecutor() {
        return ((ELTVFlowMonitorFrame) getActiveFrame()).getFilterExecutor();
    }

    /**
     * @return the resourcePath
     */
    public String getResourcePath() {
        return resourcePath;
    }

    /**
     * Action handler for exit action
     * @param event
     */
    public void filterExit(ActionEvent event) {
        // this method is called by actions:
        // - exit
        if (!confirmSaveChanges(event)) {
            return;
        }
        Frame frame = getActiveFrame();
        if (frame != null) {
            // The global system is uninitialized before the frame is disposed; with no active
            // frame neither happens.
            GlobalSystem.uninitialize();
            frame.dispose();
        }
    }
}

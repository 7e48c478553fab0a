/*
 * Binds menu action names to handler methods of this class and manages the log-analyser query
 * through its edit, run, open and save cycle. The current query is kept in the active frame's
 * query persister, not in a field. The file path and saved flag are fields here and drive the save
 * prompts, the window title and the browser history. specifyQuery opens the type-specific editor;
 * on OK it stores the edited query and queues retrieveMessages. That runs a Retriever under a
 * progress dialog and passes the collected messages to the active view's results listener.
 */
package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.tools.ELTRetrieveException;
import com.zalrizo.eltrader.view.engine.tools.ELTVMessageActionPerformer;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryEditorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryExecutorRegistry;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryLoader;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryTypeException;
import com.zalrizo.eltrader.view.engine.tools.query.ELTVQueryEditorDialog;
import com.zalrizo.eltrader.view.engine.tools.query.IELTMessageConsumer;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQueryEditor;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQuery;
import com.zalrizo.eltrader.view.engine.tools.query.filelog.ELTFileLogChainQuery;
import com.zalrizo.eltrader.view.engine.tools.query.ordermessages.ELTOrderMessagesQuery;
import com.zalrizo.eltrader.view.engine.tools.query.regular.ELTRegularQuery;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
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

public class ELTVLogAnalyserQueryActionPerformer extends ELTVMessageActionPerformer
{
// ============================================================ F I E L D S
    private static final String HISTORY_KEY = "queryEditLogAnalyserHistoryKey";

    /**
     * Action names that init binds to handler methods; several menu entries can map to one kind of
     * query through makeNewQuery.
     */
    public static final String REGULAR_ACTION = "Regular";
    public static final String CHAIN_ACTION = "Chain";
    public static final String MESSAGE_CHAIN_ACTION = "OrderMessages";
    public static final String FIX_MSG_LOG_ACTION = "FIXMsgLog";
    public static final String OPEN_ACTION = "Open";
    public static final String SAVE_ACTION = "Save";
    public static final String SAVE_AS_ACTION = "Save As...";
    public static final String BY_SYMBOL_ACTION = "bySymbol";
    public static final String BY_INSTRUMENT_ACTION = "byInstrument";
    public static final String BY_TGTID_ACTION = "byTgtId";
    public static final String BY_CLORDID_ACTION = "byClOrdId";
    public static final String RERUN_ACTION = "Rerun";
    public static final String EDIT_ACTION = "Edit";
    public static final String RECENT_QUERIES_ACTION = "Recent Queries";

    public static final String QUERY_MENU_ACTION = "Query Menu";
    public static final String EXIT_ACTION = "Exit";

    /**
     * Empty means the query has no file yet, so querySave goes to Save As and queryOpen goes to
     * the file browser.
     */
    private String resourcePath = "";
    /**
     * When true, queryEdit clears the path before editing, so a later save asks for a new file; a
     * confirmed edit resets it to false.
     */
    private boolean resourceImported = false;
    /**
     * Starts true; confirmDiscardChanges prompts only while it is false.
     */
    private boolean saved = true;
// ======================================================== C O N S T R U C T
    public ELTVLogAnalyserQueryActionPerformer(IActionDataProvider dataProvider)
    {
        // Delegates with an empty button array.
        this(dataProvider,new AbstractButton[0]);
    }
// ======================================================== C O N S T R U C T
    public ELTVLogAnalyserQueryActionPerformer(IActionDataProvider dataProvider, AbstractButton[] buttons)
    {
        super(dataProvider,buttons);
    }
// ====================================================================== I N I T
    @Override
    protected void init(IActionDataProvider actionDataProvider, AbstractButton[] buttons)
    {
        // Handlers are bound by method name string, so renaming a handler method requires changing
        // its string here too.
        registerActionHandler(REGULAR_ACTION,getClass(),"queryRegular");
        registerActionHandler(CHAIN_ACTION,getClass(),"queryChain");
        registerActionHandler(MESSAGE_CHAIN_ACTION,getClass(),"queryOrderMessages");
        registerActionHandler(FIX_MSG_LOG_ACTION,getClass(),"queryMessagesFromFile");
        registerActionHandler(OPEN_ACTION,getClass(),"queryOpenFrom");
        registerActionHandler(SAVE_ACTION,getClass(),"querySave");
        registerActionHandler(SAVE_AS_ACTION,getClass(),"querySaveAs");
        registerActionHandler(BY_SYMBOL_ACTION,getClass(),"queryBySymbol");
        registerActionHandler(BY_INSTRUMENT_ACTION,getClass(),"queryByInstrument");
        registerActionHandler(BY_TGTID_ACTION,getClass(),"queryByTgtId");
        registerActionHandler(BY_CLORDID_ACTION,getClass(),"queryByClOrdId");
        registerActionHandler(EDIT_ACTION,getClass(),"queryEdit");
        registerActionHandler(RERUN_ACTION,getClass(),"queryRerun");
        registerActionHandler(RECENT_QUERIES_ACTION,getClass(),"queryRecentQueries");

        registerActionHandler(EXIT_ACTION,getClass(),"queryExit");

        super.init(actionDataProvider,buttons);
    }
// =============================================================== M E T H O D S
    private boolean confirmDiscardChanges(ActionEvent event)
    {
        // Returns true when the caller may replace or drop the current query. With nothing unsaved
        // there is no prompt.
        boolean result = true;
        if (! isSaved() )
        {
            // The current path is recorded as a recent entity before the prompt, whatever the user
            // then answers.
            RecentEntityManager.getInstance().registerEntityFileName(ELTVLogAnalyserView.class, getResourcePath());
            VSDIFrame frame = getActiveFrame();
            // Example: answering No returns true with saved still false, and the caller then
            // overwrites the query. Answering Yes on a pathless query and cancelling Save As
            // leaves saved false, so the result is false.
            int response = JOptionPane.showOptionDialog(
                    frame,
                    "Save changes in query "+getResourcePath()+"?",
                    frame.getTitle(),
                    JOptionPane.YES_NO_CANCEL_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null,
                    null,
                    null);
            if ( response == JOptionPane.YES_OPTION )
                querySave(event);
            // Cancel, or closing the dialog (CLOSED_OPTION), stops the caller, as does Yes when the
            // save does not complete. Yes saves first and No discards.
            result = (response != JOptionPane.CANCEL_OPTION && response != JOptionPane.CLOSED_OPTION)
                    && (response != JOptionPane.YES_OPTION || isSaved());
        }
        return result;
    }

    private void retrieveMessages()
    {
        // Queued on the event thread, so the clear prompt and retrieval run after the current
        // handler, such as specifyQuery, has returned.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                Retriever retriever = new Retriever();
                IELTQuery query = getQuery();
                // A file-log chain query with a result file name neither prompts to clear nor
                // feeds the table.
                boolean hasResultFile = (query instanceof ELTFileLogChainQuery && ((ELTFileLogChainQuery)query).getResultFileName() != null);
                ELTVLogAnalyserFrame frame = (ELTVLogAnalyserFrame)getActiveFrame();
                // The prompt appears only if the active view already holds rows; answering No
                // keeps them, and the new results are added through the listener.
                if (! hasResultFile && frame.getViewManager().getActiveView().getMessagesCount() > 0)
                {
                    int answer = JOptionPane.showConfirmDialog(frame,"Should table be cleared before retrieving messages?", "Clear Messages", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                    if (answer == JOptionPane.YES_OPTION)
                        frame.getViewManager().getActiveView().clear();
                }

                // Results reach the view only if the progress dialog returns OK and at least one
                // message was collected.
                int result = VUtilityFunctions.executeAndWait(frame,retriever,"Retrieving Messages...");
                if (!hasResultFile && result == JOptionPane.OK_OPTION && retriever.getMessagesCount() > 0)
                    frame.getViewManager().getActiveView().getResultsListener().processResultEvent(new ELTResultsEvent(retriever.getMessages()));
            }
        });
    }

    private boolean specifyQuery(ActionEvent event)
    {
        // Starts as NO_OPTION so an ELTQueryTypeException makes the method return false.
        int result = JOptionPane.NO_OPTION;
        try
        {
            setWaitStatus("Query Specifier is loading...",true);
            // The editor is looked up by the current query's type; a type with no editor throws
            // ELTQueryTypeException, which is logged.
            IELTQueryEditor eltQueryEditor = ELTQueryEditorRegistry.getInstance().getEditor(getQuery().getType());
            ELTVQueryEditorDialog queryEditorDialog = new ELTVQueryEditorDialog(
                    getActiveFrame(),
                    "Query Specifier",
                    true,
                    eltQueryEditor.getEditorComponent(getQuery()));
            setReadyStatus();
            result = queryEditorDialog.showModal();
            if ( result == JOptionPane.OK_OPTION)
            {
                // Must run before setQuery. Afterwards getQuery would return the edited query, and
                // the comparison would always match. Example: saved true and an unchanged query
                // keeps true; any change makes it false.
                setSaved(getQuery().equals(eltQueryEditor.getEditedQuery()) && isSaved());
                setQuery(eltQueryEditor.getEditedQuery());
                retrieveMessages();
                // Clearing the flag means a later edit keeps the path it has now.
                setResourceImported(false);
            }
        }
        catch (ELTQueryTypeException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
        }
        // True only when the dialog closed with OK.
        return result == JOptionPane.OK_OPTION;
    }

    /**
     * Reads the query through the active frame's persister on every call, with no caching. A bad
     * stored specification shows an error and yields an empty ELTRegularQuery.
     */
    public IELTQuery getQuery()
    {
        try
        {
            return ((ELTVLogAnalyserFrame)ELTVLogAnalyserFrame.getFrameManager().getActiveFrame()).getQueryPersister().loadFromPrefences();
        }
        catch (ExprException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            JOptionPane.showMessageDialog(getActiveFrame(),"Wrong query specification!",getActiveFrame().getTitle(),JOptionPane.ERROR_MESSAGE);
            return new ELTRegularQuery();
        }
    }

    /**
     * Writes through the same persister that getQuery reads, so later getQuery calls see this
     * query.
     */
    public void setQuery(IELTQuery query)
    {
        ((ELTVLogAnalyserFrame)ELTVLogAnalyserFrame.getFrameManager().getActiveFrame()).getQueryPersister().saveToPrefences(query);
    }

    /**
     * Snapshots the query and path so a cancelled editor restores both. The path is emptied so the
     * new query is saved through Save As. On OK the flag is forced false even if the edited query
     * equals the template.
     */
    public void makeNewQuery(ActionEvent event, IELTQuery query)
    {
        IELTQuery oldQuery = getQuery();
        String oldResourcePath = getResourcePath();
        if (confirmDiscardChanges(event))
        {
            setQuery(query);
            setResourcePath("");
            if (specifyQuery(event))
                setSaved(false);
            else
            {
                setQuery(oldQuery);
                setResourcePath(oldResourcePath);
            }
        }
    }

    /**
     * These four handlers differ only in the empty query type passed to makeNewQuery.
     */
    public void queryRegular(ActionEvent event)
    {
        makeNewQuery(event, new ELTRegularQuery());
    }

    public void queryChain(ActionEvent event)
    {
        makeNewQuery(event, new ELTChainQuery());
    }

    public void queryOrderMessages(ActionEvent event)
    {
        makeNewQuery(event, new ELTOrderMessagesQuery());
    }

    public void queryMessagesFromFile(ActionEvent event)
    {
        makeNewQuery(event, new ELTFileLogChainQuery());
    }

    private boolean isSaved()
    {
        return saved;
    }

    private void setSaved(boolean b)
    {
        saved = b;
    }

    public void queryEdit(ActionEvent event)
    {
        // A null query from the persister falls back to starting a new regular query.
        if (getQuery() != null)
        {
            String oldResourcePath = getResourcePath();
            // The imported path is dropped for the edit and restored if the editor is cancelled.
            if (resourceImported)
                setResourcePath("");

            if (! specifyQuery(event))
                setResourcePath(oldResourcePath);
        } 
        else
            queryRegular(event);
    }

    public void queryRerun(ActionEvent event)
    {
        // Re-executes the stored query without opening the editor.
        retrieveMessages();
    }

    /**
     * Returns true only if a file was loaded and the editor closed with OK. A load failure shows
     * an error and leaves the stored query untouched.
     */
    public boolean queryOpen(ActionEvent event)
    {
        boolean ret = false;

        // With no path there is nothing to reload, so the user picks a file instead.
        if (! getResourcePath().isEmpty())
        {
            RecentEntityManager.getInstance().registerEntityFileName(ELTVLogAnalyserView.class, getResourcePath());
            try
            {
                setQuery(ELTQueryLoader.getInstance().load(getResourcePath()));
                ret = specifyQuery(event);
            }
            catch (ExprException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
                JOptionPane.showMessageDialog(getActiveFrame(),"Wrong query specification!",getActiveFrame().getTitle(),JOptionPane.ERROR_MESSAGE);
            }
            catch (ELTQueryTypeException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
                JOptionPane.showMessageDialog(getActiveFrame(), wrapString(e.getMessage(),'\n',80), getActiveFrame().getTitle(),JOptionPane.ERROR_MESSAGE);
            }
        }
        else
            ret = queryOpenFrom(event);
        return ret;
    }

    /**
     * With no path this goes to querySaveAs. That sets the path and calls back here, so cancelling
     * the browser leaves saved unchanged.
     */
    public void querySave(ActionEvent event)
    {
        if (! getResourcePath().isEmpty())
        {
            ELTQueryLoader.getInstance().save(getQuery(), getResourcePath());
            setSaved(true);
        }
        else
            querySaveAs(event);
    }

    public void querySaveAs(ActionEvent event)
    {
        // The wait status covers only building the browser; ready is restored before the modal
        // dialog opens.
        setWaitStatus("Save Query Dialog is loading...",true);
        VDefaultSDIFrame frame = getActiveFrame();
        VCompoundBrowser browser = new VCompoundBrowser();
        browser.setHistoryName(HISTORY_KEY);
        browser.setDialogTitle("Save As Query...");
        browser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        browser.addChoosableFileFilter("*.query", "Queries (*.query)");
        browser.setDefaultExtension("query");
        setReadyStatus();
        if ( browser.showSaveDialog(frame) == JOptionPane.OK_OPTION )
        {
            // Setting the path also records it in the history preference and retitles the frame
            // before saving.
            setResourcePath(browser.getSelectedResourcePath());
            RecentEntityManager.getInstance().registerEntityFileName(ELTVLogAnalyserView.class, getResourcePath());
            querySave(event);
        }
    }

    public void queryBySymbol(ActionEvent event)
    {
        queryBy(event,new String[]{"Symbol","ClOrdID","OrigClOrdID"},true);
    }

    public void queryByInstrument(ActionEvent event)
    {
        queryBy(event,new String[]{"Instrument","ClOrdID","OrigClOrdID"},true);
    }

    public void queryByTgtId(ActionEvent event)
    {
        queryBy(event,new String[]{"TgtID","ClOrdID","OrigClOrdID"},true);
    }

    public void queryByClOrdId(ActionEvent event)
    {
        queryBy(event,new String[]{"ClOrdID","OrigClOrdID"},false);
    }

    /**
     * Builds a file-log chain query with no connection names, the given field names and the
     * connectedOnly flag; only the ClOrdID variant passes false.
     */
    private void queryBy(ActionEvent event, String[] fields, boolean connectedOnly)
    {
        ELTConnectionName[] names = new ELTConnectionName[]{};
        IELTQuery query = new ELTFileLogChainQuery(names,fields,new String[]{},"","",connectedOnly);
        makeNewQuery(event,query);
        // Replaces the false that makeNewQuery sets on OK, so discarding one of these prebuilt
        // queries later brings no save prompt.
        setSaved(true);
    }

    public boolean queryOpenFrom(ActionEvent event)
    {
        boolean ret = false;
        // Cancelling the discard prompt returns false with nothing changed.
        if (!confirmDiscardChanges(event))
            return ret;

        setWaitStatus("Open Query Dialog is loading...",true);
        VDefaultSDIFrame frame = getActiveFrame();
        VCompoundBrowser browser = new VCompoundBrowser();
        browser.setHistoryName(HISTORY_KEY);
        browser.setDialogTitle("Open Query From");
        browser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        browser.addChoosableFileFilter("*.query", "Queries (*.query)");
        browser.setDefaultExtension("query");
        setReadyStatus();
        if ( browser.showOpenDialog(frame) == JOptionPane.OK_OPTION )
        {
            // Snapshot taken before the path changes so the restore below returns the exact prior
            // state.
            IELTQuery oldQuery = getQuery();
            String oldResourcePath = getResourcePath();
            setResourcePath(browser.getSelectedResourcePath());
            // The path was just set, so queryOpen takes its load branch. If loading fails or the
            // editor is cancelled, the previous path and query come back.
            ret = queryOpen(event);
            if (! ret)
            {
                setQuery(oldQuery);
                setResourcePath(oldResourcePath);
            }
        }
        return ret;
    }

    public void queryRecentQueries(ActionEvent event)
    {
        try
        {
            // Only menu items are handled; their text is used as the query file path.
            Object source   = event.getSource();
            if (! ( source instanceof JMenuItem ) )
                return;
            if (confirmDiscardChanges(event))
            {
                // The load happens before the path is set, so a failed load leaves both path and
                // query as they were.
                IELTQuery query = ELTQueryLoader.getInstance().load(((JMenuItem) source).getText());
                setResourcePath(((JMenuItem) source).getText());
                setQuery(query);
                // The editor result is ignored; on cancel the loaded query and its path stay in
                // place.
                specifyQuery(event);
            }
        }
        catch (ExprException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            JOptionPane.showMessageDialog(getActiveFrame(),"Wrong query specification!",getActiveFrame().getTitle(),JOptionPane.ERROR_MESSAGE);
        }
        catch (ELTQueryTypeException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            JOptionPane.showMessageDialog(getActiveFrame(), wrapString(e.getMessage(),'\n',80), getActiveFrame().getTitle(),JOptionPane.ERROR_MESSAGE);
        }
    }

    public void setResourceImported(boolean b)
    {
        resourceImported = b;
    }

    /**
     * Every call retitles the active frame, so an active frame must exist; only non-empty paths
     * are written to preferences.
     */
    public void setResourcePath(String path)
    {
        resourcePath = path;
        if (! resourcePath.isEmpty())
            UserPreferences.getInstance().putString(HISTORY_KEY,resourcePath);
        getActiveFrame().setTitle(ViewSystem.createWindowTitle(resourcePath));
    }

    public String getResourcePath()
    {
        return resourcePath;
    }

    /**
     * Nothing is torn down if the user cancels or no frame is active; otherwise global services
     * are uninitialized before the frame is disposed.
     */
    public void queryExit(ActionEvent event)
    {
        if (!confirmDiscardChanges(event))
            return;
        Frame frame = getActiveFrame();
        if (frame != null)
        {
            GlobalSystem.uninitialize();
            frame.dispose();
        }
    }
// ============================================================= I N N E R
    class Retriever implements Runnable
    {
        /**
         * Starts as the shared empty array, so the count is zero when nothing arrives or the query
         * fails.
         */
        private ELTMessage[] messages = ELTEngineUtil.EMPTY_MESSAGE_ARRAY;

        public ELTMessage[] getMessages()
        {
            return messages;
        }

        public void setMessages(ELTMessage[] msgs)
        {
            messages = msgs;
        }

        public int getMessagesCount()
        {
            return messages.length;
        }

        /**
         * Runs under executeAndWait. The executor is chosen by the query's type, and the query is
         * read from the persister for both the lookup and the execution.
         */
        public void run()
        {
            VDefaultSDIFrame frame = getActiveFrame();
            try
            {
                ELTQueryExecutorRegistry.getInstance().getExecutor(getQuery().getType()).executeQuery(getQuery(), new IELTMessageConsumer()
                {
                    public void processMessages(ELTMessage[] newMessages)
                    {
                        // Each batch the executor delivers is combined with the messages gathered
                        // so far, so several callbacks build one result array.
                        setMessages(UtilityFunctions.uniteArrays(getMessages(), newMessages));
                    }
                });
            }
            catch (ELTRetrieveException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
                String informMsg = e.getMessage();
                // Falls back to the exception's toString when its message is null or empty; the
                // text is wrapped by wrapString at width 80 before the error dialog.
                VMessagingFacility.showErrorMessageEDT(frame,wrapString((informMsg != null && informMsg.length() > 0)
                                                       ? informMsg
                                                       : e.toString(),'\n',80));
            }
        }
    }
}

/*
 * Handles the Log Analyser's Results commands, from menu items or toolbar buttons, and applies
 * them to the active results view. In init, each action-command string is bound to a handler
 * method of this class. Most handlers get the active view through the static frame manager, cast
 * to ELTVLogAnalyserFrame. Import and export pick a string message converter by file extension and
 * hand the slow read or write to VUtilityFunctions.executeAndWait with a progress caption. Each
 * dialog handler sets a wait status while it builds its dialog and resets it to ready just before
 * the modal dialog opens. The Format handler keeps a single renderer dialog in a field and shares
 * the target view with that dialog's listener through formatView.
 */
package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.conversion.ELTStringMessageConverterRegistry;
import com.zalrizo.eltrader.message.conversion.IELTStringMessageConverter;
import com.zalrizo.eltrader.message.conversion.xlt.ELTXltStringMessageConverter;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.eltrader.view.engine.tools.ELTVMessageActionPerformer;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsEvent;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTVChooseExportModeDialog;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.eltrader.view.engine.tools.queryresults.dialogs.ELTVViewSpecEditorDialog;
import com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTTableViewSpec;
import com.zalrizo.eltrader.view.engine.tools.totals.ELTVTotalsAlgorithmDialog;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.framework.VDefaultSDIFrame;
import com.zalrizo.view.renderer.edit.VConfigRendererDialog;

import java.awt.event.ActionEvent;
import java.text.MessageFormat;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Actions for Log Analyser tool and tools like Log Analyser. Should be used in
 * views where it is necessary to manage messages in results list.
 */
public class ELTVLogAnalyserResultsActionPerformer extends ELTVMessageActionPerformer
        implements IELTEngineViewConstants {
    
    private final int firstIndex = 0;
    private final int secondIndex = 1;
    /**
     * Each of these strings is both the action command set on the Results menu items and the key
     * passed to registerActionHandler in init, so changing a value changes which handler a button
     * reaches.
     */
    public static final String TABLE_VIEW_ACTION = "Table View";
    public static final String TREE_VIEW_ACTION = "Tree View";
    public static final String VIEW_SETTINGS_ACTION = "View Settings";
    public static final String IMPORT_ACTION = "Import";
    public static final String EXPORT_ACTION = "Export";
    public static final String CLEAR_ACTION = "Clear";
    public static final String FORMAT_ACTION = "Format";
    public static final String TOTALS_ACTION = "Totals";
    public static final String FIND_ACTION = "Find";
    public static final String FIND_NEXT_ACTION = "FindNext";
    public static final String FIND_PREVIOUS_ACTION = "FindPrevious";
    public static final String RESULTS_MENU_ACTION = "Results Menu";
    /**
     * Replaced by a new browser on every setupFileChooser call; import and export read the chosen
     * path from it right after their dialog returns.
     */
    private VCompoundBrowser fileChooser = null;
    /**
     * Created lazily on the first Format action and then reused, so its update listener is added
     * only once.
     */
    private VConfigRendererDialog renderConfigDialog = null;
    /**
     * The view most recently passed to Format; the dialog's listener reads this field rather than
     * a captured local, so live edits reach the view of the latest call.
     */
    private IELTResultsView formatView = null;

    /**
     * Constructs actions performer for message processing.
     *
     * @param dataProvider
     *            user specific source of the actions.
     */
    public ELTVLogAnalyserResultsActionPerformer(IActionDataProvider dataProvider) {
        // An empty button array means no toolbar buttons are wrapped.
        this(dataProvider, new AbstractButton[0]);
    }

    /**
     * Constructs actions performer for message processing.
     *
     * @param dataProvider
     *            user specific source of the actions.
     * @param toolbarButtons
     *            list of toolbar buttons (intended to be simple wrapper around
     *            existing actions)
     */
    public ELTVLogAnalyserResultsActionPerformer(IActionDataProvider dataProvider,
                                                 AbstractButton[] toolbarButtons) {
        super(dataProvider, toolbarButtons);
    }

    /**
     * Overrides parents method in order to register set of Tools specific action
     * handlers.
     */
    protected void init(IActionDataProvider dataProvider, AbstractButton[] toolbarButtons) {
        // Handlers are named by string, so the compiler does not check these names against the
        // methods below; each named method takes an ActionEvent.
        registerActionHandler(TABLE_VIEW_ACTION, getClass(), "resultsTableView");
        registerActionHandler(TREE_VIEW_ACTION, getClass(), "resultsTreeView");
        registerActionHandler(VIEW_SETTINGS_ACTION, getClass(), "resultsViewSettings");
        registerActionHandler(IMPORT_ACTION, getClass(), "resultsImport");
        registerActionHandler(EXPORT_ACTION, getClass(), "resultsExport");
        registerActionHandler(CLEAR_ACTION, getClass(), "resultsClear");
        registerActionHandler(FORMAT_ACTION, getClass(), "resultsFormat");
        registerActionHandler(TOTALS_ACTION, getClass(), "resultsTotals");
        registerActionHandler(FIND_ACTION, getClass(), "resultsFind");
        registerActionHandler(FIND_NEXT_ACTION, getClass(), "resultsFindNext");
        registerActionHandler(FIND_PREVIOUS_ACTION, getClass(), "resultsFindPrevious");
        // The parent's init runs only after every Results handler above is registered.
        super.init(dataProvider, toolbarButtons);
    }

    /**
     * Called in order to process "Table View" button in Results menu or toolbar.
     */
    public void resultsTableView(ActionEvent actionEvent) {
        // Table and Tree View only print the action command to standard error; they do not change
        // the view.
        System.err.println("Results Menu -> " + actionEvent.getActionCommand());
    }

    /**
     * Called in order to process "Tree View" button in Results menu or toolbar.
     */
    public void resultsTreeView(ActionEvent actionEvent) {
        System.err.println("Results Menu -> " + actionEvent.getActionCommand());
    }

    /**
     * Called in order to process "Settings..." button in Results menu or toolbar.
     */
    public void resultsViewSettings(ActionEvent actionEvent) {
        setWaitStatus("Settings Dialog is loading...", true);
        VDefaultSDIFrame frame = getActiveFrame();
        // The dialog is parented to getActiveFrame but edits the active view reached through the
        // static frame manager.
        ELTVViewSpecEditorDialog viewEdDialog = new ELTVViewSpecEditorDialog(frame,
                ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                        .getFrameManager()
                        .getActiveFrame())
                        .getViewManager().getActiveView());
        setReadyStatus();
        viewEdDialog.showModal();
    }

    /**
     * Called in order to process "Import" button in Results menu or toolbar.
     */
    public void resultsImport(ActionEvent actionEvent) {
        setWaitStatus("Import Dialog is loading...", true);
        VDefaultSDIFrame frame = getActiveFrame();

        // Only xml and fix filters are offered for import; a new chooser is built for this dialog.
        setupFileChooser("Import Messages From", new Object[]{"xml", "fix"});

        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        
        setReadyStatus();
        if (fileChooser.showOpenDialog(frame) == JFileChooser.APPROVE_OPTION) {
            final String resource = fileChooser.getSelectedResourcePath();
            // The extension of the chosen path picks the converter. The active view is cleared
            // next, before the converter is checked, so an unsupported type or a failed load still
            // leaves the view empty.
            String fileExt = UtilityFunctions.getFileExt(resource);
            ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                    .getFrameManager().getActiveFrame()).getViewManager()
                    .getActiveView().clear();
            // Getting appropriate Import message converter from registry.
            final IELTStringMessageConverter converter = ELTStringMessageConverterRegistry.getInstance().getConverter(
                    fileExt.toLowerCase());
            // Import needs a registered converter that can parse strings into messages; otherwise
            // the user gets a modal warning and the same text is logged.
            if (converter != null 
                 && converter.doesSupportFromString()) {
                // The runnable reads only the final locals resource and converter; the caption is
                // shown while executeAndWait runs it.
                VUtilityFunctions.executeAndWait(frame, new Runnable() {
                    public void run() {
                        try {
                            ResourceLoader.getInstance();
                            // The resource bytes are turned into a string and parsed in one step.
                            ELTMessage[] messages = converter.convertFromString(UtilityFunctions.bytesToString(ResourceLoader.load(resource)));

                            // A null or empty result counts as failure and shows an error dialog.
                            // On success, the path is recorded as imported before the messages
                            // reach the view's results listener as one event.
                            if ((messages != null) && (messages.length > 0)) {
                                setApplicationHeader(resource);
                                ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                                        .getFrameManager().getActiveFrame())
                                        .getViewManager().getActiveView()
                                        .getResultsListener().processResultEvent(
                                                new ELTResultsEvent(messages));
                            } else {
                                VMessagingFacility
                                        .showErrorMessageEDT(
                                                (ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                                                        .getFrameManager().getActiveFrame(),
                                                "Messages cannot be imported.");
                            }
                        } catch (ResourceLoaderException exc) {
                            // Load failures are only logged; no dialog is shown, and the view
                            // stays cleared.
                            GlobalSystem.getLogFacility().error().write(exc);
                        }
                    }
                }, "Importing Messages...");
            } else {
                JOptionPane
                        .showMessageDialog(
                                (ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                                        .getFrameManager().getActiveFrame(),
                                "Import for \"" + fileExt + "\" files is not supported!",
                                "Warning",
                                JOptionPane.WARNING_MESSAGE);
                GlobalSystem.getLogFacility().warning().write("Import for \"" + fileExt + "\" files is not supported!");
            }

        }
    }
    
    
    /**
     * Returns fields tags for their names.
     * 
     * @return fields tags for their names.
     */
    protected int[] getFieldsTags(String[] fieldNames) {
        // Maps each name to its tag through the protocol's field metadata, keeping order, so
        // tags[i] belongs to fieldNames[i]; an empty name array gives an empty tag array.
        FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
        int length = fieldNames.length;
        int[] tags = new int[length];
        
        for (int i = 0; i < length; i++) {
            tags[i] = fieldsMetaData.getFieldTag(fieldNames[i]);
        }
        
        return tags;
    }
    

    /**
     * Called in order to process "Export" button in Results menu or toolbar.
     */
    public void resultsExport(ActionEvent actionEvent) {
        // Export runs in stages: a mode dialog, message selection, a file chooser, an optional
        // column-header prompt for the xlt converter, and then the write under executeAndWait.
        setWaitStatus("Choose Export Mode Dialog is loading...", true);
        final VDefaultSDIFrame frame = getActiveFrame();
        // This dialog supplies the two choices read later: all messages or only the selected ones,
        // and whole messages or visible columns only.
        final ELTVChooseExportModeDialog dialog =
                            new ELTVChooseExportModeDialog(frame, EXPORT_ACTION, true);
        
        setReadyStatus();
        // Any return value other than OK ends the action without exporting.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {

            setWaitStatus("Exporting Data is reading...", true);
            final IELTResultsView activeView = 
                                ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                                        .getFrameManager().getActiveFrame())
                                        .getViewManager().getActiveView();
            // Declared final so the anonymous runnable below can read the chosen array.
            final ELTMessage[] messages;
            if (dialog.isAllSelected()) {
                messages = activeView.getMessages();
            } else {
                messages = activeView.getSelectedMessages();
            }
            setReadyStatus();

            // An empty array ends the action with an error dialog before any file dialog opens.
            if (messages.length <= 0) {
                JOptionPane.showMessageDialog(getActiveFrame(), "There are no messages for export.", 
                    getActiveFrame().getTitle(), JOptionPane.ERROR_MESSAGE); 
                return;
            }
            
            setWaitStatus("Export Dialog is loading...", true);
            final Object[] extensions;
            // The xlt extension is offered only in visible-columns mode; whole-message export
            // offers xml and fix.
            if (dialog.isVisibleColumnsOnlySelected()) { 
                extensions = new Object[] {"xml", "fix", "xlt"};
            } else {
                extensions = new Object[] {"xml", "fix"};
            }

            setupFileChooser("Export Messages To", extensions);

            setReadyStatus();
            if (fileChooser.showSaveDialog(frame) == JFileChooser.APPROVE_OPTION) {
                final String destination = fileChooser.getSelectedResourcePath();
                String fileExt = UtilityFunctions.getFileExt(destination);
                // As in import, the lowercased extension of the destination path is the registry
                // key.
                final IELTStringMessageConverter converter =
                        ELTStringMessageConverterRegistry.getInstance().getConverter(fileExt.toLowerCase());
                // Only the xlt converter is asked about column titles; answering Yes sets header
                // storing before the export runs, and any other answer clears it.
                if (converter instanceof ELTXltStringMessageConverter) {
                    ((ELTXltStringMessageConverter) converter).setStroreColumnHeaders(
                        JOptionPane.showConfirmDialog(getActiveFrame(), 
                                                                "OK to save the column titles?", 
                                                                    "Confirmation", 
                                                                    JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION);
                }

                /**
                 * Execute exporting data and save the data with the selected name&location
                 */
                VUtilityFunctions.executeAndWait(frame, new Runnable() {
                    public void run() {
                        // s starts empty, so when neither branch applies, the error is logged and
                        // an empty string is still saved to the destination.
                        String s = "";
                        // Whole export needs doesSupportToString. Visible-columns export needs
                        // doesSupportPartialToString and passes tags in the spec's column order; a
                        // spec with two field names yields a two-element tag array.
                        if (!dialog.isVisibleColumnsOnlySelected() && converter.doesSupportToString()) {
                            s = converter.convertToString(messages);
                        } else 
                        if (dialog.isVisibleColumnsOnlySelected() && converter.doesSupportPartialToString()) {
                            
                            // The spec is cloned from the active view when the runnable runs and
                            // cast to a table spec, so the exported columns are the ones shown at
                            // write time.
                            ELTTableViewSpec viewSpec = (ELTTableViewSpec) ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                                                                            .getFrameManager().getActiveFrame())
                                                                            .getViewManager().getActiveView().getClonedSpec();
                            String[] fieldNames = viewSpec.getFieldNames();
                            s = converter.convertPartialToString(messages, getFieldsTags(fieldNames));
                        } else {
                            GlobalSystem.getLogFacility().error().write("Export does not supported!");
                        }

                        // Save failures are only logged; the user sees no dialog.
                        try {
                        ResourceLoader.getInstance().saveResource(destination, UtilityFunctions.stringToBytes(s));
                        } catch (ResourceLoaderException exc) {
                            GlobalSystem.getLogFacility().error().write(exc);
                        }
                    }
                }, "Exporting Messages...");
            }
        }
    }
    

    /**
     * Called in order to process "Clear" button in Results menu or
     * toolbar.
     */
    public void resultsClear(ActionEvent actionEvent) {
        // Clearing empties the view. An event with the empty message array then goes through the
        // view's results listener, the same path import uses to deliver loaded messages.
        VUtilityFunctions.executeAndWait(getActiveFrame(), new Runnable() {
            public void run() {
                ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                        .getFrameManager().getActiveFrame())
                        .getViewManager().getActiveView().clear();
                ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                        .getFrameManager().getActiveFrame())
                        .getViewManager().getActiveView().getResultsListener().processResultEvent(
                        new ELTResultsEvent(ELTEngineUtil.EMPTY_MESSAGE_ARRAY));
            }
        }, "Deleting Messages...");
    }

    /**
     * Called in order to process "Format" button in Results menu or
     * toolbar.
     */
    public void resultsFormat(ActionEvent actionEvent) {
        setWaitStatus("Data Format Dialog is loading...", true);
        VDefaultSDIFrame frame = getActiveFrame();
        final IELTResultsView view = 
                            ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                                .getFrameManager().getActiveFrame())
                                .getViewManager().getActiveView();
        // Set on every call, before the dialog may be created, so the listener that is added only
        // once targets this view.
        formatView = view;

        // The dialog is created once and reused. Its update listener is attached only here and
        // applies the edits to the view of the current call.
        if (renderConfigDialog == null) {
            // Built from the frame given on the first call, with template editing and multi-level
            // mode turned off.
            renderConfigDialog = VConfigRendererDialog
                    .getCommonConfigRendererDialog(frame);
            renderConfigDialog.setTemplateEditorMode(false);
            renderConfigDialog.setMultiLevelMode(false);
           // Whenever the dialog reports an update, its edited schema is pushed into formatView,
           // if one is set.
           renderConfigDialog.addUpdateReportListener(new IObjectChangeListener() {
                public void dataChanged(boolean updated) {
                    if (formatView != null) {
                        formatView.setRendererSchema(renderConfigDialog.getEditRendererSchema());
                    }
                }
            });
        }
        // Field names come from the view's cloned spec; the cast assumes a table spec.
        String[] fieldNames = ((ELTTableViewSpec) view.getClonedSpec()).getFieldNames();
        // A view still using default renderers seeds the dialog with defaults for its fields;
        // otherwise the dialog starts from the view's current schema.
        if (view.isDefaultRendererSchema()) {
            renderConfigDialog.initializationWithDefaultRenderers(
                    "FIX Message fields (for orders, targets, etc.)", fieldNames);
        } else {
            renderConfigDialog.initialization("FIX Message fields (for orders, targets, etc.)", 
                                                    fieldNames, view.getRendererSchema());
        }
        // The size is restored before the dialog shows and saved after it closes, so the reused
        // dialog keeps the user's last size.
        renderConfigDialog.restoreSize();
        setReadyStatus();
        renderConfigDialog.showModal();
        // The return of showModal is not checked, so the final state is applied however the dialog
        // closed: the default flag resets the view to defaults, otherwise the dialog's schema
        // replaces the view's.
        if (renderConfigDialog.isDefaultSchema()) {
            view.setDefaultRendererSchema();
        } else {
            view.setRendererSchema(renderConfigDialog.getRendererSchema());
        }
        renderConfigDialog.saveSize();
    }

    /**
     * Builds a new chooser each time, removing the accept-all filter so that only the listed
     * extensions appear as filters.
     */
    private void setupFileChooser(String title, Object[] extensions) {
        fileChooser = new VCompoundBrowser();
        fileChooser.removeAcceptAllFilter();
        
        fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileChooser.setAddDefaultExtensionAnyway(true);
        fileChooser.setDialogTitle(title);

        // Filters are added from the last extension to the first. For "xml" the arguments are
        // {"xml", "XML"}, giving the pattern *.xml and the description XML File (*.xml).
        for (int i = extensions.length - 1; i >= 0; i--) {
            Object[] fileFilterArgs = new Object[]{
                                        extensions[i], extensions[i].toString().toUpperCase()};
            String pattern = MessageFormat.format("*.{0}", fileFilterArgs);
            String description = MessageFormat.format("{1} File (*.{0})", fileFilterArgs);
            fileChooser.addChoosableFileFilter(pattern.toString(), description.toString());
        }
    }

    /**
     * Called in order to process "Totals" button in Results menu or toolbar.
     */
    public void resultsTotals(ActionEvent actionEvent) {
        setWaitStatus("Totals is loading...", true);
        VDefaultSDIFrame frame = getActiveFrame();
        // Here getActiveFrame is cast straight to ELTVLogAnalyserFrame, and all messages of its
        // active view are used, not the selection.
        ELTMessage[] messages = ((ELTVLogAnalyserFrame) frame).getViewManager().getActiveView().getMessages();
        ELTVTotalsAlgorithmDialog totalsAlgorithmDialog = new ELTVTotalsAlgorithmDialog(frame,
                            "Totals", true, messages);
        setReadyStatus();
        // The dialog receives the messages when it is constructed, before it is shown.
        totalsAlgorithmDialog.showModal();
    }

    /**
     * Called in order to process "Find" button in Results menu or toolbar.
     */
    public void resultsFind(ActionEvent actionEvent) {
        ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                .getFrameManager().getActiveFrame())
                .getViewManager().getActiveView().find();
    }

    /**
     * Called in order to process "Find Next" button in Results menu or toolbar.
     */
    public void resultsFindNext(ActionEvent actionEvent) {
        ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                .getFrameManager().getActiveFrame())
                .getViewManager().getActiveView().findNext();
    }

    /**
     * Called in order to process "Find Previous" button in Results menu or toolbar.
     */
    public void resultsFindPrevious(ActionEvent actionEvent) {
        ((ELTVLogAnalyserFrame) ELTVLogAnalyserFrame
                .getFrameManager().getActiveFrame())
                .getViewManager().getActiveView().findPrevious();
    }

    /**
     * Marks the given resource as imported in the query action performer.
     */
    protected void setApplicationHeader(String resourcePath) {
        // Called from import only after a non-empty message array has been parsed; it stores the
        // path and the imported flag on the frame's query action performer.
        ELTVLogAnalyserQueryActionPerformer logAnalyserQueryActionPerformer =
        	((ELTVLogAnalyserFrame) getActiveFrame()).getLogAnalyserQueryActionPerformer();
        logAnalyserQueryActionPerformer.setResourcePath(resourcePath);
        logAnalyserQueryActionPerformer.setResourceImported(true);
    }
}

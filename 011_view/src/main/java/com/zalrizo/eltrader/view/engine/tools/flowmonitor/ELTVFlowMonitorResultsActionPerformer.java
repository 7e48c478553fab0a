/*
 * Handles the commands of the message flow monitor's Results menu: table and tree view, view
 * settings, format, export, clear, totals and find. init maps each action command string to a
 * public method of this class by name, before the superclass init runs. Most handlers reach the
 * active flow monitor frame through the frame manager and act on its view manager's active view,
 * so every command works on whichever frame is active when it fires. Export and clear run their
 * work through VUtilityFunctions.executeAndWait, and the format dialog is kept in fields so it is
 * shared across calls.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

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
 * Results Menu Action Performer
 *
 */
public class ELTVFlowMonitorResultsActionPerformer extends ELTVMessageActionPerformer implements IELTEngineViewConstants {
	    
    /**
     * Action command that init routes to resultsTableView.
     */
    public final static String TABLE_VIEW_ACTION = "Table View";
    
    /**
     * Action command that init routes to resultsTreeView.
     */
    public final static String TREE_VIEW_ACTION = "Tree View";
	
    /**
     * Show Results Menu -> View Settings dialog
     */
    public final static String VIEW_SETTINGS_ACTION = "View Settings";
    
    /**
     * Show Results Menu -> Export dialog
     */
    public final static String EXPORT_ACTION       = "Export";
    
    /**
     * Clear all results data
     */
    public final static String CLEAR_ACTION        = "Clear";
    
    /**
     * Show Results Menu -> Totals dialog
     */
    public final static String TOTALS_ACTION       = "Totals";
    
    /**
     * Show Results Menu -> Format dialog
     */
    public final static String FORMAT_ACTION       = "Format";    
    
    /**
     * Show Results Menu -> Find dialog
     */
    public final static String FIND_ACTION         = "Find";
    
    /**
     * Find next match for current find action
     */
    public final static String FIND_NEXT_ACTION     = "FindNext";
    
    /**
     * Find previous match for current find action
     */
    public final static String FIND_PREVIOUS_ACTION = "FindPrevious";
    
    /**
     * Prefix for the lines that resultsTableView and resultsTreeView print.
     */
    public final static String RESULTS_MENU_ACTION = "Results Menu";

	/**
	 * Message file browser, used for export action
	 */
    private VCompoundBrowser fileBrowser = null;    
    
    /**
     * Renderer configuration dialog
     */
    private VConfigRendererDialog rendererDialog = null;

    /**
     * View that the renderer dialog currently edits
     */
    private IELTResultsView formatView = null;

	

    /**
     * construct Results Menu action performer.
     *
     * @param       provider The action data provider, for component activation/deactivating purpose.
     */
    public ELTVFlowMonitorResultsActionPerformer(IActionDataProvider provider) {
        // Delegates with an empty component array, so no buttons are bound at construction.
        this(provider, new AbstractButton[0]);
    }

    /**
     * construct Results Menu action performer.
     *
     * @param       provider The action data provider, for component activation/deactivating purpose.
     * @param       components Components will be associated with the action.
     */
    public ELTVFlowMonitorResultsActionPerformer(IActionDataProvider provider, 
    		AbstractButton[] components) {
        super(provider, components);
    }

    /**
     * Initialize action handler.
     *
     * @param       provider The action data provider, for component activation/deactivating purpose.
     * @param       components Components will be associated with the action.
     */
    protected void init(IActionDataProvider provider, AbstractButton[] components) {

        // Each handler name must match a public method taking an ActionEvent, because only the
        // method name string is passed.
        registerActionHandler(TABLE_VIEW_ACTION, getClass(), "resultsTableView");
        registerActionHandler(TREE_VIEW_ACTION, getClass(), "resultsTreeView");
        registerActionHandler(VIEW_SETTINGS_ACTION, getClass(), "resultsViewSettings");
        registerActionHandler(FORMAT_ACTION, getClass(), "resultsFormat");
        registerActionHandler(EXPORT_ACTION, getClass(), "resultsExport");
        registerActionHandler(CLEAR_ACTION, getClass(), "resultsClear");
        registerActionHandler(TOTALS_ACTION, getClass(), "resultsTotals");
        registerActionHandler(FIND_ACTION, getClass(), "resultsFind");
        registerActionHandler(FIND_NEXT_ACTION, getClass(), "resultsFindNext");
        registerActionHandler(FIND_PREVIOUS_ACTION, getClass(), "resultsFindPrevious");

        // Handlers are registered before the superclass init runs with the provider and
        // components.
        super.init(provider, components);
    }

    /**
     * Logs the table view action command.
     * 
     * @param       e The action event.
     */
    public void resultsTableView(ActionEvent e) {
    	// Only prints the command to standard error, prefixed with RESULTS_MENU_ACTION, e.g.
    	// "Results Menu -> Table View"; the view is not switched here.
    	System.err.println(RESULTS_MENU_ACTION + " -> " + e.getActionCommand());
    }

    /**
     * Logs the tree view action command.
     * 
     * @param       e The action event.
     */
    public void resultsTreeView(ActionEvent e) {
    	System.err.println(RESULTS_MENU_ACTION + " -> " + e.getActionCommand());
    }

    
    /**
     * Show Results Menu -> View Settings.
     * 
     * @param       e The action event.
     */
    public void resultsViewSettings(ActionEvent e) {
		// Wait status shows while the dialog is built; setReadyStatus clears it before the modal
		// dialog opens.
		setWaitStatus("Settings Dialog is loading...", true);
		
		VDefaultSDIFrame owner = getActiveFrame();
		
		// The dialog edits the active view of the frame the frame manager reports as active, which
		// must be an ELTVFlowMonitorFrame or the cast fails.
		ELTVViewSpecEditorDialog dlg = new ELTVViewSpecEditorDialog(
				owner, ((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView());
				
		setReadyStatus();
		// setReadyStatus comes first, so the status bar is not left waiting while the modal dialog
		// is open.
		dlg.showModal();	
    }

    /**
     * Maps field names to protocol field tags, one per name and in the same order; an empty name
     * array gives an empty tag array.
     */
    protected int[] getFieldsTags(String[] fieldNames) {
    	FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
    	
    	int[] result = new int[fieldNames.length];
    	
    	for (int i = 0, len = result.length; i < len; i++) {
    		result[i] = fieldsMetaData.getFieldTag(fieldNames[i]);
    	}
    	
    	return result;
    }    
    
    /**
     * Show Results Menu -> Export
     *
     * @param       e The action event.
     */
    public void resultsExport(ActionEvent e) {
    	
		// Show configuration dialog
		setWaitStatus("Choose Export Mode Dialog is loading...", true);
		
		final VDefaultSDIFrame owner = getActiveFrame();
		
		// Modal dialog where the user picks all or selected messages and whether only visible
		// columns are exported.
		final ELTVChooseExportModeDialog dialog = new ELTVChooseExportModeDialog(
                owner, "Export", true);

        setReadyStatus();
		// Export continues only when the mode dialog returns OK.
		if (dialog.showModal() == JOptionPane.OK_OPTION) {

			// Reached only on OK; any other result ends the export without a message.
			setWaitStatus("Exporting Data is reading...", true); 

			// Get selected messages
			IELTResultsView activeView = ((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView();
			
			// "All" takes every message in the active view, otherwise only the selected ones.
			final ELTMessage[] messages = 
				dialog.isAllSelected() 
					? activeView.getMessages()
					: activeView.getSelectedMessages();			
		
	        setReadyStatus();

	        // With no messages the user sees an error and the method returns before any file
	        // browser is built.
	        if (messages.length <= 0) {
	            JOptionPane.showMessageDialog(getActiveFrame(),
	                                          "There are no messages for export.",
	                                          getActiveFrame().getTitle(), JOptionPane.ERROR_MESSAGE);
	            return;
	        }

	        setWaitStatus("Export Dialog is loading...", true);
	        
	        Object[] formats;
	        // The xlt format is offered only for visible-columns-only export, so a full export can
	        // pick just xml or fix.
	        if (dialog.isVisibleColumnsOnlySelected()) {
	        	formats = new Object[] { "xml", "fix", "xlt" };
	        } else {
	        	formats = new Object[] { "xml", "fix" };
	        }
	        
	        // A new browser replaces the field on each export, so filters from a previous run are
	        // not kept.
	        prepareExportBrowser("Export Messages To", formats);

	        setReadyStatus(); 

	        // Only APPROVE_OPTION from the save dialog leads to writing a file.
	        if (fileBrowser.showSaveDialog(owner) == VCompoundBrowser.APPROVE_OPTION) {
	            final String destination = fileBrowser.getSelectedResourcePath();
	            // The converter is looked up by the lower-cased extension, so "out.XML" gives
	            // "XML" and then the key "xml".
	            String fileExt = UtilityFunctions.getFileExt(destination);
	            
	            final IELTStringMessageConverter converter = ELTStringMessageConverterRegistry.getInstance().getConverter(fileExt.toLowerCase());
	            
	            // Only the xlt converter gets the column header question; answering No or closing
	            // the dialog both store false.
	            if (converter instanceof ELTXltStringMessageConverter) {
		            int result = 
		              JOptionPane.showConfirmDialog(getActiveFrame(), 
		                                            "OK to save the column titles?", 
		                                            "Confirmation", 
		                                            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE); 
		            
		            ((ELTXltStringMessageConverter)converter).setStroreColumnHeaders(result == JOptionPane.YES_OPTION);
	            }

	            // Execute operation in own thread.
	            VUtilityFunctions.executeAndWait(owner,
	                                            new Runnable() {
	                                                // Reads dialog, converter, messages and destination
	                                                // from the enclosing method, which is why they are
	                                                // final.
	                                                public void run() { 
	                                        			// Actual export is here
	                                            		String value = "";
	                                            		// Full conversion needs all columns chosen and a
	                                            		// converter that supports whole-message strings.
	                                            		if (!dialog.isVisibleColumnsOnlySelected() && converter.doesSupportToString()) {
	                                            			value = converter.convertToString(messages);
	                                            		} else if (dialog.isVisibleColumnsOnlySelected() && converter.doesSupportPartialToString()) {
	                                            		    // The exported columns are the field names of the
	                                            		    // active view's cloned table spec, read at run time
	                                            		    // from the active frame.
	                                            		    String[] fieldNames = ((ELTTableViewSpec)((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView().getClonedSpec()).getFieldNames();
	                                            			
	                                            			// Field names become protocol tags before partial
	                                            			// conversion, e.g. two visible columns give a
	                                            			// two-element tag array.
	                                            			value = converter.convertPartialToString(messages, getFieldsTags(fieldNames));
	                                            		} else {
	                                            			// Reached when the chosen mode and the converter's
	                                            			// supported conversions do not match.
	                                            			GlobalSystem.getLogFacility().error().write("Export does not supported!");
	                                            		}
	                                            		
	                                            		try {
	                                            			// The string is turned to bytes and written to the
	                                            			// chosen path by ResourceLoader; a load failure is
	                                            			// logged, not shown to the user.
	                                            			ResourceLoader.getInstance().saveResource(destination, UtilityFunctions.stringToBytes(value));
	                                            		} catch (ResourceLoaderException ex) {
	                                            			GlobalSystem.getLogFacility().error().write(ex);
	                                            		}
	                                                }
	                                            },
	                                            "Exporting Messages...");
	            
	        }
		}

    }
    
    /**
     * Show Results Menu -> Clear, delete all old messages
     *
     * @param       e The action event.
     */
    public void resultsClear(ActionEvent e) {
        // Clearing runs through executeAndWait with the active frame as owner and "Deleting
        // Messages..." as text.
        VUtilityFunctions.executeAndWait(getActiveFrame(),
                                         new Runnable() {
                                             // After clearing, an event with an empty message
                                             // array goes to the view's results listener so
                                             // anything tracking results sees zero messages.
                                             public void run() {
                                            	 ((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView().clear();
                                            	 ((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView()
                                            	 	.getResultsListener().processResultEvent(new ELTResultsEvent(ELTEngineUtil.EMPTY_MESSAGE_ARRAY));
                                             }
                                         },
                                         "Deleting Messages...");
    } 

	/**
	 * Show Results Menu -> Format.
	 * 
     * @param       e The action event.
	 */
	public void resultsFormat(ActionEvent e) {
		setWaitStatus("Data Format Dialog is loading...", true);
		
		VDefaultSDIFrame owner = getActiveFrame();
		
		
		// formatView is updated on every call, so the listener registered once below applies edits
		// to the view of the latest call.
		final IELTResultsView view = ((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView();
		formatView = view;
		
		// The renderer dialog is obtained once and reused; later calls only re-initialize it with
		// the current view's fields.
		if (rendererDialog == null) {
			rendererDialog = 
				VConfigRendererDialog.getCommonConfigRendererDialog(owner);

			rendererDialog.setTemplateEditorMode(false);
			rendererDialog.setMultiLevelMode(false);
			
			// Apply the edited schema to the view on update.
			rendererDialog.addUpdateReportListener(new IObjectChangeListener() {
				// Runs when the dialog reports an update, applying the edited schema to formatView
				// while the dialog may still be open.
				public void dataChanged(boolean changeInfo) {
					if (formatView != null) {
						formatView.setRendererSchema(rendererDialog.getEditRendererSchema());
					}
				}						
				
			});
		}		
		

		// Column names come from the view's cloned spec, which must be an ELTTableViewSpec or the
		// cast fails.
		String[] fieldNames = ((ELTTableViewSpec) view.getClonedSpec()).getFieldNames();
		
		// A view on the default schema gets default renderers; otherwise the dialog starts from
		// the view's current schema.
		if (view.isDefaultRendererSchema()) {
			rendererDialog.initializationWithDefaultRenderers(
					"FIX Message fields (for orders, targets, etc.)", fieldNames);			
		} else {
			rendererDialog.initialization(
					"FIX Message fields (for orders, targets, etc.)", fieldNames, view.getRendererSchema());
		}

		// Size is restored before showing and saved after closing, so the dialog keeps its size
		// between uses.
		rendererDialog.restoreSize();
		
		setReadyStatus();

		rendererDialog.showModal();
		
		// After the dialog closes, the view returns to the default schema or takes the dialog's
		// final schema.
		if (rendererDialog.isDefaultSchema()) {
			view.setDefaultRendererSchema();
		} else {
			view.setRendererSchema(rendererDialog.getRendererSchema());
		}

		rendererDialog.saveSize();		
	}
	
    /**
     * Prepare the export browser
     *
     * @param       dialogTitle The export dialog title.
     * @param       formats File extensions offered as filters. 
     */
    private void prepareExportBrowser(String dialogTitle, Object[] formats) {
        // Removing the accept-all filter and enforcing a default extension leaves files only in
        // the offered formats.
        fileBrowser = new VCompoundBrowser();
        fileBrowser.removeAcceptAllFilter();
        fileBrowser.setFileSelectionMode(JFileChooser.FILES_ONLY);
        fileBrowser.setAddDefaultExtensionAnyway(true);
        fileBrowser.setDialogTitle(dialogTitle);

        // Filters are added from last to first; for {"xml","fix"} this adds "*.fix" with "FIX File
        // (*.fix)" and then "*.xml" with "XML File (*.xml)".
        for (int i = formats.length - 1; i >= 0; i--) {
            Object[] params = new Object[] { formats[i], formats[i].toString().toUpperCase()};
            
            // In the pattern, {0} is the format as given; in the description, {1} is its
            // upper-case form.
            StringBuffer pattern = new StringBuffer(MessageFormat.format("*.{0}", params));
            StringBuffer description = new StringBuffer(MessageFormat.format("{1} File (*.{0})", params));
            fileBrowser.addChoosableFileFilter(pattern.toString(), description.toString());
        }
    }
    
    /**
     * Show Results Menu -> Totals, calculate results totals.
     *
     * @param       e The action event.
     */
    public void resultsTotals(ActionEvent e) {

        setWaitStatus("Totals is loading...", true);     

        // Owner of dialog
        VDefaultSDIFrame owner = getActiveFrame();
        
        // Unlike the other handlers, this one casts getActiveFrame directly, which must therefore
        // be an ELTVFlowMonitorFrame.
        IELTResultsView view = ((ELTVFlowMonitorFrame)owner).getViewManager().getActiveView();
        
        // Totals are computed over every message in the active view, not just the selection.
        ELTMessage[] messages = view.getMessages();
        
        ELTVTotalsAlgorithmDialog dialog = new ELTVTotalsAlgorithmDialog(
                owner, "Totals", true, messages);
        
        setReadyStatus();

        // Ready status is set first so the status bar is not left waiting while the modal totals
        // dialog is open.
        dialog.showModal();
    }    

	/**
     * Execute Find... operation.
     * 
     * @param       e The action event.
	 */
    public void resultsFind(ActionEvent e) {
    	((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView().find();
    }

    /**
     * Execute Find Next... operation.
     * 
     * @param       e The action event.
     */
    public void resultsFindNext(ActionEvent e) {
    	((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView().findNext();
    }

    /**
     * Execute Find Previous... operation.
     * 
     * @param       e The action event.
     */
    public void resultsFindPrevious(ActionEvent e) {
    	((ELTVFlowMonitorFrame)ELTVFlowMonitorFrame.getFrameManager().getActiveFrame()).getViewManager().getActiveView().findPrevious();
    }    
    
}

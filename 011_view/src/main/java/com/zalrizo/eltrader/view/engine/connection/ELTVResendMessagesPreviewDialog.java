/*
 * Shows a modal preview of messages about to be resent, as a table of messages above a panel with
 * the selected message's text and tree view; the OK and Cancel buttons are relabelled Resend and
 * Close. createContentComponent builds the shared table view in messagesTablePanel_, so it has to
 * run before setMessagesForPreview, which otherwise finds that field null. The table's reduced
 * popup menu sends Column Order and Format back to this dialog, which creates the matching editor
 * dialog on first use and reuses it afterwards. Saving and restoring settings also stores and
 * restores the table's own settings.
 */
package com.zalrizo.eltrader.view.engine.connection;

import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.view.engine.framework.ELTVSelectedMessagePanel;
import com.zalrizo.eltrader.view.engine.tools.ELTVEngineToolsUtil;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsEvent;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewManager;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewTypeRegistry;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTVQueryResultPanel;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.eltrader.view.engine.tools.queryresults.dialogs.ELTVViewSpecEditorDialog;
import com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTTableViewSpec;
import com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTTableViewType;
import com.zalrizo.eltrader.view.engine.tools.queryresults.table.ELTVTableView;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.renderer.edit.VConfigRendererDialog;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Both editor dialogs are cached in fields, so their state and any listeners they hold last as
 * long as this dialog.
 */
public class ELTVResendMessagesPreviewDialog extends VAbstractOKCancelContainerDialog {

	private static final long serialVersionUID = 1L;

	protected static final String DFLT_BUTTON_TEXT = "Resend";

	/**
     * Text of Close Button
     */
    protected static final String CANCEL_BUTTON_TEXT = "Close";

    /**
     * Set only in createContentComponent; the preview, the settings hooks and both editor dialogs
     * all work on this same view.
     */
    protected ELTVTableView messagesTablePanel_;
      
    /**
     * renderer dialog for message view
     */
    private VConfigRendererDialog rendererDialog = null;
      
    /**
     * Created on the first showColumnOrderDialog call and reused on later calls.
     */
    private ELTVViewSpecEditorDialog columnOrderDialog = null;
	    
		public ELTVResendMessagesPreviewDialog(Dialog owner) {
		    super(owner, "Resend Messages Preview", true);
		}
		
		/**
		 * The table is cleared first so it shows only this batch; the whole array then reaches the
		 * view as one results event.
		 */
		public void setMessagesForPreview(ELTMessage[] msgForPreview) {
			messagesTablePanel_.clear();
			messagesTablePanel_.getResultsListener().processResultEvent(
			        new ELTResultsEvent(msgForPreview));
		}

		protected Component createContentComponent() {
			// The fixed field names are set on ELTResultsViewManager, shared across views, before
			// the table view is built.
			ELTResultsViewManager.setFixedFieldNames(ELTVEngineToolsUtil.getMessageViewFixedFieldNames());
			messagesTablePanel_ = new PreviewDialogTableView();
			ELTVSelectedMessagePanel msgPanel = new ELTVSelectedMessagePanel();
			// Selecting a row in the table shows that message in both the text panel and the tree
			// panel of msgPanel.
			messagesTablePanel_.addMsgSelectionListener(
			        ELTVEngineToolsUtil.createTextAndTreeMsgSelectionListener(msgPanel.getTextPanel(), msgPanel.getTreePanel()));
			
	        // The anonymous subclass runs the base settings handling and then the table view's own
	        // store and restore.
	        return new ELTVQueryResultPanel(messagesTablePanel_, msgPanel) {
				private static final long serialVersionUID = 1L;

				public void restoreSettings(Object data){
					super.restoreSettings(data);
					messagesTablePanel_.restoreSettings();
				}
				public void saveSettings(Object data) {
					super.saveSettings(data);
					messagesTablePanel_.storeSettings();
	            }
	        };
		}
				
		protected void prepare() {
			super.prepare();
	        getDefaultButton().setText(DFLT_BUTTON_TEXT);
	        getDefaultButton().setMnemonic('R');

	        getCancelButton().setText(CANCEL_BUTTON_TEXT);
	        getCancelButton().setMnemonic('C');
			
	        // The registry is shared and initialized once; TableView is registered only by
	        // whichever caller initializes it first.
	        if (!ELTResultsViewTypeRegistry.isInitialized()) {
	            ELTResultsViewTypeRegistry.initialize();
	            ELTResultsViewTypeRegistry.getInstance().putViewType("TableView",
	            		new ELTTableViewType());
	        }
		}
		
		protected void makeDefaultSize() {
		    setSize(800, 600);
		}
				
	    /**
	     * Builds or refreshes the cached renderer dialog inside executeAndWait with a Loading
	     * message, shows it modally, then applies its final schema to the table and saves its
	     * size.
	     */
	    protected void showRendererDialog() {
	    	final IELTResultsView messsagesView = messagesTablePanel_;
	    	final Window win = VUtilityFunctions.getParentWindow(this);
	        VUtilityFunctions.executeAndWait(this, new Runnable() {
	            public void run() {
	                // The update listener is attached only when the dialog is created, so edits
	                // are pushed to the view live without adding a listener on each call.
	                if( rendererDialog == null ) {
	                    rendererDialog = VConfigRendererDialog.getCommonConfigRendererDialog(win);
	                    rendererDialog.setTemplateEditorMode(false);
	                    rendererDialog.setMultiLevelMode(false);
	                    rendererDialog.addUpdateReportListener(new IObjectChangeListener() {
	                        public void dataChanged(boolean lastChanged) {
	                            messsagesView.setRendererSchema(rendererDialog.getEditRendererSchema());
	                        }
	                    });
	                }
	              //initialization of rendering dialog
	                String[] fieldNames =
	                	((ELTTableViewSpec)messsagesView.getClonedSpec()).getFieldNames();
	                // A view still on its default schema opens the editor with default renderers;
	                // otherwise the view's current schema is loaded for editing.
	                if (messsagesView.isDefaultRendererSchema()) {
	                    rendererDialog.initializationWithDefaultRenderers("MessageFields", fieldNames);
	                } else {
	                    rendererDialog.initialization("MessageFields", fieldNames, messsagesView.getRendererSchema());
	                }
	                rendererDialog.restoreSize();
	            }
	        },"Loading...",true);
	        rendererDialog.showModal();       	        

	        // After showModal returns, either the default schema or the edited one is applied to
	        // the view.
	        if (rendererDialog.isDefaultSchema())
	        	messsagesView.setDefaultRendererSchema();
	        else {
	        	messsagesView.setRendererSchema(rendererDialog.getRendererSchema());
	        }
	        rendererDialog.saveSize();
	    }
		    
	    protected void showColumnOrderDialog( ) {
	        // The parent frame is cast to VSDIFrame, and the editor dialog is built only on the
	        // first call.
	        if (columnOrderDialog == null) {
	        	final VSDIFrame frame = (VSDIFrame)VUtilityFunctions.getParentFrame(this);
	            VUtilityFunctions.executeAndWait(this, new Runnable() {
	                public void run() {
	                	columnOrderDialog = new ELTVViewSpecEditorDialog(
	                			frame,messagesTablePanel_);
	                	columnOrderDialog.setTitle("Column Order");
	                }
	            },"Loading...",true);
	        }
	        columnOrderDialog.showModal();
	    }
		/**
		 * Starts from an empty ELTTableViewSpec and offers a reduced popup menu whose edit actions
		 * go to the enclosing dialog.
		 */
		protected class PreviewDialogTableView extends ELTVTableView{

			private static final long serialVersionUID = 1L;
			
			public PreviewDialogTableView() {
				super(new ELTTableViewSpec());				
			}
			
	        protected void fillPopupMenu() {
	            // The menu is built once; later calls leave the existing menu as it is.
	            if (messagesPopupMenu_ == null) {
	                messagesPopupMenu_ = new JPopupMenu();
	                messagesPopupMenu_.add(findMenuItem_);
	                messagesPopupMenu_.add(findNextMenuItem_);
	                messagesPopupMenu_.add(findPreviousMenuItem_);
	                messagesPopupMenu_.addSeparator();
	                messagesPopupMenu_.add(getColumnOrderMenuItem());
	                messagesPopupMenu_.add(getFormatMenuItem());
	            }
	        }
			     
	        /**
	         * Sends Format to the enclosing dialog's renderer editor.
	         */
	        protected void formatMenuItem__actionPerformed(ActionEvent e) {
	        	showRendererDialog();
	        }
	        
	        protected void columnOrderMenuItem__actionPerformed(ActionEvent e) {
	        	showColumnOrderDialog();
	        }
	        
	        private JMenuItem columnOrderMenuItem;
	        /**
	         * Created on first request with mnemonic C; its action goes to
	         * columnOrderMenuItem__actionPerformed and from there to showColumnOrderDialog.
	         */
	        protected JMenuItem getColumnOrderMenuItem() {
	            if (columnOrderMenuItem == null) {
	            	columnOrderMenuItem = MenuUtilities.createMenuItem();
	            	columnOrderMenuItem.setMnemonic('C');
	            	columnOrderMenuItem.setText("Column Order...");
	                columnOrderMenuItem.addActionListener(new ActionListener()  {
	                	public void actionPerformed(ActionEvent e)
	                {
	                        columnOrderMenuItem__actionPerformed(e);
	                        
	                    }
	                });
	            }
	            return columnOrderMenuItem;
	        }
	        
		}
}

/*
 * Hosts one FIX metadata editor in a single-document window and manages its lifecycle: creating it
 * blank or from a resource, saving it, and tearing it down. A frame holds at most one editor.
 * Asking a frame that already has one to load or create opens a new window through the frame
 * manager instead. One lazily built action performer is shared by the menu bar, the tool bar and
 * the editor, and updateActionStates is called after each change to enable or disable its named
 * actions. Closing the last window empties it rather than disposing it, and both paths first ask
 * whether to save unsaved changes.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.message.superset.ELTMetadataException;
import com.zalrizo.eltrader.view.engine.config.metadata.editors.ELTVMetadataEditor;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VSplashWaiter;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VDefaultSDIFrame;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Administration Tool View Metadata Editor Frame.<br><br>
 * 
 * Metadata Editor Frame Class. <br><br>
 * 
 */
public class ELTVMetadataEditorFrame extends VDefaultSDIFrame 
{
	private static final long serialVersionUID = 1L;
	  
	/** Default view title */
	public static final String DEFAULT_TITLE = ViewSystem.getApplicationName();
	
    /**
     * Prefix under which the editor's settings are restored on creation and saved on close and in
     * storeAllOptions, so all three uses must share this value.
     */
    private static final String EDITOR_SETTINGS_PREFIX = "md_editor_";

    private static final String EDITOR_NAME = "Metadata Editor";
    
		
	/** Metadata editor component */
	protected ELTVMetadataEditor metadataEditor_ = null;
	
	/** Metadata editor action performer */
	protected ELTVMetadataActionPerformer actionPerformer_;


	/** 
	 * Creates new ELTVMetadataEditorFrame object.
	 */
	public ELTVMetadataEditorFrame() 
	{
		prepareFrame();
		fillRecentWindowsMenu();
	}
	
	/**
	 * Builds the shared frame manager on the first call only; later calls keep the existing one.
	 */
	public static void buildFrameManager() 
	{
		if (frameManager_ == null) 
		{
			frameManager_ = new ELTVMetadataEditorFrameManager();
		}
	}
	
    @Override
    protected String getStorableKey()
    {
    	// The title changes with the loaded directory, so the key differs per resource; with title
    	// "T" the result is "Metadata Editor_T_" followed by the inherited key.
    	return EDITOR_NAME + "_" + getTitle() + "_" + super.getStorableKey(); 
    }
    		
	/**
	 * Returns <b>true</b> if metadata editor not instantiated, otherwise <b>false</b>.
	 * 
	 * @return <b>true</b> if metadata editor not instantiated, otherwise <b>false</b>
	 */
	public boolean isFrameContentEmpty()
	{
		return metadataEditor_ == null;	
	}
	
	/**
	 * Creates metadata editor action performer.
	 * 
	 * @return metadata editor action performer instance
	 */
	protected ELTVMetadataActionPerformer createActionPerformer() 
	{
		return new ELTVMetadataActionPerformer();
	}
	
	/**
	 * Returns metadata editor action performer.
	 * 
	 * @return metadata editor action performer
	 */
	public ELTVMetadataActionPerformer getActionPerformer() 
	{
		// Created once per frame and reused, so the menu bar, the tool bar and the editor all
		// register with the same performer.
		if (actionPerformer_ == null) {
			actionPerformer_ = createActionPerformer();
		}

		return actionPerformer_;
	}

	/**
	 * Creates menu bar.
	 * 
	 * @return menu bar
	 */
	protected JMenuBar createMenuBar() 
	{
		ELTVMetadataEditorMenuBar menuBar  = new ELTVMetadataEditorMenuBar();
		menuBar.installActions(getActionPerformer());
		return menuBar;
	}
	
	/**
	 * Returns tool panels view component.
	 * 
	 * @return tool panels view component
	 */
	protected ToolPanelContainerGroup createToolPanelContainerGroup() 
	{
		VToolPanel.setDefaultTextStyle(ToolPanelTextStyle.TEXT_STYLE_RIGHT);
		ELTVMetadataEditorToolBar toolBar = new ELTVMetadataEditorToolBar();
		toolBar.installActions(getActionPerformer());
	
		return toolBar;
	}

	/**
	 * Create Metadata Editor Panel.
	 * @return new Metadata Editor Panel
	 */
	public ELTVMetadataEditor createMetadataEditor() 
	{
		ELTVMetadataEditor editor = new ELTVMetadataEditor();
		
		editor.addEventListener(getActionPerformer());
		// The cast assumes the tool panel group is the tool bar built by
		// createToolPanelContainerGroup.
		editor.addEventListener((ELTVMetadataEditorToolBar) getToolPanelContainerGroup());
		// The performer link and listeners are set up before the editor is shown; its saved
		// settings are restored last, after it is in the content pane.
		getActionPerformer().setEditor(editor);
		editor.installActions(getActionPerformer());
		
		getContentPane().add(editor);
		
		editor.restoreSettings(EDITOR_SETTINGS_PREFIX);
		
		return editor;
	}	
	
	/** 
	 * Loads metadata.
	 * 
	 * @param resourceName the name of the resource
	 */
	public void load(String resourceName) 
	{
		ELTMetaData metaData = new ELTMetaData();	
		try 
		{
			// Parsing happens first, so a resource that fails to load shows an error dialog and no
			// new window is opened.
			metaData.load(resourceName);
			
			// An occupied frame hands the resource to a fresh window, which loads it again itself,
			// and returns early without updating its own actions.
			if (metadataEditor_ != null) 
			{
				ELTVMetadataEditorFrame frame = (ELTVMetadataEditorFrame) getFrameManager().createNewWindow();
				frame.load(resourceName);
				return;
			}
			else 
			{
				metadataEditor_ = createMetadataEditor();
				metadataEditor_.setMetadata(metaData);
					
				setFileName(resourceName);
				setTitle(ViewSystem.createWindowTitle(getDirectoryName(resourceName)));
			}
		}
		catch (ELTMetadataException e) 
		{
			JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);						
		}
		
		updateActionStates();
	}
	
	/** 
	 * Confirm data saving if data was changed. 
	 * 
	 * @return the result of confirmation 
	 */
	private int confirmSaveChanges()
	{
		// Starts as YES, so when nothing is unsaved (Save disabled) callers proceed without a
		// prompt.
		int result = JOptionPane.YES_OPTION;
		// The enabled state of the Save action serves as the unsaved-changes flag.
		if (getActionPerformer().isEnabled("Save")) 
		{
    		result = JOptionPane.showConfirmDialog(this, "Data was changed. OK to save data?", DEFAULT_TITLE, JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);

   			if (result == JOptionPane.YES_OPTION) 
   			{
				setWaitStatus("Saving...", true);
				
				getFrameManager().saveWindow(this);
				
				// If the editor still reports changes after saving, the result becomes CANCEL so
				// the caller stops closing.
				if (metadataEditor_.isDataChanged()) 
				{
					result = JOptionPane.CANCEL_OPTION;
				}
				
				setReadyStatus();
			}
   			else
   			{
   				// No discards the changes by clearing the flag; Cancel or dismissing the prompt
   				// both become CANCEL.
   				if (result == JOptionPane.NO_OPTION)
   				{
   					metadataEditor_.setDataChanged(false);
   				}
   				else
   				{
   					result = JOptionPane.CANCEL_OPTION;
   				}
   			}
    	}		
		return result;	
	}
	
	/**
	 * Closes metadata editor.
	 */
	public void close()
	{
		// With other windows open this frame is disposed, and dispose asks about saving; the last
		// window is instead emptied and kept open.
		if (getFrameManager().getWindowManager().getWindowCount() > 1)
		{
			dispose();
		}
		else
		{
			if (metadataEditor_ != null)
			{
				if (confirmSaveChanges() != JOptionPane.CANCEL_OPTION)
				{	
			    	// Teardown undoes createMetadataEditor: the editor leaves the pane, the
			    	// performer and tool bar are detached, and its settings are saved before
			    	// clear. The field is then nulled so isFrameContentEmpty reports true.
			    	getContentPane().remove(metadataEditor_);
			    	getContentPane().repaint();					

					metadataEditor_.deactivate();
					metadataEditor_.fireDefaultNewActionChangedEvent("Metadata");
					getActionPerformer().setEditor(null);
					
					metadataEditor_.removeEventListener(getActionPerformer());
					metadataEditor_.removeEventListener((ELTVMetadataEditorToolBar) getToolPanelContainerGroup());
										
					metadataEditor_.saveSettings(EDITOR_SETTINGS_PREFIX);
					metadataEditor_.clear();
					metadataEditor_ = null;
					setFileName("");
					setTitle(ViewSystem.createWindowTitle(""));
				}
			}
		}
		updateActionStates();
	}	
	
	/** 
	 * Free resources after closing view.
	 */
	public void dispose()
	{
		// Disposal is skipped when the user cancels or the save leaves changes behind.
		if (confirmSaveChanges() != JOptionPane.CANCEL_OPTION)
		{	
			super.dispose();
		}
	}
	
	/** 
	 * Prepares frame before work.
	 */	
	public void prepareFrame() 
	{
		setIconImage(ViewSystem.getApplicationLogoImage());
		setTitle(ViewSystem.createWindowTitle(""));
		updateActionStates();
		
		// Each time the window is activated, the current editor, if any, is activated again; close
		// deactivates it.
		addWindowListener(new WindowAdapter() 
	    {
			public void windowActivated(WindowEvent e) 
			{
				if (metadataEditor_ != null) 
				{
					metadataEditor_.activate();
				}
			}
		});
	}
	
	
	/** 
	 * Exits application.
	 */
	protected void exit() 
	{
		// User preferences are uninitialized before the inherited exit runs.
		GlobalSystem.uninitializeUserPreferences();
		super.exit();
	}		
	
    /**
     * Saves metadata resource under own filename.
     */
    public void save() 
    {
    	save(null);    	
    }
	
    public void save(final String resourceName)
    {
    	final ELTVMetadataEditorFrame ownerWindow = this;
    	
		// The save runs through executeAndWaitEDT with a splash text; only a DONE status updates
		// the frame below.
		int status = VUtilityFunctions.executeAndWaitEDT(ownerWindow, new Runnable() {
			public void run() {
		        try 
		        {
		        	// A null name saves to the metadata's current resource; a non-null name saves
		        	// it to that resource instead.
		        	if (resourceName != null)
		        	{
		        		metadataEditor_.getMetadata().saveAs(resourceName);
		        	}
		        	else
		        	{
		        		metadataEditor_.getMetadata().save();
		        	}
		        } 
		        catch (Throwable toCatch) 
		        {
		            GlobalSystem.getLogFacility().error().write(toCatch);
		            
		            String errorMsg = toCatch.getMessage();
		            if (errorMsg == null || errorMsg.length() <= 0)
		            {
				    	errorMsg = "Unknown error";
				    }
		            
		            final String msg = errorMsg;	            
		            // The error dialog is queued with invokeLater, and the exception is rethrown
		            // so the failure leaves run instead of being swallowed.
		            SwingUtilities.invokeLater(new Runnable() {									
						@Override
						public void run() 
						{
				            JOptionPane.showMessageDialog(ownerWindow, msg, "Error", 
				            		JOptionPane.ERROR_MESSAGE);						
						}
		            });	            
		            throw new RuntimeException(errorMsg);
		        }
			}
		}, 
		"    Saving FIX metadata...    ");
		
		if (status == VSplashWaiter.DONE)
		{
    		// The file name and title change only for save-as; both cases clear the changed flag.
    		if (resourceName != null)
    		{
    			setFileName(resourceName);
    			setTitle(ViewSystem.createWindowTitle(getDirectoryName(resourceName)));	
    		}		
    		metadataEditor_.setDataChanged(false);		
		}
    }	
	

	/** 
	 * Creates new metadata editor.
	 */
	public void newEditor()
	{
		// Mirrors load: an empty frame gets a blank editor, and an occupied one opens a new window
		// and creates the editor there.
		if (metadataEditor_ == null) 
		{
			metadataEditor_ = createMetadataEditor();
			metadataEditor_.setMetadata(new ELTMetaData());
						
			setFileName("");
			setTitle(ViewSystem.createWindowTitle(""));
		}
		else
		{
			ELTVMetadataEditorFrame frame = (ELTVMetadataEditorFrame) getFrameManager().createNewWindow();
			frame.newEditor();
		}
		updateActionStates();		
	}
	
	/**
	 * Store view settings.
	 */
	public void storeAllOptions()
	{
		// Editor settings are stored only while an editor exists; createWindowInstance calls this
		// before opening a new frame.
		super.storeAllOptions();
		
		if (metadataEditor_ != null) 
		{
	    	metadataEditor_.saveSettings(EDITOR_SETTINGS_PREFIX);
	    }
	}
	
	/**
	 * Update state of action items.
	 */
	private void updateActionStates() 
	{
		ELTVMetadataActionPerformer ap = getActionPerformer();
		
		// Metadata and Open stay enabled in every state.
		boolean editorInstantiated = metadataEditor_ != null;	
		
		ap.setEnabled("Metadata", true);
		ap.setEnabled("Open", true);
		
		// The edit actions are only switched off here when there is no editor; with an editor
		// their state is left as it is.
		if (!editorInstantiated)
		{
			ap.setEnabled("Save", editorInstantiated);
			ap.setEnabled("copy", editorInstantiated);
			ap.setEnabled("cut", editorInstantiated);
			ap.setEnabled("delete", editorInstantiated);
			ap.setEnabled("find", editorInstantiated);
			ap.setEnabled("next", editorInstantiated);
			ap.setEnabled("paste", editorInstantiated);
			ap.setEnabled("prev", editorInstantiated);
			ap.setEnabled("properties", editorInstantiated);
		}		

		ap.setEnabled("importVersion", editorInstantiated);
		
		ap.setEnabled("Field...", editorInstantiated);
		ap.setEnabled("Message...", editorInstantiated);
		ap.setEnabled("Protocol Version...", editorInstantiated);
		
		ap.setEnabled("SaveAs", editorInstantiated);
		ap.setEnabled("Close", editorInstantiated);		
		// Close All is offered only when more than one window exists.
		ap.setEnabled("Close All", getFrameManager().getWindowManager().getWindowCount() > 1);
	}	
	
    /**
     * Drops the last character of the directory from getFileDir; if that is "cfg/fix/", the title
     * uses "cfg/fix".
     */
    private static String getDirectoryName(String resourcePath)
    {
    	String dir = UtilityFunctions.getFileDir(resourcePath);
    	return dir.substring(0, dir.length() - 1);
    }	
}

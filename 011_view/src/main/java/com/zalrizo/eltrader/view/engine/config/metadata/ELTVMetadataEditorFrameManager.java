package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.view.directory.browser.VCompoundBrowser;
import com.zalrizo.view.directory.browser.VDirectoryChooser;
import com.zalrizo.view.framework.DefaultFrameManager;
import com.zalrizo.view.framework.VSDIFrame;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * Administration Tool View Metadata Editor Frame Manager.<br><br>
 * 
 * Metadata Editor Frame Manager Class.<br><br>
 * 
 */
public class ELTVMetadataEditorFrameManager extends DefaultFrameManager 
{
	

	/**
	 * Returns the loaded frame, or null when there is no active frame, the dialog is not approved,
	 * or loading fails.
	 */
	public VSDIFrame loadWindow()
    {
		final VSDIFrame activeFrame = getActiveFrame();

		VSDIFrame newWindow = null;
		if (activeFrame != null) 
		{
			activeFrame.setWaitStatus("Loading...", true);
			    	
	    	VCompoundBrowser fileChooser = new VCompoundBrowser(VCompoundBrowser.DIR_ONLY);
	    	fileChooser.setDialogTitle("Load FIX Metadata Resource");
	    	fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);	   	
	    	fileChooser.setDefaultResourceName("FIXMetaData.xml");	    	
	    	fileChooser.getDirectoryPane().setFilterPanelVisible(false);
	    	fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);
	    	fileChooser.getDirectoryPane().setDirectoryApprovingHandler(new VDirectoryChooser.IApprovingHandler() {  
			public int approve(String directoryName) 
			{
				int option = JOptionPane.OK_OPTION; 
			        	
			    String resourcePath = directoryName + "/" + "FIXMetaData.xml";
			    if (!isResourceExist(resourcePath)) 
			        {
			        	int result = JOptionPane.showConfirmDialog(
			        			activeFrame,
			        			"Folder \"" + directoryName + "\" does not contain FIX Metadata.\n" +
			        					"Select another folder?",
			        					"Opening", 
			        					JOptionPane.YES_NO_OPTION);
			        	if (result == JOptionPane.YES_OPTION) 
			        	{
			        		option = JOptionPane.NO_OPTION;
			        	}
			        	else 
			        	{
			        		option = JOptionPane.CANCEL_OPTION;
			        	}
			        }
			            
			        return option;
			    }
			});
			    	    	
			int result = fileChooser.showOpenDialog(activeFrame);
			if (result == JFileChooser.APPROVE_OPTION) 
			{
				activeFrame.setWaitStatus("Loading...", true);
				activeFrame.toFront();
				
				// The browser returns a directory, so the fixed resource name is appended to it.
				String resourcePath = fileChooser.getSelectedResourcePath() + "/" + "FIXMetaData.xml";
				newWindow = loadWindowFrom(resourcePath);
	    	}
			// The active frame's status is reset whether or not a window was loaded.
			activeFrame.setReadyStatus();
		}
		
    	return newWindow;
    }	

	public void saveWindowAs(final VSDIFrame activeFrame, boolean writeToHistory) 
	{
		if (activeFrame != null)
		{
			activeFrame.setWaitStatus("Saving...", true);
		        
			VCompoundBrowser fileChooser = new VCompoundBrowser(VCompoundBrowser.DIR_ONLY);
		    fileChooser.setDialogTitle("Save As FIX Metadata Resource...");
		    fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    fileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
		    fileChooser.setDefaultResourceName("FIXMetaData.xml");
		    fileChooser.getDirectoryPane().setFilterPanelVisible(false);
		    
		    // Here an existing resource triggers the prompt, and the Yes, No or Cancel answer is
		    // returned as it is; a folder without the resource is approved with OK.
		    fileChooser.getDirectoryPane().setDirectoryApprovingHandler(new VDirectoryChooser.IApprovingHandler() 
		    {			
			    public int approve(String directoryName) 
			    {		
			        int option = JOptionPane.OK_OPTION;
			        	
			        String resourcePath = directoryName + "/" + "FIXMetaData.xml";
			        if (isResourceExist(resourcePath)) 
			        {
			            option = JOptionPane.showConfirmDialog(activeFrame,
			            			"Folder \"" + directoryName + "\" already contains FIX Metadata.\n" +
			                                    		"Replace the existing metadata?", 
			                                    		"Saving", 
			                                    		JOptionPane.YES_NO_CANCEL_OPTION); 
			        }
			        return option;
			    }
		    });
		        
		    int result = fileChooser.showSaveDialog(activeFrame);
		    if (result == JFileChooser.APPROVE_OPTION)
		    { 
		    	String resourcePath = fileChooser.getSelectedResourcePath() + "/" + "FIXMetaData.xml";
		    	activeFrame.setWaitStatus("Saving...", true);
		    	activeFrame.save(resourcePath);
		    		
		    	// History is written only on request, and only if the frame has a file name after
		    	// save; save sets the new name only when it completes.
		    	if (activeFrame.isFileNameDefined() && writeToHistory)
		        {
		        	addWindowToHistory(activeFrame.getFileName());
		        }
		    	activeFrame.validate();
		    }
		    activeFrame.setReadyStatus();
		}
	}

	protected VSDIFrame createWindowInstance()
	{
		// Stores the active frame's options first, so the new frame's editor restores current
		// settings under the shared prefix.
		ELTVMetadataEditorFrame activeFrame = (ELTVMetadataEditorFrame) getActiveFrame();
		
	    if (activeFrame != null) 
	    {
	    	activeFrame.storeAllOptions();
	    }		
	        
		return new ELTVMetadataEditorFrame();	
	} 
	
	protected boolean isResourceExist(String resourcePath) 
	{
		// The loader is tried first, then the directory layer; any exception counts as not found.
		boolean exist = true;
		
		try
		{
			exist = ResourceLoader.doesResourceExist(resourcePath, true);
			if (!exist)
			{
				exist = SimpleDirectoryAccess.containsResource(resourcePath);
			}
		}
		catch (Exception e)
		{
			exist = false;
		}
		
	    return exist;
	}	

	
	public VSDIFrame loadWindowFrom(String windowFileName, boolean writeToHistory) 
	{
		// A missing resource shows an error and returns null instead of delegating.
		if (isResourceExist(windowFileName))
		{
			return super.loadWindowFrom(windowFileName, writeToHistory);
		}
		else
		{
	        JOptionPane.showMessageDialog(getActiveFrame(), "Resource by path \"" + windowFileName + "\" was not found.", "Error", JOptionPane.ERROR_MESSAGE);
		}
		return null;
	}
	
	/**
	 * An existing frame needs a new window only when it already holds content; a null frame uses
	 * the inherited rule.
	 */
	protected boolean needCreateNewWindow(VSDIFrame frame)
	{
		return frame != null ? !frame.isFrameContentEmpty() : super.needCreateNewWindow(frame);
	}	
}

package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.view.DefaultMenuIconsProvider;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VDefaultToolPanelGroup;

/**
 * Tool Panel Group of the log analyser which has Windows and Results View tool panels. 
 *
 */
public class ELTVLogAnalyserToolPanelGroup extends VDefaultToolPanelGroup {

	/**
	 * Created lazily by getFieldsButton(). The same instance is placed on the Results panel and
	 * registered with the action performer, so both refer to one button.
	 */
	VRiseButton fieldsButton_;

	/**
	 * Built lazily by getResultsToolPanel(). addToolPanels() adds only the Windows panel, so this
	 * one is reached through that getter.
	 */
	VToolPanel resultsToolPanel_;
	

    /** 
     * Creates a Windows Tool Panel Group.
     * 
     * @param name The title of the created Tool Panel Group.
     */
    public ELTVLogAnalyserToolPanelGroup(String name) {
        super(name);
        setTextStyle(ToolPanelTextStyle.TEXT_STYLE_RIGHT);
    }

    /**
     * Calls to add the Windows Tool Panels.
     */
    @Override
    protected void addToolPanels() {
        addToolPanel(getWindowsToolPanel());
    }    
	
	  /**
     * Creates the Windows Tool Panel.
     */ 
    protected VToolPanel createWindowsToolPanel() {
    	VToolPanel newToolPanel = new VToolPanel("Windows"); //$NON-NLS-1$

    	newToolPanel.add(getNewWindowsButton(),
        	new DefaultMenuIconsProvider(
                       VUtilityFunctions.loadSmallIcon(VDefaultToolPanelGroup.class, "images/NewWindow16.png"),
                       VUtilityFunctions.loadLargeIcon(VDefaultToolPanelGroup.class, "images/NewWindow.png")));

    	newToolPanel.restoreState();

    	return newToolPanel;
    }
	
	  /**
	   * Creates the panel on first call and returns the same instance afterwards.
	   */
	  public final VToolPanel getResultsToolPanel() {
	    	if(resultsToolPanel_==null)
	    		resultsToolPanel_ = createResultsToolPanel();
	    	return resultsToolPanel_;
	  }
	  
	  /**
     * Creates the Results Tool Panel.
     */ 
    protected VToolPanel createResultsToolPanel() {
    	VToolPanel newToolPanel = new VToolPanel("Results View"); //$NON-NLS-1$    

    	newToolPanel.add(getFieldsButton(),
          new DefaultMenuIconsProvider(
          			VUtilityFunctions.loadSmallIcon(ELTVLogAnalyserToolPanelGroup.class, "images/Fields16.gif"),
                 	VUtilityFunctions.loadLargeIcon(ELTVLogAnalyserToolPanelGroup.class, "images/Fields.gif")));
    	
    	newToolPanel.restoreState();
    	return newToolPanel;
    }
    

    
    /** 
     * Creates the New Window <code>AbstractButton</code>.
     * @return The New Window <code>AbstractButton</code>.
     */
    protected VRiseButton createNewWindowButton() {
    	VRiseButton newButton = new VRiseButton("New Window"); //$NON-NLS-1$
    	newButton.setTooltip("New Window"); //$NON-NLS-1$
    	// This command must equal ELTVLogAnalyserWindowsActionPerformer.NEW_WINDOW_ACTION, which
    	// is written out here rather than referenced.
    	newButton.setActionCommand("New Window");//$NON-NLS-1$
        return newButton;
    }

    
    /** 
     * Creates the Fields (Layout) <code>AbstractButton</code>.
     * @return The Fields <code>AbstractButton</code>.
     */
    protected VRiseButton createFieldsButton() {
    	VRiseButton newButton = new VRiseButton("Layout..."); //$NON-NLS-1$
    	newButton.setTooltip("Layout..."); //$NON-NLS-1$
    	// Dispatch goes by this command, not by the "Layout..." label. It must match the name a
    	// handler is registered under, so changing the label alone does not affect it.
    	newButton.setActionCommand("View Settings");//$NON-NLS-1$
        return newButton;
    }
    
    public void installWindowsActions(VAbstractActionPerformer actionPerformer) {
        actionPerformer.addAbstractButton(getNewWindowsButton());
    }

    
    public void installResultsActions(VAbstractActionPerformer actionPerformer) {
        actionPerformer.addAbstractButton(getFieldsButton());
    }

	/**
     * Returns the Fields <code>AbstractButton</code>.
     */
    public VRiseButton getFieldsButton() {
    	if(fieldsButton_==null)
    		fieldsButton_ = createFieldsButton();
        return fieldsButton_;
    }	

}

/*
 * Supplies the flow monitor's tool panel buttons: a Windows panel holding a New Window button,
 * added by addToolPanels, and a Results View panel holding a Layout button, built only when
 * getResultsToolPanel is called. Panels and buttons are cached on first use and handed to action
 * performers through the two install methods.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.view.DefaultMenuIconsProvider;
import com.zalrizo.view.ToolPanelTextStyle;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VDefaultToolPanelGroup;

public class ELTVFlowMonitorToolPanelGroup extends VDefaultToolPanelGroup
{
    VRiseButton fieldsButton_;
    VToolPanel resultsToolPanel_;

    public ELTVFlowMonitorToolPanelGroup(String s)
    {
        super(s);
        setTextStyle(ToolPanelTextStyle.TEXT_STYLE_RIGHT);
    } 

    protected void addToolPanels()
    {
        addToolPanel(getWindowsToolPanel());
    } 

    /**
     * Icons of both sizes load relative to VDefaultToolPanelGroup; restoreState runs after the
     * button is added, so the button is already on the panel when its saved state is restored.
     */
    protected VToolPanel createWindowsToolPanel()
    {
        VToolPanel vtoolpanel = new VToolPanel("Windows");
        vtoolpanel.add(getNewWindowsButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VDefaultToolPanelGroup.class, "images/NewWindow16.png"), VUtilityFunctions.loadLargeIcon(VDefaultToolPanelGroup.class, "images/NewWindow.png")));
        vtoolpanel.restoreState();
        return vtoolpanel;
    }

    /**
     * Cached on first call; addToolPanels does not add this panel, so a caller must fetch it here
     * and place it.
     */
    public final VToolPanel getResultsToolPanel()
    {
        if (resultsToolPanel_ == null)
            resultsToolPanel_ = createResultsToolPanel();
        return resultsToolPanel_;
    } 
    
    /**
     * Icons load relative to this class, unlike the Windows panel, which loads them relative to
     * the base class.
     */
    protected VToolPanel createResultsToolPanel()
    {
        VToolPanel vtoolpanel = new VToolPanel("Results View");
        vtoolpanel.add(getFieldsButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(ELTVFlowMonitorToolPanelGroup.class, "images/Fields16.gif"), VUtilityFunctions.loadLargeIcon(ELTVFlowMonitorToolPanelGroup.class, "images/Fields.gif")));
        vtoolpanel.restoreState();
        return vtoolpanel;
    } 

    protected VRiseButton createNewWindowButton()
    {
        VRiseButton vrisebutton = new VRiseButton("New Window");
        vrisebutton.setTooltip("New Window");
        vrisebutton.setActionCommand("New Window");
        return vrisebutton;
    } 
    
    /**
     * The label is Layout... but the action command is View Settings, matching the Results menu's
     * Settings item.
     */
    protected VRiseButton createFieldsButton()
    {
        VRiseButton vrisebutton = new VRiseButton("Layout...");
        vrisebutton.setTooltip("Layout...");
        vrisebutton.setActionCommand("View Settings");
        return vrisebutton;
    } 

    /**
     * Both install methods register the same cached button instances that the panels hold.
     */
    public void installWindowsActions(VAbstractActionPerformer actionPerformer)
    {
        actionPerformer.addAbstractButton(getNewWindowsButton());
    }
    
    public void installResultsActions(VAbstractActionPerformer actionPerformer)
    {
        actionPerformer.addAbstractButton(getFieldsButton());
    }

    public VRiseButton getFieldsButton()
    {
        if (fieldsButton_ == null)
            fieldsButton_ = createFieldsButton();
        return fieldsButton_;
    } 
}

/*
 * Handles window commands for the flow monitor: it maps the New Window action command to
 * windowsNew, which opens another window through the frame manager.
 */
package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VAbstractActionPerformer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ELTVFlowMonitorWindowsActionPerformer extends VAbstractActionPerformer
{
    /**
     * NEW_WINDOW_ACTION holds the same text as the command registered in init and set on the New
     * Window menu item and button.
     */
    public static final String NEW_WINDOW_ACTION = "New Window";
    public static final String WINDOWS_MENU_ACTION = "Windows Menu";

    public ELTVFlowMonitorWindowsActionPerformer(IActionDataProvider provider)
    {
        this(provider, new AbstractButton[0]);
    }

    public ELTVFlowMonitorWindowsActionPerformer(IActionDataProvider provider, AbstractButton abstractButtons[])
    {
        super(provider, abstractButtons);
    }

    /**
     * The handler is registered before the base init receives the buttons, so it is already
     * present when they are attached.
     */
    protected void init(IActionDataProvider provider, AbstractButton abstractButtons[])
    {
        registerActionHandler("New Window", getClass(), "windowsNew");
        super.init(provider, abstractButtons);
    }

    public void windowsNew(ActionEvent actionevent)
    {
        ELTVFlowMonitorFrame.getFrameManager().createNewWindow();
    }
    
    public void doNothing(ActionEvent actionevent)
    {
    }
}

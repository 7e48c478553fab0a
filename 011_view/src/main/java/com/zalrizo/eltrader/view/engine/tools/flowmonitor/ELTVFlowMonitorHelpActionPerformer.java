package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.framework.VSplashScreen;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Help Menu -> About dialog Action Performer
 * 
 */
public class ELTVFlowMonitorHelpActionPerformer extends VAbstractActionPerformer {

    /**
     * Action to show Help Menu -> About dialog.
     */
    public final static String ABOUT_ACTION         = "About";
    
    /**
     * Action to show Help menu.
     */
    public final static String HELP_MENU_ACTION         = "Help Menu";    
    

    /**
     * Construct Help Menu -> About dialog action performer.
     * 
     * @param provider The action data provider, for component activating/deactivating purpose.
     */
    public ELTVFlowMonitorHelpActionPerformer(IActionDataProvider provider) {
        // Starts with no buttons; the frame attaches the About menu item later through
        // addAbstractButton().
        this(provider, new AbstractButton[0]);
    }

    /**
     * Construct Help Menu -> About dialog action performer.
     *
     * @param       provider The action data provider, for component activating/deactivating purpose.
     * @param       components Components will be associated with the action.
     */
    public ELTVFlowMonitorHelpActionPerformer(IActionDataProvider provider, AbstractButton[] components) {
        super(provider, components);
    }

    /**
     * Initialize help/about action handler
     * 
     * @param       provider The action data provider, for component activating/deactivating purpose.
     * @param       components Components will be associated with the action.
     */
    protected void init(IActionDataProvider provider, AbstractButton[] components) {

        // The handler is bound by method name, so renaming helpAbout() breaks the About action.
        registerActionHandler(ELTVFlowMonitorHelpActionPerformer.ABOUT_ACTION, getClass(),
                "helpAbout");

        super.init(provider, components);
    }

    /**
     * Show splash screen as about panel.
     * 
     * @param       e The action event.
     */
    public void helpAbout(ActionEvent e) {
        // The about panel is placed over whichever SDI frame is active, which need not be the
        // frame that owns this performer.
        VSplashScreen.getInstance().showAsAboutPanel(VSDIFrame.getActiveSDIFrame());
    }
    
    /**
     * Just do nothing.
     *
     * @param       e The action event.
     */
    public void doNothing(ActionEvent e) {
    }
}

package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.VAbstractActionPerformer;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

/**
 * Maps action commands to handler methods of this class. New Window events create a window through
 * the log analyser frame manager.
 */
public class ELTVLogAnalyserWindowsActionPerformer extends VAbstractActionPerformer {

    /**
     * Must match the action command set on the New Window button and menu item. The menu uses this
     * constant, while the tool panel button sets the same literal.
     */
    public static final String NEW_WINDOW_ACTION="New Window"; //$NON-NLS-1$ 

    public static final String WINDOWS_MENU_ACTION = "Windows Menu"; //$NON-NLS-1$

    
    /**
     * Constructor.
     * 
     * @param actionDataProvider The Action Data Provider used by this Action Performer.
     */
    public ELTVLogAnalyserWindowsActionPerformer(IActionDataProvider actionDataProvider) {
        // An empty array means no buttons are updated from the data provider.
        this(actionDataProvider, new AbstractButton[0]);
    }
    
    /**
     * Constructor.
     * 
     * @param actionDataProvider The Action Data Provider used by this Action Performer.
     * @param updateElements An array of <code>AbstractButtons</code> that will be updated base on changes in the
     *      <code>dataProvider</code>.
     */
    public ELTVLogAnalyserWindowsActionPerformer(IActionDataProvider actionDataProvider, AbstractButton[] updateElements) {
        super(actionDataProvider, updateElements);
    }
    
    /** 
     * Initializes this <code>ELTVLogAnalyserWindowsActionPerformer</code>.
     * 
     * @param dataProvider The Action Data Provider used by this Action Performer.
     * @param updateElements An array of <code>AbstractButtons</code> that will be updated base on changes in the
     *      <code>dataProvider</code>.
     */
    @Override
    protected void init(IActionDataProvider dataProvider,AbstractButton[] updateElements) {
        // Register New Window action
        registerActionHandler(NEW_WINDOW_ACTION, this.getClass(), "windowsNew");
        
        // The handler is registered before super.init runs.
        super.init(dataProvider, updateElements);
    }
    
    /**
     * Does nothing.
     * 
     * @param evt
     */    
    public void doNothing(ActionEvent evt) {
    	
    }
        
    /**
     * Create a new Window when requested
     * @param windowsNewEvent
     */    
    public void windowsNew(ActionEvent windowsNewEvent) { 
        // The method name must stay "windowsNew", matching the string passed to
        // registerActionHandler in init.
        ELTVLogAnalyserFrame.getFrameManager().createNewWindow();
    }
	

}

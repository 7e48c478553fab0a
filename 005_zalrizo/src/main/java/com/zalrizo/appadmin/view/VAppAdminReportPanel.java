package com.zalrizo.appadmin.view;

import com.zalrizo.appadmin.IAppAdmin;
import com.zalrizo.appadmin.exception.OperatorNotFoundException;
import com.zalrizo.report.view.util.mditree.RPTVBaseTreePanel;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.UserPreferences;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JSplitPane;

/**
 * @see VAppAdminRptReportPanel
 *         <p>
 *         This class encapsulates a JPanel as the reportPanel 
 *         and an operator console, placed in a vertical split pane. 
 *         </p>
 */
public abstract class VAppAdminReportPanel extends JPanel implements IPersistingSizes
{
    /**
     * Initial divider position in pixels. In the vertical split it is the height given to the
     * report panel on top.
     */
    private int INITIAL_LIST_WIDTH = 200;
    private static final String PANEL_SPLITTER_POS = "splitterPos";
    private JPanel 						    reportPanel_ = null;
    private IAppAdmin					appAdmin_ = null;
    private IVOperatorConsoleModel   consoleModel_ = null;
	private VOperatorConsole			  operatorConsole_ = null;
	private JSplitPane                  splitPane_ = new JSplitPane();
    
    /**
     * Constructor
     * @param appAdmin the IAppAdmin instance
     * @param reportPanel the panel to view reports
     */
    public VAppAdminReportPanel(IAppAdmin appAdmin, JPanel reportPanel)
    {
        super();
        appAdmin_ = appAdmin;
        reportPanel_ = reportPanel;
    	// prepare() runs before any subclass constructor body. An override may rely only on the
    	// fields assigned above.
    	prepare();
    }
    
	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.appadmin.IPersistingSizes#loadSizes(java.lang.String)
	 */
	public void loadSizes(String keyPrefix)
	{
		// The key is keyPrefix followed by "splitterPos". 0 is the default for a missing key, so
		// nothing saved means nothing changes.
		int pos =  UserPreferences.getInstance().getInt(keyPrefix + PANEL_SPLITTER_POS, 0);
		// A stored position of 0 is also ignored, which keeps the initial divider location from
		// prepare().
		if (pos != 0)
		{
			splitPane_.setDividerLocation(pos);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.appadmin.IPersistingSizes#saveSizes(java.lang.String)
	 */
	public void saveSizes(String keyPrefix)
	{
		// Current divider position in pixels, read back by loadSizes under the same key.
		int pos = splitPane_.getDividerLocation();
		UserPreferences.getInstance().putInt(keyPrefix + PANEL_SPLITTER_POS, pos);
	}
    
    protected void prepare()
    {
        // The console model is built before the console, which takes it as its model.
        consoleModel_ = new VOperatorConsoleModel(appAdmin_);
        operatorConsole_ = new VOperatorConsole(consoleModel_);
        
        splitPane_.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane_.setDividerSize(5);
        splitPane_.setDividerLocation(INITIAL_LIST_WIDTH);
        // In a vertical split the left component is the top one, so the report panel sits above
        // the operator console.
        splitPane_.setLeftComponent(reportPanel_);
        splitPane_.setRightComponent(operatorConsole_);
        splitPane_.setOneTouchExpandable(true);
        
        setLayout(new BorderLayout());
        add(splitPane_, BorderLayout.CENTER);
    }
    
    /**
     * Clear output log.
     */
    public void clearOutputLog()
    {
        consoleModel_.clearOutputLog();
    }
    
    /**
     * Tests if output log is empty.
     * @return <code>true</code> if empty, otherwise <code>false</code>
     */
    public boolean isOutputLogEmpty()
    {
        // The log counts as empty only when its length is zero.
        return consoleModel_.getOutputLog().getLength() == 0;
    }
    
    /**
     * Clear command history.
     */
    public void clearCommandHistory()
    {
		operatorConsole_.clearCommandHistory();
    }
    
    /**
     * Select all operators.
     */
    public void selectAllApps() {
        // Only tree panels support this. For any other report panel the call does nothing.
        if(reportPanel_ instanceof RPTVBaseTreePanel) {
            RPTVBaseTreePanel treePanel = (RPTVBaseTreePanel) reportPanel_;
            // The level passed equals the number of level names. For example, three level names
            // select the nodes on level 3.
            int level = treePanel.getLevelNames().length;
            
            treePanel.getTree().selectNodesOnLevel(level);
        }
    }
    
    /**
     * Tests if command history is empty.
     * @return <code>true</code> if empty, otherwise <code>false</code>
     */
    public boolean isCommandHistoryEmpty()
    {
        return operatorConsole_.isCommandHistoryEmpty();
    }
    
    /**
     * Getter for operator console model
     * @return IVOperatorConsoleModel
     */
    public IVOperatorConsoleModel getOperatorConsoleModel()
    {
    	return consoleModel_;
    }
    
    /**
     * Add affected operator.
     * @param operatorHandle String
     */
    public void addAffectedOperator(String operatorHandle)
    {
    	try
        {
    		// Only operators that handle commands are added to the console model.
    		if (appAdmin_.getComponentOperatorData(operatorHandle).isHandleCommands())
    		{
    			consoleModel_.addAffectedOperator(operatorHandle);
    		}
        }
        catch (CannotConnectException e)
        {
            // ignore
        }
        catch (OperatorNotFoundException e)
        {
            // ignore
        }
    }
    
    /**
     * Remove affected operator from model.
     * @param operatorHandle String
     */
    public void removeAffectedOperator(String operatorHandle)
    {
        consoleModel_.removeAffectedOperator(operatorHandle);
    }
    
    /**
     * Remove all affected operators from model.
     */
    public void removeAllAffectedOperators()
    {
        consoleModel_.removeAllAffectedOperators();
    }
    
    /**
     * Show the preferences dialog.
     */
    public void showPreferencesDialog()
    {
        // getInstance() constructs the whole view if none exists yet.
        VPreferencesDialog dlg = new VPreferencesDialog(VAppAdminView.getInstance().getMainFrame(), getConsolePreferences());
        dlg.showModal();
    }
    
    /**
     * Getter for console preferences.
     * @return The console preferences object
     */
    public VOperatorConsolePreferences getConsolePreferences()
    {
        return consoleModel_.getPreferences();
    }
    
    /**
     * Getting operator handles
     * @return an array of string
     */
    public String[] getHandlesOfSelectedOperators() 
    {
       // The "selected" operators are the affected operators held by the console model.
       return getOperatorConsoleModel().getAffectedOperators();
    }
    
    /**
     * Accessor to the <i>appAdmin_</i> object.
     * @return <i>IAppAdmin</i> object which is an interface to 
     * AppAdminServer.
     */
    protected IAppAdmin getAppAdmin() {
        return appAdmin_;
    }
}

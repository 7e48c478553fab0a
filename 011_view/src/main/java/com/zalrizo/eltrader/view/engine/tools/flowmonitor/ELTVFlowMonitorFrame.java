package com.zalrizo.eltrader.view.engine.tools.flowmonitor;

import com.zalrizo.eltrader.view.engine.framework.ELTVSelectedMessagePanel;
import com.zalrizo.eltrader.view.engine.tools.ELTVEngineToolsUtil;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryPersister;
import com.zalrizo.eltrader.view.engine.tools.query.filter.ELTFilterExecutor;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewManager;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTVQueryResultPanel;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.framework.VDefaultSDIFrame;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Flow Monitor Frame
 * 
 */
public class ELTVFlowMonitorFrame extends VDefaultSDIFrame implements IActionDataProvider {

	private static final long serialVersionUID = 1L;
	/**
	 * message flow monitor title
	 */
	private static final String MESSAGE_FLOW_MONITOR_TITLE = "Message Flow Monitor"; //$NON-NLS-1$
	
	private final String tableViewName = "TableView"; //$NON-NLS-1$

	/**
	 * query result panel
	 */
	private JPanel queryResultPanel_ = null;
	
	IELTResultsView messagesPanel_ = null;

	/**
	 * Flow Monitor message persister info
	 */
	ELTQueryPersister queryPersister_ = null;
	
	/**
	 * Flow Monitor view manager
	 */
	ELTResultsViewManager viewManager_ = null;
	
	/**
	 * Flow Monitor filter executor
	 */
	ELTFilterExecutor executor_ = null;
	/**
	 * Flow Monitor filter action performer
	 */
	ELTVFlowMonitorFilterActionPerformer flowMonitorFilterActionPerformer_;
	/**
	 * Flow Monitor results action performer
	 */
	ELTVFlowMonitorResultsActionPerformer flowMonitorResultsActionPerformer_;
	/**
	 * Flow Monitor windows action performer
	 */
	ELTVFlowMonitorWindowsActionPerformer flowMonitorWindowsActionPerformer_;
	/**
	 * Flow Monitor help action performer
	 */
	ELTVFlowMonitorHelpActionPerformer flowMonitorHelpActionPerformer_;

	/**
	 * Constructor
	 */
	public ELTVFlowMonitorFrame() {
		// Order matters: prepare() builds the view that installActions() wires, and
		// createActionPerformers() must run before installActions(), which reads the windows,
		// results and help performer fields.
		prepare();
		createActionPerformers();
		installActions();
	}
	
    /**
     * Prepare frame.
     */
	protected void prepare() {
        // Set frame title
        setTitle(ViewSystem.createWindowTitle("")); //$NON-NLS-1$

        // The panel is kept in queryResultPanel_ because storeAllOptions() and restoreAllOptions()
        // cast it to ELTVQueryResultPanel, so an override of createQueryResultPanel() must return
        // that type.
        getContentPane().add(queryResultPanel_ = createQueryResultPanel());

        // Set application icon
        setIconImage(ViewSystem.getApplicationLogoImage());		
	}
	
    /**
     * Returns storable key.
     *
     * @return  Storable key.
     */
	protected String getStorableKey() {
		// The fixed title and the current title are both part of the key, so frames with different
		// titles keep separate settings. For a title "T" the key is "Message Flow Monitor_T_"
		// followed by the superclass key.
		return MESSAGE_FLOW_MONITOR_TITLE + "_" + getTitle() + "_" + super.getStorableKey(); //$NON-NLS-1$ //$NON-NLS-2$
	}
	
    /**
     * Creates message panel of each flow monitor frame.
     */
	protected JPanel createQueryResultPanel() {
		// Prepare read-only fields
		ELTResultsViewManager.setFixedFieldNames(ELTVEngineToolsUtil
				.getMessageViewFixedFieldNames());
		
		// The fixed field names are set on the class itself, not on this frame's manager, before
		// the table view is activated.
		ELTVSelectedMessagePanel mp = new ELTVSelectedMessagePanel();
		
		// "TableView" is activated before getActiveView(), so messagesPanel_ is always the table
		// view when this method returns.
		getViewManager().setActiveView(tableViewName);
		messagesPanel_ = getViewManager().getActiveView();
		
		// Selecting messages in the results view updates both the text and the tree panel of the
		// selected-message panel.
		messagesPanel_.addMsgSelectionListener(ELTVEngineToolsUtil.createTextAndTreeMsgSelectionListener(mp.getTextPanel(), mp.getTreePanel()));
		
		messagesPanel_.setTreePanel(mp.getTreePanel().getMessagesPanel());
        
		// The active view is cast to JPanel, so any view registered under tableViewName must also
		// be a JPanel.
		return new ELTVQueryResultPanel((JPanel)messagesPanel_, mp);
	}

	/**
	 * Create other controls, eg toolbar, status bar etc.
	 */
	protected void createControls() {
		// The status bar sits in its own BorderLayout panel docked at SOUTH, below the query
		// result panel added in prepare().
		setJMenuBar(getMainMenuBar());

		JPanel statusbarPanel = new JPanel(new BorderLayout());
		getContentPane().add(statusbarPanel, BorderLayout.SOUTH);
		statusbarPanel.add(getStatusBar(), BorderLayout.SOUTH);
	}	
	
	/**
	 * Creates menu bar.
	 * @return Menu bar.
	 */
	protected JMenuBar createMenuBar() {
		return new ELTVFlowMonitorMenuBar();
	}
	
	/**
	 * Creates toolpanel group.
	 *
	 * @return ToolPanelContainerGroup class
	 */
	protected ToolPanelContainerGroup createToolPanelContainerGroup() {
		return new ELTVFlowMonitorToolPanelGroup("default_toolpanel_settings");
	}
	
    /**
     * Creates the frame manager if it does not exist yet.
     */
	public static void buildFrameManager() {
		// Only the first call creates the manager; later calls keep the existing one.
		if (frameManager_ == null) {
			frameManager_ = new ELTVFlowMonitorFrameManager();
		}
	}
	
	/**
	 * Exit program.
	 */
	protected void exit() {
        ELTVFlowMonitorView.exit(0);
    }
	
	/**
	 * Initializes action performers.
	 */
	protected void createActionPerformers() {
		// The filter performer is not created here; getFlowMonitorFilterActionPerformer() creates
		// it on first use, which installActions() triggers.
		flowMonitorResultsActionPerformer_ = createFlowMonitorResultsActionPerformer();	
		flowMonitorWindowsActionPerformer_ = createFlowMonitorWindowsActionPerformer();
		flowMonitorHelpActionPerformer_ = createFlowMonitorHelpActionPerformer();
	}
	
	/**
	 * Install actions.
	 */
	protected void installActions() {
		((ELTVFlowMonitorFilterMenu)((ELTVFlowMonitorMenuBar)getMainMenuBar()).getFilterMenu()).installActions(
				getFlowMonitorFilterActionPerformer());
		((ELTVFlowMonitorWindowsMenu)((ELTVFlowMonitorMenuBar)getMainMenuBar()).getWindowsMenu()).installActions(
				flowMonitorWindowsActionPerformer_);
		((ELTVFlowMonitorResultsMenu)((ELTVFlowMonitorMenuBar)getMainMenuBar()).getResultsMenu()).installActions(
				flowMonitorResultsActionPerformer_);
		
		// The About item gets ABOUT_ACTION as its command so the help performer routes its clicks
		// to helpAbout().
		JMenuItem aboutMenuItem = ((VDefaultHelpMenu) ((ELTVFlowMonitorMenuBar) getMainMenuBar()).getHelpMenu())
				.getAboutMenuItem();
		aboutMenuItem.setActionCommand(ELTVFlowMonitorHelpActionPerformer.ABOUT_ACTION);
		
		flowMonitorHelpActionPerformer_.addAbstractButton(aboutMenuItem);
		
		// Results actions go to the view that is active at construction time, which is the table
		// view chosen in createQueryResultPanel().
		getViewManager().getActiveView().installActions(flowMonitorResultsActionPerformer_);
		
		((ELTVFlowMonitorToolPanelGroup)getToolPanelContainerGroup()).installResultsActions(flowMonitorResultsActionPerformer_);
		((ELTVFlowMonitorToolPanelGroup)getToolPanelContainerGroup()).installWindowsActions(flowMonitorWindowsActionPerformer_);		
	}
	/**
	 * Creates filter action perfomer.
	 * @return Filter action perfomer.
	 */
	protected ELTVFlowMonitorFilterActionPerformer createFlowMonitorFilterActionPerformer() {
		return new ELTVFlowMonitorFilterActionPerformer(this);
	}
	/**
	 * Creates results action perfomer.
	 * @return Results action perfomer.
	 */
	protected ELTVFlowMonitorResultsActionPerformer createFlowMonitorResultsActionPerformer() {
		return new ELTVFlowMonitorResultsActionPerformer(this);
	}
	/**
	 * Creates windows action perfomer.
	 * @return Windows action perfomer.
	 */
	protected ELTVFlowMonitorWindowsActionPerformer createFlowMonitorWindowsActionPerformer() {
		return new ELTVFlowMonitorWindowsActionPerformer(this);
	}
	/**
	 * Creates help action perfomer.
	 * @return Help action perfomer.
	 */	
	protected ELTVFlowMonitorHelpActionPerformer createFlowMonitorHelpActionPerformer() {
		return new ELTVFlowMonitorHelpActionPerformer(this);
	}
	/**
	 * Gets filter action perfomer.
	 * @return Filter action perfomer.
	 */
	public VAbstractActionPerformer getFlowMonitorFilterActionPerformer() {
		// Created on first request; later calls return the same instance.
		if (flowMonitorFilterActionPerformer_ == null) {
			flowMonitorFilterActionPerformer_ = createFlowMonitorFilterActionPerformer(); 
		}
		
		return flowMonitorFilterActionPerformer_;
	}
	
    /**
     * Returns the query persister.
     * 
     * @return ELTQueryPersister Returns new or existed ELTQueryPersister.
     */
    public ELTQueryPersister getQueryPersister() {
        // Created on first request; later calls return the same instance.
        if (queryPersister_ == null) {
        	queryPersister_ = createQueryPersister();
        }
        return queryPersister_;
    }

    /**
     * Creates query persister.
     *
     * @return  ELTQueryPersister Returns new created ELTQueryPersister.
     */
    private ELTQueryPersister createQueryPersister() {
        return new ELTQueryPersister();
    }
    
	/**
	 * Save all options to the storage.
	 *
	 * @see #restoreAllOptions
	 */	
	public void storeAllOptions() {
		// messagesPanel_ is set only in createQueryResultPanel(), so this must not run before
		// prepare().
		super.storeAllOptions();
		
		messagesPanel_.storeSettings();		
		
		((ELTVQueryResultPanel) queryResultPanel_).storeSettings();
	}

	/**
	 * Restores all options from the storage.
	 *
	 * @see #storeAllOptions
	 */	
	public void restoreAllOptions() {
		// Restore runs in the reverse order of storeAllOptions(): the result panel first, then the
		// messages view.
		super.restoreAllOptions();

		((ELTVQueryResultPanel) queryResultPanel_).restoreSettings();		
		
		messagesPanel_.restoreSettings();
	}

    /**
     * Returns the view manager.
     * 
     * @return ELTResultsViewManager Returns new or existed ELTResultsViewManager.
     */
    public ELTResultsViewManager getViewManager() {
        // Created on first request. createQueryResultPanel() calls this during construction, so
        // the manager exists before any action is installed.
        if (viewManager_ == null) {
        	viewManager_ = new ELTResultsViewManager();
        }
        return viewManager_;
    }

    /**
     * Returns the executor of filter.
     * 
     * @return ELTFilterExecutor Returns new or existed ELTFilterExecutor.
     */
    public ELTFilterExecutor getFilterExecutor() {
        // Created on first request; later calls return the same instance.
        if (executor_ == null) {
            executor_ = createFilterExecutor();
        }
        return executor_;
    }	
	
	/**
	 * Creates the executor of filter.
	 * 
	 * @return ELTFilterExecutor Returns new created ELTFilterExecutor.
	 */
	protected ELTFilterExecutor createFilterExecutor() {
		return new ELTFilterExecutor();
	}	

}

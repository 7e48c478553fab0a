package com.zalrizo.eltrader.view.engine.tools.loganalyser;

import com.zalrizo.eltrader.view.engine.framework.ELTVSelectedMessagePanel;
import com.zalrizo.eltrader.view.engine.tools.ELTVEngineToolsUtil;
import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryPersister;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTResultsViewManager;
import com.zalrizo.eltrader.view.engine.tools.queryresults.ELTVQueryResultPanel;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.framework.VDefaultHelpMenu;
import com.zalrizo.view.framework.VDefaultSDIFrame;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;

/**
 * Frame for the message log analyzer: a results view beside a selected-message panel, with query,
 * results, windows and help menus and tool bars wired to action performers.
 */
public class ELTVLogAnalyserFrame extends VDefaultSDIFrame implements IActionDataProvider {
	
	private static final long serialVersionUID = 1L;

	private static final String TITLE = "Message Log Analyzer";
	
	private final String TABLE_VIEW_NAME = "TableView";

	private JPanel queryResultPanel_ = null;
	
	IELTResultsView messagesPanel_ = null;
	
	//initially null until getQueryPersister() is called, to be created as a singleton and shared 
	//in the GUI to provide access to query persistence features.
	ELTQueryPersister queryPersister_ = null;	
	
	//keeps track of IELTResultsView implementations
	ELTResultsViewManager viewManager_ = null;
	
	//Message Query Action Performer
	ELTVLogAnalyserQueryActionPerformer logAnalyserQueryActionPerformer_;
	
	//Results Menu Action Performer
	ELTVLogAnalyserResultsActionPerformer logAnalyserResultsActionPerformer_;
	
	//Windows Menu Action Performer
	ELTVLogAnalyserWindowsActionPerformer logAnalyserWindowsActionPerformer_;
	
	//About Menu Action Performer
	ELTVLogAnalyserHelpActionPerformer logAnalyserHelpActionPerformer_;	
	
	
	/**
	 * Order matters: prepare builds the results panel and activates the table view, and the
	 * performers must exist before installActions reads their fields and the active view.
	 */
	public ELTVLogAnalyserFrame() {
		super();
		prepare();
		
		createActionPerformers();
		installActions();
		return;
	}
	
	protected void prepare() {
		
		setTitle(ViewSystem.createWindowTitle(""));
		getContentPane().add(queryResultPanel_= createQueryResultPanel());
		setIconImage(ViewSystem.getApplicationLogoImage());
		
		return;
	}
	
	protected String getStorableKey() {
		// With a title "T" and a super key "K", the key is "Message Log Analyzer_T_K".
		return TITLE + "_" + getTitle() + "_" + super.getStorableKey();
	}
	
	/**
	 * The fixed field names are a static setting on ELTResultsViewManager, set before the table
	 * view is activated. The active view is later cast to JPanel, so it must be one.
	 */
	protected JPanel createQueryResultPanel() {
		
		// Set the fixed field names
		ELTResultsViewManager.setFixedFieldNames(ELTVEngineToolsUtil.getMessageViewFixedFieldNames());
		
		ELTVSelectedMessagePanel selectedPanel = new ELTVSelectedMessagePanel();
		
		//setup the viewManager
		getViewManager().setActiveView(TABLE_VIEW_NAME);
		
		messagesPanel_ = getViewManager().getActiveView();
		
		// Selecting a message shows it in both the text panel and the tree panel.
		messagesPanel_.addMsgSelectionListener(ELTVEngineToolsUtil.createTextAndTreeMsgSelectionListener(
				selectedPanel.getTextPanel(), selectedPanel.getTreePanel()));

		messagesPanel_.setTreePanel(selectedPanel.getTreePanel().getMessagesPanel());
		
		// storeAllOptions and restoreAllOptions cast queryResultPanel_ back to
		// ELTVQueryResultPanel, so an override must keep returning one.
		return new ELTVQueryResultPanel ((JPanel)messagesPanel_, selectedPanel);
		
	}
	
	protected JMenuBar createMenuBar() {
		
		// installActions casts the main menu bar and its menus to the log analyser types, so an
		// override must return an ELTVLogAnalyserMenuBar.
		return new ELTVLogAnalyserMenuBar();
	}
	
	protected void createControls() {
		
		// Menu Bar
		setJMenuBar(getMainMenuBar());
		// Status Bar
		JPanel statusBarPanel = new JPanel(new BorderLayout());
		// The status bar gets its own BorderLayout panel at the bottom of the content pane.
		getContentPane().add(statusBarPanel, BorderLayout.SOUTH);
		statusBarPanel.add(getStatusBar(), BorderLayout.SOUTH);
	}
	
	protected ToolPanelContainerGroup createToolPanelContainerGroup() {
		// installActions casts this group to ELTVLogAnalyserToolPanelGroup.
		return new ELTVLogAnalyserToolPanelGroup("default_toolpanel_settings");
	}
	
	public static void buildFrameManager() {
		// Keeps the first manager; later calls change nothing.
		if (frameManager_ == null) {
			frameManager_ = new ELTVLogAnalyserFrameManager();
		}
	}
	
	protected void exit() {
		// Exits with status 0.
		ELTVLogAnalyserView.exit(0);
	}
	
	/**
	 * Creates the action performers for the results, windows and help menu actions.
	 */
	protected void createActionPerformers() {
		// The query performer is not made here; getLogAnalyserQueryActionPerformer creates it on
		// first use.
		logAnalyserResultsActionPerformer_ = createLogAnalyserResultsActionPerformer();
		logAnalyserWindowsActionPerformer_ = createLogAnalyserWindowsActionPerformer();
		logAnalyserHelpActionPerformer_ = createLogAnalyserHelpActionPerformer();
	}
	
	/**
	 * Installs the actions onto their respective menu items.
	 */
	protected void installActions() {
		
		// Query Menu 
		((ELTVLogAnalyserQueryMenu)((ELTVLogAnalyserMenuBar)getMainMenuBar()).getQueryMenu()).installActions(getLogAnalyserQueryActionPerformer());
		
		// Windows Menu 
		((ELTVLogAnalyserWindowsMenu)((ELTVLogAnalyserMenuBar)getMainMenuBar()).getWindowsMenu()).installActions(logAnalyserWindowsActionPerformer_);
		
		// Results Menu 
		((ELTVLogAnalyserResultsMenu)((ELTVLogAnalyserMenuBar)getMainMenuBar()).getResultsMenu()).installActions(logAnalyserResultsActionPerformer_);
		
		// Help Menu 
		JMenuItem menuItem = ((VDefaultHelpMenu)((ELTVLogAnalyserMenuBar)getMainMenuBar()).getHelpMenu()).getAboutMenuItem();
		// The command must equal ABOUT_ACTION, the key under which the help performer registers
		// helpAbout.
		menuItem.setActionCommand(ELTVLogAnalyserHelpActionPerformer.ABOUT_ACTION);
		logAnalyserHelpActionPerformer_.addAbstractButton(menuItem);
		
		// Only the view active at this point gets the results actions.
		getViewManager().getActiveView().installActions(logAnalyserResultsActionPerformer_);
		
		// Results tool bar
		((ELTVLogAnalyserToolPanelGroup)getToolPanelContainerGroup()).installResultsActions(logAnalyserResultsActionPerformer_);
		// Windows tool bar
		((ELTVLogAnalyserToolPanelGroup)getToolPanelContainerGroup()).installWindowsActions(logAnalyserWindowsActionPerformer_);
	}
	
	/**
	 * Creates the ELTVLogAnalyserQueryActionPerformer for the executing message query actions.
	 * <p>
	 * @return the ELTVLogAnalyserQueryActionPerformer.
	 */
	protected ELTVLogAnalyserQueryActionPerformer createLogAnalyserQueryActionPerformer() {
		return new ELTVLogAnalyserQueryActionPerformer(this);
	}
	
	/**
	 * Creates the ELTVLogAnalyserResultsActionPerformer for the executing results menu actions.
	 * <p>
	 * @return the ELTVLogAnalyserResultsActionPerformer.
	 */
	protected ELTVLogAnalyserResultsActionPerformer createLogAnalyserResultsActionPerformer() {
		return new ELTVLogAnalyserResultsActionPerformer(this);
	}
	
	/**
	 * Creates the ELTVLogAnalyserWindowsActionPerformer for the executing windows menu actions.
	 * <p>
	 * @return the ELTVLogAnalyserWindowsActionPerformer.
	 */
	protected ELTVLogAnalyserWindowsActionPerformer createLogAnalyserWindowsActionPerformer() {
		return new ELTVLogAnalyserWindowsActionPerformer(this);
	}
	
	/**
	 * Creates the ELTVLogAnalyserHelpActionPerformer for the executing help menu actions.
	 * <p>
	 * @return the ELTVLogAnalyserHelpActionPerformer.
	 */
	protected ELTVLogAnalyserHelpActionPerformer createLogAnalyserHelpActionPerformer() {
		return new ELTVLogAnalyserHelpActionPerformer(this);
	}

	/**
	 * Gets the ELTVLogAnalyserQueryActionPerformer for executing the engine query related actions.
	 * 
	 * @return a ELTVLogAnalyserQueryActionPerformer object.
	 * @see #installActions()
	 */
	public ELTVLogAnalyserQueryActionPerformer getLogAnalyserQueryActionPerformer() {
		// Created once per frame, on the first call.
		if (logAnalyserQueryActionPerformer_ == null) {
			logAnalyserQueryActionPerformer_ = createLogAnalyserQueryActionPerformer();
		}
		return logAnalyserQueryActionPerformer_;
	}
	
	/**
	 * 
	 * @return the ELTQueryPersister implementation.
	 */
	public ELTQueryPersister getQueryPersister() {
		if (queryPersister_ == null) {
			queryPersister_ = createQueryPersister();
		}
		return queryPersister_;
	}
	
	/**
	 * Creates the ELTQueryPersister implementation.
	 * 
	 * @return the ELTQueryPersister implementation
	 */
	private ELTQueryPersister createQueryPersister() {
		return new ELTQueryPersister();
	}

	public void storeAllOptions() {
		super.storeAllOptions();
		
		// Also store the result panel settings
		messagesPanel_.storeSettings();
		((ELTVQueryResultPanel)queryResultPanel_).storeSettings();
	}
	
	/**
	 * Restores the panels in the reverse order of storeAllOptions.
	 */
	public void restoreAllOptions() {
		super.restoreAllOptions();
		
		// Also restore the result panel settings
		((ELTVQueryResultPanel)queryResultPanel_).restoreSettings();
		messagesPanel_.restoreSettings();
	}

	public ELTResultsViewManager getViewManager() {
		// First called from createQueryResultPanel while the constructor runs prepare.
		if(viewManager_ ==null){
			viewManager_ = new ELTResultsViewManager();
		}
		return viewManager_;
	}
}

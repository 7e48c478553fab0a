/*
 * Shows an engine state report as a tree view in a Swing frame and keeps the connection actions
 * enabled or disabled to match the connections selected in that tree. The static createNewWindow
 * methods load or build a view, ask the shared frame manager for a new frame and insert the view
 * at index 0. bindViewContainer then hands that view to viewWasInserted, either at once or from a
 * container listener. viewWasInserted wires the tree's selection listener and icon renderer and
 * registers the frame for engine state callbacks. Those callbacks may come off the event dispatch
 * thread and are moved onto it before the actions are recomputed. On unbind the frame stops
 * listening and unregisters its report when no other engine view frame still shows it.
 */
package com.zalrizo.eltrader.view.engine;

import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.RPTActionDataProvider;
import com.zalrizo.app.report.client.RPTPersistableFrameTitleProvider;
import com.zalrizo.app.report.client.RPTVFrame;
import com.zalrizo.app.report.client.actions.RPTFileActions;
import com.zalrizo.app.report.client.actions.RPTReportActions;
import com.zalrizo.app.report.client.actions.RPTViewActions;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.report.ELTEngineStateReport;
import com.zalrizo.eltrader.engine.report.IELTConnectionStateListener;
import com.zalrizo.eltrader.view.engine.actions.ELTConnectionActions;
import com.zalrizo.eltrader.view.engine.actions.ELTReportActions;
import com.zalrizo.eltrader.view.engine.actions.ELTToolsActions;
import com.zalrizo.eltrader.view.engine.actions.ELTViewActions;
import com.zalrizo.eltrader.view.engine.report.ELTVTreeLevelIconProvider;
import com.zalrizo.eltrader.view.engine.report.ELTVTreeView;
import com.zalrizo.eltrader.view.engine.view.ELTVEngineNetworkViewFrame;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewContainerEvent;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.container.RPTVViewContainer;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.basetree.RPTTreeCellRenderer;
import com.zalrizo.report.view.util.basetree.RPTTreeLevelIconProvider;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.DefaultAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.FrameManagerRegistry;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;

import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

/**
 * Main frame of the engine view.<br>
 * It shows the engine state report and manages connection actions.
 */
public class ELTVEngineViewFrame extends RPTVFrame implements
	IRPTPersistableFrame, IELTConnectionStateListener,
	IELTEngineViewConstants
	{
	private static final long serialVersionUID = 1L;
	/**
	 * Value returned by getDisplayableFrameType.
	 */
	public static final String DISPLAYABLE_FRAME_TYPE = "Engine View";
	private static final String ENGINE_VIEW_TITLE = "ELT Engine View";

	/**
	 * Value returned by getFrameType.
	 */
	static final String FRAME_TYPE = "general";

	/**
	 * Attribute name looked up in the "EngineStateReport" part of the bootstrap configuration to
	 * find the default view resource.
	 */
	protected static String ATTR_DEFAULT_VIEW_RESOURCE = "defaultViewResource";

	/**
	 * Static cache shared by all frames, filled by createTreeIconProvider the first time the
	 * configuration attribute is found.
	 */
	protected static String TreeIconProviderResource_ = null;

	/**
	 * Static cache shared by all frames, filled by the first successful call to createNewWindow();
	 * it stays null until then.
	 */
	protected static String DefaultViewResource_ = null;

	/**
	 * Set only through setHasDefaultPresentation and never cleared. It decides whether tree panel
	 * settings are saved and whether the exit dialog is needed.
	 */
	protected boolean hasDefaultPresentation_;

	/**
	 * Stays null until viewWasInserted runs, which is why callers check it for null first.
	 */
	protected ELTVTreeView treeView_;

	/**
	 * Created in prepare. It is null when the configuration attribute is missing or the provider
	 * fails to load, and it is handed to the tree cell renderer as is.
	 */
	protected RPTTreeLevelIconProvider treeIconProvider_;
	
	/**
	 * Set by setEngineWindowName and shown in the title through EngineViewNameFrameTitle.
	 */
	private String engineWindowName;

	protected ELTVEngineViewFrame() {
		// Each construction registers a new title component instance with the shared title
		// provider.
		this.registerCustomFrameTitleComponents();
	}

	protected void registerCustomFrameTitleComponents() {
		RPTPersistableFrameTitleProvider.getInstance()
			.registerFrameTitleComponent(new EngineViewNameFrameTitle());
	}

	protected void exit() {
		// User preferences are uninitialized before the superclass exit runs.
		GlobalSystem.uninitializeUserPreferences();
		super.exit();
	}

	protected String getStorableKey() {
		// Example: with title "Main" and a superclass key K, the key is "ELT Engine View_Main_K".
		return ENGINE_VIEW_TITLE + '_' + this.getTitle() + '_'
			+ super.getStorableKey();
	}

	public static void buildFrameManager() {
		// Creates the inherited static frame manager lazily, once; later calls keep the existing
		// manager.
		if (frameManager_ == null) {
			frameManager_ = new ELTEngineViewFrameManager();
		}
	}

	public static ELTVEngineViewFrame createNewWindow() {
		// Only the first successful call reads the configuration. Later calls reuse the cached
		// resource name.
		if (DefaultViewResource_ == null) {
			XMLData documentPart = GlobalSystem.getBootstrapConfigData()
				.getDocumentPart("EngineStateReport");
			if (documentPart != null) {
				DefaultViewResource_ = documentPart
					.getAttributeStringValue(ATTR_DEFAULT_VIEW_RESOURCE);
			}
			// A missing configuration part and a missing attribute both end here, so either one
			// throws IllegalStateException.
			if (DefaultViewResource_ == null) {
				throw new IllegalStateException(
					"Cannot create FIX Engine state report view:"
						+ "attribute \"" + ATTR_DEFAULT_VIEW_RESOURCE
						+ "\" not found");
			}
		}
		// The default resource always opens as the default presentation.
		return createNewWindow(DefaultViewResource_, true);
	}

	public static ELTVEngineViewFrame createNewWindow(String fileName, boolean useDefaultPresentation) {
		// The frame manager is registered again on every call, before any window is created.
		FrameManagerRegistry.getInstance().registerFrameManager(
			getFrameManager());
		VFrame activeFrame = getFrameManager().getActiveFrame();
		ELTVEngineViewFrame frame = null;
		try {
			if (activeFrame != null) {
				activeFrame.setWaitStatus("Loading view...", true);
			}
			// Loading happens before the window exists, so a failed load creates no frame and the
			// method returns null.
			IRPTView view = RPTViewSystem.loadView(fileName);
			if (activeFrame != null) {
				activeFrame.setWaitStatus("Prepearing new window...", true);
			}
			frame = (ELTVEngineViewFrame)getFrameManager().createNewWindow();
			// Inserting the view fires the insert event that bindViewContainer may listen for,
			// which leads to viewWasInserted setting treeView_.
			frame.getViewContainer().insertViewAt(view, 0);
			if (!useDefaultPresentation) {
				// Only views opened from a file are added to the recent list. The default
				// presentation never is.
				RecentEntityManager.getInstance().registerEntityFileName(
					IRPTView.class, fileName);
			}
			else {
				frame.setHasDefaultPresentation();
				// Reads the tree view that viewWasInserted stored for this frame.
				frame.getTreeView().restoreReportPanelSettings();
			}
		}
		catch (RPTException e) {
			// On a load or create failure the error is shown, the file name is dropped from the
			// recent list, and null is returned.
			VMessagingFacility.showErrorMessageEDT(activeFrame, e.getMessage());
			RecentEntityManager.getInstance().unregisterEntityFileName(
				IRPTView.class, fileName);
		}
		finally {
			if (activeFrame != null) {
				// The active frame's wait status is cleared whether or not loading succeeded.
				activeFrame.setReadyStatus();
			}
		}
		return frame;
	}

	/**
	 * Unlike the file variant, this one sets no wait status, touches no recent list and leaves the
	 * default presentation flag off. A failure is only printed, and null is returned.
	 */
	public static ELTVEngineViewFrame createNewWindow(IRPTViewSpec spec) {
		FrameManagerRegistry.getInstance().registerFrameManager(
			getFrameManager());
		ELTVEngineViewFrame frame = null;
		try {
			IRPTView view = RPTViewSystem.createView(spec);
			frame = (ELTVEngineViewFrame)getFrameManager().createNewWindow();
			frame.getViewContainer().insertViewAt(view, 0);
		}
		catch (RPTException e) {
			e.printStackTrace();
		}
		return frame;
	}

	public ELTVTreeView getTreeView() {
		return treeView_;
	}

	public boolean hasDefaultPresentation() {
		return hasDefaultPresentation_;
	}

	/**
	 * A one-way flag, with no way to reset it.
	 */
	public void setHasDefaultPresentation() {
		hasDefaultPresentation_ = true;
	}

	/**
	 * Invoked when engine or connection state changed.
	 */
	public void stateChanged(ELTConnectionName connection) {
		// Engine callbacks can arrive on any thread, so the action recomputation is always run on
		// the event dispatch thread.
		if (SwingUtilities.isEventDispatchThread()) {
			connectionStateChanged();
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					connectionStateChanged();
				}
			});
		}
	}

	public void storeAllOptions() {
		super.storeAllOptions();
		// Only default presentation frames that already have a tree view save their report panel
		// settings. Other frames store only what the superclass stores.
		if (hasDefaultPresentation() && getTreeView() != null) {
			getTreeView().saveReportPanelSettings();
		}
	}

	public void setReadyStatus() {
		// A call from another thread reposts itself to the event dispatch thread, where the
		// superclass status reset then runs.
		if (SwingUtilities.isEventDispatchThread()) {
			super.setReadyStatus();
		}
		else {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					setReadyStatus();
				}
			});
		}
	}

	/**
	 * Returns list of actions to be shown in popup menu on report table.
	 * 
	 * @return - list of actions to be shown in popup menu on report table.
	 */
	public Action[] getTablePopupMenuActions() {
		IActionRegistry actionRegistry = getActionRegistry();
		// The array order is the menu order, and a null entry sits between the connection actions
		// and refreshView. resendMessages is enabled elsewhere but is not in this list.
		return new Action[] {actionRegistry.getAction("connect"),
			actionRegistry.getAction("advancedLogon"),
			actionRegistry.getAction("disconnect"),
			actionRegistry.getAction("resetSession"),
			actionRegistry.getAction("pingConnection"),
			actionRegistry.getAction("sequenceNumbers"),
			actionRegistry.getAction("putOnHold"),
			actionRegistry.getAction("removeFromHold"),
			actionRegistry.getAction("mute"),
			actionRegistry.getAction("unmute"),
			null,
			actionRegistry.getAction("refreshView") };
	}

	protected boolean isNeedExit() {
		// The application exits only when this frame is the manager's last window.
		return getFrameManager().getWindowManager().getWindowCount() == 1;
	}

	public String getFrameType() {
		return FRAME_TYPE;
	}

	public boolean windowWillBeHidden() {
		return true;
	}

	public String getDisplayableFrameType() {
		return DISPLAYABLE_FRAME_TYPE;
	}

	public boolean isExitDialogNeeded() {
		// Example: a single window with the default presentation gives false, so no dialog. A
		// second window, or a view opened from a file, gives true.
		return !(getFrameManager().getWindowManager().getWindowCount() == 1 && hasDefaultPresentation());
	}

	protected String getRecentWorkspaceActionId() {
		return "recentWindowsSubmenu";
	}

	protected boolean isSimpleWindowListNeeed() {
		return true;
	}

	protected RPTVViewContainer createViewContainer() {
		// The container starts empty, and createNewWindow inserts the single view at index 0
		// afterwards.
		RPTViewContainerViewSpec spec = new RPTViewContainerViewSpec("",
			new IRPTViewSpec[0], 0, null);
		return new RPTVViewContainer(spec);
	}

	protected boolean isStatusBarSupported() {
		return false;
	}
	
	void setEngineWindowName(String name) {
		engineWindowName = name;
		// Tells the title provider to re-render this frame's title with the new name.
		EngineViewNameFrameTitle.updateTitle(this);
	}
	
	String getEngineViewName() {
		return engineWindowName;
	}
	
	/** ****************** Initialization ****************************** */
	protected void prepare() {
		super.prepare();
		setIconImage(ViewSystem.getApplicationLogoImage());
		// The icon provider must exist before a view is inserted, because viewWasInserted passes
		// it to the tree renderer.
		treeIconProvider_ = createTreeIconProvider();
		// With no tree view yet, every flag stays false, so all connection actions start disabled.
		connectionStateChanged();
		setReadyStatus();
	}

	protected RPTTreeLevelIconProvider createTreeIconProvider() {
		// A missing attribute logs an error and returns null, and the cache stays null, so the
		// next frame retries the lookup.
		if (TreeIconProviderResource_ == null) {
			TreeIconProviderResource_ = GlobalSystem.getBootstrapConfigData()
				.getAttributeStringValue("defaultReportIconResource", null);
			if (TreeIconProviderResource_ == null) {
				ELTSystem.getLogFacility().error().write(new Object[] {"attribute defaultReportIconResource not found in configuration"});
				return null;
			}
		}
		ELTVTreeLevelIconProvider provider = null;
		try {
			provider = new ELTVTreeLevelIconProvider(TreeIconProviderResource_);
		}
		catch (RPTConfigurationException e) {
			ELTSystem.getLogFacility().error().write(e);
		}
		catch (RPTBadResourceException e) {
			ELTSystem.getLogFacility().error().write(e);
		}
		return provider;
	}

	protected void prepareMenuListeners() {
		// The file, view and window menu listeners are installed in that order.
		prepareFileMenuListener();
		prepareViewMenuListener();
		prepareWindowMenuListener();
	}

	protected void prepareRecentReportsMenuListener() {
		final JMenu recentReportsSubmenu = (JMenu)MenuUtilities
			.findMenuItem(getMainMenuBar(), "recentReportsSubmenu");
		if (recentReportsSubmenu == null) {
			return;
		}
		recentReportsSubmenu.addMenuListener(new MenuAdapter() {
			public void menuSelected(MenuEvent event) {
				// The submenu is rebuilt every time it opens, so it always reflects the current
				// recent list.
				recentReportsSubmenu.removeAll();
				String[] registeredEntityFileNames = RecentEntityManager
					.getInstance().getRegisteredEntityFileNames(
						IRPTView.class);
				// An empty recent list leaves the submenu empty.
				for (int i = 0; i != registeredEntityFileNames.length; i++) {
					ActionProperties properties = new ActionProperties();
					// The "Name" property holds the file name, which the action later reads back
					// to open the view.
					properties.setProperty("Name",
						registeredEntityFileNames[i]);
					AbstractAction menuAction = new AbstractAction(properties) {
						public void actionPerformed(ActionEvent event) {
							RPTActionDataProvider.getInstance()
								.setWaitStatus("Opening a report panel...", true);
							// Reopens the view as a non-default presentation, which registers the
							// file in the recent list again.
							ELTVEngineViewFrame.createNewWindow(
								(String)getValue("Name"), false);
							RPTActionDataProvider.getInstance().setReadyStatus();
						}
					};
					recentReportsSubmenu.add(MenuUtilities
						.createMenuItem(menuAction));
				}
			}
		});
	}

	protected void prepareFileMenuListener() {
		super.prepareFileMenuListener();
		final JMenuBar menuBar = getMainMenuBar();
		JMenu fileMenu = (JMenu)MenuUtilities.findMenuItem(menuBar, "fileMenu");
		fileMenu.addMenuListener(new MenuAdapter() {
			public void menuSelected(MenuEvent event) {
				// The exportData item is re-evaluated each time the File menu opens. It returns
				// early if that item does not exist.
				JMenuItem menuItem = MenuUtilities.findMenuItem(menuBar,
					"exportData");
				if (menuItem == null) {
					return;
				}
				JTable table = null;
				if (treeView_ != null) {
					VSpreadsheet spreadsheet = treeView_
						.getActiveViewSpreadsheet();
					if (spreadsheet != null) {
						table = spreadsheet.getTable();
					}
				}
				// Export is enabled only when the active spreadsheet has a table with at least one
				// column. No tree view, no spreadsheet or zero columns disables it.
				menuItem.setEnabled((table != null) && table.getColumnCount() > 0);
			}
		});
	}

	protected void prepareViewMenuListener() {
		final JMenuBar menuBar = getMainMenuBar();
		JMenu menu = (JMenu)MenuUtilities.findMenuItem(menuBar, "viewMenu");
		// Frames without a View menu get no listener.
		if (menu == null) {
			return;
		}
		menu.addMenuListener(new MenuAdapter() {
			// Each time the menu opens, the check boxes are synced with the current visibility of
			// the event console and the engine network frame.
			public void menuSelected(MenuEvent event) {
				((JCheckBoxMenuItem)MenuUtilities.findMenuItem(menuBar,
					"eventConsole")).setSelected(ELTVEngineViewUtil
					.getEventConsole().isVisible());
				((JCheckBoxMenuItem)MenuUtilities.findMenuItem(menuBar,
					"engineNetwork")).setSelected(ELTVEngineNetworkViewFrame
					.getInstance().isVisible());
			}
		});
	}

	protected void engineStateChanged() {
		// Selecting an engine node disables every connection action.
		disableConnectionActions();
	}

	protected void connectionStateChanged() {
		// Per-connection flags come from the first selected connection, while the any* flags
		// combine all selected connections.
		ELTConnectionName[] connectionNames = null;
		if (treeView_ != null) {
			connectionNames = treeView_.getSelectedConnectionNames();
		}
		ELTEngineStateReport engineReport = null;
		boolean singleConnection = false;
		boolean connected = false;
		boolean connecting = false;
		boolean disconnected = false;
		boolean serverConnection = false;
		boolean anyConnected = false;
		boolean anyConnecting = false;
		boolean anyDisconnected = false;
		boolean anyClient = false;
		boolean anyOnHold = false;
		boolean anyNotOnHold = false;
		boolean anyMuted = false;
		boolean engineAvailable = false;
		boolean anyEngineAvailable = false;

		// A null or empty selection skips all queries, so every flag stays false and all these
		// actions end up disabled.
		if (connectionNames != null && connectionNames.length > 0) {
			engineReport = ELTEngineStateReport.getInstance();
			singleConnection = connectionNames.length == 1;
			ELTConnectionName name = connectionNames[0];
			connected = engineReport.isConnected(name);
			connecting = engineReport.isConnecting(name);
			disconnected = engineReport.isDisconnected(name);
			serverConnection = engineReport.isServerConnection(name);
			engineAvailable = engineReport
				.isEngineAvailable(name);
			for (int i = 0; i < connectionNames.length; i++) {
				name = connectionNames[i];
				anyConnected |= engineReport
					.isConnected(name);
				anyConnecting |= engineReport
					.isConnecting(name);
				anyDisconnected |= engineReport
					.isDisconnected(name);
				anyClient |= !engineReport
					.isServerConnection(name);
				// Hold and mute flags count only connections whose engine is available and that
				// are not loopback. anyEngineAvailable is likewise true only if at least one such
				// connection exists.
				if (engineReport.isEngineAvailable(name)
					&& !engineReport
						.isLoopbackConnection(name)) {
					boolean onHold = engineReport
						.isOnHold(name);
					anyOnHold |= onHold;
					anyNotOnHold |= !onHold;
					anyMuted |= engineReport.isMuted(name);
					anyEngineAvailable = true;
				}
			}
		}
		IActionRegistry actionRegistry = getActionRegistry();
		// For one connection, connect needs a disconnected client connection. For several, it
		// needs at least one disconnected and at least one client. Example: one disconnected
		// client plus one connected server gives true, because anyDisconnected and anyClient hold.
		actionRegistry.setActionEnabled("connect", (singleConnection
			&& !serverConnection && disconnected)
			|| (!singleConnection && anyDisconnected && anyClient));
		// Disconnect is also enabled whenever any counted connection is muted, even if none is
		// connected or connecting.
		actionRegistry.setActionEnabled("disconnect", (singleConnection && (connected || connecting))
			|| (!singleConnection && (anyConnected || anyConnecting))
			|| anyMuted);
		actionRegistry.setActionEnabled("pingConnection", singleConnection
			&& connected);
		actionRegistry.setActionEnabled("sequenceNumbers", singleConnection
			&& engineAvailable);
		// engineReport is non-null only when the selection is non-empty, which guards the [0]
		// access. Without a report the empty string never matches "FIX.4.0".
		boolean fix40 = ("FIX.4.0".equals(engineReport != null ? engineReport
			.getProtocolVersion(connectionNames[0]) : ""));
		actionRegistry.setActionEnabled("resetSession", singleConnection
			&& engineAvailable && !fix40);
		// Reads the connect state that was just set above, so this line must stay after the
		// connect update.
		actionRegistry.setActionEnabled("advancedLogon", actionRegistry
			.getAction("connect").isEnabled()
			&& singleConnection);
		actionRegistry.setActionEnabled("putOnHold", anyNotOnHold);
		actionRegistry.setActionEnabled("removeFromHold", anyOnHold);
		// Mute and unmute are both enabled on engine availability alone, without looking at the
		// current mute state.
		actionRegistry.setActionEnabled("mute", anyEngineAvailable);
		actionRegistry.setActionEnabled("unmute", anyEngineAvailable);
		actionRegistry.setActionEnabled("resendMessages", singleConnection
			&& connected);
	}

	protected void bindViewContainer() {
		// Calls the superclass binding with false, then handles a view that is already present or
		// waits for the first insert.
		super.bindViewContainer(false);
		RPTVViewContainer container = getViewContainer();
		if (container.getViewCount() > 0) {
			// A container filled before binding is handled at once, and only its first view is
			// used.
			viewWasInserted(container.getViewAt(0));
		}
		else {
			container.addViewListener(
				new IRPTViewListener() {
					public void processViewEvent(RPTViewEvent event) {
						// action 1: a view was inserted into the container
						if (event.getAction() == 1) {
							viewWasInserted(((RPTViewContainerEvent)event).getView());
						}
					}
				}
			);
		}
	}

	protected void unbindViewContainer() {
		String reportName = null;
		if (treeView_ != null) {
			// The report name is taken from the tree view's first report reference before the
			// superclass unbinds the container.
			reportName = treeView_.getReportReferences()[0].getReportName();
		}
		super.unbindViewContainer();
		// Stops engine callbacks to this frame before its report may be unregistered.
		ELTEngineStateReport.getInstance().removeConnectionStateListener(this);
		if (reportName != null) {
			removeReportIfUnused(reportName);
		}
	}

	protected void removeReportIfUnused(String reportName) {
		IRPTReportManager reportManager = RPTReportManagerRegistry
			.getInstance().getReportManager();
		try {
			// A report without a spec is left registered.
			if (reportManager.getReport(reportName).getSpec() == null) {
				return;
			}

			boolean reportInUse = false;
			// Scans every AWT frame in the process, skipping this one, for engine view frames
			// whose first report reference has the same name.
			Frame frames[] = Frame.getFrames();
			for (int i = 0; i < frames.length; i++) {
				if (frames[i] instanceof ELTVEngineViewFrame
					&& frames[i] != this) {
					ELTVTreeView treeView = ((ELTVEngineViewFrame)frames[i])
						.getTreeView();
					IRPTReportReference refs[] = treeView.getReportReferences();
					if (refs != null && refs.length > 0
						&& reportName.equals(treeView.getReportReferences()[0]
							.getReportName())) {
						reportInUse = true;
					}
				}
			}

			if (!reportInUse) {
				// The report is unregistered only when no other engine view frame shows it.
				reportManager.unregisterReport(reportName);
			}
		}
		catch (RPTException e) {
			e.printStackTrace();
		}
	}

	protected void viewWasInserted(IRPTView view) {
		// The inserted view must be an ELTVTreeView, or this cast fails.
		treeView_ = (ELTVTreeView)view;
		treeView_.addListener(new IRPTActiveRecordListener() {
			public void processEvent(RPTActiveRecordEvent event) {
				// Selection changes route the action update: a connection node recomputes, while
				// an engine node or any other node disables all connection actions.
				if (treeView_.isConnectionLevelSelected()) {
					connectionStateChanged();
				}
				else if (treeView_.isEngineLevelSelected()) {
					engineStateChanged();
				}
				else {
					disableConnectionActions();
				}
			}
		});
		((RPTTreeCellRenderer)treeView_.getTreePanel().getTree()
			.getCellRenderer()).setIconProvider(treeIconProvider_);
		// From here on the frame gets stateChanged callbacks until unbindViewContainer removes it.
		ELTEngineStateReport.getInstance().addConnectionStateListener(this);
		// Computes the initial action state for the new tree's current selection.
		connectionStateChanged();
	}

	/** *************** Actions *************************** */
	protected void registerActions() {
		// Action groups are registered in this order, view actions first and the remaining actions
		// last.
		registerViewActions();
		registerWindowActions();
		registerRPTWindowActions();
		registerRPTWorkspaceActions();
		registerConnectionActions();
		registerToolsActions();
		registerOtherActions();
	}

	protected void registerViewActions() {
		super.registerViewActions();
		// The alert console comes from the shared report actions, and the other view actions are
		// specific to this frame.
		registerAction(RPTViewActions.AlertConsoleAction.class, "alertConsole");
		registerAction(ELTViewActions.EventConsoleAction.class, "eventConsole");
		registerAction(ELTViewActions.EngineNetworkAction.class,
			"engineNetwork");
		registerAction(ELTViewActions.PropertiesAction.class,
			"editViewProperties");
		registerAction(ELTViewActions.RefreshAction.class, "refreshView");
	}

	protected void registerRPTWindowActions() {
		super.registerRPTWindowActions();
		registerAction(ELTReportActions.NewWindowAction.class, "newWindow");
		registerAction(ELTReportActions.OpenWindowAction.class, "openWindow");
		registerAction(ELTReportActions.SaveWindowAction.class, "saveWindow");
		registerAction(ELTReportActions.SaveAsWindowAction.class, "saveAsWindow");
	}

	protected void registerRPTWorkspaceActions() {
		super.registerRPTWorkspaceActions();
		registerAction(ELTReportActions.NewWorkspaceAction.class,
			"newWorkspace");
	}

	protected void registerOtherActions() {
		// The FolderAction entries give ids to menus, submenus and toolbars rather than commands.
		registerAction(RPTFileActions.ExitAction.class, "exit");
		registerAction(ELTReportActions.OpenReportAction.class, "openView");
		registerAction(ELTReportActions.ExportDataAction.class, "exportData");
		registerAction(RPTReportActions.PrintAction.class, "print");
		registerAction(RPTReportActions.PrintPreviewAction.class, "printPreview");
		registerAction(DefaultAction.class, "about");
		registerAction(FolderAction.class, "windowToolbar");
		registerAction(FolderAction.class, "connectionToolbar");
		registerAction(FolderAction.class, "toolsToolbar");
		registerAction(FolderAction.class, "fileMenu");
		registerAction(FolderAction.class, "connectionMenu");
		registerAction(FolderAction.class, "toolsMenu");
		registerAction(FolderAction.class, "helpMenu");
		registerAction(FolderAction.class, "windowSubmenu");
		registerAction(FolderAction.class, "workspaceSubmenu");
		registerAction(FolderAction.class, "recentReportsSubmenu");
		registerAction(FolderAction.class, "recentWindowsSubmenu");
		registerAction(FolderAction.class, "recentWorkspacesSubmenu");
	}

	protected void registerConnectionActions() {
		// These ids are the same ones that connectionStateChanged and disableConnectionActions
		// switch on and off.
		registerAction(ELTConnectionActions.ConnectAction.class, "connect");
		registerAction(ELTConnectionActions.DisconnectAction.class,
			"disconnect");
		registerAction(ELTConnectionActions.ResetAction.class, "resetSession");
		registerAction(ELTConnectionActions.PingAction.class, "pingConnection");
		registerAction(ELTConnectionActions.AdvancedLogonAction.class,
			"advancedLogon");
		registerAction(ELTConnectionActions.SequenceNumbersAction.class,
			"sequenceNumbers");
		registerAction(ELTConnectionActions.PutOnHoldAction.class, "putOnHold");
		registerAction(ELTConnectionActions.RemoveFromHoldAction.class,
			"removeFromHold");
		registerAction(ELTConnectionActions.ResendMessagesAction.class,
			"resendMessages");
		registerAction(ELTConnectionActions.MuteAction.class, "mute");
		registerAction(ELTConnectionActions.UnmuteAction.class, "unmute");
	}

	protected void registerToolsActions() {
		registerAction(ELTToolsActions.NotificationAction.class,
			"notification");
		registerAction(ELTToolsActions.PreferencesAction.class, "preferences");
		// updateProcessInfo is registered as a plain action and disabled at once through the
		// actionRegistry_ field.
		registerAction(DefaultAction.class, "updateProcessInfo");
		actionRegistry_.setActionEnabled("updateProcessInfo", false);
	}

	private void disableConnectionActions() {
		// Turns off all eleven connection actions, including resendMessages and mute/unmute, that
		// connectionStateChanged may have enabled.
		IActionRegistry actionRegistry = getActionRegistry();
		actionRegistry.setActionEnabled("connect", false);
		actionRegistry.setActionEnabled("disconnect", false);
		actionRegistry.setActionEnabled("pingConnection", false);
		actionRegistry.setActionEnabled("sequenceNumbers", false);
		actionRegistry.setActionEnabled("resetSession", false);
		actionRegistry.setActionEnabled("advancedLogon", false);
		actionRegistry.setActionEnabled("putOnHold", false);
		actionRegistry.setActionEnabled("removeFromHold", false);
		actionRegistry.setActionEnabled("resendMessages", false);
		actionRegistry.setActionEnabled("mute", false);
		actionRegistry.setActionEnabled("unmute", false);
	}

	
	/**
	 * Supplies the "EngineViewName" title field from a frame's engine window name. The frame
	 * passed in must be an ELTVEngineViewFrame, and updateTitle asks the shared provider to
	 * refresh that frame's title.
	 */
	static class EngineViewNameFrameTitle implements RPTPersistableFrameTitleProvider.IRPTFrameTitleComponent {
		
		public static final String ID = "EngineViewName";
		
		public String getTitleFieldId() {
			return ID;
		}
		
		public String getFrameTitleComponent(IRPTPersistableFrame frame) {
			return ((ELTVEngineViewFrame)frame).getEngineViewName();
		}
		
		static void updateTitle(ELTVEngineViewFrame eltVEngineViewFrame) {
			RPTPersistableFrameTitleProvider.getInstance()
				.notifyTitleChanged(eltVEngineViewFrame);
		}
	}
}

/*
 * Abstract Swing frame base whose state can be captured into a persistable spec and applied back
 * from one. getFrameSpec builds a fresh spec from createFrameSpec and fills it with the view
 * container spec, frame properties, frame types, alias, menu and toolbar specs, favorites bar menu
 * and notes. setFrameSpec and setFrameProperties apply stored data back. The fields
 * favoritesBarVisible_ and favoritesBarWidth_ are shared by the lock logic, the export of
 * favorites bar properties and their import. setJMenuBar attaches menu listeners that rebuild the
 * recent report and recent workspace submenus, and enable them or not, each time a menu opens.
 * initialize applies the transparent scroll bar option before the superclass initializes and keeps
 * it current through one static listener shared by all frames.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.actions.RPTLoadFrameAction;
import com.zalrizo.app.report.client.actions.RPTNewWorkspaceAction;
import com.zalrizo.app.report.client.actions.RPTOpenWorkspaceAction;
import com.zalrizo.app.report.client.actions.RPTRenameWindowAction;
import com.zalrizo.app.report.client.actions.RPTRenameWorkspaceAction;
import com.zalrizo.app.report.client.actions.RPTSaveAsWorkspaceAction;
import com.zalrizo.app.report.client.actions.RPTSaveWorkspaceAction;
import com.zalrizo.app.report.client.workspacesharing.giver.RPTShareWorkspaceAction;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.config.RPTReportsOptions;
import com.zalrizo.report.view.container.RPTViewContainerViewSpec;
import com.zalrizo.report.view.util.table.RPTVSpreadsheet;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.view.ILockableView;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.DefaultAction;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.framework.DefaultWindowActions;
import com.zalrizo.view.framework.RecentEntityManager;
import com.zalrizo.view.framework.VSDIMenuConfigurableFrame;
import com.zalrizo.view.framework.action.DefaultInputContextAction;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

/**
 * This is the class that has to be inherited by all the frames that can be
 * stored to XML and should reverse all the state stored.
 */
public abstract class RPTVStorableFrame<FrameSpec extends RPTPersistableFrameSpec>
		extends VSDIMenuConfigurableFrame implements
		IRPTConstants, IRPTPersistableFrame<FrameSpec>,
		IRPTViewsProvider, ILockableView {
	private static final long serialVersionUID = 4607292244454028896L;

	 /**
     * Settings for controlling views of "Favorites Bar" component.
     */
	protected static final int SPLIT_PANE_DIVIDER_WIDTH = 4;
    protected static final String FAVORITES_POSTFIX = "_favorites_bar";
    protected static final String FAVORITES_BAR_VISIBLE_POSTFIX = "_visible";
    protected static final String FAVORITES_BAR_SIZE_POSTFIX = "_size";
    /**
     * Shared by every frame of this type; registerTransparencyListener creates it lazily on the
     * first call and reuses it afterwards.
     */
    private static PropertyChangeListener transparentScrollBarListener;
    
	/**
	 * Set from a spec in setFrameSpec or through the package-private setter, and copied back into
	 * each spec built by getFrameSpec.
	 */
	private String frameAlias;
	private String frameNotes;
	/**
	 * Created on the first prepareWindowMenuListener call; later calls pass the current menu bar
	 * to its initialize method.
	 */
	private IRPTMenuBuilder windowMenuBuilder;
	/**
	 * Stays null unless prepareFavoritesBar obtained a menu spec, so every method that touches the
	 * component checks for null first.
	 */
	protected RPTVFavoritesBar favoritesBar_;
	 /**
     *  Contains information about state of "Favorites Bar" component.
     *  It is usually synchronized with corresponding menu item in the main menu.
     */
    protected boolean favoritesBarVisible_;
    /**
     *  Width of the "Favorites Bar" component.
     *  It is updated each time "Favorites Bar" visibility changes
     *  to represent previous width of this component.
     */
    protected int favoritesBarWidth_;
    
	public RPTVStorableFrame(IMenuSpec menuBarSpec,
			IMenuSpec toolBarSpec, IActionRegistry globalActionRegistry_,
			IActionPropertiesRegistry propertiesRegistry_) {
		// The title is computed through the title provider right after the superclass builds the
		// frame, while alias and notes are still null.
		super(menuBarSpec, toolBarSpec, globalActionRegistry_,
				propertiesRegistry_);
		updateTitle();
	}

	public RPTVStorableFrame() {
		super();
		updateTitle();
	}

	public String getFrameAlias() {
		return frameAlias;
	}
	
	@SuppressWarnings("unchecked")
	public FrameSpec getFrameSpec() {
        // A new spec is built on each call, so later changes to the frame never alter a spec that
        // was handed out earlier.
        RPTPersistableFrameSpec frameSpec = createFrameSpec();
        // The cast requires the view container to return an RPTViewContainerViewSpec; any other
        // spec type fails here with a ClassCastException.
        frameSpec.setContainerSpec((RPTViewContainerViewSpec)getViewContainer().getViewSpec());
        frameSpec.setFrameProperties(getFrameProperties());
        frameSpec.setResourceManagingFrameType(getFrameType());
        frameSpec.setDisplayableFrameType(getDisplayableFrameType());
        frameSpec.setFrameAlias(getFrameAlias());
        frameSpec.setMenuSpec(getMenuBarSpec());
        frameSpec.setToolbarSpec(getToolBarSpec());
        frameSpec.setFavoritesBarSpec(getFavoritesBarMenuSpec());
        frameSpec.setFrameNotes(getFrameNotes());
        // The unchecked cast holds only when createFrameSpec returns an instance of the subclass's
        // FrameSpec type.
        return (FrameSpec) frameSpec;
	}

	
	 /**
     * Disposes this window, freeing all resources.
     */
    public void dispose() {
        super.dispose();
        // Once the superclass has disposed the window, the content pane's children are removed as
        // well, so the frame no longer references its view components.
        getRootPane().getContentPane().removeAll();
    }

    /**
     * Should create the spec object of the corresponding type.
     * Subclasss should override this method to create their own FrameSpec.
     */
    protected FrameSpec createFrameSpec() {
            // A subclass whose FrameSpec is narrower than RPTPersistableFrameSpec must override
            // this method, because the unchecked cast here is not checked until the caller uses
            // the result.
            return (FrameSpec)new RPTPersistableFrameSpec();
    }
    /**
     * Saves the state (final or intermediate) of the frame up to XML
     * and returns the corresponding object
     * @return the <code>RPTFrameProperties</code> object
     * storing the corresponding state
     */
    protected RPTFrameProperties getFrameProperties() {
        // Bounds, extended state, tool panel properties and favorites bar properties are captured
        // together; setFramePropertiesImpl reads the bounds, the state and the favorites part
        // back.
        return new RPTFrameProperties(getNormalBounds(),
                                      getExtendedState(),
                                      getToolPanelContainerGroup().getProperties(),
                                      getFavoritesBarProperties());
    }

 

    /**
     * Applies only alias, notes and the favorites bar menu; bounds, frame state and favorites
     * visibility and width come through setFrameProperties.
     */
    public void setFrameSpec(FrameSpec frameSpec) {
		frameAlias = frameSpec.getFrameAlias();
		frameNotes = frameSpec.getFrameNotes();
        // A null favorites spec leaves the current bar menu unchanged.
        if (frameSpec.getFavoritesBarSpec() != null) {
            setFavoritesBarMenuSpec(frameSpec.getFavoritesBarSpec());
        }
		// The title is recomputed after alias and notes are replaced.
		updateTitle();
	}

	/**
	 * The old lock state is read before setViewLockedImpl runs, so the title provider is told only
	 * about a real change: locking a frame that is already locked compares true with true and
	 * sends nothing.
	 */
	public final void setViewLocked(boolean lock) {
        boolean isOldLockStateSame = isViewLocked();
        setViewLockedImpl(lock);
        if (lock != isOldLockStateSame) {
            RPTPersistableFrameTitleProvider.RPTFrameLockTitle.lockStateChanged(this);
        }
    }

	public String getFrameNotes() {
		return frameNotes;
	}

	public void setFrameNotes(String frameNotes) {
		this.frameNotes = frameNotes;
	}

	public final void updateTitle() {
		RPTPersistableFrameTitleProvider titleProvider = RPTPersistableFrameTitleProvider.getInstance();
		String title = titleProvider.getTitle(this);
		setTitle(title);
	}

	public void setJMenuBar(JMenuBar menuBar) {
        // Every new menu bar gets fresh listeners, because the menus the listeners attach to
        // belong to that bar.
        super.setJMenuBar(menuBar);
        prepareAllMenuListeners();
    }


     /**
     * Sets the properties of the frame from the input XML
     * @param frameProperties the <code>RPTFrameProperties</code>
     * object storing the corresponding state
     */
    public void setFrameProperties(RPTFrameProperties frameProperties) {
        // The cast requires persistable frame properties. The loaded-from-XML flag is set only
        // after setFramePropertiesImpl returns, so an exception there leaves the flag unset.
        setFramePropertiesImpl((RPTPersistableFrameProperties)frameProperties);
        setPropertiesLoadedFromXml(true);
    }


    /**
     * Should set a state of the frame according to the properties
     * provided to it
     */
    public void setFramePropertiesImpl(RPTPersistableFrameProperties frameProperties) {
        // Stored bounds are checked against the bounds of the current screens before they are
        // applied, so a position saved on another screen layout is checked first.
        Rectangle bounds = frameProperties.getNormalBounds();
        VUtilityFunctions.ensureWindowBoundsAccessible(bounds,
                VUtilityFunctions.getScreensBounds());
        setBounds(bounds);
        setSupportedExtendedState(frameProperties.getFrameState());

        // favorites bar settings are imported to this component from the provided frame's properties object.
        RPTFrameProperties.FavoritesBarProperties favoritesBarProperties = frameProperties.getFavoritesBarProperties();
        // When the stored properties carry no favorites bar part, width, visibility and bar
        // settings keep their current values.
        if (favoritesBarProperties != null) {
            // The width is taken as is; visibility only updates the field and does not show or
            // hide the component itself.
            favoritesBarWidth_ = favoritesBarProperties.getFavoritesBarWidth();
            setFavoritesBarVisible(favoritesBarProperties.isFavoritesBarVisible());
        	// Bar settings are restored only if prepareFavoritesBar has already created the bar;
        	// otherwise the settings are dropped.
        	if (favoritesBar_ != null) {
                favoritesBar_.setSettingsFromXML(favoritesBarProperties.getFavoritesBarSpec());
            }
        }
    }

    /**
     * Sets menu for the "Favorites Bar" component.
     */
    public void setFavoritesBarMenuSpec(IMenuSpec favoritesBarMenuSpec) {
        // Nothing happens when the bar was never created or the spec is null.
        if (favoritesBar_ != null && favoritesBarMenuSpec != null) {
            favoritesBar_.setMenuSpec(favoritesBarMenuSpec);
    	}
    }

    /**
     * Gets menu spec for the "Favorites Bar" component.
     */
    public IMenuSpec getFavoritesBarMenuSpec() {
        if (favoritesBar_ != null) {
            return favoritesBar_.getMenuSpec();
        }
        return null;
    }

    /**
     * Defines whether Favorites Bar is visible or not.
     */
    public void setFavoritesBarVisible(final boolean visible) {
    	// Only records the flag; ensureFavoritesItemState and getFavoritesBarProperties read it
    	// later.
    	favoritesBarVisible_ = visible;
    }

    /**
     * Returns true if FavoritesBar is currently displayed.
     */
    public boolean isFavoritesBarVisible(){
	return favoritesBarVisible_;
    }
    /**
     * Returns whether the view of this frame is locked.
     */
    public abstract boolean isViewLocked();


    /**
     * Should build the favoritesBar component. By default
     * creates the RPTVFavoritesBar. Clients can use the custom
     * implementation if necessary.
     */
    protected RPTVFavoritesBar createFavoritesBar(IMenuSpec spec) {
        // The bar is given this frame's action and properties registries, so its entries resolve
        // actions from the same registries as the frame.
        return new RPTVFavoritesBar(spec, actionRegistry_, propertiesRegistry_);
    }

	protected void setViewLockedImpl(final boolean lock) {
		// stores Favorites Bar component width on locking the frame
		if (lock && favoritesBar_ != null && favoritesBarVisible_) {
			// The width is saved only when locking with a visible bar, so
			// getFavoritesBarProperties can still export a real width while the bar is not
			// showing. Overrides should call this method so the width is still saved.
			favoritesBarWidth_ = favoritesBar_.getSize().width;
		}
	}

	/**
	 * Initialize 'Favorites Bar' component.
	 */
	protected void prepareFavoritesBar() {
		// When the favorites manager has no spec for this resource frame type, favoritesBar_ stays
		// null and the favorites methods skip the component.
		IMenuSpec spec = RPTFavoritesManager.getInstance().getMenuSpec(
				getFrameTypeForResourceLoading(),
				1);
		if (spec != null) {
			favoritesBar_ = createFavoritesBar(spec);
		}
	}

	protected void removeCustomActionReferences(IAction c) {
		super.removeCustomActionReferences(c);
		if (favoritesBar_ != null) {
			// The removed action is also dropped from the favorites bar, so the bar keeps no
			// reference to it.
			favoritesBar_.remove(c);
		}
	}

	protected void releaseApplicationActions() {
		super.releaseApplicationActions();
		if (favoritesBar_ != null) {
			favoritesBar_.releaseActions();
		}
    }
	
    /**
     * Gets properties describing current state of the "Favorites Bar" component.
     */
    protected RPTFrameProperties.FavoritesBarProperties getFavoritesBarProperties() {
        // While the bar is showing, the width comes from the main panel divider; otherwise the
        // stored width is used. For example, a bar that was 180 wide at locking time and is now
        // hidden exports 180.
        int width = favoritesBar_ != null && favoritesBar_.isShowing()
                                        ? getMainPanelDividerLocation()
                                        : favoritesBarWidth_;
        return new RPTFrameProperties.FavoritesBarProperties(isFavoritesBarVisible(),
                width,
                favoritesBar_ != null ? favoritesBar_.getSettings() : null);
    }

    protected int getMainPanelDividerLocation() {
    	// The base frame has no split pane and reports 0; frames that place the favorites bar
    	// beside a divider override this.
    	return 0;
    }


	  /**
     * Returns frame type that is used for resources (menu, toolbar and favorites bar) loading.
     * By default it returns the value returned by getFrameType() method but if some frame needs
     * a specific type of resources the method must be overriden.
     */
    protected String getFrameTypeForResourceLoading() {
        return getFrameType();
    }

    
    /**
	 * Ensures that Favorite Bar menu item state correlates with the current
	 * frame state.
	 */
	protected void ensureFavoritesItemState() {
		if (favoritesBar_ != null) {
			// The menu item is looked up by its id; if the bar exists but the item is missing,
			// nothing changes.
			JMenuItem menuItem = MenuUtilities.findMenuItem(getMainMenuBar(), "showFavoritesBar");
			if (menuItem != null) {
				menuItem.setSelected(favoritesBarVisible_);
			}
		}
	}
	
	void setFrameAlias(String frameAlias) {
		// Unlike setFrameSpec, this setter does not refresh the title.
		this.frameAlias = frameAlias;
	}
	public IRPTView[] getViewList() {
		return ViewsListUtility.getViewsList(getViewContainer())
				.toArray(new IRPTView[0]);
	}

	/**
	 * Searches the container's views in order for an exact name match and returns the first one.
	 * It returns null when there is no container or no view has that name.
	 */
	public IRPTView findViewByName(String name, boolean ensureOpened,
			boolean activateView) {
		IRPTView res = null;
		if (getViewContainer() != null) {
			int numViews = getViewContainer().getViewCount();
			for (int i = 0; i < numViews; i++) {
				IRPTView tmpView = getViewContainer().getViewAt(i);
				if (tmpView.getName().equals(name)) {
					res = tmpView;
					if (ensureOpened) {
						// When both flags are set, the view is made visible before it is
						// activated.
						getViewContainer().setVisible(res, true);
					}
					if (activateView) {
						getViewContainer().activateViewAt(i);
						// The component is held in a final local so the deferred Runnable can
						// reach it.
						final Component lastFocusOwner = res.getViewComponent();
						// ensures the focus is moved to the needed component with some delay
						SwingUtilities.invokeLater(new Runnable() {                    
                            public void run() {
                               VUtilityFunctions.requestFocusToComponent(lastFocusOwner);                               
                            }
                        });
					}
					break;
				}
			}
		}
		return res;
	}
	
	// registers a listener which monitors changes
    // in the transparency option for scroll bars
    private static void registerTransparencyListener() {
    	// Created once and reused, so every frame registers the same listener instance.
    	if (transparentScrollBarListener == null) {
    		transparentScrollBarListener = new PropertyChangeListener() {
    			public void propertyChange(PropertyChangeEvent evt) {
    				// Only changes to the transparent scroll bar option with a Boolean value are
    				// applied; any other event or value is ignored.
    				if ("useTransparentScrollBars"
    						.equals(evt.getPropertyName())) {
    					Object newValue = evt.getNewValue();
    					if (newValue instanceof Boolean) {
    						RPTVSpreadsheet
    								.setUseTransparentScrollBars((Boolean) newValue);
    						VAlertConsole
    								.setUseTransparentScrollBar((Boolean) newValue);
    					}
    				}
    			}
    		};
    	}
    	
    	// The listener is removed before it is added, so repeated calls from each initialized
    	// frame do not register the same instance twice.
    	RPTReportsOptions.getInstance().removePropertyChangeListener(
				transparentScrollBarListener);
		RPTReportsOptions.getInstance().addPropertyChangeListener(
				transparentScrollBarListener);
    }

	protected void initialize() {
        // Boolean.getBoolean reads the system property disableGUITransparency. When it is "true",
        // scroll bars are set non-transparent whatever the saved option says; otherwise the option
        // decides.
        final boolean forceOverlappingScrollBars = Boolean.getBoolean("disableGUITransparency");
        RPTVSpreadsheet.setUseTransparentScrollBars(forceOverlappingScrollBars
                ? false
                : RPTReportsOptions.getInstance().getUseTransparentScrollBars());
        VAlertConsole.setUseTransparentScrollBar(forceOverlappingScrollBars
                ? false
                : RPTReportsOptions.getInstance().getUseTransparentScrollBars());
        // The options are applied and the listener registered before the superclass initialization
        // runs.
        registerTransparencyListener();
        super.initialize();
    }

    protected void registerActions() {
        super.registerActions();
        // Without a properties registry, only the superclass actions are registered;
        // registerRPTWindowActions would otherwise dereference the null registry.
        if (propertiesRegistry_ == null) {
            return;
        }
        
        // feedback actions
        registerAction(DefaultAction.class, "feedback");
        registerAction(DefaultAction.class, "feedbackWithImages");

        // Workspace Manager submenu actions group
        registerAction(FolderAction.class, "workspaceSubmenu");
        
        registerRPTWorkspaceActions();
        
        registerRPTWindowActions();
    }
    
    protected void registerRPTWorkspaceActions() {
        registerAction(RPTNewWorkspaceAction.class, "newWorkspace");
        registerAction(RPTOpenWorkspaceAction.class, "openWorkspace");
        registerAction(RPTSaveWorkspaceAction.class, "saveWorkspace");
        registerAction(RPTSaveAsWorkspaceAction.class, "saveAsWorkspace");
        registerAction(RPTRenameWorkspaceAction.class, "renameWorkspace");
        registerAction(RPTShareWorkspaceAction.class, "pushWorkspaceResource");
    }
    protected void registerRPTWindowActions() {
        IActionProperties actionProperties;
        // Each window action is created only when properties exist for its id, so a missing entry
        // silently leaves that action out.
        actionProperties = propertiesRegistry_.getActionProperties("newWindow");
        if (null != actionProperties) {
            actionRegistry_.registerAction(new RPTLoadFrameAction(actionProperties, getDisplayableFrameType()));
        }
        
        actionProperties = propertiesRegistry_.getActionProperties("newWindowFromCurrent");
        if (null != actionProperties) {
            // This frame is passed to the action as the frame to copy from.
            actionRegistry_.registerAction(new RPTCreateNewFrameFromCurrentAction(actionProperties, this));
        }

        actionProperties = propertiesRegistry_.getActionProperties("renameWindow");
        if (null != actionProperties) {
            actionRegistry_.registerAction(new RPTRenameWindowAction(actionProperties));
        }
    }
	
    public void setToolBarSpec(IMenuSpec toolBarSpec) {
        super.setToolBarSpec(toolBarSpec);
        // When the frame also provides action data, action states are refreshed after the toolbar
        // has been rebuilt.
        if (this instanceof IRPTActionDataProvider) {
            ((IRPTActionDataProvider)this).ensureActionStateUpdated();
        }
    }

    // prepares menu listeners to enable or disable menu options and 
    // update 'Open Reports' and 'Open Workspaces' menus dynamically
	private void prepareAllMenuListeners() {
		// The subclass hook prepareMenuListeners runs last, after the built-in listeners are
		// attached.
		prepareRecentReportsMenuListener();
		prepareRecentWorkspacesMenuListener();
		prepareFileMenuListener();
		prepareWindowMenuListener();
		prepareMenuListeners();
	}

	/**
	 * Empty hook for subclasses that need extra menu listeners on each new menu bar.
	 */
	protected void prepareMenuListeners() {
    }

    protected void prepareWindowMenuListener() {
    	// get the menu bar for the current frame 
		JMenuBar menuBar = getMainMenuBar();
		// creates the window menu builder, or initializes the existing one
		if (windowMenuBuilder == null) {
			// The compound builder combines the window list builder for windowMenu with the
			// workspace backup builder, so later calls reach both through one object.
			windowMenuBuilder = new CompoundMenuBuilder(
					new RPTWindowMenuBuilder(this, "windowMenu", isSimpleWindowListNeeed()),
					new RPTWorkspaceBackupMenuBuilder(this));
		} else {
			windowMenuBuilder.initialize(menuBar);
		}
    }

    protected void prepareFileMenuListener(){
		JMenu workspacesMenu;
		JMenu reportsMenu;
		
    	JMenuBar menuBar = getMainMenuBar();
		// The cast requires the item found for fileMenu to be a JMenu. Without a file menu, no
		// enable or disable listener is added.
		JMenu fileMenu = (JMenu) MenuUtilities.findMenuItem(menuBar, "fileMenu");	
		if (fileMenu == null) {
			return;
		}
		// A null id means the listener gets no workspace submenu and leaves that part alone.
		if (getRecentWorkspaceActionId() != null) {
			workspacesMenu = (JMenu) MenuUtilities.findMenuItem(menuBar,
					getRecentWorkspaceActionId());
		} else {
			workspacesMenu = null;
		}

		if (getRecentReportActionId() != null) {
			reportsMenu = (JMenu) MenuUtilities.findMenuItem(menuBar,
					getRecentReportActionId());
		} else {
			reportsMenu = null;			
		}
		// A new listener is added each time this runs, once for each menu bar passed to
		// setJMenuBar.
		fileMenu.addMenuListener(new FileMenuListener(
				reportsMenu, workspacesMenu));

    }

    // prepares the "Open Report" menu dynamically 
	protected void prepareRecentReportsMenuListener() {
		if (getRecentReportActionId() != null) {
			JMenu menu = (JMenu) MenuUtilities.findMenuItem(getMainMenuBar(),
					getRecentReportActionId());
			if (menu == null) {
				return;
			}
			// The frame is passed so the listener can repaint its content pane after a report
			// opens.
			menu.addMenuListener(new RecentReportsMenuListener(menu, this));
		}
	}
	
    // prepares the "Open Workspace" menu dynamically 
	protected void prepareRecentWorkspacesMenuListener() {
		if (getRecentWorkspaceActionId() != null) {
			JMenu menu = (JMenu) MenuUtilities.findMenuItem(getMainMenuBar(),
					getRecentWorkspaceActionId());
			if (menu == null) {
				return;
			}
			menu.addMenuListener(new RecentWorkspacesMenuListener(menu));
		}
	}

    protected String getRecentReportActionId() {
		// Subclasses can return null to drop this submenu; every method that uses the id checks
		// for null first.
		return "recentReportsSubmenu";
	}

	protected String getRecentWorkspaceActionId() {
		return "recentWorkspacesSubmenu";
	}

    protected boolean isSimpleWindowListNeeed() {
    	// Read only when the window menu builder is first created, so a later change has no effect
    	// on an existing builder.
    	return false;
    }

    protected IRPTMenuBuilder getWindowMenuBuilder() {
		return windowMenuBuilder;
	}

	// adds the "Load Backup Workspace" action
    protected void registerWorkspaceActions() {
        super.registerWorkspaceActions();
        // Adds the action that loads a backup workspace to the superclass workspace actions.
        DefaultWindowActions.register(actionRegistry_, propertiesRegistry_, "loadBackupWorkspace");
    }

    // adds the "Reset Dialogs Locations" action
	protected void registerWindowActions() {
		super.registerWindowActions();
		// Adds the action that resets dialog locations to the superclass window actions.
		registerAction(DefaultAction.class, "resetDialogsLocations");
	}
	
	/**
	 * Updates enable/disable states for 'Open workspace' and 'Open recent
	 * report...' submenus depending on availability of last used workspaces and
	 * reports
	 */
	private static final class FileMenuListener extends MenuAdapter {
		private final JMenu reportsMenu;
		private final JMenu workspacesMenu;

		/**
		 * @param reportsMenu JMenu the 'Open Report' menu item 
		 * @param workspacesMenu JMenu the 'Open Workspace' menu item
		 */
		private FileMenuListener(final JMenu reportsMenu,
				final JMenu workspacesMenu) {
			this.reportsMenu = reportsMenu;
			this.workspacesMenu = workspacesMenu;
		}

		/**
		 * Runs each time the File menu opens, so submenu states follow the current recent lists.
		 */
		public void menuSelected(MenuEvent e) {
			if (workspacesMenu != null) {
				int cnt = RecentEntityManager.getInstance()
						.getRegisteredEntityFileNames(RPTWorkspaceManager.class).length;
				// When the global recent list has no workspaces, the current user's recent
				// workspace file names are copied into it.
				if (cnt == 0) {
					RecentEntityManager rem = RecentEntityManager
							.getInstanceForUser(
									GlobalSystem.getUserTicket().getUserId());
					// If there is no manager for the user, nothing is copied.
					if (rem != null) {
						String[] entities = rem
								.getRegisteredEntityFileNames(RPTWorkspaceManager.class);
						if (entities.length > 0) {
							for (final String entity : entities) {
								RecentEntityManager.getInstance()
										.registerEntityFileName(
												RPTWorkspaceManager.class, entity);
							}
							cnt = RecentEntityManager.getInstance()
									.getRegisteredEntityFileNames(
											RPTWorkspaceManager.class).length;
						}
					}
				}
				// The submenu is enabled only if some recent entry uses the general schema name.
				// For example, entries with schemas "x" and the general name give true at the
				// second entry.
				boolean enabled = false;
				List<Pair<String, String>> recentList = RPTWorkspaceRecentEntityManager
						.getInstance().getRegisteredEntitiesAndSchemas(
								RPTWorkspaceManager.class);
				for (int i = 0; i != recentList.size(); i++) {
					String schemaName = (String) ((Pair) recentList.get(i)).getSecond();
					if (schemaName.equals(RPTWorkspaceManager.getInstance()
							.getGeneralSchemaName())) {
						enabled = true;
						break;
					}
				}
				workspacesMenu.setEnabled(enabled);
			}
			if (reportsMenu != null) {
				int cnt = RecentEntityManager.getInstance()
						.getRegisteredEntityFileNames(IRPTView.class).length;
				// Enabled when at least one recent report file name is registered; for example,
				// zero names disable the submenu.
				reportsMenu.setEnabled(cnt > 0);
			}
		}
	}

	public static class RecentWorkspacesMenuListener extends MenuAdapter {
		private JMenu menu;

		public RecentWorkspacesMenuListener(JMenu menu_) {
			menu = menu_;
		}

		/**
		 * Creates menu entry for each workspace used recently.
		 */
		public void menuSelected(MenuEvent e) {
			// The submenu is rebuilt on every open, so it always shows the current recent list.
			menu.removeAll();
			java.util.List<Pair<String, String>> recentList = RPTWorkspaceRecentEntityManager
					.getInstance().getRegisteredEntitiesAndSchemas(
							RPTWorkspaceManager.class);
			for (int i = 0; i != recentList.size(); i++) {
				String schemaName = (String) ((Pair) recentList.get(i)).getSecond();
				// Only workspaces whose schema matches the general schema name are listed, the
				// same test FileMenuListener uses to enable this submenu.
				if (schemaName.equals(RPTWorkspaceManager.getInstance()
						.getGeneralSchemaName())) {
					ActionProperties props = new ActionProperties();
					// The Name property holds the workspace entry, and RecentWorkspaceAction reads
					// it back as the name to load.
					props.setProperty("Name", ((Pair) recentList.get(i))
							.getFirst());
					IAction clientAction = new RecentWorkspaceAction(props,
							schemaName);
					JMenuItem item = MenuUtilities.createMenuItem(clientAction);
					menu.add(item);
				}
			}
		}
	}

	public static class RecentReportsMenuListener extends MenuAdapter {
		private JMenu menu;
		private JFrame frame;

		public RecentReportsMenuListener(JMenu menu_, JFrame frame_) {
			menu = menu_;
			frame = frame_;
		}

		public void menuSelected(MenuEvent e) {
			menu.removeAll();
			String entityNames[] = RecentEntityManager.getInstance()
					.getRegisteredEntityFileNames(IRPTView.class);
			for (int i = 0; i != entityNames.length; i++) {
				ActionProperties props = new ActionProperties();
				props.setProperty("Name", entityNames[i]);
				IAction clientAction = new DefaultInputContextAction(props) {
					public void actionPerformed(ActionEvent e) {
						RPTActionDataProvider.getInstance().setWaitStatus("Opening a report panel...", true);
						// The report file named by the action's Name property is opened before the
						// ready status is set again.
						RPTActionDataProvider.getInstance().getViewManager()
								.openViewFromFile(
										(String) getValue("Name"), !calledWithShift());
						// The repaint of the frame's dirty regions is queued to run later on the
						// event thread, while the ready status is set right away.
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								RepaintManager.currentManager(
										frame.getContentPane())
										.paintDirtyRegions();
							}
						});
						RPTActionDataProvider.getInstance().setReadyStatus();
						super.actionPerformed(e);
					}
				};
				JMenuItem item = MenuUtilities.createMenuItem(clientAction);
				menu.add(item);
			}
		}
	}

	/**
	 * Forwards each builder call to every wrapped builder in the order given to the constructor.
	 */
	private static class CompoundMenuBuilder implements IRPTMenuBuilder {
		private IRPTMenuBuilder[] builders;

		CompoundMenuBuilder(IRPTMenuBuilder... builders) {
			this.builders = builders;
		}

		public void addLayoutDependentMenu(IRPTViewContainer container) {
			for (IRPTMenuBuilder builder : builders) {
				builder.addLayoutDependentMenu(container);
			}
		}

		public void initialize(JMenuBar menuBar) {
			for (IRPTMenuBuilder builder : builders) {
				builder.initialize(menuBar);
			}
		}

		public void removeLayoutDependentMenu() {
			for (IRPTMenuBuilder builder : builders) {
				builder.removeLayoutDependentMenu();
			}
		}

		public void setViewContainer(IRPTViewContainer container) {
			for (IRPTMenuBuilder builder : builders) {
				builder.setViewContainer(container);
			}
		}

		public void uninitialize() {
			for (IRPTMenuBuilder builder : builders) {
				builder.uninitialize();
			}

		}
	}

	private static class RecentWorkspaceAction extends AbstractAction {
		private String schemaName;

		RecentWorkspaceAction(IActionProperties properties_, String schemaName_) {
			super(properties_);
			schemaName = schemaName_;
		}

		/**
		 * Opens workspace.
		 */
		public void actionPerformed(ActionEvent e) {
			// check/clear before load workspace
			if (RPTFrameRegistry.getInstance().confirmWindowsDisposal()) {
				// The workspace loads only if the frame registry confirms disposal of the open
				// windows; declining leaves the current workspace as it is.
				RPTWorkspaceManager.getInstance().loadWorkspace(
						(String) getValue("Name"), schemaName);
			}
		}
	}
	

}

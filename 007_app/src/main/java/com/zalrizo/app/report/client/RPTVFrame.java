/*
 * Wraps the base report frame's main area in two nested split panes: the outer pane shows the
 * favorites bar on its left, and an inner pane shows an action tree beside the view container
 * component. prepare() builds and nests the panes before the base preparation runs, then fills
 * them. The favorites toolbar, favorites bar and action tree each keep a menu spec in the
 * favorites manager under slots 0, 1 and 2, keyed by getFrameTypeForResourceLoading(). Layout
 * state (visibility, widths, lock, smart resizing) comes from user preferences or XML frame
 * properties and is written back by storeCustomMenus and getFrameProperties. The lock and
 * smart-resizing flags are only stored at first, and configureFrame pushes them to the panes,
 * container and menus after the frame is shown or a frame spec is applied.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.app.report.client.actions.RPTEditActions;
import com.zalrizo.app.report.client.actions.RPTViewActions;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.report.view.container.RPTVViewContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IAppViewModel;
import com.zalrizo.view.MenuAdapter;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.statusbar.StatusViewContainerManager;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;

public abstract class RPTVFrame extends RPTVBaseFrame {
	private static final long serialVersionUID = 1L;

	/**
	 * Mirrors the last value given to setViewLockedImpl or read from frame properties;
	 * configureFrame reapplies it to the components.
	 */
	private boolean locked = false;
	/**
	 * Defaults to true and is kept even while no view container exists, so configureFrame can push
	 * it once a container is bound.
	 */
	private boolean smartResizing = true;

	/**
	 * Tool panel whose name equals the "Name" property of the favoritesToolbar action properties;
	 * while null, refreshFavoritesToolbar does nothing.
	 */
	private VToolPanel favoritesToolPanel;
	private RPTVTreeActionSelector actionTree;
	private boolean actionTreeVisible;
	/**
	 * Width remembered while the tree is hidden: it is captured from the real width when hiding
	 * and applied as the preferred width when showing.
	 */
	private int actionTreeWidth;

	private VSplitPane favoritesSplitPane;
	private VSplitPane actionTreeSplitPane;
	
	protected RPTVFrame() {
		super();
	}
	
	protected RPTVFrame(IMenuSpec menuSpec, IMenuSpec toolbarSpec, IAppViewModel viewModel) {
		super(menuSpec, toolbarSpec, viewModel.getActionRegistry(), viewModel.getActionPropertiesRegistry());
	}
	
	@Override
	protected void initialize() {
	    super.initialize();
	    // Subclasses returning false from isStatusBarSupported leave the manager null, which is
	    // why dispose and uninitialize check for null.
	    if (isStatusBarSupported()) {
	        this.statusViewManager = new StatusViewContainerManager(this);
	    }
	}
	private StatusViewContainerManager statusViewManager;
	
	protected boolean isStatusBarSupported() {
	    return true;
	}
	
	public void dispose() {
	    // The status bars are only uninitialized while the process is healthy
	    if (GlobalSystem.isProcessHealthy()) {
    	    if (statusViewManager != null) {
    	        statusViewManager.uninitialize();
    	    }
	    }
	    super.dispose();
	}
	
	protected RPTVFrame(IMenuSpec menuSpec, IMenuSpec toolbarSpec, IActionRegistry actionRegistry, IActionPropertiesRegistry propertiesRegistry) {
		super(menuSpec, toolbarSpec, actionRegistry, propertiesRegistry);
	}

	/**
	 * Creates the shared frame manager only on the first call; later calls keep the existing
	 * instance.
	 */
	public static void buildFrameManager() {
		if (frameManager_ == null) {
			frameManager_ = new RPTFrameManager();
		}
	}
	
	/**
	 * The base call updates favoritesBarVisible_. When hiding, the width is read before the bar is
	 * detached, so showing it again restores it: a 220 px bar that is hidden and re-shown gets a
	 * preferred size of 220 x 0, and the split pane supplies the height.
	 */
	public void setFavoritesBarVisible(boolean v) {
		super.setFavoritesBarVisible(v);
		if (favoritesBarVisible_) {
			favoritesSplitPane.setLeftComponent(favoritesBar_);
			favoritesSplitPane.setDividerSize(4);
			favoritesBar_.setPreferredSize(new Dimension(favoritesBarWidth_, 0));
		} else {
			favoritesBarWidth_ = favoritesBar_.getSize().width;
			favoritesSplitPane.setLeftComponent(null);
			favoritesSplitPane.setDividerSize(0);
		}
	}
	
	/**
	 * Same show and hide scheme as the favorites bar. It expects actionTree to exist, which
	 * prepareActionTree guarantees for its own call.
	 */
	public void setActionTreeVisible(boolean v) {
		actionTreeVisible = v;
		if (actionTreeVisible) {
			actionTreeSplitPane.setLeftComponent(actionTree);
			actionTreeSplitPane.setDividerSize(4);
			actionTree.setPreferredSize(new Dimension(actionTreeWidth, 0));
		} else {
			actionTreeWidth = actionTree.getSize().width;
			actionTreeSplitPane.setLeftComponent(null);
			actionTreeSplitPane.setDividerSize(0);
		}
	}
	
	public void setActionTreeMenuSpec(IMenuSpec menuSpec) {
		actionTree.setMenuSpec(menuSpec);
	}
	
	public IMenuSpec getActionTreeMenuSpec() {
		return actionTree.getMenuSpec();
	}
	
	public boolean isActionTreeVisible() {
		return actionTreeVisible;
	}
	
	public void ensureActionStateUpdated() {
		super.ensureActionStateUpdated();
	}
	
	/**
	 * After the base stores the group, the favorites panel is found by title and the first match
	 * wins. A panel found by an earlier call stays set if no panel matches this time.
	 */
	protected void setToolPanelContainerGroup(ToolPanelContainerGroup group) {
		super.setToolPanelContainerGroup(group);
	    IActionProperties favoritesToolbarProps = propertiesRegistry_.getActionProperties("favoritesToolbar");
		if (favoritesToolbarProps != null) {
			String favoritesBarTitle = (String)favoritesToolbarProps.getProperty("Name");
			VToolPanel[] toolPanels = getToolPanelContainerGroup().getToolPanels();
			for (int i = 0; i < toolPanels.length; i++) {
				if (toolPanels[i].getPanelName().equals(favoritesBarTitle)) {
					favoritesToolPanel = toolPanels[i];
					break;
				}
			}
		}
		
		if (favoritesToolPanel != null) {
			refreshFavoritesToolbar();
		}
	}

	/**
	 * Rebuilds the favorites toolbar from slot 0. It removes every button except a leading
	 * editFavoritesToolbarStructure2 button, then appends one button per child of the
	 * "favoritesToolbar" node. For example, buttons [edit2, A, B] start the removal at index 1,
	 * dropping A and B; a spec with three children then appends three buttons after edit2.
	 */
	private void refreshFavoritesToolbar() {
		IMenuSpec menuSpec = RPTFavoritesManager.getInstance().getMenuSpec(getFrameTypeForResourceLoading(), 0);
		if (favoritesToolPanel == null || menuSpec == null) {
			return;
		}
		AbstractButton[] buttons = favoritesToolPanel.getButtons();
		int i = 0;
		if (buttons.length > 0) {
			if ("editFavoritesToolbarStructure2".equals(buttons[0].getAction().getValue(Action.ACTION_COMMAND_KEY))) {
				i++;
			}	
		}
		for ( ; i < buttons.length; i++) {
			favoritesToolPanel.remove(buttons[i]);
		}
		Object[] favoritesPath = new Object[] {"favoritesToolbar"};
		int count = menuSpec.getSubActionCount(favoritesPath);
		// One path array is reused, and its second slot is overwritten with each child's
		// identifier.
		Object[] path = new Object[] {"favoritesToolbar", null};
		for (i = 0; i < count; i++) {
			path[1] = menuSpec.getSubActionIdentifierAt(favoritesPath, i);
			// A button that fails to build is logged and reported in a dialog, and the loop goes
			// on with the remaining children.
			try {
				MenuUtilities.addToolPanelButton(this, menuSpec, path, favoritesToolPanel, applicationRegistry_, actionRegistry_, true);
			}
			catch (Exception e) {
				GlobalSystem.getLogFacility().error().write(e);
				JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
		// Buttons were added and removed after layout, so the panel must lay out and paint again.
		favoritesToolPanel.revalidate();
		favoritesToolPanel.repaint();
	}

	protected void prepare() {
		// The panes are created and nested before super.prepare() so that any overridden hook it
		// reaches finds them non-null.
		favoritesSplitPane = new VSplitPane();
		actionTreeSplitPane = new VSplitPane();
		favoritesSplitPane.setRightComponent(actionTreeSplitPane);
		super.prepare();
		prepareFavoritesBar();
		prepareActionTree();
		getContentPane().add(getMainPane(), BorderLayout.CENTER);
	}
	
	/**
	 * Restores the bar's history, its visibility (hidden by default) and its width, which defaults
	 * to the preferred width. With no bar, the left side is emptied, the divider collapses and the
	 * menu item is disabled.
	 */
	protected void prepareFavoritesBar() {
		super.prepareFavoritesBar();
		JMenuItem menuItem = MenuUtilities.findMenuItem(getMainMenuBar(), "showFavoritesBar");
		if (favoritesBar_ != null) {
			favoritesSplitPane.setLeftComponent(favoritesBar_);
			favoritesBar_.restoreFromHistory("_favorites_bar");
			// Showing the bar here uses the width already held in the field; the stored width read
			// just below then replaces it.
			setFavoritesBarVisible(UserPreferences.getInstance().getBoolean("Location_history__favorites_bar_visible", false));
			if (menuItem != null) {
				menuItem.setSelected(favoritesBarVisible_);
			}
			favoritesBarWidth_ = UserPreferences.getInstance().getInt("Size_history__favorites_bar_size", favoritesBar_.getPreferredSize().width);
			favoritesBar_.setPreferredSize(new Dimension(favoritesBarWidth_, 0));
		} else {
			favoritesSplitPane.setLeftComponent(null);
			favoritesSplitPane.setDividerSize(0);
			if (menuItem != null) {
				menuItem.setEnabled(false);
			}
		}
	}
	
	
	/**
	 * The tree is built only when slot 2 holds a spec; otherwise the inner pane's left side stays
	 * empty and the menu item is disabled.
	 */
	protected void prepareActionTree() {
		IMenuSpec menuSpec = RPTFavoritesManager.getInstance().getMenuSpec(getFrameTypeForResourceLoading(), 2);
		if (menuSpec != null) {
			actionTree = createActionTree(menuSpec);
		}
		JMenuItem menuItem = MenuUtilities.findMenuItem(getMainMenuBar(), "showActionTree");
		if (actionTree != null) {
			actionTreeSplitPane.setLeftComponent(actionTree);
			actionTree.restoreSettings(ACTION_TREE_KEY);
			// The key resolves to "Location_history__action_tree_visible", which follows the same
			// pattern as the favorites bar key.
			setActionTreeVisible(UserPreferences.getInstance().getBoolean("Location_history_" + ACTION_TREE_KEY + VISIBLE_SUFFIX, false));
			if (menuItem != null) {
				menuItem.setSelected(actionTreeVisible);
			}
			// The key resolves to "Size_history__action_tree_size", with a default of 150 px.
			actionTreeWidth = UserPreferences.getInstance().getInt("Size_history_" + ACTION_TREE_KEY + SIZE_SUFFIX, DEFAULT_ACTION_TREE_WIDTH);
			actionTree.setPreferredSize(new Dimension(actionTreeWidth, 0));
		} else {
			actionTreeSplitPane.setLeftComponent(null);
			actionTreeSplitPane.setDividerSize(0);
			if (menuItem != null) {
				menuItem.setEnabled(false);
			}
		}
	}
	
	protected void prepareMenuListeners() {
		super.prepareMenuListeners();
		prepareViewMenuListener();
	}
	
	protected String getFavoritesType() {
		return null;
	}
	
	/**
	 * Re-syncs the check marks each time the View menu opens, because visibility can also change
	 * through frame properties, not only through the menu items.
	 */
	protected void prepareViewMenuListener() {
		JMenu viewMenu = (JMenu) MenuUtilities.findMenuItem(getMainMenuBar(), "viewMenu");
		if (viewMenu == null) {
			return;
		}
		
		viewMenu.addMenuListener(new MenuAdapter() {
			
			public void menuSelected(MenuEvent evt) {
				ensureFavoritesItemState();
				
				// Without a tree the item was disabled in prepareActionTree, so it is left alone
				// here.
				if (actionTree != null) {
					JMenuItem menuItem = MenuUtilities.findMenuItem(getMainMenuBar(), "showActionTree");
					if (menuItem != null) {
						menuItem.setSelected(actionTreeVisible);
					}
				}
			}
			
		});
	}

	protected Component getMainPane() {
		return favoritesSplitPane;
	}
	
	/**
	 * The returned value is passed as the frame-type key for all three favorites manager slots;
	 * this class returns null.
	 */
	protected String getFrameTypeForResourceLoading() {
		return null;
	}
	
	public IMenuSpec getFavoritesToolbarSpec() {
		return RPTFavoritesManager.getInstance().getMenuSpec(getFrameTypeForResourceLoading(), 0);
	}
	
	/**
	 * The spec is stored first, and refreshFavoritesToolbar then reads it back from the same slot
	 * to rebuild the buttons.
	 */
	public void setFavoritesToolbarSpec(IMenuSpec menuSpec) {
		RPTFavoritesManager.getInstance().setMenuSpec(getFrameTypeForResourceLoading(), 0, menuSpec);
		refreshFavoritesToolbar();
	}

	protected RPTVTreeActionSelector createActionTree(IMenuSpec menuSpec) {
		return new RPTVTreeActionSelector(menuSpec, actionRegistry_);
	}
	
	protected void insertViewContainerComponent(Component component) {
		// The view container sits on the inner pane's right side, next to the action tree.
		actionTreeSplitPane.setRightComponent(component);
	}
	
	public void setViewContainer(RPTVViewContainer container) {
		super.setViewContainer(container);
		if (container != null) {
			IAction lockWindowAction = actionRegistry_.getAction("lockWindow");
			if (lockWindowAction != null) {
				// Enabled only when the container holds at least one view, so a count of 0 gives
				// false and a count of 3 gives true.
				lockWindowAction.setEnabled(container.getViewCount() == 0 ? false : true);
			}
		}
	}
	
	public boolean isViewLocked() {
		return this.locked;
	}

	public void setVisible(boolean b) {
		super.setVisible(b);
		if (b) {
			// Deferred to the event queue so configureFrame runs after the show has completed;
			// this happens on every show, not only the first.
			SwingUtilities.invokeLater(new Runnable(){
				public void run() {
					configureFrame();
				}
			});
		}
	}

	/**
	 * The flag is always stored, but the container and the menu check are updated only when a
	 * container exists.
	 */
	public void setSmartResizing(boolean b) {
		this.smartResizing = b;
		if (viewContainer_ != null) {
			viewContainer_.setSmartResizing(b);
			JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) MenuUtilities.findMenuItem(this.getMainMenuBar(), "smartResize");
			if (checkBoxMenuItem != null) {
				checkBoxMenuItem.setState(b);
			}
		}
	}

	public boolean isSmartResizing() {
		return this.smartResizing;
	}
	
	/**
	 * The lock is reapplied only when the container holds views; otherwise the stored flag waits
	 * for a later call.
	 */
	protected void configureFrame() {
		// Lock/unlock the frame 
		if ((viewContainer_ != null) && (viewContainer_.getViewCount() != 0)) {
			this.setViewLocked(this.isViewLocked());
		}		

		this.setSmartResizing(this.isSmartResizing());
	}
	
	/**
	 * Pushes the lock to both panes, the view container and the tool panels, and disables the
	 * layout menu items while locked. It expects viewContainer_ to be non-null, which the check in
	 * configureFrame ensures.
	 */
	protected void setViewLockedImpl(boolean lock) {
		// keep the local flag in sync with the passed value
		this.locked = lock;
		
		// set the checkbox boxmenu item
		JCheckBoxMenuItem checkBoxMenuItem = (JCheckBoxMenuItem) MenuUtilities.findMenuItem(this.getMainMenuBar(), "lockWindow");
		if (checkBoxMenuItem != null) {
			checkBoxMenuItem.setState(lock);
		}
		
		favoritesSplitPane.setViewLocked(lock);
		actionTreeSplitPane.setViewLocked(lock);
		viewContainer_.setViewLocked(lock);
		getToolPanelContainerGroup().setViewLocked(lock);
		JMenu toolbarsSubmenu = (JMenu) MenuUtilities.findMenuItem(this.getJMenuBar(), "toolbarsSubmenu");
		if (toolbarsSubmenu != null) {
			toolbarsSubmenu.setEnabled(!lock);
		}
		JMenuItem menuItem = MenuUtilities.findMenuItem(this.getJMenuBar(), "showActionTree");
		if (menuItem != null) {
			menuItem.setEnabled(!lock);
		}
		menuItem = MenuUtilities.findMenuItem(this.getJMenuBar(), "showFavoritesBar");
		if (menuItem != null) {
			menuItem.setEnabled(!lock);
		}
		menuItem = MenuUtilities.findMenuItem(this.getJMenuBar(), "smartResize");
		if (menuItem != null) {
			menuItem.setEnabled(!lock);
		}
		
		// When locking with the tree visible, its current width is captured so that saved
		// properties keep the width the user last saw.
		if (locked && actionTreeVisible) {
			actionTreeWidth = actionTree.getSize().width;
		}
		super.setViewLockedImpl(lock);
	}
	
	/**
	 * When properties came from XML, the preference-based bounds are skipped so they do not
	 * override the XML bounds.
	 */
	protected void restoreFrameBounds() {
		if (!isPropertiesLoadedFromXml()) {
			super.restoreFrameBounds();
		}
	}
	
	protected void bindViewContainer() {
		bindViewContainer(true);
	}	
	
	/**
	 * The flag chooses whether the layout-dependent window menu is added for the new container;
	 * the no-argument form always adds it.
	 */
	protected void bindViewContainer(boolean oframeTypeAddLayoutDependentMenu) {
		super.bindViewContainer();
		if (oframeTypeAddLayoutDependentMenu) {
			getWindowMenuBuilder().addLayoutDependentMenu(viewContainer_);
		}
	}
	
	protected void unbindViewContainer() {
		super.unbindViewContainer();
		getWindowMenuBuilder().removeLayoutDependentMenu();
	}

	/**
	 * The flag is set to true only when a WindowProperties part exists. It then makes
	 * restoreFrameBounds and restoreAllOptions skip their base steps, and makes storeCustomMenus
	 * skip persisting the favorites bar.
	 */
	public void loadFrameProperties(XMLData xmlData) {
		XMLData windowProperties = xmlData.getDocumentPart("WindowProperties");
		if (windowProperties != null) {
			setFramePropertiesImpl(new RPTPersistableFrameProperties(windowProperties));
			setPropertiesLoadedFromXml(true);
		} else {
			setPropertiesLoadedFromXml(false);
		}
	}
	
	public XMLData saveFrameProperties() {
		return this.getFrameProperties().toXml();
	}

	/**
	 * The menu, toolbar and properties are applied before the container. configureFrame runs last
	 * so the lock and smart-resizing values from the properties reach the new container. Missing
	 * properties are logged rather than thrown.
	 */
	public void setFrameSpec(RPTPersistableFrameSpec frameSpec) {
		super.setFrameSpec(frameSpec);
		if (frameSpec.getMenuSpec() != null) {
			setMenuBarSpec(frameSpec.getMenuSpec());
		}
		if (frameSpec.getToolbarSpec() != null) {
			setToolBarSpec(frameSpec.getToolbarSpec());
		}
		if (frameSpec.getFrameProperties() != null) {
			setFrameProperties(frameSpec.getFrameProperties());
		} else {
			GlobalSystem.getLogFacility().error().write("Frame properties for frame of type " + getFrameType() + " were not loaded.");
		}
		applyViewContainerFromSpec(frameSpec);
		configureFrame();
	}

	protected void applyViewContainerFromSpec(RPTPersistableFrameSpec frameSpec) {
		RPTVViewContainer container = createViewContainerImpl(frameSpec);
		if (container != null) {
			setViewContainer(container);
		}
	}

	/**
	 * Logs and returns null when the spec has no container spec; applyViewContainerFromSpec then
	 * keeps the current container.
	 */
	protected RPTVViewContainer createViewContainerImpl(RPTPersistableFrameSpec frameSpec) {
		if (frameSpec.getContainerSpec() != null) {
			return (RPTVViewContainer)RPTViewFactory.getInstance().createView(frameSpec.getContainerSpec());
		} else {
			GlobalSystem.getLogFacility().error().write("View spec for frame of type " + getFrameType() + " was not loaded.");
			return null;
		}
	}
	
	/**
	 * The width is set before setActionTreeVisible so that showing the tree uses the stored width.
	 * The lock and smart-resizing values are only stored here and take effect in configureFrame.
	 * This method expects actionTree to exist.
	 */
	public void setFramePropertiesImpl(RPTPersistableFrameProperties fp) {
		super.setFramePropertiesImpl(fp);
		actionTreeWidth = fp.getActionTreeProperties().getActionTreeWidth();
		
		setActionTreeVisible(fp.getActionTreeProperties().isActionTreeVisible());
		actionTree.setShowSmallIcons(fp.getActionTreeProperties().isActionTreeSmallIcons());
		getToolPanelContainerGroup().setProperties(fp.getToolPanelContainerGroupSettings());
		this.locked = fp.isFrameLocked();
		this.smartResizing = fp.isSmartResize();
	}
	
	public String getDisplayableFrameType() {
		return null;
	}
	
	/**
	 * While the tree is showing, its width is taken from the inner divider location; otherwise the
	 * remembered width is used, for example 150 for a tree that was never resized. Small icons are
	 * reported as false when there is no tree.
	 */
	protected RPTFrameProperties getFrameProperties() {
		int actionTreeWidth = 0;
		if ((actionTree != null) && actionTree.isShowing()) {
			actionTreeWidth = actionTreeSplitPane.getDividerLocation();
		} else {
			actionTreeWidth = this.actionTreeWidth;
		}
		RPTPersistableFrameProperties.ActionTreeProperties actionTreeProperties = new RPTPersistableFrameProperties.ActionTreeProperties(
				isActionTreeVisible(), actionTreeWidth, actionTree != null && actionTree.isShowSmallIcons());
		return new RPTPersistableFrameProperties(getNormalBounds(), getExtendedState(), isViewLocked(), 
												isSmartResizing(), actionTreeProperties, getFavoritesBarProperties(), getToolPanelContainerGroup().getProperties());
	}
	
	/**
	 * Returns 0 before prepare() has created the outer pane.
	 */
	protected int getMainPanelDividerLocation() {
		if (favoritesSplitPane != null) {
			return favoritesSplitPane.getDividerLocation();
		} else {
			return 0;
		}
	}

	public void restoreAllOptions() {
		if (!isPropertiesLoadedFromXml()) {
			super.restoreAllOptions();
		}
	}
	
    /**
     * Unlike dispose, this releases the status manager without checking process health.
     */
    protected void uninitialize() {
        if (this.statusViewManager != null) {
            this.statusViewManager.uninitialize();
        }
        super.uninitialize();
    }
        
	public void storeAllOptions() {
		super.storeAllOptions();
		// Clearing the flag sends later restores and stores back through the preference path.
		setPropertiesLoadedFromXml(false);
	}
	
	protected void removeCustomActionReferences(IAction action) {
		super.removeCustomActionReferences(action);		
		if (actionTree != null) {
			actionTree.remove(action);
		}
	}
	
	/**
	 * Position values are written only when storePositions is true, but the menu specs are saved
	 * either way. A hidden bar or tree saves its remembered width instead of its zero-width size.
	 * The favorites bar is skipped when properties came from XML.
	 */
	protected void storeCustomMenus(boolean storePositions) {
		super.storeCustomMenus(storePositions);
		if (!isPropertiesLoadedFromXml() && favoritesBar_ != null) {
			if (storePositions) {
				favoritesBar_.storeToHistory("_favorites_bar");
				UserPreferences.getInstance().putBoolean("Location_history__favorites_bar_visible", favoritesBarVisible_);
				UserPreferences.getInstance().putInt("Size_history__favorites_bar_size", favoritesBarVisible_ ? favoritesBar_.getSize().width : favoritesBarWidth_);
			}
			RPTFavoritesManager.getInstance().setMenuSpec(getFrameTypeForResourceLoading(), 1, getFavoritesBarMenuSpec());
		}
		if (actionTree != null) {
			if (storePositions) {
				actionTree.storeSettings(ACTION_TREE_KEY);
				UserPreferences.getInstance().putBoolean("Location_history_" + ACTION_TREE_KEY + VISIBLE_SUFFIX, actionTreeVisible);
				UserPreferences.getInstance().putInt("Size_history_" + ACTION_TREE_KEY + SIZE_SUFFIX, actionTreeVisible ? actionTree.getSize().width : actionTreeWidth);
			}
			RPTFavoritesManager.getInstance().setMenuSpec(getFrameTypeForResourceLoading(), 2, actionTree.getMenuSpec());
		}
		if (favoritesToolPanel != null) {
			// getFavoritesToolbarSpec reads slot 0, so this writes that slot's current spec back
			// to itself.
			RPTFavoritesManager.getInstance().setMenuSpec(getFrameTypeForResourceLoading(), 0, getFavoritesToolbarSpec());
		}
	}
	
	protected String getStorableKey() {
		return "RPTVFrame";
	}
	

	private static final int DEFAULT_ACTION_TREE_WIDTH = 150;
	private static final String ACTION_TREE_KEY = "_action_tree";
	private static final String VISIBLE_SUFFIX = "_visible";
	private static final String SIZE_SUFFIX = "_size";
	
	/**
	 * editFavoritesToolbarStructure2 reuses the toolbar editing action under a second identifier,
	 * which refreshFavoritesToolbar uses to recognize the button to keep. The lock and
	 * smart-resize actions are created only when View menu properties exist, and lock starts
	 * disabled until a container with views is bound.
	 */
	protected void registerActions() {
		super.registerActions();
		registerAction(FolderAction.class, "favoritesToolbar");
		registerAction(RPTViewActions.ShowFavoritesBar.class, "showFavoritesBar");
		registerAction(RPTViewActions.ShowActionTree.class, "showActionTree");
		registerAction(RPTEditActions.EditFavoritesBarStructureAction.class, "editFavoritesBarStructure");
		registerAction(RPTEditActions.EditFavoritesToolbarStructureAction.class, "editFavoritesToolbarStructure");			
		registerAction(RPTEditActions.EditFavoritesToolbarStructureAction.class, "editFavoritesToolbarStructure2");			
		registerAction(RPTEditActions.EditActionTreeStructureAction.class, "editActionTreeStructure");
		registerAction(FolderAction.class, "shortcutsTreeAction");
		// create the appropriate actions from the view menu.
		IActionProperties vmp = this.propertiesRegistry_.getActionProperties("viewMenu");
		if (vmp != null) {
			IActionProperties lwp = this.propertiesRegistry_.getActionProperties("lockWindow");
			if (lwp != null) {
				IAction lw = new RPTViewActions.LockWindowAction(lwp, this);
				lw.setEnabled(false);
				actionRegistry_.registerAction(lw);
			}
			IActionProperties smp = this.propertiesRegistry_.getActionProperties("smartResize");
			if (smp != null) {
				RPTViewActions.SmartResizeAction sms = new RPTViewActions.SmartResizeAction(smp, this);
				actionRegistry_.registerAction(sms);
			}
		}
	}
	/**
	 * Re-evaluates lockWindow after every container event so it follows the current view count;
	 * this relies on viewContainer_ being non-null.
	 */
	protected void processViewContainerEvent(RPTViewEvent ve) {
		super.processViewContainerEvent(ve);
		IAction lockWindowAction = actionRegistry_.getAction("lockWindow");
		if (lockWindowAction != null) {
			lockWindowAction.setEnabled(viewContainer_.getViewCount() == 0 ? false : true);
		}
	}
}

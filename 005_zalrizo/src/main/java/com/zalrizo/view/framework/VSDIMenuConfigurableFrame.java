/*
 * Builds a single-document frame whose menu bar and four tool panel containers come from a
 * menu-bar spec, a tool-bar spec and an action registry. initialize makes the data provider and
 * status bar first, then the menu bar and the tool panel group, which is placed north, west and
 * east in the content pane and above the status bar in the south panel. Changing a spec rebuilds
 * the group, and the current group properties are carried over through a field that is set only
 * during that rebuild. StatusBarHintsUpdater listens to every menu item and tool button and shows
 * its description in the status bar. dispose removes those listeners, clears actions from
 * components, detaches the registry listener and cuts the data provider's link to the frame.
 */
package com.zalrizo.view.framework;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.VMenuBarToolPanel;
import com.zalrizo.view.VRootPane;
import com.zalrizo.view.VStatusPanel;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionRegistryChangedEvent;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionRegistryListener;
import com.zalrizo.view.action.IButtonStateConfigurable;
import com.zalrizo.view.action.edit.wizard.ActionWizardFactory;
import com.zalrizo.view.menu.IMenuBuilder;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuBarCreator;
import com.zalrizo.view.menu.MenuCreatorException;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.ToolBarCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VSDIMenuConfigurableFrame
	extends VSDIFrame
	implements IDefaultActionConstants, IViewActionDataProvider {
	
	private static final long serialVersionUID = 1L;

	private static final boolean enableDefaults = true;
	
	/**
	 * First part of the key used for stored layout and tool panel state; getStorableKey appends
	 * the title and the superclass key.
	 */
	private static final String storableKeyPrefix = "Base SDI Menu Configurable Frame";
	
	private JMenuBar menuBar;
	private JPanel statusBar;
	private JPanel southPanel;
	/**
	 * When true, the menu bar is taken from a VMenuBarToolPanel in the tool panel group if there
	 * is one; otherwise it is set on the root pane as usual.
	 */
	private boolean usesMenuBarToolPanel;
	
	private ToolPanelContainerGroup toolPanelContainerGroup;
	/**
	 * One listener instance is added to and later removed from every menu and button; removal only
	 * matches because the same instance is passed both times.
	 */
	private StatusBarHintsUpdater statusBarHintsUpdater;
	/**
	 * Created only when the menu bar contains an item named "toolbarsSubmenu", and kept pointed at
	 * the current tool panel group.
	 */
	private ToolbarsMenuHandler toolbarsMenuHandler;
	
	protected IMenuSpec menubarSpec_;
	protected IMenuSpec toolbarSpec_;
	
	protected IActionRegistry applicationRegistry_;

	/**
	 * Handed to menu builders and the tool panel group in place of the frame; released in dispose
	 * so those objects no longer reach the frame.
	 */
	private DataProvider dataProvider;
	
	private boolean propertiesLoadedFromXml = false;
	private IActionRegistryListener registryListener;
	/**
	 * Builders keyed by tool-bar spec identifiers, built lazily and shared by each group created
	 * afterwards; setToolBarSpec clears it so the next build reads the new spec.
	 */
	private Map<Object, IMenuBuilder> menuBuilders;
	/**
	 * Non-null only while a spec setter rebuilds the group; setToolPanelContainerGroup applies it
	 * after restoring saved settings, so the carried-over properties take precedence.
	 */
	private ToolPanelContainerGroup.ContainerGroupProperties containerGroupProperties;
	
	/**
	 * When true, the tool panel layout is stored and restored under getStorableKey whenever
	 * options are saved or the group is replaced.
	 */
	protected boolean keepToolPanelLayoutInPrefs_ = true;
	
	/**
	 * Does not call initialize, so fields such as dataProvider, southPanel and
	 * statusBarHintsUpdater stay null until a subclass runs it.
	 */
	protected VSDIMenuConfigurableFrame() {
		super();
	}
	
	/**
	 * Same as the full constructor with the menu bar hosted in a tool panel when the group has
	 * one.
	 */
	public VSDIMenuConfigurableFrame(
		IMenuSpec menubarSpec,
		IMenuSpec toolbarSpec,
		IActionRegistry registry,
		IActionPropertiesRegistry propertiesRegistry) {
		this(menubarSpec, toolbarSpec, true, registry, propertiesRegistry);
	}
	
	public VSDIMenuConfigurableFrame(
		IMenuSpec menubarSpec,
		IMenuSpec toolbarSpec,
		boolean usesMenuBarToolPanel,		
		IActionRegistry registry,
		IActionPropertiesRegistry propertiesRegistry) {
		super(propertiesRegistry);
		initialize(menubarSpec, toolbarSpec, usesMenuBarToolPanel, registry, propertiesRegistry);
	}
	
	/**
	 * Order matters: dataProvider must exist before any group is created because builders receive
	 * it, and southPanel must exist before the group because the fourth container is added to it,
	 * north of the status bar.
	 */
	protected void initialize(
		IMenuSpec menubarSpec,
		IMenuSpec toolbarSpec,
		boolean usesMenuBarToolPanel,
		IActionRegistry registry,
		IActionPropertiesRegistry propertiesRegistry) {

		this.dataProvider = new DataProvider(this);
		this.propertiesRegistry_ = propertiesRegistry;
		this.usesMenuBarToolPanel = usesMenuBarToolPanel;
		this.applicationRegistry_ = registry;
		statusBarHintsUpdater = new StatusBarHintsUpdater();
		menubarSpec_ = menubarSpec;
		toolbarSpec_ = toolbarSpec;
		southPanel = new JPanel(new BorderLayout());
		southPanel.add(getStatusBar(), BorderLayout.SOUTH);
		getContentPane().add(southPanel, BorderLayout.SOUTH);
		// The null checks let a subclass set these up beforehand; the menu bar is created before
		// the group is checked.
		if (menuBar == null) {
			// In menu-bar-tool-panel mode createMenuBar calls getMenuBarToolPanel, which lazily
			// creates the tool panel group, so the group may already exist at the next check.
			setJMenuBar(createMenuBar());
		}
		if (toolPanelContainerGroup == null) {
			setToolPanelContainerGroup(createToolPanelContainerGroup());
		}
		setDesktopColor(SystemColor.desktop);
		// An existing listener instance is reused when initialize runs again.
		if(registryListener==null) {
			registryListener = new IActionRegistryListener(){
				public void actionRegistryChanged(ActionRegistryChangedEvent event) {
					// Only unregistration is handled; other registry changes leave menus and tool
					// panels as they are.
					if(event.getModification()==ActionRegistryChangedEvent.ACTION_UNREGISTERED) {
						removeCustomActionReferences(event.getAction());
					}
				}				
			};
		}
		applicationRegistry_.addRegistryChangeListener(registryListener);
	}
	
	@Override
	protected String getStorableKey() {

		// Example: title "Editor" gives "Base SDI Menu Configurable Frame_Editor_" followed by the
		// superclass key, so a frame with another title stores and finds its layout under a
		// different key.
		final StringBuilder builder = new StringBuilder();
		builder.append(storableKeyPrefix);
		builder.append('_').append(getTitle());
		builder.append('_').append(super.getStorableKey());
		return builder.toString();
	}
	
	public boolean isPropertiesLoadedFromXml() {
		return propertiesLoadedFromXml;
	}
	
	protected void setPropertiesLoadedFromXml(boolean propertiesLoadedFromXml) {
		this.propertiesLoadedFromXml = propertiesLoadedFromXml;
	}
	
		
	/**
	 * Called after an action is removed from application action registry.
	 * Removes action references from toolbar spec and toolPanelContainerGroup 
	 * @param removedAction the removed action
	 */
	protected void removeCustomActionReferences(IAction removedAction) {
		if(toolbarSpec_!=null) {
			// removeRecursively exists only on MenuSpec, so the spec is wrapped in a new MenuSpec
			// and the field then refers to that object.
			toolbarSpec_ = new MenuSpec(toolbarSpec_);
			((MenuSpec)toolbarSpec_).removeRecursively(removedAction.getIdentifier());
		}		
		if(toolPanelContainerGroup!=null) {
			// Changing the spec alone does not rebuild the group, so buttons for the removed
			// action are also taken out of the live tool panels.
			MenuUtilities.removeToolbarButton(toolPanelContainerGroup, removedAction.getIdentifier());
		}
	}
	
	/**
	 * Runs on each new menu bar, replacing the handler; if the bar has no "toolbarsSubmenu" item
	 * the previous handler is kept.
	 */
	protected void prepareToolbarsSubmenuListener(){
		final JMenu toolbarsSubmenu = 
			(JMenu)MenuUtilities.findMenuItem(getMainMenuBar(), "toolbarsSubmenu");
		if(toolbarsSubmenu==null){
			return;
		}
		toolbarsMenuHandler = new ToolbarsMenuHandler(toolbarsSubmenu, getToolPanelContainerGroup());
	}
	
	protected VToolPanel[] getToolPanels() {
		return getToolPanelContainerGroup().getToolPanels();
	}
	
	public void setDesktopColor(final Color newColor) {
		getContentPane().setBackground(newColor);
	}

	/**
	 * Besides the superclass handling, the message is shown in the centre of the status panel; the
	 * status bar must be a VStatusPanel for the cast.
	 */
	public void setWaitStatus(String message, boolean interruptible) {
		super.setWaitStatus(message, interruptible);
		((VStatusPanel)getStatusBar()).setCenterText(message);
	}

	/**
	 * Resets the status panel's centre text, which is what hints revert to when no item is
	 * highlighted.
	 */
	public void setReadyStatus() {
		super.setReadyStatus();
		((VStatusPanel)getStatusBar()).setCenterText("Ready");
	}

	/**
	 * Creates the shared frame manager once; later calls leave an existing manager in place.
	 */
	public static void buildFrameManager(){
		if(frameManager_ == null){
			frameManager_ = new DefaultFrameManager();
		}
	}
	
	/**
	 * The tool panel layout is restored only when it is kept in preferences, under the same key
	 * storeAllOptions uses.
	 */
	public void restoreAllOptions() {
		super.restoreAllOptions();
		if(keepToolPanelLayoutInPrefs_){
			getToolPanelContainerGroup().restoreSettings(getStorableKey());
		}
	}

	public void storeAllOptions() {
		super.storeAllOptions();
		if(keepToolPanelLayoutInPrefs_){
			getToolPanelContainerGroup().storeSettings(getStorableKey());
		}
	}

	/**
	 * setJMenuBar stores the new bar in menuBar, so after the first call this returns the cached
	 * bar, or null when creation failed.
	 */
	public JMenuBar getMainMenuBar() {
		
		if (menuBar == null) {
			setJMenuBar(createMenuBar());		
		}
		return menuBar;
	}
	
	/**
	 * Returns the frame's own bar even when it is shown inside a tool panel rather than on the
	 * root pane.
	 */
	public JMenuBar getJMenuBar() {
		return getMainMenuBar();
	}

	/**
	 * Hints are removed from the old bar before it is replaced and installed on the new one, so
	 * items of a discarded bar do not keep the updater.
	 */
	public void setJMenuBar(JMenuBar newMenuBar) {
		
		uninstallMenuBarHints();
		menuBar = newMenuBar;		
		if(usesMenuBarToolPanel) {
			JRootPane rootPane = getRootPane();
			VMenuBarToolPanel toolPanel = getMenuBarToolPanel();
			
			if(toolPanel!=null) {
				// menubar in separate panel under title bar
				toolPanel.setMenuBar(menuBar);
				
				if(rootPane instanceof VRootPane) {
					((VRootPane)rootPane).setMenuBarToolPanel(toolPanel);
				}
			}			
			else {			
				// menubar directly under title bar
				
				if(rootPane instanceof VRootPane) {
					((VRootPane)rootPane).setMenuBarToolPanel(null);
				}				
				// A null bar or one with zero menus is passed as null, so the root pane shows no
				// menu bar strip.
				super.setJMenuBar(
					((menuBar!=null) && (menuBar.getMenuCount()>0)) ? menuBar : null);				
			}
		}
		else {
			// keep menubar without touching tool panels, just set it directly under title bar
			super.setJMenuBar(menuBar);			
		}
		installMenuBarHints();
		if(menuBar != null) {
			// The toolbars submenu handler is looked up again because the item belongs to the new
			// bar.
			prepareToolbarsSubmenuListener();
		}
	}

	public IMenuSpec getMenuBarSpec() {
		return menubarSpec_;
	}

	/**
	 * In tool-panel mode the menu bar lives in the group, so the group is rebuilt from both specs
	 * first, keeping current properties; createMenuBar then takes the bar from the new group's
	 * menu bar panel if present.
	 */
	public void setMenuBarSpec(IMenuSpec menubarSpec) {
		menubarSpec_ = menubarSpec;
		
		if(usesMenuBarToolPanel) {
			containerGroupProperties = toolPanelContainerGroup.getProperties();
			
			// here toolbars should be updated, so creating new group from scratch
			setToolPanelContainerGroup(createToolPanelContainerGroup());
			containerGroupProperties = null;
		}
		setJMenuBar(createMenuBar());
	}
	
	public IMenuSpec getToolBarSpec() {
		return toolbarSpec_;
	}
	
	/**
	 * createToolPanelContainerGroup(true) runs while the old group is still current, so it picks
	 * up the old menu bar panel and inserts it first in the new group.
	 */
	public void setToolBarSpec(IMenuSpec toolbarSpec) {
		menuBuilders = null;
		toolbarSpec_ = toolbarSpec;
		containerGroupProperties = toolPanelContainerGroup.getProperties();
		setToolPanelContainerGroup(createToolPanelContainerGroup(true));
		containerGroupProperties = null;		
	}
	
	
	public IButtonStateConfigurable getConfigurableButtonStates() {
		return null;
	}
	
	/**
	 * Created on first use; initialize calls this before adding it to the south panel.
	 */
	public JPanel getStatusBar() {
		if (statusBar == null) {
			statusBar = createStatusBar();
		}
		return statusBar;
	}
	
	/**
	 * Creates and installs a group on first use, which also places its containers in the frame.
	 */
	public ToolPanelContainerGroup getToolPanelContainerGroup() {
		
		if (toolPanelContainerGroup == null) {
			setToolPanelContainerGroup(createToolPanelContainerGroup());			
		}
		return toolPanelContainerGroup;
	}
	
	/**
	 * Hints are removed first, then actions are cleared from menus and buttons so components left
	 * alive do not hold action references, and finally the registry listener and data provider
	 * link are dropped.
	 */
	public void dispose() {
		
		uninstallHints();
		super.dispose();
		
		//  release application actions from components
		//  to prevent unchanged menus from holding references to actions
		releaseApplicationActions();
		
		if(registryListener!=null && applicationRegistry_!=null) {
			applicationRegistry_.removeRegistryChangeListener(registryListener);
		}
		applicationRegistry_ = null;
		dataProvider.releaseFrame();
	}
	
	public void setSmartResizing(boolean smart) {
		// nothing to do, enable subclasses
	}
	
	public boolean isSmartResizing() {
		return false;
	}
	
	/**
	 * Scans every tool panel and returns the last VMenuBarToolPanel found, or null if there is
	 * none; calling it creates the group if needed.
	 */
	protected VMenuBarToolPanel getMenuBarToolPanel() {
		
		final ToolPanelContainerGroup container = getToolPanelContainerGroup();
		VMenuBarToolPanel panel = null;

		VToolPanel[] panels = container.getToolPanels();

		for (int i = 0; i < panels.length; i++) {
			if(panels[i] instanceof VMenuBarToolPanel) {
				panel = (VMenuBarToolPanel) panels[i];
			}				
		}
		return panel;
	}

	/**
	 * Prefers the bar held by the menu bar tool panel; otherwise builds one from the menu-bar
	 * spec. On MenuCreatorException the error is logged and null is returned, leaving the frame
	 * without a menu bar.
	 */
	protected JMenuBar createMenuBar() {

		JMenuBar menubar = null;
		
		if(usesMenuBarToolPanel) {
			VMenuBarToolPanel toolPanel = getMenuBarToolPanel();
			if(toolPanel!=null) {
				menubar = toolPanel.getMenuBar();
			}
		}
		if(menubar==null) {
			// retrieve menubar the usual way
			
			try {
				menubar = MenuBarCreator.getInstance().create(this, getMenuBarSpec(), applicationRegistry_);
			} catch (MenuCreatorException exception) {
				GlobalSystem.getLogFacility().error().write(exception);
			}
		}
		return menubar;
	}

	protected JPanel createStatusBar() {
		return new VStatusPanel();
	}

	/**
	 * Assumes the group has at least four containers: 0 goes north, 1 west, 2 east and 3 north of
	 * the status bar. The old group's hints are removed and its layout stored before its
	 * containers are taken out.
	 */
	protected void setToolPanelContainerGroup(ToolPanelContainerGroup newContainer) {

		if(toolPanelContainerGroup!=null) {
			uninstallToolPanelGroupHints();
			if(keepToolPanelLayoutInPrefs_){
				toolPanelContainerGroup.storeSettings(getStorableKey());
			}

			VToolPanel[] toolPanels = toolPanelContainerGroup.getToolPanels();
			for (int i = 0; i < toolPanels.length; i++) {
				// Floating panels of the outgoing group have their floating position reset to
				// null.
				if(toolPanels[i].isFloating()){
					toolPanels[i].setFloatingPosition(null);
				}
			}
			getContentPane().remove(toolPanelContainerGroup.getContainerAt(0));
			getContentPane().remove(toolPanelContainerGroup.getContainerAt(1));
			getContentPane().remove(toolPanelContainerGroup.getContainerAt(2));
			southPanel.remove(toolPanelContainerGroup.getContainerAt(3));
			// Detaches builders and the data provider from the outgoing group.
			toolPanelContainerGroup.setMenuBuilders(null, null, null);
		}
		
		toolPanelContainerGroup = newContainer;
		
		// Keeps the toolbars submenu pointing at the group that is now shown.
		if(toolbarsMenuHandler!=null) {
			toolbarsMenuHandler.setToolPanelContainerGroup(toolPanelContainerGroup);
		}
		if(toolPanelContainerGroup!=null) {
			// orientation 0: horizontal, 1: vertical
			toolPanelContainerGroup.getContainerAt(0).setOrientation(SwingConstants.HORIZONTAL);
			getContentPane().add(toolPanelContainerGroup.getContainerAt(0), BorderLayout.NORTH);
			toolPanelContainerGroup.getContainerAt(1).setOrientation(SwingConstants.VERTICAL);
			getContentPane().add(toolPanelContainerGroup.getContainerAt(1), BorderLayout.WEST);
			toolPanelContainerGroup.getContainerAt(2).setOrientation(SwingConstants.VERTICAL);
			getContentPane().add(toolPanelContainerGroup.getContainerAt(2), BorderLayout.EAST);
			toolPanelContainerGroup.getContainerAt(3).setOrientation(SwingConstants.HORIZONTAL);
			southPanel.add(toolPanelContainerGroup.getContainerAt(3), BorderLayout.NORTH);
			
			// Saved settings are restored before hints are installed and before carried-over
			// properties are applied, so those properties override the saved ones.
			if(keepToolPanelLayoutInPrefs_) {
				toolPanelContainerGroup.restoreSettings(getStorableKey());
			}
			installToolPanelGroupHints();
			if(containerGroupProperties!=null){
				toolPanelContainerGroup.setProperties(containerGroupProperties);
			}			
			// Builders are attached again here as well; buildMenuBuilders returns the cached map
			// unless setToolBarSpec cleared it.
			toolPanelContainerGroup.setMenuBuilders(buildMenuBuilders(dataProvider), createMenuBuilder(null, dataProvider), dataProvider);
		}
	}
	
	protected ToolPanelContainerGroup createToolPanelContainerGroup(){
		return createToolPanelContainerGroup(false);
	}

	/**
	 * Three cases: tool-bar-only rebuild in menu-bar mode reuses the current menu bar panel at
	 * index 0; full menu-bar mode builds from both specs; otherwise only the tool-bar spec is
	 * used. On MenuCreatorException the error is logged and a default group is used.
	 */
	protected ToolPanelContainerGroup createToolPanelContainerGroup(boolean toolBarOnly) {

		ToolPanelContainerGroup container;

		try {
			if(usesMenuBarToolPanel) {
				if(toolBarOnly){
					VMenuBarToolPanel toolPanel = getMenuBarToolPanel();								
					container = ToolBarCreator.getInstance().create(this, getToolBarSpec(), applicationRegistry_);	
					if(toolPanel!=null){
						container.addToolPanel(toolPanel,0);
					}			
				}
				else {
					container =
						ToolBarCreator.getInstance().create(this, getMenuBarSpec(), getToolBarSpec(), applicationRegistry_);
				}
			}
			else {
				container =
					ToolBarCreator.getInstance().create(this, getToolBarSpec(), applicationRegistry_);
			}
			
			// Custom panels are added before the loop below, so they also get the owner key and
			// restore their state.
			addCustomToolPanels(container);
			VToolPanel toolPanels[] = container.getToolPanels();
			for (int i = 0; i < toolPanels.length; i++) {
				// Each panel, including the reused menu bar panel, is keyed by the frame's
				// storable key before restoring its state.
				toolPanels[i].setOwnerId(getStorableKey());
				toolPanels[i].restoreState();
			}
		} catch (MenuCreatorException exception) {
			GlobalSystem.getLogFacility().error().write(exception);
			container = MenuUtilities.createDefaultToolPanelContainerGroup(null);
		}
		
		if(container!=null) {
			container.setMenuBuilders(buildMenuBuilders(dataProvider), createMenuBuilder(null, dataProvider), dataProvider);
		}
		return container;
	}
	
	/**
	 * Built only once per tool-bar spec; returns null while there is no tool-bar spec. The
	 * argument is used only on the build.
	 */
	private Map<Object, IMenuBuilder> buildMenuBuilders(IViewActionDataProvider dataProvider) {

		if(menuBuilders==null && getToolBarSpec()!=null) {
			menuBuilders = new HashMap<Object, IMenuBuilder>();
			populateMenuBuilders(dataProvider, menuBuilders, getToolBarSpec());
		}
		return menuBuilders;
	}
	
	// populate builders recursively in case some tool panels are arranged in nested folder structure
	private void populateMenuBuilders(
		final IViewActionDataProvider dataProvider,
		final Map<Object, IMenuBuilder> menuBuilders,
		final IMenuSpec toolPanelSpec) {
		
		Object label;
		// Example: roots A and B, where A has child C and C has child D, gives builders for A, C,
		// D and B, visited with paths [A], [A,C], [A,C,D] and [B].
		Object toolPanelId[] = toolPanelSpec.getRootActionIdentifiers();
		Object pathToParent[] = new Object[1];
		
		for (int i = 0; i < toolPanelId.length; i++) {

			label = toolPanelId[i];
			if(label!=null) {
				// A repeated identifier replaces the earlier builder with an equivalent one for
				// the same label.
				menuBuilders.put(label, createMenuBuilder(label, dataProvider));
				// The one-element path array is reused for each root; the recursive call copies it
				// before extending it.
				pathToParent[0] = label;
				populateSubMenuBuilders(dataProvider, menuBuilders, toolPanelSpec, pathToParent);
			}
		}
	}

	
	private void populateSubMenuBuilders(
		final IViewActionDataProvider dataProvider,
		final Map<Object, IMenuBuilder> menuBuilders,
		final IMenuSpec toolPanelSpec,
		final Object pathToParent[]) {

		Object label;
		// Each level gets its own array one longer than the parent path, so deeper calls never
		// overwrite the caller's path.
		Object[] pathToChild = new Object[pathToParent.length+1];
		
		System.arraycopy(pathToParent, 0, pathToChild, 0, pathToParent.length);
		
		// The child count is read on every iteration from the parent path, which stays unchanged
		// during the loop.
		for (int i = 0; i < toolPanelSpec.getSubActionCount(pathToParent); i++) {
			
			label = toolPanelSpec.getSubActionIdentifierAt(pathToParent, i);
			pathToChild[pathToParent.length] = label;
			
			if(label != null) {
				menuBuilders.put(label, createMenuBuilder(label, dataProvider));
				
				populateSubMenuBuilders(dataProvider, menuBuilders, toolPanelSpec, pathToChild);
			}
		}
	}
	
	/**
	 * A null label gives the default builder that setMenuBuilders receives separately from the
	 * keyed map.
	 */
	private IMenuBuilder createMenuBuilder(Object label, IViewActionDataProvider dataProvider){
		return new MenuBuilder(label, dataProvider);
	}
	
	/**
	 * Hook for subclasses to add panels to a newly created group; it does nothing here.
	 */
	protected void addCustomToolPanels(ToolPanelContainerGroup newContainer) {
		// NOP
	}
	
	/**
	 * statusBarHintsUpdater is null only before initialize, so nothing is removed in that case.
	 */
	protected void uninstallHints(){
		
		if(statusBarHintsUpdater != null){
			uninstallMenuBarHints();
			uninstallToolPanelGroupHints();
		}
	}
	
	/**
	 * Each top-level menu is walked recursively so submenus and their items also report to the
	 * status bar.
	 */
	protected void installMenuBarHints(){
		
		int	menuCount;
		if(menuBar != null){
			menuCount = menuBar.getMenuCount();
			for (int pos = 0; pos < menuCount; pos++) {
				addHintsToMenu(menuBar.getMenu(pos), statusBarHintsUpdater);
			}
		}
	}
	
	protected void uninstallMenuBarHints(){
		
		int	menuCount;
		if(menuBar != null){
			menuCount = menuBar.getMenuCount();
			for (int pos = 0; pos < menuCount; pos++) {
				removeHintsFromMenu(menuBar.getMenu(pos), statusBarHintsUpdater);
			}
		}
	}
	
	/**
	 * Covers every button of every tool panel, including the popup items of compound buttons.
	 */
	protected void installToolPanelGroupHints(){
		
		VToolPanel toolPanels[];
		AbstractButton buttons[];
		if(toolPanelContainerGroup != null){
			toolPanels = toolPanelContainerGroup.getToolPanels();
			for (int tpPos = 0; tpPos < toolPanels.length; tpPos++) {
				buttons = toolPanels[tpPos].getButtons();
				for (int bPos = 0; bPos < buttons.length; bPos++) {
					addHintsToButton(buttons[bPos], statusBarHintsUpdater);
				}
			}
		}
	}
	
	protected void uninstallToolPanelGroupHints(){
		
		VToolPanel toolPanels[];
		AbstractButton buttons[];
		
		if(toolPanelContainerGroup != null){
			toolPanels = toolPanelContainerGroup.getToolPanels();
			for (int tpPos = 0; tpPos < toolPanels.length; tpPos++) {
				buttons = toolPanels[tpPos].getButtons();
				for (int bPos = 0; bPos < buttons.length; bPos++) {
					removeHintsFromButton(buttons[bPos], statusBarHintsUpdater);
				}
			}
		}
	}
	
	/**
	 * Nothing is registered without a properties registry; otherwise view, window and workspace
	 * actions are registered in that order.
	 */
	protected void registerActions(){
		
		if(propertiesRegistry_==null) return;
		registerViewActions();
		registerWindowActions();
		registerWorkspaceActions();
	}
	
	/**
	 * Registers into this frame's registries, unlike registerCustomAction below, which uses the
	 * ViewSystem-wide registries.
	 */
	protected void registerAction(
		final Class<? extends IAction>	actionClass,
		final Object					actionId) {

		ActionUtilities.registerAction(actionClass, actionId, actionRegistry_, propertiesRegistry_);
	}
	
	protected void registerCustomAction(
		final Class<? extends IAction>	actionClass, 
		final Object actionId){

		ActionUtilities.registerAction(
			actionClass,
			actionId,
			ViewSystem.getActionRegistry(),
			ViewSystem.getActionPropertiesRegistry());
	}
	
	protected void registerViewActions(){
		DefaultViewActions.register(
			actionRegistry_,
			propertiesRegistry_,
			"viewMenu");
	}
	
	protected void registerWindowActions(){
		DefaultWindowActions.register(
			actionRegistry_,
			propertiesRegistry_,
			"windowMenu");
	}
	
	protected void registerWorkspaceActions(){
		DefaultWindowActions.register(
			actionRegistry_,
			propertiesRegistry_,
			"workspaceMenu");
	}
	
	/**
	 * getItem returns null for separators and other non-item components, which are skipped; JMenu
	 * items are descended into.
	 */
	private void addHintsToMenu(JMenu menuItemToRegister, ChangeListener listener){
		
		JMenu item;
		JMenuItem menuItem;
		int	menuCount;
		
		menuItemToRegister.addChangeListener(listener);
		
		menuCount = menuItemToRegister.getItemCount();
		for(int pos=0; pos<menuCount; pos++){
			menuItem = menuItemToRegister.getItem(pos);
			if(menuItem != null){
				menuItem.addChangeListener(listener);
				if(menuItem instanceof JMenu){
					item = (JMenu)menuItem;
					addHintsToMenu(item, listener);
				}
			}
		}
	}
	
	/**
	 * Mirrors addHintsToMenu and must visit the same items so each listener added there is
	 * removed.
	 */
	private void removeHintsFromMenu(JMenu menuItemToUnregister, ChangeListener listener){
		
		JMenu item;
		JMenuItem menuItem;
		int	menuCount;
		
		menuItemToUnregister.removeChangeListener(listener);
		
		menuCount = menuItemToUnregister.getItemCount();
		for(int pos=0; pos<menuCount; pos++){
			menuItem = menuItemToUnregister.getItem(pos);
			if(menuItem != null){
				menuItem.removeChangeListener(listener);
				if(menuItem instanceof JMenu){
					item = (JMenu)menuItem;
					removeHintsFromMenu(item, listener);
				}
			}
		}
	}
	
	/**
	 * Compound popup buttons also have their popup menu items registered, so those items show
	 * hints too.
	 */
	private void addHintsToButton(AbstractButton buttonToRegister, ChangeListener listener){
		
		VCompoundPopupButton vbutton;
		int menuItemsCount;
		
		buttonToRegister.addChangeListener(listener);
		if(buttonToRegister instanceof VCompoundPopupButton){
			vbutton = (VCompoundPopupButton)buttonToRegister;
			
			menuItemsCount = vbutton.getMenuItemsCount();
			for(int pos=0; pos<menuItemsCount; pos++){
				vbutton.getMenuItem(pos).addChangeListener(listener);
			}
		}
	}

	private void removeHintsFromButton(AbstractButton buttonToUnregister, ChangeListener listener){
		
		VCompoundPopupButton vbutton;
		int menuItemsCount;
		
		buttonToUnregister.removeChangeListener(listener);
		if(buttonToUnregister instanceof VCompoundPopupButton){
			vbutton = (VCompoundPopupButton)buttonToUnregister;
			
			menuItemsCount = vbutton.getMenuItemsCount();
			for(int pos=0; pos<menuItemsCount; pos++){
				vbutton.getMenuItem(pos).removeChangeListener(listener);
			}
		}
	}
	
	/**
	 * Clears actions from each direct child of every container, recursing into nested components,
	 * then from the menu bar.
	 */
	protected void releaseApplicationActions(){
		
		int toolPanelCount, viewCount;
		VToolPanelContainer view;
		
		if(toolPanelContainerGroup != null){
			toolPanelCount = toolPanelContainerGroup.getContainerCount();
			for(int pos=0; pos<toolPanelCount; pos++){
				view = toolPanelContainerGroup.getContainerAt(pos);
				viewCount = view.getComponentCount();
				for(int viewPos=0; viewPos<viewCount; viewPos++){
					releaseComponentActions(view.getComponent(viewPos));
				}
			}
		}

		releaseComponentActions(menuBar);
	}
	
	/**
	 * Branch order matters: JMenu extends AbstractButton, so it must be tested first for its popup
	 * components, reached through getMenuComponent, to be visited. JMenuBar and panels fall to the
	 * Container branch; null matches no branch and is ignored.
	 */
	private void releaseComponentActions(Component item){
		
		if(item instanceof VCompoundPopupButton){
			VCompoundPopupButton button = (VCompoundPopupButton)item;
			button.setAction(null);
			int itemCount = button.getMenuItemsCount();
			for(int i=0; i<itemCount; i++){
				releaseComponentActions(button.getMenuItem(i));
			}
		}
		else if(item instanceof JMenu){
			JMenu menu = (JMenu)item;
			menu.setAction(null);
			int componentCount = menu.getMenuComponentCount();

			for(int i=0; i<componentCount; i++){
				releaseComponentActions(menu.getMenuComponent(i));
			}
		}
		else if(item instanceof AbstractButton){
			((AbstractButton)item).setAction(null);
		}
		
		else if(item instanceof Container){
			Container container = (Container)item;
			int componentCount = container.getComponentCount();
			for(int i=0; i<componentCount; i++){
				releaseComponentActions(container.getComponent(i));
			}
		}
	}
	
	/**
	 * Shows the current user's id in the right part of the status panel.
	 */
	public void setUserIdentifier(){
		
		((VStatusPanel)getStatusBar()).setRightText(GlobalSystem.getUserTicket().getUserId());
	}
	
	public ChangeListener getStatusBarHintsUpdater(){
		return statusBarHintsUpdater;
	}
	
	/**
	 * A menu counts as active when selected, a menu item when armed and any other button on
	 * rollover. Example: hovering a tool button whose action's short description is "Save file"
	 * shows that text; leaving it resets to "Ready". JMenu is tested before JMenuItem because it
	 * is a subclass.
	 */
	protected class StatusBarHintsUpdater implements ChangeListener {
		
		public void stateChanged(ChangeEvent evnt) {
			
			String message;
			if(evnt.getSource() instanceof AbstractButton){
				
				boolean state;
				AbstractButton button = (AbstractButton)evnt.getSource();
				
				if(button instanceof JMenu){
					state = ((JMenu)button).isSelected();
				}
				else if(button instanceof JMenuItem){
					state = ((JMenuItem)button).isArmed();
				}
				else {
					state = button.getModel().isRollover();
				}
				
				if(state){
					Action act = button.getAction();
					message = null;
					if(act != null){
						message = (String)(button.getAction().getValue(Action.SHORT_DESCRIPTION));
					}
					// A missing or blank short description falls back to the button text.
					if(message == null || message.trim().length() == 0){
						message = button.getText();
					}
					// Hints use the wait status path without interruption, which also sets the
					// centre text.
					setWaitStatus(message, false);
				}
				else{
					setReadyStatus();
				}
			}
		}
	}
	
	/**
	 * Forwards each call to the frame; after releaseFrame, getParentFrame returns null and the
	 * other forwarding calls have no frame to reach.
	 */
	private static final class DataProvider implements IViewActionDataProvider {
		
		private VSDIMenuConfigurableFrame frame;
		
		private DataProvider(VSDIMenuConfigurableFrame frame) {
			this.frame = frame;
		}

		public IActionPropertiesRegistry getActionPropertiesRegistry() {
			return frame.getActionPropertiesRegistry();
		}

		public IButtonStateConfigurable getConfigurableButtonStates() {
			return null;
		}

		public IActionRegistry getActionRegistry() {
			return frame.getActionRegistry();
		}

		public IMenuSpec getMenuBarSpec() {
			return frame.getMenuBarSpec();
		}

		public IMenuSpec getToolBarSpec() {
			return frame.getToolBarSpec();
		}

		public void setMenuBarSpec(IMenuSpec spec) {
			frame.setMenuBarSpec(spec);			
		}

		public void setToolBarSpec(IMenuSpec spec) {
			frame.setToolBarSpec(spec);
		}

		public Frame getParentFrame() {
			return frame;
		}

		public ToolPanelContainerGroup getToolPanelContainerGroup() {
			return frame.getToolPanelContainerGroup();
		}
		
		private void releaseFrame() {
			frame = null;
		}
	}
	
	/**
	 * Builds the "Add Button" menu for one tool panel identifier, or for none when the identifier
	 * is null; the dialogs then get the identifier as their target when it is set.
	 */
	private static class MenuBuilder implements IMenuBuilder {
		
		private Object identifier;
		private IViewActionDataProvider dataProvider;
		
		private MenuBuilder(Object identifier, IViewActionDataProvider dataProvider) {
			this.identifier = identifier;
			this.dataProvider = dataProvider;
		}

		public Object getIdentifier() {
			return identifier;
		}

		public JMenu buildMenu() {
			
			JMenu menu = new VMenu("Add Button");
			
			JMenuItem menuItem = MenuUtilities.createMenuItem("Select...");
			menuItem.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e) {
					Object identifier = getIdentifier();
					if(identifier == null){
						ActionWizardFactory.showSelectActionDialog(dataProvider);
					}
					else{
						ActionWizardFactory.showSelectActionDialog(dataProvider, identifier);
					}
				}
			});
			menu.add(menuItem);
			
			// "Advanced..." appears only when an action types registry exists and offers at least
			// one editable action type.
			if(ViewSystem.getActionTypesRegistry() != null && 
				ViewSystem.getActionTypesRegistry().getEditableActionTypes().length > 0){
				
				menuItem = MenuUtilities.createMenuItem("Advanced...");
				menuItem.addActionListener(new ActionListener(){
					public void actionPerformed(ActionEvent e) {
						if(getIdentifier() == null){
							ActionWizardFactory.showAddButtonWizard(dataProvider);
						}
						else{
							ActionWizardFactory.showAddButtonWizard(dataProvider, getIdentifier());
						}
					}
				});
				menu.add(menuItem);
			}
			return menu;
		}
	}
}

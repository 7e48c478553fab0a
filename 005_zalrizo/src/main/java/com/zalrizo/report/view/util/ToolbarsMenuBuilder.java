package com.zalrizo.report.view.util;

import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionProperties;
import com.zalrizo.view.action.ActionRegistryChangedEvent;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IActionContext;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionRegistryListener;
import com.zalrizo.view.action.IButtonStateConfigurable;
import com.zalrizo.view.action.edit.wizard.ActionWizardFactory;
import com.zalrizo.view.framework.IViewActionDataProvider;
import com.zalrizo.view.menu.IMenuBuilder;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuCreatorException;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.ToolBarCreator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingConstants;

/**
 * Builder of the toolbars menu; also manages the tool panel container group of the owner view.
 */
public class ToolbarsMenuBuilder 
	implements IActionRegistryListener, IButtonStateConfigurable, IViewActionDataProvider, IMenuBuilder 
{
//	 the owner of this class instance
	protected RPTVAbstractView ownerView_;
	
//	 Source container menu builder, which is used to provide static menu items
	protected IMenuBuilder sourceMenuBuilder_;
	
//	 Toolbar menu specification object
	private IMenuSpec toolBarSpec;

//	 Menu specification object
	private IMenuSpec menuBarSpec;
	
	/*
	 * Pending complex menu configuration
	 */
	private RPTMenuConfigProvider pendingConfig = null;
	
//	 Lazy initialization flag
	private boolean initialized = false;
	
//	 Actual implemented container group
	private ToolPanelContainerGroup toolPanelGroup;
	
//	 Toolbars menu
	private JMenu toolbarsMenu;

//	 Mapping of identifiers to menu builders  
	private Map<Object, IMenuBuilder> menuBuilders;
	
//	 Action button states settings
	private Map<Object, ButtonStateSettings> stateSettings;
	
//	 Button state settings changed flag
	private boolean stateSettingsChanged;
	
//	 String start used to indicate, that supplied actionCommand points to the tool panel visibility change action. 
	protected static final String TOOL_PANEL_ACTION_PREFIX = "toolPanel"; //$NON-NLS-1$
		
	/*
	 * Whether the menu is editable by user.
	 */
	private boolean menuEditable = true;

	/**
	 * Constructor.
	 * @param ownerView Container group owning view.
	 */
	public ToolbarsMenuBuilder(RPTVAbstractView ownerView) {
		super();	
		ownerView_ = ownerView;
		stateSettings = new HashMap<Object, ButtonStateSettings>();

//		listen to application action registry changes
		getApplicationActionRegistry().addRegistryChangeListener(this);
	}
	
	/**
	 * Initializes internal actions, toolbar spec and menu bar spec, button state settings.
	 */
	public void initialize(IActionRegistry registry) {
		addActions(registry);
		
//		the pending configuration is applied only once the owner component is displayable
		if(ownerView_.getViewComponent().isDisplayable()) {
			// The flag is set before configureAll so the pending configuration is applied, not
			// re-queued. If the component is not displayable, setters keep collecting into
			// pendingConfig.
			initialized = true;
			ownerView_.registerActions();
			
			configureAll(pendingConfig);
			// Cleared afterwards, otherwise the getters and getMenuConfig would keep reporting the
			// stale pending values.
			pendingConfig = null;		
		}
	}
	
	/**
	 * Configures all menu settings by supplying them from one configuration source, which is passed here.
	 * @param config Menu configuration source.
	 */
	public void configureAll(IRPTMenuConfigProvider config) {
		if(!initialized) {
			// Replaces any earlier pending configuration as a whole, unlike the single setters,
			// which merge into it.
			pendingConfig = config != null ? new RPTMenuConfigProvider(config) : null;
		
		} else {
			// A null configuration resets both specs to null and the state settings to an empty
			// map.
			if(config == null) {
				setToolBarSpec(null);
				setMenuBarSpec(null);
				setButtonStateSettings(null);
			
			} else {
				// Nothing is rebuilt when all three values are equal to the current ones.
				if(!UtilityFunctions.propertiesEqual(getToolBarSpec(), config.getToolBarSpec()) ||
					!UtilityFunctions.propertiesEqual(getMenuBarSpec(), config.getMenuBarSpec()) ||
					!UtilityFunctions.propertiesEqual(getButtonStateSettings(), config.getStateSettings())) {
				
//					call addActions first, because actions might be used in the setMenuConfiguration invocation
					addActions(config.getActionRegistry());
				
					setMenuConfiguration(config.getToolBarSpec(), config.getMenuBarSpec(), config.getStateSettings());
				
					// Other provider types leave the changed flag as it was.
					if(config instanceof RPTMenuConfigProvider)
						stateSettingsChanged = ((RPTMenuConfigProvider)config).isStateSettingsChanged();
					
					// Applied after setMenuConfiguration so the layout lands on the newly created
					// group.
					if(toolPanelGroup != null && config.getLayoutSettings() instanceof ToolPanelContainerGroup.ContainerGroupProperties)
						toolPanelGroup.setProperties((ToolPanelContainerGroup.ContainerGroupProperties)config.getLayoutSettings());
				}
			}
		}
	}

	/**
	 * Returns the application wide action registry.
	 * @return Application wide action registry.
	 */
	protected IActionRegistry getApplicationActionRegistry() {
		return ViewSystem.getActionRegistry();
	}
	
	/**
	 * Sets up container group menu using external menu specifications.
	 * @param toolBarSpec Toolbar menu specification.
	 * @param menuBarSpec Menu bar specification.
	 * @param asettings Button state settings.
	 */
	protected void setMenuConfiguration(IMenuSpec toolBarSpec, IMenuSpec menuBarSpec, Map<Object, ButtonStateSettings> asettings) {
		// Before initialization the values are merged into the pending configuration and the
		// layout is left untouched.
		if(!initialized) {
			//do not replace configuration if already present
			if(pendingConfig == null)
				pendingConfig = new RPTMenuConfigProvider(menuBarSpec, toolBarSpec, null, null, null, asettings);
			else {
				pendingConfig.setToolBarSpec(toolBarSpec);
				pendingConfig.setMenuBarSpec(menuBarSpec);
				pendingConfig.setStateSettings(asettings);
				}
					
		} else {
			if(!UtilityFunctions.propertiesEqual(this.toolBarSpec, toolBarSpec) ||
					!UtilityFunctions.propertiesEqual(this.menuBarSpec, menuBarSpec) ||
					!UtilityFunctions.propertiesEqual(this.stateSettings, asettings)) {
							
				// Fields must be assigned before setToolPanelGroup, which builds menu builders
				// from toolBarSpec.
				this.toolBarSpec = toolBarSpec;
				this.menuBuilders = null;
				this.menuBarSpec = menuBarSpec;
				this.stateSettings = asettings;
				setToolPanelGroup(createToolPanelContainerGroup(this.menuBarSpec, this.toolBarSpec));
			}
		}
	}

	/**
	 * Sets the toolbar menu specification.
	 */
	public void setToolBarSpec(IMenuSpec toolBarSpec) {
		// Dropping the cached builders makes getMenuBuilders rebuild them from the new toolbar
		// spec.
		this.menuBuilders = null;
		
		if(!initialized) {
			//do not replace configuration if already present
			if(pendingConfig == null)
				pendingConfig = new RPTMenuConfigProvider(null, toolBarSpec, null);
			else
				pendingConfig.setToolBarSpec(toolBarSpec);
		
		} else {
			this.toolBarSpec = toolBarSpec;
			setToolPanelGroup(createToolPanelContainerGroup(this.menuBarSpec, this.toolBarSpec));
		}
	}
	
	/**
	 * Sets the menu bar specification.
	 */
	public void setMenuBarSpec(IMenuSpec spec) {
		if(!initialized) {
			//do not replace configuration if already present
			if(pendingConfig == null)
				pendingConfig = new RPTMenuConfigProvider(spec, null, null);
			else
				pendingConfig.setMenuBarSpec(spec);
			
		} else {
			this.menuBarSpec = spec;
			setToolPanelGroup(createToolPanelContainerGroup(this.menuBarSpec, this.toolBarSpec));
		}
	}
	
	/**
	 * Sets new action button state settings.
	 * @param stateSettings State settings map.
	 */
	public void setButtonStateSettings(Map<Object, ButtonStateSettings> stateSettings) {
		// A null map becomes an empty one, so the stored state settings map is not null.
		if(stateSettings == null)
			stateSettings = new HashMap<Object, ButtonStateSettings>();
		if(!initialized) {
			//do not replace configuration if already present
			if(pendingConfig == null)
				pendingConfig = new RPTMenuConfigProvider(null, null, null, null, null, stateSettings);
			else
				pendingConfig.setStateSettings(stateSettings);
			
		} else {
			this.stateSettings = stateSettings;
		}
	}

	/**
	 * Returns true, if menu is editable by user.
	 * @return True if menu is editable.
	 */ 
	public boolean isMenuEditable() {
		return menuEditable;
	}

	/**
	 * Sets whether menu is editable by user.
	 * @param value True to allow editing.
	 */ 
	public void setMenuEditable(boolean value) {
		menuEditable = value;
	}

	/**
	 * Returns actual container group.
	 * @return Current container group.
	 */
	public ToolPanelContainerGroup getToolPanelContainerGroup() {
		return toolPanelGroup;
	}
	
	/**
	 * Sets actual container group, impacts to visual outlook of the view and its toolbars. 
	 * @param value New container group.
	 */
	public void setToolPanelGroup(ToolPanelContainerGroup value) {
		
		// Without a Container there is nowhere to place the panels, so the call does nothing and
		// the old group stays.
		if(!(ownerView_.getViewComponent() instanceof Container)) return;
			
// new container group appearance creation code
		ToolPanelContainerGroup.ContainerGroupProperties properties = null;		

		Container component = (Container)ownerView_.getViewComponent();
//		We assume, that the view component uses border layout		
		BorderLayout bl = (BorderLayout)component.getLayout();
		Container northComp = (Container)bl.getLayoutComponent(BorderLayout.NORTH);
		Container southComp = (Container)bl.getLayoutComponent(BorderLayout.SOUTH);
		
//		containers 0..3 are the top, left, right and bottom tool panel containers
		if(toolPanelGroup != null) {
			// The old group's properties are carried over to the new group below.
			properties = toolPanelGroup.getProperties();
			
			northComp.remove(toolPanelGroup.getContainerAt(0));
			component.remove(toolPanelGroup.getContainerAt(1));
			component.remove(toolPanelGroup.getContainerAt(2));
			southComp.remove(toolPanelGroup.getContainerAt(3));
			
			// Detaches the builders from the old group before it is dropped.
			toolPanelGroup.setMenuBuilders(null, null, null);
		}
		
		toolPanelGroup = value;
		ownerView_.fireViewEvent(RPTViewStatusEvent.ACTION_VIEW_TOOL_PANELS_INSTALLED);
		
		if(toolPanelGroup != null) {
			toolPanelGroup.getContainerAt(0).setOrientation(SwingConstants.HORIZONTAL);
			northComp.add(toolPanelGroup.getContainerAt(0), BorderLayout.CENTER);
	
			toolPanelGroup.getContainerAt(1).setOrientation(SwingConstants.VERTICAL);
			component.add(toolPanelGroup.getContainerAt(1), BorderLayout.WEST);
			
			toolPanelGroup.getContainerAt(2).setOrientation(SwingConstants.VERTICAL);
			component.add(toolPanelGroup.getContainerAt(2), BorderLayout.EAST);
			
			toolPanelGroup.getContainerAt(3).setOrientation(SwingConstants.HORIZONTAL);
			southComp.add(toolPanelGroup.getContainerAt(3), BorderLayout.NORTH);
			
			// Every panel gets a visibility toggle action in the local registry.
			VToolPanel[] panels = toolPanelGroup.getToolPanels();
			for(int i = 0; i < panels.length; i++)
				registerToolPanelAction(panels[i]);
			
			// The carried-over properties override the defaults of the new group.
			if(properties != null)
				value.setProperties(properties);
			
			// The builder with a null identifier serves the root; its menu opens the dialogs
			// without an identifier.
			toolPanelGroup.setMenuBuilders(getMenuBuilders(), createMenuBuilder((Object)null), this);
		}
	}
	
	private Map<Object, IMenuBuilder> getMenuBuilders() {
		// Built lazily and cached until a new toolbar spec clears it. It stays null while there is no
		// toolbar spec.
		if(menuBuilders == null && toolBarSpec != null) {
			menuBuilders = new HashMap<Object, IMenuBuilder>();
			addRootMenuBuilders(menuBuilders, toolBarSpec);
		}
		return menuBuilders;
	}
	
	/**
	 * The map is keyed by identifier, so a duplicate identifier keeps the builder created last.
	 */
	private void addRootMenuBuilders(Map<Object, IMenuBuilder> builders, IMenuSpec spec) {
		Object[] ids = spec.getRootActionIdentifiers();
		Object[] path = new Object[1];
		for(int i = 0; i < ids.length; i++) {
			Object id = ids[i];
			// A null identifier is skipped together with its whole subtree.
			if(id != null) {
				builders.put(id, createMenuBuilder(id));
				path[0] = id;
				addSubMenuBuilders(builders, spec, path);
			}
		}
	}
	
	private void addSubMenuBuilders(Map<Object, IMenuBuilder> builders, IMenuSpec spec, Object[] idPath) {
		// The path grows by one per level, e.g. [a] gives [a, b] for child b, then [a, b, c] for
		// its child c. The last slot is overwritten for each sibling, which works because every
		// deeper call makes its own copy.
		Object[] newPath = new Object[idPath.length+1];
		System.arraycopy(idPath, 0, newPath, 0, idPath.length);
		
		for(int i = 0; i < spec.getSubActionCount(idPath); i++) {
			Object id = spec.getSubActionIdentifierAt(idPath, i);
			newPath[idPath.length] = id;
			if(id != null) { 
				builders.put(id, createMenuBuilder(id));
				addSubMenuBuilders(builders, spec, newPath);
			}
		}
	}
	
	private IMenuBuilder createMenuBuilder(final Object identifier) {
		return new IMenuBuilder() {
			public Object getIdentifier() {
				return identifier;
			}
			
			public JMenu buildMenu() {
				// A fresh menu is built on each call, and the fixed items are appended after a
				// separator.
				JMenu menu = RPTVUtilityFunctions.getToolbarContextMenu(ownerView_.getActionContext(), ToolbarsMenuBuilder.this, getIdentifier());
				
				if(menu.getItemCount() > 0)
					menu.addSeparator();
				
				JMenuItem mi = MenuUtilities.createMenuItem("Select..."); //$NON-NLS-1$
				mi.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						Object id = getIdentifier();
						if(id == null)
							ActionWizardFactory.showSelectActionDialog(ToolbarsMenuBuilder.this);
						else
							ActionWizardFactory.showSelectActionDialog(ToolbarsMenuBuilder.this, id);
					}
				});
				menu.add(mi);
				
				// "Advanced..." is offered only when editable action types exist.
				if(ViewSystem.getActionTypesRegistry() != null &&
					ViewSystem.getActionTypesRegistry().getEditableActionTypes().length > 0) {
					mi = MenuUtilities.createMenuItem("Advanced..."); //$NON-NLS-1$
					mi.addActionListener(new ActionListener() {
						public void actionPerformed(ActionEvent e) {
							Object id = getIdentifier();
							if(id == null)
								ActionWizardFactory.showAddButtonWizard(ToolbarsMenuBuilder.this);
							else
								ActionWizardFactory.showAddButtonWizard(ToolbarsMenuBuilder.this, id);
						}
					});
					menu.add(mi);
				}
				return menu;
			}
		};
	}

	/**
	 * Registers actions, which are not registered yet, against the local action registry.
	 * @param actionRegistry Action registry to obtain actions from.
	 * @see #getActionRegistry()
	 */
	protected void addActions(IActionRegistry actionRegistry) {
		// A null registry does nothing. Identifiers already registered locally are kept, so the
		// first registration wins.
		if(actionRegistry == null) return;
		for(Object identifier : actionRegistry.getActionIdentifiers()) {
			if(!getActionRegistry().isActionRegistered(identifier)) {
				getActionRegistry().registerAction(actionRegistry.getAction(identifier));
			}
		}
	}

	/**
	 * Creates the action command of the tool panel visibility action.
	 * @param name Tool panel name.
	 * @return Tool panel action command.
	 */
	public String createToolPanelActionCommand(String name) {
		// A panel named "Main" gets the command "toolPanelMain".
		return TOOL_PANEL_ACTION_PREFIX + name;
	}

	/**
	 * Returns default toolbar binding. This method can be overriden.
	 * @return Default toolbar binding.
	 */
	protected int getDefaultToolbarBinding() {
		return 1;
	}

	/**
	 * Creates container group using menu specifications passed here. Two menu specs
	 * are supplied, one for toolbars and another one for menu bar.
	 * @param menuSpec Menu bar menu specification.
	 * @param toolbarMenuSpec Toolbar menu specification.
	 * @return Created container group, or null if the builder is not usable.
	 */
	protected ToolPanelContainerGroup createToolPanelContainerGroup(IMenuSpec menuSpec, IMenuSpec toolbarMenuSpec) {
		if(!isUsable()) return null;
		
		IActionContext context = RPTVUtilityFunctions.getActionContext(ownerView_);
		
		ToolPanelContainerGroup group = null;
		try {
			// A null toolbar spec is replaced by an empty MenuSpec, so the creator always gets
			// one.
			IMenuSpec tbSpec = (toolbarMenuSpec != null) ? toolbarMenuSpec : new MenuSpec();
			// Without a menu bar spec only the toolbar spec is used.
			if(menuSpec == null)
				group = ToolBarCreator.getInstance().create(context, tbSpec, getApplicationActionRegistry());
			else
				group = ToolBarCreator.getInstance().create(context, menuSpec, tbSpec, getApplicationActionRegistry());
			ownerView_.addExtraToolPanels(group);
		} catch(MenuCreatorException mex) {
			// On failure the error is logged and a default group is returned instead. The owner's
			// extra tool panels are not added in that case.
			GlobalSystem.getLogFacility().error().write(mex);
			group = MenuUtilities.createDefaultToolPanelContainerGroup(null);
		}
		return group;
	}

	private void registerToolPanelAction(VToolPanel panel) {
//		do not allow floating
		panel.setFloatable(false);
//	 	adjust panel initial visibility according to panel visibility in the container set
		panel.restoreState();
				
		ActionProperties props = new ActionProperties();
		props.setProperty("ActionCommandKey", createToolPanelActionCommand(panel.getPanelName())); //$NON-NLS-1$
		props.setProperty("Name", panel.getPanelName()); //$NON-NLS-1$
		RPTVAbstractView.ToolbarAction action = new RPTVAbstractView.ToolbarAction(props, panel);
		action.setSelected(panel.isVisible());
		
		getActionRegistry().registerAction(action);
	}

	/**
	 * Returns the toolbar menu specification.
	 */
	public IMenuSpec getToolBarSpec() {
		// While not initialized and a configuration is pending, the getters report the pending
		// values.
		return !initialized && pendingConfig != null ? pendingConfig.getToolBarSpec() : toolBarSpec;
	}
	
	/**
	 * Returns the menu bar specification.
	 */
	public IMenuSpec getMenuBarSpec() {
		return !initialized && pendingConfig != null ? pendingConfig.getMenuBarSpec() : menuBarSpec;
	}
	
	/**
	 * Returns button state settings.
	 * @return Current button state settings.
	 */
	public Map<Object, ButtonStateSettings> getButtonStateSettings() {
		return !initialized && pendingConfig != null ? pendingConfig.getStateSettings() : stateSettings;
	}
	
	/**
	 * Returns internally stored action registry.
	 * @return Action registry.
	 */
	public IActionRegistry getActionRegistry() {
		return ownerView_.actionRegistry_;
	}
	
	/**
	 * Returns action property registry.
	 * @return Action property registry.
	 */
	public IActionPropertiesRegistry getActionPropertiesRegistry() {
		return ownerView_.getActionPropertiesRegistry();
	}

	/**
	 * Returns this, as IButtonStateConfigurable.
	 * @return This.
	 */
	public IButtonStateConfigurable getConfigurableButtonStates() {
		return this;
	}
	
	/**
	 * Returns the state settings for the specified action identifier.
	 * @param identifier Action identifier.
	 * @return State settings.
	 */
	public ButtonStateSettings getStateSettings(Object identifier) {
		return stateSettings.get(identifier);
	}
	
	/**
	 * Sets the state settings for the specified action identifier.
	 * @param identifier Action identifier.
	 * @param settings Button state settings.
	 */
	public void setStateSettings(Object identifier, ButtonStateSettings settings) {
		ButtonStateSettings oldSettings = stateSettings.put(identifier, settings);
		// The flag is raised when settings are new or differ; nothing here clears it.
		if(oldSettings == null || !UtilityFunctions.eq(oldSettings, settings))
			stateSettingsChanged = true;
	}

	/**
	 * Returns parent frame of the owner view component.
	 * @return Parent frame.
	 */
	public Frame getParentFrame() {
		return VUtilityFunctions.getParentFrame(ownerView_.getViewComponent());
	}

	/**
	 * Returns the menu configuration: the pending one, if present, otherwise the current one.
	 * @return Menu configuration.
	 */
	protected IRPTMenuConfigProvider getMenuConfig() {
		// A pending configuration is returned as is; otherwise a new snapshot of the current state
		// is built.
		return (pendingConfig == null) ? new RPTMenuConfigProvider(
				getMenuBarSpec(),getToolBarSpec(), getActionRegistry(), 
				getActionPropertiesRegistry(), 		
				toolPanelGroup != null ? toolPanelGroup.getProperties() : null, 
				getButtonStateSettings(), stateSettingsChanged) : pendingConfig;
	}
	
	/**
	 * @see IActionRegistryListener#actionRegistryChanged
	 */
	public void actionRegistryChanged(ActionRegistryChangedEvent e) {
//		if proper action is removed, then it should be also removed from local tool bar spec and corresponding buttons
//		should be also removed from toolbars
		if(e.getModification() == 1) {
			Object identifier = e.getAction().getIdentifier();
			if(toolBarSpec != null) {
				// A new MenuSpec built from the current spec is edited and stored, so the removal
				// goes recursively through submenus.
				toolBarSpec = new MenuSpec(toolBarSpec);
				((MenuSpec)toolBarSpec).removeRecursively(identifier);
			}
			if(toolPanelGroup != null)
				MenuUtilities.removeToolbarButton(toolPanelGroup, identifier);
		}
	}
	
	/**
	 * Performs necessary operations to uninitialize all object's resources. 
	 */
	public void uninitialize() {
		getActionRegistry().uninitialize();
		getApplicationActionRegistry().removeRegistryChangeListener(this);		
		// Removing the listener stops later registry changes from reaching this instance.
		MenuUtilities.uninitializeMenu(toolbarsMenu);
		// Restores the header's previous caption menu builder.
		detachFromViewHeader();
	}

	/**
	 * Cancels opened menus by recursively hiding them.
	 */	
	protected void hidePopups() {
		if(toolPanelGroup == null) return;
			
//		hide opened menu items using recursion on component tree
		VToolPanelContainer[] containers = toolPanelGroup.getContainers();
		for(int i = 0; i < containers.length; i++)
			hidePopupMenusRecursively(containers[i]);
	}	
	
	/**
	 * The search does not descend into a JMenu. It only hides its popup.
	 */
	private void hidePopupMenusRecursively(Container component) {
		for(int i = 0; i < component.getComponentCount(); i++) {
			Component comp = component.getComponent(i);
			if(comp instanceof JMenu)
				((JMenu)comp).setPopupMenuVisible(false);
			else if(comp instanceof Container)
				hidePopupMenusRecursively((Container)comp);
		}
	}

	/**
	 * Returns true if the builder is usable, i.e. the ToolBarCreator is initialized.
	 * @return True when the builder is usable, false otherwise.
	 */
	public boolean isUsable() {
		return ToolBarCreator.isInitialized();
	}

	/**
	 * Installs itself as caption popup menu for the view header. The header menu, which currently resides
	 * in the view, is saved and used to provide static content to this menu.
	 */
	public void attachToViewHeader() {
		if(ownerView_.getViewHeader() instanceof RPTVViewHeader && isUsable()) {
			RPTVViewHeader header = (RPTVViewHeader)ownerView_.getViewHeader();
			// The previous builder is kept so it can supply static items and be restored by
			// detachFromViewHeader.
			sourceMenuBuilder_ = header.getCaptionMenuBuilder();
			header.setCaptionMenuBuilder(this);
		}
	}
	
	/**
	 * Uninstalls itself as caption popup menu for the view header. The previous builder is restored instead.
	 */	
	public void detachFromViewHeader() {
		if(ownerView_.getViewHeader() instanceof RPTVViewHeader) {
			RPTVViewHeader header = (RPTVViewHeader)ownerView_.getViewHeader();
			// Restores only when the header still holds a ToolbarsMenuBuilder, so a builder
			// installed later by other code is left in place.
			if(header.getCaptionMenuBuilder() instanceof ToolbarsMenuBuilder) {
				header.setCaptionMenuBuilder(sourceMenuBuilder_);
				sourceMenuBuilder_ = null;
			}
		}
	}
	
	// implementation of IMenuBuilder
	/**
	 * Returns generated toolbars menu.
	 * @return Dynamic menu with static content, if any.
	 * @see IMenuBuilder#buildMenu()
	 */
	public JMenu buildMenu() {
		// The previous menu is uninitialized before it is replaced on each build.
		MenuUtilities.uninitializeMenu(toolbarsMenu);
		toolbarsMenu = RPTVUtilityFunctions.createToolbarsMenu(ownerView_, this, true);
		
		if(sourceMenuBuilder_ != null) {
			JMenu sourceMenu = sourceMenuBuilder_.buildMenu();
			// Items are taken from this array, not from sourceMenu. Inserting them elsewhere
			// removes them from sourceMenu and shifts its indexes.
			Component[] comps = sourceMenu.getMenuComponents();

			if(comps.length > 0) {
//				insert separator first
				if(!MenuUtilities.menuEndsWithSeparator(sourceMenu))
					toolbarsMenu.insertSeparator(0);
				
//				add all source menu items
				for(int i = 0; i < comps.length; i++) {
					if(comps[i] instanceof JMenuItem)
						toolbarsMenu.insert((JMenuItem)comps[i], i);
					else
						toolbarsMenu.insertSeparator(i);
				}
			}
		}
		
		return toolbarsMenu;
	}
	
	/**
	 * Returns whether the state setting changed was indicated.
	 * @return True if changed.
	 */
	public boolean isStateSettingChanged() {
		return stateSettingsChanged;
	}
}

/*
 * Shows a modal dialog listing actions of the ViewSystem registry (custom panel), of a supplied
 * default registry (default panel), or both as two tabs. The full constructors run
 * initPermissions, initialize and prepare in that order, since prepare reads the fields the first
 * two set. prepare builds the panels, then shows either a notice with a Close button when
 * permission is missing, or the lists with Close or OK/Cancel buttons. With OK/Cancel, an
 * OKButtonUpdater enables OK only while the visible table has a selection. Selection accessors
 * route through getActivePanel, and restoreSettings and saveSettings persist each panel and the
 * chosen tab in UserPreferences.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Action list dialog is just a general purpose dialog that lists static
 * {@link IAction}s and dynamic actions created as {@link IActionProperties}
 * objects too. It can be invoked in three modes:
 * <li> Only custom actions
 * <li> Only default actions
 * <li> Both default and custom actions
 * 
 */
public class VActionListDialog extends VDialog {
	private static final long serialVersionUID = 1L;

	/**
	 * Values for mode, deciding which panels prepare builds; BOTH_ACTIONS_MODE puts both panels
	 * into a tabbed pane.
	 */
	public static final int CUSTOM_ACTIONS_MODE = 0;
	public static final int DEFAULT_ACTIONS_MODE = 1;
	public static final int BOTH_ACTIONS_MODE = 2;

	/**
	 * Values for propertiesMode; only ACTIONS_AND_ACTION_PROPERTIES_MODE makes the default panel
	 * also receive the standalone action properties gathered by collectProperties.
	 */
	public static final int ACTIONS_ONLY_MODE = 0;
	public static final int ACTIONS_AND_ACTION_PROPERTIES_MODE = 1;
	/** Postfix for custom actions persistent storage key */
	public static final String CUSTOM_ACTION_PANEL_POSTFIX = "_custom";
	/** Postfix for default actions persistent storage key */
	public static final String DEFAULT_ACTION_PANEL_POSTFIX = "_persistent";
	/**
	 * Appended to the storage key, after a "Location_history_" prefix, to persist the selected tab
	 * index in BOTH_ACTIONS_MODE.
	 */
	public static final String SELECTED_TAB_POSTFIX = "_tab";
	private static final String ACTION_LIST_DIALOG_ID = "ActionListDialog";
	/** Permission ID for ActionListDialog */
	public static final String PERMISSION_ID = ACTION_LIST_DIALOG_ID;

	/**
	 * Null unless the mode needs them: the custom panel is built unless DEFAULT_ACTIONS_MODE, the
	 * default panel unless CUSTOM_ACTIONS_MODE, and the tabbed pane only in BOTH_ACTIONS_MODE with
	 * permission granted.
	 */
	VGlobalActionRegistryPanel customActionListPanel_;
	VDefaultActionRegistryPanel defaultActionListPanel_;
	JTabbedPane tabbedPane_;

	IActionRegistry defaultActionRegistry_;

	IActionPropertiesRegistry propertiesRegistry_;

	/**
	 * Only the Dialog-owner constructors that take a persistent flag change this. It must be
	 * assigned before prepare, because the panels receive its value when they are created.
	 */
	private boolean persistent = true;

	/**
	 * Which action lists are shown: custom, default or both.
	 */
	private int mode;

	private int propertiesMode;

	/**
	 * View OK & Cancel buttons.
	 */
	private boolean okCancelMode;

	/**
	 * Set by setSelectedAction; while true, restoreSettings passes false to the panels and does
	 * not restore the saved tab, so the tab chosen for the action stays.
	 */
	private boolean actionSelected;

	private Class[] actionClasses;

	/**
	 * If not null, the items accepted by filter only will be shown in the list.
	 */
	private IItemFilter itemFilter;
	
	/**
	 * Result of initPermissions. False makes prepare show only a notice and a Close button, and
	 * makes showModal report CANCEL.
	 */
	private boolean configurable;

	public VActionListDialog(Frame owner, String title, int mode, boolean okCancelMode, Class actionClass,
			IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry) {
		// A single class becomes a one-element array, while null stays null rather than becoming
		// an empty array.
		this(owner, title, mode, ACTIONS_ONLY_MODE, okCancelMode, actionClass != null ? new Class[] { actionClass }
				: (Class[]) null, defaultActionRegistry, propertiesRegistry, null);
		System.out.println("VActionListDialog 1 : ACTIONS_ONLY_MODE");
	}

	public VActionListDialog(Frame owner, String title, int mode, int propertiesMode, boolean okCancelMode, Class actionClass,
			IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry) {
		this(owner, title, mode, propertiesMode, okCancelMode, actionClass != null ? new Class[] { actionClass }
				: (Class[]) null, defaultActionRegistry, propertiesRegistry, null);
	}

	public <A extends IAction> VActionListDialog(Frame owner, String title, int mode, int propertiesMode, boolean okCancelMode,
			Class<A>[] actionClasses, IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry,
			IItemFilter<A> itemFilter) {
		super(owner, title, true);
		// Must precede prepare, which branches on configurable.
		initPermissions();
		// Must also precede prepare, which reads mode, okCancelMode, actionClasses, the filter and
		// the registries.
		initialize(mode, propertiesMode, okCancelMode, actionClasses, defaultActionRegistry, propertiesRegistry, itemFilter);
		prepare();
	}

	public VActionListDialog(Dialog owner, String title, int mode, boolean okCancelMode, Class actionClass,
			IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry) {
		this(owner, title, mode, ACTIONS_ONLY_MODE, okCancelMode, actionClass != null ? new Class[] { actionClass }
				: (Class[]) null, defaultActionRegistry, propertiesRegistry);
	}
	
	/**
	 * Constructs a new object.
	 */
	public VActionListDialog(Dialog owner, String title, int mode, boolean okCancelMode, Class actionClass,
			IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry, boolean persistent) {
		this(owner, title, mode, ACTIONS_ONLY_MODE, okCancelMode, actionClass != null ? new Class[] { actionClass }
				: (Class[]) null, defaultActionRegistry, propertiesRegistry, persistent, null);
	}

	public VActionListDialog(Dialog owner, String title, int mode, int propertiesMode, boolean okCancelMode, Class actionClass,
			IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry) {
		this(owner, title, mode, propertiesMode, okCancelMode, actionClass != null ? new Class[] { actionClass }
				: (Class[]) null, defaultActionRegistry, propertiesRegistry);
	}

	public <A extends IAction> VActionListDialog(Dialog owner, String title, int mode, boolean okCancelMode, Class<A>[] actionClasses,
			IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry, IItemFilter<A> itemFilter) {
		super(owner, title, true);
		initPermissions();
		// This Dialog-owner variant fixes propertiesMode to ACTIONS_ONLY_MODE and leaves
		// persistent at its initial true.
		initialize(mode, ACTIONS_ONLY_MODE, okCancelMode, actionClasses, defaultActionRegistry, propertiesRegistry, itemFilter);
		prepare();
	}

	public VActionListDialog(Dialog owner, String title, int mode, int propertiesMode, boolean okCancelMode,
			Class[] actionClasses, IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry) {
		this(owner, title, mode, propertiesMode, okCancelMode, actionClasses, defaultActionRegistry, propertiesRegistry, true, null);
	}

		
	public <A extends IAction> VActionListDialog(Dialog owner, String title, int mode, int propertiesMode, boolean okCancelMode,
			Class<A>[] actionClasses, IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry,
			boolean persistent, IItemFilter<A> itemFilter) {
		super(owner, title, true);
		initPermissions();
		initialize(mode, propertiesMode, okCancelMode, actionClasses, defaultActionRegistry, propertiesRegistry, itemFilter);
		// Assigned between initialize and prepare because prepare passes persistent to the panels
		// it creates.
		this.persistent = persistent;
		prepare();
	}
	
	public static <A extends IAction> VActionListDialog createDialog(Component component, String title, int mode, int propertiesMode, boolean okCancelMode,
			Class<A>[] actionClasses, IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry,
			IItemFilter<A> itemFilter){
		// Prefers a parent Frame; only when none is found does it fall back to the parent Dialog,
		// and that path always uses persistent true.
		Frame parentFrame = VUtilityFunctions.getParentFrame(component);
		if(parentFrame != null){
			return new VActionListDialog(parentFrame, title, mode, propertiesMode, okCancelMode, 
					actionClasses, defaultActionRegistry, propertiesRegistry, itemFilter);
		} else {
			return new VActionListDialog(VUtilityFunctions.getParentDialog(component), title, mode, 
					propertiesMode, okCancelMode, actionClasses, defaultActionRegistry, propertiesRegistry, true, itemFilter);
		}
	}
	
	public static VActionListDialog createDialog(Component component, String title, int mode, int propertiesMode, boolean okCancelMode,
			Class[] actionClasses, IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry){
		return createDialog(component, title, mode, propertiesMode, okCancelMode, actionClasses, defaultActionRegistry, propertiesRegistry, null);
	}

	private <A extends IAction> void initialize(int mode, int propertiesMode, boolean okCancelMode, Class<A>[] actionClasses,
			IActionRegistry defaultActionRegistry, IActionPropertiesRegistry propertiesRegistry, IItemFilter<A> itemFilter) {
		
		// The requested mode is kept only if a default registry exists and either okCancelMode is
		// off or AllowAddDefaultActions is granted; otherwise it becomes CUSTOM_ACTIONS_MODE. E.g.
		// BOTH_ACTIONS_MODE with a non-null registry, okCancelMode true and the permission missing
		// gives CUSTOM_ACTIONS_MODE, so no default panel is built. A null default registry
		// likewise never reaches the default-panel code.
		this.mode = defaultActionRegistry != null && (
				SecurityService.checkActionPermission("AllowAddDefaultActions") || !okCancelMode) ?
						mode : CUSTOM_ACTIONS_MODE;
		this.propertiesMode = propertiesMode;
		this.okCancelMode = okCancelMode;
		this.actionClasses = actionClasses;
		this.itemFilter = itemFilter;
		defaultActionRegistry_ = defaultActionRegistry;
		propertiesRegistry_ = propertiesRegistry;
	}

	public Dimension getPreferredMinimumSize() {
		return new Dimension(700, 500);
	}
	
	/**
	 * Base of every storage key used here: panels get "_custom" or "_persistent" appended, and the
	 * tab index is stored under "Location_history_" + key + "_tab". Overriding it moves all of
	 * them.
	 */
	protected String getStorableKey() {
		return ACTION_LIST_DIALOG_ID;
	}
	
	/**
	 * Only reassigns the field; panels already built by prepare in the constructor received the
	 * earlier array.
	 */
	public void setActionClasses(Class[] actionClasses) {
		this.actionClasses = actionClasses;
	}
	
	public Class[] getActionClasses() {
		return actionClasses;
	}

	/**
	 * @return the modal result of the dialog if configuring actions is
	 *         allowed, otherwise always <code>CANCEL</code>.
	 */
	public int showModal() {
		// Without the permission only a Close button exists, so the result is fixed at CANCEL, the same
		// value Cancel sets.
		if(configurable){
			return super.showModal();
		} else {
			super.showModal();
			return CANCEL;
		}
	}
	
	public void setVisible(boolean visible) {
		super.setVisible(visible);

	}

	private void initPermissions() {
		// Checked once, at construction, against the current user ticket and process type.
		configurable = SecurityService.checkPermission(GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(),
				PERMISSION_ID, ActionPermission.createExecutionParameterContainer());
	}

	protected void prepare() {
		// Panels are created before the permission check, so even a non-configurable dialog has
		// them for restoreSettings, saveSettings and getPresentActions.
		if (mode != DEFAULT_ACTIONS_MODE) {
			customActionListPanel_ = createCustomActionListEditorPanel();
			customActionListPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}

		if (mode != CUSTOM_ACTIONS_MODE) {
			defaultActionListPanel_ = createStaticActionListEditorPanel();
			defaultActionListPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		}
		// The early return skips the tabbed pane, so in BOTH_ACTIONS_MODE tabbedPane_ stays null
		// and getActivePanel returns null.
		if (!configurable) {
			JLabel label = new JLabel("Configuring actions is not allowed");
			label.setHorizontalAlignment(JLabel.CENTER);
			label.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			getContentPane().add(label, BorderLayout.CENTER);
			VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
			
			JButton button = createCloseButton();
			setCancelButton(button);
			buttonPanel.addButton(button);
			getContentPane().add(buttonPanel, BorderLayout.SOUTH);
			return;
		}

		if (mode == BOTH_ACTIONS_MODE) {
			tabbedPane_ = new JTabbedPane();
			tabbedPane_.addTab("Custom Actions", customActionListPanel_);
			tabbedPane_.addTab("Default Actions", defaultActionListPanel_);
			JPanel tabbedPanel = new JPanel(new BorderLayout());
			tabbedPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
			tabbedPanel.add(tabbedPane_);
			getContentPane().add(tabbedPanel, BorderLayout.CENTER);
		} else {
			// In single-panel mode getActivePanel returns the one panel built above.
			getContentPane().add(getActivePanel(), BorderLayout.CENTER);
		}

		VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();

		if (!okCancelMode) {
			JButton button = createCloseButton();
			buttonPanel.addButton(button);
			setCancelButton(button);
		} else {
			JButton button = createOKButton();
			JButton cancelButton = createCancelButton();
			buttonPanel.addButton(button);
			buttonPanel.addButton(cancelButton);
			setDefaultButton(button);
			setCancelButton(cancelButton);

			final OKButtonUpdater okUpdater = new OKButtonUpdater(button);
			// Binds OK to the selection of the table that is visible at startup.
			okUpdater.setTable(getActivePanel().getActionTable());

			if (mode == BOTH_ACTIONS_MODE) {
				// On a tab switch the index is saved at once and OK is rebound to the newly
				// visible table, so a selection in the hidden table cannot enable OK.
				tabbedPane_.getModel().addChangeListener(new ChangeListener() {
					public void stateChanged(ChangeEvent e) {
						if (mode == BOTH_ACTIONS_MODE && tabbedPane_ != null) {
							UserPreferences.getInstance().putInt("Location_history_" + getStorableKey() + SELECTED_TAB_POSTFIX,
									tabbedPane_.getModel().getSelectedIndex());
						}
						okUpdater.setTable(getActivePanel().getActionTable());
					}
				});
			}
		}

		getContentPane().add(buttonPanel, BorderLayout.SOUTH);
	}

	protected VGlobalActionRegistryPanel createCustomActionListEditorPanel() {
		return new VGlobalActionRegistryPanel(ViewSystem.getActionRegistry(), ViewSystem.getActionPropertiesRegistry(),
				actionClasses, getStorableKey() + CUSTOM_ACTION_PANEL_POSTFIX, persistent, itemFilter);
	}
	
	/**
	 * Adds registry entries whose identifiers are not actions in the default registry or the
	 * ViewSystem registry and are not yet in the map, so the first registry to supply an
	 * identifier wins.
	 */
	private void collectProperties(HashMap<Object, IActionProperties> map, IActionPropertiesRegistry registry) {
		IActionRegistry actionRegistry = ViewSystem.getActionRegistry();
		Object[] ids = registry.getActionPropertiesIdentifiers();

		for (int i = 0; i < ids.length; i++) {
			if(defaultActionRegistry_.getAction(ids[i]) == null 
					&& !map.containsKey(ids[i]) 
					&& actionRegistry.getAction(ids[i]) == null){
				map.put(ids[i], registry.getActionProperties(ids[i]));
			}
		}
	}

	protected VDefaultActionRegistryPanel createStaticActionListEditorPanel() {
		// Stays null in ACTIONS_ONLY_MODE, so the default panel then gets no extra properties.
		IActionProperties[] properties = null; 
		
		if(propertiesMode == ACTIONS_AND_ACTION_PROPERTIES_MODE){
			HashMap<Object, IActionProperties> map = new HashMap<Object, IActionProperties>();
			
			// propertiesRegistry_ is scanned first, so when both registries hold properties for
			// one identifier, its entry is kept and the ViewSystem one is skipped.
			collectProperties(map, propertiesRegistry_);
			collectProperties(map, ViewSystem.getActionPropertiesRegistry());
			// The array order follows HashMap iteration, not registry order.
			properties = map.values().toArray(new IActionProperties[map.size()]);
		}
		
		return new VDefaultActionRegistryPanel(defaultActionRegistry_, propertiesRegistry_, properties, getStorableKey()
				+ DEFAULT_ACTION_PANEL_POSTFIX, persistent, null);
	}

	protected void restoreSettings() {
		if (customActionListPanel_ != null) {
			// The flag is false once setSelectedAction has run, and the saved tab is then skipped
			// as well.
			customActionListPanel_.restoreSettings(!actionSelected);
		}
		if (defaultActionListPanel_ != null) {
			defaultActionListPanel_.restoreSettings(!actionSelected);
		}
		if (!actionSelected && mode == BOTH_ACTIONS_MODE && tabbedPane_ != null) {
			tabbedPane_.getModel().setSelectedIndex(
					UserPreferences.getInstance().getInt("Location_history_" + getStorableKey() + SELECTED_TAB_POSTFIX, 0));
		}
	}

	protected void saveSettings() {
		if (customActionListPanel_ != null) {
			customActionListPanel_.storeSettings();
		}
		if (defaultActionListPanel_ != null) {
			defaultActionListPanel_.storeSettings();
		}
		// Same key that the tab listener writes and restoreSettings reads.
		if (mode == BOTH_ACTIONS_MODE && tabbedPane_ != null) {
			UserPreferences.getInstance().putInt("Location_history_" + getStorableKey() + SELECTED_TAB_POSTFIX,
					tabbedPane_.getModel().getSelectedIndex());
		}
	}

	/**
	 * Close hides and disposes without assigning modalResult_.
	 */
	protected JButton createCloseButton() {
		JButton closeButton = new JButton("Close");
		closeButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setVisible(false);
				dispose();
			}
		});

		return closeButton;
	}

	protected JButton createOKButton() {
		JButton okButton = new JButton("OK");
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				confirm(e);
			}
		});

		return okButton;
	}
	
	private void confirm(ActionEvent e) {
		// When isValidData returns false, the dialog stays open and modalResult_ is unchanged;
		// subclasses veto OK by overriding isValidData.
		if (isValidData()) {
			modalResult_ = OK;
			setVisible(false);
			dispose();
		}
	}
	
	//method to override in subclasses - can be put there actions before confirming
	protected boolean isValidData(){
		return true;
	}

	protected JButton createCancelButton() {
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Unlike OK, Cancel disposes without calling setVisible(false) first.
				modalResult_ = CANCEL;
				dispose();
			}
		});

		return cancelButton;
	}

	/**
	 * Get the currently active action panel.
	 * 
	 * @return The panel depending on the current mode. If mode is
	 *         <code>BOTH_ACTIONS_MODE</code>, the panel of the selected tab in
	 *         <code>tabbedPane_</code> is returned, or <code>null</code> if
	 *         there is no tabbed pane. Otherwise the custom or the default
	 *         action panel is returned.
	 */
	private VAbstractActionRegistryPanel getActivePanel() {
		switch (mode) {
		case CUSTOM_ACTIONS_MODE:
			return customActionListPanel_;
		case DEFAULT_ACTIONS_MODE:
			return defaultActionListPanel_;
		default:
			// The tab components are the two panels added in prepare, so the cast holds; index 0
			// is the custom panel and index 1 the default one.
			return tabbedPane_ != null ? (VAbstractActionRegistryPanel) tabbedPane_.getComponentAt(tabbedPane_.getModel()
					.getSelectedIndex()) : null;
		}
	}

	public IAction getSelectedAction() {
		// Throws when the active panel's selection is an action properties entry rather than an
		// action; getSelectedActions has no such check.
		if (!getActivePanel().isSelectedAction()) {
			throw new IllegalStateException("Attempt to get selected action when the ActionProperties are selected.");
		} else {
			return getActivePanel().getSelectedAction();
		}
	}
	
	public void setSelectionMode(int selectionMode) {
		// Each panel is touched only in the modes where prepare built it.
		if (mode == CUSTOM_ACTIONS_MODE || mode == BOTH_ACTIONS_MODE) {
			customActionListPanel_.setSelectionMode(selectionMode);
		}
		if (mode == DEFAULT_ACTIONS_MODE || mode == BOTH_ACTIONS_MODE) {
			defaultActionListPanel_.setSelectionMode(selectionMode);
		}
	}

	public IAction[] getSelectedActions() {
		return getActivePanel().getSelectedActions();
	}

	public IAction[] getPresentActions() {
		switch (mode) {
		case CUSTOM_ACTIONS_MODE:
			return customActionListPanel_.getPresentActions();
		case DEFAULT_ACTIONS_MODE:
			return defaultActionListPanel_.getPresentActions();
		default:
			// In BOTH_ACTIONS_MODE the two panels' lists are combined, with the custom actions
			// passed first.
			return UtilityFunctions.uniteArrays(customActionListPanel_.getPresentActions(), defaultActionListPanel_
					.getPresentActions());
		}
	}

	public int getMode() {
		return mode;
	}

	public void setSelectedAction(IAction selectedAction) {
		// Set before any branch, so restoreSettings treats even a null action as a preselection.
		actionSelected = true;
		if (mode != BOTH_ACTIONS_MODE) {
			getActivePanel().setSelectedAction(selectedAction);
		} else {
			VAbstractActionRegistryPanel panel = null;
			Object identifier = null;
			if (selectedAction != null) {
				identifier = selectedAction.getIdentifier();
			}
			// The default registry is checked first, so an identifier registered in both
			// registries selects the default tab.
			if (defaultActionRegistry_.isActionRegistered(identifier)) {
				panel = defaultActionListPanel_;
			} else if (ViewSystem.getActionRegistry().isActionRegistered(identifier)) {
				panel = customActionListPanel_;
			}

			if (panel != null) {
				if (tabbedPane_ != null) {
					tabbedPane_.setSelectedComponent(panel);
				}
				panel.setSelectedAction(selectedAction);
			} else {
				// When neither registry reports the identifier as registered, both panels are
				// cleared and the tab is left unchanged.
				defaultActionListPanel_.setSelectedAction(null);
				customActionListPanel_.setSelectedAction(null);
			}
		}
	}

	/**
	 * Enables the button only while the tracked table has selected rows.
	 */
	public static class OKButtonUpdater implements ListSelectionListener {
		JTable table_;
		JButton button_;

		public OKButtonUpdater(JButton button) {
			button_ = button;
		}

		/**
		 * Detaches from the previous table first so that only one table drives the button. It then
		 * sets the enabled state from the new table's current selection; e.g. switching to a tab
		 * with no selected rows disables OK at once.
		 */
		public void setTable(JTable table) {
			if (table_ != null) {
				table_.getSelectionModel().removeListSelectionListener(this);
			}

			table_ = table;

			button_.setEnabled(table_.getSelectedRowCount() > 0);

			table_.getSelectionModel().addListSelectionListener(this);
		}

		public void valueChanged(ListSelectionEvent e) {
			button_.setEnabled(table_.getSelectedRowCount() > 0);
		}

	}
}

/*
 * Builds the security-administration toolbar as four tool panels (User, Group, Permission and
 * Tools), each holding rise buttons that carry a small and large icon pair and an action command.
 * Panels and buttons are created lazily by getters and cached in fields, so the button shown in a
 * panel is the same instance that registerInPerformer hands to the action performer.
 * addToolPanels, an override of the superclass hook, pulls the four panels in a fixed order, and
 * each panel restores its own state once its buttons are in place. Sizes are saved and restored
 * through the superclass settings methods, under one fixed key given at construction.
 */
package com.zalrizo.security.admin.view.framemenu;

import com.zalrizo.security.admin.view.VSecurityAdminView;
import com.zalrizo.view.DefaultMenuIconsProvider;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VRiseButton;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VDefaultToolPanelGroup;

public class VSecurityAdminToolBar extends VDefaultToolPanelGroup {

	private static int defaultWidth = 20;
	private static int defaultHeight = 20;
	/**
	 * Passed once to the superclass constructor as the settings key for this toolbar group.
	 */
	private final static String settingsKey = "SecurityAdmin_Toolbar_Settings";

	/**
	 * Panels stay null until their getter first runs, so read them through the getters rather than
	 * the fields.
	 */
	private VToolPanel userViewToolPanel;
	private VToolPanel groupViewToolPanel;
	private VToolPanel permissionViewToolPanel;
	private VToolPanel toolsViewToolPanel;
	
	/**
	 * Each button is built on first request by its private getter and reused after that, so the
	 * toolbar and the performer share one instance per button.
	 */
	private VRiseButton createUserButton;
	private VRiseButton userPropertiesButton;

	private VRiseButton deleteUserButton;
	private VRiseButton createGroupButton;
	private VRiseButton groupPropertiesButton;

	private VRiseButton deleteGroupButton;
	private VRiseButton createPermissionButton;
	private VRiseButton permissionPropertiesButton;
	private VRiseButton deletePermissionButton;
	private VRiseButton preferencesButton;
	private VRiseButton refreshButton;
	
	
	public VSecurityAdminToolBar() {
		super(settingsKey);
	}

	/**
	 * Registers all eleven buttons. Each getter creates its button when missing, so this can run
	 * before or after addToolPanels and still registers the exact instances the panels hold.
	 */
	public void registerInPerformer(VAbstractActionPerformer performer) {
		performer.addAbstractButton(getCreateUserButton());
		performer.addAbstractButton(getUserPropertiesButton());
		performer.addAbstractButton(getDeleteUserButton());

		performer.addAbstractButton(getCreateGroupButton());
		performer.addAbstractButton(getGroupPropertiesButton());
		performer.addAbstractButton(getDeleteGroupButton());

		performer.addAbstractButton(getCreatePermissionButton());
		performer.addAbstractButton(getPermissionPropertiesButton());
		performer.addAbstractButton(getDeletePermissionButton());

		performer.addAbstractButton(getRefreshButton());
		performer.addAbstractButton(getPreferencesButton());
	}

	
	/**
	 * Delegates to restoreSettings from the superclass; the key argument is not passed on.
	 */
	public void loadSizes(String key) {
		restoreSettings();
	}

	/**
	 * Mirrors loadSizes: delegates to storeSettings and does not pass the key on.
	 */
	public void saveSizes(String key) {
		storeSettings();
	}

	/**
	 * Add the default view panels. Override this method to add additional view
	 * panels.
	 */
	@Override
	protected void addToolPanels() {
		// Each getter builds its panel on first call, so this is where the create methods normally
		// run.
		addToolPanel(getUserViewToolPanel());
		addToolPanel(getGroupViewToolPanel());
		addToolPanel(getPermissionViewToolPanel());
		addToolPanel(getToolsViewToolPanel());
	}
	
	/**
	 * Gets the User panel, creating it on first use.
	 */
	public final VToolPanel getUserViewToolPanel() {
		// createUserViewToolPanel runs only while the field is null; later calls return the cached
		// panel without rebuilding buttons or reloading icons.
		if (userViewToolPanel == null)
			userViewToolPanel = createUserViewToolPanel();
		return userViewToolPanel;
	}

	/**
	 * Gets the Group panel, creating it on first use.
	 */
	public final VToolPanel getGroupViewToolPanel() {
		if (groupViewToolPanel == null)
			groupViewToolPanel = createGroupViewToolPanel();
		return groupViewToolPanel;
	}

	/**
	 * Gets the Permission panel, creating it on first use.
	 */
	public final VToolPanel getPermissionViewToolPanel() {
		if (permissionViewToolPanel == null)
			permissionViewToolPanel = createPermissionViewToolPanel();
		return permissionViewToolPanel;
	}

	/**
	 * Gets the Tools panel, creating it on first use.
	 */
	public final VToolPanel getToolsViewToolPanel() {
		if (toolsViewToolPanel == null)
			toolsViewToolPanel = createToolsViewToolPanel();
		return toolsViewToolPanel;
	}
	
	
	/**
	 * Creates the User panel. May be overridden if desired.
	 */
	protected VToolPanel createUserViewToolPanel() {
		// The create method writes the field itself and also returns it, so calling it directly,
		// for example from a subclass, replaces the cached panel; the getter's assignment then
		// stores the same object again.
		userViewToolPanel = new VToolPanel("User");
		// Each button is paired with a small and a large icon loaded relative to
		// VSecurityAdminView's class, here images/AddUserSm.gif and images/AddUser.gif.
		userViewToolPanel.add(getCreateUserButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/AddUserSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/AddUser.gif")));
		userViewToolPanel.add(getUserPropertiesButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/EditUserSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/EditUser.gif")));
		userViewToolPanel.add(getDeleteUserButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/DeleteUserSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/DeleteUser.gif")));
		// restoreState runs only after all three buttons are added, so it acts on the complete
		// panel.
		userViewToolPanel.restoreState();

		return userViewToolPanel;
	}

	protected VToolPanel createGroupViewToolPanel() {
		// Same pattern as the User panel: assign the field, add three buttons with icon pairs,
		// then restore state.
		groupViewToolPanel = new VToolPanel("Group");
		groupViewToolPanel.add(getCreateGroupButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/AddGroupSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/AddGroup.gif")));
		groupViewToolPanel.add(getGroupPropertiesButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/EditGroupSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/EditGroup.gif")));
		groupViewToolPanel.add(getDeleteGroupButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/DeleteGroupSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/DeleteGroup.gif")));
		groupViewToolPanel.restoreState();

		return groupViewToolPanel;
	}
	
	protected VToolPanel createPermissionViewToolPanel() {
		permissionViewToolPanel = new VToolPanel("Permission");
		permissionViewToolPanel.add(getCreatePermissionButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/AddPermissionSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/AddPermission.gif")));
		permissionViewToolPanel.add(getPermissionPropertiesButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/EditPermissionSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/EditPermission.gif")));
		permissionViewToolPanel.add(getDeletePermissionButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon(VSecurityAdminView.class, "images/DeletePermissionSm.gif"), VUtilityFunctions.loadLargeIcon(VSecurityAdminView.class, "images/DeletePermission.gif")));
		permissionViewToolPanel.restoreState();

		return permissionViewToolPanel;
	}
	
	protected VToolPanel createToolsViewToolPanel() {
		toolsViewToolPanel = new VToolPanel("Tools");
		toolsViewToolPanel.add(getRefreshButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Refresh16.png"), VUtilityFunctions.loadLargeIcon("classpath://com/zalrizo/view/images/Refresh.png")));
		toolsViewToolPanel.add(getPreferencesButton(), new DefaultMenuIconsProvider(VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/Properties16.png"), VUtilityFunctions.loadLargeIcon("classpath://com/zalrizo/view/images/Properties.png")));
		toolsViewToolPanel.restoreState();

		return toolsViewToolPanel;
	}

	
	private VRiseButton getCreateUserButton() {
		if (createUserButton == null) {
			createUserButton = new VRiseButton();
			createUserButton.setText("Create User...");
			// The label reads "Create User..." but the command is "Add User...", the same command
			// the Tools menu's user Create... item sets, so both controls carry one command.
			createUserButton.setActionCommand("Add User...");
		}
		return createUserButton;
	}

	private VRiseButton getUserPropertiesButton() {
		if (userPropertiesButton == null) {
			// Label and command are the same string here; the command matches the one set on the
			// Tools menu's user Properties... item.
			userPropertiesButton = new VRiseButton("User Properties...");
			userPropertiesButton.setActionCommand("User Properties...");
		}
		return userPropertiesButton;
	}

	private VRiseButton getDeleteUserButton() {
		if (deleteUserButton == null) {
			deleteUserButton = new VRiseButton("Delete User");
			// "Delete User" matches the command of the Tools menu's user Delete item, even though
			// that item's label is only "Delete".
			deleteUserButton.setActionCommand("Delete User");
		}
		return deleteUserButton;
	}

	private VRiseButton getCreateGroupButton() {
		if (createGroupButton == null) {
			createGroupButton = new VRiseButton();
			createGroupButton.setText("Create Group...");
			// As with users, the label says Create but the command "Add Group..." matches the
			// Tools menu's group Create... item.
			createGroupButton.setActionCommand("Add Group...");
		}
		return createGroupButton;
	}

	private VRiseButton getGroupPropertiesButton() {
		if (groupPropertiesButton == null) {
			groupPropertiesButton = new VRiseButton("Group Properties...");
			groupPropertiesButton.setActionCommand("Group Properties...");
		}
		return groupPropertiesButton;
	}

	private VRiseButton getDeleteGroupButton() {
		if (deleteGroupButton == null) {
			deleteGroupButton = new VRiseButton("Delete Group");
			deleteGroupButton.setActionCommand("Delete Group");
		}
		return deleteGroupButton;
	}

	private VRiseButton getCreatePermissionButton() {
		if (createPermissionButton == null) {
			createPermissionButton = new VRiseButton();
			createPermissionButton.setText("Create Permission...");
			// "Add Permission..." matches the command of the Tools menu's permission Create...
			// item.
			createPermissionButton.setActionCommand("Add Permission...");
		}
		return createPermissionButton;
	}

	private VRiseButton getPermissionPropertiesButton() {
		if (permissionPropertiesButton == null) {
			permissionPropertiesButton = new VRiseButton("Permission Properties...");
			permissionPropertiesButton.setActionCommand("Permission Properties...");
		}
		return permissionPropertiesButton;
	}

	private VRiseButton getDeletePermissionButton() {
		if (deletePermissionButton == null) {
			deletePermissionButton = new VRiseButton("Delete Permission");
			deletePermissionButton.setActionCommand("Delete Permission");
		}
		return deletePermissionButton;
	}

	private VRiseButton getPreferencesButton() {
		if (preferencesButton == null) {
			preferencesButton = new VRiseButton("Preferences...");
			preferencesButton.setActionCommand("Preferences...");
		}
		return preferencesButton;
	}

	private VRiseButton getRefreshButton() {
		if (refreshButton == null) {
			refreshButton = new VRiseButton("Refresh");
			// The plain "Refresh" command differs from the per-type "Refresh Group", "Refresh
			// User" and "Refresh Permission" commands set in the Tools menu.
			refreshButton.setActionCommand("Refresh");
		}
		return refreshButton;
	}
}

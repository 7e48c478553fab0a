package com.zalrizo.security.admin.view.framemenu;

import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VMenu;
import com.zalrizo.view.menu.MenuUtilities;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * The Tools menu of the security administration view.
 */

public class VSecurityAdminToolsMenu extends VMenu {
	private static final long serialVersionUID = 1L;

	/**
	 * Created lazily by the final getters and cached here. registerInPerformer reads these fields
	 * directly rather than through the getters.
	 */
	private JMenu groupMenu = null;
	private JMenu userMenu = null;
	private JMenu permissionMenu = null;

	private JMenuItem permissionTypesMenuItem = null;
	private JMenuItem preferencesMenuItem = null;

	private JMenuItem addGroupMenuItem = null;
	private JMenuItem addMemberToGroupGroupMenuItem = null;
	private JMenuItem setPermissionsGroupMenuItem = null;
	private JMenuItem resetPasswordGroupMenuItem = null;
	private JMenuItem deleteGroupMenuItem = null;
	private JMenuItem refreshGroupMenuItem = null;
	private JMenuItem propertiesGroupMenuItem = null;

	private JMenuItem addUserMenuItem = null;
	private JMenuItem copyUserMenuItem = null;
	private JMenuItem addMemberToGroupUserMenuItem = null;
	private JMenuItem setPermissionsUserMenuItem = null;
	private JMenuItem resetPasswordUserMenuItem = null;
	private JMenuItem deleteUserMenuItem = null;
	private JMenuItem refreshUserMenuItem = null;
	private JMenuItem propertiesUserMenuItem = null;

	private JMenuItem addPermissionMenuItem = null;
	private JMenuItem deletePermissionMenuItem = null;
	private JMenuItem refreshPermissionMenuItem = null;
	private JMenuItem propertiesPermissionMenuItem = null;

	/**
	 * This constructor creates a VMenu with the name Tools.
	 */
	public VSecurityAdminToolsMenu() {
		// Only this constructor sets the 'T' mnemonic. The one-argument constructor leaves the
		// menu without one.
		this("Tools");
		setMnemonic('T');
	}

	/**
	 * Standard constructor for this menu.
	 * 
	 * @param menuBarLabel
	 *            Text to show on MenuBar
	 */
	public VSecurityAdminToolsMenu(String menuBarLabel) {
		super(menuBarLabel);
		// createToolsMenu runs inside the constructor. A subclass override therefore runs before
		// the subclass's own field initializers and constructor body, and must not rely on the
		// subclass's fields.
		createToolsMenu();
	}

	/**
	 * This method creates this menu's contents. If you wish to change this menu,
	 * override this method.
	 */
	protected void createToolsMenu() {
		// Building the menu through the getters is what fills every item field that
		// registerInPerformer later reads. Order: Groups, Users, Permissions, separator,
		// Permission Types, separator, Preferences.
		add(getGroupMenu());
		add(getUserMenu());
		add(getPermissionMenu());
		addSeparator();
		add(getPermissionTypesMenuItem());
		addSeparator();
		add(getPreferencesMenuItem());
	}

	/**
	 * This method gets the Groups submenu.
	 * 
	 * @return the Groups menu to display in the MenuBar.
	 */
	public final JMenu getGroupMenu() {
		// To change a submenu or item, override its create method. The create method is called
		// again on each get as long as it returns null.
		if (groupMenu == null) {
			groupMenu = createGroupMenu();
		}
		return groupMenu;
	}

	/**
	 * This method creates this menu's contents. If you wish to change this menu,
	 * override this method.
	 * 
	 * @return the Groups menu to display in the MenuBar.
	 */
	protected JMenu createGroupMenu() {
		// Mnemonics in this submenu are A, M, e, s, D, R and P, so a new item needs an unused
		// letter. Lower-case letters select the same key as upper case.
		JMenu menu = new VMenu();
		menu.setText("Groups");
		menu.setMnemonic('G');
		menu.add(getAddGroupMenuItem());
		menu.add(getAddMemberToGroupGroupMenuItem());
		menu.add(getSetPermissionsGroupMenuItem());
		menu.add(getResetPasswordGroupMenuItem());
		menu.addSeparator();
		menu.add(getDeleteGroupMenuItem());
		menu.add(getRefreshGroupMenuItem());
		menu.addSeparator();
		menu.add(getPropertiesGroupMenuItem());
		return menu;
	}

	/**
	 * This method gets the Users submenu.
	 * 
	 * @return the Users menu to display in the MenuBar.
	 */
	public final JMenu getUserMenu() {
		if (userMenu == null) {
			userMenu = createUserMenu();
		}
		return userMenu;
	}

	/**
	 * This method creates this menu's contents. If you wish to change this menu,
	 * override this method.
	 * 
	 * @return the Users menu to display in the MenuBar.
	 */
	protected JMenu createUserMenu() {
		// Mnemonics in this submenu are A, C, M, e, s, D, R and P.
		JMenu menu = new VMenu();
		menu.setText("Users");
		menu.setMnemonic('U');
		menu.add(getAddUserMenuItem());
		menu.add(getCopyUserMenuItem());
		menu.add(getAddMemberToGroupUserMenuItem());
		menu.add(getSetPermissionsUserMenuItem());
		menu.add(getResetPasswordUserMenuItem());
		menu.addSeparator();
		menu.add(getDeleteUserMenuItem());
		menu.add(getRefreshUserMenuItem());
		menu.addSeparator();
		menu.add(getPropertiesUserMenuItem());

		return menu;
	}

	/**
	 * This method gets the Permissions submenu.
	 * 
	 * @return the Permissions menu to display in the MenuBar.
	 */
	public final JMenu getPermissionMenu() {
		if (permissionMenu == null) {
			permissionMenu = createPermissionMenu();
		}
		return permissionMenu;
	}

	/**
	 * This method creates this menu's contents. If you wish to change this menu,
	 * override this method.
	 * 
	 * @return the Permissions menu to display in the MenuBar.
	 */
	protected JMenu createPermissionMenu() {
		// Mnemonics in this submenu are A, D, R and P.
		JMenu menu = new VMenu();
		menu.setText("Permissions");
		menu.setMnemonic('P');
		menu.add(getAddPermissionMenuItem());
		menu.add(getDeletePermissionMenuItem());
		menu.add(getRefreshPermissionMenuItem());
		menu.addSeparator();
		menu.add(getPropertiesPermissionMenuItem());
		return menu;
	}

	/**
	 * This method gets the Add Group menu item.
	 * 
	 * @return the Add Group menu item.
	 */
	public final JMenuItem getAddGroupMenuItem() {
		if (addGroupMenuItem == null) {
			addGroupMenuItem = createAddGroupMenuItem();
		}
		return addGroupMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Add Group menu item.
	 */
	protected JMenuItem createAddGroupMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setMnemonic('A');
		// Shown as "Create...", but the command "Add Group..." is the same one the toolbar's
		// Create Group button uses.
		menuItem.setText("Create...");
		menuItem.setActionCommand("Add Group...");
		return menuItem;
	}

	/**
	 * This method gets the Add Member to Group menu item.
	 * 
	 * @return the Add Member to Group menu item.
	 */
	public final JMenuItem getAddMemberToGroupGroupMenuItem() {
		if (addMemberToGroupGroupMenuItem == null) {
			addMemberToGroupGroupMenuItem = createAddMemberToGroupGroupMenuItem();
		}
		return addMemberToGroupGroupMenuItem;
	}

	/**
	 * This method creates this menu item. If you wish to change this item,
	 * override this method.
	 * 
	 * @return the Add Member to Group item.
	 */
	protected JMenuItem createAddMemberToGroupGroupMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setMnemonic('M');
		menuItem.setText("Add Member to Group...");
		// The "(Group)" suffix keeps this command apart from the Users submenu item with the same
		// label.
		menuItem.setActionCommand("Add Member to Group... (Group)");
		return menuItem;
	}

	/**
	 * This method gets the Set Permissions menu item for a Group.
	 * 
	 * @return the Set Permissions menu item for a Group.
	 */
	public final JMenuItem getSetPermissionsGroupMenuItem() {
		if (setPermissionsGroupMenuItem == null) {
			setPermissionsGroupMenuItem = createSetPermissionsGroupMenuItem();
		}
		return setPermissionsGroupMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Set Permissions menu item for a Group.
	 */
	protected JMenuItem createSetPermissionsGroupMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setMnemonic('e');
		menuItem.setText("Set Permissions...");
		// The label matches the user variant; only the "(group)" suffix in the command tells them
		// apart. The command uses lower-case "permissions", and any code matching it must use this
		// exact spelling.
		menuItem.setActionCommand("Set permissions... (group)");
		return menuItem;
	}

	/**
	 * This method gets the Reset Password menu item for a Group
	 * 
	 * @return the Reset Password menu item for a Group
	 */
	public final JMenuItem getResetPasswordGroupMenuItem() {
		if (resetPasswordGroupMenuItem == null) {
			resetPasswordGroupMenuItem = createResetPasswordGroupMenuItem();
		}
		return resetPasswordGroupMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Reset Password menu item for a Group.
	 */
	protected JMenuItem createResetPasswordGroupMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Reset Password...");
		menuItem.setMnemonic('s');
		// The group counterpart of "Reset Password User..." below. Both share the label "Reset
		// Password...".
		menuItem.setActionCommand("Reset Password Group...");
		return menuItem;
	}

	/**
	 * This method gets the Delete menu item for a Group.
	 * 
	 * @return the Delete menu item for a Group.
	 */
	public final JMenuItem getDeleteGroupMenuItem() {
		if (deleteGroupMenuItem == null) {
			deleteGroupMenuItem = createDeleteGroupMenuItem();
		}
		return deleteGroupMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Delete Group menu item.
	 */
	protected JMenuItem createDeleteGroupMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Delete");
		menuItem.setMnemonic('D');
		// Delete, Refresh and Properties repeat their labels across the three submenus. The
		// commands carry the kind, for example "Delete Group", "Delete User" and "Delete
		// Permission". The Delete and Properties commands match the toolbar buttons.
		menuItem.setActionCommand("Delete Group");
		return menuItem;
	}

	/**
	 * This method gets the Refresh menu item for a Group.
	 * 
	 * @return the Refresh menu item for a Group.
	 */
	public final JMenuItem getRefreshGroupMenuItem() {
		if (refreshGroupMenuItem == null) {
			refreshGroupMenuItem = createRefreshGroupMenuItem();
		}
		return refreshGroupMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Refresh Group menu item.
	 */
	protected JMenuItem createRefreshGroupMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Refresh");
		menuItem.setMnemonic('R');
		// "Refresh Group" appears only here. The toolbar's Refresh button uses the plain "Refresh"
		// command.
		menuItem.setActionCommand("Refresh Group");
		return menuItem;
	}

	/**
	 * This method gets the Properties menu item for a Group.
	 * 
	 * @return the Properties menu item for a Group.
	 */
	public final JMenuItem getPropertiesGroupMenuItem() {
		if (propertiesGroupMenuItem == null) {
			propertiesGroupMenuItem = createPropertiesGroupMenuItem();
		}
		return propertiesGroupMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Properties menu item for a Group.
	 */
	protected JMenuItem createPropertiesGroupMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Properties...");
		menuItem.setMnemonic('P');
		menuItem.setActionCommand("Group Properties...");
		return menuItem;
	}

	/**
	 * This method gets the Add User item.
	 * 
	 * @return the Add User menu item.
	 */
	public final JMenuItem getAddUserMenuItem() {
		if (addUserMenuItem == null) {
			addUserMenuItem = createAddUserMenuItem();
		}
		return addUserMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Add User menu item.
	 */
	protected JMenuItem createAddUserMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Create...");
		menuItem.setMnemonic('A');
		menuItem.setActionCommand("Add User...");
		return menuItem;
	}

	/**
	 * This method gets the Copy User item.
	 * 
	 * @return the Copy User menu item.
	 */
	public final JMenuItem getCopyUserMenuItem() {
		if (copyUserMenuItem == null) {
			copyUserMenuItem = createCopyUserMenuItem();
		}
		return copyUserMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Copy User menu item.
	 */
	protected JMenuItem createCopyUserMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Copy...");
		menuItem.setMnemonic('C');
		// Only the Users submenu has a copy item, and the toolbar has no matching button.
		menuItem.setActionCommand("Copy User...");
		return menuItem;
	}

	/**
	 * This method gets the Add Member to Group User item.
	 * 
	 * @return the Add Member to Group User menu item.
	 */
	public final JMenuItem getAddMemberToGroupUserMenuItem() {
		if (addMemberToGroupUserMenuItem == null) {
			addMemberToGroupUserMenuItem = createAddMemberToGroupUserMenuItem();
		}
		return addMemberToGroupUserMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Add Member to Group User menu item.
	 */
	protected JMenuItem createAddMemberToGroupUserMenuItem() {
		// Built from the label with no explicit action command, unlike the Groups variant, which
		// sets "Add Member to Group... (Group)".
		JMenuItem menuItem = MenuUtilities.createMenuItem("Add Member to Group...");
		menuItem.setMnemonic('M');
		return menuItem;
	}

	/**
	 * This method gets the Set Permissions User item.
	 * 
	 * @return the Set Permissions User menu item.
	 */
	public final JMenuItem getSetPermissionsUserMenuItem() {
		if (setPermissionsUserMenuItem == null) {
			setPermissionsUserMenuItem = createSetPermissionsUserMenuItem();
		}
		return setPermissionsUserMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Set Permissions User menu item.
	 */
	protected JMenuItem createSetPermissionsUserMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setMnemonic('e');
		menuItem.setText("Set Permissions...");
		// The user variant of the Set Permissions command; see the Groups item.
		menuItem.setActionCommand("Set permissions... (user)");
		return menuItem;
	}

	/**
	 * This method gets the Reset Password User item.
	 * 
	 * @return the Reset Password User menu item.
	 */
	public final JMenuItem getResetPasswordUserMenuItem() {
		if (resetPasswordUserMenuItem == null) {
			resetPasswordUserMenuItem = createResetPasswordUserMenuItem();
		}
		return resetPasswordUserMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Reset Password User menu item.
	 */
	protected JMenuItem createResetPasswordUserMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Reset Password...");
		menuItem.setMnemonic('s');
		menuItem.setActionCommand("Reset Password User...");
		return menuItem;
	}

	/**
	 * This method gets the Delete menu item for a User.
	 * 
	 * @return the Delete menu item for a User.
	 */
	public final JMenuItem getDeleteUserMenuItem() {
		if (deleteUserMenuItem == null) {
			deleteUserMenuItem = createDeleteUserMenuItem();
		}
		return deleteUserMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Delete User menu item.
	 */
	protected JMenuItem createDeleteUserMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Delete");
		menuItem.setMnemonic('D');
		menuItem.setActionCommand("Delete User");
		return menuItem;
	}

	/**
	 * This method gets the Refresh menu item for a User.
	 * 
	 * @return the Refresh menu item for a User.
	 */
	public final JMenuItem getRefreshUserMenuItem() {
		if (refreshUserMenuItem == null) {
			refreshUserMenuItem = createRefreshUserMenuItem();
		}
		return refreshUserMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Refresh User menu item.
	 */
	protected JMenuItem createRefreshUserMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Refresh");
		menuItem.setMnemonic('R');
		menuItem.setActionCommand("Refresh User");
		return menuItem;
	}

	/**
	 * This method gets the Properties menu item for a User.
	 * 
	 * @return the Properties menu item for a User.
	 */
	public final JMenuItem getPropertiesUserMenuItem() {
		if (propertiesUserMenuItem == null) {
			propertiesUserMenuItem = createPropertiesUserMenuItem();
		}
		return propertiesUserMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Properties menu item for a User.
	 */
	protected JMenuItem createPropertiesUserMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Properties...");
		menuItem.setMnemonic('P');
		menuItem.setActionCommand("User Properties...");
		return menuItem;
	}

	/**
	 * This method gets the Add Permission item.
	 * 
	 * @return the Add Permission menu item.
	 */
	public final JMenuItem getAddPermissionMenuItem() {
		if (addPermissionMenuItem == null) {
			addPermissionMenuItem = createAddPermissionMenuItem();
		}
		return addPermissionMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Add Permission menu item.
	 */
	protected JMenuItem createAddPermissionMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Create...");
		menuItem.setMnemonic('A');
		menuItem.setActionCommand("Add Permission...");
		return menuItem;
	}

	/**
	 * This method gets the Delete menu item for a Permission.
	 * 
	 * @return the Delete menu item for a Permission.
	 */
	public final JMenuItem getDeletePermissionMenuItem() {
		if (deletePermissionMenuItem == null) {
			deletePermissionMenuItem = createDeletePermissionMenuItem();
		}
		return deletePermissionMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Delete Permission menu item.
	 */
	protected JMenuItem createDeletePermissionMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Delete");
		menuItem.setMnemonic('D');
		menuItem.setActionCommand("Delete Permission");
		return menuItem;
	}

	/**
	 * This method gets the Refresh menu item for a Permission.
	 * 
	 * @return the Refresh menu item for a Permission.
	 */
	public final JMenuItem getRefreshPermissionMenuItem() {
		if (refreshPermissionMenuItem == null) {
			refreshPermissionMenuItem = createRefreshPermissionMenuItem();
		}
		return refreshPermissionMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Refresh Permission menu item.
	 */
	protected JMenuItem createRefreshPermissionMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Refresh");
		menuItem.setMnemonic('R');
		menuItem.setActionCommand("Refresh Permission");
		return menuItem;
	}

	/**
	 * This method gets the Properties menu item for a Permission.
	 * 
	 * @return the Properties menu item for a Permission.
	 */
	public final JMenuItem getPropertiesPermissionMenuItem() {
		if (propertiesPermissionMenuItem == null) {
			propertiesPermissionMenuItem = createPropertiesPermissionMenuItem();
		}
		return propertiesPermissionMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Properties menu item for a Permission.
	 */
	protected JMenuItem createPropertiesPermissionMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem();
		menuItem.setText("Properties...");
		menuItem.setMnemonic('P');
		menuItem.setActionCommand("Permission Properties...");
		return menuItem;
	}

	/**
	 * This method gets the Permission Types menu item.
	 * 
	 * @return the Permission Types menu item.
	 */
	public final JMenuItem getPermissionTypesMenuItem() {
		if (permissionTypesMenuItem == null) {
			permissionTypesMenuItem = createPermissionTypesMenuItem();
		}
		return permissionTypesMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Permission Types menu item.
	 */
	protected JMenuItem createPermissionTypesMenuItem() {
		// No explicit action command is set, and the same holds for Preferences below. The
		// toolbar's Preferences button sets "Preferences..." explicitly.
		JMenuItem menuItem = MenuUtilities.createMenuItem("Permission Types...");
		menuItem.setMnemonic('t');
		return menuItem;
	}

	/**
	 * This method gets the Preferences menu item.
	 * 
	 * @return the Preferences menu item.
	 */
	public final JMenuItem getPreferencesMenuItem() {
		if (preferencesMenuItem == null) {
			preferencesMenuItem = createPreferencesMenuItem();
		}
		return preferencesMenuItem;
	}

	/**
	 * This method creates this item. If you wish to change this menu item,
	 * override this method.
	 * 
	 * @return the Preferences menu item.
	 */
	protected JMenuItem createPreferencesMenuItem() {
		JMenuItem menuItem = MenuUtilities.createMenuItem("Preferences...");
		menuItem.setMnemonic('p');
		return menuItem;
	}

	/**
	 * This reads the fields, not the getters, so every item must already exist; the default
	 * createToolsMenu builds them all. An override that skips an item leaves its field null, and
	 * that null is what gets passed to the performer.
	 */
	public void registerInPerformer(VAbstractActionPerformer performer) {
		performer.addAbstractButton(addGroupMenuItem);
		performer.addAbstractButton(addMemberToGroupGroupMenuItem);
		performer.addAbstractButton(setPermissionsGroupMenuItem);
		performer.addAbstractButton(resetPasswordGroupMenuItem);
		performer.addAbstractButton(deleteGroupMenuItem);
		performer.addAbstractButton(refreshGroupMenuItem);
		performer.addAbstractButton(propertiesGroupMenuItem);

		performer.addAbstractButton(addUserMenuItem);
		performer.addAbstractButton(copyUserMenuItem);
		performer.addAbstractButton(addMemberToGroupUserMenuItem);
		performer.addAbstractButton(setPermissionsUserMenuItem);
		performer.addAbstractButton(resetPasswordUserMenuItem);
		performer.addAbstractButton(deleteUserMenuItem);
		performer.addAbstractButton(refreshUserMenuItem);
		performer.addAbstractButton(propertiesUserMenuItem);

		performer.addAbstractButton(addPermissionMenuItem);
		performer.addAbstractButton(deletePermissionMenuItem);
		performer.addAbstractButton(refreshPermissionMenuItem);
		performer.addAbstractButton(propertiesPermissionMenuItem);

		performer.addAbstractButton(permissionTypesMenuItem);
		performer.addAbstractButton(preferencesMenuItem);
	}

}

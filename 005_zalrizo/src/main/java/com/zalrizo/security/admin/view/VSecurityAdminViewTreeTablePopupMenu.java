/*
 * Context menu for the admin tree table, holding three item sets (group, user, permission) inside
 * a single JPopupMenu. The constructor makes buildMenu add every item and separator once, in fixed
 * order, and then applies the empty mode. setPopupMenuMode makes only the set matching the mode
 * visible and repacks, and show refuses to appear while the mode is empty. Items are created
 * lazily by private getters, so each getter returns the same object to buildMenu, setPopupMenuMode
 * and installActions. Several items share visible text, so the action command is what tells them
 * apart for an action performer.
 */
package com.zalrizo.security.admin.view;

import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.Component;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * This is the JTreeTable's popup menu.
 * 
 */
public class VSecurityAdminViewTreeTablePopupMenu extends JPopupMenu 
{
    private static final long serialVersionUID = 1L;
	/////////////////////////
	//// POPUP MENU MODES
	/////////////////////////

	// This is an empty menu
	protected static final int EMPTY_MODE_POPUP_MENU 	 	= 0;

	// The popup menu mode for Group mode
	protected static final int GROUP_MODE_POPUP_MENU 	 	= 1;

	// The popup menu mode for User mode
	protected static final int USER_MODE_POPUP_MENU 	 	= 2;

	// The popup menu mode for Permission mode
	protected static final int PERMISSION_MODE_POPUP_MENU 	= 3;

    
	// variables of menu items for Group Pane's popup menu 
    private JMenuItem copyGroupMenuItem = null;
    /**
     * Like copyGroupMenuItem, each group item field stays null until its getter first runs;
     * buildMenu makes that first call for all of them.
     */
    private JMenuItem deleteGroupMenuItem = null;
    private JMenuItem addMemberToGroupMenuItem = null;
    private JMenuItem setPermissionsGroupMenuItem = null;
    private JMenuItem resetPasswordGroupMenuItem = null;
    private JMenuItem refreshGroupMenuItem = null;
    private JMenuItem groupPropertiesMenuItem = null;
    
    // separator
    private Separator firstGroupSeparator = null;
    /**
     * Separators have no getters and are created only in buildMenu, so setPopupMenuMode would fail
     * on them if buildMenu had not run first.
     */
    private Separator secondGroupSeparator = null;
    
    // variables of menu items for User Pane's popup menu
    private JMenuItem copyUserMenuItem = null;
    /**
     * User items are created lazily the same way; their texts repeat the group items' texts, and
     * only their action commands differ.
     */
    private JMenuItem addMemberToUserMenuItem = null;
    private JMenuItem setPermissionsUserMenuItem = null;
    private JMenuItem resetPasswordUserMenuItem = null;
    private JMenuItem deleteUserMenuItem = null;
    private JMenuItem refreshUserMenuItem = null;
    private JMenuItem userPropertiesMenuItem = null;
    
    // separator
    private Separator firstUserSeparator = null;
    private Separator secondUserSeparator = null;
       
    // variables of menu items for Permission Pane's popup menu
    private JMenuItem deletePermissionMenuItem = null;
    /**
     * Permission items form the smallest set: Delete, Refresh, a separator, then Properties.
     */
    private JMenuItem refreshPermissionMenuItem = null;
 
    // separator
    private Separator permissionSeparator = null;
    
    private JMenuItem permissionPropertiesMenuItem = null;
        
    /**
     * Current mode, one of the four constants 0 to 3; it starts empty so a freshly built menu
     * never shows.
     */
    private int popupMenuMode = EMPTY_MODE_POPUP_MENU;

    /**
     * This is the default constructor
     */
    public VSecurityAdminViewTreeTablePopupMenu() 
    {
        super();
        // Must run before setPopupMenuMode, which reads the separator fields that only buildMenu
        // assigns.
        buildMenu();
        
        // create an empty popup menu
        setPopupMenuMode(EMPTY_MODE_POPUP_MENU);
    }

    /**
     * This method store all items in the popup menu into an instance of VAbstractActionPerformer
     */
    public void installActions(VAbstractActionPerformer mgr)
    {
    	// Registers all 17 items (seven group, seven user, three permission) with the performer;
    	// the separators are not registered.
    	mgr.addAbstractButton(getCopyGroupMenuItem());
    	mgr.addAbstractButton(getDeleteGroupMenuItem());
    	mgr.addAbstractButton(getAddMemberToGroupMenuItem());
    	mgr.addAbstractButton(getSetPermissionsGroupMenuItem());
    	mgr.addAbstractButton(getResetPasswordGroupMenuItem());
    	mgr.addAbstractButton(getRefreshGroupMenuItem());
    	mgr.addAbstractButton(getGroupPropertiesMenuItem());
    	
    	mgr.addAbstractButton(getCopyUserMenuItem());
    	mgr.addAbstractButton(getAddMemberToUserMenuItem());
    	mgr.addAbstractButton(getSetPermissionsUserMenuItem());
    	mgr.addAbstractButton(getResetPasswordUserMenuItem());
    	mgr.addAbstractButton(getDeleteUserMenuItem());
    	mgr.addAbstractButton(getRefreshUserMenuItem());
    	mgr.addAbstractButton(getUserPropertiesMenuItem());
    	
    	mgr.addAbstractButton(getDeletePermissionMenuItem());
    	mgr.addAbstractButton(getRefreshPermissionMenuItem());
    	mgr.addAbstractButton(getPermissionPropertiesMenuItem());
        
    	return;
    }

    /** 
     * This method override the show method of the JPopupMenu, if popup menu is
     * not blank then show it.
     * 
     * @see javax.swing.JPopupMenu#show(java.awt.Component, int, int)
     */
    @Override
	public void show(Component invoker, int x, int y) 
    {
        // In empty mode a call to show does nothing, so callers may invoke it without checking the
        // mode.
        if (popupMenuMode != EMPTY_MODE_POPUP_MENU) 
        {
            super.show(invoker, x, y);
        }
    }
    
    /**
     * This method will switch the JPopupMenu to four different 
     * modes - Group Mode, User Mode, Permission Mode and Empty Mode
     * 
     * @param mode: the new mode to switch to
     */
    public void setPopupMenuMode(int mode) 
    {
        // Any value other than 1, 2 or 3 hides every item, but a value other than 0 still lets
        // show display the popup.
        this.popupMenuMode = mode;
      
        // Each group item and both group separators are visible only in group mode (1).
        getCopyGroupMenuItem().setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
        getDeleteGroupMenuItem().setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
        getAddMemberToGroupMenuItem().setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
        getSetPermissionsGroupMenuItem().setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
        getResetPasswordGroupMenuItem().setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
        getRefreshGroupMenuItem().setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
        getGroupPropertiesMenuItem().setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
        firstGroupSeparator.setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
        secondGroupSeparator.setVisible(popupMenuMode == GROUP_MODE_POPUP_MENU);
              
        // The order of these calls differs from the add order in buildMenu; visibility does not
        // change position, so the displayed order still follows buildMenu.
        getCopyUserMenuItem().setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        getAddMemberToUserMenuItem().setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        getSetPermissionsUserMenuItem().setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        getResetPasswordUserMenuItem().setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        firstUserSeparator.setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        getDeleteUserMenuItem().setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        getRefreshUserMenuItem().setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        secondUserSeparator.setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        getUserPropertiesMenuItem().setVisible(popupMenuMode == USER_MODE_POPUP_MENU);
        
        // Permission items and their separator are visible only in permission mode (3).
        getDeletePermissionMenuItem().setVisible(popupMenuMode == PERMISSION_MODE_POPUP_MENU);
        getRefreshPermissionMenuItem().setVisible(popupMenuMode == PERMISSION_MODE_POPUP_MENU);
        permissionSeparator.setVisible(popupMenuMode == PERMISSION_MODE_POPUP_MENU);
        getPermissionPropertiesMenuItem().setVisible(popupMenuMode == PERMISSION_MODE_POPUP_MENU);

        // Repacking sizes the popup to the items left visible, so hidden sets take no space.
        pack();
    }
    

    /**
     * This method initializes this JPopupMenu
     */
    private void buildMenu() 
    {
    	//
    	// build the popup menu for Group Pane
    	//
        
        // put menu items to the menu
    	add(getCopyGroupMenuItem());
    	// Add order fixes the display order: Copy, Add Member, Set Permissions, Reset Password,
    	// separator, Delete, Refresh, separator, Properties.
    	add(getAddMemberToGroupMenuItem());
    	add(getSetPermissionsGroupMenuItem());
    	add(getResetPasswordGroupMenuItem());
    	
    	// separator in the menu
        firstGroupSeparator = new Separator();
        // The first separator splits the copy, member, permission and password actions from Delete
        // and Refresh.
        add(firstGroupSeparator);
        
        add(getDeleteGroupMenuItem());
        add(getRefreshGroupMenuItem());

        // The second separator keeps Properties apart as the last entry.
        secondGroupSeparator = new Separator();
        add(secondGroupSeparator);

        add(getGroupPropertiesMenuItem());

    	//
        // build the popup menu for User Pane
        //
        
        // menu items
        add(getCopyUserMenuItem());
    	// The user set repeats the group layout item for item, so both modes look alike.
    	add(getAddMemberToUserMenuItem());
    	add(getSetPermissionsUserMenuItem());
    	add(getResetPasswordUserMenuItem());
    	
    	// separator
        firstUserSeparator = new Separator();
        add(firstUserSeparator);
        
        add(getDeleteUserMenuItem());
        add(getRefreshUserMenuItem());
        
        secondUserSeparator = new Separator();
        add(secondUserSeparator);
        
        add(getUserPropertiesMenuItem());

        //
        // build the popup menu for Permission Pane
        //
        
        // put menu item to the menu
        add(getDeletePermissionMenuItem());
        // The permission set has no first block, so one separator is enough before Properties.
        add(getRefreshPermissionMenuItem());
        
        permissionSeparator = new Separator();
    	add(permissionSeparator);
    	
    	add(getPermissionPropertiesMenuItem());
    }


    /**
     * This method initializes copyGroupMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getCopyGroupMenuItem() 
    {
        // Lazy creation: the first call builds and configures the item and later calls return the
        // same object.
        if (copyGroupMenuItem == null) 
        {
            copyGroupMenuItem = MenuUtilities.createMenuItem();
            copyGroupMenuItem.setText("Copy...");
            copyGroupMenuItem.setMnemonic('C');
            // Same text as the user Copy item; this command, "Copy Group...", is what tells the
            // two apart.
            copyGroupMenuItem.setActionCommand("Copy Group...");
        }
        return copyGroupMenuItem;
    }   

    /**
     * This method initializes deleteGroupMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getDeleteGroupMenuItem() 
    {
        if (deleteGroupMenuItem == null) 
        {
            deleteGroupMenuItem = MenuUtilities.createMenuItem();
            deleteGroupMenuItem.setText("Delete");
            deleteGroupMenuItem.setMnemonic('D');
            // "Delete Group" keeps this apart from the user and permission Delete items, which
            // share the text and mnemonic.
            deleteGroupMenuItem.setActionCommand("Delete Group");
        }
        return deleteGroupMenuItem;
    }
    
    /**
     * This method initializes addMemberToGroupMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getAddMemberToGroupMenuItem() 
    {
        if (addMemberToGroupMenuItem == null) 
        {
            addMemberToGroupMenuItem = MenuUtilities.createMenuItem();
            addMemberToGroupMenuItem.setText("Add Member to Group...");
            addMemberToGroupMenuItem.setMnemonic('M');
            // The "(Group)" suffix separates this command from the user item's plain "Add Member
            // to Group...", which has the same text.
            addMemberToGroupMenuItem.setActionCommand("Add Member to Group... (Group)");
        }
        return addMemberToGroupMenuItem;
    }

    /**
     * This method initializes setPermissionsGroupMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getSetPermissionsGroupMenuItem() 
    {
        if (setPermissionsGroupMenuItem == null) 
        {
            setPermissionsGroupMenuItem = MenuUtilities.createMenuItem();
            setPermissionsGroupMenuItem.setText("Set Permissions...");
            // Mnemonics are distinct within the group set (C, M, e, s, D, R, P); 'e' avoids
            // clashing with Reset Password's 's'.
            setPermissionsGroupMenuItem.setMnemonic('e');
            setPermissionsGroupMenuItem.setActionCommand("Set permissions... (group)");
        }
        return setPermissionsGroupMenuItem;
    }
    
    /**
     * This method initializes refreshGroupMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getRefreshGroupMenuItem() 
    {
        if (refreshGroupMenuItem == null) 
        {
            refreshGroupMenuItem = MenuUtilities.createMenuItem();
            refreshGroupMenuItem.setText("Refresh");
            refreshGroupMenuItem.setMnemonic('R');
            // One of three Refresh items; the command names the set, and R is free within each
            // set.
            refreshGroupMenuItem.setActionCommand("Refresh Group");
        }
        return refreshGroupMenuItem;
    }
    
    /**
     * This method initializes groupPropertiesMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getGroupPropertiesMenuItem() 
    {
        if (groupPropertiesMenuItem == null) 
        {
            groupPropertiesMenuItem = MenuUtilities.createMenuItem();
            groupPropertiesMenuItem.setText("Properties...");
            groupPropertiesMenuItem.setMnemonic('P');
            // One of three Properties items, each with mnemonic P and its own command.
            groupPropertiesMenuItem.setActionCommand("Group Properties...");
        }
        return groupPropertiesMenuItem;
    }   

    /**
     * This method initializes resetPasswordGroupMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getResetPasswordGroupMenuItem() 
    {
        if (resetPasswordGroupMenuItem == null) 
        {
            resetPasswordGroupMenuItem = MenuUtilities.createMenuItem();
            resetPasswordGroupMenuItem.setText("Reset Password...");
            resetPasswordGroupMenuItem.setMnemonic('s');
            // 's' is used because R already belongs to Refresh in the same set.
            resetPasswordGroupMenuItem.setActionCommand("Reset Password Group...");
        }
        return resetPasswordGroupMenuItem;
    }
    
    /**
     * This method initializes copyUserMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getCopyUserMenuItem() 
    {
        if (copyUserMenuItem == null) 
        {
            copyUserMenuItem = MenuUtilities.createMenuItem();
            copyUserMenuItem.setText("Copy...");
            copyUserMenuItem.setMnemonic('C');
            // "Copy User..." is the only difference from the group Copy item besides the field it
            // lives in.
            copyUserMenuItem.setActionCommand("Copy User...");
        }
        return copyUserMenuItem;
    }
    
    /**
     * This method initializes addMemberToUserMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getAddMemberToUserMenuItem() 
    {
        if (addMemberToUserMenuItem == null) 
        {
            addMemberToUserMenuItem = MenuUtilities.createMenuItem();
            addMemberToUserMenuItem.setText("Add Member to Group...");
            addMemberToUserMenuItem.setMnemonic('M');
            // This command has no suffix, unlike the group item's "(Group)" command.
            addMemberToUserMenuItem.setActionCommand("Add Member to Group...");
        }
        return addMemberToUserMenuItem;
    }
    
    /**
     * This method initializes setPermissionsUserMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getSetPermissionsUserMenuItem() 
    {
        if (setPermissionsUserMenuItem == null) 
        {
            setPermissionsUserMenuItem = MenuUtilities.createMenuItem();
            setPermissionsUserMenuItem.setText("Set Permissions...");
            setPermissionsUserMenuItem.setMnemonic('e');
            // Lowercase "(user)" suffix, matching the group item's "(group)" form.
            setPermissionsUserMenuItem.setActionCommand("Set permissions... (user)");
        }
        return setPermissionsUserMenuItem;
    }
    
    /**
     * This method initializes resetPasswordUserMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getResetPasswordUserMenuItem() 
    {
        if (resetPasswordUserMenuItem == null) 
        {
            resetPasswordUserMenuItem = MenuUtilities.createMenuItem();
            resetPasswordUserMenuItem.setText("Reset Password...");
            resetPasswordUserMenuItem.setMnemonic('s');
            // 's' again, since Refresh holds R in the user set too.
            resetPasswordUserMenuItem.setActionCommand("Reset Password User...");
        }
        return resetPasswordUserMenuItem;
    }
    
    /**
     * This method initializes deleteUserMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getDeleteUserMenuItem() 
    {
        if (deleteUserMenuItem == null) 
        {
            deleteUserMenuItem = MenuUtilities.createMenuItem();
            deleteUserMenuItem.setText("Delete");
            deleteUserMenuItem.setMnemonic('D');
            // "Delete User" separates this from the group and permission Delete items.
            deleteUserMenuItem.setActionCommand("Delete User");
        }
        return deleteUserMenuItem;
    }
    
    /**
     * This method initializes refreshUserMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getRefreshUserMenuItem() 
    {
        if (refreshUserMenuItem == null) 
        {
            refreshUserMenuItem = MenuUtilities.createMenuItem();
            refreshUserMenuItem.setText("Refresh");
            refreshUserMenuItem.setMnemonic('R');
            // "Refresh User" separates this from the other two Refresh items.
            refreshUserMenuItem.setActionCommand("Refresh User");
        }
        return refreshUserMenuItem;
    }
    
    /**
     * This method initializes userPropertiesMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getUserPropertiesMenuItem() 
    {
        if (userPropertiesMenuItem == null) 
        {
            userPropertiesMenuItem = MenuUtilities.createMenuItem();
            userPropertiesMenuItem.setText("Properties...");
            userPropertiesMenuItem.setMnemonic('P');
            // "User Properties..." separates this from the group and permission Properties items.
            userPropertiesMenuItem.setActionCommand("User Properties...");
        }
        return userPropertiesMenuItem;
    }
   
    /**
     * This method initializes deletePermissionMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getDeletePermissionMenuItem() 
    {
        if (deletePermissionMenuItem == null) 
        {
            deletePermissionMenuItem = MenuUtilities.createMenuItem();
            deletePermissionMenuItem.setText("Delete");
            deletePermissionMenuItem.setMnemonic('D');
            // Mnemonics within the permission set (D, R, P) are distinct.
            deletePermissionMenuItem.setActionCommand("Delete Permission");
        }
        return deletePermissionMenuItem;
    }
    
    /**
     * This method initializes refreshPermissionMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getRefreshPermissionMenuItem()
    {
        if (refreshPermissionMenuItem == null)
        {
            refreshPermissionMenuItem = MenuUtilities.createMenuItem();
            refreshPermissionMenuItem.setText("Refresh");
            refreshPermissionMenuItem.setMnemonic('R');
            // "Refresh Permission" separates this from the group and user Refresh items.
            refreshPermissionMenuItem.setActionCommand("Refresh Permission");
        }
        return refreshPermissionMenuItem;
    }
    
    /**
     * This method initializes permissionPropertiesMenuItem
     * 
     * @return javax.swing.JMenuItem
     */
    private JMenuItem getPermissionPropertiesMenuItem() 
    {
        if (permissionPropertiesMenuItem == null) 
        {
            permissionPropertiesMenuItem = MenuUtilities.createMenuItem();
            permissionPropertiesMenuItem.setText("Properties...");
            permissionPropertiesMenuItem.setMnemonic('P');
            // "Permission Properties..." separates this from the other Properties items; the item
            // sits last, after the permission separator.
            permissionPropertiesMenuItem.setActionCommand("Permission Properties...");
        }
        return permissionPropertiesMenuItem;
    }
 
}

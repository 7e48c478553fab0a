package com.zalrizo.security.admin.view;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.admin.view.framemenu.VSecurityAdminMenuBar;
import com.zalrizo.security.admin.view.framemenu.VSecurityAdminToolBar;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.IActionDataProvider;
import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.IStatusSettingProvider;
import com.zalrizo.view.ToolPanelContainerGroup;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VStatusPanel;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * The Class VSecurityAdminFrame.
 */
/*
 * Main frame of Security Admin View application
 */
public class VSecurityAdminFrame extends VFrame {
    private static final long serialVersionUID = 1L;
    // Constants
    /**
     * Constant READY_TEXT.
     */
    private static final String READY_TEXT = "Ready";

    /**
     * Constant TITLE_TEXT.
     */
    private static final String TITLE_TEXT = "Security Admin View";

    /**
     * Field layout.
     */
    private BorderLayout layout = null;

    /**
     * Field statusPanel.
     */
    private VStatusPanel statusPanel = null;

    /**
     * Field menuBar.
     */
    private VSecurityAdminMenuBar menuBar = null;

    /**
     * Field toolBar.
     */
    private VSecurityAdminToolBar toolBar = null;

    /**
     * Field frameProvider.
     */
    private FrameProvider frameProvider = null;

    /**
     * Field popupMenu.
     */
    private VSecurityAdminViewTreeTablePopupMenu popupMenu = null;

    /**
     * Field actionPerformer.
     */
    private VSecurityAdminActionPerformer actionPerformer = null;

    /**
     * Field treeTablePanel.
     */
    private VSecurityAdminTreeTablePanel treeTablePanel = null;

    /**
     * Field adminAssistant.
     */
    private final IAdminAssistant adminAssistant = SecuritySystem.getInstance()
            .getAdminAssistant();

    /**
     * Creates a new VSecurityAdminFrame object.
     */
    public VSecurityAdminFrame() {
        // default constructor
        initComponents();

        // Restores the tree from the same "St_Tree" key that exit() stores under; the two keys
        // must stay equal or the saved state is never read back.
        try {
            treeTablePanel.getTree().restoreFromHistory("St_Tree");
            treeTablePanel.storyTreeState();
        } catch (Exception e) {
            // A failed restore is only logged, so the constructor still completes and the frame
            // opens.
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    // GUI FACTORIES
    /**
     * Create an instance of VSecurityAdminMenuBar.
     * 
     * @return VSecurityAdminMenuBar
     */

    private VSecurityAdminMenuBar createMenuBar() {
        // Must run after createActionPerformer, because actionPerformer is null until then.
        VSecurityAdminMenuBar menuBar = new VSecurityAdminMenuBar();
        menuBar.registerInPerformer(actionPerformer);
        return menuBar;
    }

    /**
     * Create an instance of VStatusPanel.
     * 
     * @return VStatusPanel
     */
    private VStatusPanel createStatusPanel() {
        VStatusPanel statusPanel = new VStatusPanel();
        statusPanel.setDefaultEmptyImage();
        statusPanel.setCenterText(READY_TEXT);
        return statusPanel;
    }

    /**
     * Gets the storable key.
     * 
     * @return the storable key
     */
    protected String getStorableKey() {
        // Example: with title "T" and a super key "K" this gives "Security Admin View_T_K". A
        // change to the window title therefore changes the key used for stored settings.
        return TITLE_TEXT + "_" + getTitle() + "_" + super.getStorableKey();
    }

    /**
     * Checks if is need exit.
     * 
     * @return true, if is need exit
     */
    protected boolean isNeedExit() {
        return true;
    }

    /**
     * Create an instance of VSecurityAdminToolBar.
     * 
     * @return VSecurityAdminToolBar
     */
    private VSecurityAdminToolBar createToolBar() {
        // Like the menu bar, this needs actionPerformer to exist already.
        VSecurityAdminToolBar toolBar = new VSecurityAdminToolBar();
        toolBar.registerInPerformer(actionPerformer);
        return toolBar;
    }

    /**
     * Creates an instance of VSecurityAdminViewTreeTablePopupMenu.
     * 
     * @return VTreeTablePopupMenu
     */
    private VSecurityAdminViewTreeTablePopupMenu createPopupMenu() {
        // Create popup menu
        VSecurityAdminViewTreeTablePopupMenu popupMenu = new VSecurityAdminViewTreeTablePopupMenu();
        // Also needs actionPerformer, so it is created after createActionPerformer.
        popupMenu.installActions(actionPerformer);
        return popupMenu;
    }

    /**
     * Creates the action performer.
     */
    private void createActionPerformer() {
        // The performer starts with an empty button array and keeps frameProvider, which must
        // already be set.
        actionPerformer = new VSecurityAdminActionPerformer(frameProvider, new AbstractButton[0]);
    }

    /**
     * Inits the components.
     */
    private void initComponents() {

        setTitle(ViewSystem.createWindowTitle(""));
        // frameProvider is needed before actionPerformer is created
        frameProvider = new FrameProvider();
        // Create and initialized actionPerformer
        createActionPerformer();

        // init contentPanel

        layout = new BorderLayout();
        getContentPane().setLayout(layout);
        // statusPanel must exist before setUserIdentifier and any status call, since they write
        // into it.
        statusPanel = createStatusPanel();
        // Create menu bar
        menuBar = createMenuBar();
        setJMenuBar(menuBar);

        // Create tool bar
        toolBar = createToolBar();

        // attach toolBar to menuBar
        menuBar.attachToolbarsGroup(toolBar);

        // Create popup menu
        popupMenu = createPopupMenu();

        // Create TreeTablePanel
        treeTablePanel = new VSecurityAdminTreeTablePanel();
        // popupMenu must exist by now: both selection listeners and the final update below call
        // setPopupMenuMode on it.
        treeTablePanel.setPopupMenu(popupMenu);
        actionPerformer.setSecurityAdminManager(treeTablePanel);
        actionPerformer.setToolBarGroup(toolBar);

        // Updating actions when a selection changes
        treeTablePanel.getTable().getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {
                    public void valueChanged(ListSelectionEvent e) {
                        updateActionsForTableSelection();
                    }
                });

        treeTablePanel.getTree().addTreeSelectionListener(
                new TreeSelectionListener() {
                    public void valueChanged(TreeSelectionEvent e) {
                        updateActionsForTreeSelection();
                    }
                });

        // Show a popup menu on right click
        new PopupMenuActivator() {
            public void showPopup(Component component, Point position) {
                // Actions are recomputed from the tree selection just before the menu shows, so
                // its enabled items match the current selection. The component argument is ignored
                // and the menu is placed on the tree at the click position.
                updateActionsForTreeSelection();
                popupMenu.show(treeTablePanel.getTree(), position.x,
                        position.y);
            }
        }.addTo(treeTablePanel.getTree());
        new PopupMenuActivator() {
            public void showPopup(Component component, Point position) {
                // The same as for the tree, but driven by the table selection and shown over the
                // table.
                updateActionsForTableSelection();
                popupMenu.show(treeTablePanel.getTable(), position.x,
                        position.y);
            }
        }.addTo(treeTablePanel.getTable());

        getContentPane()
                .add(toolBar.getNorthToolPanelContainer(), BorderLayout.NORTH);
        getContentPane()
                .add(toolBar.getWestToolPanelContainer(), BorderLayout.WEST);
        getContentPane()
                .add(toolBar.getEastToolPanelContainer(), BorderLayout.EAST);
        getContentPane().add(treeTablePanel, BorderLayout.CENTER);
        // The south tool panel and the status bar share one panel, because a BorderLayout region
        // holds only one component.
        JPanel southPanel = new JPanel(new BorderLayout());
        southPanel.add(toolBar.getSouthToolPanelContainer(), BorderLayout.NORTH);
        southPanel.add(statusPanel, BorderLayout.SOUTH);
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        // Now ToolBar created, restore it state (from ToolBarsManager)
        toolBar.restoreSettings();

        // Reads the logged-in user's id from the user ticket, so the frame can only be built after
        // login.
        setUserIdentifier();
        // Resources
        setIconImage(ViewSystem.getApplicationLogoImage());

        // Initial action states
        updateActionsForTreeSelection();

    }

    /**
     * Update actions for table selection.
     */
    // Updating actions when something is selected.
    private void updateActionsForTableSelection() {

        // -1 means no table row is selected, and the popup then falls back to the empty mode.
        int modelRow = treeTablePanel.getSelectedRowIndex();
        int nodeType = treeTablePanel.getTreeNodeType();
        int selectedRowCount = treeTablePanel.getTable().getSelectedRowCount();
        int selectionCount = treeTablePanel.getTree().getSelectionCount();

        boolean selectedGroups = false, selectedUsers = false, selectedPermissions = false, needToResetPopup = false;
        // true marks the actions as driven by the table. The tree path passes false.
        treeTablePanel.setActionsMode(true);
        if (modelRow > -1) {
            // The table accepts more node types than the tree does; the groups, users,
            // permissions, application, all applications, user permissions and group permissions
            // types are only handled here.
            if ((nodeType == VSecurityTreeNode.GROUP_NODE_TYPE) || (nodeType == VSecurityTreeNode.GROUPS_NODE_TYPE)) {
                // select "Groups" node are OK
                selectedGroups = true;
                popupMenu.setPopupMenuMode(VSecurityAdminViewTreeTablePopupMenu.GROUP_MODE_POPUP_MENU);
            } else if ((nodeType == VSecurityTreeNode.USER_NODE_TYPE) || (nodeType == VSecurityTreeNode.USERS_NODE_TYPE)) {
                // select "Users" node are OK
                selectedUsers = true;
                popupMenu.setPopupMenuMode(VSecurityAdminViewTreeTablePopupMenu.USER_MODE_POPUP_MENU);
            } else if ((nodeType == VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE)
                    || (nodeType == VSecurityTreeNode.ALL_APPLICATIONS_NODE_TYPE)
                    || (nodeType == VSecurityTreeNode.APP_PERMISSION_NODE_TYPE)
                    || (nodeType == VSecurityTreeNode.USER_PERMISSION_NODE_TYPE)
                    || (nodeType == VSecurityTreeNode.GROUP_PERMISSION_NODE_TYPE)
                    || (nodeType == VSecurityTreeNode.USER_PERMISSIONS_NODE_TYPE)
                    || (nodeType == VSecurityTreeNode.GROUP_PERMISSIONS_NODE_TYPE)
                    || (nodeType == VSecurityTreeNode.PERMISSIONS_NODE_TYPE)
                    || (nodeType == VSecurityTreeNode.APPLICATION_NODE_TYPE)) {
                selectedPermissions = true;
                popupMenu.setPopupMenuMode(VSecurityAdminViewTreeTablePopupMenu.PERMISSION_MODE_POPUP_MENU);
            } else {
                // User selects something that we don't like
                needToResetPopup = true;
            }
        } else {
            needToResetPopup = true;
        }

        // disabled export and preferences... (in future)
        disableExportAndPreferences();

        // singleSelection depends on the table only when several tree nodes are selected and the
        // type is none of the six tested below. In that case exactly one row must be selected.
        // Example: two user permission nodes and three selected rows give false, which disables
        // Delete Permission.
        boolean singleSelection = true;
        if (selectionCount > 1) {
            if (nodeType != VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE
                    && nodeType != VSecurityTreeNode.APP_PERMISSION_NODE_TYPE
                    && nodeType != VSecurityTreeNode.USER_NODE_TYPE
                    && nodeType != VSecurityTreeNode.GROUP_NODE_TYPE
                    && nodeType != VSecurityTreeNode.PERMISSIONS_NODE_TYPE
                    && nodeType != VSecurityTreeNode.APPLICATION_NODE_TYPE) {
                singleSelection = (selectedRowCount == 1);
            }
        }
        // selectedRowCount != 1 is also true for zero rows, so with no row selected the
        // single-object actions are disabled.
        updateActionStates(selectedGroups, selectedUsers, selectedPermissions,
                (selectedRowCount != 1), singleSelection);
        if (needToResetPopup) {
            popupMenu
                    .setPopupMenuMode(VSecurityAdminViewTreeTablePopupMenu.EMPTY_MODE_POPUP_MENU);
        }
    }

    /**
     * Update actions for tree selection.
     */
    // Updating actions when something is selected
    private void updateActionsForTreeSelection() {

        // Only the group, user and four single permission types enable actions here. Every other
        // type resets the popup to the empty mode.
        int nodeType = treeTablePanel.getTreeNodeType();
        int selectionCount = treeTablePanel.getTree().getSelectionCount();

        boolean selectedGroups = false, selectedUsers = false, selectedPermissions = false, needToResetPopup = false;
        treeTablePanel.setActionsMode(false);
        if ((nodeType == VSecurityTreeNode.GROUP_NODE_TYPE)) {
            selectedGroups = true;
            popupMenu.setPopupMenuMode(VSecurityAdminViewTreeTablePopupMenu.GROUP_MODE_POPUP_MENU);
        } else if ((nodeType == VSecurityTreeNode.USER_NODE_TYPE)) {
            selectedUsers = true;
            popupMenu.setPopupMenuMode(VSecurityAdminViewTreeTablePopupMenu.USER_MODE_POPUP_MENU);
        } else if ((nodeType == VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE)
                || (nodeType == VSecurityTreeNode.APP_PERMISSION_NODE_TYPE)
                || (nodeType == VSecurityTreeNode.USER_PERMISSION_NODE_TYPE)
                || (nodeType == VSecurityTreeNode.GROUP_PERMISSION_NODE_TYPE)) {
            selectedPermissions = true;
            popupMenu.setPopupMenuMode(VSecurityAdminViewTreeTablePopupMenu.PERMISSION_MODE_POPUP_MENU);
        } else {
            // User selects something that we don't like
            needToResetPopup = true;
        }
        if (needToResetPopup) {
            popupMenu
                    .setPopupMenuMode(VSecurityAdminViewTreeTablePopupMenu.EMPTY_MODE_POPUP_MENU);
        }
        // disabled export and preferences... (in future)
        disableExportAndPreferences();

        boolean singleSelection = true;
        if (selectionCount > 1) {
            if (nodeType != VSecurityTreeNode.GLOBAL_PERMISSION_NODE_TYPE
                    && nodeType != VSecurityTreeNode.APP_PERMISSION_NODE_TYPE
                    && nodeType != VSecurityTreeNode.USER_NODE_TYPE
                    && nodeType != VSecurityTreeNode.GROUP_NODE_TYPE
                    && nodeType != VSecurityTreeNode.PERMISSIONS_NODE_TYPE
                    && nodeType != VSecurityTreeNode.APPLICATION_NODE_TYPE) {
                // Inside this branch selectionCount is above 1, so this sets singleSelection to
                // false for several nodes of a type outside the list.
                singleSelection = (selectionCount == 1);
            }
        }
        // Zero selected nodes also count as "more than one" here, which disables every action that
        // needs a single object.
        updateActionStates(selectedGroups, selectedUsers, selectedPermissions,
                (selectionCount != 1), singleSelection);
    }

    /**
     * Disable export and preferences.
     */
    private void disableExportAndPreferences() {
        // disable export
        treeTablePanel.getTreeNodeType();
        // Both update methods call this, so Export and Preferences are disabled again on every
        // selection change.
        actionPerformer.setEnabled("Export...", false);
        // disable preferences
        actionPerformer.setEnabled("Preferences...",
                false);
    }

    /**
     * Update action states.
     * 
     * @param selectedGroup
     *            the selected group
     * @param whenSelectedUsers
     *            the when selected users
     * @param whenSelectedPermissions
     *            the when selected permissions
     * @param whenSelectedMoreThanOneObjects
     *            the when selected more than one objects
     * @param singleSelection
     *            the single selection
     */
    private void updateActionStates(boolean selectedGroup,
            boolean whenSelectedUsers, boolean whenSelectedPermissions,
            boolean whenSelectedMoreThanOneObjects, boolean singleSelection) {
        // The && short-circuits, so the permanence lookups run only when groups or users are
        // selected, not on every selection change.
        boolean whenSelectGroupsAndIsNotPermanentGroup = selectedGroup
                && !this.areSelectedGroupsPermanent();
        boolean whenSelectedUsersAndIsNotPermanentUser = whenSelectedUsers
                && !this.areSelectedUsersPermanent();

        // Group actions
        actionPerformer.setEnabled("Delete Group",
                whenSelectGroupsAndIsNotPermanentGroup && singleSelection);
        // Delete actions require singleSelection and, for groups and users, that not every
        // selected item is permanent. The actions below only require exactly one selected object.
        actionPerformer.setEnabled("Add Member to Group... (Group)",
                selectedGroup && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Set permissions... (group)",
                selectedGroup && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Refresh Group", selectedGroup
                && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Group Properties...",
                selectedGroup && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Copy Group...", selectedGroup
                && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Reset Password Group...",
                selectedGroup && (!whenSelectedMoreThanOneObjects));

        // Users actions
        actionPerformer.setEnabled("Delete User",
                whenSelectedUsersAndIsNotPermanentUser && singleSelection);
        // This unsuffixed label is the user variant; the group variant carries "(Group)".
        actionPerformer.setEnabled("Add Member to Group...",
                (whenSelectedUsers && (!whenSelectedMoreThanOneObjects)));
        actionPerformer.setEnabled("Set permissions... (user)",
                whenSelectedUsers && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Refresh User", whenSelectedUsers
                && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("User Properties...",
                whenSelectedUsers && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Copy User...", whenSelectedUsers
                && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Reset Password User...",
                whenSelectedUsers && (!whenSelectedMoreThanOneObjects));

        // Permissions actions
        actionPerformer.setEnabled("Delete Permission",
                whenSelectedPermissions && singleSelection);
        // Permissions have no permanence check, so Delete Permission depends only on the
        // selection.
        actionPerformer.setEnabled("Refresh Permission",
                whenSelectedPermissions && (!whenSelectedMoreThanOneObjects));
        actionPerformer.setEnabled("Permission Properties...",
                whenSelectedPermissions && (!whenSelectedMoreThanOneObjects));
    }

    /**
     * Are selected users permanent.
     * 
     * @return true, if successful
     */
    private boolean areSelectedUsersPermanent() {
        // Starts as true and becomes false at the first user whose "permanent" property is false
        // or absent; the loop stops there.
        boolean areSelectedUsersPermanent = true;
        String[] selectedUsersName = treeTablePanel.getSelectedUsersName();
        // null gives false, which lets Delete User be enabled. An empty array leaves the result
        // true.
        if (selectedUsersName == null) {
            return false;
        }
        for (int count = 0; count < selectedUsersName.length; ++count) {
            try {
                // One lookup per name, using the current user's ticket. A missing property reads
                // as false.
                if (!adminAssistant
                        .getUserProperties(GlobalSystem.getUserTicket(),
                                selectedUsersName[count])
                        .getPropertyBooleanValue("permanent", false)) {
                    areSelectedUsersPermanent = false;
                    break;
                }
            } catch (SecurityAssistantException e) {
                // A failed lookup is logged and that name is skipped, so it does not by itself
                // make the result false.
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        return areSelectedUsersPermanent;
    }

    /**
     * Are selected groups permanent.
     * 
     * @return true, if successful
     */
    private boolean areSelectedGroupsPermanent() {
        // Follows the same rules as areSelectedUsersPermanent, applied to group properties.
        boolean areSelectedGroupsPermanent = true;
        String[] selectedGroupsName = treeTablePanel.getSelectedGroupsName();
        if (selectedGroupsName == null) {
            return false;
        }
        for (int count = 0; count < selectedGroupsName.length; ++count) {
            try {
                if (!adminAssistant
                        .getGroupProperties(GlobalSystem.getUserTicket(),
                                selectedGroupsName[count])
                        .getPropertyBooleanValue("permanent", false)) {
                    areSelectedGroupsPermanent = false;
                    break;
                }
            } catch (SecurityAssistantException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }
        return areSelectedGroupsPermanent;
    }

    /**
     * Exit.
     */
    public void exit() {
        // Tool bar settings are saved first, because System.exit below ends the process and
        // nothing after it runs.
        toolBar.storeSettings();

        // Tree state is written only when a path is selected; with no selection nothing is stored
        // under "St_Tree".
        if (treeTablePanel.getTree().getSelectionPath() != null) {
            treeTablePanel.getTree().storeToHistory("St_Tree");
        }
        System.exit(0);
    }

    // Frame implementation
    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.VFrame#setWaitStatus(java.lang.String,
     * boolean)
     */
    public void setWaitStatus(String waitStatus, boolean needSetToStatusBar) {
        frameProvider.setWaitStatus(waitStatus, needSetToStatusBar);
    }

    /**
     * Sets the wait status and shows it in the status bar.
     * 
     * @param waitStatus
     *            the wait status text
     */
    public void setWaitStatus(String waitStatus) {
        // true shows the text and the wait cursor.
        frameProvider.setWaitStatus(waitStatus, true); // Default value
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zalrizo.view.VFrame#setReadyStatus()
     */
    public void setReadyStatus() {
        frameProvider.setReadyStatus();
    }

    /**
     * Sets the user identifier.
     */
    public void setUserIdentifier() {
        frameProvider.setUserIdentifier();
    }

    /**
     * Returns the status panel.
     * 
     * @return The status panel
     */
    public JPanel getStatusBar() {
        return statusPanel;
    }

    // FORM FRAME IMPLEMENTATION //
    /**
     * The Class FrameProvider.
     */
    // *****
    // FormFrame implementation
    // *****
    class FrameProvider implements IActionDataProvider, IFrameProvider,
            IStatusSettingProvider {

        /*
         * (non-Javadoc)
         * 
         * @see com.zalrizo.view.IFrameProvider#getParentFrame()
         */
        public Frame getParentFrame() {
            return VSecurityAdminFrame.this;
        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.zalrizo.view.IStatusSettingProvider#setWaitStatus(java.
         * lang.String, boolean)
         */
        public void setWaitStatus(String waitStatus, boolean needSetToStatusBar) {
            Frame frame = getParentFrame();

            /* if wait */if (needSetToStatusBar) {
                // When needSetToStatusBar is false, waitStatus is ignored and the frame returns to
                // the ready state.
                statusPanel.setCenterText(waitStatus);
                if (frame != null) {
                    frame.setCursor(Cursor
                            .getPredefinedCursor(Cursor.WAIT_CURSOR));
                }
            } else {
                setReadyStatus(); // if not wait
            }
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalrizo.view.IStatusSettingProvider#setReadyStatus
         * ()
         */
        public void setReadyStatus() {
            // Reverses setWaitStatus by restoring the default cursor and the "Ready" text.
            Frame frame = getParentFrame();
            if (frame != null) {
                frame.setCursor(Cursor
                        .getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
            statusPanel.setCenterText(READY_TEXT);
        }

        /*
         * (non-Javadoc)
         * 
         * @see com.zalrizo.view.IActionDataProvider#getToolPanelContainerGroup
         * ()
         */
        public ToolPanelContainerGroup getToolPanelContainerGroup() {
            // Returns null until initComponents has created the tool bar.
            return toolBar;

        }

        public void setUserIdentifier() {
            // Needs the GlobalSystem user ticket, so it is only valid after login.
            statusPanel.setRightText(GlobalSystem.getUserTicket().getUserId());

        }

    }

}

/*
 * Builds a checkbox tree of users and groups on top of the user hierarchy tree, where each node's
 * custom data is a BooleanListState. A mouse press or a released space key calls treeNodeChanged,
 * which flips the node's state and, when a group is cleared, also updates its direct user
 * children. A custom renderer draws that state as a tri-state check icon, and setEditable swaps
 * the renderer and turns both listeners on or off. The groups listed come from a comma-separated
 * string permission when it is set up correctly, and otherwise from the superclass.
 * getSelectedUsers and getSelectedGroups walk the model from its root and collect the names that
 * are checked.
 */
package com.zalrizo.app.report.client.workspacesharing.giver;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.StringValuePermission;
import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.BooleanListState;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VTriStateCheckCompoundIcon;
import com.zalrizo.view.util.VUserHierarchyTree;

import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

class RPTVUserSelectionTree extends VUserHierarchyTree<BooleanListState> {
	 	/**
	 	 * When true, getUsers drops the logged-in user's id; setExcludeCurrentUser reloads the
	 	 * data only when this value actually changes.
	 	 */
	 	private boolean excludeCurrentUser = false;
	    /**
	     * Gates both input listeners; it starts true, and setEditable acts only on a change, so
	     * setEditable(true) on a new instance leaves the renderer untouched.
	     */
	    private boolean editable = true;
	    /**
	     * Permission whose string value may restrict which groups getGroups returns.
	     */
	    private String permissionName;

	    RPTVUserSelectionTree(final String permissionName) {
	        super();

	        this.permissionName = permissionName;
	    }

	    @Override
	    public void prepare() {
	        super.prepare();

	        getTree().addMouseListener(new MouseAdapter() {

	            @Override
	            public void mousePressed(MouseEvent e)
	            {

	                if (editable) {
	                    JTree tree = (JTree) e.getSource();

	                    // A press whose click count equals the tree's toggle count is ignored.
	                    // With a toggle count of 2, the first press of a double click toggles the
	                    // check and the second only expands or collapses the node.
	                    if ( e.getClickCount() != tree.getToggleClickCount()
	                        && SwingUtilities.isLeftMouseButton(e))
	                    {
	                        // getPathForLocation returns null for a press outside any row, so
	                        // clicks on empty space change nothing.
	                        TreePath selPath = tree.getPathForLocation(e.getX(), e.getY());
	                        if (selPath != null) {
                                DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) selPath.getLastPathComponent();
	               	            treeNodeChanged(treeNode);
	                        }
    	                }
	                }
	            }
	        });
	        getTree().addKeyListener(new KeyAdapter() {

	            @Override
	            public void keyReleased(KeyEvent e)
	            {
	                if (editable) {
	                    // KeyEvent.VK_SPACE is 32, the same as ' ', so either test matches the
	                    // space bar.
	                    if (e.getKeyCode() == ' ' || e.getKeyChar() == ' ') {

	                        JTree tree = (JTree) e.getSource();
	                        // Acts on the last selected node; with nothing selected this is null
	                        // and the key is ignored.
	                        DefaultMutableTreeNode treeNode = (DefaultMutableTreeNode) tree.getLastSelectedPathComponent();
	                        if (treeNode != null) {
	                            treeNodeChanged(treeNode);
	                        }
	                    }
	                }
	            }
	        });
	    }

	    void setEditable(boolean editable) {
	        if (this.editable != editable) {
	            this.editable = editable;
	            if (this.editable) {
	                getTree().setCellRenderer(createTreeCellRenderer());
	            } else {
	                getTree().setCellRenderer(new UserTreeCellRenderer());
	            }
	        }
	    }

	    /**
	     * The new state is the inverse of isSelected(). A user node gets a plain state. A group
	     * that is being checked gets the two-argument state with true, true. A group being cleared
	     * keeps its partial flag as the first argument, and each direct non-group child whose
	     * selection differs from that flag is set to it. Nested groups are left unchanged.
	     */
	    protected void treeNodeChanged(final DefaultMutableTreeNode treeNode) {
	        User<BooleanListState> u = (User<BooleanListState>) treeNode.getUserObject();
	        final BooleanListState curState = u.getCustomData();
	        final boolean newState = !curState.isSelected();

	        // Records the indices of children whose state changed, so that only those rows are
	        // repainted.
	        final IntArrayList childIndices = new IntArrayList(0);
	        if (!(u instanceof Group)) {
                u.setCustomData(new BooleanListState(newState));
	        } else {
    	        if (newState == true) {
    	            u.setCustomData(new BooleanListState(newState, true));
    	        } else {
	                boolean wasSelected = u.getCustomData().isPartiallySelected();

    	            u.setCustomData(new BooleanListState(wasSelected, false));
      	            for (int i = 0; i < treeNode.getChildCount(); ++i) {
      	                User<BooleanListState> child = (User<BooleanListState>) ((DefaultMutableTreeNode) treeNode.getChildAt(i)).getUserObject();
      	                if (!(child instanceof Group)) {
    	                   boolean childSelected = child.getCustomData().isSelected();
            	           if (childSelected != wasSelected) {
            	                child.setCustomData(new BooleanListState(wasSelected));
            	                childIndices.add(i);
            	           }
      	                }
    	            }
    	        }
	        }
	        // These notifications make the JTree repaint the toggled node and any changed
	        // children; the cast requires the model to be a DefaultTreeModel.
	        DefaultTreeModel treeModel = ((DefaultTreeModel) getTree().getModel());
	        treeModel.nodeChanged(treeNode);
	        if (!childIndices.isEmpty())
	            treeModel.nodesChanged(treeNode, childIndices.toArray());
	    }

	    @Override
	    protected String[] getGroups(final String user) {
             // A configured permission list replaces the superclass list entirely; null, meaning
             // not configured or misconfigured, falls back to the default groups.
             String[] definedGroups = getPermissionedToPushGroups(permissionName);
             if (definedGroups == null) {
                 definedGroups = super.getGroups(user);
             }
             return definedGroups;
	    }

	    @Override
	    protected String[] getUsers(final String user) {
	        String[] users = super.getUsers(user);
	        if (excludeCurrentUser) {
	            // Removes the logged-in user's id from the superclass list.
	            users = UtilityFunctions.excludeFromArray(users, new String[] {GlobalSystem.getUserTicket().getUserId()});
	        }
	        return users;
	    }

	    protected boolean shouldAddGroupsToGroup() {
	        return true;
	    }

	    /**
	     * Wraps the superclass icon in a VTriStateCheckCompoundIcon that reflects the node's
	     * BooleanListState. StyleSettings is built lazily and cleared in updateUI, so a
	     * look-and-feel change rebuilds it with the new colors.
	     */
	    protected TreeCellRenderer createTreeCellRenderer() {
	        final UserTreeCellRenderer defaultCellRenderer = new UserTreeCellRenderer() {

	            private static final long serialVersionUID = 1L;
	            private StyleSettings styleSettings;

	            public void updateUI() {
	                super.updateUI();
	                styleSettings = null;
	            }

	            @Override
	            public Component getTreeCellRendererComponent(JTree tree,
	                    Object value, boolean selected, boolean expanded,
	                    boolean leaf, int row, boolean hasFocus) {
	                JLabel label = (JLabel) super.getTreeCellRendererComponent(tree, value, selected,
	                        expanded, leaf, row, hasFocus);

	                if (((DefaultMutableTreeNode) value).getUserObject() instanceof User<?>) {

	                    if (styleSettings == null) {
	                        // When the renderer's non-selection colors are null, the tree's own
	                        // foreground and background are used.
	                        styleSettings = new StyleSettings(getTextNonSelectionColor() != null ? getTextNonSelectionColor() : tree.getForeground(),
	                            getBackgroundNonSelectionColor() != null ? getBackgroundNonSelectionColor() : tree.getBackground(),
	                            null);
	                    }
                           User<BooleanListState> user = (User<BooleanListState>) ((DefaultMutableTreeNode) value).getUserObject();
	                        label.setIcon(new VTriStateCheckCompoundIcon(label.getIcon(),
	                                user.getCustomData(),
	                                styleSettings));
	                }
	                return label;
	            };
	        };
	        return defaultCellRenderer;
	    }

		@Override
	    protected BooleanListState createUserData() {
	        // Every node starts unchecked.
	        return new BooleanListState(false);
	    }

	    protected void fillUserObject(final User<BooleanListState> innerMost) {}

	    void setExcludeCurrentUser(final boolean excludeCurrentUser) {
	        if (this.excludeCurrentUser != excludeCurrentUser) {
	            this.excludeCurrentUser = excludeCurrentUser;
	            this.refreshData();
	        }
	    }

	    /**
	     * The HashSet keeps one entry per name, so a user under several groups is reported once;
	     * the order is unspecified.
	     */
	    String [] getSelectedUsers() {
	        final Set<String> users = new HashSet<String>();
	        collectSelectedUsers(users);
	        return users.toArray( new String[users.size()]);
	    }


	    private void collectSelectedUsers(final Set<String> users) {
	        collectSelectedUsers((DefaultMutableTreeNode) this.getTree().getModel().getRoot(), users);
	    }

	    private void collectSelectedUsers(final DefaultMutableTreeNode root, final Set<String> users) {
	        // The root marker and group nodes are only descended into; any other node is treated
	        // as a user and counts only if its own state is selected.
	        if (root.getUserObject() == "ROOT" || root.getUserObject() instanceof Group) {
                for (int i = 0; i < root.getChildCount(); ++i) {
                    collectSelectedUsers((DefaultMutableTreeNode) root.getChildAt(i), users);
                }
	        } else {
	            if ( ((User<BooleanListState>)root.getUserObject()).getCustomData().isSelected() ) {
    	            users.add(((User<BooleanListState>)root.getUserObject()).getName());
	            }
	        }
	    }

	    String [] getSelectedGroups() {
	        final Set<String> groups = new HashSet<String>();
	        collectSelectedGroups(groups);
	        return groups.toArray( new String[groups.size()]);
	    }


	    private void collectSelectedGroups(final Set<String> groups) {
	        collectSelectedGroups((DefaultMutableTreeNode) this.getTree().getModel().getRoot(), groups);
	    }

    /**
     * Adds every selected group at any depth and keeps descending below it. User nodes end the
     * recursion.
     */
    private void collectSelectedGroups(final DefaultMutableTreeNode root, final Set<String> groups) {
        if ( (root.getUserObject() instanceof Group) &&
            ( ((User<BooleanListState>)root.getUserObject()).getCustomData().isSelected() )) {
            groups.add(((User<BooleanListState>)root.getUserObject()).getName());
        }
	        if (root.getUserObject() == "ROOT" || root.getUserObject() instanceof Group) {
                for (int i = 0; i < root.getChildCount(); ++i) {
                    collectSelectedGroups((DefaultMutableTreeNode) root.getChildAt(i), groups);
                }
	        }
	    }

	    /**
	     * Reads the granted permission for the current user and process type. The value is split
	     * on commas and single quotes are stripped, so "'sales','ops'" becomes {"sales","ops"}. If
	     * any entry is not a group, the error is logged and null is returned so that callers use
	     * their defaults.
	     */
	    static String [] getPermissionedToPushGroups(final String permissionName) {
	        final BasePermission permission = SecurityService.getGrantedPermission(
	                GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(), permissionName);
	        // Stays null when the permission is missing or not a StringValuePermission.
	        String [] permissionGroups = null;
	        if (permission instanceof StringValuePermission) {
	            String value = ((StringValuePermission) permission).getValue();

	            permissionGroups = UtilityFunctions.getTokens(value, ",");
	            for (int i = 0; i < permissionGroups.length; i++) {
	                permissionGroups[i] = permissionGroups[i].replace("'", "");
	                if (!SecurityUtilities.isGroup(permissionGroups[i])) {
	                    GlobalSystem.getLogFacility().error().write(
	                            permissionName + " permission is not configured properly: '"
	                                    + permissionGroups[i] + "' is a user, not group. Using defualt set of groups/users.",
	                            new Exception("Stack trace"));
	                    return null;
	                }
	            }
	        } else {
	            GlobalSystem.getLogFacility().warning().write(
	                    permissionName + " permission is not configured. Using defualt set of groups/users.");
	        }
	        return permissionGroups;
	    }

	}

/*
 * Builds a Swing JTree of the current user's groups and their members, for a subclass that
 * supplies per-user data. prepare creates the name set and calls refreshData. refreshData loads
 * the top-level entries through loadUsers and createGroup, which query the security admin
 * assistant with the current user ticket, and then builds or rebuilds the tree. applyDataToTree
 * turns the loaded User and Group objects into a fresh DefaultTreeModel under a hidden root, with
 * members added recursively by addChildNodes, then sets the renderer and single selection and
 * expands every row. Subclasses supply createUserData and fillUserObject, and may add extra child
 * nodes per user through fillUserNodeImpl.
 */
package com.zalrizo.view.util;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Common logic for user hierarchy tree building.
 * 
 * @param <T> Any additional data related with user
 */
public abstract class VUserHierarchyTree<T> {
    /**
     * Loaded once at class initialization and shared by every renderer instance;
     * UserTreeCellRenderer picks one of the two icons per node.
     */
    private static final Icon groupNodeIcon = VUtilityFunctions
            .loadImageIcon("classpath://com/zalrizo/security/admin/view/images/GroupNode.png");
    private static final Icon userNodeIcon = VUtilityFunctions
            .loadImageIcon("classpath://com/zalrizo/security/admin/view/images/UserNode.png");

    /**
     * User object of the root node; getUserOrGroupFromNode returns null for it because it is a
     * String, not a User.
     */
    public static final String TREE_ROOT_NODE_ID = "ROOT";

    /**
     * Top-level entries: the current user's groups, or the user alone when it has none. Being a
     * HashSet, its iteration order, and so the order of top-level nodes, is not by name.
     */
    private Collection<User<T>> data;

    /**
     * Every group and user name met while loading, filled by loadUsers and createGroup.
     */
    private Set<String> availableGroupsAndUsers;

    private JTree tree;

    /**
     * Should be invoked before tree creation. Typical example of usage:
     * <p>
     * <code>
     * protected void createTree(){
     *  VUserHierarchyTree&lt;T&gt; hierarchyTreeBuilder=new VUserHierarchyTree&lt;T&gt;(){
     *              ...
     *          };
     *          <br>hierarchyTreeBuilder.prepare();
     *          <br>treeObject.setTree(hierarchyTreeBuilder.getTree());
     * }
     * </code> <br>
     * </p>
     *
     */
    public void prepare() {
        // Must be created before refreshData runs, because loading adds names to this set.
        this.availableGroupsAndUsers = new HashSet<String>();

        refreshData();
    }

    public JTree getTree() {
        return tree;
    }

    public Collection<User<T>> getData() {
        return data;
    }

    /**
     * @return All group/user names collected while loading the tree.
     */
    public Set<String> getAllAvailableGroupsAndUsers() {
        return availableGroupsAndUsers;
    }

    public final String getUserOrGroupFromNode(Object userNode) {
        // The cast assumes a DefaultMutableTreeNode; the root node holds a String and yields null.
        Object userObject = ((DefaultMutableTreeNode)userNode).getUserObject();

        if (userObject instanceof User<?>) {
            return ((User<?>)userObject).getName();
        }

        return null;
    }

    public void setSelectedUserOrGroup(String userOrGroupName) {
        // getRowCount counts only rows currently shown, so a node under a collapsed parent is not
        // found. applyDataToTree expands all rows, so every node is reachable unless the user
        // collapses some.
        final int rowCount = tree.getRowCount();

        for (int i = 0; i < rowCount; i++) {
            TreePath path = tree.getPathForRow(i);

            Object findUserOrGroupName = getUserOrGroupFromNode(path.getLastPathComponent());
            // A name that appears under several groups matches its first row in display order.
            // With no match the selection is left as it was. userOrGroupName is dereferenced, so
            // it must not be null.
            if (userOrGroupName.equals(findUserOrGroupName)) {
                tree.setSelectionPath(path);
                break;
            }
        }
    }

    protected final void refreshData() {
        this.data = loadUsers();

        // The first call creates the tree; later calls keep the same JTree and replace its model,
        // so callers that already hold getTree see the new data.
        if (tree == null) {
            this.tree = createTree();
        } else {
            applyDataToTree(tree);
        }

    }

    private MutableTreeNode createRootNode() {
        return new DefaultMutableTreeNode(TREE_ROOT_NODE_ID);
    }

    protected TreeModel createTreeModel(MutableTreeNode rootNode) {
        return new DefaultTreeModel(rootNode);
    }

    protected TreeCellRenderer createTreeCellRenderer() {
        return new UserTreeCellRenderer();
    }

    protected JTree createTree() {
        JTree tree = new JTree();

        applyDataToTree(tree);

        return tree;
    }

    protected void applyDataToTree(JTree tree) {
        // Any override of createTreeModel must return a DefaultTreeModel or this cast fails. A new
        // root and model are built on each call, so the old nodes are dropped.
        DefaultTreeModel treeModel = (DefaultTreeModel)createTreeModel(createRootNode());

        populateModel(treeModel);

        // The model is filled before it is attached, so the inserts made by populateModel fire no
        // events to this tree.
        tree.setModel(treeModel);

        tree.setCellRenderer(createTreeCellRenderer());

        // At most one row can be selected, matching setSelectedUserOrGroup, which selects a single
        // path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        // Customize default configuration for tree.
        customizeTree(tree);

        //By default expand all tree rows.
        expandAllRows(tree);
    }

    /**
     * Allows apply default group tree customizations.
     *
     * @param tree tree that needs customization.
     */
    protected void customizeTree(JTree tree) {
        //By default root node is not visible
        tree.setRootVisible(false);

        // With the root hidden, the handles let the top-level groups be expanded and collapsed.
        tree.setShowsRootHandles(true);
    }

    protected String[] getGroups(String userId) {
        // On SecurityAssistantException the error is logged and an empty array is returned, so a
        // failed lookup shows as missing entries rather than stopping the load. getUsers and
        // getGroupsOfGroup below follow the same rule.
        try {
            return SecuritySystem.getInstance().getAdminAssistant()
                    .getGroupsOfUser(GlobalSystem.getUserTicket(), userId);
        } catch (SecurityAssistantException e) {
            GlobalSystem.getLogFacility().error().write(e);
            return EmptyArrays.STRING_ARRAY;
        }
    }

    protected String[] getUsers(String group) {
        try {
            return SecuritySystem.getInstance().getAdminAssistant()
                    .getUsersOfGroup(GlobalSystem.getUserTicket(), group);
        } catch (SecurityAssistantException e) {
            GlobalSystem.getLogFacility().error().write(e);
            return EmptyArrays.STRING_ARRAY;
        }
    }

    protected String[] getGroupsOfGroup(String group) {
        try {
            return SecuritySystem.getInstance().getAdminAssistant()
                    .getGroupsOfGroup(GlobalSystem.getUserTicket(), group);
        } catch (SecurityAssistantException e) {
            GlobalSystem.getLogFacility().error().write(e);
            return EmptyArrays.STRING_ARRAY;
        }
    }

    /**
     * Recursive. A Group node gets one child per member, in name order from the Group's TreeSet,
     * and each child is expanded the same way. A plain User node gets no member nodes.
     */
    private void addChildNodes(DefaultTreeModel model, DefaultMutableTreeNode treeNode) {
        int nextIndex = 0;

        Object userObject = treeNode.getUserObject();

        if (userObject instanceof User<?>) {
            User<?> user = (User<?>)userObject;

            if (user instanceof Group<?>) {
                Set<?> users = ((Group<?>)user).getUsers();

                for (Object childUser : users) {
                    DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(childUser);

                    model.insertNodeInto(childNode, treeNode, nextIndex);

                    // Check if the child node is a group.
                    addChildNodes(model, childNode);

                    nextIndex++;
                }
            }

            // Runs for every User node, groups included, after its members, so extra nodes come
            // last. Example: a group with 2 members has them at indexes 0 and 1, and extras start
            // at 2; for a plain user they start at 0.
            nextIndex += fillUserNodeImpl(model, treeNode, nextIndex);
        }
    }

    /**
     * Allows to add additional nodes to user.
     *
     * @param model model of tree
     * @param userNode node of user
     * @param nextIndex index for the next node
     * @return number of new nodes that was added
     */
    protected int fillUserNodeImpl(DefaultTreeModel model, DefaultMutableTreeNode userNode, int nextIndex) {
        // The default adds nothing. Overrides must insert at nextIndex, nextIndex+1, ... and return
        // how many nodes they inserted.
        return 0;
    }

    private void populateModel(DefaultTreeModel model) {
        int nextIndex = 0;

        // Top-level nodes are appended under the root in the iteration order of data.
        for (User<?> user : data) {
            DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(user);

            model.insertNodeInto(treeNode, (MutableTreeNode)model.getRoot(), nextIndex);

            addChildNodes(model, treeNode);

            nextIndex++;
        }
    }

    private static void expandAllRows(JTree tree) {
        int rowCount = tree.getRowCount();

        // rowCount is re-read after each expansion because expanding row i inserts its children as
        // new rows below it. Example: with 2 top-level rows, where row 0 has 3 children, rowCount
        // becomes 5 after expanding row 0. The loop then goes on through rows 1 to 4, which also
        // reaches nested levels.
        for (int i = 0; i < rowCount; i++, rowCount = tree.getRowCount()) {
            tree.expandRow(i);
        }
    }

    /**
     * @return groups of the current user, or the user itself if it has no groups.
     */
    private Collection<User<T>> loadUsers() {
        Collection<User<T>> result = new HashSet<User<T>>();

        // Without a user ticket nothing is queried, and the tree holds only the hidden root.
        if (GlobalSystem.getUserTicket() == null) {
            return result;
        }

        String[] groups = getGroups(GlobalSystem.getUserTicket().getUserId());

        for (String group : groups) {
            Group<T> userGroup = createGroup(group);

            result.add(userGroup);
        }

        // A user in no group is shown alone at the top level as a plain User node. It is
        // registered in the name set and filled like the other entries.
        if (groups == null || groups.length == 0) {
            String userId = GlobalSystem.getUserTicket().getUserId();

            User<T> userWithoutGroup = createUser(userId);

            availableGroupsAndUsers.add(userId);

            fillUserObject(userWithoutGroup);

            result.add(userWithoutGroup);
        }

        return result;
    }

    protected Group<T> createGroup(String groupName) {
        // The name is registered before any nested groups are built.
        availableGroupsAndUsers.add(groupName);

        Group<T> userGroup = createGroupImpl(groupName);

        fillUserObject(userGroup);

        // Off by default. When a subclass returns true, each nested group is built by this same
        // method, so its own nested groups and users are loaded too.
        if (shouldAddGroupsToGroup()) {
            String[] groupsInGroup = getGroupsOfGroup(groupName);

            for (String groupInGroup : groupsInGroup) {
                User<T> user = createGroup(groupInGroup);

                fillUserObject(userGroup);

                userGroup.addUser(user);
            }
        }

        // Direct users are added after any nested groups; the Group's TreeSet orders all members
        // by name regardless.
        String[] usersInGroup = getUsers(groupName);

        for (String userName : usersInGroup) {
            availableGroupsAndUsers.add(userName);

            User<T> user = createAndFillUserObject(userName);

            userGroup.addUser(user);
        }

        return userGroup;
    }

    /**
     * @return Should we add groups of group or not during tree initialization.
     */
    protected boolean shouldAddGroupsToGroup() {
        return false;
    }

    protected User<T> createUser(String userName) {
        // The data object comes from createUserData; callers then run fillUserObject on the new
        // user.
        return new User<T>(userName, createUserData());
    }

    protected Group<T> createGroupImpl(String groupName) {
        return new Group<T>(groupName, createUserData());
    }

    protected User<T> createAndFillUserObject(String userName) {
        User<T> user = createUser(userName);

        fillUserObject(user);

        return user;
    }

    protected abstract T createUserData();

    protected abstract void fillUserObject(User<T> user);

    public static class User<T> {
        private String name;

        private T customData;

        /**
         * Rejects a null name with NullPointerException and an empty one with
         * IllegalArgumentException, so a constructed User always has a non-empty name.
         */
        User(String name, T data) throws NullPointerException, IllegalArgumentException {
            if (name == null) {
                throw new NullPointerException("User name should not be null.");
            } else if (name.isEmpty()) {
                throw new IllegalArgumentException("User name should not be empty.");
            }

            this.name = name;

            this.customData = data;
        }

        public T getCustomData() {
            return customData;
        }

        public void setCustomData(T data) {
            this.customData = data;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            // Depends only on the name, consistent with equals; custom data is ignored by both.
            result = prime * result + getName().hashCode();
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            // Exact class comparison: a User and a Group with the same name are not equal, so both
            // can sit in the HashSet of top-level entries.
            if (getClass() != obj.getClass()) {
                return false;
            }

            @SuppressWarnings("unchecked")
            User<T> other = (User<T>)obj;
            if (!getName().equals(other.getName())) {
                return false;
            }
            return true;
        }

        @Override
        public String toString() {
            return getName();
        }

        public String getName() {
            return name;
        }
    }

    public static class Group<T> extends User<T> {
        /**
         * Members are ordered and deduplicated by name alone. If a user and a nested group share a
         * name, only the first one added is kept and addUser returns false for the second.
         */
        private Set<User<T>> users = new TreeSet<User<T>>(new Comparator<User<T>>() {
            @Override
            public int compare(User<T> o1, User<T> o2) {
                return o1.getName().compareTo(o2.getName());
            }
        });

        Group(String name, T data) throws NullPointerException, IllegalArgumentException {
            super(name, data);
        }

        /**
         * Private, yet createGroup in the enclosing class can call it because nested and enclosing
         * classes share access. Other code can only read members through getUsers.
         */
        private boolean addUser(User<T> user) {
            return users.add(user);
        }

        public Set<User<T>> getUsers() {
            // Read-only view over the live member set.
            return Collections.unmodifiableSet(users);
        }
    }

    public static class UserTreeCellRenderer extends DefaultTreeCellRenderer {
        private static final long serialVersionUID = 1L;

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {

            // The default renderer sets the text (from toString, which is the name), colors and
            // selection first; only the icon is replaced afterwards.
            Component cellRendererComponent = super.getTreeCellRendererComponent(tree, value, selected, expanded,
                    leaf, row, hasFocus);
            if (cellRendererComponent instanceof JLabel) {
                JLabel labelRendererComponent = (JLabel)cellRendererComponent;

                if (value instanceof DefaultMutableTreeNode) {
                    Object userObject = ((DefaultMutableTreeNode)value).getUserObject();

                    // Group is tested before User because every Group is also a User; the root's
                    // String user object keeps the default icon.
                    if (userObject instanceof Group<?>) {
                        labelRendererComponent.setIcon(VUserHierarchyTree.groupNodeIcon);
                    } else if (userObject instanceof User<?>) {
                        labelRendererComponent.setIcon(VUserHierarchyTree.userNodeIcon);
                    }
                }
            }

            return cellRendererComponent;
        }
    }
}

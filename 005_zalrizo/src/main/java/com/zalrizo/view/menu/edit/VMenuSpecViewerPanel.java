package com.zalrizo.view.menu.edit;

import com.zalrizo.view.VTree;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Visual component that shows hierarchy of actions specified in IMenuSpec object
 */
public class VMenuSpecViewerPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Tree view for menu specification
     */
    private VTree tree;

    /**
     * Model for the tree representing menu spec
     */
    private DefaultTreeModel treeModel;

    /**
     * Root tree node of the tree
     */
    private DefaultMutableTreeNode rootNode;

    /**
     * Registry instance where actions would be requested by id
     */
    private IActionRegistry actionRegistry;


    /**
     * Creates new VMenuSpecViewerPanel
     * 
     * @param spec
     *            - menu specification to visualize
     * @param actionRegistry
     *            - registry instance where actions would be requested by id
     * @see IMenuSpec
     * @see IAction
     * @see IActionRegistry
     */
    public VMenuSpecViewerPanel(IMenuSpec spec, IActionRegistry actionRegistry) {
        this.actionRegistry = actionRegistry;

        // prepare() has to run first, because setMenuSpec() uses the tree it creates.
        prepare();
        setMenuSpec(spec);
    }

    /**
     * Initializes GUI controls
     * 
     */
    protected void prepare() {
        setLayout(new BorderLayout());

        tree = new VTree();
        // In Swing a row height of zero or less lets the cell renderer size each row, so rows can
        // differ in height.
        tree.setRowHeight(0);
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        add(new JScrollPane(tree), BorderLayout.CENTER);
    }

    /**
     * Renders specified menu specification.
     * 
     * @param spec
     *            - menu specification to render. Could be null
     * @see IMenuSpec
     */
    public void setMenuSpec(IMenuSpec spec) {
        rootNode = createRootNode(spec);

        // The first call creates the model and installs it. Later calls keep the same model and
        // only swap its root, so the tree keeps one model for the life of the panel.
        if (treeModel == null) {
            treeModel = new DefaultTreeModel(rootNode);
            tree.setModel(treeModel);
        } else {
            treeModel.setRoot(rootNode);
        }

        // A new renderer is installed on every call, not only the first one.
        tree.setCellRenderer(new VMenuSpecTreeRenderer(actionRegistry));
    }

    /**
     * Creates root node for tree representing menu spec. The returned tree node
     * does not correspond to any elements in the menu specification. It is used
     * to encompass all visualized elements.
     * 
     * @param spec
     *            - menu specification to be represented as tree
     * @return newly create root node for {@link DefaultMutableTreeNode DefaultMutableTreeNode}. Never
     *         returns null.
     * @see IMenuSpec
     */
    private DefaultMutableTreeNode createRootNode(IMenuSpec spec) {
        DefaultMutableTreeNode result = new DefaultMutableTreeNode("Actions");
        IMenuSpec actualSpec = spec;

        if (actualSpec != null) {
            Object[] idPath = actualSpec.getRootActionIdentifiers();
            // The single-slot path is reused for every root action. createActionNode copies it
            // before going deeper, and each node keeps only the last id, so overwriting the slot
            // is harmless. Top-level actions are always marked removable.
            Object[] menuSpecPath = new Object[1];

            for (int i = 0; i < idPath.length; i++) {
                menuSpecPath[0] = idPath[i];

                result.add(createActionNode(actualSpec, menuSpecPath, true));
            }
        }

        return result;
    }

    /**
     * Creates tree node for menu action. Iterates over child items of
     * specified menu spec and builds tree node for each child item.
     * 
     * @param spec
     *            - menu specification that holds menu action as specified by actionMenuPath parameter
     * @param actionMenuPath
     *            - path to menu action that represents subtree
     * @param nodeRemovable
     *            if node is removable
     * @return newly created node for represented menu action. Never returns null.
     * @see IMenuSpec
     */
    private DefaultMutableTreeNode createActionNode(IMenuSpec spec, Object[] actionMenuPath, boolean nodeRemovable) {
        // The node keeps only the last id of the path. A null id gets a leaf node, and no
        // sub-actions are requested for it.
        MenuSpecElement specElement = new MenuSpecElement(actionMenuPath[actionMenuPath.length - 1], nodeRemovable);
        DefaultMutableTreeNode result = new DefaultMutableTreeNode(specElement);

        // child nodes
        if (actionMenuPath[actionMenuPath.length - 1] != null) {
            int count = spec.getSubActionCount(actionMenuPath);
            // The child path is allocated once per level, and only its last slot changes for each
            // child. For example, [A] becomes [A, c0], then [A, c1], and so on.
            Object[] nextMenuSpecPath = new Object[actionMenuPath.length + 1];
            System.arraycopy(actionMenuPath, 0, nextMenuSpecPath, 0, actionMenuPath.length);

            for (int i = 0; i < count; i++) {
                nextMenuSpecPath[actionMenuPath.length] = spec.getSubActionIdentifierAt(actionMenuPath, i);

                result.add(createActionNode(spec, nextMenuSpecPath, spec.isRemovable(actionMenuPath, i)));
            }
        }

        return result;
    }

    /**
     * Checks if any of items of the tree parsed to build tree is currently
     * selected
     * 
     * @return true if any of the trees is selected, false otherwise
     */
    public boolean hasSelectedObject() {
        TreePath path = tree.getSelectionModel().getSelectionPath();

        return (path != null) && (path.getPathCount() > 0);
    }

    /**
     * Returns identifier of parent item for new action that is planned to be
     * inserted in the tree
     * 
     * @return id of parent item for new action or null, if parent item cannot
     *         have subactions
     */
    public Object getSelectedObjectIdForActionInserting() {
        TreePath treePath = tree.getSelectionModel().getSelectionPath();
        Object nodeId;

        // Only selections at depth 2 or 3 qualify. Depth 1 is the "Actions" root, whose user
        // object is a String and not a MenuSpecElement, so the cast below would fail there.
        if ((treePath == null) || (treePath.getPathCount() == 0) || (treePath.getPathCount() == 1) || (treePath.getPathCount() > 3)) {
            return null;
        }

        // extract node from last element
        DefaultMutableTreeNode lastNode = (DefaultMutableTreeNode) treePath.getPath()[treePath.getPathCount() - 1];
        MenuSpecElement elem = (MenuSpecElement) lastNode.getUserObject();
        nodeId = elem.getActionId();

        // The action is resolved against both the global view registry and this panel's registry.
        // An unresolvable id yields null.
        IAction action = ActionUtilities.getActualAction(nodeId, ViewSystem.getActionRegistry(), actionRegistry);
        if (action == null) {
            return null;
        }

        // if action is folder and is inserted into the top menu
        if (((treePath.getPathCount() == 2) && (action instanceof FolderAction))
                // or if it is any other action and inserted into the second menu or subfolder
                || ((treePath.getPathCount() == 3) && !(action instanceof FolderAction))) {
            return nodeId;
        }

        return null;
    }

    /**
     * Allows to disable all GUI controls of the panel
     * 
     * @param enabled - {@code true} if all GUI controls of the panel must be enabled and {@code false} if all GUI controls 
     * of the panel must be disabled
     * @see JComponent#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Disabling a container in Swing does not disable its children, so the tree is switched as
        // well.
        super.setEnabled(enabled);
        tree.setEnabled(enabled);
    }
}

/*
 * Split pane that shows an object's instance fields as a tree on the left and the selected node's
 * value as text on the right. setRoot fills two levels of field nodes. Just before a node opens,
 * each of its children gets its own field nodes, and collapsing discards those again. The tree is
 * therefore always filled one level below what is open, so only values with fields show an expand
 * handle. Nodes below the root hold FieldValue entries: the name labels the row, and the modifiers
 * pick its color.
 */
package com.zalrizo.view.debug.ge.presentation;

import com.zalrizo.view.VTree;
import com.zalrizo.view.debug.ge.GuiExplorerUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeSelectionModel;

public class MembersPanel extends JSplitPane
{

    private static final long serialVersionUID = 1L;

    /**
     * The four colors mark access levels: private, public, protected, and package-private when
     * none of the others apply.
     */
    private static final Color PRIVATE_COLOR = new Color(200, 48, 52);

    private static final Color PUBLIC_COLOR = new Color(3, 128, 72);

    private static final Color PROTECTED_COLOR = new Color(254, 195, 0);

    private static final Color PACKAGE_COLOR = new Color(38, 107, 167);

    private JTree tree;

    private JTextArea textArea;

    /**
     * The root is null until setRoot is called, so the tree starts empty.
     */
    private DefaultTreeModel treeModel = new DefaultTreeModel(null);

    /**
     * Snapshot of one field: its value is read once when the node is built and never re-read, so
     * changes to the inspected object only show after that subtree is rebuilt.
     */
    private static class FieldValue
    {

        private Object value;

        private int modifier;

        private String name;

        public FieldValue(Object value, String name, int modifier)
        {
            this.value = value;
            this.name = name;
            this.modifier = modifier;
        }

        public Object getFieldValue()
        {
            return value;
        }

        public String getName()
        {
            return name;
        }

        public int getModifier()
        {
            return modifier;
        }
    }

    public MembersPanel()
    {
        super(JSplitPane.HORIZONTAL_SPLIT, true);
        this.textArea = new JTextArea();
        this.textArea.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        this.textArea.setEditable(false);
        // Each component gets its own ContextMenu instance, which opens for whichever component
        // fired the mouse event.
        this.textArea.addMouseListener(new ContextMenu());
        this.textArea.setLineWrap(true);
        this.tree = new VTree(treeModel);
        this.tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        this.tree.addMouseListener(new ContextMenu());
        this.tree.addTreeSelectionListener(new TreeSelectionListener()
        {
            @Override
            public void valueChanged(TreeSelectionEvent e)
            {
                if (tree.getSelectionModel().isSelectionEmpty())
                {
                    textArea.setText("");                    
                }
                else
                {
                    Object[] path = tree.getSelectionModel().getSelectionPath().getPath();
                    // Field nodes hold FieldValue entries, but the root holds the raw object, so
                    // both cases are handled below. String.valueOf shows a null field as "null".
                    Object item = ((DefaultMutableTreeNode) path[path.length - 1]).getUserObject();
                    String text;
                    if (item instanceof FieldValue)
                    {
                        text = String.valueOf(((FieldValue) item).getFieldValue());
                    }
                    else
                    {
                        text = String.valueOf(item);
                    }
                    textArea.setText(text);
                }
            }
        });
        this.tree.addTreeExpansionListener(new TreeExpansionListener()
        {

            @Override
            public void treeExpanded(TreeExpansionEvent e)
            {

            }

            @Override
            public void treeCollapsed(TreeExpansionEvent e)
            {

                // Only the grandchildren are dropped, and the direct children stay. The next
                // expansion then finds children with no nodes and rebuilds them from current field
                // values.
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) e.getPath().getLastPathComponent();
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    ((DefaultMutableTreeNode) parent.getChildAt(i)).removeAllChildren();
                }
            }
        });
        this.tree.addTreeWillExpandListener(new TreeWillExpandListener()
        {
            @Override
            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException
            {
                // Filling each child before the node opens lets the tree tell which children have
                // fields. A DefaultTreeModel treats a node without children as a leaf, so an
                // unfilled child would show no expand handle.
                DefaultMutableTreeNode parent = (DefaultMutableTreeNode) event.getPath().getLastPathComponent();
                for (int i = 0; i < parent.getChildCount(); i++)
                {
                    DefaultMutableTreeNode child = (DefaultMutableTreeNode) parent.getChildAt(i);
                    // Children already filled (for example by setRoot) are not filled twice.
                    if (child.getChildCount() == 0)
                    {
                        // A child whose value is simple or has no instance fields stays empty, so
                        // it is queried again on every expansion of its parent.
                        addFieldNodes(child);
                    }
                }
            }

            @Override
            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException
            {
            }
        });
        tree.setCellRenderer(new DefaultTreeCellRenderer()
        {

            private static final long serialVersionUID = 1L;

            @Override
            public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row,
                    boolean hasFocus)
            {
                Component comp = super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
                // The cast holds because every node in this model is a DefaultMutableTreeNode
                // built by this class.
                Object item = ((DefaultMutableTreeNode) value).getUserObject();
                if (item instanceof FieldValue)
                {
                    FieldValue field = (FieldValue) item;                   
                    this.setText(field.getName());
                    // Selected rows keep the selection foreground set by super, so the access
                    // colors only appear on unselected rows.
                    if (!sel)
                    {
                        // For example, a private final field is painted in PRIVATE_COLOR, and a
                        // field with no access keyword falls through to PACKAGE_COLOR.
                        this.setForeground(Modifier.isPrivate(field.getModifier()) ? MembersPanel.PRIVATE_COLOR
                                : (Modifier.isPublic(field.getModifier()) ? MembersPanel.PUBLIC_COLOR
                                        : (Modifier.isProtected(field.getModifier()) ? MembersPanel.PROTECTED_COLOR : MembersPanel.PACKAGE_COLOR)));
                    }
                }
                return comp;
            }
        });
        this.tree.setRootVisible(false);
        this.add(new JScrollPane(tree), JSplitPane.LEFT);
        this.add(new JScrollPane(textArea), JSplitPane.RIGHT);
        GuiExplorerUtils.setSplitPaneResizeWeight(this, 0.5);
    }

    public void setRoot(Object root)
    {
        if (root == null)
        {
            // A null root clears the tree. The text area keeps its text until the selection
            // changes.
            this.treeModel.setRoot(null);
        }
        else
        {
            DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(root);
            this.treeModel.setRoot(rootNode);
            this.addFieldNodes(rootNode);
            // make the first two levels visible
            for (int i = 0; i < rootNode.getChildCount(); i++)
            {
                this.addFieldNodes((DefaultMutableTreeNode) rootNode.getChildAt(i));
            }
            // expandRow addresses visible rows. Showing the root briefly makes row 0 the root so
            // it expands. Hiding it again leaves the root's children as the top rows, already
            // open.
            this.tree.setRootVisible(true);
            this.tree.expandRow(0);
            this.tree.setRootVisible(false);
        }
    }

    private void addFieldNodes(DefaultMutableTreeNode node)
    {
        Object userObject = node.getUserObject();
        // Below the root, user objects are FieldValue wrappers, so the wrapped value is inspected
        // instead of the wrapper.
        if (userObject instanceof FieldValue) userObject = ((FieldValue) userObject).getFieldValue();
        // Values GuiExplorerUtils.isSimple accepts get no child nodes and show as leaves.
        if (GuiExplorerUtils.isSimple(userObject)) return;
        Field[] fields = GuiExplorerUtils.getAllFields(userObject);
        // Group the non-static fields by their name, sorted by name
        SortedMap<String, Set<Field>> sortedMap = new TreeMap<String, Set<Field>>();
        for (Field field : fields)
        {
            // Static fields belong to the class rather than this instance, so they are not listed.
            if (Modifier.isStatic(field.getModifiers())) continue;
            // Accessibility is forced so that field.get below can read private and protected
            // fields.
            field.setAccessible(true);
            String fieldName = field.getName();
            // Fields that share a name go into one set, so they are added next to each other. The
            // TreeMap orders the names alphabetically, while order within a set follows the
            // HashSet.
            Set<Field> fieldSet = sortedMap.get(fieldName);
            if (fieldSet == null)
            {
                fieldSet = new HashSet<Field>();
                sortedMap.put(fieldName, fieldSet);
            }
            fieldSet.add(field);
        }
        // Now iterate over the values of the grouped map - the values are
        // already sorted by name
        for (
        // iterate over the groups of fields per name
        Iterator<Set<Field>> it1 = sortedMap.values().iterator(); it1.hasNext();)
        {
            // iterate over the group of fields
            for (
            Iterator<Field> it2 = it1.next().iterator(); it2.hasNext();)
            {
                Field field = it2.next();
                try
                {
                    Object value = field.get(userObject);
                    node.add(new DefaultMutableTreeNode(new FieldValue(value, field.getName(), field.getModifiers())));
                }
                catch (Exception e)
                {
                    // A field that cannot be read is only logged and skipped; the remaining fields
                    // are still added.
                    e.printStackTrace();
                }
            }
        }
    }

}

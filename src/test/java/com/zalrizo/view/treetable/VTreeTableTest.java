/*
 * Checks that expandSelected expands every selected node, not just one. A tree table is built on a
 * root with children a, b and c, each holding two leaves. The root is expanded and rows 1 to 3 are
 * selected. The expansion state of each child is read on the event thread and asserted after
 * invokeAndWait returns.
 */
package com.zalrizo.view.treetable;

import static org.junit.Assert.assertTrue;

import com.zalrizo.view.VUtilityFunctions;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * Expanding the selected rows of a tree table expands each selected node.
 */
public class VTreeTableTest
{
    @Test(timeout = 60000)
    public void expandSelectedExpandsEverySelectedRow() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        // A three-element array carries the expansion states out of the event-thread runnable.
        final boolean[] expanded = new boolean[3];
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                DefaultMutableTreeNode root = new DefaultMutableTreeNode("root");
                for (String name : new String[] { "a", "b", "c" })
                {
                    DefaultMutableTreeNode node = new DefaultMutableTreeNode(name);
                    node.add(new DefaultMutableTreeNode(name + "1"));
                    node.add(new DefaultMutableTreeNode(name + "2"));
                    root.add(node);
                }
                // The model reads children straight from the DefaultMutableTreeNode structure and
                // has a single column whose value is the node itself.
                VTreeTable table = new VTreeTable(new AbstractTreeTableModel(root)
                {
                    public Object getChild(Object parent, int index)
                    {
                        return ((DefaultMutableTreeNode) parent).getChildAt(index);
                    }

                    public int getChildCount(Object parent)
                    {
                        return ((DefaultMutableTreeNode) parent).getChildCount();
                    }

                    public int getColumnCount()
                    {
                        return 1;
                    }

                    public String getColumnName(int column)
                    {
                        return "Name";
                    }

                    public Class getColumnClass(int column)
                    {
                        return ITreeTableModel.class;
                    }

                    public Object getValueAt(Object node, int column)
                    {
                        return node;
                    }
                });
                JTree tree = table.getTree();
                // With the root at row 0, expanding it shows a, b and c at rows 1 to 3.
                tree.expandRow(0);
                // All three child rows are selected before the expansion.
                tree.setSelectionInterval(1, 3);
                table.expandSelected();
                for (int i = 0; i < 3; i++)
                {
                    // The path to child i is built from the root's path rather than from row
                    // numbers. Rows shift once a node above has expanded.
                    expanded[i] = tree.isExpanded(tree.getPathForRow(0).pathByAddingChild(root.getChildAt(i)));
                }
            }
        });
        // Each assert names the child it checks, so a failure shows which one stayed collapsed.
        assertTrue("a", expanded[0]);
        assertTrue("b", expanded[1]);
        assertTrue("c", expanded[2]);
    }
}

/*
 * Gives the members panel an object whose fields are a string and a nested object with two fields
 * of its own. It then reads the tree shown on the panel's left side and checks that the nested
 * object's fields appear once under it and that the string field has no children.
 */
package com.zalrizo.view.debug.ge.presentation;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.VUtilityFunctions;

import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The members panel of the GUI explorer shows an object's fields as a tree, with the fields of
 * each field's value one level below.
 */
public class MembersPanelTest
{
    /**
     * With two fields, the nested node should have exactly two children; a count of four would
     * mean the fields were added twice.
     */
    static class Quantity
    {
        int amount = 100;
        String unit = "shares";
    }

    /**
     * The nested field's name sorts before the string's, which fixes the child order checked
     * below.
     */
    static class Position
    {
        String symbol = "IBM";
        Quantity quantity = new Quantity();
    }

    @Test(timeout = 60000)
    public void setRootListsEachFieldOfAFieldValueOnce() throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                MembersPanel panel = new MembersPanel();
                panel.setRoot(new Position());
                // The tree is reached through the panel's left component, a scroll pane, and then
                // its viewport view.
                JTree tree = (JTree) ((JScrollPane) panel.getLeftComponent()).getViewport().getView();
                DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
                // Fields are listed by name: quantity, then symbol.
                assertEquals(2, root.getChildCount());
                DefaultMutableTreeNode quantity = (DefaultMutableTreeNode) root.getChildAt(0);
                assertEquals(2, quantity.getChildCount());
                // The string field is shown as a leaf, with its own fields not expanded.
                assertEquals(0, root.getChildAt(1).getChildCount());
            }
        });
    }
}

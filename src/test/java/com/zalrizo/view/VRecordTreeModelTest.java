package com.zalrizo.view;

import static org.junit.Assert.assertEquals;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;

import org.junit.Test;

/**
 * Tree listeners told of removed records find the model already without them.
 */
public class VRecordTreeModelTest
{
    @Test(timeout = 60000)
    public void removedRecordIsGoneWhenListenersAreTold() throws Exception
    {
        final VRecordTreeModel model = new VRecordTreeModel();
        VDefaultRecord first = new VDefaultRecord("first");
        model.addRecord(first);
        model.addRecord(new VDefaultRecord("second"));
        final int[] counts = new int[] { -1, -1 };
        model.addTreeModelListener(new TreeModelListener()
        {
            public void treeNodesChanged(TreeModelEvent e) { }

            public void treeNodesInserted(TreeModelEvent e) { }

            public void treeNodesRemoved(TreeModelEvent e)
            {
                counts[0] = model.getChildCount(model.getRoot());
                counts[1] = model.getIndexOfChild(model.getRoot(), e.getChildren()[0]);
            }

            public void treeStructureChanged(TreeModelEvent e) { }
        });
        model.removeItem(first);
        assertEquals(1, counts[0]);
        assertEquals(-1, counts[1]);
        model.removeAll();
        assertEquals(0, counts[0]);
        assertEquals(-1, counts[1]);
    }
}

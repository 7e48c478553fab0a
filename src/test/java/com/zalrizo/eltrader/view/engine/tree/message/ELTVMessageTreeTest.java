package com.zalrizo.eltrader.view.engine.tree.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVMessageComposerView;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVMessageTreeViewPanel;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.ELTVFreeFormMessageEditorPanel;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.ELTVSingleMessageEditorTreePanel;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.NodeFactory;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;

import java.lang.reflect.Field;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The message tree: messages inserted together are shown in the rows where they sit, in their
 * order, and each tree shows the column names it was made with.
 */
public class ELTVMessageTreeTest {

    @Test(timeout = 60000)
    public void messagesInsertedTogetherShownInOrder() throws Exception {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final BaseNode[] messages = {
            NodeFactory.createMessageNode("D", "NewOrderSingle", "FIX.4.2"),
            NodeFactory.createMessageNode("F", "OrderCancelRequest", "FIX.4.2"),
            NodeFactory.createMessageNode("G", "OrderCancelReplaceRequest", "FIX.4.2")};
        final Object[] rows = new Object[4];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ELTVMessageTree tree = new ELTVMessageTree(false);
                tree.addNodeToParent(tree.getRoot(), messages[0], 0);
                tree.expandNode(tree.getRoot());
                tree.addNodesToParent(tree.getRoot(), new BaseNode[] {messages[1], messages[2]}, 1);
                rows[3] = tree.getRowCount();
                for (int row = 0; row < 3; row++) {
                    rows[row] = tree.getNodeForRow(row);
                }
            }
        });
        assertEquals(3, rows[3]);
        for (int row = 0; row < 3; row++) {
            assertSame(messages[row], rows[row]);
        }
    }

    @Test(timeout = 60000)
    public void eachTreeKeepsItsColumnNames() throws Exception {
        Tool.start();
        final String[] names = new String[2];
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                ELTVFreeFormMessageEditorPanel freeForm = new ELTVFreeFormMessageEditorPanel();
                new ELTVSingleMessageEditorTreePanel();
                ELTVMessageTreeViewPanel view = new ELTVMessageTreeViewPanel();
                names[0] = freeForm.getTreeTable().getColumnName(0);
                names[1] = view.getTreeTable().getColumnName(0);
            }
        });
        assertEquals("Field", names[0]);
        assertEquals("Messages", names[1]);
    }

    /**
     * The message composer's start past the licence checks: the engine system and the view system
     * up to their checks, with the action properties and the field renderers the composer then holds.
     */
    private static class Tool extends ELTVMessageComposerView {
        static void start() throws Exception {
            PastLicenceCheck.start("config/engineview/bootstrap.xml", "ELTEngineMessageComposer", "ELTEngineMessageComposer");
            try {
                ELTSystem.initialize();
            } catch (RuntimeException ex) {
                // refused at the licence check of ELTSystem
            }
            try {
                ViewSystem.initialize(VUtilityFunctions.WINDOWS_LF);
            } catch (RuntimeException ex) {
                // refused at the licence check of ViewSystem
            }
            Field registry = ViewSystem.class.getDeclaredField("actionPropertiesRegistry");
            registry.setAccessible(true);
            registry.set(null, ViewSystem.loadActionPropertiesRegistry());
            initRendererSystem();
        }
    }
}

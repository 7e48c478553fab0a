/*
 * Builds tree maps of a small book through the chart factory inside a packed, shown frame, and
 * paints once into an off-screen image before reading each displayed node's rectangle. One test
 * checks the area ratio of two leaves and that a press at a leaf's centre selects the model node
 * behind it. The others check, for two split methods, that desks lie inside the window, that
 * leaves lie inside their desk, and each leaf's share of its desk's leaf area. All Swing work runs
 * on the event thread through invokeAndWait, which rethrows a failed assertion to the test thread
 * wrapped in an exception.
 */
package com.zalrizo.view.chart.treemap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.ChartFactory;
import com.zalrizo.view.chart.treemap.impl.JTreeMap;
import com.zalrizo.view.chart.treemap.impl.TreeMapNode;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.junit.Test;

/**
 * The tree map of a report: each leaf of the model gets an area in proportion to its weight, and a
 * click on a leaf's area selects that leaf of the model.
 */
public class TreeMapChartTest
{
    @Test(timeout = 60000)
    public void clickSelectsLeafUnderThePointer() throws Exception
    {
        // Set before any component is created, so the components below are built under this look
        // and feel.
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Orders");
        final DefaultMutableTreeNode ibm = new DefaultMutableTreeNode("IBM");
        final DefaultMutableTreeNode msft = new DefaultMutableTreeNode("MSFT");
        DefaultMutableTreeNode desk = new DefaultMutableTreeNode("Desk");
        desk.add(ibm);
        desk.add(msft);
        root.add(desk);
        final AbstractTreeMapModel<DefaultMutableTreeNode> model = new AbstractTreeMapModel<DefaultMutableTreeNode>()
        {
            public int getChildCount(DefaultMutableTreeNode parent) { return parent.getChildCount(); }
            public DefaultMutableTreeNode getChild(DefaultMutableTreeNode parent, int index) { return (DefaultMutableTreeNode) parent.getChildAt(index); }
            public boolean isLeaf(DefaultMutableTreeNode node) { return node.isLeaf(); }
            public Object getLevelId(DefaultMutableTreeNode node) { return node.getLevel(); }
            public boolean isWeightingEnabled(Object levelId) { return true; }
            // The first leaf weighs 300 and every other node 100, so the first leaf should get
            // three times the area of the second.
            public double getWeight(DefaultMutableTreeNode node) { return node == ibm ? 300 : 100; }
            public double getValue(DefaultMutableTreeNode node) { return getWeight(node); }
            public double getValue2(DefaultMutableTreeNode node) { return 0; }
            public String getLabel(DefaultMutableTreeNode node) { return node.toString(); }
            public String getLegend(DefaultMutableTreeNode node) { return node.toString(); }
        };
        model.setRoot(root);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ITreeMap treeMap = ChartFactory.createTreeMap(model);
                treeMap.setTreeMapProperties(new TreeMapProperties());
                JFrame frame = new JFrame();
                frame.getContentPane().add(treeMap.getViewerComponent());
                frame.pack();
                frame.setVisible(true);
                // The viewer's first child is the tree map component. Its displayed root mirrors
                // the model: the desk first, then the leaves in model order.
                JTreeMap component = (JTreeMap) ((TreeMapChart) treeMap).getComponent(0);
                // The paint into an image of the component's packed size comes before any area is
                // read, so the rectangles below belong to that size.
                component.paint(new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
                TreeMapNode desk = (TreeMapNode) component.getDisplayedRoot().getChildAt(0);
                Rectangle ibmArea = ((TreeMapNode) desk.getChildAt(0)).getArea();
                Rectangle msftArea = ((TreeMapNode) desk.getChildAt(1)).getArea();
                // 300 over 100 gives 3; the 0.2 slack allows for integer rectangle edges.
                assertEquals(3.0, ibmArea.getWidth() * ibmArea.getHeight() / (msftArea.getWidth() * msftArea.getHeight()), 0.2);
                // A left-button press with click count 1 at the second leaf's centre, dispatched
                // straight to the component rather than through the system event queue.
                component.dispatchEvent(new MouseEvent(component, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    (int) msftArea.getCenterX(), (int) msftArea.getCenterY(), 1, false, MouseEvent.BUTTON1));
                // The selection holds the model node, not the display node, and holds nothing
                // else.
                assertArrayEquals(new Object[] {msft}, treeMap.getSelectionController().getSelection());
                frame.dispose();
            }
        });
    }

    /** Squarified (the default): within each desk a leaf's share of the area is its share of the weight. */
    @Test(timeout = 60000)
    public void squarifiedAreasFollowWeights() throws Exception
    {
        // true means each leaf's area is compared with its share of the desk's weight.
        assertLayout(SplitType.SQUARIFIED, true);
    }

    /** Equal Weight: every leaf of a desk gets the same area, inside the window. */
    @Test(timeout = 60000)
    public void equalWeightGivesLeavesEqualAreas() throws Exception
    {
        // false means each leaf's area is compared with one over its desk's child count.
        assertLayout(SplitType.BY_NUMBER, false);
    }

    /** Lays out a book of three desks in an 800x500 tree map and checks each desk's leaves. */
    private static void assertLayout(final SplitType split, final boolean byWeight) throws Exception
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final DefaultMutableTreeNode root = new DefaultMutableTreeNode("Book");
        // Each leaf's text is a name and a weight separated by a space, and the first entry of
        // each row is the desk. The first desk's leaves weigh 480, 240, 160 and 120, a sum of
        // 1000.
        String[][] desks = {{"Equities", "VOD 480", "BP 240", "HSBA 160", "AZN 120"},
            {"Bonds", "GILT 450", "UST 300", "BUND 150"}, {"FX", "EURUSD 700", "USDJPY 400"}};
        for (String[] desk : desks)
        {
            DefaultMutableTreeNode deskNode = new DefaultMutableTreeNode(desk[0]);
            for (int i = 1; i < desk.length; i++)
                deskNode.add(new DefaultMutableTreeNode(desk[i]));
            root.add(deskNode);
        }
        final AbstractTreeMapModel<DefaultMutableTreeNode> model = new AbstractTreeMapModel<DefaultMutableTreeNode>()
        {
            public int getChildCount(DefaultMutableTreeNode parent) { return parent.getChildCount(); }
            public DefaultMutableTreeNode getChild(DefaultMutableTreeNode parent, int index) { return (DefaultMutableTreeNode) parent.getChildAt(index); }
            public boolean isLeaf(DefaultMutableTreeNode node) { return node.isLeaf(); }
            public Object getLevelId(DefaultMutableTreeNode node) { return node.getLevel(); }
            public boolean isWeightingEnabled(Object levelId) { return true; }
            // Weight is the number after the space in the node's text, for example 480 for the
            // first leaf.
            public double getWeight(DefaultMutableTreeNode node) { return Double.parseDouble(node.toString().split(" ")[1]); }
            public double getValue(DefaultMutableTreeNode node) { return getWeight(node); }
            public double getValue2(DefaultMutableTreeNode node) { return 0; }
            public String getLabel(DefaultMutableTreeNode node) { return node.toString(); }
            public String getLegend(DefaultMutableTreeNode node) { return node.toString(); }
        };
        model.setRoot(root);
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                ITreeMap treeMap = ChartFactory.createTreeMap(model);
                TreeMapProperties properties = new TreeMapProperties();
                properties.setSplitMethod(split);
                treeMap.setTreeMapProperties(properties);
                JFrame frame = new JFrame();
                frame.getContentPane().add(treeMap.getViewerComponent());
                ((JComponent) frame.getContentPane()).setPreferredSize(new Dimension(800, 500));
                frame.pack();
                frame.setVisible(true);
                JTreeMap component = (JTreeMap) ((TreeMapChart) treeMap).getComponent(0);
                component.paint(new BufferedImage(component.getWidth(), component.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
                // The window starts at 0,0 because node areas are compared in the component's own
                // coordinates.
                Rectangle window = new Rectangle(0, 0, component.getWidth(), component.getHeight());
                for (TreeMapNode desk : component.getDisplayedRoot().children())
                {
                    assertTrue(desk.toString(), window.contains(desk.getArea()));
                    // The reference is the sum of the leaves' areas, not the desk's rectangle, so
                    // gaps and rounding between leaves do not skew the shares.
                    double area = 0;
                    for (TreeMapNode leaf : desk.children())
                        area += leaf.getWidth() * leaf.getHeight();
                    for (TreeMapNode leaf : desk.children())
                    {
                        assertTrue(leaf.toString(), desk.getArea().contains(leaf.getArea()));
                        // By weight, the first desk's first leaf should get 480 of 1000, which is
                        // 0.48. By number, each leaf gets 0.25 in a four-leaf desk, one third in a
                        // three-leaf desk and 0.5 in a two-leaf desk.
                        double share = byWeight ? leaf.getWeight() / desk.getWeight() : 1.0 / desk.getChildCount();
                        // The allowed error is 0.01 of the desk's leaf area.
                        assertEquals(leaf.toString(), share, leaf.getWidth() * leaf.getHeight() / area, 0.01);
                    }
                }
                frame.dispose();
            }
        });
    }
}

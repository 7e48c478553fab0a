/*
 * Runs three split strategies over the same root of four leaves, laid out in a 200 by 100
 * rectangle with no border. It checks that each leaf's rectangle stays inside the root, overlaps
 * no earlier leaf and has an area near its weight share, and that all the areas add up to the
 * root's area.
 */
package com.zalrizo.view.chart.treemap.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import org.junit.Test;

/**
 * The tree map strategies give each leaf a rectangle inside its parent, with an area in proportion
 * to its weight, the leaves together covering the parent.
 */
public class SplitStrategyTest {

    @Test
    public void leavesCoverTheRootInProportionToTheirWeights() {
        for (SplitStrategy strategy : new SplitStrategy[] {new SplitSquarified(), new SplitByWeight(), new SplitBySlice()}) {
            TreeMapNode root = new TreeMapNode("root");
            // The weights add up to 100, so each weight is a percentage of the 20000 square units.
            double[] weights = {50, 30, 15, 5};
            TreeMapNode[] leaves = new TreeMapNode[weights.length];
            for (int i = 0; i < weights.length; i++) {
                leaves[i] = new TreeMapNode("leaf" + i, weights[i], weights[i]);
                root.addChild(leaves[i]);
            }
            root.setDimension(0, 0, 200, 100);
            // Border 0 lets the leaves fill the root exactly, so the covered total can be compared
            // with 20000.
            strategy.setBorder(0);
            strategy.calculatePositions(root);

            Rectangle bounds = new Rectangle(0, 0, 200, 100);
            int covered = 0;
            for (int i = 0; i < leaves.length; i++) {
                Rectangle area = leaves[i].getArea();
                assertTrue(strategy + ": " + area, bounds.contains(area));
                covered += area.width * area.height;
                // For the first leaf the target is 20000 * 50 / 100 = 10000, with 400 of slack for
                // integer edges.
                assertEquals(strategy.getClass().getSimpleName(), 20000 * weights[i] / 100, area.width * area.height, 400);
                for (int j = 0; j < i; j++) {
                    // The pairwise check against earlier leaves makes the summed area a true
                    // measure of coverage.
                    assertTrue(strategy + ": leaves overlap", !area.intersects(leaves[j].getArea()));
                }
            }
            // With no overlaps, a total near 20000 means there are no large gaps either.
            assertEquals(20000, covered, 400);
        }
    }
}

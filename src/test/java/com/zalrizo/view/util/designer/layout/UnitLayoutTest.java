/*
 * Checks a unit grid of 10 pixels a unit. The preferred size must reach the far edge of a
 * component placed at half units. Components with a vertical weight must each take the whole spare
 * height.
 */
package com.zalrizo.view.util.designer.layout;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

/**
 * A custom layout panel places its components on a grid of units, 10 pixels a unit here, and
 * gives its spare room to the components that carry a weight.
 */
public class UnitLayoutTest
{
    /**
     * Each test gets a new panel, since JUnit creates a fresh instance per test.
     */
    private final JPanel panel = new JPanel(new UnitLayout(new UnitPanelParams(4, 1, new Dimension(10, 10),
        new Font("Dialog", Font.PLAIN, 12))));

    @Test
    public void preferredSizeReachesTheFarEdgeOfAComponentAtHalfUnits()
    {
        panel.add(new JLabel("Qty"), new UnitLayoutConstraints(1.5, 0.5, 2, 2));
        // The far edge is 1.5 + 2 = 3.5 units across and 0.5 + 2 = 2.5 units down, which gives 35
        // by 25 pixels.
        assertEquals(new Dimension(35, 25), panel.getPreferredSize());
    }

    @Test
    public void componentsSideBySideEachTakeTheSpareHeight()
    {
        JLabel qty = new JLabel("Qty");
        JLabel price = new JLabel("Price");
        // The trailing 0 and 1 give the labels no horizontal weight and a vertical weight, so the
        // spare height goes to them.
        panel.add(qty, new UnitLayoutConstraints(0, 0, 2, 1, 0, 1));
        panel.add(price, new UnitLayoutConstraints(2, 0, 2, 1, 0, 1));
        // The two labels fill the 40-pixel width in 2-unit steps but need only 10 of the 30 pixels
        // in height.
        panel.setSize(40, 30);
        panel.doLayout();
        assertEquals(30, qty.getHeight());
        // Side by side, neither label takes height from the other; each stretches over the full
        // 30.
        assertEquals(30, price.getHeight());
    }
}

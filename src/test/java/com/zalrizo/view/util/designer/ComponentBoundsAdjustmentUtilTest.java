/*
 * Checks that fitting a row of components into a narrower area scales lefts, gaps and widths by
 * the same ratio.
 */
package com.zalrizo.view.util.designer;

import static org.junit.Assert.assertEquals;

import com.zalrizo.view.util.designer.palette.Bounds;
import com.zalrizo.view.util.designer.palette.ComponentBounds;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Fitting a row of components into a narrower area shrinks widths and gaps in proportion, so the
 * row ends at the area's edge.
 */
public class ComponentBoundsAdjustmentUtilTest
{
    @Test
    public void narrowerAreaShrinksRowEvenly()
    {
        List<ComponentBounds> row = new ArrayList<ComponentBounds>();
        for (int i = 0; i < 3; i++)
        {
            // The lefts are 10, 60 and 110, with width 40, so the row spans 10 to 150 with
            // 10-pixel gaps.
            row.add(new ComponentBounds(new Bounds(10 + 50 * i, 0, 40, 10), "field" + i, "Text Field"));
        }
        // The row's right edge must come to 120 instead of 150, a ratio of 0.8.
        ComponentBoundsAdjustmentUtil.adjustComponentsToAreaBounds(new Bounds(0, 0, 120, 10), row, true);
        for (int i = 0; i < 3; i++)
        {
            // With the ratio 0.8, the left 10 becomes 8 and the stride 50 becomes 40, so the lefts
            // are 8, 48 and 88. Width 40 becomes 32, so the last component ends at 88 + 32 = 120.
            assertEquals(8 + 40 * i, row.get(i).left, 1e-9);
            assertEquals(32, row.get(i).width, 1e-9);
        }
    }
}

package com.zalrizo.view.util.designer;

import com.zalrizo.util.map.IntToObjectArrayMap;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.util.designer.palette.Bounds;
import com.zalrizo.view.util.designer.palette.ComponentBounds;
import com.zalrizo.view.util.designer.palette.ComponentUtils;
import com.zalrizo.view.util.designer.palette.PaletteComponentRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Utility class that is able to adjust/compress dimensions of components which are placed in an area that has different
 * dimension.
 * <p>
 */
class ComponentBoundsAdjustmentUtil {

    /**
     * Limits in layout units: a component is never compressed below 8 wide or 6 high, and a gap
     * never below 1.
     */
    private static final double minWidth = 8, minHeight = 6, minGapX = 1, minGapY = 1;

    /**
     * Adjusts dimensions of components inside their selection area when the area dimensions become unsuitable to them. Adjusting
     * is pretty rough. Width of label-based component (see {@link PaletteComponentRegistry#isLabelBasedComponent}) is not
     * adjusted if `allowLabelWidthAdjust` is false. Procedure is basically a best try to adjust dimensions, but no guaranties
     * that result is absolutely precise.
     * 
     * @param area bounds of an area composed of components
     * @param componentBoundsItems geometrical info on components to be adjusted
     * @param allowLabelWidthAdjust not all labels can be presented as multi-line components, so their width should not be
     *            adjusted
     * @return a collection of bounds whose dimensions were adjusted when it was needed
     */
    public static Collection<ComponentBounds> adjustComponentsToAreaBounds(
            Bounds area, List<ComponentBounds> componentBoundsItems, boolean allowLabelWidthAdjust) {

        // Compared with the area only by size, so an area that differs only in position leaves
        // everything unchanged.
        Bounds initialBounds = ComponentUtils.getTotalAreaBounds(componentBoundsItems);

        // handle situations when nothing to do
        if (area.hasSameSize(initialBounds)) {
            // nothing to do here - area is of the same size
            return componentBoundsItems;
        }

        // This sorts componentBoundsItems in place by top, then left; the bounds objects
        // themselves are then changed in place.
        List<Row<ComponentBounds>> rows = groupIntoRows(componentBoundsItems);

        double widthDiff = area.width - initialBounds.width;
        double heightDiff = area.height - initialBounds.height;

        // Only shrinking is handled; a larger area leaves widths and heights as they are.
        if (widthDiff < 0) {
            // width needs to be adjusted
            fitRowWidths(rows, area.width, allowLabelWidthAdjust);
        }
        if (heightDiff < 0) {
            // height needs to be adjusted
            fitRowHeights(rows, initialBounds.height, area.height);
        }

        // The argument list itself, now sorted, with its items adjusted.
        return componentBoundsItems;
    }

    /**
     * Groups components into rows by location at T-axis in ASC order.
     * 
     * @param componentBoundsItems component to group into rows
     * @return rows of components, sorted by T-axis in ASC order
     */
    private static List<Row<ComponentBounds>> groupIntoRows(List<ComponentBounds> componentBoundsItems) {
        // sorting components items by T axis - fist 1st row , then 2nd row etc.
        componentBoundsItems.sort(new ComponentUtils.YComparator<ComponentBounds>(ComponentUtils.Order.Ascending)
                .thenComparing(new ComponentUtils.XComparator(ComponentUtils.Order.Ascending)));

        // I need to group them in rows
        IntToObjectArrayMap clusters = new IntToObjectArrayMap();

        for (ComponentBounds bound : componentBoundsItems) {
            // Rows are keyed by top truncated to int, so tops 3.2 and 3.9 share row 3, while
            // components that only overlap vertically land in different rows.
            int top = Double.valueOf(bound.top).intValue();

            Row<ComponentBounds> row = (Row<ComponentBounds>) clusters.get(top);
            if (row == null) {
                row = new Row<>();
                clusters.put(top, row);
            }
            row.add(bound);
        }

        return new ArrayList<>(clusters.values());
    }

    /**
     * Compresses width of each row (label-based components are compressed only when `allowLabelWidthAdjust` flag is true - see
     * {@link #isLabelBased(String)}) so that minimum distance between components would be of width of 1 unit.
     * 
     * @param rows component rows in a group, sorted by T-axis in ASC order (obtained by
     *            {@link #groupIntoRows(List)}
     * @param width new width to fit into
     * @param allowLabelWidthAdjust not all labels can be presented as multi-line components, so their width should not be
     *            adjusted
     */
    private static void fitRowWidths(List<Row<ComponentBounds>> rows, double width, boolean allowLabelWidthAdjust) {
        final ComponentUtils.XComparator<ComponentBounds> comp = new ComponentUtils.XComparator<>(ComponentUtils.Order.Ascending);

        for (Row<ComponentBounds> row : rows) {
            Bounds rowBounds = row.getRowBounds();
            double rowWidth = rowBounds.width;
            // Each row is fitted to the full target width on its own; rows already narrow enough
            // are skipped.
            double diff = width - rowWidth;

            // initially all spare space should be adjusted
            double rest = Math.abs(diff);

            if (diff < 0) {
                // need to compress width
                List<ComponentBounds> componentBoundsItems = row.getBoundsList();
                // first I need to sort them by coordinate x - ascending
                componentBoundsItems.sort(comp);

                // I need to adjust X coordinates of components in case if I change their widths.
                double absoluteDiff = 0;
                // on which value current gap was shrunk to minimum
                double gapShrink = 0;
                // initial right corner
                double initR = 0;
                for (ComponentBounds bounds : componentBoundsItems) {
                    double initialGap = bounds.left - initR;
                    if (initialGap > 0) {
                        // shrink all gaps proportionally to their level in the row.
                        double shrinkGap = initialGap + diff * (initialGap / rowWidth) + gapShrink;
                        if (shrinkGap < minGapX) {
                            gapShrink = shrinkGap - minGapX;
                            shrinkGap = minGapX;
                        } else {
                            gapShrink = 0;
                        }

                        // for the last element will be possible that x + width > total row width.
                        absoluteDiff += (shrinkGap - initialGap);
                        rest -= Math.abs(shrinkGap - initialGap);
                    }
                    // apply absoluteDiff to the component's left cornet as well.
                    bounds.left += absoluteDiff;

                    // now let's adjust the width
                    final double initWidth = bounds.width;
                    // Same proportional share for widths: width 40 in that row becomes 40 - 20 *
                    // 40 / 100 = 32, plus any carried shortfall.
                    double newWidth = initWidth + diff * (initWidth / rowWidth) + gapShrink;
                    // A label that may not be resized keeps its width; its share is carried on as
                    // gapShrink to the next gap or component.
                    if (!allowLabelWidthAdjust && isLabelBased(bounds.getPaletteComponentName())) {
                        ViewSystem.getLogFacility().debug().write("Width of the component \"" + bounds.getComponentId() + "\" cannot be adjusted.");
                        gapShrink = newWidth - initWidth;
                    } else {
                        // A width below minWidth is clamped, and the part that could not be
                        // removed is carried forward.
                        if (newWidth < minWidth) {
                            gapShrink = newWidth - minWidth;
                            newWidth = minWidth;
                        } else {
                            gapShrink = 0;
                        }
                        // difference in the width of the component
                        double diffWidth = newWidth - initWidth;
                        bounds.width = newWidth;

                        // the components after the current one should be also shifted absolutely by the delta of the width.
                        absoluteDiff += diffWidth;
                        rest -= Math.abs(diffWidth);
                    }

                    // A single component wider than the target can never fit.
                    if (bounds.width > width) {
                        throw new RuntimeException("Unable to adjust width of components to the group area");
                    }

                    // update initial right corner position
                    initR = bounds.left - absoluteDiff + bounds.width;
                }
                // check that "rest" is (almost) empty
                if (Math.floor(rest) > 0 || gapShrink != 0) {
                    // throw exception - I cannot shrink columns anymore, but still cannot reach the required width
                    throw new RuntimeException("Unable to adjust width of components to the group area");
                }
            }
        }
    }

    /**
     * Compresses height of each row so that minimum distance between rows would be of height of 1 unit.
     * 
     * @param rows component rows in a group, sorted by T-axis in ASC order (obtained by
     *            {@link #groupIntoRows(List)}
     * @param initHeight initial height of all rows
     * @param height new height to fit into
     */
    private static void fitRowHeights(List<Row<ComponentBounds>> rows, double initHeight, double height) {
        // compressed height of the rows
        final double diff = height - initHeight;
        // spare rest of height to fit into
        double rest = Math.abs(diff);

        if (diff < 0) {
            ComponentUtils.HeightComparator<ComponentBounds> comp = new ComponentUtils.HeightComparator<>(ComponentUtils.Order.Descending);
            // accumulated absolute difference after current gap has been shrinked.
            double absoluteDiff = 0;
            // on which value current gap was shrunk to minimum
            double gapShrink = 0;
            // what is the right bottom corner of initial bounds area (with previous row)
            double initB = 0;

            for (Row<ComponentBounds> row : rows) {
                final Bounds rowBounds = row.getRowBounds();
                final double initialHeight = rowBounds.height;
                // This row's share of the deficit, by its height relative to the whole group:
                // initHeight 60, height 48 (diff -12) and a row of 20 give -4.
                final double ratio = diff * (initialHeight / initHeight);

                // Gap above this row, measured from the bottom of the previous original row, or
                // from 0 for the first row.
                final double initialGap = rowBounds.top - initB;
                if (initialGap > 0) {
                    // shrink all gaps proportionally to their level in the row.
                    double shrinkGap = initialGap + diff * (initialGap / initHeight) - gapShrink;
                    if (shrinkGap < minGapY) {
                        gapShrink = minGapY - shrinkGap;
                        shrinkGap = minGapY;
                    } else {
                        gapShrink = 0;
                    }
                    absoluteDiff += (shrinkGap - initialGap);
                    rest -= Math.abs(shrinkGap - initialGap);
                }

                // now I need to sort components in row by height - descending
                final List<ComponentBounds> componentBoundsItems = row.getBoundsList();
                // Tallest first: only components taller than the row's target height are shrunk,
                // the others are only shifted.
                componentBoundsItems.sort(comp);

                // amount on which all gaps are lifted by
                double oldGapShrink = 0;
                double minHeightDiff = Double.MAX_VALUE;
                for (ComponentBounds bounds : componentBoundsItems) {
                    double currentHeight = Double.valueOf(bounds.height);
                    bounds.top += absoluteDiff;
                    // real change of current's row height is determined by the top component
                    // it might happen also that initial height is less than row height
                    if (currentHeight > (initialHeight + ratio - gapShrink)) {
                        double newHeight = currentHeight + ratio - gapShrink;
                        if (newHeight < minHeight) {
                            // The overshoot caused by clamping to minHeight is carried into the
                            // next row's gap.
                            oldGapShrink = Math.max(oldGapShrink, minHeight - newHeight);
                            newHeight = minHeight;
                        } else {
                            oldGapShrink = 0;
                        }
                        bounds.height = newHeight;

                        // The smallest shrink among shrunk components is how much the row itself
                        // lost.
                        minHeightDiff = Math.min(minHeightDiff, currentHeight - newHeight);
                        if (bounds.height > height) {
                            throw new RuntimeException("Unable to adjust high of components to the group area");
                        }
                    } else {
                        continue;
                    }
                }
                // MAX_VALUE means nothing in this row was shrunk, so the shift stays as it is.
                absoluteDiff -= minHeightDiff != Double.MAX_VALUE ? minHeightDiff : 0; // that's how much I shrank this row
                gapShrink = oldGapShrink;
                rest -= Math.abs(minHeightDiff);
                // Bottom of the original row, the base for the next row's gap.
                initB = rowBounds.top + rowBounds.height;
            }

            // check that "rest" is (almost) empty
            if (Math.floor(rest) > 0 || gapShrink != 0) {
                // throw exception - I cannot shrink rows anymore, but still cannot reach the required height
                throw new RuntimeException("Unable to adjust high of components to the group area");
            }
        }
    }

    private static boolean isLabelBased(String componentName) {
        return PaletteComponentRegistry.isLabelBasedComponent(componentName);
    }

    /**
     * Represents a row of components (grouped together).
     *
     * @param <T> the type of bounds that this row consists of
     */
    private static class Row<T extends Bounds> {
        // contains elements with the same Y (= MAX HEIGHT) and increasing X
        private List<T> items = new ArrayList<>();

        public Row() {

        }

        public void add(T bounds) {
            items.add(bounds);
        }

        public List<T> getBoundsList() {
            return items;
        }

        /**
         * Width is measured from x = 0, so space before the first component counts: components
         * spanning 10 to 50 give width 50 and left 0.
         */
        public Bounds getRowBounds() {
            Bounds rowBounds = ComponentUtils.getTotalAreaBounds(items);
            rowBounds.width += rowBounds.left;
            rowBounds.left = 0d;
            return rowBounds;
        }
    }
}

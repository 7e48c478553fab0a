package com.zalrizo.view.chart.treemap;

import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.chart.GradientRange;
import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.chart.treemap.impl.Decorator;
import com.zalrizo.view.chart.treemap.impl.TreeMapNode;

import java.awt.Color;
import java.util.Iterator;

/**
 * Abstract class that encapsulates colors ranges for the passed colors with all range setting logic.
 *
 */
abstract class ColorRangeDecorator implements Decorator, ITreeChangeListener {
    /**
     * Inner color range set that calculates values of the color range.
     */
    private GradientRangeSet rangeSet_;

    /**
     * True if the single color is used.
     */
    private boolean singleColorMode_;

    /**
     * Single color used if color ranges aren't used.
     */
    private Color color_ = Color.black;

    /**
     * Root item of the tree.
     */
    private TreeMapNode root_;

    /**
     * Leaf item which contains minimum value.
     */
    private TreeMapNode minNode_;

    /**
     * Leaf item which contains maximum value.
     */
    private TreeMapNode maxNode_;

    /**
     * Constructor.
     *
     * @param colorScheme the color range or single color to use.
     */
    public ColorRangeDecorator(Color[] colorScheme) {
        // Null and arrays longer than three are rejected before any field is set.
        if (colorScheme == null) {
            throw new IllegalArgumentException("Range colors cannot be null");
        }

        if (colorScheme.length > 3) {
            throw new IllegalArgumentException("Range colors exceeds max length");
        }

        // One color gives a flat fill, two give a single gradient, and three give two gradients
        // that share the middle color at 0.5.
        switch (colorScheme.length) {
            case 1:
                setSingleColorMode(true);
                setColor(colorScheme[0]);
                break;

            case 2:
                setSingleColorMode(false);
                setScheme(new GradientRangeSet(new ColorGradient(colorScheme[0], colorScheme[1])));
                break;

            case 3:
                setSingleColorMode(false);
                GradientRange[] ranges = {
                    new GradientRange(new ColorGradient(colorScheme[0], colorScheme[1]), 0, 0.5),
                    new GradientRange(new ColorGradient(colorScheme[1], colorScheme[2]), 0.5, 1)
                };
                setScheme(new GradientRangeSet(ranges, Double.NaN, Double.NaN, true));
                break;
        }
    }

    /**
     * Constructor.
     *
     * @param colorScheme the color range to use.
     */
    public ColorRangeDecorator(GradientRangeSet colorScheme) {
        // The single color mode flag keeps its default false here, so node colors always come from
        // the scheme.
        setScheme(colorScheme);
    }

    /**
     * Sets color range set to use for decoration.
     *
     * @param rangeSet the color range to use.
     */
    public void setScheme(GradientRangeSet rangeSet) {
        // The scheme is wrapped so that minimum and maximum come from the tracked leaf nodes
        // unless the scheme fixes them. getScheme therefore returns the wrapper, not the passed
        // object.
        rangeSet_ = new ColorValueProvider(rangeSet);
    }

    /**
     * Getter.
     *
     * @return the color range used for decoration.
     */
    public GradientRangeSet getScheme() {
        return rangeSet_;
    }

    /**
     * Setter.
     *
     * @param newValue the new value for the single color mode flag.
     */
    public void setSingleColorMode(boolean newValue) {
        singleColorMode_ = newValue;
    }

    /**
     * Getter.
     *
     * @return true, if single color mode is used.
     */
    public boolean isSingleColorMode() {
        return singleColorMode_;
    }

    /**
     * Setter.
     *
     * @param color the new color to use for decoration.
     */
    public void setColor(Color color) {
        color_ = color;
    }

    /**
     * Getter.
     *
     * @return the color to use for decoration.
     */
    public Color getColor() {
        return color_;
    }

    /**
     * Getter.
     *
     * @param node processed node of the tree.
     * @return color for the processed node.
     *
     * @see com.zalrizo.view.chart.treemap.impl.Decorator#getColor
     */
    public Color getColor(TreeMapNode node) {
        // The single color is also the fallback for a node whose value is NaN.
        Color result = getColor();

        if (!isSingleColorMode()) {
            double value = node.getValue();
            if (!Double.isNaN(value)) {
                result = (Color) rangeSet_.getInterpolatedValue(value);
            }
        }

        return result;
    }

    /**
     * Getter.
     *
     * @return true if minimum value is fixed.
     */
    protected boolean isMinFixed() {
        return rangeSet_.isMinFixed();
    }

    /**
     * Getter.
     *
     * @return true if maximum value is fixed.
     */
    protected boolean isMaxFixed() {
        return rangeSet_.isMaxFixed();
    }

    /**
     * Getter.
     *
     * @return true, if the inner color range set has percents specification.
     *
     * @see com.zalrizo.view.chart.GradientRangeSet#hasPctRanges
     */
    protected boolean hasPctRanges() {
        return rangeSet_.hasPctRanges();
    }

    /**
     * Getter.
     *
     * @return count of color ranges in the inner color range set.
     *
     * @see com.zalrizo.view.chart.GradientRangeSet#getGradientRangeCount
     */
    protected int getGradientRangeCount() {
        return rangeSet_.getGradientRangeCount();
    }

    /**
     * Getter.
     *
     * @param index position of the range to return.
     * @return range specified by the given index.
     *
     * @see com.zalrizo.view.chart.GradientRangeSet#getGradientRangeAt
     */
    protected GradientRange getGradientRangeAt(int index) {
        return rangeSet_.getGradientRangeAt(index);
    }

    /**
     * Inner method called by update methods. Iterates the all leafs of the given node and updates the minimum and maximum value.
     *
     * @param node      node to check.
     * @param isGrowing flag indicating that tree grows rather then shrinking.
     * @return false if the parent of the specified node is the current minimum or maximum, i.e. need to recalculate all min and max values.
     */
    protected boolean processAddedLeafs(TreeMapNode node, boolean isGrowing) {
        // minNode_ and maxNode_ are only ever set to leaves. If the parent of an added node is one
        // of them, it was recorded while it was a leaf and now has children, so the stored extreme
        // is stale and a full rescan is requested.
        if (isGrowing && (node.getParent() != null) && ((node.getParent() == minNode_) || (node.getParent() == maxNode_))) {
            return false;
        }

        if (!node.isLeaf()) {
            for (Iterator i = node.getChildren(); i.hasNext();) {
                // The first false stops the walk; the caller then recomputes from the root.
                if (!processAddedLeafs((TreeMapNode) i.next(), isGrowing)) {
                    return false;
                }
            }
        } else {
            double value = node.getValue();
            // NaN values never become an extreme.
            if (!Double.isNaN(value)) {
                // Strict comparison keeps the first leaf found when values tie, and a fixed bound
                // is not tracked at all.
                if (!isMinFixed() && ((minNode_ == null) || (value < minNode_.getValue()))) {
                    minNode_ = node;
                }

                if (!isMaxFixed() && ((maxNode_ == null) || (value > maxNode_.getValue()))) {
                    maxNode_ = node;
                }
            }
        }
        return true;
    }

    /**
     * Inner method called by update methods. Iterates the all leafs of the given node and checks whether any of them is the current minimum or maximum.
     *
     * @param node      node to check.
     * @return false, if a removed node is the current minimum or maximum value, i.e. need to recalculate all min and max values.
     */
    protected boolean processRemovedLeafs(TreeMapNode node) {
        // Removing a leaf that is not the current minimum or maximum cannot change either, so only
        // removing one of them forces a rescan.
        if (!node.isLeaf()) {
            for (Iterator i = node.getChildren(); i.hasNext();) {
                if (!processRemovedLeafs((TreeMapNode)i.next())) {
                    return false;
                }
            }
        } else {
            if ((node == minNode_) || (node == maxNode_)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Recompute minimum and maximum values of the color range.
     *
     * @param root root item of the tree to monitor.
     */
    public void update(TreeMapNode root) {
        // Both nodes are reset first, so when both bounds are fixed they stay null.
        minNode_ = null;
        maxNode_ = null;
        // Kept so that treeChanged can rescan the whole tree later.
        root_ = root;
        if (!isMinFixed() || !isMaxFixed()) {
            // Not growing, so the parent check in processAddedLeafs is skipped.
            processAddedLeafs(root, false);
        }
    }

    /**
     * Method called when content of the tree is added or removed.
     *
     * @param event the event fired when the tree content is changed.
     *
     * @see com.zalrizo.view.chart.treemap.ITreeChangeListener#treeChanged
     */
    public void treeChanged(TreeChangeEvent event) {
        // With both bounds fixed there is nothing to track.
        if (isMinFixed() && isMaxFixed()) {
            return;
        }

        // ROOT_CHANGED replaces the whole tree, so tracking starts over from the new root.
        if (event.getType() == TreeChangeEvent.ROOT_CHANGED) {
            update((TreeMapNode)event.getRoot());
        } else {
            boolean shouldProcessAll = false;
            Object[] children = event.getChildren();
            switch (event.getType()) {
                // Inserted and changed nodes are both scanned as growth; a changed node that is a
                // tracked extreme forces a full rescan.
                case TreeChangeEvent.CHILDREN_ADDED:
                case TreeChangeEvent.CHILDREN_UPDATED:
                    for (int i = 0; i < children.length; ++i) {
                        if (((event.getType() == TreeChangeEvent.CHILDREN_UPDATED) && !processRemovedLeafs((TreeMapNode)children[i]))
                                || !processAddedLeafs((TreeMapNode)children[i], true)) {
                            shouldProcessAll = true;
                            break;
                        }
                    }
                    break;

                case TreeChangeEvent.CHILDREN_REMOVED:
                    for (int i = 0; i < children.length; ++i) {
                        if (!processRemovedLeafs((TreeMapNode)children[i])) {
                            shouldProcessAll = true;
                            break;
                        }
                    }
                    break;
            }

            // The full rescan starts from the root stored by the last update.
            if (shouldProcessAll) {
                update(root_);
            }
        }
    }

    /**
     * Inner class used to calculate GradientRangeSet values considering minimum and maximum values.
     */    
    private class ColorValueProvider extends GradientRangeSet {
        /**
         * Constructor.
         *
         * @param rangeSet  color range to use for calculations.
         */
        ColorValueProvider(GradientRangeSet rangeSet) {
            super(rangeSet);
        }

        /**
         * Getter.
         *
         * @return minimum value or NaN if there are no values in the tree.
         *
         * @see com.zalrizo.view.chart.GradientRangeSet#getMinValue
         */
        @Override
        public double getMinValue() {
            // Yields NaN while no leaf has a non-NaN value.
            return isMinFixed() ? super.getMinValue() : (minNode_ != null) ? minNode_.getValue() : Double.NaN;
        }

        /**
         * Getter.
         *
         * @return maximum value or NaN if there are no values in the tree.
         *
         * @see com.zalrizo.view.chart.GradientRangeSet#getMaxValue
         */
        @Override
        public double getMaxValue() {
            return isMaxFixed() ? super.getMaxValue() : (maxNode_ != null) ? maxNode_.getValue() : Double.NaN;
        }
    }
}

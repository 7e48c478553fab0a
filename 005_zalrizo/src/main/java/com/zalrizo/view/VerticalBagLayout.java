/*
 * Stacks a container's visible children in a single column. The size methods and layoutContainer
 * walk the children in the same order and skip hidden ones, so a hidden child takes neither space
 * nor a gap.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Layout that stacks the visible components from top to bottom, each at its preferred height and at
 * the full width of the container.
 */
public class VerticalBagLayout implements LayoutManager {

    /** Vertical gap between two components */
    private int vgap;

    public VerticalBagLayout() {
        this(0);
    }

    public VerticalBagLayout(int vgap) {
        this.vgap = vgap;
    }

    /**
     * No per-component state is kept; the children are read from the container on every call.
     */
    public void addLayoutComponent(String name, Component comp) {
    }

    public void removeLayoutComponent(Component comp) {
    }

    public Dimension preferredLayoutSize(Container parent) {
        return layoutSize(parent, true);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return layoutSize(parent, false);
    }

    /**
     * The width is the widest child and the height is the sum of the heights, both measured by
     * preferred or by minimum size, plus gaps and insets.
     */
    private Dimension layoutSize(Container parent, boolean preferred) {
        Dimension result = new Dimension();
        int count = 0;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component component = parent.getComponent(i);
            if (component.isVisible()) {
                Dimension size = preferred ? component.getPreferredSize() : component.getMinimumSize();
                result.width = Math.max(result.width, size.width);
                result.height += size.height;
                count++;
            }
        }
        // Gaps go only between visible children: heights 20, 30 and 10 with a gap of 5 give 60 + 2
        // * 5 = 70 before the insets.
        result.height += Math.max(0, count - 1) * vgap;
        Insets insets = parent.getInsets();
        result.width += insets.left + insets.right;
        result.height += insets.top + insets.bottom;
        return result;
    }

    public void layoutContainer(Container parent) {
        Insets insets = parent.getInsets();
        // Every child gets the full inner width, whatever its own preferred width.
        int width = parent.getWidth() - insets.left - insets.right;
        int y = insets.top;
        for (int i = 0; i < parent.getComponentCount(); i++) {
            Component component = parent.getComponent(i);
            if (component.isVisible()) {
                // Children always get their preferred height, even when the container is shorter
                // than the stack, so the lower ones can fall outside it.
                int height = component.getPreferredSize().height;
                component.setBounds(insets.left, y, width, height);
                y += height + vgap;
            }
        }
    }
}

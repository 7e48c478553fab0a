/*
 * Makes a tool panel container that adds itself as a tab of a VTabbedPane and accepts dragged
 * panels dropped near the tab strip. The docking helper allows a drop only when the pane can
 * manage tool panels, the panel is not already held here, and the drop point falls in half of the
 * band covered by all tabs. resettlePanels moves every held panel into another container of the
 * same group.
 */
package com.zalrizo.view;

import com.zalrizo.view.toolpanel.MultiLevelToolPanelManager;
import com.zalrizo.view.toolpanel.ToolPanelManager;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.plaf.UIResource;

/**
 * The VTabToolPanel is a subcontainer of VTabbedPane which takes the
 * common responsibility for managing draggable VToolPanels.
 *
 */
public class VTabToolPanelContainer extends VEmbeddedToolPanelContainer implements UIResource {

    private static final long serialVersionUID = 1L;

    private VTabbedPane tabbedPane;
    private ToolPanelContainerGroup group;
    private VToolPanelContainer.IDockingHelper dockingHelper;

    public VTabToolPanelContainer(final VTabbedPane tabbedPane, final ToolPanelContainerGroup group) {
        this(tabbedPane, group, true);
    }

    public VTabToolPanelContainer(final VTabbedPane tabbedPane, final ToolPanelContainerGroup group, final boolean overrideStyle) {
        super(overrideStyle);

        this.tabbedPane = tabbedPane;
        this.group = group;

        // initTab reads the tabbedPane field, so it must run after the fields are assigned; it
        // adds this container to that pane.
        initTab();
    }

    @Override
    public VToolPanelContainer.IDockingHelper getDockingHelper() {
        // The helper is created on first request and then reused; its test is run again for each
        // drop position.
        if (dockingHelper == null) {
            dockingHelper = new VToolPanelContainer.IDockingHelper() {
                @Override
                public boolean isDockingAllowed(VToolPanel panel, int absoluteX, int absoluteY) {
                    return getTabbedPane().canManageToolPanels() && canDockPanel(panel) && isPointInTabArea(absoluteX, absoluteY);
                }
            };
        }
        return dockingHelper;
    }

    @Override
    protected ToolPanelManager createDefaultArrangementManager() {
        ToolPanelManager arrangementManager = super.createDefaultArrangementManager();
        // Multi-level managers are kept at a single level here, so panels cannot change level
        // within a tab.
        if (arrangementManager instanceof MultiLevelToolPanelManager) {
            ((MultiLevelToolPanelManager) arrangementManager).setChangingLevelAllowed(false);
        }
        return arrangementManager;
    }

    protected ToolPanelContainerGroup getGroup() {
        return group;
    }

    protected VTabbedPane getTabbedPane() {
        return tabbedPane;
    }

    private void initTab() {
        getTabbedPane().add(this);
    }

    /**
     * Tool panel names are not hideable in this container.
     *
     * @return false
     */
    @Override
    protected boolean isToolPanelNameHideable() {
        return false;
    }

    /**
     * Docking a panel back into the container that already holds it is refused.
     */
    private boolean canDockPanel(final VToolPanel panel) {
        // Docking is not allowed for a panel already contained by this container
        return !arrangementManager_.containsPanel(panel);
    }

    private boolean isPointInTabArea(int absoluteX, int absoluteY) {
        Point point = new Point(absoluteX + getX(), absoluteY + getY());
        // Unites the bounds of every tab into one rectangle; with no tabs it stays null and
        // docking is refused.
        Rectangle result = null;
        for (int i = 0; i < getTabbedPane().getTabCount(); i++) {
            Rectangle bounds = getTabbedPane().getBoundsAt(i);

            if (result == null) {
                result = bounds;
            } else {
                SwingUtilities.computeUnion(bounds.x, bounds.y, bounds.width, bounds.height, result);
            }
        }

        boolean dockingAllowed = false;
        if (result != null) {
            switch (getTabbedPane().getTabPlacement()) {
                // Keeps the lower half of the tab band across the full pane width; a union of
                // height 24 gives y = 12 and height 12.
                case SwingConstants.TOP:
                    result.x = 0;
                    result.y = result.height / 2;
                    result.width = getTabbedPane().getWidth();
                    result.height /= 2;

                    break;
                // Keeps the upper half of the band, at its own y, across the full pane width.
                case SwingConstants.BOTTOM:
                    result.x = 0;
                    result.width = getTabbedPane().getWidth();
                    result.height /= 2;

                    break;
                // Keeps the left half of the band's width, over the full pane height from y = 0.
                case SwingConstants.RIGHT:
                    result.y = 0;
                    result.width /= 2;
                    result.height = getTabbedPane().getHeight();

                    break;
                // Keeps the right half of the band's width, starting at x = width / 2, over the
                // full pane height.
                case SwingConstants.LEFT:
                    result.x = result.width / 2;
                    result.y = 0;
                    result.width /= 2;
                    result.height = getTabbedPane().getHeight();

                    break;
                default:
                    break;
            }

            // The drop point has already been shifted by this container's own x and y before this
            // test.
            dockingAllowed = result.contains(point);
        }
        return dockingAllowed;
    }

    public void resettlePanels() {
        VToolPanelContainer onGoingContainer = null;
        if (getGroup() != null) {
            // Stops at the first container in the group that is not a VEmbeddedToolPanelContainer;
            // if all are embedded, the last one examined is kept.
            for (int i = 0; i < getGroup().getContainerCount(); ++i) {
                onGoingContainer = getGroup().getContainerAt(i);
                if (!(onGoingContainer instanceof VEmbeddedToolPanelContainer)) {
                    break;
                }
            }
        }

        if (onGoingContainer != null) {
            boolean refreshLayout = false;
            // Walks from the end so lower indices stay valid when an add takes a panel out of this
            // container.
            for (int i = getComponentCount() - 1; i >= 0; i--) {
                onGoingContainer.add(getToolPanelAt(i));
                refreshLayout = true;
            }

            // The target is validated only if at least one panel was moved.
            if (refreshLayout) {
                onGoingContainer.validate();
            }
        }
    }
}

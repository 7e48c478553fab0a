/*
 * Panel UI for a VToolPanelContainer. When the container uses seamless presentation, it paints the
 * tool panel background itself, one band per row or column of child panels. installDefaults stores
 * WindowsToolPanelUI's shared background painter as a client property, and paint reads it back.
 * That painter skips panels whose parent container is seamless, so the background is drawn only
 * here.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.util.IntArrayList;
import com.zalrizo.view.VToolPanelContainer;

import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.Painter;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicPanelUI;

public class WindowsToolPanelContainerUI extends BasicPanelUI {

    static final String PROPERTY_BACKGROUND_PAINTER = "backgroundPainter";

    /**
     * One instance serves every container, because per-container state lives only in the client
     * property.
     */
    private static ComponentUI sharedInstance = new WindowsToolPanelContainerUI();

    public static ComponentUI createUI(JComponent component) {
        return sharedInstance;
    }
    
    protected void installDefaults(JPanel panel) {
        super.installDefaults(panel);
        // If this property is removed or set to null, paint draws nothing for the container.
        panel.putClientProperty(PROPERTY_BACKGROUND_PAINTER, WindowsToolPanelUI.getBackgroundPainter());
    }
    
    public void paint(Graphics graphics, JComponent component) {
        Painter backgroundPainter = (Painter) component.getClientProperty(PROPERTY_BACKGROUND_PAINTER);
        // When the container is not seamless, nothing is painted here, and each panel paints its
        // own background.
        if (((VToolPanelContainer) component).getSeamlessPresentation() && (backgroundPainter != null)) {
            boolean isHorizontal = ((VToolPanelContainer) component).getOrientation() == SwingConstants.HORIZONTAL;
            // These are the distinct start coordinates of visible children along the stacking
            // axis. Horizontal orientation uses Y. Duplicates are dropped so panels sharing a row share one
            // band.
            IntArrayList splitterPositions = new IntArrayList();

            for (int i = 0; i < component.getComponentCount(); i++) {
                // Hidden children add no band.
                if (!component.getComponent(i).isShowing()) {
                    continue;
                }
                int splitterPos = isHorizontal ? component.getComponent(i).getY() : component.getComponent(i).getX();

                if (!splitterPositions.contains(splitterPos)) {
                    splitterPositions.add(splitterPos);
                }

            }

            // Sorting puts the bands in order, so each band ends where the next one starts.
            splitterPositions.sort();
            for (int i = 0; i < splitterPositions.size(); i++) {
                // The first band always starts at 0, which covers any gap before the first child.
                // For example, starts 5 and 40 in a horizontal container 100 high give bands 0 to
                // 40 and 40 to 100.
                int currentPos = (i > 0 ? splitterPositions.get(i) : 0);
                int currentWidth = !isHorizontal ? (i < splitterPositions.size() - 1 ? splitterPositions.get(i + 1)
                        : component.getWidth())
                        - currentPos : component.getWidth();
                int currentHeight = isHorizontal ? (i < splitterPositions.size() - 1 ? splitterPositions.get(i + 1)
                        : component.getHeight())
                        - currentPos : component.getHeight();

                if (isHorizontal) {
                    // The painter draws from its own origin, so the graphics is shifted to the
                    // band and shifted back afterwards, leaving the next band unaffected.
                    graphics.translate(0, currentPos);
                } else {
                    graphics.translate(currentPos, 0);
                }
                backgroundPainter.paint((Graphics2D) graphics, component, currentWidth, currentHeight);
                if (isHorizontal) {
                    graphics.translate(0, -currentPos);
                } else {
                    graphics.translate(-currentPos, 0);
                }
            }
        }
    }

}

/*
 * UI for a single VToolPanel. It uses WindowsToolPanelCaption as the caption and paints the panel
 * background with one lazily created BackgroundPainter. The container UI shares that same painter.
 * The painter fills a three-stop linear gradient along the container's orientation and then draws
 * shadow lines on the bottom and right edges. Panels inside a seamless container draw nothing
 * themselves, so the container can paint continuous bands.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.VToolPanelContainer;
import com.zalrizo.view.plaf.basic.BasicToolPanelUI;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LinearGradientPaint;

import javax.swing.JComponent;
import javax.swing.Painter;
import javax.swing.SwingConstants;
import javax.swing.plaf.ComponentUI;

public class WindowsToolPanelUI extends BasicToolPanelUI {
    
    /**
     * Created on first request and then shared by every panel and container. Its colours are read
     * once, because initColors runs only in the constructor.
     */
    private static BackgroundPainter backgroundPainter = null;
    
    public static ComponentUI createUI(JComponent component) {
        return new WindowsToolPanelUI();
    }
    
    protected Component createCaption() {
        return new WindowsToolPanelCaption(toolPanel_);
    }
    
    public void paint(Graphics graphics, JComponent component) {
        getBackgroundPainter().paint((Graphics2D)graphics, component, component.getWidth(), component.getHeight());
    }       
        
    static Painter<JComponent> getBackgroundPainter() {
        if (backgroundPainter == null) {
            backgroundPainter = new BackgroundPainter();
        }
        
        return backgroundPainter;
    }
    
    static class BackgroundPainter implements Painter<JComponent> { 
        /**
         * The highlight colour sits at the edge and blends into the start colour within the first
         * 5 %, then shifts to the end colour across the rest.
         */
        private float[] stops = {0.0f, 0.05f, 1.0f};
        
        private Color shadowColor;
        private Color[] gradientColors;
        
        
        BackgroundPainter() {
            initColors();
        }
        
        private void initColors() {
            shadowColor = VColorUtilities.createDerivedColor("ToolPanel.gradientShadow");
            gradientColors = new Color[] {
                    VColorUtilities.createDerivedColor("ToolPanel.gradientHighlight"),
                    VColorUtilities.createDerivedColor("ToolPanel.gradientStartColor"),
                    VColorUtilities.createDerivedColor("ToolPanel.gradientEndColor")};
        }
        
        public void paint(Graphics2D g, JComponent component, int width, int height) {      
            // The container is the panel's parent if that parent is a VToolPanelContainer, the
            // component itself if it is a container, and null otherwise.
            VToolPanelContainer container = (component instanceof VToolPanel) ? ((((VToolPanel)component).getParent() instanceof VToolPanelContainer) ? (VToolPanelContainer) ((VToolPanel)component).getParent() : null) : ((component instanceof VToolPanelContainer) ? (VToolPanelContainer) component : null);                
            // A container painting itself passes this check, because container equals component in
            // that case.
            if ((container != component) && (container != null) && container.getSeamlessPresentation()) return; // seamless container's rendering delegated to its single ui
            
            // With no container, the gradient runs vertically, as for horizontal orientation.
            boolean isHorizontal = (container != null) ? container.getOrientation() == SwingConstants.HORIZONTAL : true;
            if (isHorizontal) {
                g.setPaint(new LinearGradientPaint(0.0f, 0.0f, 0.0f, height - 1, stops, gradientColors));
            } else {
                g.setPaint(new LinearGradientPaint(0.0f, 0.0f, width, 0.0f, stops, gradientColors));
            }
            g.fillRect(0, 0, width, height);
            
            g.setColor(shadowColor);
            // The bottom and right shadow lines stop one pixel short of each corner.
            g.drawLine(1, height - 1, width - 2, height - 1);
            g.drawLine(width - 1, 1, width - 1, height - 2);
        }
    }
}

/*
 * Paints a custom title bar for an internal frame. It fills the bar in the selected or unselected
 * title colour, then draws the title in the UIManager title font, cut short with an ellipsis where
 * it would reach the buttons. The empty installListeners and uninstallListeners overrides make the
 * base class's listener hooks do nothing, so the constructor attaches the frame's property change
 * listener itself after super has run. The system menu is a VMenu labelled with four spaces and
 * kept non-opaque.
 */
package com.zalrizo.view.plaf.basic;

import com.zalrizo.view.VMenu;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * <p>
 * 自定义的internalFrame标题面板
 * </p>
 */
public class BasicInternalFrameTitlePane extends javax.swing.plaf.basic.BasicInternalFrameTitlePane {
    private static final long serialVersionUID = 1L;

    public BasicInternalFrameTitlePane(JInternalFrame f) {
        super(f);
        installFrameListeners();
    }

    protected void installFrameListeners() {
        if (propertyChangeListener == null)
            propertyChangeListener = createPropertyChangeListener();

        frame.addPropertyChangeListener(propertyChangeListener);
    }

    protected void installListeners() {
    }

    protected void uninstallListeners() {
    }

    protected JMenu createSystemMenu() {
        VMenu menu = new VMenu("    ") {
            private static final long serialVersionUID = 1L;

            // Opacity is set again after every UI update, so reinstalling the UI cannot leave the
            // menu opaque.
            public void updateUI() {
                super.updateUI();
                setOpaque(false);
            }
        };
        return menu;
    }

    public void paintComponent(Graphics g) {
        boolean isSelected = frame.isSelected();
        g.setColor(isSelected ? selectedTitleColor : notSelectedTitleColor);
        g.fillRect(0, 0, getWidth(), getHeight());

        // Draw title
        if (frame.getTitle() != null) {
            Font f = g.getFont();
            g.setFont(UIManager.getFont("InternalFrame.titleFont"));
            g.setColor(isSelected ? selectedTextColor : notSelectedTextColor);

            FontMetrics fm = g.getFontMetrics();
            // Centres the text in a fixed 18-pixel band: with height 15, leading 1 and ascent 12,
            // (18 - 14) / 2 = 2, and adding 12 + 1 gives a baseline of 15.
            int baseline = (18 - (fm.getHeight() - fm.getLeading())) / 2;
            baseline += fm.getAscent() + fm.getLeading();

            String title = frame.getTitle();
            int titleX;
            if (frame.getComponentOrientation().isLeftToRight()) {
                titleX = menuBar.getX() + menuBar.getWidth() + 2;
            } else {
                titleX = menuBar.getX() - 2 - SwingUtilities.computeStringWidth(fm, title);
            }

            int titleEnd = titleX + fm.stringWidth(title);
            // A right-to-left title sets buttonStart to its own end, so it is never truncated. A
            // left-to-right title stops 2 pixels before the iconify, maximize or close button,
            // checked in that order, or at the pane width when none applies.
            int buttonStart = getWidth();
            if (!frame.getComponentOrientation().isLeftToRight())
                buttonStart = titleEnd;
            else if (frame.isIconifiable())
                buttonStart = iconButton.getX() - 2;
            else if (frame.isMaximizable())
                buttonStart = maxButton.getX() - 2;
            else if (frame.isClosable())
                buttonStart = closeButton.getX() - 2;
            int index = 0;

            if (titleEnd > buttonStart) {
                String dots = "...";
                int length = fm.stringWidth(dots);
                // Counts how many leading characters fit with the ellipsis width already included;
                // if none fit, the title becomes just the dots.
                while (index < title.length()) {
                    length = length + fm.charWidth(title.charAt(index));
                    if (titleX + length > buttonStart)
                        break;
                    index++;
                }
                title = title.substring(0, index) + dots;
            }

            g.drawString(title, titleX, baseline);
            g.setFont(f);
        }
    }

}

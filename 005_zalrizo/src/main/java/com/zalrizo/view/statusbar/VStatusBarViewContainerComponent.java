/*
 * Lays out one status bar panel with SpringLayout as a single left-to-right row: the blinking
 * alert label, a status label, then the view components in spec type order with a separator label
 * between each pair. The owning container supplies texts, colours and view components, calls
 * reFill with the separator flags, and switches the labels between alert and no-alert states or
 * alternating blink colours. View components live in a synchronized map sorted by the container's
 * shared type comparator.
 */
package com.zalrizo.view.statusbar;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SpringLayout;
import javax.swing.SwingUtilities;

/**
 * Represents the total status bar layout with the all statuses and alert/no-alert indication.
 */
public class VStatusBarViewContainerComponent extends VBaseStatusViewContainerComponent {

    private static final long serialVersionUID = 1L;

    /**
     * Shown in statusLabel, between the blinking label and the views, while alerts are pending.
     */
    private static final String alertsSeparator = " || ";
    private static final String separator = " || ";

    private Map<String, VStatusViewComponent> viewComponents;

    private JLabel blinkingLabel;
    private JLabel statusLabel;

    private SpringLayout layout;

    private Color fgAlertsColor;
    private Color fgNoAlertsColor;
    private Color bgAlertsColor;
    private Color bgNoAlertsColor;
    private String noAlertsText;
    private String alertsText;
    private JComponent owner;

    VStatusBarViewContainerComponent() {
        initialize();
    }

    @Override
    public void setPopupMenuActivator(MouseListener popupMenuActivator) {
        super.setPopupMenuActivator(popupMenuActivator);
        tuneMenu(this, popupMenuActivator);
    }

    public void setOwner(JComponent owner) {
        this.owner = owner;
    }

    protected void initialize() {
        layout = new SpringLayout();
        setLayout(layout);
        statusLabel = createLabel(""); // Initialize by default, because used in adjustBlinkingStatusInEDT
        blinkingLabel = new AdjustedRoundedWidthLabel();
        // Opaque so the alert background colour is actually painted.
        blinkingLabel.setOpaque(true);
    }

    /**
     * True shows the normal alert colours and false swaps foreground and background; the
     * container's timer alternates the two every 500 ms.
     */
    void setBlinkingStatusColorFromTimer(boolean bgAlternate) {
        blinkingLabel.setForeground(bgAlternate ? fgAlertsColor : bgAlertsColor);
        blinkingLabel.setBackground(!bgAlternate ? fgAlertsColor : bgAlertsColor);
    }

    /**
     * Rebuilds the row only when the flag count equals view count minus one, so flags computed for
     * a different set of views leave the panel unchanged. Iterating a synchronized map requires
     * holding its lock. Example: three views with flags [false, true] give blinking label, status
     * label, V1, empty label, V2, separator, V3, each anchored to the east edge of the one before.
     */
    void reFill(Boolean[] blinkingFlags) {
        synchronized (viewComponents) {
            if (blinkingFlags.length == viewComponents.size() - 1) {
                removeAll();
                add(blinkingLabel);
                layout.putConstraint(SpringLayout.WEST, blinkingLabel, 0, SpringLayout.WEST, this); // will never change
                                                                                                    // - we assume!
                add(statusLabel);
                layout.putConstraint(SpringLayout.WEST, statusLabel, 0, SpringLayout.EAST, blinkingLabel);
                JLabel last = statusLabel;
                int i = 0;
                for (Iterator<VStatusViewComponent> iter = viewComponents.values().iterator(); iter.hasNext();) {
                    VStatusViewComponent statusViewComponent = iter.next();
                    add(statusViewComponent);
                    layout.putConstraint(SpringLayout.WEST, statusViewComponent, 0, SpringLayout.EAST, last);
                    if (iter.hasNext()) {
                        JLabel separatorLabel = createLabel(blinkingFlags[i++] ? separator : "");
                        add(separatorLabel);
                        layout.putConstraint(SpringLayout.WEST, separatorLabel, 0, SpringLayout.EAST, statusViewComponent);
                        last = separatorLabel;
                    }
                }
                revalidateOwner();
            }
        }
    }

    void setBlinkingActivator(MouseListener blinkingActivator) {
        tuneMenu(blinkingLabel, blinkingActivator);
    }

    /**
     * True shows the alert colours and text and puts the separator after the blinking label; false
     * shows the no-alert state and empties the status label.
     */
    void adjustBlinkingStatusInEDT(boolean adjustBlinkingStatus) {
        blinkingLabel.setForeground(adjustBlinkingStatus ? fgAlertsColor : fgNoAlertsColor);
        blinkingLabel.setBackground(adjustBlinkingStatus ? bgAlertsColor : bgNoAlertsColor);
        blinkingLabel.setText(adjustBlinkingStatus ? alertsText : noAlertsText);
        statusLabel.setText(adjustBlinkingStatus ? alertsSeparator : "");
    }

    void adjustBlinkingStatus(boolean adjustBlinkingStatusThreadSafe) {
        adjustBlinkingStatusInEDT(adjustBlinkingStatusThreadSafe);
    }

    /**
     * The map shares the container's comparator, so its order follows the current spec types and
     * inserting a key unknown to them throws.
     */
    void setStatusBarViewComponents(VStatusViewComponent[] statusViewComponents,
            VStatusBarViewContainer.ViewTypeComparator viewTypeComparator) {
        viewComponents = Collections.synchronizedMap(new TreeMap<String, VStatusViewComponent>(viewTypeComparator));
        for (int i = 0; i < statusViewComponents.length; i++) {
            viewComponents.put(statusViewComponents[i].getSpecType(), statusViewComponents[i]);
        }
    }

    void addStatusBarViewComponent(VStatusViewComponent statusViewComponent) {
        viewComponents.put(statusViewComponent.getSpecType(), statusViewComponent);
    }

    /**
     * Copied under the map's lock so the array matches one consistent state of the map.
     */
    VStatusViewComponent[] getViewComponents() {
        synchronized (viewComponents) {
            return viewComponents.values().toArray(new VStatusViewComponent[viewComponents.size()]);
        }
    }

    void clear() {
        viewComponents.clear();
    }

    void setFgAlertsColor(Color fgAlertsColor) {
        this.fgAlertsColor = fgAlertsColor;
    }

    void setFgNoAlertsColor(Color fgNoAlertsColor) {
        this.fgNoAlertsColor = fgNoAlertsColor;
    }

    void setBgAlertsColor(Color bgAlertsColor) {
        this.bgAlertsColor = bgAlertsColor;
    }

    void setBgNoAlertsColor(Color bgNoAlertsColor) {
        this.bgNoAlertsColor = bgNoAlertsColor;
    }

    void setNoAlertsText(String noAlertsText) {
        this.noAlertsText = noAlertsText;
    }

    void setAlertsText(String alertsText) {
        this.alertsText = alertsText;
    }

    private JLabel createLabel(String text) {
        return new AdjustedRoundedWidthLabel(text);
    }

    /**
     * Revalidates and repaints the owner at once and again after the events already queued on the
     * event thread; without an owner nothing happens.
     */
    private void revalidateOwner() {
        if (owner != null) {
            owner.revalidate();
            owner.repaint();
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                if (owner != null) {
                    owner.revalidate();
                    owner.repaint();
                }
            }
        });
    }

    private static class AdjustedRoundedWidthLabel extends JLabel implements IRoundedWidth {

        private static final long serialVersionUID = 1L;

        private AdjustedRoundedWidthLabel(String value) {
            super(value);
        }

        private AdjustedRoundedWidthLabel() {
            super();
        }

        @Override
        public int getRoundedWidth(int width, Component component) {
            return this.getBounds().x;
        }
    }

}

package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

/**
 * VStyledButtonContainer is a container for a style buttons VStyledButton.
 * It add to end button special border and paint it as a single box.
 */
public class VStyledButtonContainer extends JPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Holds each child's border and corner radius as they were before this container changed them;
     * every VStyledButton child needs an entry before restoreComponentProperties runs on it.
     */
    protected Map<Component, ComponentProperties> originalComponentProperties_ = new HashMap<Component, ComponentProperties>();
    private ContainerListener containerListener;
    private VStyledButton.ButtonStyle style;

    public VStyledButtonContainer() {
        setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
        setOpaque(false);
        // Runs before the container listener is added, while there are no children yet.
        setStyle(VStyledButton.ButtonStyle.NONE);
        containerListener = createContainerListener();
        addContainerListener(containerListener);
    }

    /**
     * Checks if the buttons edges should be painted.
     */
    protected boolean areEdgesPainted() {
        return false;
    }

    /**
     * Returns a style of the buttons with these we build a container.
     *
     * @return the style name
     */
    public VStyledButton.ButtonStyle getStyle() {
        return style;
    }

    /**
     * Sets the specified style to all components.
     *
     * @param style the button style
     */
    public void setStyle(VStyledButton.ButtonStyle style) {
        this.style = style;
        Component[] components = getComponents();
        for (Component component : components) {
            if (component instanceof VStyledButton) {
                // Undo the previous style before applying the new one so that markers from the old
                // style do not remain.
                restoreComponentProperties((JComponent) component);
                updateItem((VStyledButton) component);
            }
        }
        revalidate();
        repaint();
    }

    private ContainerListener createContainerListener() {
        return new ContainerListener() {
            public void componentAdded(ContainerEvent e) {
                processComponentAdded(e.getChild());
            }

            public void componentRemoved(ContainerEvent e) {
                processComponentRemoved(e.getChild());
            }
        };
    }

    protected void processComponentAdded(Component component) {
        // Every child must be a VStyledButton; adding any other component makes these casts throw.
        storeComponentProperties((JComponent) component);
        updateItem((VStyledButton) component);
    }

    protected void processComponentRemoved(Component component) {
        VStyledButton button = (VStyledButton) component;
        restoreComponentProperties(button);
        // The entry is dropped only after the original properties have been put back.
        originalComponentProperties_.remove(button);
    }

    protected void storeComponentProperties(JComponent component) {
        originalComponentProperties_.put(component, new ComponentProperties(component.getBorder(), (Integer) component.getClientProperty(VStyledButton.CORNER_RADIUS_PROPERTY)));
    }

    protected void restoreComponentProperties(JComponent component) {
        ComponentProperties properties = originalComponentProperties_.get(component);

        component.setBorder(properties.getBorder());
        component.putClientProperty(VStyledButton.CORNER_RADIUS_PROPERTY, properties.getCornerRadius());
        // Removes both markers this container may have set, whatever the style.
        component.putClientProperty("doNotDrawBorderSide", null);
        component.putClientProperty("roundCornersPosition", null);
    }

    /**
     * Adds a button at the end of container.
     *
     * @param button the button to add
     */
    public void addButton(VStyledButton button) {
        add(button);
    }

    /**
     * Always empty since we will let the child components paint their border contrast
     * themselves.
     *
     * @param border the border as such
     */
    public void setBorder(Border border) {
    }

    protected Color getBorderColor() {
        return Color.darkGray;
    }

    protected void updateItem(VStyledButton button) {
        // Snapshots the current state again; in setStyle this follows a restore, so the originals
        // are what gets stored.
        storeComponentProperties(button);

        if (getStyle() == VStyledButton.ButtonStyle.ROUNDED) {
            // Treats button as the last of the children up to it, so updating the buttons in
            // order (as setStyle does) ends as adding them one by one. With three buttons: the
            // first rounds its LEFT corners, the middle gets radius 0 and no rounding, the last
            // rounds its RIGHT corners, and all but the first omit their left border side. A
            // single button is left unchanged.
            int count = getComponentZOrder(button) + 1;
            if (count >= 2) {
                if (count == 2) {
                    ((JComponent) getComponent(0)).putClientProperty("roundCornersPosition", SwingConstants.LEFT);
                }
                button.putClientProperty("doNotDrawBorderSide", SwingConstants.LEFT);
                if (count > 2) {
                    ((JComponent) getComponent(count - 2)).putClientProperty("roundCornersPosition", null);
                    ((JComponent) getComponent(count - 2)).putClientProperty(VStyledButton.CORNER_RADIUS_PROPERTY, 0);

                    button.putClientProperty("roundCornersPosition", SwingConstants.RIGHT);
                }
                button.putClientProperty("roundCornersPosition", SwingConstants.RIGHT);
            }
        } else {
            if (getStyle() == VStyledButton.ButtonStyle.DEFAULT) {
                // DEFAULT makes every button square, and all but the first omit their left border
                // side so neighbours share one edge.
                button.putClientProperty(VStyledButton.CORNER_RADIUS_PROPERTY, 0);
                if (getComponent(0) != button) {
                    button.putClientProperty("doNotDrawBorderSide", SwingConstants.LEFT);
                }
            } else {
                // NONE puts back the button's original border and radius.
                restoreComponentProperties(button);
            }
        }
    }

    private static class ComponentProperties {
        private final Border border;
        private final Integer cornerRadius;

        public ComponentProperties(Border border, Integer cornerRadius) {
            this.border = border;
            this.cornerRadius = cornerRadius;
        }

        public Border getBorder() {
            return border;
        }

        public Integer getCornerRadius() {
            return cornerRadius;
        }
    }
}

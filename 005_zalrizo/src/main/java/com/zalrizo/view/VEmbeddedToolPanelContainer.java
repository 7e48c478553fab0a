/*
 * Hosts tool panels and, while style override is on, gives each added VToolPanel a compact look:
 * its name is hidden, large icons become small, and text is hidden when button labels are not
 * shown. Before changing a panel, it records the panel's settings in a wrapper stored in a map
 * keyed by panel name, then registers itself as the panel's property listener. Later changes on
 * the panel are saved into that wrapper and the compact look is applied again. On removal, the
 * listener is dropped and the saved settings are written back to the panel.
 */
package com.zalrizo.view;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.SwingConstants;

public class VEmbeddedToolPanelContainer extends VToolPanelContainer implements PropertyChangeListener {

    private static final long serialVersionUID = 1L;

    /**
     * When false, addImpl, remove and removeAll neither store nor restore panel styles.
     */
    private boolean overrideStyle;

    /**
     * Set around the container's own setter calls on panels so the events they fire are not saved
     * into wrappers as the panel's chosen settings. Each site saves and restores the prior value,
     * so nested uses keep the outer state.
     */
    private boolean ignoreEvents;

    /**
     * Keyed by panel name, so two panels with the same name share one entry.
     */
    private Map<String, PanelPropertiesWrapper> panelWrappers;

    public VEmbeddedToolPanelContainer() {
        this(SwingConstants.HORIZONTAL);
    }

    public VEmbeddedToolPanelContainer(int orientation_) {
        this(orientation_, true);
    }

    public VEmbeddedToolPanelContainer(boolean flag) {
        this(SwingConstants.HORIZONTAL, flag);
    }

    public VEmbeddedToolPanelContainer(int orientation_, boolean flag) {
        super(orientation_);
        // init sets overrideStyle to true, so the flag must be assigned after it or the
        // constructor argument would be lost.
        init();
        overrideStyle = flag;
    }

    public void propertyChange(PropertyChangeEvent evt) {
        if (ignoreEvents) {
            return;
        }
        if (evt.getPropertyName().equals("panelNameVisible")) {
            // The wrapper keeps the requested value, so a later removeOverride restores the latest
            // choice, not the one captured at add time.
            PanelPropertiesWrapper wrapper = panelWrappers.get(((VToolPanel) evt.getSource()).getPanelName());
            wrapper.setNameVisible(((Boolean) evt.getNewValue()).booleanValue());
            // A name that is made visible is hidden again at once when names are hideable, but the
            // wrapper still records true.
            if (((Boolean) evt.getNewValue()).booleanValue() && isToolPanelNameHideable()) {
                boolean ignore = ignoreEvents;
                ignoreEvents = true;
                ((VToolPanel) evt.getSource()).setPanelNameVisible(false);
                ignoreEvents = ignore;
            }
        } else if (evt.getPropertyName().equals("IconStyle")) {
            PanelPropertiesWrapper wrapper = panelWrappers.get(((VToolPanel) evt.getSource()).getPanelName());
            wrapper.setIconStyle((ToolPanelIconsStyle) evt.getNewValue());
            // For example, a request for large icons stores ICONS_STYLE_LARGE in the wrapper while
            // the panel itself gets small icons.
            if (evt.getNewValue() == ToolPanelIconsStyle.ICONS_STYLE_LARGE) {
                boolean ignore = ignoreEvents;
                ignoreEvents = true;
                ((VToolPanel) evt.getSource()).setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_SMALL);
                ignoreEvents = ignore;
            }
        } else if (evt.getPropertyName().equals("TextStyle")) {
            PanelPropertiesWrapper wrapper = panelWrappers.get(((VToolPanel) evt.getSource()).getPanelName());
            wrapper.setTextStyle((ToolPanelTextStyle) evt.getNewValue());
            // Without labels, any text style other than hide is reverted. With labels, every
            // tracked panel's text style is recomputed against the available space.
            if (isToolButtonLabelVisible() == false) {
                if (evt.getNewValue() != ToolPanelTextStyle.TEXT_STYLE_HIDE) {
                    boolean ignore = ignoreEvents;
                    ignoreEvents = true;
                    ((VToolPanel) evt.getSource()).setTextStyle(ToolPanelTextStyle.TEXT_STYLE_HIDE);
                    ignoreEvents = ignore;
                }
            } else {
                resolveTextStyle();
            }
        }
    }

    protected void addImpl(Component component_, Object obj_, int i) {
        // The panel is styled only after the superclass has added it, so it is already a child
        // when storeStyle runs.
        super.addImpl(component_, obj_, i);
        if (isOverrideStyle() && (component_ instanceof VToolPanel)) {
            storeStyle((VToolPanel) component_);
        }
    }

    public void remove(int i) {
        // The style is restored before super.remove, while getComponent(i) still returns the
        // panel.
        Component component = getComponent(i);
        if (isOverrideStyle() && (component instanceof VToolPanel)) {
            restoreStyle((VToolPanel) component);
        }
        super.remove(i);
    }

    public void removeAll() {
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            if (isOverrideStyle() && (component instanceof VToolPanel)) {
                restoreStyle((VToolPanel) component);
            }
        }
        super.removeAll();
    }

    protected void setToolPanelContainerGroup(ToolPanelContainerGroup group) {
        String panelNames[] = getToolPanelNames();
        // -1 means the container held no panels, so nothing is re-added or bound afterwards.
        int i = -1;
        if (panelNames != null && panelNames.length > 0) {
            removeAll();
            // The group's container count is read before this container is added to the group.
            i = group.getContainerCount();
        }
        group.addContainer(this);
        Collection<VToolPanel> collection = new ArrayList<VToolPanel>();
        Collections.addAll(collection, group.getToolPanels());
        if (i != -1) {
            // For example, if this container held A and B and the group holds A, B and C, then A
            // and B are re-added here and bound under i, while C is left for the loop below.
            for (int j = 0; j < panelNames.length; j++) {
                VToolPanel toolpanel = group.getToolPanel(panelNames[j]);
                if (toolpanel != null) {
                    add(toolpanel);
                    collection.remove(toolpanel);
                }
                group.setToolPanelBinding(panelNames[j], i);
            }

        }
        for (VToolPanel toolpanel : collection) {
            toolpanel.addContainer(this);
        }

    }

    protected void init() {
        overrideStyle = true;
        panelWrappers = new HashMap<String, PanelPropertiesWrapper>();
    }

    /**
     * Linear search that returns the first child whose panel name equals s, or null. A null s
     * throws on equals.
     */
    protected VToolPanel getToolPanel(String s) {
        for (int i = 0; i < getComponentCount(); i++) {
            Component component = getComponent(i);
            if ((component instanceof VToolPanel) && s.equals(((VToolPanel) component).getPanelName())) {
                return (VToolPanel) component;
            }
        }

        return null;
    }

    protected boolean isHorizontal() {
        return getOrientation() == SwingConstants.HORIZONTAL;
    }

    protected boolean isOverrideStyle() {
        return overrideStyle;
    }

    /**
     * Always true in this class, so the label-hiding branches elsewhere run only if a subclass
     * returns false here.
     */
    protected boolean isToolButtonLabelVisible() {
        return true;
    }

    protected boolean isToolPanelNameHideable() {
        return true;
    }

    /**
     * Two passes. First, every tracked panel shows text to the right. Then, if the parent's size
     * along the orientation is smaller than its preferred size, text is hidden on all of them. For
     * example, with a parent width of 300 and a preferred width of 420, every panel is set to
     * hide; with a preferred width of 280, text stays on the right.
     */
    protected void resolveTextStyle() {
        if (isToolButtonLabelVisible() == false) {
            return;
        }
        if (getParent() == null) {
            return;
        }
        int parentsize = isHorizontal() ? getParent().getWidth() : getParent().getHeight();
        boolean ignore = ignoreEvents;
        ignoreEvents = true;
        Iterator<Map.Entry<String, PanelPropertiesWrapper>> iterator = panelWrappers.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, PanelPropertiesWrapper> entry = iterator.next();
            VToolPanel vtoolpanel = getToolPanel(entry.getKey());
            if (vtoolpanel != null) {
                vtoolpanel.setTextStyle(ToolPanelTextStyle.TEXT_STYLE_RIGHT);
            }
        }
        // Measured after the first pass, so the preferred size includes the text just shown.
        // parentsize was read before that pass.
        int preferredsize = isHorizontal() ? getParent().getPreferredSize().width : getParent().getPreferredSize().height;
        iterator = panelWrappers.entrySet().iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            Map.Entry<String, PanelPropertiesWrapper> entry = iterator.next();
            VToolPanel vtoolpanel = getToolPanel(entry.getKey());
            // The size test is the same for every entry, so text is hidden on all tracked panels
            // or on none.
            if (vtoolpanel != null && parentsize < preferredsize) {
                vtoolpanel.setTextStyle(ToolPanelTextStyle.TEXT_STYLE_HIDE);
            }
        } while (true);
        ignoreEvents = ignore;
    }

    protected void storeStyle(VToolPanel vtoolpanel) {
        applyOverride(vtoolpanel);
        // The text menu is enabled only when button labels are visible. restoreStyle re-enables
        // it.
        vtoolpanel.setTextMenuEnabled(isToolButtonLabelVisible());
    }

    protected void restoreStyle(VToolPanel vtoolpanel) {
        vtoolpanel.setTextMenuEnabled(true);
        removeOverride(vtoolpanel);
    }

    private void applyOverride(VToolPanel vtoolpanel) {
        // An existing entry is kept, so the settings first recorded under a name survive a re-add.
        PanelPropertiesWrapper wrapper = panelWrappers.get(vtoolpanel.getPanelName());
        if (wrapper == null) {
            wrapper = new PanelPropertiesWrapper();
            // If the panel already carries a properties object, its values are recorded instead of
            // the panel's live getters.
            VToolPanel.PanelProperties properties = vtoolpanel.getPanelPropertiesWrapper();
            wrapper.setNameVisible(properties != null ? properties.isPanelNameVisible() : vtoolpanel.isPanelNameVisible());
            wrapper.setIconStyle(properties != null ? properties.getIconStyle() : vtoolpanel.getIconsStyle());
            wrapper.setTextStyle(properties != null ? properties.getTextStyle() : vtoolpanel.getTextStyle());
            panelWrappers.put(vtoolpanel.getPanelName(), wrapper);
        }
        if (isToolPanelNameHideable()) {
            vtoolpanel.putClientProperty("hideToolPanelName", Boolean.TRUE);
            if (vtoolpanel.isPanelNameVisible()) {
                vtoolpanel.setPanelNameVisible(false);
            }
        }
        if (vtoolpanel.getIconsStyle() == ToolPanelIconsStyle.ICONS_STYLE_LARGE) {
            vtoolpanel.setIconsStyle(ToolPanelIconsStyle.ICONS_STYLE_SMALL);
        }
        if (isToolButtonLabelVisible() == false && vtoolpanel.getTextStyle() != ToolPanelTextStyle.TEXT_STYLE_HIDE) {
            vtoolpanel.setTextStyle(ToolPanelTextStyle.TEXT_STYLE_HIDE);
        }
        // The listener is registered last, so the setter calls above never reach propertyChange
        // and are not saved into the wrapper.
        vtoolpanel.setPanelPropertiesWrapper(wrapper);
        vtoolpanel.addPropertyChangeListener(this);
    }

    private void removeOverride(VToolPanel vtoolpanel) {
        // The listener is removed first, so the restoring setters below are not overridden again.
        vtoolpanel.removePropertyChangeListener(this);
        PanelPropertiesWrapper wrapper = panelWrappers.remove(vtoolpanel.getPanelName());
        vtoolpanel.setPanelPropertiesWrapper(null);
        vtoolpanel.putClientProperty("hideToolPanelName", null);
        if (wrapper != null) {
            if (isToolPanelNameHideable()) {
                vtoolpanel.setPanelNameVisible(wrapper.isPanelNameVisible());
            }
            vtoolpanel.setIconsStyle(wrapper.getIconStyle());
            vtoolpanel.setTextStyle(wrapper.getTextStyle());
        }
    }

    /**
     * Starts from the fixed base values passed to the superclass constructor; applyOverride then
     * fills in the name, icon and text fields through these setters.
     */
    private static class PanelPropertiesWrapper extends VToolPanel.PanelProperties {

        private PanelPropertiesWrapper() {
            super(null, false, false, true, null, null, -1, false, null);
        }

        private void setNameVisible(boolean flag) {
            nameVisible_ = flag;
        }

        private void setIconStyle(ToolPanelIconsStyle iconStyle) {
            iconStyle_ = iconStyle;
        }

        private void setTextStyle(ToolPanelTextStyle textStyle) {
            textStyle_ = textStyle;
        }
    }


}

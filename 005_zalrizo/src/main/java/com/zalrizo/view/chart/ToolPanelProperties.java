/*
 * Mutable holder for a chart tool panel's visibility, binding, on-screen location and mode, with
 * equality by value. The constructors store the values as given, and each setter replaces one
 * field.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Point;

public class ToolPanelProperties implements IToolPanelProperties {

    private boolean visible;
    private int binding;
    private Point location;
    private int mode;

    public ToolPanelProperties() {
        // Defaults are visible, binding 0, location at the origin and the select mode.
        this(true, 0, new Point(0, 0), SELECT_MODE);
    }

    /**
     * Keeps the given Point reference itself, so later changes to that Point show through
     * getLocation.
     */
    public ToolPanelProperties(boolean isVisible, int binding, Point location, int mode) {

        this.visible = isVisible;
        this.binding = binding;
        this.location = location;
        this.mode = mode;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getBinding() {
        return binding;
    }

    public void setBinding(int binding) {
        this.binding = binding;
    }

    public void setLocation(Point location) {
        this.location = location;
    }

    public Point getLocation() {
        return location;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /**
     * Compares visibility, binding and mode directly and the location through
     * UtilityFunctions.propertiesEqual. Null or any object that is not a ToolPanelProperties gives
     * false.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ToolPanelProperties)) {
            return false;
        }
        ToolPanelProperties props = (ToolPanelProperties)obj;
        return
            visible == props.visible &&
            binding == props.binding &&
            mode == props.mode &&
            UtilityFunctions.propertiesEqual(location, props.location);
    }
}

/*
 * Abstract delegate contract for a panel with a caption and tail component, which reports and sets
 * a floating position and tells whether the panel floats or is dragged.
 */
package com.zalrizo.view.plaf;

import java.awt.Component;
import java.awt.Point;

import javax.swing.plaf.ComponentUI;

public abstract class ToolPanelUI extends ComponentUI {
    public abstract Component getCaption();
    public abstract Component getTailComponent();
    public abstract Point getFloatingPosition();
    public abstract boolean isFloating();
    public abstract void setFloatingPosition(Point position);
    public abstract boolean isDragged();
}

/*
 * Stand-in for JavaGD's org.rosuda.javaGD.GDObject (not served by any registry).
 * One drawing command of an R device, painted onto a container.
 */
package org.rosuda.javaGD;

import java.awt.Component;
import java.awt.Graphics;

public abstract class GDObject {
    /**
     * Paints this command with the graphics, updating the device state.
     */
    public abstract void paint(Component c, GDState gs, Graphics g);
}

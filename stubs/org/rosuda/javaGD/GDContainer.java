/*
 * Stand-in for JavaGD's org.rosuda.javaGD.GDContainer (not served by any registry).
 * A Swing component an R graphics device draws into.
 */
package org.rosuda.javaGD;

import java.awt.Dimension;

public interface GDContainer {
    /** Adds and draws a drawing command. */
    public void add(GDObject o);

    /** Drops the drawn content, as for a new page. */
    public void reset();

    public GDState getGState();

    /** Prepares the container to answer a locator request; false if it cannot. */
    public boolean prepareLocator(LocatorSync ls);

    /** Makes the drawn content visible, repainting if asked. */
    public void syncDisplay(boolean finish);

    public void setDeviceNumber(int dn);

    /** Called when the device is closed. */
    public void closeDisplay();

    /** @return the number of the R device drawing here, -1 if none */
    public int getDeviceNumber();

    public Dimension getSize();
}

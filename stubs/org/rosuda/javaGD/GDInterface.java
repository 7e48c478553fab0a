/*
 * Stand-in for JavaGD's org.rosuda.javaGD.GDInterface (not served by any registry).
 * The Java side of an R graphics device; R opens and closes it and it draws into its
 * container c. Without the JavaGD R package nothing calls it.
 */
package org.rosuda.javaGD;

public class GDInterface {
    /** Whether the device is open. */
    public boolean open = false;

    /** The container the device draws into. */
    public GDContainer c = null;

    /** Opens the device with the given size in pixels. */
    public void gdOpen(double w, double h) {
        open = true;
    }

    /** Closes the device and its display. */
    public void gdClose() {
        if (c != null) {
            c.closeDisplay();
        }
        open = false;
    }
}

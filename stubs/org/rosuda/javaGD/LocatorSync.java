/*
 * Stand-in for JavaGD's org.rosuda.javaGD.LocatorSync (not served by any registry).
 * Hands the point a user clicks (or null for none) to the R locator waiting for it.
 */
package org.rosuda.javaGD;

public class LocatorSync {
    private double[] result;
    private boolean triggered = false;

    /**
     * Completes the pending locator request with the point, null for none.
     */
    public synchronized void triggerAction(double[] result) {
        this.result = result;
        triggered = true;
        notifyAll();
    }
}

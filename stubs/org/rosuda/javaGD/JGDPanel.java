/*
 * Stand-in for JavaGD's org.rosuda.javaGD.JGDPanel (not served by any registry).
 * A panel keeping the drawing commands of an R device and painting them.
 */
package org.rosuda.javaGD;

import java.awt.Dimension;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;

public class JGDPanel extends JPanel implements GDContainer {
    private static final long serialVersionUID = 1L;

    private final List<GDObject> objects = new ArrayList<GDObject>();
    private final GDState gState = new GDState();
    private int deviceNumber = -1;
    private LocatorSync locatorSync;

    public JGDPanel(int width, int height) {
        setSize(width, height);
        setPreferredSize(new Dimension(width, height));
        gState.col = getForeground();
        gState.f = getFont();
    }

    public synchronized void add(GDObject o) {
        objects.add(o);
    }

    public synchronized void reset() {
        objects.clear();
    }

    public GDState getGState() {
        return gState;
    }

    /**
     * Only keeps the request here: nothing in this stub answers it on a mouse click, unlike
     * JavaGD's panel, which hands the clicked point to the waiting locator.
     */
    public boolean prepareLocator(LocatorSync ls) {
        locatorSync = ls;
        return true;
    }

    public void syncDisplay(boolean finish) {
        repaint();
    }

    public void setDeviceNumber(int dn) {
        deviceNumber = dn;
    }

    public void closeDisplay() {
        if (locatorSync != null) {
            locatorSync.triggerAction(null);
            locatorSync = null;
        }
    }

    public int getDeviceNumber() {
        return deviceNumber;
    }

    protected synchronized void paintComponent(Graphics g) {
        super.paintComponent(g);
        GDState state = new GDState();
        state.col = gState.col;
        state.f = gState.f;
        for (GDObject o : objects) {
            o.paint(this, state, g);
        }
    }
}

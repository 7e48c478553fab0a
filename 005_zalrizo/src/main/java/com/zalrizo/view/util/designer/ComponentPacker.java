package com.zalrizo.view.util.designer;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Window;

import javax.swing.JComponent;

/**
 * Helps to make complex component pack to have real bounds of each element of the component.
 * <p>
 */
public class ComponentPacker {
    /**
     * Static reference to the single instance of this class
     */
    private static ComponentPacker instance = null;

    /**
     * Window, used for packing
     */
    private Window window;

    private ComponentPacker() {
        // An ownerless window that is never shown, reused by every pack call.
        window = new Window((Frame) null);
    }

    public static ComponentPacker getInstance() {
        if (instance == null) {
            instance = new ComponentPacker();
        }
        return instance;
    }

    /**
     * packs window having {@code width} and {@code height} with given {@code component}
     * 
     * @param component
     * @param width
     * @param height
     */
    public void pack(JComponent component, int width, int height) {
        // Double buffering is off only while the component is in the temporary window, and is
        // switched on afterwards whatever it was before.
        component.setDoubleBuffered(false);
        // The preferred size fixes the space pack lays the component out in, so its children get
        // real bounds.
        window.setPreferredSize(new Dimension(width, height));
        // add component to temp window
        window.add(component);
        // pack window to make all components expanded
        window.pack();
        // remove component from temp window
        window.remove(component);
        // dispose releases native resources; the same window object is reused by the next call.
        window.dispose();
        component.setDoubleBuffered(true);
    }
}

/*
 * Stand-in for the JDK class com.sun.java.swing.plaf.windows.WindowsDesktopManager, which only Windows JDKs ship.
 * It is the default desktop manager.
 */
package com.sun.java.swing.plaf.windows;

import javax.swing.DefaultDesktopManager;

/**
 * Nothing is added here, while the JDK class overrides activateFrame so that a newly activated
 * frame takes over the maximized state.
 */
public class WindowsDesktopManager extends DefaultDesktopManager {
}

/*
 * Window queries shared by FrameHelper and DialogHelper. visibleWindowsOfType scans every window
 * known to AWT and keeps the visible ones whose class is the given type or a subtype of it. active
 * narrows such a stream to its single active window.
 */
package com.zalrizo.app.util.test.scenario.server.helpers;

import java.awt.Window;
import java.util.Arrays;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class WindowHelper {

    /**
     * Returns the single active window of the specified stream or throws an exception if there is none
     */
    public static <T extends Window> T active(Stream<T> windows, String desc) {
        // No active window throws through exceptionSupplier, and more than one active window
        // throws through toSingle.
        return windows.filter(active())
                .reduce(CommonHelper.toSingle("active " + desc))
                .orElseThrow(CommonHelper.exceptionSupplier("Cannot get active " + desc));
    }

    public static <T extends Window> Predicate<T> active() {
        return Window::isActive;
    }

    static <T extends Window> Stream<T> visibleWindowsOfType(Class<T> type) {
        return Arrays.stream(Window.getWindows())
                .filter(window -> window.isVisible() && type.isAssignableFrom(window.getClass()))
                .map(window -> (T) window);
    }

}

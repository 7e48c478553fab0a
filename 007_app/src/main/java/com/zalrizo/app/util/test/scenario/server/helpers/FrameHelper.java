/*
 * Frame counterpart of DialogHelper. It streams the visible frames of a given type, filters them
 * by a title pattern through UtilityFunctions.isStringLike, and picks the single active frame with
 * WindowHelper.active, which throws when no frame or several frames are active.
 */
package com.zalrizo.app.util.test.scenario.server.helpers;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Frame;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class FrameHelper {

    /**
     * This method finds the active frame.
     */
    public static Frame getActiveFrame() {
        return getActiveFrame(Frame.class);
    }

    /**
     * This method finds the active frame of specified type.
     */
    public static <T extends Frame> T getActiveFrame(Class<T> type) {
        return WindowHelper.active(frames(type), "frame");
    }

    public static Stream<Frame> frames() {
        return frames(Frame.class);
    }

    public static <T extends Frame> Stream<T> frames(Class<T> type) {
        return WindowHelper.visibleWindowsOfType(type);
    }

    public static <T extends Frame> Predicate<T> withTitleLike(String title) {
        return frame -> UtilityFunctions.isStringLike(frame.getTitle(), title);
    }

}

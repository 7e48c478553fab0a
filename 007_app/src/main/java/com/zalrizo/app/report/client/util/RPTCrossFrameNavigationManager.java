package com.zalrizo.app.report.client.util;

import com.zalrizo.app.report.client.IRPTPersistableFrame;
import com.zalrizo.app.report.client.RPTFrameRegistry;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.Pair;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.Window;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Utility class that handles navigating across open frames to a specific view.
 */
public class RPTCrossFrameNavigationManager {

    /**
     * Represents a pending navigation event
     */
    public static class NavigationEvent {
        private String fromFrameName;
        private String toFrameName;
        private String fromViewName;
        private String toViewName;

        NavigationEvent(String fromFrameName, String toFrameName, String fromViewName, String toViewName) {
            this.fromFrameName = fromFrameName;
            this.toFrameName = toFrameName;
            this.fromViewName = fromViewName;
            this.toViewName = toViewName;
        }

        public String getFromFrameName() {
            return fromFrameName;
        }

        public String getToFrameName() {
            return toFrameName;
        }

        public String getFromViewName() {
            return fromViewName;
        }

        public String getToViewName() {
            return toViewName;
        }
    }

    private NavigationEvent pendingNavigation;

    /**
     * Represents the current state
     */
    private enum State {
        /** Beginning state (not in the middle of navigating) */
        Clear,
        /** State where the frame has been activated (focused) */
        FrameActivated,
        /** State where the view has been activated (selected) */
        ViewActivated
    };

    private State state = State.Clear;

    /**
     * Each entry pairs a weakly held view with the listener added to it, so reset can detach
     * listeners from views that are still alive without keeping collected views reachable.
     */
    private List<Pair<WeakReference<IRPTView>, IRPTViewListener>> viewListeners = new ArrayList<Pair<WeakReference<IRPTView>, IRPTViewListener>>();

    private static RPTCrossFrameNavigationManager instance;

    /**
     * Protected constructor
     */
    protected RPTCrossFrameNavigationManager() {
    }

    /**
     * Gets the singleton instance of this navigation manager
     * @return the navigation instance
     */
    public static RPTCrossFrameNavigationManager getInstance() {
        // Created on the first call; every later call returns the same instance.
        if (instance == null) {
            instance = new RPTCrossFrameNavigationManager();
        }
        return instance;
    }

    /**
     * Do the navigation to the given frame name and view name, if the navigation can be executed
     * @param toFrameName the frame to navigate to
     * @param toViewName the view to select
     * @return the frame and view that were navigated to, or null if the navigation failed
     */
    public Pair<IRPTPersistableFrame, IRPTView> doNavigation(String toFrameName, String toViewName) {
        // The state stays FrameActivated or ViewActivated after a call returns, so every call
        // after an earlier navigation first detaches the listeners that navigation registered.
        if (state != State.Clear) {
            //Previous navigation wasn't complete, clear it up now
            reset();
        }

        // If no frame has this name, the state stays Clear and null is returned.
        IRPTPersistableFrame toFrame = findShowAndBringFrameToFront(toFrameName);
        if (toFrame != null) {
            FrameManagerRegistry.getInstance().setActiveWindow((Window) toFrame);
            // If the view is then not found, the state is left at FrameActivated, and the next
            // navigation resets it.
            state = State.FrameActivated;

            IRPTView toView = findViewByName(toFrame, toViewName);
            if (toView != null) {
                state = State.ViewActivated;
                return new Pair<IRPTPersistableFrame, IRPTView>(toFrame, toView);
            }
        }
        return null;
    }

    /**
     * Find and activate a view in a frame by name
     * @param toFrame the frame to find the view in
     * @param toViewName the view name to be found
     * @return the view or null if not found
     */
    protected IRPTView findViewByName(IRPTPersistableFrame toFrame, String toViewName) {
        // The view is both looked up and activated. Subclasses can override this to change how a
        // view is found.
        return RPTVUtilityFunctions.findAndActivateView(toFrame.getViewContainer(), toViewName);
    }

    /**
     * Adds a view listener to the navigation controller.
     *
     * Note the reference to the view will be kept as a weak reference so the navigation controller does not prevent the view
     * and all the views and frames connected to it from being garbage collected.
     *
     * @param view
     * @param listener
     */
    public final void addViewListener(IRPTView view, IRPTViewListener listener) {
        // The listener is recorded here as well as on the view, so that reset can remove it later.
        viewListeners.add(new Pair<WeakReference<IRPTView>, IRPTViewListener>(new WeakReference<IRPTView>(view), listener));
        view.addViewListener(listener);
    }

    /**
     * Removes a previous added view listener
     * @param view
     * @param listener
     */
    public final void removeViewListener(IRPTView view, IRPTViewListener listener) {
        // Entries are matched by listener identity only, not by view, and only the first match is
        // removed. The break stops the loop right after the removal, before the iterator can see
        // the changed list.
        for (Pair<WeakReference<IRPTView>, IRPTViewListener> pair : viewListeners) {
            if (pair.getSecond() == listener) {
                viewListeners.remove(pair);
                break;
            }
        }
        view.removeViewListener(listener);
    }

    /**
     * Finds a frame by name and shows and brings it to front.
     * @param toFrameName the frame to be shown and focused
     * @return the frame
     */
    protected final IRPTPersistableFrame findShowAndBringFrameToFront(String toFrameName) {
        for (RPTFrameRegistry.IRPTFrameInfo info : RPTFrameRegistry.getInstance().getFrames()) {
            // This is an exact name match, and the first registered frame with that name wins.
            if (info.getFrameName().equals(toFrameName)) {
                RPTFrameRegistry.getInstance().showAndBringToFront(info);
                return info.getFrame();
            }
        }
        return null;
    }

    /**
     * clears all data before a new navigation can be executed.
     */
    private void reset() {
        pendingNavigation = null;

        // An entry whose view has been collected is skipped, because there is nothing left to
        // detach it from.
        for (Pair<WeakReference<IRPTView>, IRPTViewListener> pair : viewListeners) {
            IRPTView view = pair.getFirst().get();
            if (view != null) {
                view.removeViewListener(pair.getSecond());
            }
        }
        viewListeners.clear();
        state = State.Clear;
    }

}

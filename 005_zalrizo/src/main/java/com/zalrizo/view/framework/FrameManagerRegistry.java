/*
 * Keeps one shared registry of frame managers and of the last window reported active, so window
 * layout actions can reach every window whatever manager owns it. FrameManager.createNewWindow
 * registers its manager the first time it runs, and the WindowManager that FrameManager builds
 * reports each activation through setActiveWindow. getAllWindows gathers the windows of every
 * registered manager, drops duplicates through a set, and sorts them by frame number.
 */
package com.zalrizo.view.framework;

import java.awt.Window;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;

/** This utility class is used to handle frame managers and help
  * certain components get hold of one of those correctly.
 **/
public class FrameManagerRegistry
{
    // singleton pattern
    private static FrameManagerRegistry instance;

    private Comparator frameOrder = new FrameOrderComparator();
    /**
     * A set, so registering the same manager twice keeps a single entry; its iteration order is
     * undefined, which is why getAllWindows sorts afterwards.
     */
    private HashSet frameManagers = new HashSet();
    private Window activeWindow;

    private FrameManagerRegistry()
    {
    }

    /**
     * Created lazily on the first call; every later call returns that same instance.
     */
    public static FrameManagerRegistry getInstance()
    {
        if ( instance == null )
            instance = new FrameManagerRegistry();
        return instance;
    }

/////////////////////////////////////////////////////////////////////////
    public
    boolean
    isFrameManagerRegistered( FrameManager frameManager )
    {
        return frameManagers.contains( frameManager );
    }

    public
    void
    registerFrameManager( FrameManager frameManager )
    {
        frameManagers.add( frameManager );
    }

    /** Returns all windows managed by all registered frame managers,
      * ordered by their frame number.
     **/
    public
    Window[]
    getAllWindows()
    {
        // Collected in a set, so a window listed by more than one manager appears only once in the
        // result.
        HashSet allWindows = new HashSet();
        Iterator iter = frameManagers.iterator();
        FrameManager frameManager;
        while ( iter.hasNext() )
        {
            frameManager = (FrameManager)iter.next();
            // copy the manager's windows' contents to the set
            allWindows.addAll
            (
                Arrays.asList
                (
                    frameManager.getWindowManager().getWindows()
                )
            );
        }

        Window[] result = new Window[ allWindows.size() ];
        allWindows.toArray( result );

        // sort the array
        Arrays.sort( result, frameOrder );
        return result;
    }

/////////////////////////////////////////////////////////////////////////
    public
    Window
    getActiveWindow()
    {
        return activeWindow;
    }

    public
    void
    clearState()
    {
        // Only the active window is forgotten; registered frame managers stay registered.
        activeWindow = null;
    }

    public
    void
    setActiveWindow( Window newActiveWindow )
    {
        activeWindow = newActiveWindow;
    }

/////////////////////////////////////////////////////////////////////////
    /** Sorts frames by their frame number, lowest first.
     **/
    protected static class FrameOrderComparator
    implements Comparator
    {
        public int compare( Object window1, Object window2 )
        {
            // Only pairs of VSDIFrame are ordered, by subtracting frame numbers; any other pair
            // returns 0 and counts as equal. Example: frame numbers 3 and 1 give 2, so frame 1
            // sorts first.
            if
            (
                (window1 instanceof VSDIFrame) &&
                (window2 instanceof VSDIFrame)
            )
                return
                    ((VSDIFrame)window1).getFrameNumber() -
                    ((VSDIFrame)window2).getFrameNumber();
            else
                return 0;
        }

        /**
         * Equal only to itself, matching identity comparison.
         */
        public boolean equals( Object obj )
        { return this == obj; }
    }

/////////////////////////////////////////////////////////////////////////
}

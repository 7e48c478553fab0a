/*
 * Fans each system error or warning out to every registered listener, in the order they were
 * added. The listener array is never changed in place. addListener and removeListener build a new
 * array under the object lock and swap it into the field. The dispatch methods read the field once
 * and loop over that snapshot, so a listener added or removed during a dispatch only takes part
 * from the next event.
 */
package com.zalrizo.util.sysalert;

import com.zalrizo.util.UtilityFunctions;

public class CompositeSystemEventListener implements ISystemEventListener
{
    private ISystemEventListener[] listeners_ = EMPTY_ARRAY;

    public void onSystemError( SystemEvent event )
    {
        ISystemEventListener[] listeners = listeners_;

        for ( int i = 0; i < listeners.length; i++ )
        {
            listeners[i].onSystemError( event );
        }
    }

    public void onSystemWarning( SystemEvent event )
    {
        ISystemEventListener[] listeners = listeners_;

        for ( int i = 0; i < listeners.length; i++ )
        {
            listeners[i].onSystemWarning( event );
        }
    }

    public synchronized void addListener( ISystemEventListener listener )
    {
        if ( listener == null )
        {
            throw new IllegalArgumentException( "Listener cannot be null" );
        }

        ISystemEventListener[] oldListeners = listeners_;

        // Adding a listener that indexOfInArray already finds in the array leaves the array
        // unchanged, so each listener is called at most once per event.
        if ( UtilityFunctions.indexOfInArray( listener, oldListeners ) < 0 )
        {
            int oldCount = oldListeners.length;

            ISystemEventListener[] newListeners = new ISystemEventListener[oldCount + 1];

            System.arraycopy( oldListeners, 0, newListeners, 0, oldCount );
            newListeners[oldCount] = listener;

            listeners_ = newListeners;
        }
    }

    public synchronized void removeListener( ISystemEventListener listener )
    {
        if ( listener == null )
        {
            throw new IllegalArgumentException( "Listener cannot be null" );
        }

        ISystemEventListener[] oldListeners = listeners_;

        int index = UtilityFunctions.indexOfInArray( listener, oldListeners );

        // Removing a listener that is not present does nothing.
        if ( index >= 0 )
        {
            int oldCount = oldListeners.length;

            ISystemEventListener[] newListeners = new ISystemEventListener[oldCount - 1];

            System.arraycopy( oldListeners, 0, newListeners, 0, index );
            // Copies the tail after the removed slot one place to the left. For example, removing
            // index 1 of 4 copies index 0, then copies indices 2 and 3 into 1 and 2, giving 3
            // entries.
            System.arraycopy( oldListeners, index + 1, newListeners, index, ( oldCount - index ) - 1 );

            listeners_ = newListeners;
        }
    }

    public int getListenerCount()
    {
        return listeners_.length;
    }
}

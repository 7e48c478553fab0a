/*
 * Keeps a list of progress listeners for subclasses and delivers each execution-percentage event
 * to them on the calling thread, in the order they were added.
 */
package com.zalrizo.util;

import java.util.ArrayList;
import java.util.Iterator;

/**
	Implements IRunnableProgressNotifier and provides  
	implementation fo notification staff.
 */
public abstract class RunnableProgressNotifier implements IRunnableProgressNotifier
{
	protected ArrayList listeners_ = new ArrayList( 10 );

	/////////////////////////////////////////////
	/////////////IRunnableProgressNotifier///////
	/////////////////////////////////////////////
	public void addExecutionPercentageChangesListener( IEventListener listener )
	{
		// Duplicates are allowed, so a listener added twice is notified twice.
		listeners_.add( listener );
	}
	/////////////////////////////////////////////////////
	public void removeExecutionPercentageChangesListener( IEventListener listener )
	{
		listeners_.remove( listener );
	}
	/////////////////////////////////////////////
	/////////////////////////////////////////////
	/////////////////////////////////////////////
	public void fireExecutionPercentageChangedEvent( ExecutionPercentageChangedEvent event )
	{
		// Not synchronized; adding or removing a listener from inside onEvent during this loop
		// makes the iterator throw ConcurrentModificationException.
		for( Iterator it = listeners_.iterator(); it.hasNext(); )
		{
			IEventListener listener = (IEventListener)it.next();
			listener.onEvent( event );
		}
	}
}

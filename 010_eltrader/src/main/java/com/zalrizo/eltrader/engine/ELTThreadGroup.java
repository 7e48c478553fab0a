package com.zalrizo.eltrader.engine;

import com.zalrizo.eltrader.ELTSystem;

/**
 * <p> Title: ELTThreadGroup </p>
 *
 * <p> Description: This class defines all threads for the FIX engine - any 
 *  thread created for FIX-related purposes will be placed in this thread group
 * </p>
*/
public final class ELTThreadGroup extends ThreadGroup
{
	
	// Static Members ---------------------------------------------------------
	
	/** Singleton instance of the thread group */
	private static final ELTThreadGroup Instance_ = new ELTThreadGroup();
	
	


	// Constructors -----------------------------------------------------------

	
	/**
	 * Constructor made private to protect use of singleton pattern
	 */
	private ELTThreadGroup()
	{
		// Every thread made by createThread joins this group, so its uncaught exceptions reach
		// uncaughtException below.
		super( "FIX Engine");
	}




	// Accessors --------------------------------------------------------------

	
	/**
	 * @return ELTThreadGroup Singleton instance for FIX engine
	 */
	public static final ELTThreadGroup getInstance()
	{
		return Instance_;
	}
	
	
	
	// Logic ------------------------------------------------------------------
	
	
	/**
	 * Create a FIX thread for the given Runnable and thread name
	* @param runnable Runnable
	* @param threadName String
	 * @return Thread
	 */
	public static final Thread createThread( Runnable runnable, 
		String threadName)
	{
		// The thread is returned unstarted; the caller must start it.
		return new Thread( getInstance(), runnable, threadName);
	}
	
	
	/**
	 * Create a FIX thread within that is a daemon for the given Runnable 
	 *  and thread name
	* @param runnable Runnable
	* @param threadName String
	 * @return Thread
	 */
	public static final Thread createThreadAsDaemon( Runnable runnable, 
		String threadName)
	{
		Thread retVal = createThread( runnable, threadName);
		
		// The daemon flag must be set before start, which is why it is applied to the
		// still-unstarted thread.
		retVal.setDaemon( true);
		
		return retVal;
	}


	/**
	 * Method called when thread in FIX-engine threw uncaught exception
	* @param thread Thread
	* @param throwable Throwable
	 */
	public void uncaughtException( Thread thread, Throwable throwable)
	{
		// Ignore ThreadDeath 
		if( !( throwable instanceof ThreadDeath))
		{
			// Dump the exception to the log facility
			ELTSystem.getLogFacility().error().write( new Object[] { "Exception in thread \"", 
				thread.getName(), "\" ", throwable});
		}
	}
	



}

package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.ELTThreadGroup;
import com.zalrizo.eltrader.engine.IELTConnectionConfig;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

/**
 * Schedules the connect, disconnect and reset tasks of a connection
 * according to its configured connection intervals and reset times.
 */ 
public class ELTConnectionScheduler
{
    /**
     * Seconds precision, so every scheduled time falls on a whole second.
     */
    public final static String TIME_FORMAT = "HH:mm:ss";

    
	/** One second = 1000 milliseconds */
    public final static long ONE_SECOND = 1000;
    
	
	/** Number of milliseconds in one hour */
	public final static	long ONE_HOUR = ONE_SECOND * 3600;


 	/** A timer cycle starts at 0 ms */
    public final static long DAY_CYCLE_START =  0;

	
	/** A timer cycle ends after 24 hours */
    public final static long DAY_CYCLE_END = DAY_CYCLE_START + (ONE_HOUR * 24);

    
    protected static final String ACTION_CONNECT = "Connect";


	protected static final String ACTION_DISCONNECT = "Disconnect";


    protected static final String ACTION_RESET = "Reset";


	protected static final UserTicket USER_TICKET = UserTicket.getSystemTicket();


	/**
	 * Fixed to GMT. It is used only by the static convertStringToTimeIfValid, not by the
	 * per-connection schedule.
	 */
	public static SimpleDateFormat DefaultTimeFormatter_ = null;


	static
	{
		//--------------------------------------------------------------
		// Create the connection time formatter for GMT timezone. We use it
		// to parse time strings into Date objects.
		DefaultTimeFormatter_ = new SimpleDateFormat(TIME_FORMAT);
		DefaultTimeFormatter_.setTimeZone(TimeZone.getTimeZone("GMT"));
	}


    /**
     * This formatter is in the connection's zone. Every use synchronizes on it, because
     * SimpleDateFormat keeps mutable state.
     */
    protected DateFormat timeFormatter_;

    
	protected ELTConnectionName connectionName_;


    /**
     * Sorted by firing time. The timer walks the list in order and wraps from the last task back
     * to the first.
     */
    protected List<TimerTaskData> timerTaskDataList_;


	/**
     * contains information about last timer task scheduled i.e. when and what action should be 
     * performed
     */
    protected ScheduleTimerTask lastTaskScheduled_ = null;

	
	/**
     * position of the action which is stored as lastTaskScheduled_ member, in the list
     * timerTaskDataList_. Used for calculation the initial delay for the scheduling.
     */
    protected int lastTaskScheduledNumber_ = -1;

    
	/**
	 * The time zone.
	 */
	protected TimeZone timeZone_ = null;
	
	
	/**
	 * The starting time.
	 */
	protected Date startingTime_ = null;
	

	/* Only subclasses create schedulers */
    protected ELTConnectionScheduler() {}
    
    
	/**
	 * Gives the connection name
	 * 
	 * @return the connection name.
	 */
	public ELTConnectionName getConnectionName() { return connectionName_; }	


   /**
   	* Starts the schedule: records the starting time and schedules the
   	* first task to be performed.
   	*/
  	public synchronized void startSchedule()
	{
			// Starting time is now, taken in the connection's zone and placed on the 1 January
			// 1970 reference day.
			synchronized (timeFormatter_) 
			{
				startingTime_ = ELTConnectionScheduleUtils.fullDateToTimeOnlyFormat(
						Calendar.getInstance(timeZone_).getTime(), timeFormatter_);	
			}
		
		//-------------------------------------------------------------
		// the schedule will work only if there are tasks in the list.
		if (!timerTaskDataList_.isEmpty())
		{
			ELTSystem.getLogFacility().debug().write("Schedule for connection " + connectionName_ + 
					" was started at " + 
					formatWithTimeFormatter(startingTime_) + 
					" (timezone is " +timeZone_.getID()+")");

			//--------------------------------------------------------------
			// we are going to find the first task we need to schedule. we are determining it as follows: 
			// we check each interval between two task starting firing dates. if we find the interval which
			// includes the starting time then the second task in this interval is scheduled.
			// if no such interval found, then first task firing date is next to the starting time, so we
			// schedule it

			TimerTaskData bestTaskData = null;

			// stores the first task in the list which is used, if we can't find better task to schedule
			TimerTaskData fisrtTaskInTheList = timerTaskDataList_.get(0);
			// Example with tasks 08:00 Connect, 17:00 Disconnect, 20:00 Reset. A start at 10:00
			// lies in (08:00, 17:00), so index 1 is scheduled. A start at 21:00 or 07:00 lies in
			// no gap, so index 0 is scheduled. A start exactly at 08:00 also lies in no gap, so
			// index 0 fires with zero delay.
			int taskCount = timerTaskDataList_.size();

			if (taskCount > 1)
			{  
				// there are more than 1 task in the list
				Date prevTime = fisrtTaskInTheList.firingDate_; 
				for (int i = 1; i < taskCount && bestTaskData == null; i++)
				{
					TimerTaskData taskData = timerTaskDataList_.get(i);
					Date nextTime = taskData.firingDate_;

					// checking the interval
					if (startingTime_.after(prevTime) && startingTime_.before(nextTime))
					{
						// the interval is found so current task must be stored as best task
						bestTaskData = taskData;
						// onTimerEvent continues from this index, so it must match the task
						// actually scheduled.
						lastTaskScheduledNumber_ = i;
					}
					prevTime = nextTime;
				}
			}

			if (bestTaskData == null)
			{
				// we haven't found the interval, so schedule the  first task in the list
				bestTaskData = fisrtTaskInTheList;
				lastTaskScheduledNumber_ = 0;
			}


			//--------------------------------------------------------------
			// so, store the task
			lastTaskScheduled_ = scheduleTheTimerTask(bestTaskData);
		}
	}


  /**
   * Cancels last scheduled task.
   */
  public synchronized void stopSchedule()
  {
	// Only the pending timer task is cancelled. Action threads that have already started keep
	// running.
	if (lastTaskScheduled_!= null)
	{
		ELTSystem.getLogFacility().debug().write("Canceling the task for connection "+connectionName_
				+":"+lastTaskScheduled_);
		lastTaskScheduled_.cancel();
		lastTaskScheduled_ = null;
	}
  }
  

  /**
   * Parses in GMT, not in the connection's time zone.
   */
  public static Date convertStringToTimeIfValid(String tStr)
  {
	return ELTConnectionScheduleUtils.convertStringToTimeIfValid(tStr,DefaultTimeFormatter_);
  }
	
  
  /**
  	* Sets the connection name, initializes the members timeZone_ and timeFormatter_
  	* according to the connection configuration, and calls fillTasksList to create
  	* the task list for this connection.
  	*
  	* @param name connection to add
  	*/
  protected final void setConnectionName(ELTConnectionName name)
  {
	connectionName_ = name;

	// setting the time zone

	// first, take the connection configuration
	IELTConnectionConfig connConfig = ELTEngineUtil.getConnectionConfig(connectionName_);
		  
	// Zone and formatter must be set before fillTasksList, which parses the configured times with
	// this formatter.
	timeZone_ = TimeZone.getTimeZone(connConfig.getTimeZoneID());
	timeFormatter_ = new SimpleDateFormat(TIME_FORMAT);
	timeFormatter_.setTimeZone(timeZone_);

	// after the time zone is set, we are going to fill the tasks list
	fillTasksList(); 
  }

  
  /**
    * Schedules the task for execution
  	*
  	* @param taskData task data
  	* @return ScheduleTimerTask task which was put into the queue
    *       for later execution. This task can be canceled by calling its 
	*       cancel method.
    */
  protected ScheduleTimerTask scheduleTheTimerTask(TimerTaskData taskData)
  {
	ScheduleTimerTask newTask = new ScheduleTimerTask(taskData);
	// The delay is measured from now. Each run schedules only one task; the next one is scheduled
	// when this one fires.
	GlobalSystem.getTimer().schedule(newTask, calculateInitialDelay(taskData.firingDate_));
	return newTask;
  }
  
  
	/**
	 * Reads all of the properties of type "connectionIntervals" and "connectionResetTimes"
	 * of the given connection, from the configuration, and creates a task list
	 * for these times along with the reset times
	 */
	protected void fillTasksList()
	{
		// Rebuilt from scratch on every call.
		timerTaskDataList_ = new ArrayList(0);
	
		// load the connection intervals
		String[] timeList = getConnectionProperties().getAttributeArrayValue(
			"connectionIntervals",",;",true,null);
		
		if (timeList != null)
		{
			Date tmpDate;
			synchronized (timeFormatter_) {
				// Entries are read in pairs: connect time, then disconnect time. An empty, "none"
				// or unparseable entry is skipped while its partner is still added. So
				// "08:00:00,17:00:00;20:00:00,none" yields Connect 08:00, Disconnect 17:00 and
				// Connect 20:00.
				for (int i=0; i < timeList.length; i+=2)
				{ 
					//connect time
					tmpDate = ELTConnectionScheduleUtils.convertStringToTimeIfValid(timeList[i],timeFormatter_);
					if (tmpDate != null) 
					{	timerTaskDataList_.add(new TimerTaskData(tmpDate,ACTION_CONNECT));	}
		
					//disconnect time
					tmpDate = i+1 < timeList.length
						? ELTConnectionScheduleUtils.convertStringToTimeIfValid(timeList[i+1],timeFormatter_) : null;
					if (tmpDate != null) 
					{ timerTaskDataList_.add(new TimerTaskData(tmpDate, ACTION_DISCONNECT)); }
				}
			}
		}

		//--------------------------------------------------------------
		// Load the reset time.
		for (Iterator it = getResetTimes() ; it.hasNext(); )
		{
			timerTaskDataList_.add(new TimerTaskData((Date)it.next(), ACTION_RESET));
		}

		if (!timerTaskDataList_.isEmpty()) 
		{
			// Sorts by time only. Collections.sort is stable, so tasks at the same time keep
			// insertion order: connect, then disconnect, then reset.
			Collections.sort(timerTaskDataList_);
		}
	}


  /**
  	* returns the configured properties of the connection
  	*/
  protected XMLData getConnectionProperties()
  {
	return ELTSystem.getEngineManager().getConnectionProperties(USER_TICKET, connectionName_);
  }
  
  
  /**
  	* extracts the currently configured reset times from the configuration
  	*/
  protected Iterator getResetTimes()
  {
  	List resetTimes;

	XMLData props = getConnectionProperties();
    // Times may be separated by commas or semicolons. Unparseable or "none" entries are dropped.
    String[] timeList = props.getAttributeArrayValue(
            "connectionResetTimes", ",;", true, null);
    if (timeList == null)
    {
    	resetTimes = new ArrayList(0);
    }
	else
	{
		resetTimes = new ArrayList(timeList.length);
        Date tmpDate;
	    synchronized (timeFormatter_)
		{
			for (int i = 0; i < timeList.length; i++)
			{
	            tmpDate = ELTConnectionScheduleUtils.convertStringToTimeIfValid(
                         timeList[i],timeFormatter_);
				if (tmpDate != null)
				{	resetTimes.add(tmpDate); }
			}
		}
    }
    return resetTimes.iterator();
  }


  /**
    * Calculates the initial delay.
    *
    * @param  firingTime
    * @return the interval in milliseconds until the task has to be fired
    */
  protected final long calculateInitialDelay(Date firingTime)
  {
        // Captured before the lock and used only for the daylight-saving comparison.
        Calendar currDateCalendar = Calendar.getInstance(timeZone_);
        long fireTimeMillis = firingTime.getTime();
        long currTimeMillis;
        long delayUntilFire;

		synchronized (timeFormatter_)
		{
			// receiving current instance time of day
			currTimeMillis = ELTConnectionScheduleUtils.fullDateToTimeOnlyFormat(
					Calendar.getInstance(timeZone_).getTime(), timeFormatter_).getTime();	
			// Example: fire 17:00 at now 10:00 gives 7 h. Fire 08:00 at now 10:00 has already
			// passed today, so the delay is 08:00 - 10:00 + 24 h = 22 h = 79,200,000 ms.
			if (fireTimeMillis >= currTimeMillis)
			{
				delayUntilFire = fireTimeMillis - currTimeMillis;
			}
			else
			{
				// current time exceeds the firing time
				delayUntilFire =
						fireTimeMillis - currTimeMillis
						- DAY_CYCLE_START // hour offset in the beginning of day
						+ DAY_CYCLE_END; // hour offset in the end of the day
			}
        }
        long initialDelay = delayUntilFire;

        // A zero delay whose previous list entry equals the current one waits 23:59:59 instead of
        // firing now. At index 0 the previous entry is the entry itself, so the comparison always
        // matches.
        if (initialDelay == 0)
        { 
			// firing time is equal to current time
			int prevTaskNumber =
                	((lastTaskScheduledNumber_ >= 1)? lastTaskScheduledNumber_ - 1 : 0);
                if (timerTaskDataList_.get(prevTaskNumber).
                	equals(timerTaskDataList_.get(lastTaskScheduledNumber_)))
                {      
                	// the same action is done, so we skip all the day and
					// subtract 1000 ms to execute it in the very last 
					// second of the day
					initialDelay = DAY_CYCLE_END - ONE_SECOND;
				}

				// else we have to do another action
        }
        if (timeZone_.useDaylightTime()) 
        { 
			// time zone uses daylight saving time
			long DSToffset = calculateDaylightSavingOffset(currDateCalendar, firingTime);
			// The shift is subtracted, as the wall-clock delay gains it when daylight saving
			// starts, and only if that does not make the delay negative. A 30 min delay with a
			// +1 h shift stays 30 min.
			if (DSToffset != 0 && initialDelay - DSToffset >= 0)
			{
				initialDelay -= DSToffset;
				ELTSystem.getLogFacility().info().write("Schedule for connection '"
					+connectionName_+"' is adjusted on "+(-DSToffset/(ONE_HOUR))+" hr(s)");
			}
        }

        return initialDelay;
  }


	/**
	 * Default connect method.
	 *<br>
	 * ELTServerConnectionScheduler overrides this method: if the connection to be
	 * scheduled is a server connection, we do not want to do anything. 
	 */
	protected void connect()
	{		
    	try
    	{
			// A connection in standby mode is not connected by the schedule. Any failure is
			// logged, never rethrown to the timer.
			if (ELTSystem.getEngineProxy().getStandbyMode(USER_TICKET, connectionName_))
            {
    			ELTSystem.getLogFacility().info().write(0, 
					"Ignoring scheduled connect for '"+connectionName_+"' due to standby mode.");

				return;
            }
            
			ELTSystem.getEngineProxy().connect(USER_TICKET, connectionName_);
		}
    	catch (Exception e)
		{
			ELTSystem.getLogFacility().error().write(e);
		}
	}
	

	/** Disconnects the connection, logging any failure. */	
	protected void disconnect()
	{		
		try
		{
			ELTSystem.getEngineProxy().disconnect(USER_TICKET,
                                           connectionName_, "connection expired");
		}
		catch (Exception ex)
        {
			ELTSystem.getLogFacility().error().write(ex);
        }
	}


	/** Resets the connection, logging any failure. */
	protected void reset()
	{          
			try
			{
				ELTSystem.getLogFacility().info().write("Resetting connection "+connectionName_);

	            ELTSystem.getEngineProxy().resetConnection(USER_TICKET, connectionName_);
			}
            catch (ELTNotConnectedException e)
			{
				ELTSystem.getLogFacility().error().write("Connection "+connectionName_+" is not currently connected.");

				ELTSystem.getLogFacility().error().write("Reset will be done at the time of the logon.");
			}
			catch (Exception e)
			{
				ELTSystem.getLogFacility().error().write("Exception while resetting connection "+connectionName_);

                ELTSystem.getLogFacility().error().write(e);
			}
	}


	/**
	 * calculates the daylight saving time offset for the specified fire time in
	 *  relation to the current time.
	 * 
	 * @param currentCal
	 * @param firingTime
	 * @return shift in milliseconds, positive if daylight saving starts before the
	 * 		firing time and negative if it ends.
	 */
	protected long calculateDaylightSavingOffset(Calendar currentCal,Date firingTime)
	{
		Calendar fireDateCal = Calendar.getInstance(timeZone_);
		// Takes the time of day from firingTime, then replaces the date with today's date in the
		// connection's zone.
		fireDateCal.setTime(firingTime); // timeOnly reference day
		// set today's day, month and year. The day is changed to +1 if the
		// fire time is already past during the calendar day.
		fireDateCal.set(currentCal.get(Calendar.YEAR),
				currentCal.get(Calendar.MONTH),
				currentCal.get(Calendar.DATE));
		
		// A firing time already past today is moved one day forward before the DST check.
		if (fireDateCal.before(currentCal)) 
		{
			fireDateCal.roll(Calendar.DATE, true);
		}
		
		long offset = 0;
		long DSTSavings =  timeZone_.getDSTSavings();
		
		// Example: now is outside DST and the firing instant is inside it, so the offset is
		// +getDSTSavings(), commonly 1 h. The reverse case gives the negative value. No change in
		// state gives 0.
		if (!timeZone_.inDaylightTime(currentCal.getTime())
		&& timeZone_.inDaylightTime(fireDateCal.getTime()))
		//daylight saving started since the last schedule check:
		// timer should be forwarded by DST value
		{
			offset = DSTSavings; // timer should be forwarded
		}
		else
		if (timeZone_.inDaylightTime(currentCal.getTime())
		&& !timeZone_.inDaylightTime(fireDateCal.getTime()))
		//daylight saving ended since the last schedule check:
		// timer should be backwarded by DST value
		{
			offset = -DSTSavings; // timer should be backwarded
		}
		
		return offset;
	}


	/**
	 * Returns true if the connection is in fact on hold
	 */
	protected boolean isConnectionOnHold()
	{
		// get the connection dispatcher and check if its true:
		// On Hold
		return ELTSystem.getEngineProxy().getDispatcher(connectionName_).isOnHold();
    }


	/**
	 * Formats the given date with the private TimeFormatter for this class
	 * 
	 * @param date
	 * @return the formatted time
	 */
	private String formatWithTimeFormatter(Date date)
	{
		// The formatter is shared with the scheduling code, so formatting must hold its lock.
		synchronized (timeFormatter_)
		{
			return timeFormatter_.format(date);
		}
	}

 
	/** A scheduled action together with its firing time. */
    protected class TimerTaskData implements Comparable
    {

        /**
        * The date of when the task must be fired in Java Date format, which
        * represents 1-January-1970 and the time of day.
        */
        public Date firingDate_; 
    
	
        /** Defines the action to be performed */
	   	public String action_; 


        public TimerTaskData(Date fireDate, String action)
        {
           firingDate_ = fireDate;
           action_ = action;
        }

        /**
        * realizes the method of the <code>Comparable</code> interface.
        * Depends on the comparison of firing dates
        */
        public int compareTo(Object obj)
        {
            // Compares only firing times; tasks at the same time compare as equal.
            return firingDate_.compareTo(((TimerTaskData) obj).firingDate_);
        }

        
        public boolean equals(Object obj)
        {
            if (obj instanceof TimerTaskData)
            {
               TimerTaskData anotherTaskData = (TimerTaskData) obj;
               // Requires both the same time and the same action. calculateInitialDelay relies on
               // this to detect a repeated action.
               return firingDate_.equals(anotherTaskData.firingDate_)
                      && action_.equals(anotherTaskData.action_);
            }
            
            return false;
        }


        public String toString()
		{
			return getClass().getName()
					+ "=[" + formatWithTimeFormatter(firingDate_)
					+ ',' + action_
					+ ']';
		}
	}


	/**
	 * Timer task responsible for performing of the actions needed.
	 */
	protected class ScheduleTimerTask extends TimerTask
	{
		
		/** Stores task data needed for task execution */
        protected TimerTaskData taskData_;
		
		
	   /**
		* The constructor. Stores the task data.
		* 
		* @param taskData the task data
		*/		
		public ScheduleTimerTask(TimerTaskData taskData)
		{
			 taskData_ = taskData;
		}

		
	  	/**
	 	 * The method is called from Timer when it's time to execute the task.
	  	 * Invoking this method schedules the next task of the list, wrapping
	 	 * around to the first one, and then performs this task's action in a
	 	 * separate thread.
	 	 */
		protected void onTimerEvent()
		{	// advance to the next task, wrapping around to the first one
			// The next task is scheduled before this action runs, so the chain continues even if
			// the action blocks or throws. After the last task it wraps to index 0.
			if (lastTaskScheduledNumber_ < timerTaskDataList_.size() - 1)
			{	lastTaskScheduledNumber_++; }
			else
			{ lastTaskScheduledNumber_ = 0; }

			TimerTaskData nextTaskData = timerTaskDataList_.get(lastTaskScheduledNumber_);
            lastTaskScheduled_ = scheduleTheTimerTask(nextTaskData);
            
            		
			// The action runs on its own daemon thread, so a slow connect or reset does not hold
			// up the timer.
			Thread taskPerfomingThread = ELTThreadGroup.createThreadAsDaemon(
                new Runnable()
                {
                    public void run()
                    {
                        performTheTask();
                    }
                }, connectionName_ + " " + taskData_.action_ + " task performing thread"
                );
                
            taskPerfomingThread.start();
		}

		/**
		 * Realizes one of the possible actions of the scheduler: connect/disconnect/resetConnection
		 */
		protected void performTheTask()
		{
			ELTSystem.getLogFacility().debug().write("Performing task for connection "+
									 connectionName_+":"+taskData_);
			String action = taskData_.action_;

			//--------------------------------------------------------------
			// if connection is in fact "OnHold", do nothing.
			if (!isConnectionOnHold())
			{
				// The on-hold check happens at each firing, not at scheduling time. An unknown
				// action throws on the worker thread only, and the next task is already scheduled.
				if (action.equals(ACTION_CONNECT))
				{	ELTConnectionScheduler.this.connect(); }
				else if (action.equals(ACTION_DISCONNECT))
				{	ELTConnectionScheduler.this.disconnect(); }
				else if (action.equals(ACTION_RESET)) 
				{	ELTConnectionScheduler.this.reset(); }
				else
				throw new UnsupportedOperationException("Action "+action+" is unsupported");
			}
			else
			{
				ELTSystem.getLogFacility().info().write(0, action+" task hasn't been performed "+
					    "because connection "+connectionName_+" is on hold");
			}
		}
	}
}

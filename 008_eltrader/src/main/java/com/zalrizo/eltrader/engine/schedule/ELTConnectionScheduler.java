package com.zalrizo.eltrader.engine.schedule;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.ELTNotConnectedException;
import com.zalrizo.eltrader.engine.ELTThreadGroup;
import com.zalrizo.util.ArrayUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IInitializer;
import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

// SUPPRESS CHECKSTYLE DesignForExtension

/**
 * A scheduler for the engine connections. Allows to perform connection, disconnection and reset tasks at the scheduled
 * time.
 * <p>
 * The scheduler's intervals setup is defined by the connection parameters <code>connectionIntervals</code> and
 * <code>connectionResetTimes</code>.
 * <p>
 * The connect and disconnect times are specified as the list of time points separated by a comma or a semicolon. The
 * objects from the time list are coupled one by one into successive time intervals. The scheduler performs the connect
 * action at the beginning of each such interval, and disconnect at the end of the interval.
 * <p>
 * The reset time is represented by one or more requested reset events. A reset is performed at each of the events.
 * Each reset time in the <code>connectionResetTimes</code> is given in the connection's time zone and is converted
 * to GMT internally.
 */
public class ELTConnectionScheduler implements IELTConnectionScheduler {

	/**
	 * Times carry no date. A time parsed with this pattern falls on 1 January 1970 in the
	 * formatter's zone.
	 */
	public static final String TIME_FORMAT = "HH:mm:ss";

	/** Constant for one second. */
	public static final long ONE_SECOND = 1000; // millis

	/** Constant for one hour. */
	public static final long ONE_HOUR = 60 * 60 * 1000;

	/** The day time when a new cycle starts (midnight). */
	public static final long DAY_CYCLE_START = 0;

	/** The day time when a current cycle ends (midnight). */
	public static final long DAY_CYCLE_END = 24 * 60 * 60 * 1000;

	/** Action name to connect. */
	protected static final String ACTION_CONNECT = "Connect";

	/** Action name to disconnect. */
	protected static final String ACTION_DISCONNECT = "Disconnect";

	/** Action name to reset. */
	protected static final String ACTION_RESET = "Reset";

	/** User ticket to use with Engine Manager. */
	protected static final UserTicket USER_TICKET = UserTicket.getSystemTicket();

	/**
	 * Static formatter for time in the HH:mm:ss format. Sets GMT as a default time zone.
	 */
	public static SimpleDateFormat DefaultTimeFormatter_ = null;

	static {
		// SimpleDateFormat is not thread-safe, so users of this shared GMT formatter synchronize
		// on it.
		DefaultTimeFormatter_ = new SimpleDateFormat(TIME_FORMAT);
		DefaultTimeFormatter_.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	/**
	 * GMT time for the scheduled requests of resets. Each time in the array is in the DefaultTimeFormatter_ format
	 * (HH:mm:ss).
	 */
	protected String[] resetTimeList_;

	/** Name of the connection managed by this scheduler. */
	protected ELTConnectionName connectionName_;

	/**
	 * List of the connection tasks data objects. Each such object contains the date time for a task and the action
	 * name. This list is sorted by the date time members in ascending order.
	 */
	protected List<TimerTaskData> timerTaskDataList_;

	/** Last scheduled task is stored for a possible task cancellation. */
	protected ScheduleTimerTask lastTaskScheduled_ = null;

	/** Number of the last scheduled task in the list. Defaults to the invalid number. */
	protected int lastTaskScheduledNumber_ = -1;

	/** Time zone for the connection time settings. */
	protected TimeZone timeZone_ = null;

	/** Time when the scheduler is started. */
	protected Date startingTime_ = null;

	/** Time formatter for the timerTaskDataList_ dates. */
	protected DateFormat timeFormatter_;

	/**
	 * Constructor for subclasses.
	 */
	protected ELTConnectionScheduler() {
	}

	/**
	 * Starts scheduling of the connection events.
	 */
	@Override
	public final synchronized void startSchedule() {
		// Scheduling is handed to an initializer; startScheduleImpl runs from it, not from this
		// call.
		GlobalSystem.registerInitializer(new SchedulerInitializer());
	}

	/**
	 * Stops scheduling of the connection events.
	 */
	@Override
	public synchronized void stopSchedule() {
		if (lastTaskScheduled_ != null) {
			ELTSystem.getLogFacility().debug().write(
				"Canceling the task for connection " + this.connectionName_ + ":" + lastTaskScheduled_
			);
			lastTaskScheduled_.cancel();
			// Clearing the reference makes a second stop do nothing.
			lastTaskScheduled_ = null;
		}
	}

	/**
	 * Converts string time <code>timeStr</code> into data date object.
	 *
	 * @param timeStr
	 *            the time represented as String in <code>HH:mm:ss</code> format.
	 * @return The Date object or <code>null</code> if <code>timeStr</code> could not be parsed.
	 */
	public static Date convertStringToTimeIfValid(String timeStr) {
		return ELTConnectionScheduleUtils.convertStringToTimeIfValid(timeStr, DefaultTimeFormatter_);
	}

	@Override
	public ELTConnectionName getConnectionName() {
		return this.connectionName_;
	}

	protected final void setConnectionName(ELTConnectionName connectionName) {
		this.connectionName_ = connectionName;
		// The time zone and formatter must be set before the lists are filled. Both fill methods
		// parse with timeFormatter_ and synchronize on it.
		this.timeZone_ = UtilityFunctions.getTimeZone(ELTEngineUtil.getConnectionConfig(connectionName_)
				.getTimeZoneID());
		timeFormatter_ = new SimpleDateFormat(TIME_FORMAT);
		timeFormatter_.setTimeZone(this.timeZone_);
		fillTasksList();
		fillResetTimeList();
	}

	/**
	 * Performs the action at a specific time and reschedules the next action.
	 */
	protected class ScheduleTimerTask extends TimerTask {

		/** Action to be performed. */
		protected TimerTaskData taskData_;

		/**
		 * Creates a new timer task to perform an action with the specified data.
		 *
		 * @param taskData
		 *            the data for the action.
		 */
		public ScheduleTimerTask(TimerTaskData taskData) {
			this.taskData_ = taskData;
		}

		/**
		 * Schedules the next time task and then runs the action in the separate daemon thread.
		 */
		protected void onTimerEvent() {
			// Schedule the next task. Start again from the first task when the end of the list is reached.
			if (lastTaskScheduledNumber_ < timerTaskDataList_.size() - 1) {
				lastTaskScheduledNumber_++;
			} else {
				lastTaskScheduledNumber_ = 0;
			}
			TimerTaskData nextTaskData = timerTaskDataList_.get(lastTaskScheduledNumber_);
			// The next task is scheduled before this action runs, so a slow or failing action
			// cannot break the chain.
			lastTaskScheduled_ = scheduleTheTimerTask(nextTaskData);

			// Create a new thread with the current task action.
			ELTThreadGroup.createThreadAsDaemon(new Runnable() {
				@Override
				public void run() {
					performTheTask();
				}
			}, connectionName_ + " " + taskData_.action + " task performing thread").start();
		}

		/**
		 * Performs the current task action.
		 */
		protected void performTheTask() {
			ELTSystem.getLogFacility().debug().write(
					"Performing task for connection " + connectionName_ + ":" + taskData_);
			// Perform the action.
			String action = taskData_.action;
			if (action.equals(ACTION_CONNECT)) {
				connect();
			} else if (action.equals(ACTION_DISCONNECT)) {
				disconnect();
			} else if (action.equals(ACTION_RESET)) {
				reset();
			} else {
				// Only the three ACTION_ names are handled. Any other action throws on the action
				// thread.
				throw new UnsupportedOperationException("Action " + action + " is unsupported");
			}
		}
	}

	/**
	 * Starts the scheduling of the connection events.
	 * <p>
	 * If there is no time for the connection events in the connection properties, this method just returns
	 * without performing any actions.
	 */
	protected void startScheduleImpl() {
		// The time of day in the connection's zone, so it can be compared with the parsed task
		// times.
		startingTime_ = ELTConnectionScheduleUtils.fullDateToTimeOnlyFormat(Calendar.getInstance(timeZone_));

		if (timerTaskDataList_.isEmpty()) {
			return;
		}

		ELTSystem.getLogFacility().debug().write(
				"Schedule for connection " + this.connectionName_ + " was started at "
						+ formatTime(startingTime_) + " (timezone is " + timeZone_.getID() + ")");
		// Find out task to be scheduled.
		TimerTaskData taskData = null;

		// Save the first position task in case we don't find the better one.
		TimerTaskData firstPositionTaskData = timerTaskDataList_.get(0);
		int size = timerTaskDataList_.size();

		if (size > 1) {
			Date prevConnectTime = firstPositionTaskData.time;

			// Picks the first task whose time lies strictly between the previous task's time and
			// the start time. Example: 08:00 Connect, 17:00 Disconnect, start 12:00 gives index 1.
			// A start before the first task, after the last, or exactly on a task time falls back
			// to index 0.
			for (int i = 1; i < size && taskData == null; ++i) {
				TimerTaskData next = timerTaskDataList_.get(i);
				Date nextConnectTime = next.time;
				if (startingTime_.after(prevConnectTime) && startingTime_.before(nextConnectTime)) {
					taskData = next;
					lastTaskScheduledNumber_ = i;
				}

				// Save next.time for a next time through the loop
				prevConnectTime = nextConnectTime;
			}
		}
		// If task data was not found we use the first position action from the list.
		if (taskData == null) {
			lastTaskScheduledNumber_ = 0;
			taskData = firstPositionTaskData;
		}

		// Schedule the next task.
		lastTaskScheduled_ = scheduleTheTimerTask(taskData);
	}

	/**
	 * Schedules the next timer task with the specified action data.
	 *
	 * @param taskData
	 *            the data for a time task.
	 *
	 * @return the last timer task which has been scheduled.
	 */
	protected ScheduleTimerTask scheduleTheTimerTask(TimerTaskData taskData) {
		ScheduleTimerTask timerTask = new ScheduleTimerTask(taskData);
		// Each task is one-shot; the next is scheduled when it fires.
		GlobalSystem.getTimer().schedule(timerTask, calculateInitialDelay(taskData.time));
		return timerTask;
	}

	/**
	 * Fills and sorts the timerTaskDataList_ using connection properties <code>connectionIntervals</code> and
	 * <code>connectionResetTimes</code>.
	 */
	protected void fillTasksList() {
		timerTaskDataList_ = new ArrayList<TimerTaskData>(0);

		String[] connectionIntervals = getConnectionProperties().getAttributeArrayValue("connectionIntervals",
				",;", true, null);

		// Creates documents with Connect and Disconnect tasks from the connectionIntervals's items.
		if (connectionIntervals != null) {
			synchronized (timeFormatter_) {
				// Entries are taken in pairs: connect at i, disconnect at i + 1. An odd count
				// leaves the last connect time without a disconnect. An unparsable time drops only
				// its own half of the pair.
				for (int i = 0; i < connectionIntervals.length; i += 2) {
					// Add the connect interval if the connect time has been set.
					Date connectTime = ELTConnectionScheduleUtils.convertStringToTimeIfValid(connectionIntervals[i],
							timeFormatter_);
					if (connectTime != null) {
						timerTaskDataList_.add(new TimerTaskData(connectTime, ACTION_CONNECT));
					}
					// Add the disconnect interval if the disconnect time has been set.
					Date disconnectTime = i + 1 < connectionIntervals.length
							? ELTConnectionScheduleUtils.convertStringToTimeIfValid(connectionIntervals[i + 1],
									timeFormatter_) : null;
					if (disconnectTime != null) {
						timerTaskDataList_.add(new TimerTaskData(disconnectTime, ACTION_DISCONNECT));
					}
				}
			}
		}

		// Add all the reset times as a reset tasks.
		Iterator iterator = getResetTimes();
		while (iterator.hasNext()) {
			timerTaskDataList_.add(new TimerTaskData((Date) iterator.next(), ACTION_RESET));
		}

		if (!timerTaskDataList_.isEmpty()) {
			// Sort the list to perform the tasks from first to last with schedule method.
			Collections.sort(timerTaskDataList_);
		}
	}

	/**
	 * Returns the complete list of properties for this scheduler's connection.
	 *
	 * @return the connection properties.
	 */
	protected XMLData getConnectionProperties() {
		return ELTSystem.getEngineManager().getConnectionProperties(USER_TICKET, connectionName_);
	}

	/**
	 * Returns the list of reset times as the iterator of Date objects in the connection's time zone.
	 * <p>
	 * If there are no reset times defined, an empty iterator is returned.
	 * <p>
	 * The reset time list is defined by <code>connectionResetTimes</code> connection property.
	 *
	 * @return the iterator of the actual reset times of the day defined for the connection.
	 */
	protected Iterator<Date> getResetTimes() {

		String[] resetTimeList = getConnectionProperties().getAttributeArrayValue("connectionResetTimes",
				",;", true, null);

		List<Date> resetTimes;
		if (resetTimeList == null) {
			resetTimes = new ArrayList<Date>();
		} else {
			// Convert the string representation into the correct Date object.
			resetTimes = new ArrayList<Date>(resetTimeList.length);
			synchronized (timeFormatter_) {
				for (String element : resetTimeList) {
					Date resetTime = ELTConnectionScheduleUtils.convertStringToTimeIfValid(element, timeFormatter_);
					if (resetTime != null) {
						resetTimes.add(resetTime);
					}
				}
			}
		}
		return resetTimes.iterator();
	}

	/**
	 * Fills the resetTimeList_ string array of reset times in GMT.
	 */
	protected void fillResetTimeList() {
		String[] resetTimeList = getConnectionProperties().getAttributeArrayValue("connectionResetTimes",
				",;", true, null);
		if (resetTimeList != null) {
			resetTimeList_ = new String[resetTimeList.length];
			int count = 0;
			for (int i = 0; i < resetTimeList.length; i++) {
				try {
					resetTimeList_[count] = convertTimeToGmt(resetTimeList[i], timeZone_);
					count++;
				} catch (ParseException e) {
					ELTSystem.getLogFacility().error().write(0, e);
				}
			}
			// Zero-padded HH:mm:ss strings sort in time order, which getMissedResetTime relies on.
			Arrays.sort(resetTimeList_, 0, count);
			resetTimeList_ = count > 0 ? Arrays.copyOf(resetTimeList_, count) : null;
		} else {
			// A null list means no resets are configured. getMissedResetTime and
			// getTradingDayStartForCurrentTime then return null.
			resetTimeList_ = null;
		}
	}

	/**
	 * Calculates time delay in milliseconds when scheduling the next time point's task.
	 * <p>
	 * The delay is adjusted for a daylight saving switch between now and the next time point.
	 *
	 * @param connectionTime
	 *            the time point to calculate delay from.
	 *
	 * @return time to the next time point in milliseconds.
	 */
	protected final long calculateInitialDelay(Date connectionTime) {
		Calendar currentTime = Calendar.getInstance(timeZone_);
		long nextConnectionTimePoint = connectionTime.getTime();
		long currentTimePoint = ELTConnectionScheduleUtils.fullDateToTimeOnlyFormat(currentTime).getTime();

		long delay;
		if (nextConnectionTimePoint >= currentTimePoint) {
			delay = nextConnectionTimePoint - currentTimePoint;
		} else {
			// The time has passed today, so the wait runs to the next day. Example: now 22:00,
			// task 06:00: 6h - 22h + 24h = 8h.
			delay = nextConnectionTimePoint - currentTimePoint - DAY_CYCLE_START + DAY_CYCLE_END;
		}
		// Here lastTaskScheduledNumber_ must already point at connectionTime's entry. The previous
		// index does not wrap, so at index 0 the entry is compared with itself and always matches.
		// A zero delay then becomes 86,399,000 ms.
		if (delay == 0) {
			// The same task twice in a row: schedule it almost a full day ahead.
			int previousActionNumber = lastTaskScheduledNumber_ >= 1 ? lastTaskScheduledNumber_ - 1 : 0;
			TimerTaskData previousActionScheduled = timerTaskDataList_.get(previousActionNumber);
			if (previousActionScheduled.equals(timerTaskDataList_.get(lastTaskScheduledNumber_))) {
				delay = DAY_CYCLE_END - ONE_SECOND;
			}
		}
		if (timeZone_.useDaylightTime()) {
			// The DST shift is subtracted. With a 3,600,000 ms saving, a 5h delay becomes 4h when
			// moving into daylight time and 6h when leaving it.
			long offset = calculateDaylightSavingOffset(currentTime, connectionTime);
			if (offset != 0) {
				// Offset is positive when we switch on daylight savings; skip the adjustment if the delay
				// would become negative.
				if (delay - offset >= 0) {
					delay -= offset;
					ELTSystem.getLogFacility().info().write("Schedule for connection '" + connectionName_
						+ "' is adjusted on " + -offset / ONE_HOUR + " hr(s)");
				}
			}
		}
		return delay;
	}

	/**
	 * Performs the connect action.
	 */
	protected void connect() {
		try {
			// A held connection is left as is. The exceptions below are logged, not thrown, so the
			// action thread ends quietly.
			if (isConnectionOnHold()) {
				ELTSystem.getLogFacility().info().write(0,
						"Connect task hasn't been performed because connection " + this.connectionName_
								+ " is on hold");
				return;
			}
			// is this connection is in standby do nothing
			if (ELTSystem.getEngineProxy().getStandbyMode(USER_TICKET, connectionName_)) {
				ELTSystem.getLogFacility().info().write(0,
						"Ignoring scheduled connect for '" + connectionName_ + "' due to standby mode.");
				return;
			}
			ELTSystem.getEngineProxy().connect(USER_TICKET, connectionName_);
		} catch (Exception e) {
			ELTSystem.getLogFacility().error().write(e);
		}
	}

	/**
	 * Performs the disconnect action.
	 */
	protected void disconnect() {
		try {
			if (isConnectionOnHold()) {
				ELTSystem.getLogFacility().info().write(0,
						"Disconnect task hasn't been performed because connection " + this.connectionName_
								+ " is on hold");
				return;
			}
			ELTSystem.getEngineProxy().disconnect(USER_TICKET, connectionName_, "connection expired");
		} catch (Exception e) {
			ELTSystem.getLogFacility().error().write(e);
		}
	}

	/**
	 * Performs the reset connection action.
	 */
	protected void reset() {
		try {
			ELTSystem.getLogFacility().info().write("Resetting connection " + this.connectionName_);
			ELTSystem.getEngineProxy().resetConnection(USER_TICKET, connectionName_);
		} catch (ELTNotConnectedException e) {
			ELTSystem.getLogFacility().error().write(
					"Connection " + this.connectionName_ + " is not currently connected.");
			ELTSystem.getLogFacility().error().write("Reset will be done at the time of the logon.");
		} catch (Exception e) {
			ELTSystem.getLogFacility().error().write("Exception while resetting connection " + this.connectionName_);
			ELTSystem.getLogFacility().error().write(e);
		}
	}

	/**
	 * Calculates daylight saving adjustment from standard time to daylight and vice versa.
	 * <p>
	 * If there is a switch between standard time and daylight, returns the adjustment (shift) in milliseconds ahead
	 * (if the next time is daylight) or back (if the next time is standard time).
	 * <p>
	 * If there is no switch, returns 0.
	 *
	 * @param currentTime
	 *            the current time.
	 * @param connectionTime
	 *            the next connection time to check for daylight saving switch.
	 *
	 * @return the adjustment in milliseconds ahead (if daylight is ahead) or back (if standard time is ahead).
	 */
	protected long calculateDaylightSavingOffset(Calendar currentTime, Date connectionTime) {
		// The connection's time of day is placed on today's date, or tomorrow's if it is already
		// past. The DST state at that moment is compared with the DST state now.
		Calendar switchingCal = Calendar.getInstance(timeZone_);
		switchingCal.setTime(connectionTime);
		// Move the connection time of day onto the current date.
		switchingCal.set(currentTime.get(Calendar.YEAR), currentTime.get(Calendar.MONTH), currentTime
				.get(Calendar.DAY_OF_MONTH));

		// If connectionTime points to a time earlier than currentTime, add one day to get the right value
		if (switchingCal.before(currentTime)) {
			switchingCal.add(Calendar.DAY_OF_MONTH, 1);
		}

		// offset = 0 when there is no switch
		// offset = + when switching from standard to daylight
		// offset = - when switching from daylight to standard
		long offset = 0; // normal day
		long dstOffset = timeZone_.getDSTSavings();
		if (!timeZone_.inDaylightTime(currentTime.getTime()) && timeZone_.inDaylightTime(switchingCal.getTime())) {
			// From standard to daylight, switch the hour ahead
			offset = dstOffset;
		} else if (timeZone_.inDaylightTime(currentTime.getTime()) && !timeZone_.inDaylightTime(switchingCal.getTime())) {
			// From daylight to standard, switch the hour back
			offset = -dstOffset;
		}
		return offset;
	}

	/**
	 * Tests whether the connection is on hold.
	 *
	 * @return whether the connection is on hold.
	 */
	protected boolean isConnectionOnHold() {
		return ELTSystem.getEngineProxy().getDispatcher(this.connectionName_).isOnHold();
	}

	protected class SchedulerInitializer implements GlobalSystem.InitializableInThread, IInitializer {
		public void initialize() {
			startScheduleImpl();
		}

	}

	/**
	 * Data for a single action. The actions are: <code>Connect</code>, <code>Disconnect</code> and <code>Reset</code>.
	 */
	protected class TimerTaskData implements Comparable<TimerTaskData> {

		/** Time to perform task. */
		private final Date time;

		/** Action to perform at the task time. */
		private final String action;

		/**
		 * Constructs the data object of a time and action for the task.
		 *
		 * @param time
		 *            the time for the task event.
		 * @param action
		 *            the action to be performed at the task event. The actions are: <code>ACTION_CONNECT</code>,
		 *            <code>ACTION_DISCONNECT</code> or <code>ACTION_RESET</code>.
		 */
		public TimerTaskData(Date time, String action) {
			this.time = time;
			this.action = action;
		}

		/**
		 * Compares itself with <code>other</code> by time.
		 *
		 * @param other
		 *            the other data object.
		 * @return a negative value if this time is less than the other's, a positive value if it is greater, 0 if
		 *         the times are equal.
		 */
		@Override
		public int compareTo(TimerTaskData other) {
			return this.time.compareTo(other.time);
		}

		/**
		 * Tests whether this object equals the other object.
		 *
		 * @param otherObject
		 *            the other object to check for the equality.
		 * @return whether this object equals the other object. Two objects are equals when both of their time and the
		 *         action are equals.
		 */
		@Override
		public boolean equals(Object otherObject) {
			boolean equals = false;
			if (otherObject instanceof TimerTaskData) {
				TimerTaskData that = (TimerTaskData) otherObject;
				equals = this.time.equals(that.time) && this.action.equals(that.action);
			}
			return equals;
		}

		/**
		 * Returns the string representation of this object.
		 *
		 * @return the string representation of this object.
		 */
		@Override
		public String toString() {
			return this.getClass().getName() + "=[" + formatTime(this.time) + ',' + this.action + ']';
		}
	}

	private String formatTime(Date time) {
		synchronized (timeFormatter_){
			// Shared with the parsing code, which also locks this formatter.
			return timeFormatter_.format(time);
		}
	}

	@Override
	public boolean isCurrentTimeWithinOneOfConnectionIntervals(){
		return ELTConnectionScheduleUtils
			.isCurrentTimeWithinOneOfConnectionIntervalsForConnection(connectionName_);
	}

	@Override
	public boolean areConnectionIntervalsDefined(){
		return ELTConnectionScheduleUtils.areConnectionIntervalsDefinedForConnection(connectionName_);
	}

	@Override
	public Date getMissedResetTime(Date lastReset) {
		// If we are never resetting, then resets are not missing.
		if (resetTimeList_ == null) {
			return null;
		}

		try {
			synchronized (DefaultTimeFormatter_) {

				Date now = new Date(System.currentTimeMillis());
				// Format-then-parse with the GMT formatter gives the current GMT time of day, in
				// whole seconds on 1 January 1970. It can then be compared with the parsed reset
				// times.
				long nowInMillis = DefaultTimeFormatter_.parse(DefaultTimeFormatter_.format(now)).getTime();

				/* Find the latest reset time that has already passed today. */
				int resetTimeIndex = 0;
				long prevResetTimeInMillis = 0;
				// Relies on resetTimeList_ being sorted ascending. The loop stops at the first
				// reset still ahead of now. prevResetTimeInMillis ends as the latest reset already
				// passed today, or 0 if there is none.
				for (resetTimeIndex = 0; resetTimeIndex < resetTimeList_.length; resetTimeIndex++) {
					long resetTimeInMillis = DefaultTimeFormatter_.parse(resetTimeList_[resetTimeIndex]).getTime();
					if (resetTimeInMillis > nowInMillis) {
						break;
					}
					prevResetTimeInMillis = resetTimeInMillis;
				}

				if (resetTimeIndex - 1 >= 0) {
					Date resetTime = DefaultTimeFormatter_.parse(resetTimeList_[resetTimeIndex - 1]);
					ELTSystem.getLogFacility().info().write(
							this, "Reset was requested at GMT time: " + resetTimeList_[resetTimeIndex - 1]);

					/* Now, let's find out whether we have rolled already today. */
					Date lastRollTimeOfDay;
					long lastRollTimeInMillis;
					boolean rolledToday = false;

					if (lastReset == null) {
						rolledToday = false;
						lastRollTimeInMillis = 0;
					} else {
						// The GMT dates are compared, and the GMT time of day is taken, matching
						// the reset list and nowInMillis.
						if (now.getTime() / DAY_CYCLE_END == lastReset.getTime() / DAY_CYCLE_END) {
							rolledToday = true;
							lastRollTimeOfDay = lastReset;
							lastRollTimeInMillis = DefaultTimeFormatter_.parse(
									DefaultTimeFormatter_.format(lastRollTimeOfDay)).getTime();
						} else {
							rolledToday = false;
							lastRollTimeInMillis = 0;
						}
					}

					if (rolledToday) {
						ELTSystem.getLogFacility().info().write(
								this, "Last reset was done today at GMT time: "
										+ DefaultTimeFormatter_.format(new Date(lastRollTimeInMillis)));
					} else {
						ELTSystem.getLogFacility().info().write(
								this, "There were no resets today.");
					}

					// A reset done today between the latest passed reset time and now covers that
					// reset. Example: resets 06:00 and 18:00, now 20:00. A reset today at 18:30
					// gives null; a reset today at 10:00 returns today's 18:00.
					if (rolledToday && lastRollTimeInMillis >= prevResetTimeInMillis
							&& lastRollTimeInMillis <= nowInMillis) {
						ELTSystem.getLogFacility().info().write(this, "No reset is required at this time");
						return null;
					}
					ELTSystem.getLogFacility().info().write(this, "Reset will be performed at this time");
					// The deprecated Date constructor builds the moment in the JVM default zone.
					// If that is still after now, it is moved back one day. Date normalises day 0
					// to the last day of the previous month.
					Date rollTime = new Date(getYear(now), getMonth(now), getDayOfMonth(now),
												getHour(resetTime), getMinute(resetTime), getSecond(resetTime));
					/* if reset time happens after current time, then roll was yesterday */
					if (rollTime.getTime() > now.getTime()) {
						setDayOfMonth(rollTime, getDayOfMonth(rollTime) - 1);
					}
					return rollTime;

				}
					// No reset time has passed yet today, so the latest entry in the list is the
					// one that was due yesterday.
					ELTSystem.getLogFacility().info().write(this, "Reset was requested yesterday at GMT time: "
							+ resetTimeList_[resetTimeList_.length - 1]);
					Date resetTime = DefaultTimeFormatter_.parse(resetTimeList_[resetTimeList_.length - 1]);
					long resetTimeOfDayInMillis = resetTime.getTime();
					Date yesterday = getYesterday();
					Date rollTime = new Date(getYear(yesterday), getMonth(yesterday), getDayOfMonth(yesterday),
											getHour(resetTime), getMinute(resetTime), getSecond(resetTime));

					if (lastReset == null) {
						ELTSystem.getLogFacility().info().write(
								this, "Yesterday's reset was not performed. Reset will be performed at this time");
						return rollTime;
					} else {
						long lastRollTimeOfDayInMillis = DefaultTimeFormatter_.parse(
								DefaultTimeFormatter_.format(lastReset)).getTime();

						if (now.getTime() / DAY_CYCLE_END == lastReset.getTime() / DAY_CYCLE_END) {
							ELTSystem.getLogFacility().info().write(
									this, new Object[] {"Last reset was done today at GMT time: ",
									DefaultTimeFormatter_.format(new Date(lastRollTimeOfDayInMillis)),
									". No reset is required at this time"});
							return null;
						}
						ELTSystem.getLogFacility().info().write(
								this, "Last reset was done on a previous day at GMT time: "
										+ DefaultTimeFormatter_.format(new Date(lastRollTimeOfDayInMillis)));

						boolean hasRolledYesterday =
							lastReset.getTime() / DAY_CYCLE_END == now.getTime() / DAY_CYCLE_END - 1;
						/* The reset may have been missed yesterday if it was requested after the last reset. */
						if (resetTimeOfDayInMillis <= lastRollTimeOfDayInMillis && hasRolledYesterday) {
							ELTSystem.getLogFacility().info().write(this, "No reset is required at this time");
							return null;
						}
						ELTSystem.getLogFacility().info().write(this, "Reset will be performed at this time");
						return rollTime;
					}
			}
		} catch (ParseException e) {
			ELTSystem.getLogFacility().error().write(this, 0, e);
			return null;
		}
	}

	@Override
	public Date getTradingDayStartForCurrentTime(Date currentTime) {
		if (resetTimeList_ == null) {
			return null;
		}
		try {
			// Uses the latest reset of the day. Its time of day is set on currentTime's date in
			// the default zone, and moved back a day if still ahead. Example: reset 21:00, current
			// 10:00 gives yesterday 21:00; current 22:00 gives today 21:00.
			String resetTime = resetTimeList_[resetTimeList_.length-1];
			Date	last;
			synchronized (DefaultTimeFormatter_) {
				last = DefaultTimeFormatter_.parse(resetTime);
			}
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(currentTime);
			int year = calendar.get(Calendar.YEAR);
			int month = calendar.get(Calendar.MONTH);
			int day = calendar.get(Calendar.DAY_OF_MONTH);
			calendar.setTime(last);
			calendar.set(year, month, day);
			long tradingTime = calendar.getTimeInMillis();
			if (currentTime.getTime() < tradingTime) {
				calendar.add(Calendar.DAY_OF_MONTH, -1);
			}
			return calendar.getTime();
		} catch (ParseException e) {
			ELTSystem.getLogFacility().error().write(0, e);
			return null;
		}
	}

	private static Date getYesterday() {
		Date date = new Date();
		// Date.setDate normalises an out-of-range day, so this crosses month and year boundaries.
		return setDayOfMonth(date, date.getDate() - 1);
	}
	private static Date setDayOfMonth(Date date, int i) {
		date.setDate(i);
		return date;
	}
	private static int getYear(Date date) {
		return date.getYear();
	}
	private static int getMonth(Date date) {
		return date.getMonth();
	}
	private static int getDayOfMonth(Date date) {
		return date.getDate();
	}
	private static int getHour(Date date) {
		return date.getHours();
	}
	private static int getMinute(Date date) {
		return date.getMinutes();
	}
	private static int getSecond(Date date) {
		return date.getSeconds();
	}

	/**
	 * Converts the <code>time</code> defined in the specified <code>timeZone</code> to the GMT time.
	 *
	 * <p>
	 * The time has the format HH:mm:ss. The converted time also has the same format.
	 *
	 * @param time
	 *            the time to convert.
	 * @param timeZone
	 *            the time zone to convert from.
	 *
	 * @return the converted GMT time.
	 *
	 * @throws ParseException
	 *             if the time cannot be parsed.
	 */
	private static String convertTimeToGmt(String time, TimeZone timeZone) throws ParseException {
		final TimeZone gmt = TimeZone.getTimeZone("GMT");
		SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
		format.setTimeZone(timeZone);
		Date date = format.parse(time);
		long current = System.currentTimeMillis();
		// Parsing a bare time gives a moment on 1 January 1970, whose zone offset can differ from
		// today's. The difference is taken off so the GMT result uses today's offset. Example: a
		// zone at -6h in January and -5h today parses 22:00:00 as 04:00 GMT; offset = -5h - (-6h)
		// = +1h, so the result is 03:00:00. The result therefore depends on the day this runs.
		long offset = timeZone.getOffset(current) - timeZone.getOffset(date.getTime());

		if (offset != 0) {
			date = new Date(date.getTime() - offset);
		}

		format.setTimeZone(gmt);
		return format.format(date);
	}

	private static void printTimeZoneConversions() throws ParseException {
		final TimeZone cst = TimeZone.getTimeZone("CST");
		final String[] inputTimes = { "00:00:00", "22:00:00", "02:00:00" };
		final String[] outputTimes = new String[inputTimes.length];

		for (int i = 0; i < inputTimes.length; i++) {
			outputTimes[i] = convertTimeToGmt(inputTimes[i], cst);
		}

		System.out.println(cst.getID() + ": " + ArrayUtilityFunctions.asList(inputTimes));
		System.out.println("GMT: " + ArrayUtilityFunctions.asList(outputTimes));
	}
}

/*
 * Fires listener events at the times a Schedule describes. For each valid DateSet it builds a
 * chain of per-field timers running from year down to millisecond, and only the millisecond end of
 * the chain calls the listener. Each timer waits until its calendar field next enters its range
 * and checks the field again when the wake-up comes. It then restarts itself and starts its
 * descendant in a new thread, so an event reaches the listener only after every coarser field has
 * matched. The hour, minute, second and millisecond timers repeat at a fixed rate and may splice a
 * constant child out of the chain, folding that child's offset or period into their own.
 */
package com.zalrizo.util;

import com.zalrizo.util.configprovider.DateSet;
import com.zalrizo.util.configprovider.Range;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * This class is used to schedule and fire events in time. Time information is 
 * contained in Schedule object, which is passed as a parameter to the constructor.
 * Schedule object can be viewed as scheduler configuration.
 * Events will be posted to a listener. Schedule can have no valid DateSets
 * (scheduler will not fire any events in that case). 
 *
 * @see IEventListener
 */
public class Scheduler {
    
    /**
     * Conscretes scheduler object
     * @param listener which will receive events   
     * @param schedule then scheduler will fire events 
     * @param startDelay scheduler will take into account the delay, when
     *        computing the schedule.
     */ 
    public Scheduler(IEventListener listener, Schedule schedule, long startDelay) {
        listener_ = listener;
        schedule_ = schedule;
        
        Iterator it = schedule.getDateSetIterator();
        startDelay_ = startDelay;
        
        // Invalid date sets are dropped without notice, so a schedule with none valid gives a
        // scheduler whose start and stop do nothing.
        while (it.hasNext()) {
            DateSet dateSet = (DateSet) it.next();
            
            if (dateSet.isValid()) {    
                dateSetTimers_.add(new DateSetTimer(dateSet, listener_));
            }
        }
    }

    
    /**
     * Starts scheduler. May be called after stop().
     */
    public void start() {
        Calendar currentDate = Calendar.getInstance();
        
        // The delay only moves the reference date handed to each DateSetTimer, which uses it to
        // compute the logged next event time; the timers themselves read the clock when they
        // start.
        if (startDelay_ != 0) {
            currentDate.setTime(new Date(startDelay_ + System.currentTimeMillis()));
        }

        writeDebugString("Starting scheduler");

        Iterator it = dateSetTimers_.iterator();

        while (it.hasNext()) {
            DateSetTimer dateSetTimer = (DateSetTimer) it.next();

            dateSetTimer.startTimer(currentDate);
        }
    }

    
    /**
     * Stops scheduling of events. The scheduling may be started again by 
     * invoking start().
     */
    public void stop() {
        // Each DateSetTimer stops its year timer, and a timer passes the stop to its descendants
        // only while it is itself started.
        Iterator it = dateSetTimers_.iterator();

        while (it.hasNext()) {
            DateSetTimer dateSetTimer = (DateSetTimer) it.next();

            dateSetTimer.stopTimer();
        }
    }

    
    /**
     * @param string string
     */
    private static void writeDebugString(String string) {
        if (debug_) {
            GlobalSystem.getLogFacility().debug().write("Scheduler: " + string);
        }
    }

    
    public Schedule getSchedule() {
        return schedule_;
    }
    
    
    public long getStartDelay() {
        return startDelay_;
    }    
    

    /**
     * Owns one chain of seven timers for one DateSet; the listener sits only on the millisecond
     * timer, and start and stop act on the year timer at the head.
     */
    private static class DateSetTimer {
        
        public DateSetTimer(DateSet dateSet, IEventListener listener) {
            listener_ = listener;

            // Each timer gets the calendar fields below its own, so clearing them aligns it to the
            // start of its unit; for example, the hour timer sets minute, second and millisecond
            // to their minimum before stepping.
            millisecondTimer_ = new ConstantRangeTimer(dateSet.getMillisecondRange(),
                null, "milliseconds");

            secondTimer_ = new ConstantRangeTimer(dateSet.getSecondRange(), 
                new int[] {Calendar.MILLISECOND}, "seconds");

            minuteTimer_ = new ConstantRangeTimer(dateSet.getMinuteRange(),
                new int[] {Calendar.SECOND, Calendar.MILLISECOND}, "minutes");

            hourTimer_   = new ConstantRangeTimer(dateSet.getHourRange(), 
                new int[] {Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}, "hours");

            // Year, month and day use the stepping RangeTimer, whose delay is found by adding
            // calendar units; the finer fields use ConstantRangeTimer, which measures one unit in
            // milliseconds once and multiplies it.
            dayTimer_    = new RangeTimer(dateSet.getDayRange(),
                new int[] {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}, "days");

            monthTimer_  = new RangeTimer(dateSet.getMonthRange(),
                new int[] {Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}, "months");

            yearTimer_   = new RangeTimer(dateSet.getYearRange(),
                new int[] {Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND}, "years");

            // setDescendant and setEventListener clear each other's field, so each timer forwards
            // either to the next finer timer or, at the end, to the listener, never to both.
            yearTimer_.setDescendant(monthTimer_);
            monthTimer_.setDescendant(dayTimer_);
            dayTimer_.setDescendant(hourTimer_);
            hourTimer_.setDescendant(minuteTimer_);
            minuteTimer_.setDescendant(secondTimer_);
            secondTimer_.setDescendant(millisecondTimer_);

            millisecondTimer_.setEventListener(listener_);
        }

        
        public void startTimer(Calendar currentDate) {
            // debug
            long nextDate = getNextEventDate(currentDate);

            // The passed calendar only feeds these debug messages; yearTimer_ reads the clock
            // itself when started. A nextDate of -1 means the year at the reference date is
            // outside the year range.
            if (nextDate >= System.currentTimeMillis()) {
                writeDebugString("Next event will be generated at " + 
                    dateFormat_.format(new Date(nextDate)));
            } else {
                writeDebugString("No events will be generated");

                if (nextDate != -1) {
                    writeDebugString("Next event have to be generated at " + 
                        dateFormat_.format(new Date(nextDate)));
                }
            }
            // Starting the head is enough, because each descendant is started by its ancestor's
            // events.
            yearTimer_.startTimer();
        }

 
        public void stopTimer() {
            yearTimer_.stopTimer();
        }

        
        private long getNextEventDate(Calendar currentCalendar) {
            Calendar calendar = (Calendar) currentCalendar.clone();
            long nextEventDate = -1;
            long date = currentCalendar.getTime().getTime();

            // calendar starts as a copy of currentCalendar, so the loop body runs only while
            // currentCalendar is later than the copy; inside it, each timer whose field is out of
            // range adds its start delay to date, and the copy is moved to that date.
            while (currentCalendar.after(calendar)) {
                RangeTimer timer = yearTimer_;
            
                while (timer != null) {
                    int currentFieldValue = calendar.get(timer.getRange().getFieldType()); 

                    if (!timer.getRange().isInRange(currentFieldValue)) {
                        date += timer.getStartDelay(calendar);
                    }

                    timer = timer.getDescendant();
                    calendar.setTime(new Date(date));
                    calendar.getTime(); // force
                }

                if (currentCalendar.equals(calendar)) {
                    break;
                }
            }

            // The result is the accumulated date when the copy's year lies in the year range,
            // otherwise -1.
            if (yearTimer_.getRange().isInRange(calendar.get(yearTimer_.getRange().getFieldType()))) {
                nextEventDate = date;
            }

            return nextEventDate;
        }

        
        /** Defines time ticker
         */
        private static class RangeTimer implements IEventListener {
            
            public RangeTimer(Range range, int[] childFields) {
                this(range, childFields, null);
            }

            
            public RangeTimer(Range range, int[] childFields, String timerName) {
                timerName_ = timerName;
                childFields_ = childFields;

                range_ = range;

                // delta_ is the step in field units: from for a relative range, and 1 for an all
                // range, which is checked second and so wins when both hold. Otherwise it stays 0,
                // which getStartDelay treats as 1 and ConstantRangeTimer.startTimer reads as an
                // absolute range.
                if (range_.isRelative()) {
                    delta_ = range_.getFrom();
                }

                if (range_.isAll()) {
                    delta_ = 1;
                }
            }
            
            
            /**
             * @param descendant 
             */
            public void setDescendant(RangeTimer descendant) {
                // Linking a descendant drops any listener, and the EventChecker forwards to
                // exactly one of the two.
                descendant_ = descendant; listener_ = null;
            }

            
            /**
             * @param listener 
             */
            public void setEventListener(IEventListener listener) {
                listener_ = listener; descendant_ = null;
            }

            
            /**
             * @param event 
             */
            public void onEvent(Object event) {
                // An ancestor passes its event down by calling this, so each firing of a coarser
                // timer restarts this one from the current time.
                startTimer();
            }

            
            /**
             * starts the timer
             */
            public void startTimer() {
                writeDebugString("Starting timer " + timerName_);
                // Cancels the pending task, and the descendants' tasks if this timer was running,
                // before new tasks are scheduled.
                stopTimer();
                
                // searching the first event (set the date to compare with)
                Calendar calendar = Calendar.getInstance();
                long startDelay = getStartDelay(calendar);
                int currentFieldValue = calendar.get(getFieldType());

                // if the field (indicated by timer) is in required range -> generate event
                if ((range_.isAll() 
                     || (range_.isInRange(currentFieldValue))) && !rescheduled_) { 
                    // Fires at once when the field already matches, but only until the first
                    // reschedule; an event arrives while the field matches, so without the flag
                    // each event would restart the timer with yet another immediate event.
                    scheduleTimer(System.currentTimeMillis(), 0);
                }
                
                // schedule the next event
                if (startDelay >= 0) {
                    // For a RangeTimer, startDelay is -1 only for the year timer when the next
                    // year is outside the range, which leaves this timer with no next task.
                    scheduleTimer(calendar.getTime().getTime(), startDelay);
                } 

                if (!isStarted()) {
                    writeDebugString("Timer " + timerName_ + "failed to start");
                }
            }

            
            /**
             * stops the timer
             */
            public synchronized void stopTimer() {
                // A stopped ancestor does not reach its descendants here, so they are stopped only
                // through a started timer.
                if (isStarted()) {
                    writeDebugString("Stopping timer " + timerName_);
                    timerTask_.cancel();
                    timerTask_ = null;

                    if (descendant_ != null) {
                        descendant_.stopTimer();
                    }
                }
            }

            
            /**
             * Schedules the timer. If timer is started and you call method
             * schedule again, then you plan the second event.
             * @param startDate start the event, beginning from this date
             * @param startDelay where the first event should be placed
             */
            protected synchronized void scheduleTimer(long startDate, long startDelay) {
                scheduleTimer(startDate, startDelay, 0);
            }

            
            /**
             * Schedules the timer. If timer is started and you call method 
             * schedule again, then you plan the second event.
             * @param startDate start the event, beginning from this date
             * @param startDelay where the first event should be placed
             * @param period event with that period will be placed
             */
            protected synchronized void scheduleTimer(long startDate, long startDelay, long period) {
                // startDate is the moment startDelay was measured from, so subtracting the present
                // time removes the time spent since then; a target already in the past becomes 0
                // and fires at once.
                long initialDelay = startDate - System.currentTimeMillis() + startDelay;

                if (initialDelay < 0) {
                    initialDelay = 0;
                }

                // Each wake-up goes to eventChecker_, which checks the field again before anything
                // is forwarded.
                timerTask_ = new TimerTask() {
                    protected void onTimerEvent() {
                        eventChecker_.onEvent(new Event(this));
                    }
                };

                // A positive period repeats at a fixed rate, as ConstantRangeTimer uses; otherwise
                // the task runs once and the timer must be restarted to fire again.
                if (period > 0) {
                    GlobalSystem.getTimer().scheduleAtFixedRate(timerTask_, initialDelay, period);
                } else {
                    GlobalSystem.getTimer().schedule(timerTask_, initialDelay);
                }
            }
            

            protected long getStartDelay(Calendar calendar) {
                long startDelay = -1;
                // forces the calendar fields to be computed
                calendar.get(getFieldType());
                // Works on a copy so the caller's calendar is not moved.
                calendar = (Calendar) calendar.clone();
                long startTime = calendar.getTime().getTime();

                int delta = delta_;

                if (delta == 0) {
                    delta = 1;
                }

                // Absolute ranges step from the start of the current unit; relative ranges step
                // from the exact current time.
                if (!range_.isRelative()) {
                    clearChildFields(calendar);
                }

                calendar.add(getFieldType(), delta);

                // The year is checked only one step ahead, and a year out of range there is
                // reported as -1 instead of searching further years.
                if (getFieldType() == Calendar.YEAR &&
                    !range_.isInRange(calendar.get(getFieldType()))) {
                    return -1;
                }

                // Example for the day timer with a step of 1 at day 11, 14:30: clearing gives day
                // 11, 00:00 and adding 1 gives day 12, 00:00. If day 12 is out of range the loop
                // moves on to day 13, and if that day is in range the result is 33.5 hours.
                while (!range_.isInRange(calendar.get(getFieldType()))) {
                    calendar.add(getFieldType(), delta);
                }

                return startDelay = calendar.getTime().getTime() - startTime;
            }


            /**
             * Compares against the clock at the moment of the call, not the scheduled time, so a
             * task that runs late into a value outside the range gets false.
             */
            protected boolean checkCurrentDate() {
                Calendar calendar = Calendar.getInstance();
                int currentFieldValue = calendar.get(getFieldType());

                if (range_.isInRange(currentFieldValue)) {
                    return true;
                }

                writeDebugString("Event came too late");

                return false;
            }

            
            /**
             * rescheduled_ stays true from here on, so later starts never add the immediate event.
             * stopTimer also stops the descendants, and the EventChecker starts the next one again
             * right after this.
             */
            protected void rescheduleTimer() {
                // reschedule timer in advance:
                rescheduled_ = true;
                stopTimer();
                startTimer();
            }

            
            /**
             * Each listed field is set to its calendar minimum, for example 0 for minute, second
             * and millisecond, which moves the time back to the start of the current unit; a null
             * array clears nothing.
             */
            protected void clearChildFields(Calendar calendar) {
                if (childFields_ != null) {
                    for (int i = 0; i < childFields_.length; ++i) {
                        calendar.set(childFields_[i], calendar.getMinimum(childFields_[i]));
                    }
                }
            }

            
            /**
             * @return delta 
             */
            public final int getDelta() {
                return delta_;
            }
    
            
            /**
             * @return field type
             */
            protected final int getFieldType() {
                return range_.getFieldType();
            }

            
            /**
             * @return range
             */
            public final Range getRange() {
                return range_;
            }

            
            /**
             * @return descendant 
             */
            public final RangeTimer getDescendant() {
                return descendant_;
            }
    

            /**
             * @return listener
             */
            public final IEventListener getEventListener() {
                return listener_;
            }

            
            /**
             * A timer counts as started while it holds a task, and stopTimer clears that task
             * after cancelling it.
             */
            protected final boolean isStarted() {
                return (timerTask_ != null);
            }
    
            private class ScheduledTask extends TimerTask {
                public ScheduledTask(IEventListener target, Object event) {
                    target_ = target; event_ = event;
                }

                protected void onTimerEvent() {
                    target_.onEvent(event_);
                }

                private IEventListener target_ = null;
                private Object event_ = null;
            }

            
            class EventChecker implements IEventListener {
                public void onEvent(Object event) {
                    // here we have to check whether date
                    // at the moment of event arrival is within specified range
                    if (!checkCurrentDate()) {
                        // A wake-up whose field is out of range stops this timer and its running
                        // descendants; they start again only when an ancestor fires.
                        stopTimer();
                    } else {
                        // The timer restarts itself before forwarding, and the forwarding runs in
                        // a new thread instead of inside the timer callback.
                        rescheduleTimer();
                        final Object sendingEvent = event;
                        new Thread(new Runnable() {
                            public void run() {
                                // A linked descendant takes precedence, so the listener is reached
                                // only at the end of the chain.
                                if (descendant_ != null) {
                                    descendant_.onEvent(sendingEvent);
                                } else if (listener_ != null) {
                                    writeDebugString("event at " + 
                                        dateFormat_.format(new Date()));
                                        
                                    listener_.onEvent(sendingEvent);
                                }
                            }
                        }, "Running scheduled task").start();
                    } 
                }
            }
        
            protected Range range_ = null;
            private int delta_ = 0;
            /**
             * One checker per timer; it reads this timer's range, descendant and listener.
             */
            private EventChecker eventChecker_ = new EventChecker();
            private TimerTask timerTask_ = null;
            private IEventListener listener_ = null;
            protected RangeTimer descendant_ = null;
            private int[] childFields_ = null;
            /**
             * Set only by rescheduleTimer and never cleared.
             */
            private boolean rescheduled_ = false;
            protected String timerName_ = "";
        }

        
        private static class ConstantRangeTimer extends RangeTimer {
            
            public ConstantRangeTimer(Range range, int[] childFields) {
                this(range, childFields, null);
            }
            
            
            /**
             * Measures one field unit in milliseconds by adding 1 to a calendar on the current
             * time and taking the difference, for example 1000 for seconds or 3600000 for hours.
             * maxFieldValue_ is the field's largest value, such as 59 for minutes.
             */
            public ConstantRangeTimer(Range range, int[] childFields, String timerName) {
                super(range, childFields, timerName);
                maxFieldValue_ = workingCalendar.getMaximum(getFieldType());
                long workTime = workingCalendar.getTime().getTime();
                workingCalendar.add(getFieldType(), 1);
                millisecondsInOneField_ = workingCalendar.getTime().getTime() - workTime;

                // The repeat period is delta units of this field, or a single unit when delta is
                // 0.
                if (getDelta() != 0) {
                    repeatingDelay_ = millisecondsInOneField_ * getDelta();
                } else {
                    repeatingDelay_ = millisecondsInOneField_;
                }
            }


            /**
             * Constant timers repeat at a fixed rate, so an event neither stops nor restarts them,
             * while the EventChecker still starts the descendant.
             */
            protected void rescheduleTimer() {
                // do nothing
            }


            /**
             * Splices the descendant out by linking to the grandchild or, at the end of the chain,
             * by taking over the descendant's listener; if the descendant has neither, nothing
             * changes.
             */
            protected void excludeDescendant() {
                if (descendant_.getDescendant() != null) {
                    setDescendant(descendant_.getDescendant());
                } else {
                    if (descendant_.getEventListener() != null) {
                        setEventListener(descendant_.getEventListener());
                    }
                }
            }


            public long getRepeatingDelay() {
                return repeatingDelay_;
            }


            public void startTimer() {
                // freeze time of schedule point
                // maybe use the parent's time here?
                writeDebugString("Starting timer " + timerName_);

                Calendar calendar = Calendar.getInstance();

                long startDelay;
                startDelay = getStartDelay(calendar);

                if (startDelay >= 0) {
                    // A constant descendant may be folded into this timer here. The first branch
                    // clears exclusionAllowed_ after merging, but the second branch does not clear
                    // it.
                    if (exclusionAllowed_ && descendant_ != null && 
                        descendant_ instanceof ConstantRangeTimer) {
                        ConstantRangeTimer descendant = 
                            (ConstantRangeTimer) descendant_;
                            Range descendantRange = descendant.getRange();
                            int delta = descendant.getDelta();
                            // A delta of 0 means the descendant's range is absolute. Its delay is
                            // computed at the moment this timer would fire and added to
                            // startDelay. For example, at 14:10:00 with the hour in range and a
                            // minute range starting at 30 that excludes 10, 0 plus 20 minutes
                            // gives one task at 14:30:00.
                            if ((delta == 0) &&
                                (!range_.isAll() || (descendant.getDescendant() == null))) {
                                // descendant is constant range -> skip its start point
                                // if it is in a start point of this range now
                                // get time for clone
                                Calendar descendantCalendar = (Calendar) calendar.clone();
                                descendantCalendar.setTime(new Date(startDelay + calendar.getTime().getTime()));
                                long descendantDelay = descendant.getStartDelay(descendantCalendar);
                                if (descendantDelay >= 0) {
                                    startDelay += descendantDelay;
                                    excludeDescendant();
                                    exclusionAllowed_ = false;
                                }
                                // this means when that's -1
                                // the (descendant) timer will be started by it's ancestor
                            } else { // descendant has ranges and not the first one
                                // For an all range over an all or relative descendant, this timer
                                // takes the descendant's finer repeat period and drops it, so
                                // every minute over every second becomes one task repeating each
                                // 1000 ms.
                                if (range_.isAll() && descendantRange.isAll()) {
                                    repeatingDelay_ = descendant.getRepeatingDelay();
                                    excludeDescendant();
                                } else if (range_.isAll() && descendant.getRange().isRelative()) {
                                    repeatingDelay_ = descendant.getRepeatingDelay();
                                    excludeDescendant();
                                }
                            }
                    }

                    // schedule the first and repeating events
                    scheduleTimer(calendar.getTime().getTime(), startDelay,
                        getRepeatingDelay());
                }
            }


            public long getStartDelay(Calendar calendar) {
                // A relative range always waits delta units from now. Otherwise a return of 0
                // means the field matches at the moment.
                if (range_.isRelative()) {
                    return getDelta() * millisecondsInOneField_;
                }

                long startDelay = -1;

                int currentFieldValue = calendar.get(getFieldType());

                if (getRange().isInRange(currentFieldValue)) {
                    return 0; 
                }

                calendar = (Calendar) calendar.clone();
                long currentTime = calendar.getTime().getTime();

                if (!range_.isRelative()) {
                    clearChildFields(calendar);
                }
                // the child fields were cleared, so the time moved back by childDelta;
                // it is subtracted from the computed delay below

                long childDelta = currentTime - calendar.getTime().getTime();
                calendar.getTime().getTime();
                int from = getRange().getFrom();

                // Example for the minute timer with from 15 at 12:20:30.000 when 20 is outside the
                // range: 20 is not below 15, so the delay is 15 + 59 - 20 + 1 = 55 minutes.
                // Subtracting the 30 s childDelta gives 54:30, which lands at 13:15:00. Counting
                // max + 1 values per cycle fits fields whose minimum is 0.
                if (currentFieldValue < from) {
                    startDelay = (from - currentFieldValue) * millisecondsInOneField_;
                } else {
                    startDelay = (from + maxFieldValue_ - currentFieldValue + 1) * millisecondsInOneField_;
                }
                // in startDelay calculation, we count that childs will be unset
                startDelay -= childDelta;
                return startDelay;
            }


            /**
             * Taken at construction and moved forward one unit there, only to measure that unit.
             */
            private Calendar workingCalendar = Calendar.getInstance();
            private long repeatingDelay_ = 0;
            private long millisecondsInOneField_ = 0;
            private long maxFieldValue_ = 0;
            /**
             * Cleared after the first merge of an absolute descendant.
             */
            private boolean exclusionAllowed_ = true;
        }

        
        /**
         * The chain runs from yearTimer_ down to millisecondTimer_ and is linked in the
         * constructor. These fields keep their references even after a timer is spliced out of the
         * links.
         */
        private RangeTimer millisecondTimer_ = null;
        private RangeTimer secondTimer_ = null;
        private RangeTimer minuteTimer_ = null;
        private RangeTimer hourTimer_ = null;
        private RangeTimer dayTimer_ = null;
        private RangeTimer monthTimer_ = null;
        private RangeTimer yearTimer_ = null;
        
        /** date format, used in debugging */
        private static DateFormat dateFormat_ =  new SimpleDateFormat("yyyy MMM d HH:mm:ss.SSS z");
        private IEventListener listener_ = null;
    }
    
    
    /**
     * One DateSetTimer per valid DateSet, in schedule order.
     */
    private List dateSetTimers_ = new ArrayList();
    
    private IEventListener listener_ = null;

    /**
     * Milliseconds added to the current time to form the reference date in start().
     */
    private long startDelay_ = 0;
    
    private static boolean debug_ = false;
    private Schedule schedule_ = null;
}

// Local Variables:
// mode: java
// c-basic-offset: 4
// tab-width: 4
// End:

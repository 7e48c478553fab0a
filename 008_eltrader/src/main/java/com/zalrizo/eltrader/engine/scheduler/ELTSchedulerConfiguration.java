/*
 * Holds a time-zone-bound schedule and turns it into an ordered stream of concrete instants. The
 * schedule is a list of tasks sorted by time of day for each day of the week, plus lists for
 * individual calendar days. The add methods copy, sort and validate each list, and a calendar-day
 * entry takes precedence over the weekday list for that date. Both iterators step a Calendar in
 * the configured zone one day at a time, ask getTasksForDay for that day's (Date, task) pairs and
 * move an index through them, forward or backward. The accept method hands every stored list to a
 * visitor.
 */
package com.zalrizo.eltrader.engine.scheduler;

import com.zalrizo.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * Scheduler configuration. Specifies list of scheduled actions during every day, various
 * week days, or at specific calendar days. Provides iteration over the upcoming (and past) actions.
 * <p>
 * Can be created by {@link ELTXMLSchedulerConfigurationReader}.
 * </p>
 * 
 */
public class ELTSchedulerConfiguration {
	
	private static final EnumSet<DayOfWeek> ALL_DAYS = EnumSet.allOf(DayOfWeek.class);
	private static final SchedulerTaskComparator taskComparator = new SchedulerTaskComparator();
    private final TimeZone timeZone;
    
    /**
     * Every weekday always has an entry, because the constructor seeds each one with an empty
     * list, so lookups here never return null.
     */
    private final EnumMap<DayOfWeek, List<ELTSchedulerTask>> weeklyTasks;
    /**
     * Keyed by calendar day; a present key overrides the weekday schedule for that date.
     */
    private final TreeMap<DayOfYear, List<ELTSchedulerTask>> annualTasks;
    
	public ELTSchedulerConfiguration(TimeZone timeZone) {
		this.timeZone = timeZone;
		this.weeklyTasks = new EnumMap<>(DayOfWeek.class);
		for (DayOfWeek dayOfWeek : ALL_DAYS) {
			weeklyTasks.put(dayOfWeek, Collections.<ELTSchedulerTask>emptyList());
		}
		this.annualTasks = new TreeMap<>();
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}
	
	public void addDailyTasks(Collection<ELTSchedulerTask> tasks) {
		addWeeklyTasks(tasks, ALL_DAYS);
	}
	
	/**
	 * Replaces rather than appends: a later call for the same weekday discards that day's previous
	 * list, so weekday lists added after addDailyTasks win. Each day gets its own sorted copy of
	 * the tasks.
	 */
	public void addWeeklyTasks(Collection<ELTSchedulerTask> tasks, EnumSet<DayOfWeek> daysOfWeek) {
		for (DayOfWeek dayOfWeek : daysOfWeek) {
			List<ELTSchedulerTask> list = new ArrayList<>(tasks);
			Collections.sort(list, taskComparator);
			checkNoDuplicateTimes(list);
			weeklyTasks.put(dayOfWeek, list);
		}
	}
	
	public void addAnnualTasks(Collection<ELTSchedulerTask> tasks, DayOfYear day) {
		// Unlike weekly lists, a calendar day may be set only once; a second call for the same day
		// throws before anything changes.
		if (annualTasks.containsKey(day)) {
			throw new IllegalStateException("Schedule already exists for a day " + day);
		}
		List<ELTSchedulerTask> list = new ArrayList<>(tasks);
		Collections.sort(list, taskComparator);
		checkNoDuplicateTimes(list);
		annualTasks.put(day, list);
	}
	
	private static void checkNoDuplicateTimes(List<ELTSchedulerTask> list) {
		// Relies on the list being sorted by time so that equal times sit next to each other;
		// empty and single-element lists pass without comparisons.
		for (int i = 0; i < list.size() - 1; i++) {
			if (list.get(i).getTime().equals(list.get(i + 1).getTime())) {
				throw new IllegalArgumentException("There should not be tasks scheduled for the same time: " 
						+ list.get(i) + " and " + list.get(i + 1));
			}
		}
	}
	
    /**
     * Returns iterator over the past actions, the first action is the latest one at or before the specified date.
     */
    public Iterator<Pair<Date, ELTSchedulerTask>> getTasksBefore(Date date) {
    	return new ELTSchedulerTaskReverseIterator(date);
    }
    
    /**
     * Returns iterator over the upcoming actions, the first action is the earliest one after the specified date.
     */
    public Iterator<Pair<Date, ELTSchedulerTask>> getTasksAfter(Date date) {
    	return new ELTSchedulerTaskIterator(date);
    }
    
    public void accept(IELTSchedulerConfigurationVisitor visitor) {
    	// Annual lists are visited first in the TreeMap's key order, then every DayOfWeek entry in
    	// enum order, including empty lists that were never set.
    	for (Map.Entry<DayOfYear, List<ELTSchedulerTask>> entry : annualTasks.entrySet()) {
    		visitor.visitAnnualTasks(entry.getKey(), entry.getValue());
    	}
    	for (Map.Entry<DayOfWeek, List<ELTSchedulerTask>> entry : weeklyTasks.entrySet()) {
    		visitor.visitWeeklyTasks(entry.getKey(), entry.getValue());
    	}    	
    }
    
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(ELTSchedulerConfiguration.class.getSimpleName());
		builder.append(" [");
		builder.append("\nTIME ZONE:\n\t");
		builder.append(timeZone);
		for (DayOfWeek dayOfWeek : DayOfWeek.values()) {
			List<ELTSchedulerTask> taskList = weeklyTasks.get(dayOfWeek);
			appendTasks(dayOfWeek.toString(), builder, taskList);
		}
		for (Map.Entry<DayOfYear, List<ELTSchedulerTask>> entry : annualTasks.entrySet()) {
			appendTasks(entry.getKey().toString(), builder, entry.getValue());
		}
		builder.append("]");
		return builder.toString();
	}
	
	private static void appendTasks(String heading, StringBuilder builder, Collection<ELTSchedulerTask> taskList) {
		builder.append('\n');
		builder.append(heading);
		builder.append(':');
		if (taskList.isEmpty()) builder.append("\n\t<none>");
		for (ELTSchedulerTask task : taskList) {
			builder.append('\n');
			builder.append('\t');
			builder.append(task);
		}
	}
	
	/**
	 * Shared state: currentDay_ is the Calendar for the day being walked, currentTasks_ is that
	 * day's pairs and currentTaskIndex_ points at the pair next() will return. The subclasses'
	 * day-moving loops only stop on a non-empty day, so after construction currentTasks_ is
	 * non-empty and hasNext stays true.
	 */
	private abstract class ELTAbstractSchedulerTaskIterator implements Iterator<Pair<Date, ELTSchedulerTask>> {
		
		protected List<Pair<Date, ELTSchedulerTask>> currentTasks_;
		protected int currentTaskIndex_;
		protected Calendar currentDay_;

		@Override
		public boolean hasNext() {
			return !currentTasks_.isEmpty();
		}

		@Override
		public Pair<Date, ELTSchedulerTask> next() {
			if (currentTasks_.isEmpty()) throw new NoSuchElementException();
			// The current pair is read before advancing, because nextImpl may replace
			// currentTasks_ with another day's list.
			Pair<Date, ELTSchedulerTask> theTask = currentTasks_.get(currentTaskIndex_);
			nextImpl();
			return theTask;
		}
		
		protected abstract void nextImpl();

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
		
	    /**
	     * Get scheduled tasks for specific day.
	     */
	    protected final List<Pair<Date, ELTSchedulerTask>> getTasksForDay(Calendar day) {
	    	// Mutates the passed Calendar: the date is kept, but hour, minute and second end up
	    	// set to the day's first task. Callers can therefore keep stepping it by whole days.
	    	DayOfWeek dayOfWeek = DayOfWeek.fromCalendar(day);
	    	DayOfYear dayOfYear = new DayOfYear(day);
	    	List<ELTSchedulerTask> tasks = 
	    			annualTasks.get(dayOfYear);
	    	// A calendar-day list wins even when it is empty, which makes that whole date
	    	// task-free regardless of its weekday list.
	    	if (tasks == null)
	    		tasks = weeklyTasks.get(dayOfWeek);
	    	if (tasks.isEmpty()) {
	    		return Collections.emptyList();
	    	}
	    	@SuppressWarnings("unchecked")
			Pair<Date, ELTSchedulerTask>[] result = new Pair[tasks.size()];
	    	Date currentDate = null;
	    	/*
	    	 * Walk backwards and clamp each date to the date of the following task, so that the
	    	 * resulting dates never decrease.
	    	 */
	    	for (int i = tasks.size() - 1; i >= 0; --i) {
	    		ELTSchedulerTask task = tasks.get(i);
	    		day.set(Calendar.HOUR_OF_DAY, task.getTime().getHours());
	    		day.set(Calendar.MINUTE, task.getTime().getMinutes());
	    		day.set(Calendar.SECOND, task.getTime().getSeconds());
	    		Date date = day.getTime();
	    		// Example: if the following task resolved to 03:15 but this one resolves to 03:30,
	    		// this task's date becomes 03:15, so both share that instant.
	    		if (currentDate == null || date.getTime() <= currentDate.getTime()) {
	    			currentDate = date;
	    		} else {
	    			date = currentDate;
	    		}
	    		result[i] = new Pair<Date, ELTSchedulerTask>(date, task);
	       	}	    	
	    	// Fixed-size list view over the array; the iterators only read from it.
	    	return Arrays.asList(result);
	    }
	    
	}

	private class ELTSchedulerTaskReverseIterator extends ELTAbstractSchedulerTaskIterator {
		
		public ELTSchedulerTaskReverseIterator(Date date) {
			// Milliseconds are zeroed here and getTasksForDay sets only hour, minute and second,
			// so every produced date falls on a whole second.
			currentDay_ = Calendar.getInstance(timeZone, Locale.US);
			currentDay_.setTime(date);
			currentDay_.set(Calendar.MILLISECOND, 0);
			currentTasks_ = getTasksForDay(currentDay_);
			currentTaskIndex_ = -1;
			if (!currentTasks_.isEmpty()) {
				for (int i = currentTasks_.size() - 1; i >= 0; --i) {
					// Scans from the end for the latest task at or before date, inclusive. With
					// tasks at 09:00 and 17:00 and a date of 17:00, the 17:00 task comes first;
					// with a date of 08:00 nothing matches and the index stays -1.
					if (currentTasks_.get(i).getFirst().compareTo(date) <= 0) {
						currentTaskIndex_ = i;
						break;
					}
				}
			}
			// Nothing qualifies on the starting day, so iteration begins with the last task of the
			// nearest earlier day that has tasks.
			if (currentTaskIndex_ < 0)
				moveToPreviousDay();
		}
		
		@Override
		protected void nextImpl() {
            --currentTaskIndex_;
            if (currentTaskIndex_ < 0) 
            	moveToPreviousDay();			
		}
		
		private final void moveToPreviousDay() {
			for (;;) {
				// Steps back one calendar date in the configured zone until a day has tasks, then
				// starts from that day's latest task.
				currentDay_.add(Calendar.DATE, -1);
				currentTasks_ = getTasksForDay(currentDay_);
				if (!currentTasks_.isEmpty())
					break;
			}
			currentTaskIndex_ = currentTasks_.size() - 1;		
		}		
	}
	
    private class ELTSchedulerTaskIterator extends ELTAbstractSchedulerTaskIterator {
    	
    	public ELTSchedulerTaskIterator(Date date) {
			currentDay_ = Calendar.getInstance(timeZone, Locale.US);
			currentDay_.setTime(date);
			currentDay_.set(Calendar.MILLISECOND, 0);
			currentTasks_ = getTasksForDay(currentDay_);
			currentTaskIndex_ = -1;
			if (!currentTasks_.isEmpty()) {
				for (int i = 0; i < currentTasks_.size(); ++i) {
					// Strictly after date: with tasks at 09:00 and 17:00 and a date of 17:00,
					// nothing matches here. The first pair then comes from the next day that has
					// tasks.
					if (currentTasks_.get(i).getFirst().compareTo(date) > 0) {
						currentTaskIndex_ = i;
						break;
					}
				}
			}
			if (currentTaskIndex_ < 0)
				moveToNextDay();
    	}

		@Override
		protected void nextImpl() {
            ++currentTaskIndex_;
            // Past the day's last task, the next non-empty day is loaded and its first task
            // becomes current.
            if (currentTaskIndex_ >= currentTasks_.size()) 
            	moveToNextDay();
		}

		private final void moveToNextDay() {
			for (;;) {
				currentDay_.add(Calendar.DATE, 1);
				currentTasks_ = getTasksForDay(currentDay_);
				if (!currentTasks_.isEmpty())
					break;
			}
			currentTaskIndex_ = 0;
		}
    }

    /**
     * Orders tasks by time of day only, so sorting in the add methods puts equal times next to
     * each other for checkNoDuplicateTimes.
     */
    private static class SchedulerTaskComparator implements Comparator<ELTSchedulerTask> {
		@Override
		public int compare(ELTSchedulerTask o1, ELTSchedulerTask o2) {
			return o1.getTime().compareTo(o2.getTime());
		}
    }
}

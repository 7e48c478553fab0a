package com.zalrizo.view;

import com.zalrizo.util.map.LongToObjectHashMap;
import com.zalrizo.util.value.Value;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JTable;
import javax.swing.Timer;

/**
 * Tracks blinking table cells. Tables ask this class whether a cell is currently
 * blinking, and the blinking timers are shared across tables by blinking period.
 */
public class ColorBlinkingManager {

	/**
	 * Identifies whether the cell of this table is currently being blinked.
	 * The method behavior depends on the specified blinking period
	 * and blink limit. If table cell is not currently being blinked, but must be blinked,
	 * this method should be called on every rendering of the table to make possible detection of
	 * the outdated state of blinking.
	 * 
	 * @param row row if the table cell
	 * @param column column if the table cell
	 * @param table the table instance
	 * @param blinkPeriodMillis period of blinking in millis
	 * @param blinkLimit the number of blinks performed, or 0 for no limit
	 * @param blinkColumnSpan if {@code true}, than the blinking extends to all the columns of the row of the cell
	 *        which requests the blinking. If {@code false}, the blinking extends just to given column of that cell.
	 * @return {@code true} if the cell is being blinked for this call
	 */
	public boolean isBlinking(int row, int column, JTable table, long blinkPeriodMillis, int blinkLimit, boolean blinkColumnSpan) {
		return isBlinking(null, row, column, table, blinkPeriodMillis, blinkLimit, blinkColumnSpan);
	}
	
	/**
	 * Identifies whether the specified cell of this table is currently being blinked.
	 * The method behavior depends on the specified blinking period
	 * and blink limit. If table cell is not currently being blinked, but must be blinked,
	 * this method should be called on every rendering of the table to make possible detection of
	 * the outdated state of blinking.
	 * 
	 * @param value the object displayed in the table. If that object implements {@link Value}
	 *        interface, a clone of it is kept by the blinking watcher internally, so that a later
	 *        change of the rendered object can be detected.
	 * @param row row of the table cell
	 * @param column column of the table cell
	 * @param table the table instance
	 * @param blinkPeriodMillis period of blinking in millis
	 * @param blinkLimit the number of blinks performed, or 0 for no limit
	 * @param blinkColumnSpan if {@code true}, than the blinking extends to all the columns of the row of the cell
	 *        which requests the blinking. If {@code false}, the blinking extends just to given column of that cell.
	 * @return {@code true} if the cell is being blinked for this call
	 */
	public boolean isBlinking(Object value, int row, int column, JTable table, long blinkPeriodMillis, int blinkLimit, boolean blinkColumnSpan) {
		return isBlinking(value, row, column, table, blinkPeriodMillis, blinkLimit, blinkColumnSpan, table);
	}

	/**
	 * Identifies whether the specified cell of this table is currently being blinked.
	 * The method behavior depends on the specified blinking period
	 * and blink limit. If table cell is not currently being blinked, but must be blinked,
	 * this method should be called on every rendering of the table to make possible detection of
	 * the outdated state of blinking.
	 * <p>
	 * This method is exactly like {@link #isBlinking(Object, int, int, JTable, long, int, boolean)}
	 * but allows to provides different key to identify blinking cell than the just a table instance.
	 *
	 * @param value the object displayed in the table. If that object implements {@link Value}
	 *        interface, a clone of it is kept by the blinking watcher internally, so that a later
	 *        change of the rendered object can be detected.
	 * @param row row of the table cell
	 * @param column column of the table cell
	 * @param table the table instance
	 * @param blinkPeriodMillis period of blinking in millis
	 * @param blinkLimit the number of blinks performed, or 0 for no limit
	 * @param blinkColumnSpan if {@code true}, than the blinking extends to all the columns of the row of the cell
	 *        which requests the blinking. If {@code false}, the blinking extends just to given column of that cell.
	 * @param keyOwner the owner of a table to which is being blinked. For standard usage may be the table itself.
	 * @return {@code true} if the cell is being blinked for this call
	 */
	public boolean isBlinking(Object value, int row, int column, JTable table, long blinkPeriodMillis, int blinkLimit,
		boolean blinkColumnSpan, Object keyOwner) {
		BlinkingCell blinkingCell;
		boolean isBlinking = false;
		// Cells are keyed by keyOwner identity plus row and column, so different owners of one
		// table blink independently.
		blinkingCell = BlinkingCell.getBlinkingCell(keyOwner, row, column);
		// A period of 0 or less turns blinking off and drops any existing cell.
		if(blinkPeriodMillis > 0) {
			// A cell that is new or recreated returns false on this call. It blinks from the next
			// timer tick.
			if (blinkingCell == null || blinkingCell.isOutdated(value, blinkPeriodMillis, blinkLimit)) {
				boolean create = true;
				if (blinkingCell != null) {
					// An outdated cell is recreated only while visible. An offscreen change just
					// drops the old cell, and a later call creates a fresh one.
					create = blinkingCell.isVisible();
					blinkingCell.remove();
				}
				if (create) {
					new BlinkingCell(value, table, row, column, blinkPeriodMillis, blinkLimit, blinkColumnSpan,
							keyOwner);
				}
			} else {
				isBlinking = blinkingCell.isBlinking();
			}
		} else if (blinkingCell != null) {
			blinkingCell.remove();
		}
		return isBlinking;
	}
	
	/**
	 * Stops blinking of any cell in the given table if it was blinking before. 
	 * 
	 * @param table table to scan for blinking
	 */
	public void stopTableBlinking(JTable table) {
		BlinkingCell.stopBlinkingForAllTableCells(table);
	}
	

	// -------------------------------------------------------------------------
	// Inner classes
	// -------------------------------------------------------------------------
	
	/**
	 * Timer task which toggles the blinking state of the cells sharing one blinking period.
	 */
	private static class BlinkingTimerTask implements ActionListener {
		
		/** Storage of timers for different periods of blinking. */
		@SuppressWarnings("unchecked")
		private static LongToObjectHashMap<Timer> timersByPeriod = new LongToObjectHashMap<Timer>(); 

		/** Blinking state of the current timer call. */
		private boolean blinkOn = false;
		
		/** Blinking period, length of interval between blinking state changes. */
		private long period;
		
		/** The list of cells, blinking state of which is managed by the timer call. */
		private final List<BlinkingCell> cells = new ArrayList<BlinkingCell>();
		
		/**
		 * Constructs the task for the given blinking period in milliseconds.
		 * 
		 * @param period blinking period
		 */
		public BlinkingTimerTask(long period) {
			this.period = period;
		}

		/**
		 * Handles timer events and performs blinking of managed cells.
		 *  
		 * @param e the event
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// All cells sharing a period toggle in step, and the first tick turns them on.
			blinkOn = !blinkOn;
			// Locked because addCell and removeCell may run on other threads. Removal goes through
			// the iterator so the list is not changed under the loop.
			synchronized(cells) {
				Iterator<BlinkingCell> iterator = cells.iterator();
				while (iterator.hasNext()) {
					BlinkingCell cell = iterator.next();
					if (cell.onTimerEvent(blinkOn)) {
						iterator.remove();
					}
				}
				stopTimerIfIdle();
			}
		}
		
		/**
		 * Returns a task for the given period of blinking (shared task instances
		 * are used for equal blinking periods). If a timer for the provided period
		 * is not registered, a new one is created, registered and started.
		 * 
		 * @param period the period of blinking in milliseconds
		 * @return the timer task for the given period, associated with that period
		 */
		public static BlinkingTimerTask getTask(long period) {
			// One timer per period, whose only listener is the shared task, so listener 0 is the
			// task.
			Timer timer = timersByPeriod.get(period);
			BlinkingTimerTask task;
			if (timer == null) {
				task = new BlinkingTimerTask(period);
				// Aligns the first tick to a wall-clock multiple of the period. E.g. period 500 at
				// time ...1230 gives 1230 % 500 = 230, delay 270, first tick at ...1500.
				long delay = period - (System.currentTimeMillis() % period);
				// Swing Timer takes int milliseconds, so the period is narrowed.
				Timer newTimer = new Timer((int)period, task);
				newTimer.setInitialDelay((int)delay);
				newTimer.start();
				timersByPeriod.put(period, newTimer); 
			} else {
				task = (BlinkingTimerTask) timer.getActionListeners()[0];
			}
			return task;
		}

		/**
		 * Registers the given cell for blinking managed by the timer task instance.
		 * 
		 * @param blinkingCell the cell to add for managing
		 */
		public void addCell(BlinkingCell blinkingCell) {
			synchronized (cells) {
				cells.add(blinkingCell);
			}
		}

		/**
		 * Removes the given cell for blinking managed by the timer task instance.
		 * 
		 * @param blinkingCell the cell to remove from managing
		 */
		public void removeCell(BlinkingCell blinkingCell) {
			synchronized(cells) {
				cells.remove(blinkingCell);
				// Removing the last cell stops and unregisters the timer. A later getTask creates
				// a new one.
				stopTimerIfIdle();
			}
		}
		
		/**
		 * Stops the timer, which manages this task, if this task has no managed cells.   
		 */
		private void stopTimerIfIdle() {
			// Callers hold the cells lock.
			if (cells.isEmpty()) {
				Timer timer = timersByPeriod.remove(period);
				timer.stop();
			}
		}
	}
	
	
	/**
	 * A table cell being blinked.
	 */
	@SuppressWarnings("boxing")
	private static class BlinkingCell {
		
		/** Timeout in milliseconds after which an invisible cell stops blinking. */
		private static final long OUTDATED_MILLIS = 10*1000;
		
		/**
		 * Map of blinking cells, mapped by a string key identifying the cells.
		 */
		private static Map<String, BlinkingCell> cellsByKey = new HashMap<String, BlinkingCell>();

		private Object value;
		private WeakReference<JTable> tableRef;
		private int row;
		private int column;
		private long period;
		private int blinkLimit;
		private boolean spanColumns;
		private String key;
		
		/** Whether the blink limit was reached. */
		private boolean exhausted = false;
		
		/** Blinking state of the current blinking period. */
		private boolean blinkOn = false;
		
		/** Counter of how many blinking periods were gone. */
		private int blinkCount = 0;
		
		/** Time when this cell was first invisible. */ 
		private long firstHiddenTime = 0;

		public BlinkingCell(Object value, JTable table, int row, int column, long period, int blinkLimit, boolean spanColumns, Object keyOwner) {
			// Value objects are cloned so that a later in-place change of the rendered object no
			// longer equals the stored copy.
			this.value = value instanceof Value? ((Value)value).clone() : value; 
			this.tableRef = new WeakReference<JTable>(table);
			this.row = row;
			this.column = column;
			this.period = period;
			this.blinkLimit = blinkLimit;
			this.spanColumns = spanColumns;
			this.key = createKey(keyOwner, this.row, this.column);
			// Replaces any cell already stored under the same key. isBlinking removes the old one
			// first.
			cellsByKey.put(key, this);
			BlinkingTimerTask.getTask(this.period).addCell(this);
			TableRemoveListener.addTable(table);
		}
		
		/**
		 * Identifies whether this cell blinking parameters are equal or different to the given ones.
		 *
		 * @param value value to check if it is changed
		 * @param period blinking period to check
		 * @param blinkLimit limit of blinking to check 
		 * @return {@code true} if the given parameters differ from the ones this cell was created with
		 */
		public boolean isOutdated(Object value, long period, int blinkLimit) {
			// A null value never counts as a change, so only a different period or limit makes the
			// cell outdated.
			return (value != null && !value.equals(this.value)) || this.period != period || this.blinkLimit != blinkLimit;
		}
		
		/**
		 * Returns whether the table is showing and the bounds of this cell intersect
		 * its visible area.
		 *
		 * @return {@code true} if this cell visible for the user
		 */
		public boolean isVisible() {
			if (!getTable().isShowing()) {
				return false;
			}
			return getTable().getVisibleRect().intersects(getCellBounds());
		}
		
		/**
		 * Returns bounds of table cell this blinking cell relates to.
		 * 
		 * @return the bounds of the visual representation of the table cell
		 */
		private Rectangle getCellBounds() {
			// A spanning cell covers the whole row, from the first column to the last.
			if (spanColumns) {
				return getTable().getCellRect(row, 0, true).union(
						getTable().getCellRect(row, getTable().getColumnCount() - 1, true));
			} else {
				return getTable().getCellRect(row, column, true);
			}
		}
		
		/**
		 * Removes this cell from blinking.
		 */
		public void remove() {
			removeFromStorage();
			removeFromBlinkingTimer();
		}
		
		/**
		 * Removes this cell from the cells storage. The cell remains registered with the
		 * {@link BlinkingTimerTask} for which it was created.
		 */
		public void removeFromStorage() {
			cellsByKey.remove(key);
		}
		
		/**
		 * Removes this cell from the timer task which manages it. The cell is not removed
		 * from the storage.
		 */
		public void removeFromBlinkingTimer() {
			BlinkingTimerTask.getTask(period).removeCell(this);
		}
		
		/**
		 * Returns whether this cell is being currently blinked.
		 *
		 * @return {@code true} if this cell is in blinking state 
		 */
		public boolean isBlinking() {
			return !exhausted && blinkOn;
		}
		
		/**
		 * Returns the blinking cell, if any, associated with the given table cell and {@link Object} key.
		 * 
		 * @param keyOwner owner of the blinked table
		 * @param row row of the table cell
		 * @param column column of the table cell
		 * @return associated blinking cell
		 */
		public static BlinkingCell getBlinkingCell(Object keyOwner, int row, int column) {
			BlinkingCell blinkingCell;
			blinkingCell = cellsByKey.isEmpty() ? null : cellsByKey.get(createKey(keyOwner, row, column));
			return blinkingCell;
		}
		
		/**
		 * Returns the table associated with this blinking cell.
		 * 
		 * @return the table
		 */
		private JTable getTable() {
			return tableRef.get();
		}
		
		/**
		 * Returns key to access map containing blinking cells.
		 *
		 * @return key built from the identity of the key owner, the row and the column
		 */
		private static String createKey(Object keyOwner, int row, int column) {
			// Uses the identity hash of the owner, not equals(), so equal but distinct owners get
			// separate keys.
			return new StringBuffer().append(System.identityHashCode(keyOwner)).append(", ").append(row).append(", ").append(column).toString();
		}
		
		/**
		 * Handles an event of a timer. This method is called from {@link BlinkingTimerTask}
		 * 
		 * @param blinkOn the blinking state determined by the {@link BlinkingTimerTask}
		 * @return {@code true} if this cell should be removed from the list of cells managed
		 *         by the calling {@link BlinkingTimerTask}
		 */
		public boolean onTimerEvent(boolean blinkOn) {
			// A collected table leaves the cell in the list. stopBlinkingForClearedTables detaches
			// it later.
			if (isTableCleared()) {
				return false;
			}
			boolean removeThis = false;
			this.blinkOn = blinkOn ;
			// Only on-phases are counted. With limit 3, the cell is removed from the timer on the
			// off-tick after the third on-tick.
			if (this.blinkOn) {
				this.blinkCount++;
			}
			if (blinkLimit != 0 && !this.blinkOn && blinkCount >= blinkLimit) {
				removeThis = true;
				// The exhausted cell stays in cellsByKey, so isBlinking keeps returning false
				// instead of recreating it, until its parameters change.
				exhausted = true;
				if (isVisible()) {
					repaintCell();
				}
			} else if (isVisible()) {
				repaintCell();
				
			} else {
				// currently not visible: stay for a while since it may be scrolled to a visible place
				removeThis = isHiddenTooLong();
				if (removeThis) {
					// The caller removes this cell from its list, here this cell removes itself from the storage.
					removeFromStorage();
				}
			}
			return removeThis;
		}

		/**
		 * Tells whether the table attributed to this cell was garbage collected.
		 *
		 * @return {@code true} if the table belonging to this cell was cleared
		 */
		public boolean isTableCleared() {
			return getTable() == null;
		}
		
		/**
		 * Causes repaint of this table cell.
		 */
		private void repaintCell() {
			getTable().repaint(getCellBounds());
		}

		/**
		 * Estimates whether time, since when this cell is invisible, is too long.
		 * 
		 * @return {@code true} if the elapsed time since the first time this cell
		 *         became invisible exceeds some threshold
		 */
		private boolean isHiddenTooLong() {
			boolean outdated = false;
			// The first hidden tick only records the time. Removal comes on a hidden tick at least
			// 10 s later, and the clock is then reset.
			if (firstHiddenTime != 0) {
				if ((System.currentTimeMillis() - firstHiddenTime) >= OUTDATED_MILLIS) {
					outdated = true;
					firstHiddenTime = 0;
				}
			} else {
				firstHiddenTime = System.currentTimeMillis(); 
			}
			return outdated;
		}

		/**
		 * Stops blinking of all cells belonging to the given table instance.
		 * 
		 * @param table table which is requested to no blink, independently how many cells are marked as blinking
		 */
		public static void stopBlinkingForAllTableCells(JTable table) {
			// The iterator's remove is used because removeFromStorage would change the map during
			// this loop.
			Iterator<BlinkingCell> iterator = cellsByKey.values().iterator();
			while (iterator.hasNext()) {
				BlinkingCell cell = iterator.next();
				if (cell.getTable() == table) {
					cell.removeFromBlinkingTimer();
					iterator.remove();
				}
			}
		}

		/**
		 * Stops blinking of cells whose tables were cleared.
		 */
		static void stopBlinkingForClearedTables() {
			Iterator<BlinkingCell> iterator = cellsByKey.values().iterator();
			while (iterator.hasNext()) {
				BlinkingCell cell = iterator.next();
				if (cell.isTableCleared()) {
					cell.removeFromBlinkingTimer();
					iterator.remove();
				}
			}
		}
		
	}
	

	/**
	 * Tracks the tables with blinking cells, and periodically stops blinking of cells
	 * whose tables were garbage collected.
	 */
	private static class TableRemoveListener {
		
		/**
		 * Tables for which this class is concerned, held weakly.
		 */
		private static Map<JTable, Boolean> tables = new WeakHashMap<JTable, Boolean>();

		/**
		 * The last count of tables registered in this storage. The timer does not cause searching
		 * for cleared tables if nothing was added/removed since last check.
		 */
		private static int tableCount = 0;
		
		/**
		 * Every 10 s, scans only when the weak map size differs from tableCount. It stops once no
		 * tables remain, and addTable restarts it.
		 */
		private static Timer cleanupTimer = new Timer(10000, new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent e) {
					if (tables.size() != tableCount) {
						BlinkingCell.stopBlinkingForClearedTables();
						tableCount = tables.size();
						if (tableCount == 0) {
							cleanupTimer.stop();
						}
					}
				}
			});

		/**
		 * Adds table to be monitored.
		 *
		 * @param table table to monitor
		 */
		public static void addTable(JTable table) {
			if (tables.put(table, Boolean.TRUE) == null) {
				// The count is bumped together with the map, so an addition alone does not trigger
				// a scan. Only a collected table, which shrinks the weak map, does.
				tableCount++;
				if (!cleanupTimer.isRunning()) {
					cleanupTimer.start();
				}
			}
		}
	}
}

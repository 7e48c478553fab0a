package com.zalrizo.view.chart.model;

import java.util.EventObject;

/**
 * Represents events that occurs on modification of the model.
 */
public class ChartDataEvent extends EventObject {

	/**
	 * Event types.
	 */
	public enum EventType {
		STRUCTURE_CHANGED,		// structure has been changed
		ALL_DATA_UPDATED,		// all data are reloaded (chart data refresh) 
		POINTS_ADDED,			// some points added 
		POINTS_CHANGED,			// some points changed 
		POINTS_REMOVED			// some points removed
	}

	/**
	 * Creates event of the STRUCTURE_CHANGED type with specified owner.
	 * 
	 * @param source
	 *            Event owner (can be <code>null</code>).
	 * @return structural update event
	 */
	public static ChartDataEvent createStructureChangedEvent(final Object source) {
		return new ChartDataEvent(source, EventType.STRUCTURE_CHANGED);
	}

	/**
	 * Creates event of the ALL_DATA_UPDATED type with specified owner.
	 * 
	 * @param source
	 *            Event owner (can be <code>null</code>).
	 * @return data update event
	 */
	public static ChartDataEvent createAllDataUpdatedEvent(final Object source) {
		return new ChartDataEvent(source, EventType.ALL_DATA_UPDATED);
	}

	/**
	 * Creates event of POINTS_CHANGED type with specified owner for the
	 * specified point.
	 * 
	 * @param source
	 *            Event source.
	 * @param pointNumber
	 *            Number of updated point.
	 * @return points updated event
	 */
	public static ChartDataEvent createPointChangedEvent(final Object source, final int pointNumber) {
		// Wrapped in a one-element array so single and multi-point events are read the same way
		// through getPoints().
		return new PointsChartDataEvent(source, EventType.POINTS_CHANGED, new int[]{pointNumber});
	}

	/**
	 * Creates event of POINTS_CHANGED type with specified owner and updated
	 * points.
	 * 
	 * @param source
	 *            Event source.
	 * @param pointNumbers
	 *            Numbers of updated points.
	 * @return points updated event
	 */
	public static ChartDataEvent createPointsChangedEvent(final Object source, final int[] pointNumbers) {
		return new PointsChartDataEvent(source, EventType.POINTS_CHANGED, pointNumbers);
	}

	/**
	 * Creates event of POINTS_CHANGED type with specified owner for the all
	 * points included into the specified range.
	 * 
	 * @param source
	 *            Event source.
	 * @param firstNumber
	 *            Number of first changed point (included).
	 * @param lastNumber
	 *            Number of last changed point (included).
	 * @return points updated event
	 */
	public static ChartDataEvent createPointsChangedEvent(final Object source, final int firstNumber, final int lastNumber) {
		return new PointsChartDataEvent(source, EventType.POINTS_CHANGED, createPointsArray(firstNumber, lastNumber));
	}

	/**
	 * Creates event of POINTS_ADDED type with specified owner for added point
	 * with specified number.
	 * 
	 * @param source
	 *            Event source.
	 * @param pointNumber
	 *            Number of the added point.
	 * @return points inserted event
	 */
	public static ChartDataEvent createPointAddedEvent(final Object source,  final int pointNumber) {
		return new PointsChartDataEvent(source, EventType.POINTS_ADDED, new int[] {pointNumber});
	}

	/**
	 * Creates event of POINTS_ADDED type with specified owner and range of the
	 * added points.
	 * 
	 * @param source
	 *            Event source.
	 * @param firstNumber
	 *            Number of first inserted point (included).
	 * @param lastNumber
	 *            Number of last inserted point (included).
	 * @return points inserted event
	 */
	public static ChartDataEvent createPointsAddedEvent(final Object source, final int firstNumber, final int lastNumber) {
		return new PointsChartDataEvent(source, EventType.POINTS_ADDED, createPointsArray(firstNumber, lastNumber));
	}

	/**
	 * Creates event of POINTS_REMOVED type with specified owner for removed
	 * point with specified number.
	 * 
	 * @param source
	 *            Event source.
	 * @param pointNumber
	 *            Number of the removed point.
	 * @return points removed event
	 */
	public static ChartDataEvent createPointRemovedEvent(final Object source, final int pointNumber) {
		return new PointsChartDataEvent(source, EventType.POINTS_REMOVED, new int[]{pointNumber});
	}

	/**
	 * Creates event of POINTS_REMOVED type with specified owner and numbers of
	 * the removed points.
	 * 
	 * @param source
	 *            Event source.
	 * @param pointNumbers
	 *            Numbers of removed points.
	 * @return points removed event
	 */
	public static ChartDataEvent createPointsRemovedEvent(final Object source, final int[] pointNumbers) {
		return new PointsChartDataEvent(source, EventType.POINTS_REMOVED, pointNumbers);
	}

	/** type of the event */
	private final EventType type_;

	/**
	 * Creates an event instance.
	 * 
	 * @param source
	 * 			  event source
	 * @param type
	 *            event type
	 */
	private ChartDataEvent(final Object source, final EventType type) {
		super(source);
		type_ = type;
	}

	/**
	 * Event type.
	 * 
	 * @return event type
	 */
	public EventType getType() {
		return type_;
	}

	/**
	 * Returns points data for updated / removed / inserted points.
	 * 
	 * @return Points data.
	 */
	public int[] getPoints() {
		// Only point events override this. For STRUCTURE_CHANGED and ALL_DATA_UPDATED it always
		// throws, so check getType() before calling.
		throw new UnsupportedOperationException("Operation not defined for " + type_ + " event type.");
	}

	/**
	 * Returns the string representation of the object.
	 * 
	 * @return message text
	 * @see Object#toString()
	 */
	public String toString() {
		return "[" + createMessage() + "]";
	}

	/**
	 * Creates message generated by the method toString().
	 * 
	 * @return message text
	 */
	protected String createMessage() {
		// The class name and hash code are those of this event object, not of its source.
		return "owner: " + getClass().getSimpleName() + "@" + Integer.toHexString(this.hashCode())
				+ "; type: " + type_.toString();
	}

	/**
	 * Creates array of numbers from the first to the last.
	 * 
	 * @param firstNumber
	 *            Number of first point (included).
	 * @param lastNumber
	 *            Number of last point (included).
	 * @return Array of points.
	 */
	private static int[] createPointsArray(final int firstNumber, final int lastNumber) {
		assert (firstNumber <= lastNumber): "First point numbler (" + firstNumber + ")"
				+ " should be less or equal then last point number (" + lastNumber + ").";
		// Inclusive range: 3..7 gives 5 elements, {3, 4, 5, 6, 7}. With assertions disabled, first
		// == last + 1 gives an empty array and a larger gap gives NegativeArraySizeException.
		int[] array = new int[lastNumber - firstNumber + 1];
		for (int i = firstNumber; i <= lastNumber; i++) {
			array[i - firstNumber] = i;
		}
		return array;
	}

	/**
	 * Represents updates of the model (changed, inserted or removed points).
	 */
	private static class PointsChartDataEvent extends ChartDataEvent {

		/** points data set */
		private final int[] points_;

		/**
		 * Creates new instance of points update event.
		 * 
		 * @param source
		 *            event source
		 * @param type
		 *            event type
		 * @param points
		 *            data points points
		 */
		PointsChartDataEvent(final Object source, final EventType type, final int[] points) {
			super(source, type);
			// The array is kept as passed in, without copying, so a caller that changes it later
			// also changes this event.
			points_ = points;
		}

		/**
		 * Returns a copy of the updated points set.
		 * 
		 * @return updated points
		 */
		public int[] getPoints() {
			// One event instance goes to every listener. The copy keeps one listener from altering
			// what the next one sees.
			return points_.clone();
		}

		/**
		 * Creates message generated by the method toString(). Includes number
		 * of points.
		 * 
		 * @return message text
		 */
		protected String createMessage() {
			// Reports only the count of points, not their numbers.
			return super.createMessage() + "; updated: " + points_.length + " point(s)";
		}

	}

}

package com.zalrizo.report.view.util;

import com.zalrizo.view.VSplitPane;

import javax.swing.JSplitPane;

public class RPTSplitPosition {
	/**
	 * position of divider (proportional or absolute)
	 */
	double position_;
	/**
	 * last position of divider (proportional or absolute)
	 */
	double lastPosition_;
	
	/**
	 * denotes that position_ and lastPosition are interpreted as absolute split values(position offset)
	 */
	boolean absolute_;
	
	public static final double DEFAULT_PROPORTIONAL_SPLIT_VALUE = 0.3;
	public static final int DEFAULT_ABSOLUTE_SPLIT_VALUE = 25;
	/**
	 * This is NaN, so it never equals itself. Test for it with Double.isNaN, as the isXxxDefined
	 * methods do, never with ==.
	 */
	public static final double UNDEFINED_VALUE = 0.0/0.0;
	
	/**
	 * Create split with proportional values of split position
	 * @param position which is propotional position(value between 0 and 1)
	 * @param lastPosition which is propotional last position(value between 0 and 1)
	 */
	public RPTSplitPosition(double position, double lastPosition)
	{
		position_ = position;
		lastPosition_ = lastPosition;
	}
	/**
	 * Create split with absolute values of split position
	 * @param position which is absolute position(offset of divider)
	 * @param lastPosition which is absolute last position(offset of divider)
	 */
	public RPTSplitPosition(int position, int lastPosition)
	{
		position_ = position;
		lastPosition_ = lastPosition;
		absolute_ = true;
	}
	/**
	 * Check type of split values
	 * @return true if split values are absolute
	 */
	public boolean isAbsolute()
	{
		return absolute_;
	}
	/**
	 * @return undefined value is returned for not defined position
	 */
	public double getPosition() {
		return position_;
	}
	/**
	 * @return less precise position to persist
	 */
	public double getPositionPersistable()
	{
		//for non-absolute(proportional) position the value is truncated to two decimals
		return absolute_ ? position_ : (((int)(position_*100))/100.0);
	}
	/**
	 * @return undefined value is returned for not defined last position
	 */
	public double getLastPosition() {
		return lastPosition_;
	}	
	/**
	 * @return less precise last position to persist
	 */
	public double getLastPositionPersistable()
	{
		//for non-absolute(proportional) position the value is truncated to two decimals
		return absolute_ ? lastPosition_ : (((int)(lastPosition_*100))/100.0);
	}
	/**
	 * @return true if position is defined
	 */
	public boolean isPositionDefined() {
		return !Double.isNaN(position_);
	}
	/**
	 * @return true if last position is defined
	 */
	public boolean isLastPositionDefined() {
		return !Double.isNaN(lastPosition_);
	}
	/**
	 * The last location is applied first and the current one second, because
	 * JSplitPane.setDividerLocation stores the previous location as the last divider location.
	 * Reversing the order would swap the two values.
	 */
	public Runnable createSetRunnable(final JSplitPane pane, final boolean revert) {
		return 
			new Runnable() {
				public void run()
				{
					// The stored values pass through the same revert conversion as in
					// createInstance. Reverting twice gives the original offset back, provided the
					// pane size has not changed.
					double location = isAbsolute() ? computeAbsoluteDividerLocation((int)getPosition(), pane, revert): 
														computeProportionalDividerLocation(getPosition(), revert);
					double lastLocation = isAbsolute() ? computeAbsoluteDividerLocation((int)getLastPosition(), pane, revert) : 
															computeProportionalDividerLocation(getLastPosition(), revert);
					// Only a proportional value can be NaN here: an undefined value, or one
					// outside 0..1. In that case only the current location is applied.
					if (!Double.isNaN(lastLocation)) {
						if (isAbsolute()) {
							pane.setDividerLocation((int)lastLocation);
						} else {
							pane.setDividerLocation(lastLocation);
						}
					}
					if (isAbsolute()) {
						pane.setDividerLocation((int)location);
					} else {
						pane.setDividerLocation(location);
					}
				}
			};
	}
	
	
	/**
	 * Returns null for a null pane. The absolute branch uses the int constructor, so absolute_ is
	 * set.
	 */
	public static RPTSplitPosition createInstance(VSplitPane pane, boolean absolute, boolean revert) {
		if (pane != null) {
			if (absolute) {
				return new RPTSplitPosition(
						computeAbsoluteDividerLocation(pane.getDividerLocation(), pane, revert), 
						computeAbsoluteDividerLocation(pane.getLastDividerLocation(), pane, revert));
			}
			return new RPTSplitPosition(
					computeProportionalDividerLocation(pane.getProportionalDividerLocation(), revert), 
					computeProportionalDividerLocation(pane.getProportionalLastDividerLocation(), revert)
					);	
		}
		return null;
	}
	
	/**
	 * @param location - original divider location
	 * @param pane - host pane
	 * @param revert - revert location direction
	 * @return absolute divider location
	 */
	private static int computeAbsoluteDividerLocation(int location, JSplitPane pane, boolean revert) {
		// With revert, the offset is measured from the bottom or right edge. Example: width 500,
		// divider size 5, location 100 gives 395.
		return revert ? pane.getOrientation() == JSplitPane.VERTICAL_SPLIT ? 
				pane.getHeight() - pane.getDividerSize() - location : 
					pane.getWidth() - pane.getDividerSize() - location : location;
	}

	/**
	 * @param location - original divider location
	 * @param revert - revert location direction
	 * @return revert proportional divider location, NaN if location is outside of 0..1
	 */
	private static double computeProportionalDividerLocation(double location, boolean revert) {
		// Example: 0.3 reverted gives 0.7. NaN input also gives NaN, because every comparison with
		// NaN is false.
		return location >=0 && location <=1 ? (revert ? 1-location : location) : Double.NaN;
	}
	
	public String toString() {
		return "Split position:" + position_ + "; last position:" + lastPosition_;
	}
}

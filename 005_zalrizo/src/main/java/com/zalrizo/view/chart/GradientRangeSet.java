/*
 * Maps a numeric value to a gradient value through an ordered array of ranges, each holding its
 * own gradient. The overall minimum and maximum come either from the fixed values or from the
 * first and last range. When ranges are percentage-based, a value is first scaled into 0..1 within
 * that overall span and then matched to the first range whose maximum it does not exceed. Values
 * at or beyond either end clamp to the end colours of the outermost gradients.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.Gradient;

/**
 * A set of gradient ranges
 * 
 * 
 * @param <T> Gradient type
 */

public class GradientRangeSet<T> {
       
	/**
	 * NaN means not fixed. Comparisons with NaN are always false, so every check for a fixed bound
	 * uses isNaN.
	 */
	private double fixedMin = Double.NaN;	// Fixed minimal value, Double.NaN if not specified
	private double fixedMax = Double.NaN;	// Fixed maximal value, Double.NaN if not specified
	/**
	 * When true, range bounds are treated as fractions of the overall min..max span rather than as
	 * raw values.
	 */
	private boolean hasPctRanges;
	/**
	 * Must hold at least one range whenever interpolation or getMin/getMax is used. The public
	 * constructors reject an empty array.
	 */
	private GradientRange<T>[] ranges;

	/** For descendants only */
	protected GradientRangeSet() {
	}
	
	/**
	 * A single gradient becomes one percentage range covering 0 to 1, so it stretches across
	 * whatever span getMin/getMax report.
	 */
	public GradientRangeSet(Gradient<T> value) {
		this(new GradientRange[] {
			new GradientRange<T>(value, 0, 1)
		});
	}
	
	public GradientRangeSet(GradientRange<T>[] ranges) {
		if ((ranges == null) || (ranges.length == 0)) throw new IllegalArgumentException("Range array cannot be empty.");

		this.ranges = ranges;
		// This form always treats the ranges as percentages and leaves both bounds unfixed.
		this.hasPctRanges = true;
	}
	
	public GradientRangeSet(GradientRange<T>[] ranges, double fixedMin, double fixedMax, boolean hasPctRanges) {
		if ((ranges == null) || (ranges.length == 0)) throw new IllegalArgumentException("Range array cannot be empty.");

		this.ranges = ranges;
		this.hasPctRanges = hasPctRanges;
		this.fixedMin = fixedMin;
		this.fixedMax = fixedMax;
	}
	
	public GradientRangeSet(final GradientRangeSet <T> specs) {
		// The new set shares the same ranges array reference as specs rather than copying it.
		this(specs.ranges, specs.fixedMin, specs.fixedMax, specs.hasPctRanges);
	}
	
	public boolean isMinFixed() {
		return !Double.isNaN(fixedMin);
	}
	
	public boolean isMaxFixed() {
		return !Double.isNaN(fixedMax);
	}
	
	public int getGradientRangeCount() {
		return ranges.length;
	}
	
	public GradientRange<T> getGradientRangeAt(int pos) {
		return ranges[pos];
	}
	
	public final double getMin() {
		// With no fixed minimum, the first range's minimum is used, so ranges are expected to be
		// in ascending order.
		return isMinFixed() ? fixedMin : getGradientRangeAt(0).getMin(); 
	}
	
	public final double getMax() {
		return isMaxFixed() ? fixedMax : getGradientRangeAt(getGradientRangeCount() - 1).getMax();
	}
	
	public boolean hasPctRanges() {
		return hasPctRanges;
	}
			
	@SuppressWarnings("unchecked")
	public T getInterpolatedValue(double value) {

		T res = null;
		// Values at or below the minimum return the first gradient's start value, and values at or
		// above the maximum return the last gradient's end value, without calling range
		// interpolation.
		if (value <= getMinValue()) 	res = getGradientRangeAt(0).getGradient().getFromValue(); 
		else if (value >= getMaxValue())  res = getGradientRangeAt(getGradientRangeCount() - 1).getGradient().getToValue();
		else {
			// Example: min 10, max 30 and value 15 scale to 0.25. With ranges [0,0.5] and [0.5,1],
			// the first range matches and its gradient is asked for (0.25-0)/(0.5-0) = 0.5.
			if (hasPctRanges())  value = (value - getMinValue()) / (getMaxValue() - getMinValue());

			for (int i = 0, n = getGradientRangeCount(); i < n; i++)  {
				final GradientRange<T> range = getGradientRangeAt(i);
				// Ranges are scanned in order and the first range whose maximum reaches the value
				// is used, so on a shared boundary the lower range wins.
				if (value <= range.getMax())   {
					res = range.getInterpolatedValue(value);
					break;
				}
			}
		}
		
		// Stays null if no range's maximum reaches the value.
		return res;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof GradientRangeSet)) return false;
		GradientRangeSet<?> o = (GradientRangeSet<?>) obj;
		boolean res = true;
		res = res && UtilityFunctions.propertiesEqual(ranges, o.ranges);
		res = res && (fixedMin == o.fixedMin);
		res = res && (fixedMax == o.fixedMax);
		res = res && (hasPctRanges == o.hasPctRanges);
		return res;
	}
	
	public void checkStructure() throws ChartPropertiesStructureException {
		int len = ranges.length;
		if (len <= 0) throw new ChartPropertiesStructureException("Range spec array cannot be empty.");
		// If either bound is NaN the comparison is false, so this check only applies when both
		// bounds are fixed.
		if (fixedMin >= fixedMax)  throw new ChartPropertiesStructureException("Gradient range incorrect: min value is greater or equal max value.");
		// Ranges must touch end to end. For example, [0,0.4] followed by [0.5,1] throws because
		// 0.4 differs from 0.5.
		for (int i = 1; i < len; i++)  if (ranges[i - 1].getMax() != ranges[i].getMin()) throw new ChartPropertiesStructureException("Max value of any range spec in the array must have the same value as min value of the next one.");
	}
	
	/**
	 * Interpolation reads the bounds through these overridable methods, so a subclass can change
	 * them without changing getMin/getMax.
	 */
	protected double getMinValue() {
		return getMin();
	}
	
	protected double getMaxValue() {
		return getMax();
	}

	/** For descendants only */
	protected void setRanges(GradientRange<T>[] ranges, boolean hasPctRanges) {
		this.ranges = ranges;
		this.hasPctRanges = hasPctRanges;
	}

	/** For descendants only */
	protected void setMinValue(double min) {
		this.fixedMin = min;
	}

	/** For descendants only */
	protected void setMaxValue(double max) {
		this.fixedMax = max;
	}
	
}

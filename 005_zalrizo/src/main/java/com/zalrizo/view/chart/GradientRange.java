package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.Gradient;

/**
 * Gradient range, i.e. gradient and minimal and maximal values that this
 * gradient represents
 * 
 * 
 * @param <T> Gradient type
 */

public class GradientRange<T> {

	private Gradient<T> gradient;
	private double min;
	private double max;

	/**
	 * A null gradient is rejected; min and max are not checked against each other.
	 */
	public GradientRange(Gradient<T> gradient, double min, double max) {
		if (gradient == null) throw new IllegalArgumentException("Gradient cannot be null");
		this.gradient = gradient;
		this.min = min;
		this.max = max;
	}

	public Gradient<T> getGradient() {
		return gradient;
	}

	public double getMin() {
		return min;
	}

	public double getMax() {
		return max;
	}

	/**
	 * Gets interpolated value between the "From" and "To" colors based on the
	 * given value, min and max properties
	 * 
	 * @param value Value of a point which must be in range [min, max].
	 * 
	 * @return Interpolated value. If value < min or value > max
	 *         IllegalArgumentException will be thrown
	 */
	public T getInterpolatedValue(double value) {
		if (value < min) throw new IllegalArgumentException("Value cannot be less than min value");
		if (value > max) throw new IllegalArgumentException("Value cannot be greater than max value");
		// Maps value to a fraction in [0, 1] for the gradient. Example: min 10, max 20 and value
		// 15 give 0.5. With min equal to max this is 0 / 0, which is NaN.
		return gradient.getValueBy((value - min) / (max - min));
	}
	
	/**
	 * Checks if the given value belongs to the [min, max] range
	 * 
	 * @param value  A value of a point to check
	 * 
	 * @return true if value is inside this gradient range, false otherwise
	 */
	public boolean isInRange(double value) {
		// Both bounds are inclusive.
		return value >= min && value <= max;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (obj == this) return true;
		if (!(obj instanceof GradientRange)) return false;
		GradientRange<?> o = (GradientRange<?>) obj;
		boolean res = true;
		res = res && UtilityFunctions.propertiesEqual(gradient, o.gradient);
		// Bounds are compared with ==, so NaN bounds never compare equal.
		res = res && (min == o.min);
		res = res && (max == o.max);
		return res;
	}
}

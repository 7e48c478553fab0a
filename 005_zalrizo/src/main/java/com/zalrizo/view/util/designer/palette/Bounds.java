/*
 * Stores a rectangle as double left, top, width and height, in board units. Provides size and
 * position comparisons and intersection and containment tests that follow the logic of the
 * Rectangle2D methods. equals uses Double.compare, so NaN equals NaN while 0.0 and -0.0 differ,
 * and hashCode follows the same bit patterns.
 */
package com.zalrizo.view.util.designer.palette;

/**
 * Bounds of a rectangular area in machine-independent units, not pixels.
 */
public class Bounds {

	public double left = 0;

	public double top = 0;

	public double width = 0;

	public double height = 0;

	public Bounds(final Bounds srcBounds) {
		this(srcBounds.left, srcBounds.top, srcBounds.width, srcBounds.height);
	}

	public Bounds(double left, double top, double width, double height) {
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
	}

	/**
	 * Double.compare treats two NaN values as equal and 0.0 as different from -0.0.
	 */
	public boolean hasSameSize(final Bounds oth) {
		return Double.compare(width, oth.width) == 0 && Double.compare(height, oth.height) == 0;
	}

	public boolean hasSameCoordinates(final Bounds oth) {
		return Double.compare(left, oth.left) == 0 && Double.compare(top, oth.top) == 0;
	}

	/* see java.awt.geom.Rectangle2D.intersects(double, double, double, double) */
	public boolean intersects(final Bounds oth) {
		final double thisW = width;
		final double thisH = height;
		final double othW = oth.width;
		final double othH = oth.height;
		// A zero or negative width or height on either rectangle means no intersection.
		if (othW <= 0 || othH <= 0 || thisW <= 0 || thisH <= 0) {
			return false;
		}
		final double thisX = left;
		final double thisY = top;
		final double othX = oth.left;
		final double othY = oth.top;
		final double othX1 = othW + othX;
		final double othY1 = othH + othY;
		final double thisX1 = thisW + thisX;
		final double thisY1 = thisH + thisY;
		// The strict comparisons mean rectangles that only share an edge do not intersect. For
		// example, (0,0,10,10) and (10,0,5,5) give thisX1 = 10, which is not greater than othX =
		// 10, so the result is false.
		return (othX1 < othX || othX1 > thisX) && (othY1 < othY || othY1 > thisY)
				&& (thisX1 < thisX || thisX1 > othX) && (thisY1 < thisY || thisY1 > othY);
	}

	/* see java.awt.geom.Rectangle2D.contains(double, double, double, double) */
	public boolean contains(final Bounds oth) {
		final double thisW = width;
		final double thisH = height;
		final double othW = oth.width;
		final double othH = oth.height;
		// Only zero sizes are rejected here; negative sizes go on to the edge checks below.
		if (thisW == 0 || thisH == 0 || othW == 0 || othH == 0) {
			return false;
		}
		final double thisX = left;
		final double thisY = top;
		final double othX = oth.left;
		final double othY = oth.top;
		// The other rectangle must not start to the left of or above this one.
		if (othX < thisX || othY < thisY) {
			return false;
		}
		final double thisX0 = thisX;
		final double thisY0 = thisY;
		final double thisX1 = thisW + thisX0;
		final double thisY1 = thisH + thisY0;
		final double othX0 = othX;
		final double othY0 = othY;
		final double othX1 = othW + othX0;
		final double othY1 = othH + othY0;
		if (othX1 <= othX0) {
			if (thisX1 >= thisX0 || othX1 > thisX1) {
				return false;
			}
		} else if (thisX1 >= thisX0 && othX1 > thisX1) {
			return false;
		}
		if (othY1 <= othY0) {
			if (thisY1 >= thisY0 || othY1 > thisY1) {
				return false;
			}
		} else if (thisY1 >= thisY0 && othY1 > thisY1) {
			return false;
		}

		return true;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (!(o instanceof Bounds)) return false;

		final Bounds bounds = (Bounds) o;

		if (!hasSameCoordinates(bounds)) return false;
		if (!hasSameSize(bounds)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		int result;
		long temp;
		temp = Double.doubleToLongBits(left);
		result = (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(top);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(width);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(height);
		result = 31 * result + (int) (temp ^ (temp >>> 32));
		return result;
	}
}

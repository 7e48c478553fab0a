package com.zalrizo.view;

import java.awt.Component;
import java.awt.Point;
import java.util.Comparator;

import javax.swing.SwingUtilities;

/**
 * The <tt>LayoutComparator</tt> is used to order <tt>Component</tt>s in
 * "natural order" taking into account component layout. Namely, the following
 * example shows the component order for an arrangement of three components in a
 * GUI: <blockquote>
 *
 * <pre>
 * 2       3
 *     1
 * </pre>
 *
 * </blockquote> The order is determined by comparing the coordinates on screen
 * of the left-up corners of comparable components. Therefore, in the figure
 * above, the expected natural order will be 2, 3, 1. Two variants of
 * comparison were implemented to allow users to define the order that is more
 * convenient in the particular application context.
 */
class LayoutComparator implements Comparator<Component>
{

	/**
	 * Defines variant of a comparison, such that the first component comes
	 * before the second if:
	 * <ul>
	 * <li>first component is positioned above the second or</li>
	 * <li>first component is positioned to the left of the second and neither
	 * component is positioned above the other</li>
	 * </ul>
	 */
	public static final LayoutComparator						FORWARD_DIRECTION_INSTANCE	= new LayoutComparator(
																									true);

	/**
	 * Defines variant of a comparison, such that the first component comes
	 * before the second if:
	 * <ul>
	 * <li>first component is positioned below the second or</li>
	 * <li>first component is positioned to the right of the second and neither
	 * component is positioned below the other</li>
	 * </ul>
	 */
	public static final LayoutComparator						BACKWARD_DIRECTION_INSTANCE	= new LayoutComparator(
																									false);

	private boolean												forward;

	private LayoutComparator(final boolean forward)
	{
		this.forward = forward;
	}

	/**
	 * Returns one of the two shared instances; direction is their only state.
	 */
	static LayoutComparator getComparator(final boolean forward)
	{
		return forward ? FORWARD_DIRECTION_INSTANCE : BACKWARD_DIRECTION_INSTANCE;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(final Component component1, final Component component2)
	{
		Point component1Coord = new Point(0, 0);
		Point component2Coord = new Point(0, 0);
		// Both origins are converted to screen coordinates so that components under different
		// parents can be compared.
		SwingUtilities.convertPointToScreen(component1Coord, component1);
		SwingUtilities.convertPointToScreen(component2Coord, component2);
		// vertical arrangement takes precedence to horizontal one
		int ySign = signOfDifference(component1Coord.getY(),
				component2Coord.getY());
		// Equal y falls back to x. For example, (10,5) against (0,5) gives 1, so in forward order
		// the second component comes first.
		int comparisonResult = ySign == 0 ? signOfDifference(component1Coord
				.getX(), component2Coord.getX()) : ySign;
		// Negating the whole result makes backward the exact reverse of forward, ties included.
		return forward ? comparisonResult : -comparisonResult;
	}

	private int signOfDifference(final double value1, final double value2)
	{
		// signum keeps the result in -1..1 without the int overflow that subtracting as ints could
		// give.
		return (int) (Math.signum(value1 - value2));
	}
}

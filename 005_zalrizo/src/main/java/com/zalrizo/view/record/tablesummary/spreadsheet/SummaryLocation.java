package com.zalrizo.view.record.tablesummary.spreadsheet;

public enum SummaryLocation {
	/**
	 * The label is the display text returned by toString. The constraint matches the BorderLayout
	 * "North" and "South" strings.
	 */
	NORTH("Top", "North"), SOUTH("Bottom", "South");

	private String label;

	private String constraint;

	private SummaryLocation(String label, String constraint) {
		this.label = label;
		this.constraint = constraint;
	}

	public String getConstraint() {
		return constraint;
	}

	/**
	 * Returns {@link #SOUTH} value if <tt>name</tt> equals to 'SOUTH' string
	 * (SOUTH.name() or SOUTH.toString() correspondingly). Othervise returns
	 * {@link #NORTH} value if <tt>name</tt> equals to 'NORTH' string (NORTH.name() or
	 * NORTH.toString() correspondingly).<br>
	 * If <tt>name</tt> is not 'SOUTH', neither 'NORTH' return <tt>SOUTH</tt>
	 *
	 * @param name
	 *            name of two locations.
	 * @return location.
	 * @see #SOUTH
	 * @see #NORTH
	 */
	public static SummaryLocation valueOfExtended(String name) {
		return valueOfExtended(name, SOUTH);
	}

	/**
	 * Accepts the constant name ("SOUTH") or the label ("Bottom"). Matching is exact and
	 * case-sensitive, so "South", "bottom" or null give defaultLocation.
	 */
	public static SummaryLocation valueOfExtended(String name, SummaryLocation defaultLocation) {
		if (SOUTH.name().equals(name) || SOUTH.toString().equals(name)) {
			return SOUTH;
		} else if (NORTH.name().equals(name) || NORTH.toString().equals(name)) {
			return NORTH;
		}
		return defaultLocation;
	}

	/**
	 * Because toString returns the label, valueOf(toString()) throws. Parse it back with
	 * valueOfExtended instead.
	 */
	@Override
	public String toString() {
		return label;
	}
}

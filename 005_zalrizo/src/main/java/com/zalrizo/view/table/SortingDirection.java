/*
 * Lists the three sort states, each pairing a display label with a Boolean where null means
 * unsorted, TRUE ascending and FALSE descending.
 */
package com.zalrizo.view.table;

/**
 * The enum got all possible sorting directions.
 * 
 * 
 */
public enum SortingDirection {
	NONE("None", null),
	ASCENDING("Ascending", Boolean.TRUE),
	DESCENDING("Descending", Boolean.FALSE);
	
	private final String label;
	private Boolean direction;
	
	SortingDirection(String label, Boolean direction) {
		this.label = label;
		this.direction = direction;
	}

	public static SortingDirection valueOfExtended(String value){
		// Upper-casing lets "ascending" or the label "Ascending" match ASCENDING; a null argument
		// throws.
		return SortingDirection.valueOf(value.toUpperCase());
	}

	public static SortingDirection valueOf(Boolean direction){
		if (direction == null)
			return SortingDirection.NONE;
		else if (direction.booleanValue())
			return SortingDirection.ASCENDING;
		else
			return SortingDirection.DESCENDING;
	}
	
	public String getName() {
		return label;
	}

	public Boolean getDirection() {
		return direction;
	}

	public String toString(){
		return getName();
	}
	public SortingDirection next(){
		SortingDirection[] directions = values();

		// Cycles in declaration order: NONE to ASCENDING to DESCENDING and back to NONE.
		return (this.ordinal() < directions.length - 1)
			? directions[this.ordinal() + 1]
			: directions[0];
	}
}

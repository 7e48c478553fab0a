package com.zalrizo.view.table.pivot;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.map.ObjectToIntHashMap;

/**
 * Sorting definition of a pivot table field.
 */
public class FieldSortingInfo {

	// --- CONSTANTS ---
	public static final String NO_SORTING_PRESENTATION = "None";
	public static final String ASCENDING_SORTING_PRESENTATION = "Ascending";
	public static final String DESCENDING_SORTING_PRESENTATION = "Descending";
	public static final String CUSTOM_SORTING_PRESENTATION = "Custom...";
	public static final String[] SORTING_CHOICES =
		{
			NO_SORTING_PRESENTATION, ASCENDING_SORTING_PRESENTATION,
			DESCENDING_SORTING_PRESENTATION, CUSTOM_SORTING_PRESENTATION
		};

	/**
	 * Null direction and an empty value order, so isSortingPossible is false and toString gives
	 * "None". These constants are shared instances, and getValueIndex caches its map on the
	 * instance.
	 */
	public static final FieldSortingInfo NO_SORTING = new FieldSortingInfo((Boolean)null);
	public static final FieldSortingInfo ASCENDING_SORTING = new FieldSortingInfo(true);
	public static final FieldSortingInfo DESCENDING_SORTING = new FieldSortingInfo(false);

	// --- DATA MEMBERS ---
	/**
	 * This member variable defines the direction of sorting. It can be Boolean.TRUE -
	 * ascending, Boolean.FALSE - descending or null - undefined direction.
	 */
	private Boolean sortingDirection;

	/**
	 * This member variable contains an array of data values that define a user's
	 * preferred order of the field values.
	 */
	private Object[] valueOrder;

	/**
	 * This member variable defines where the values specified using "valueOrder" should be
	 * located: in front of all values sorted per "sortingDirection" value or in the end of
	 * the list. Possible values of this variable are defined as ValueOrderPosition
	 * constants.
	 */
	private ValueOrderPosition valueOrderPosition;

	/**
	 * This member variable contains a map of data values to their indexes in the
	 * "valueOrder" array. It is built only once, on the first lookup.
	 */
	private ObjectToIntHashMap valueIndexMap;

	// --- CONSTRUCTORS ---

	protected FieldSortingInfo () {
		
		super();
	}
	
	public FieldSortingInfo (boolean ascendingSorting) {

		this(ascendingSorting ? Boolean.TRUE : Boolean.FALSE);
	}

	public FieldSortingInfo (Boolean sortingDirection) {
		
		this(sortingDirection, EmptyArrays.OBJECT_ARRAY, null);
	}
	
	public FieldSortingInfo (Boolean sortingDirection, Object[] valueOrder, ValueOrderPosition valueOrderPosition) {

		super();

		initialize(sortingDirection, valueOrder, valueOrderPosition);
	}

	public FieldSortingInfo (FieldSortingInfo sortingInfo) {

		// The copy keeps a reference to the same valueOrder array rather than a copy of it.
		this(sortingInfo.getSortingDirection(), sortingInfo.getValueOrder(), sortingInfo.getValueOrderPosition());
	}

	protected void initialize (Boolean sortingDirection, Object[] valueOrder, ValueOrderPosition valueOrderPosition) {

		this.sortingDirection = sortingDirection;
		this.valueOrder = valueOrder;
		this.valueOrderPosition = valueOrderPosition;
	}

	// -- ACCESSORS --

	public Boolean getSortingDirection () {
		return this.sortingDirection;
	}

	public Object[] getValueOrder () {
		return this.valueOrder;
	}

	public ValueOrderPosition getValueOrderPosition () {
		return this.valueOrderPosition;
	}
	
	// -- VALIDATORS --
	
	public boolean isSortingPossible () {
		
		// && binds tighter than ||, so sorting is possible with a direction or with a non-empty
		// value order.
		return this.sortingDirection != null || this.valueOrder != null && this.valueOrder.length > 0;
	}
	
	public boolean areValuesLeading () {
		
		return this.valueOrderPosition == ValueOrderPosition.Leading;
	}

	// -- OPERATIONS --

	public int getValueIndex (Object value) {
		
		// Stays -1 when there is no non-empty value order.
		int index = -1;
		
		// The map is built once from the array as it is at that moment. Later changes to the
		// array's elements are not reflected in it.
		if (this.valueIndexMap == null
				&& this.valueOrder != null && this.valueOrder.length > 0) {
			
			this.valueIndexMap = new ObjectToIntHashMap(this.valueOrder.length);
			
			for (int i = 0; i < this.valueOrder.length; i++) {
				
				this.valueIndexMap.put(this.valueOrder[i], i);
			}
		}
		
		if (this.valueIndexMap != null) {
			
			index = this.valueIndexMap.get(value);
		}
		
		return index;
	}

	// -- Object METHODS --

	@Override
	public String toString () {

		String string = NO_SORTING_PRESENTATION;

		// A custom value order takes precedence over the direction. For example, TRUE with two
		// ordered values gives "Custom...".
		if (this.valueOrder != null && this.valueOrder.length > 0)
			string = CUSTOM_SORTING_PRESENTATION;
		else if (Boolean.TRUE.equals(this.sortingDirection))
			string = ASCENDING_SORTING_PRESENTATION;
		else if (Boolean.FALSE.equals(this.sortingDirection))
			string = DESCENDING_SORTING_PRESENTATION;

		return string;
	}

	/**
	 * Enumerator of possible positions of values in "valueOrder".
	 */
	public enum ValueOrderPosition {

		Leading, Trailing
	}
}

/*
 * Describes a pivot table's structure: data fields together with their functions and aliases, plus
 * column and row grouping fields, each with an array of FieldSortingInfo. The arrays are stored
 * and returned exactly as given, without copying. isValid checks that there is at least one data
 * field and at least as many functions as data fields, and it appends a message for the first
 * failure to an optional StringBuilder.
 */
package com.zalrizo.view.table.pivot;

import com.zalrizo.util.EmptyArrays;

public class PivotStructure {

	// --- DATA MEMBERS ---
	private Object[] dataFields;
	private String[] functions;
	private String[] aliases;
	private Object[] columnGroupingFields;
	private FieldSortingInfo[] columnGroupingFieldsSorting;
	private Object[] rowGroupingFields;
	private FieldSortingInfo[] rowGroupingFieldsSorting;

	// --- CONSTRUCTORS ---
	protected PivotStructure () {
		
		super();
		
		// The two sorting arrays are not set here and stay null, so their getters can return null
		// for an instance built this way.
		this.dataFields = EmptyArrays.OBJECT_ARRAY;
		this.functions = EmptyArrays.STRING_ARRAY;
		this.aliases = EmptyArrays.STRING_ARRAY;
		this.columnGroupingFields = EmptyArrays.OBJECT_ARRAY;
		this.rowGroupingFields = EmptyArrays.OBJECT_ARRAY;
	}
	
	public PivotStructure (
			Object[] dataFields, String[] functions, String[] aliases,
			Object[] columnGroupingFields, FieldSortingInfo[] columnGroupingFieldsSorting,
			Object[] rowGroupingFields, FieldSortingInfo[] rowGroupingFieldsSorting) {

		// References are stored as passed, so the caller's arrays remain shared with this object.
		initialize(
			dataFields, functions, aliases, columnGroupingFields, columnGroupingFieldsSorting,
			rowGroupingFields, rowGroupingFieldsSorting
		);
	}

	/**
	 * The arrays are shared with the source object, not copied, so changing an element through one
	 * instance is visible in the other.
	 */
	public PivotStructure (PivotStructure structure) {

		this(
			structure.getDataFields(), structure.getFunctions(), structure.getAliases(),
			structure.getColumnGroupingFields(), structure.getColumnGroupingFieldsSorting(),
			structure.getRowGroupingFields(), structure.getRowGroupingFieldsSorting()
		);
	}
	
	/**
	 * All seven arrays are assigned without any null or length checks, and any of them may be
	 * null.
	 */
	protected void initialize (
      Object[] dataFields, String[] functions, String[] aliases,
			Object[] columnGroupingFields, FieldSortingInfo[] columnGroupingFieldsSorting,
			Object[] rowGroupingFields, FieldSortingInfo[] rowGroupingFieldsSorting) {

		this.dataFields = dataFields;
		this.functions = functions;
		this.aliases = aliases;
		this.columnGroupingFields = columnGroupingFields;
		this.columnGroupingFieldsSorting = columnGroupingFieldsSorting;
		this.rowGroupingFields = rowGroupingFields;
		this.rowGroupingFieldsSorting = rowGroupingFieldsSorting;
	}

	// -- ACCESSORS --

	public Object[] getDataFields () {
		return this.dataFields;
	}

	public String[] getFunctions () {
		return this.functions;
	}

	public String[] getAliases () {
		return this.aliases;
	}

	public Object[] getColumnGroupingFields () {
		return this.columnGroupingFields;
	}

	public FieldSortingInfo[] getColumnGroupingFieldsSorting () {
		return this.columnGroupingFieldsSorting;
	}

	public Object[] getRowGroupingFields () {
		return this.rowGroupingFields;
	}

	public FieldSortingInfo[] getRowGroupingFieldsSorting () {
		return this.rowGroupingFieldsSorting;
	}

	/**
	 * The checks run in order and return at the first failure. Example: two data fields with one
	 * function returns false and appends the function message. A null info only suppresses the
	 * message. Aliases, grouping fields and sorting arrays are not checked.
	 */
	public boolean isValid (StringBuilder info) {
		
		if (this.dataFields == null || this.dataFields.length == 0) {
	
			if (info != null)
				info.append("At least one \"Data\" field is required.");
	
			return false;
		}
	
		if (this.functions == null || this.functions.length < this.dataFields.length) {
	
			if (info != null)
				info.append("Function is not defined at least for one \"Data\" field.");
	
			return false;
		}
		
		return true;
	}
}

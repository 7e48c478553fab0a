package com.zalrizo.report.view.util.table;

import com.zalrizo.util.UtilityFunctions;

import java.util.Arrays;

/**
 * <b>RPTColumnOrderInfo</b>
 * <br> represents information about order of displayed columns. Basic implementation
 * of {@link IRPTColumnOrderInfo} interface
 */
public class RPTColumnOrderInfo implements IRPTColumnOrderInfo {
	
	/** columns order array of column identifiers (names)*/
	protected String[] columnOrder_;
	/**
	 * Initializes empty instance.
	 */
	public RPTColumnOrderInfo(){
		// Empty rather than null, since toString hands the order to Arrays.asList, which throws on
		// a null array.
		this(new String[0]);
	}
	/**
	 * Initializes instance with corresponding array of columns (their identifiers)
	 * @param columnOrder String array of columns
	 */
	public RPTColumnOrderInfo(String[] columnOrder){
		columnOrder_ = columnOrder;
	}
	/**
	 * Initializes instance as a copy of another instance of {@link IRPTColumnOrderInfo}
	 * @param other - Another instance 
	 */
	public RPTColumnOrderInfo(IRPTColumnOrderInfo other) {
		if(other==null)
			throw new IllegalArgumentException("Null cannot be copied.");
		// Uses the array as returned by other; null input throws IllegalArgumentException above.
		columnOrder_ = other.getColumnOrder();
	}

	/**
	 *  ( {@inheritDoc} )
	 */
	public String[] getColumnOrder() {
		return columnOrder_;
	}
	
	public boolean equals(Object other){
		if(other==this)
			return true;
		if(!(other instanceof RPTColumnOrderInfo) )
			return false;
		RPTColumnOrderInfo casted = (RPTColumnOrderInfo)other;
		return UtilityFunctions.propertiesEqual(columnOrder_,casted.columnOrder_);
	}
	public String toString(){
		return getClass().getName()+" ["+
		"column order: "+Arrays.asList(getColumnOrder())+" ]";
	}
}

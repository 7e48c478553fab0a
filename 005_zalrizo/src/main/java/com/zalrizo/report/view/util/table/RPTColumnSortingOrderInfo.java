package com.zalrizo.report.view.util.table;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;

import java.util.Arrays;

/**
 * <b>RPTColumnSortingOrderInfo</b>
 * <br>RPTColumnSortingOrderInfo stores information about sorting condition used for
 * presenting data. Support for this information is done by implemanting 
 * <code>IRPTColumnSortingOrderInfo</code> interface. The class provides ways of getting sorting condition 
 * 
 *
 */
public class RPTColumnSortingOrderInfo implements IRPTColumnSortingOrderInfo {
	
	/** private field to store columns name's together with their sorting order*/
	SortingMode[] sortingCondition_ = SortingMode.EMPTY_ARRAY;
	/** Cache of the map.*/
	OrderedMap<Object,Boolean> cache_ = new OrderedMap<Object,Boolean>();
	
	/**
	 * Default constructor. Instance of class is created with 
	 * empty array of sorting conditions.
	 */
	public RPTColumnSortingOrderInfo(){}
	/**
	 * Constructor. 
	 * @param columnNames table of columns name's to be sorted and displayed
	 *                    simultaneously with <code>directions</code> 
	 * @param directions boolean array of sorting direction
	 *                   with equivalence to <code>columnNames</code> table.
	 *                   <code> true</code> represents ascending sorting order
	 *                   <code> false</code> descendant sorting order
	 * @throws IllegalArgumentException when array of column's names and
	 *        	 its directions are not equal
	 */
	public RPTColumnSortingOrderInfo(String[] columnNames,  boolean[] directions) {
		// Null arrays throw NullPointerException; lengths must match.
		if  (columnNames.length != directions.length)
			throw  new  IllegalArgumentException("Detected different lenght of arrays");
		sortingCondition_ = new SortingMode[columnNames.length];
		for (int i =  0; i < columnNames.length; i++)
			sortingCondition_[i] = new SortingMode(columnNames[i],directions[i]);
	}
	/**
	 * Constructor
	 * @param sortingCondition array of {@link SortingMode}
	 */
	public RPTColumnSortingOrderInfo(SortingMode[] sortingCondition){
		// The array is kept as given; a null array makes lookups and equals fail.
		this.sortingCondition_ = sortingCondition;
	}
	/**
	 * Copy constructor. 
	 * @param other - instance to be copied. Value of passed object cannot be equal to <code>null</code>.
	 *        Otherwise the exception will be occured
	 * @throws IllegalArgumentException The object is equal to <code>null</code>.
	 */
	public RPTColumnSortingOrderInfo(IRPTColumnSortingOrderInfo other) {
		if(other==null)
			throw new IllegalArgumentException("Null cannot be copied.");
		// Copies the array only; SortingMode elements are shared with other.
		sortingCondition_ = other.getSortingCondition().clone();
	}
	/**
	 *  ( {@inheritDoc} )
	 */
	public Boolean getSortingOrder(Object columnName) {
		// Only found columns are cached, so unknown columns are rescanned on every call and yield
		// null. The first matching condition wins.
		Boolean direction=cache_.get(columnName);
		if(direction==null){
			for (int i=0; i<sortingCondition_.length;i++) {
				if(columnName.equals(sortingCondition_[i].getColumnName())){
					direction = sortingCondition_[i].getDirection();
					cache_.put(sortingCondition_[i].getColumnName(),sortingCondition_[i].getDirection());
					return direction;
				}
			}
		}
		return direction;
	}
	
	/**
	 *  ( {@inheritDoc} )
	 */
	public SortingMode[] getSortingCondition(){
		// The internal array is returned; changes made through it are not seen for columns already
		// cached.
		return sortingCondition_;
	}
	/**
	 * @see java.lang.Object#equals
	 */
	public boolean equals(Object other){
		if(other==this)
			return true;
		if(!(other instanceof RPTColumnSortingOrderInfo) )
			return false;
		RPTColumnSortingOrderInfo casted = (RPTColumnSortingOrderInfo)other;
		// Conditions must be equal element by element in the same order; the cache is ignored.
		return Arrays.equals(getSortingCondition(),casted.getSortingCondition());
	}
	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString(){
		return getClass().getName()+Arrays.toString(sortingCondition_);
	}
	
	public Object[] getUsedFieldIdentifiers(boolean onlyBase) {
		// Names follow condition order and may repeat if a column appears twice.
		String[] columns = new String[sortingCondition_.length];
		for (int i = 0; i < sortingCondition_.length; i++){
			columns[i] = sortingCondition_[i].getColumnName();
		}
		return columns;
	}
}

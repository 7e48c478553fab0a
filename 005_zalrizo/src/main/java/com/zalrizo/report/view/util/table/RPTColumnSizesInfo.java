package com.zalrizo.report.view.util.table;

import com.zalrizo.util.map.ObjectToIntHashMap;

import java.util.Iterator;

/**
 * <b>RPTColumnSizesInfo</b>
 * <br> represents column widths which are saved while report is created    
 * initially. During display such information is applyed to table columns.
 *
 */
public class RPTColumnSizesInfo implements IRPTColumnSizesInfo {
	
	/** 
	 * Map of columns and their widths which are saved while report is created    
	 */
	protected ObjectToIntHashMap columnToSizeMap_ = new ObjectToIntHashMap();
	/** flag telling whether the column sizes are stored for auto resize mode */
	protected boolean autoResizeMode_;
	
	/**
	 * Default constructor RPTColumnSizesInfo () -
	 * used for initializing instance without parameters.
	 */
	public RPTColumnSizesInfo() {
		// Empty sizes in fixed, non auto resize mode.
		this(new Object[0], new int[0], false);
		
	}
	/**
	 * Constructor 
	 * Initializes the instance of <code>RPTColumnSizesInfo</code> with 
	 * arrays provided as arguments setting auto resize mode to false
	 * @param columns  
	 * @param sizes 	
	 */
	public RPTColumnSizesInfo(Object[] columns, int[] sizes) {
		this(columns, sizes, false);
	}
	
	
	/**
	 * Primary constructor
	 * Initializes the instance of <code>RPTColumnSizesInfo</code> with 
	 * columns and their sizes provided as arguments.
	 * @param columns the array of columns Object references
	 * @param sizes the array of columnSizes (in correspondance to columns array)
	 * @param autoResizeMode the auto resize flag
	 */
	public RPTColumnSizesInfo(Object[] columns, int[] sizes, boolean autoResizeMode) {
		// Delegates with no previous info, then sets the flag, which the delegated constructor
		// leaves false.
		this(null, columns, sizes);
		autoResizeMode_ = autoResizeMode;
	}
	/**
	 * Class Constructor 
	 * Initializes the instance of <code>RPTColumnSizesInfo</code> with 
	 * values of sizes,columnOrderInfo and columns to merge
	 * which will override existing settings.
	 * @param info columnOrderInfo containing sizes stored previously
	 * @param columns columns list for type to add and merge the column orders
	 * @param sizes  
	 */
	public RPTColumnSizesInfo(IRPTColumnSizesInfo info, Object[] columns, int[] sizes) {
		// Entries from info go in first, then columns override them. Example: info {A=100,B=80}
		// with columns {B} and sizes {90} gives {A=100,B=90}. sizes must be at least as long as
		// columns.
		if(info!=null) {
			Object[] existingColumns = info.getColumns();
			for(int i=0;i<existingColumns.length;i++) {
				columnToSizeMap_.put(existingColumns[i], info.getColumnSize(existingColumns[i]));
			}
		}
		for(int i=0;i<columns.length;i++){
			  columnToSizeMap_.put(columns[i], sizes[i]);
		}
	}
	
	/**
	 * Copy Class Constructor 
	 * Initializes the instance of <code>RPTColumnSizesInfo</code> with 
	 * columnOrderInfo provided as argument.
	 * @param other columnOrderInfo containing sizes stored previously
	 */
	public RPTColumnSizesInfo(IRPTColumnSizesInfo other) {
		// Only sizes are copied; auto resize mode stays false whatever other holds.
		copySizes(other);
	}
	/**
	 * Getter method for property: {@link #autoResizeMode_}
	 */
	public boolean isAutoResizeMode(){
		return autoResizeMode_;
	}
	/**
	 *  ( {@inheritDoc} ) 
	 *  @param columnName column identifier
	 */
	public int getColumnSize(Object columnName){
		// Integer.MIN_VALUE marks a missing entry, so a stored MIN_VALUE also reads as the default
		// 75.
		int result = columnToSizeMap_.get(columnName);
		// 75 is the default size of a column without stored size
		return result==Integer.MIN_VALUE? DEFAULT_COLUMN_SIZE : result;
	}
	
	/** 
	 * Returns sizes of all stored columns
	 */
	public int[] getColumnSizes() {
		// Order follows the map keys, not any column order, and matches getColumns only while the
		// map is unchanged.
		Object[] columns = columnToSizeMap_.keySet().toArray();
		int[] result = new int[columns.length];
		for(int i = 0; i < columns.length; ++i)
			result[i] = getColumnSize(columns[i]);
        
		return result;
	}	
	
	
	/** 
	 *  ( {@inheritDoc} ) 
	 */
	public Object[] getColumns() {
	return columnToSizeMap_.keySet().toArray();
	}	
	/** 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return columnToSizeMap_.toString();
	}
	/** 
	 * Set the specified <code>size</code> for the column <code>columnName</code>
	 * @param columnName the column identifier
	 * @param size the column size
	 */
	public void setColumnSize(String columnName, int size){
		// Only String keys can be set here, though constructors accept any column object.
		columnToSizeMap_.put(columnName,size);
	}
	/** 
	 * Sets the <code>autoResizeMode</code> flag value for the current instance
	 * @param autoResizeMode autor esize flag
	 */
	public void setAutoResizeMode(boolean autoResizeMode){
		autoResizeMode_=autoResizeMode;
	}
	
	/** 
	 * Merges the <code>other</code> columnOrderInfo with overriding exising settings
	 * with the new states
	 * @param other {@link IRPTColumnSizesInfo} to merge against
	 */
	public void copySizes(IRPTColumnSizesInfo other) {
		// Merges into existing entries; entries missing from other stay, and null is a no-op.
		if(other!=null) {
			Object[] otherColumns = other.getColumns();
			for(int i=0;i<otherColumns.length;i++) {
				columnToSizeMap_.put(otherColumns[i], other.getColumnSize(otherColumns[i]));
			}
		}
	}
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object otherObj){
		if(otherObj==this)
			return true;
		if(!(otherObj instanceof RPTColumnSizesInfo) )
			return false;
		RPTColumnSizesInfo otherInfo = (RPTColumnSizesInfo)otherObj;
		if(autoResizeMode_ != otherInfo.autoResizeMode_)
			return false;
		if(columnToSizeMap_.size() != otherInfo.columnToSizeMap_.size())
			return false;
		for(Iterator it = otherInfo.columnToSizeMap_.entrySet().iterator(); it.hasNext();){
			ObjectToIntHashMap.Entry otherEn = (ObjectToIntHashMap.Entry)it.next();
			int otherValue = otherEn.getValue();
			int thisValue = columnToSizeMap_.get(otherEn.getKey());
			// Auto resize sizes are rounded percentages, so values differing by 1 are equal.
			// Example: 33 and 34 match in auto mode, not in fixed mode.
			boolean repEqual = autoResizeMode_? Math.abs(otherValue-thisValue)<=1 : otherValue==thisValue;
			if( !repEqual )
				return false;
		}
		return true;
	}
}

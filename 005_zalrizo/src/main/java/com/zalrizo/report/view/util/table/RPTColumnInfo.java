package com.zalrizo.report.view.util.table;

import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.table.autofilter.AutoFilterSettings;
import com.zalrizo.view.table.autofilter.IAutoFilterSettings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * <b> Class RPTColumnInfo </b>
 * <br> provides information visible primarily to the user that are also related to application's behaviour
 * on quering symbol elements.
 * Class information contains columns specific informations like orders, size, appearance and
 * these which limits content of the table and these which are informations that describe process of
 * sorting  columns.
 *
 */
public class RPTColumnInfo implements IRPTColumnInfo {
	/** Stores order of columns saved at report */
	protected String[] columnOrder_;
	/**  Flag of view of extra columns defined by application */
	protected boolean showExtraColumns_;
	/** Storage of information about widths of saved columns  */
	protected IRPTColumnSizesInfo columnSizes_;
	/** Mapping which associates header's name of column with their sub headers */
	protected Map<String,String[]> columnGroupingMap_;
	/**
	 * Stores information about auto filters and restrictions defined by user
	 */
	protected AutoFilterSettings autoFilterSettings_;
	/**  Flag of showing action's columns, for example hyperlinks */
	protected boolean showActionColumns_;
	
	/**
	 * Null unless a constructor taking action column infos is used; only read back through
	 * getActionColumnInfos and compared in equals.
	 */
	protected RPTActionColumnInfo[] actionColumnInfos_; 
	
	/**
	 * Initialize column specific informations with dafaults
	 */
	public RPTColumnInfo() {
		// Defaults are an empty order, no stored sizes and extra columns shown; filter settings
		// stay null and there are no action columns.
		this(EmptyArrays.STRING_ARRAY, EmptyArrays.INT_ARRAY, true);
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the flag showing availability of extra columns on table of symbol names
	 * @param columnOrder Columns' order
	 * @param showExtraColumns Flag of showing extra columns
	 */
	public RPTColumnInfo(String[] columnOrder,  boolean showExtraColumns) {
		// The array is kept as given, not copied. Sizes start empty, so every column reports the
		// default width of RPTColumnSizesInfo until sizes are set.
		columnOrder_=columnOrder;
		showExtraColumns_=showExtraColumns;
		columnSizes_=new RPTColumnSizesInfo();
		columnGroupingMap_= new HashMap<String, String[]>();
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the flag showing availability of extra columns on table of symbol names
	 * @param columnOrder columns' order
	 * @param sizes sizes of columns represented by array of integers
	 */
	public RPTColumnInfo(String[] columnOrder, int[] sizes) {
		this(columnOrder, sizes, true);
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the flag showing availability of extra columns on table of symbol names
	 * @param columnOrder columns' order
	 * @param columnSizes structure describing sizes of columns
	 * @param autoFilterSettings auto filter settings
	 */
	public RPTColumnInfo(String[] columnOrder, IRPTColumnSizesInfo columnSizes, IAutoFilterSettings autoFilterSettings ) {
		columnOrder_=columnOrder;
		showExtraColumns_=true;
		columnSizes_=columnSizes;
		columnGroupingMap_= new HashMap<String, String[]>();
		// The settings are cast to AutoFilterSettings in applyAutoFilterSettings, so any other
		// IAutoFilterSettings implementation fails with ClassCastException; null is accepted.
		applyAutoFilterSettings(autoFilterSettings);
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the flag showing availability of extra columns on table of symbol names
	 * @param columnOrder columns' order
	 * @param columnSizes structure describing sizes of columns
	 * @param columnGroupingMap map of grouping of columns
	 */
	public RPTColumnInfo(String[] columnOrder, IRPTColumnSizesInfo columnSizes,Map<String,String[]> columnGroupingMap) {
		columnOrder_=columnOrder;
		showExtraColumns_=true;
		columnSizes_=columnSizes;
		// The map is kept by reference and may be null here, while the other constructors create
		// an empty map.
		columnGroupingMap_= columnGroupingMap;
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the flag showing availability of extra columns on table of symbol names
	 * @param columnOrder columns' order
	 * @param columnSizes structure describing sizes of columns
	 * @param columnGroupingMap map of grouping of columns
	 * @param showActionColumns flag of showing action columns
	 * @param actionColumnInfos action columns descriptions
	 */
	public RPTColumnInfo(String[] columnOrder, IRPTColumnSizesInfo columnSizes,Map<String,String[]> columnGroupingMap, boolean showActionColumns, RPTActionColumnInfo[] actionColumnInfos) {
		this(columnOrder, columnSizes, columnGroupingMap);
		// Set after the chained call, which leaves both action fields at false and null.
		this.showActionColumns_ = showActionColumns;
		this.actionColumnInfos_ = actionColumnInfos;
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the flag showing availability of extra columns on table of symbol names
	 * @param columnOrder columns' order
	 * @param columnSizes structure describing sizes of columns
	 * @param columnGroupingMap map of grouping of columns
	 * @param autoFilterSettings auto filter settings
	 * @param showActionColumns flag of showing action columns
	 * @param actionColumnInfos action columns descriptions
	 */
	public RPTColumnInfo(String[] columnOrder, IRPTColumnSizesInfo columnSizes,Map<String,String[]> columnGroupingMap, IAutoFilterSettings autoFilterSettings, boolean showActionColumns, RPTActionColumnInfo[] actionColumnInfos) {
		this(columnOrder, columnSizes, columnGroupingMap, showActionColumns, actionColumnInfos);
		// Applied after the chain because the delegated constructors never set filter settings.
		applyAutoFilterSettings(autoFilterSettings);
	}
	
	/**
	 * Initialize column specific informations with the order of columns and
	 * the flag showing availability of extra columns on table of symbol names
	 * @param columnOrder columns' order
	 * @param sizes sizes of columns represented by array of integers
	 * @param showExtraColumns @ref showExtraColumns_
	 */
	public RPTColumnInfo(String[] columnOrder, int[] sizes, boolean showExtraColumns ) {
		columnOrder_=columnOrder;
		showExtraColumns_=showExtraColumns;
		// Sizes are paired with columns by index, so sizes must be at least as long as columnOrder
		// or construction throws ArrayIndexOutOfBoundsException.
		columnSizes_=new RPTColumnSizesInfo(columnOrder,sizes);
		columnGroupingMap_= new HashMap<String, String[]>();
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the grouping of columns
	 * @param columnOrder columns' order
	 * @param columnGroupingMap map of grouping of columns
	 */
	public RPTColumnInfo(String[] columnOrder, Map<String,String[]> columnGroupingMap){
		// No filter settings, action columns hidden and no action column infos; sizes start empty.
		this(columnOrder, columnGroupingMap, null, false, null);
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the grouping of columns
	 * @param columnOrder columns' order
	 * @param columnGroupingMap map of grouping of columns
	 * @param autoFilterSettings auto filter settings
	 * @param showActionColumns flag of showing action columns
	 * @param actionColumnInfos action columns descriptions
	 */
	public RPTColumnInfo(String[] columnOrder, Map<String,String[]> columnGroupingMap, IAutoFilterSettings autoFilterSettings, boolean showActionColumns, RPTActionColumnInfo[] actionColumnInfos){
		// A fresh size info means every column reports the default width until sizes are stored.
		this(columnOrder, new RPTColumnSizesInfo(), columnGroupingMap, showActionColumns, actionColumnInfos);
		applyAutoFilterSettings(autoFilterSettings);
	}
	/**
	 * Initialize column specific informations with the order of columns and
	 * the flag showing availability of extra columns on table of symbol names
	 * @param columnOrder columns' order
	 * @param columnSizes structure describing sizes of columns
	 * @param showExtraColumns @ref showExtraColumns_
	 * @param columnGroupingMap map of grouping of columns
	 * @param autoFilterSettings auto filter settings
	 * @param showActionColumns flag of showing action columns
	 * @param actionColumnInfos action columns descriptions
	 */
	public RPTColumnInfo(String[] columnOrder, IRPTColumnSizesInfo columnSizes, boolean showExtraColumns,Map<String,String[]> columnGroupingMap, IAutoFilterSettings autoFilterSettings, boolean showActionColumns, RPTActionColumnInfo[] actionColumnInfos){
		this(columnOrder, columnSizes, columnGroupingMap, showActionColumns, actionColumnInfos);
		// Overrides the true set by the chained constructor.
		showExtraColumns_ = showExtraColumns;
		applyAutoFilterSettings(autoFilterSettings);
	}
	/**
	 * Provides settings and informations from another instance of scope
	 * @param other Another object containing columns settins
	 */
	public RPTColumnInfo(IRPTColumnInfo other) {
		if(other==null)
			throw new IllegalArgumentException("Null cannot be copied.");
		// Only order, extra flag, sizes, grouping map and filter settings are taken from other;
		// action column fields stay false and null, and autoAddedColumns stays null.
		columnOrder_ = other.getColumnOrder();
		showExtraColumns_ = other.areExtraColumnsShown();
		// Sizes are rebuilt only for columns in the order, so sizes stored for other columns are
		// dropped and auto resize mode becomes false. A null order throws NullPointerException
		// here.
		int[] sizes = new int[columnOrder_.length];
		for(int i = 0; i< sizes.length; ++i)
			sizes[i] = other.getColumnSize(columnOrder_[i]);
		columnSizes_ = new RPTColumnSizesInfo(columnOrder_, sizes);
		columnGroupingMap_ = other.getColumnGroupingMap();
		applyAutoFilterSettings(other.getAutoFilterSettings());
	}
	/**
	 *  ( {@inheritDoc} )
	 */
	public String[] getColumnOrder() {
		return columnOrder_;
	}
	/**
	 *  ( {@inheritDoc} )
	 */
	public boolean areExtraColumnsShown() {
		return showExtraColumns_;
	}
	/**
	 * Get the stored size of the column specified by name which is given as a parameter
	 * @return the size of the column
	 */
	public int getColumnSize(Object columnName) {
		return columnSizes_.getColumnSize(columnName);
	}
	
	public boolean isAutoResizeMode(){
		return columnSizes_.isAutoResizeMode();
	}
	/**
	 * Returns sizes of the columns in the order of columns
	 */
	public int[] getColumnSizes() {
		// Unstored columns get the default width. Example: order {"A","B"} with only A stored as
		// 120 gives {120, 75}.
		int[] result = new int[columnOrder_.length];
		for(int i = 0; i< columnOrder_.length; ++i)
			result[i] = columnSizes_.getColumnSize(columnOrder_[i]);
		return result;
	}	
	/** Returns the structure describing sizes of columns */
	public IRPTColumnSizesInfo getColumnSizesInfo() {
		return columnSizes_;
	}
	/**
	 * @return array of columns included in columns layout
	 * @see com.zalrizo.report.view.util.table.IRPTColumnInfo#getColumns()
	 */
	public Object[] getColumns() {
		// Comes from the size info, so it can hold columns absent from the order and miss columns
		// that have no stored size.
		return columnSizes_.getColumns();
	}
	/**
	 * Adds columns to exisiting columns set, without changing existing column settings
	 * @param additionalColumns
	 */
	public void addColumns(String[] additionalColumns) {
		// columns order retain
		String[] newColumns = UtilityFunctions.excludeFromArray(additionalColumns, columnOrder_);
		// Only columns not already in the order are united onto it, so existing columns keep their
		// positions; sizes are not touched, so new columns get the default width.
		columnOrder_ = UtilityFunctions.uniteArrays(columnOrder_,newColumns);
		// filter settings retain
		// Settings are checked against the whole column order, and the result must be an
		// AutoFilterSettings for the cast.
		autoFilterSettings_ = (AutoFilterSettings)AutoFilterSettings.checkSettings(columnOrder_, autoFilterSettings_);
	}
	
	public void setColumnOrder(String[] columns) {
		// Only the order and filter settings change; stored sizes and the grouping map keep
		// entries for columns no longer in the order.
		columnOrder_ = columns;
		// filter settings retain
		autoFilterSettings_ = (AutoFilterSettings)AutoFilterSettings.checkSettings(columns, autoFilterSettings_);
	}

	public RPTActionColumnInfo[] getActionColumnInfos() {
		return actionColumnInfos_;
	}
	
	public boolean getShowActionColumns() {
		return showActionColumns_;
	}
	public Map<String, String[]> getColumnGroupingMap() {
		return columnGroupingMap_;
	}
	
	protected void applyAutoFilterSettings(IAutoFilterSettings autoFilterSettings){
		// Null passes the cast; any implementation other than AutoFilterSettings throws
		// ClassCastException.
		autoFilterSettings_ = (AutoFilterSettings)autoFilterSettings;
	}
	
	/**
	 * @return the autoFilterSettings
	 */
	public IAutoFilterSettings getAutoFilterSettings() {
		return autoFilterSettings_;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return getClass().getName()+" ["+
		"column order: "+Arrays.asList(getColumnOrder())+"\n"+
		"column sizes: "+columnSizes_.toString()+"\n"+
		"show extra columns: "+areExtraColumnsShown()+"\n"+
		"auto auto filter settings columns: "+getAutoFilterSettings()+" ]";
	}
	
	/**
	 * @see java.lang.Object#clone()
	 */
	public Object clone(){
		RPTColumnInfo clone;
		try {
			// Shallow copy: order, size info, grouping map, action infos and autoAddedColumns are
			// shared with this instance; only filter settings get their own copy below.
			clone = (RPTColumnInfo)super.clone();
		}catch(CloneNotSupportedException e){
			// A CloneNotSupportedException from super.clone is rethrown as an InternalError with
			// the original exception as cause.
			throw(InternalError) new InternalError(e.getMessage()).initCause(e);
		}
		clone.autoFilterSettings_ = autoFilterSettings_==null?null:autoFilterSettings_.clone();
		return clone;
	}
	
	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object other){
		if(other == this)
			return true;
		if(!(other instanceof RPTColumnInfo))
			return false;
		RPTColumnInfo casted = (RPTColumnInfo)other;
		// Every field except autoAddedColumns takes part in equality.
		if(showExtraColumns_ != casted.showExtraColumns_)
			return false;
		if(showActionColumns_ != casted.showActionColumns_)
			return false;
		if(!UtilityFunctions.propertiesEqual(columnOrder_,casted.columnOrder_))
			return false;
		if(!UtilityFunctions.propertiesEqual(columnSizes_,casted.columnSizes_))
			return false;
		if(!UtilityFunctions.propertiesEqual(columnGroupingMap_,casted.columnGroupingMap_))
			return false;
		if(!UtilityFunctions.propertiesEqual(autoFilterSettings_,casted.autoFilterSettings_))
			return false;
		if(!UtilityFunctions.propertiesEqual(actionColumnInfos_,casted.actionColumnInfos_))
			return false;
		return true;
	}
	
	public int hashCode(){
		// Instances cannot be used as keys or members of hash based collections; this always
		// throws.
		throw new UnsupportedOperationException();
	}
	
	public Object[] getUsedFieldIdentifiers(boolean onlyBase) {
		// Without action columns the order array itself is returned; otherwise a new array with
		// action fields left out, in column order.
		if (!showActionColumns_){
			return columnOrder_;
		} else {
			ArrayList actionsFiltered = new ArrayList();
			for (int i = 0; i < columnOrder_.length; i++){
				if (!RPTActionColumnInfo.isActionField(columnOrder_[i]))
					actionsFiltered.add(columnOrder_[i]);
			}
			return actionsFiltered.toArray();
		}
	}
	
	/**
	 * No constructor sets this, so it is null until setAutoAddedColumns is called.
	 */
	private Set<String> autoAddedColumns;

	public Set<String> getAutoAddedColumns() {
		return autoAddedColumns;
	}

	public void setAutoAddedColumns(Set<String> autoAddedColumns) {
		this.autoAddedColumns = autoAddedColumns;
	}
}

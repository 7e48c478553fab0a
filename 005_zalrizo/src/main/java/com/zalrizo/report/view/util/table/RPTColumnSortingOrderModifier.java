package com.zalrizo.report.view.util.table;

import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.ColumnSortingChangedEvent;
import com.zalrizo.view.IColumnSortingChangeListener;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.SortingMode;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

import javax.swing.table.TableColumnModel;

/**
 * RPTColumnSortingOrderModifier 
 * <pre><b>Purpose:</b>
 *   The class supports columns sorting order modifications,
 *   stores information about listened columns and supply the caller information
 *    about rule how to sort rules 
 *    with respect to columns.</pre>
 *    
 */
public class RPTColumnSortingOrderModifier implements IColumnSortingChangeListener {
	/** sorting conditions:sortingMode list with removed duplicities*/
	private OrderedMap<String,SortingMode> sortingConditions = new OrderedMap<String,SortingMode>(); 
	/** model of property columns order with respect to columns sorting information*/
	protected TableColumnModel columnModel_;
	
	/** Constructor of the <CODE>RPTColumnSortingOrderModifier</CODE> instance.
	 *  @param table - instance of the <CODE>VSortedTable</CODE> for which
	 *         <CODE>RPTColumnSortingOrderModifier</CODE> responses.
	 */
	public RPTColumnSortingOrderModifier(VSortedTable table) {
		// The column model is read once here; later model replacements on the table are not picked
		// up.
		table.addColumnSortingChangeListener(this);
		columnModel_ = table.getColumnModel();
	}
	/**
	 * columnSortingChanged
	 * @purpose invoked whenever listened column-sorting conditions changed appropriately.
	 * @param event contianing information about column receiving sorting mode 
	 *        and new sorting mode i.e. ascending, descending, empty
	 */
	public void columnSortingChanged(ColumnSortingChangedEvent event) {
		// A reset drops all conditions; otherwise the column's old entry is removed so it is added
		// again after the others.
		if (event.wasColumnOrderReset())
			sortingConditions.clear();
		else {
			// removing duplicities 
			sortingConditions.remove(event.getColumnName());
		}
		// A null direction means sorting was removed for the column; only the removal above
		// applies.
		if (event.getDirection() != null) {
			String columnName = event.getColumnName();
			// The extra sorting mode is read only from VSpreadsheetTable sources; otherwise it is
			// false.
			boolean extraModeEnabled =
				event.getSource() instanceof VSpreadsheetTable
					? ((VSpreadsheetTable) event.getSource()).isExtraSortingModeEnabled(columnName)
					: false;
			sortingConditions.add(
					columnName,
					new SortingMode(columnName, event.getDirection().booleanValue(), extraModeEnabled));
		}
	}
	
	/**
	 * @return <code>TRUE</code> if no sorting condition 
	 * is assigned to <code>RPTColumnSortingOrderModifier</code> instance 
	 */
	public boolean isConditionEmpty(){
		return sortingConditions.isEmpty();
	}
	/**
	 * Sets sorting condition for listened columns
	 * @param sortingCondition - sorting condition to set
	 */
	public void setSortingConditionToChange(SortingMode[] sortingCondition) {
		// Replaces all conditions, including those collected from sorting events.
		sortingConditions.clear();
		for (int i=0; i<sortingCondition.length;i++)
			sortingConditions.add(sortingCondition[i].getColumnName(),sortingCondition[i]);
	}
	
	/**
	 * Sets sorting conditions...
	 * @param columnNames - names of columns to be sorted
	 * @param directions - direction of sorting changing value 
	 */
	public void setSortingConditionToChange(String[] columnNames, boolean[] directions) {
		sortingConditions.clear();
		// directions must be at least as long as columnNames.
		for(int i =0;i<columnNames.length;i++){
			sortingConditions.add(columnNames[i], new SortingMode(columnNames[i],directions[i]));
		}
	}
	
	/**
	 * Gets sorting conditions
	 * @return  sorting conditions
	 */
	public SortingMode[] getSortingCondition(){
		// A new array on each call, in the order conditions were added.
		return sortingConditions.valueArray(new SortingMode[sortingConditions.size()]);
	}
}

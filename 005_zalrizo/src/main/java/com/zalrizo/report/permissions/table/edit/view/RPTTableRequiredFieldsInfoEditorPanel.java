/*
 * Panel with a two-column table that lists each table metadata name beside its comma-separated
 * list of required fields; only the second column is editable. setRequiredFieldsInfo builds one
 * row per name returned by RPTUtilityFunctions.getTableMetaDataNames. getRequiredFieldsInfo turns
 * each row back into a Restriction with sorted, duplicate-free field tokens. Column order and
 * sizes are restored when the panel is added and stored when it is removed, both under historyKey.
 */
package com.zalrizo.report.permissions.table.edit.view;

import com.zalrizo.report.permissions.table.view.RPTTableRequiredFieldsInfo;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.editors.VTextEditor;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

public  class RPTTableRequiredFieldsInfoEditorPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private static final String[] columnNames = {"MetaData", "Required Fields"};
	/**
	 * Both index constants must match the order of columnNames, which is also the model's column
	 * order.
	 */
	private static final int metaDataColumn = 0;
	private static final int valueColumn = 1;
	
	private static final String historyKey = "tableRequiredFieldsEditorHistory";
	
	
	VSortedTable table_;
	
	public RPTTableRequiredFieldsInfoEditorPanel(){
		super();
		prepare();
	}
	
	protected void prepare(){
		table_ = new VSortedTable();
		table_.setModel(createTableModel());
		table_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table_.addSortingCondition(columnNames[metaDataColumn], true);
		setLayout(new BorderLayout());
		add(new JScrollPane(table_), BorderLayout.CENTER);
		TableColumn col = table_.getColumnModel().getColumn(valueColumn);
		// Separate VTextEditor instances serve as editor and renderer for the value column.
		col.setCellEditor(new VTextEditor());
		col.setCellRenderer(new VTextEditor());
	}
	
	protected TableModel createTableModel(){
		return new DefaultTableModel(columnNames, 0){
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int col){
				return (col == valueColumn);
			}
		};
	}

	@Override
	public void addNotify() {
		super.addNotify();
		table_.restoreColumnOrderAndSizes(historyKey);
	}

	@Override
	public void removeNotify() {
		// Each column is registered as resized before the layout is stored; the filtering panel
		// stores its layout without this step.
		for(int i = 0; i < table_.getColumnCount(); i++){
			table_.addResizedColumnName(table_.getColumnName(i));
		}
		table_.storeColumnOrderAndSizes(historyKey);
		super.removeNotify();
	}
		
	public void setRequiredFieldsInfo(RPTTableRequiredFieldsInfo info){
		// removeEditor drops an in-progress edit, so a pending cell value cannot land in the rows
		// rebuilt below.
		if(table_.isEditing()){
			table_.removeEditor();
		}
		((DefaultTableModel) table_.getModel()).setRowCount(0);
		String[] metaData = RPTUtilityFunctions.getTableMetaDataNames();

		for(int i=0; i < metaData.length; i++){
			((DefaultTableModel) table_.getModel())
			.addRow(new Object[]{metaData[i], 
							info.getRequiredFieldsValue(metaData[i])});
		}
		
	}
	
	public RPTTableRequiredFieldsInfo getRequiredFieldsInfo(){
		// Rows are read from the model, in insertion order, not in the table's sorted view order.
		int count = table_.getModel().getRowCount();

		RPTTableRequiredFieldsInfo.Restriction [] restrictions = new RPTTableRequiredFieldsInfo.Restriction[count];
		
		for(int i=0; i < count; i++){
			Object metaData = table_.getModel()
								.getValueAt(i, metaDataColumn);
			
			String value = (String)table_.getModel()
			.getValueAt(i, valueColumn);

			// Splits on commas, producing the raw tokens that are sorted and de-duplicated below.
			String[] tokens = UtilityFunctions.getTokens(value, ",", true);
			
			restrictions[i] = new RPTTableRequiredFieldsInfo.Restriction(metaData, sortedUniqueTokens(tokens));
		}
		
		return new RPTTableRequiredFieldsInfo(restrictions);
	}
	
	/**
	 * Sorting makes equal tokens adjacent, so comparing each token with the previous one removes
	 * every repeat. For example, ["b","a","b"] sorts to ["a","b","b"], and the second "b" is
	 * removed, giving ["a","b"].
	 */
	private String[] sortedUniqueTokens(String[] tokens){
		List list = new ArrayList();
		UtilityFunctions.addAll(list, tokens);
		
		Collections.sort(list);
		
		
		String prev = null;
		for(Iterator iter = list.iterator(); iter.hasNext(); ){
			String str = (String)iter.next();
			
			if(prev != null && prev.equals(str)){
				iter.remove();
			}
			
			prev = str;
		}
		
		return (String[])list.toArray(new String[list.size()]);
	}
}

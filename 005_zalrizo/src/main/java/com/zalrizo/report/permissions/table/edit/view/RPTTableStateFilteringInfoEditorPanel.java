/*
 * Panel that lists each table metadata name beside a boolean filter expression; only the
 * expression column can be edited. setFilteringInfo fills in a new expression built from the
 * metadata's fields wherever the info has none. getFilteringInfo maps empty expressions back to
 * null, so a row left blank comes back as no restriction. Column layout is restored on add and
 * stored on remove under historyKey.
 */
package com.zalrizo.report.permissions.table.edit.view;

import com.zalrizo.report.permissions.table.RPTTableStateFilteringInfo;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.editors.VBoolExprEditor;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

public class RPTTableStateFilteringInfoEditorPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;
	
	private static final String[] columnNames = {"MetaData", "Expression"};
	private static final int metaDataColumn = 0;
	private static final int expressionColumn = 1;
	
	/**
	 * The same key serves the column layout history and the expression editor.
	 */
	private static final String historyKey = "tableStateFilteringEditorHistory";
	
	
	VSortedTable table_;
	
	public RPTTableStateFilteringInfoEditorPanel(){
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
		// Expression cells are edited with VBoolExprEditor and displayed with VMultiformRenderer.
		table_.getColumnModel().getColumn(expressionColumn).setCellEditor(
				new VBoolExprEditor(historyKey));
		table_.getColumnModel().getColumn(expressionColumn).setCellRenderer(
				new VMultiformRenderer());
	}
	
	protected TableModel createTableModel(){
		return new DefaultTableModel(columnNames, 0){
			private static final long serialVersionUID = 1L;
			public boolean isCellEditable(int row, int col){
				return (col == expressionColumn);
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
		table_.storeColumnOrderAndSizes(historyKey);
		super.removeNotify();
	}

	/**
	 * Builds an expression over the fields of the named metadata, taken from the global
	 * MetaDataRegistry.
	 */
	private BoolExpr newExpressionFor(String metaDataName){
		return new BoolExpr(
			MetaDataRegistry.getInstance().getMetaData(metaDataName).getFieldsMetaData());
	}
	
	public void setFilteringInfo(RPTTableStateFilteringInfo info){
		// Drops any active cell edit before the rows are replaced.
		if(table_.isEditing()){
			table_.removeEditor();
		}
		((DefaultTableModel) table_.getModel()).setRowCount(0);
		String[] metaData = RPTUtilityFunctions.getTableMetaDataNames();

		for(int i=0; i < metaData.length; i++){
			BoolExpr expr = info.getExpression(metaData[i]);
			
			// A blank expression stands in for a missing one, so every row holds an editable
			// BoolExpr; getFilteringInfo turns it back into null while it is still empty.
			if(expr == null){
				expr = newExpressionFor(metaData[i]);
			}
			
			((DefaultTableModel) table_.getModel())
			.addRow(new Object[]{metaData[i], 
							expr});
		}
		
	}
	
	public RPTTableStateFilteringInfo getFilteringInfo(){
		int count = table_.getModel().getRowCount();

		
		
		
		RPTTableStateFilteringInfo.RPTRestrictionInfo[] restrictions = new RPTTableStateFilteringInfo.RPTRestrictionInfo[count];
		
		// Rows are read in model order, not in the table's sorted view order.
		for(int i=0; i < count; i++){
			Object metaData = table_.getModel()
								.getValueAt(i, metaDataColumn);
			
			// The cast relies on every expression cell holding a BoolExpr, which setFilteringInfo
			// guarantees for the rows it adds.
			BoolExpr expr = (BoolExpr)table_.getModel()
			.getValueAt(i, expressionColumn);
			
			restrictions[i] = new RPTTableStateFilteringInfo.RPTRestrictionInfo(metaData, 
					expr.isEmpty() ? null : expr);
		}
		
		return new RPTTableStateFilteringInfo(restrictions);
	}
}

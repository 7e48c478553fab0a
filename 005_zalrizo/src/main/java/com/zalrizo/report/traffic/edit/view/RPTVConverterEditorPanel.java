/*
 * Swing panel for choosing an event-to-text converter and editing its named string parameters. The
 * combo box lists ids from the converter registry, and each selection change refills the parameter
 * table from the chosen converter's own values. setConverterAndParameters selects an id and loads
 * given values against that converter's parameter names. getParameters reads back what the table
 * model holds, so an edit counts only once the cell editor has stopped.
 */
package com.zalrizo.report.traffic.edit.view;

import com.zalrizo.report.traffic.IRPTEventToStringConverter;
import com.zalrizo.report.traffic.IRPTEventToStringConverterParameters;
import com.zalrizo.report.traffic.RPTEventToStringConverterParameters;
import com.zalrizo.report.traffic.RPTEventToStringConverterRegistry;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.DefaultCellEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EmptyBorder;
import javax.swing.table.AbstractTableModel;

public class RPTVConverterEditorPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	protected VComboBox converterList_;
	protected VSortedTable parameterTable_;
	protected ParameterTableModel parameterModel_;
	
	public RPTVConverterEditorPanel()
	{
		prepare();
	}
	
	/**
	 * The combo box listener writes into parameterModel_, so the model is created before the list.
	 */
	protected void prepare()
	{
		parameterModel_ = createParameterModel();
		converterList_ = createConverterList();
		parameterTable_ = createParameterTable();
		
		JPanel rowPanel = new JPanel();
		rowPanel.setLayout(new BorderLayout(5, 5));
		rowPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		JLabel converterListLabel = new JLabel("Event to text converter: ");
		converterListLabel.setDisplayedMnemonic('V');
		rowPanel.add(converterListLabel, BorderLayout.WEST);
		rowPanel.add(converterList_, BorderLayout.CENTER);

		parameterTable_.setModel(parameterModel_);
		// The cast expects the table's editor for String cells to be a DefaultCellEditor, as
		// JTable's default is; the focus listener goes on its editing component.
		final DefaultCellEditor editor = (DefaultCellEditor)parameterTable_.getDefaultEditor(parameterTable_.getColumnClass(ParameterTableModel.VALUE_COLUMN_INDEX));
		editor.getComponent().addFocusListener(new FocusListener(){
			
			public void focusGained(FocusEvent e_)
			{
				// do nothing
			}

			// Without this, a value still being typed when focus moves away, for example to a
			// dialog button, would not reach the model, and getParameters would return the old
			// value.
			public void focusLost(FocusEvent e_)
			{
				// Stop editing to get the value
				editor.stopCellEditing();
			}
			
		});
		
		setLayout(new BorderLayout(5, 5));
		add(rowPanel, BorderLayout.NORTH);
		add(new JScrollPane(parameterTable_), BorderLayout.CENTER);
	}
	
	/**
	 * Parameter table model contains all converter parameters as table name
	 * and table value
	 */
	protected static class ParameterTableModel extends AbstractTableModel
	{
		private static final long serialVersionUID = 1L;
		protected static final String[] COLUMN_NAMES = new String[]{
			"Parameter", "Value"
		};
		
		protected static final int PARAM_COLUMN_INDEX = 0;
		
		protected static final int VALUE_COLUMN_INDEX = 1;
		
		/**
		 * Parallel arrays: row i shows parameterNames[i] and parameterValues[i], and both always
		 * have the same length.
		 */
		private String[] parameterNames = new String[0];
		private String[] parameterValues = new String[0];
		public int getRowCount()
		{
			return parameterNames.length;
		}
		public int getColumnCount()
		{
			return COLUMN_NAMES.length;
		}
		
		public String getColumnName(int column_)
		{
			return COLUMN_NAMES[column_];
		}
		
		public Class getColumnClass(int columnIndex_)
		{
			return String.class;
		}
		
		public boolean isCellEditable(int rowIndex_, int columnIndex_)
		{
			return columnIndex_ == VALUE_COLUMN_INDEX;
		}
		
		public Object getValueAt(int rowIndex_, int columnIndex_)
		{
			return columnIndex_ == PARAM_COLUMN_INDEX ? parameterNames[rowIndex_] :
				columnIndex_ == VALUE_COLUMN_INDEX ? parameterValues[rowIndex_] : null;
		}
		
		/**
		 * A null value is stored as null; edits to the name column are ignored.
		 */
		public void setValueAt(Object value_, int rowIndex_, int columnIndex_)
		{
			if(columnIndex_ == VALUE_COLUMN_INDEX)
			{
				String theVal = value_ != null ? value_.toString() : null;
				
				parameterValues[rowIndex_] = theVal;				
				
				fireTableCellUpdated(rowIndex_, columnIndex_);
			}
		}
		
		/**
		 * A null parameters object gives an empty table. Otherwise a name list of, say, two
		 * entries gives two rows, each value looked up by its name. Both arrays are replaced
		 * rather than resized, then listeners are told the whole table changed.
		 */
		protected void setParameters(IRPTEventToStringConverterParameters parameters_)
		{
			String[] names = parameters_ != null ? parameters_.getParameterNames() : new String[0];
			int len = names.length;
			parameterNames = new String[len];
			parameterValues = new String[len];
			for(int i=0;i<len;i++)
			{
				String theName = names[i];
				parameterNames[i] = theName;
				parameterValues[i] = parameters_.getParameter(theName);
			}
			fireTableDataChanged();
		}
		
		/**
		 * Wraps the current names and values as a new parameters object, including any values left
		 * null.
		 */
		protected IRPTEventToStringConverterParameters getParameters()
		{
			return new RPTEventToStringConverterParameters(parameterNames, parameterValues);
		}		
	}
	
	protected ParameterTableModel createParameterModel()
	{
		return new ParameterTableModel();
	}
	
	protected VComboBox createConverterList()
	{
		VComboBox list = new VComboBox(RPTEventToStringConverterRegistry.getInstance().getRegisteredIds());
		
		list.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent evt_)
			{
				updateParameterTable();
			}
		});
		return list;
	}
	
	protected VSortedTable createParameterTable()
	{
		return new VSortedTable();
	}
	
	/**
	 * With nothing selected, getSelectedConverter returns null and the table empties. Otherwise
	 * the converter is passed as the parameters, so the table shows its own names and values.
	 */
	protected void updateParameterTable()
	{
		parameterModel_.setParameters(getSelectedConverter());
	}
	
	public Object getSelectedConverterId()
	{
		return converterList_.getSelectedItem();
	}
	
	protected IRPTEventToStringConverter getSelectedConverter()
	{
		Object selectedConverterId = getSelectedConverterId();
		return selectedConverterId != null ? RPTEventToStringConverterRegistry.getInstance().getConverter(selectedConverterId) : null;
	}
	
	protected void setSelectedConverterId(Object id_)
	{
		converterList_.setSelectedItem(id_);
	}
	
	/**
	 * A null id clears the table. With an id but null parameters_, the selected converter itself
	 * supplies names and values. The model is filled after the selection is made, so the anonymous
	 * wrapper reads names from the converter just selected.
	 */
	public void setConverterAndParameters(Object converterId_, IRPTEventToStringConverterParameters parameters_)
	{
		setSelectedConverterId(converterId_);
		
		// Parameter names come from the selected converter, values from the given parameters
		IRPTEventToStringConverterParameters parameters = converterId_ != null ? (parameters_ != null ? new IRPTEventToStringConverterParameters(){
			public String[] getParameterNames()
			{
				return getSelectedConverter().getParameterNames();
			}
			public String getParameter(String name_)
			{
				return parameters_.getParameter(name_);
			}
		} : getSelectedConverter()) : null;
		
		parameterModel_.setParameters(parameters);
	}
	
	public IRPTEventToStringConverterParameters getParameters()
	{
		// the model is initialized by the component user or by selecting a converter
		return parameterModel_.getParameters();
	}
}

package com.zalrizo.view;

import com.zalrizo.report.filter.BoolExprRowFilter;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IUsedFieldsProvider;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.table.advanced.event.AdvancedTableModelEvent;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashSet;
import java.util.Random;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * A table model that filters rows of another table model using a row filter 
 * (e.g., a boolean expression). Only rows that 
 * satisfy to this filter are available in this model. If no filter is 
 * applied to this model, then it displays the same rows as the source
 * model does.
 * 
 * Cell values are fetched for the filter through a value provider that maps
 * field identifiers to cached column indices of the source model.
 * 
 * This table model tries to prevent unnecessary updates of the 
 * row filter when there are some changes in the source model: changes of
 * columns that are not used by the filter are ignored.
 * 
 */
public class RowFilterTableModel extends AbstractRowFilterTableModel
								 implements IUsedFieldsProvider {
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * If number of rows in an event without a single column exceeds this value,
	 * column change information of the event is used to decide
	 * whether the update is relevant.
	 */
	private static final int LARGE_UPDATE_THRESHOLD = 100;
	
	/**
	 * A filter installed in this model.
	 */
	private IRowFilter rowFilter;
	
	/**
	 * If true, this table model is filtered with this
	 * filter.
	 */
	private boolean filterActive;
	
	/**
	   * Row filter uses custom value provider. To provide cached
	   * work with this user-defined row filter a value provider
	   * is used.
	   */
	  protected ExpressionValueProvider expressionValueProvider_ = createExpressionValueProvider();
	
	  /**
	   * Names of fields (table column identifiers) used in the filter,
	   * may be null if it is not known.
	   */
	  private HashSet<String> usedFields;
	  
	/**
	 * Creates unfiltered table model on the base of the
	 * source model.
	 * @param tableModel
	 */
	public RowFilterTableModel (final TableModel tableModel) {
		super(tableModel);
	} 

  /**
   * Custom expression value provider may be created
   * by redefining this factory method.
   */
  protected ExpressionValueProvider createExpressionValueProvider() {
    // Called from a field initializer, so an override runs before fields declared in its own
    // subclass are initialized.
    return new ExpressionValueProvider();
  }
  /**
	 * Sets row filter to this model. For null and 
	 * empty row filter an unfiltered model will
	 * be built.
	 * 
	 * @param rowFilter
	 */
	public void setRowFilter(final IRowFilter rowFilter) {
		this.rowFilter = rowFilter;
		// A non-null filter that reports itself empty leaves the model unfiltered.
		filterActive = (this.rowFilter != null && !this.rowFilter.isEmpty());
		
		// A new filter may use different columns, so the cached names are dropped;
		// initUsedFields() rebuilds them on demand.
		usedFields = null;
		
		// The row set is snapshotted before updateRowSet() so listeners get a data-changed event
		// only when the visible rows really differ. rowIndices_ may still be null before the first
		// build.
		IntArrayList previousRowSet = rowIndices_ != null ? rowIndices_.clone() : null;
		updateRowSet();
		if (!UtilityFunctions.propertiesEqual(previousRowSet, rowIndices_)) {
			fireTableDataChanged();
		}
		
		

	}

	/**
	 * Returns currently installed row filter.
	 * @return
	 */
	public IRowFilter getRowFilter() {
		return rowFilter;
	}
	
	public String toString() {
		return getClass().getName()
				+ " [ expression: "+rowFilter.getExpressionText()
				+" ]" ;
	}
	
	  /**
	   * Sets source model on the base of which the filtering
	   * is performed and removes the row filter.
	   * 
	   * @param source
	   */
	  public void setSourceModel (final TableModel source) {
		  // The source is replaced first, so setRowFilter(null) rebuilds the row set against the
		  // new source.
		  super.setSourceModel(source);
		  setRowFilter(null);
	  }

	/**
	 * Checks that passed row of source model of this model
	 * is acceptable by the installed row filter.
	 * 
	 * @param sourceRow - number of row in source model.
	 * 
	 * @return True, if this row is acceptable, and source model row with
	 * sourceRow number should be displayed in temporary row set.
	 */
	protected boolean isRowSatisfiedToFilter(final int sourceRow) {
	    // One provider is shared, so it must be positioned on the row before every check.
	    expressionValueProvider_.setRow(sourceRow);
	    return rowFilter.checkWithErrorReporting(expressionValueProvider_);
	}
	
	/**
	 * Returns true, if user-installed filter is
	 * active in this model.
	 * 
	 * @return True, if filter is installed and active.
	 */
	protected boolean isFilterApplied() {
		return filterActive;
	}
	
	/**
	 * Overriden to reset the cached names of fields
	 * used by the row filter.
	 */
	protected void updateColumnMap() {
		
		// Column changes can change which names map to which columns, so the cache is cleared
		// before the column map is rebuilt.
		usedFields = null;
	    super.updateColumnMap();
	}

	/**
	 * Ignores update if the changed column is not used by the filter
	 * of this model. If event is an <code>AdvancedTableModelEvent</code> with
	 * a number of changed rows exceeding {@link #LARGE_UPDATE_THRESHOLD} and
	 * it provides <code>AdvancedTableModelEvent.IColumnChangeProvider</code>,
	 * the update is ignored if none of the used columns changed.
	 * 
	 * @param event
	 * 
	 * @return True if model update should be ignored.
	 */
	protected boolean shouldIgnoreUpdate(TableModelEvent event) {
		boolean shouldIgnore = false;
		// For a single-column event, the update is ignored only when a filter exists and its field
		// names do not include the name at the event's column index. Without a filter, usedFields
		// stays null and nothing is ignored.
		if (event.getColumn() >= 0) {
			initUsedFields();
			if (usedFields != null) {
				
				shouldIgnore = !usedFields.contains(
							   getColumnName(event.getColumn()));
			}
		} else {
			
			// An all-columns event can be ignored only if it is an AdvancedTableModelEvent with
			// more than 100 rows (101 or more). Smaller or plain events always go through.
			if (event instanceof AdvancedTableModelEvent &&
				 ((AdvancedTableModelEvent)event).getRows().length > LARGE_UPDATE_THRESHOLD) {
				AdvancedTableModelEvent.IColumnChangeProvider columnChangeProvider =
					((AdvancedTableModelEvent)event).getColumnChangeProvider();
				if (columnChangeProvider != null) {

					initUsedFields();
					if (usedFields != null) {
						// The update is ignored only when none of the filter's fields changed.
						shouldIgnore = !columnChangeProvider.isAnyChanged(usedFields);
					}				
				}
					
				
			} 
		}
		return shouldIgnore;
	}
	
	  /**
	 * Update usedFields if they are not initialized.
	 */
	private void initUsedFields() {

		// This builds the field-name cache once per installed filter. While no filter is
		// installed, the cache stays null.
		if (usedFields == null &&  rowFilter != null) {
			usedFields = new HashSet<String>();
			UtilityFunctions.addAll(usedFields, rowFilter.getFieldNames());

		}
	}
	
	/**
	 * Returns names od columns of source model 
	 * used by filter set to this model.
	 * DO NOT CHANGE returned array contents !
	 */
	public Object[] getUsedFieldIdentifiers(boolean collectAll) {

		initUsedFields();

		// With no filter, this returns the shared empty array; otherwise it returns a new array
		// built from the set.
		return usedFields != null ? usedFields.toArray() : EmptyArrays.STRING_ARRAY;
	}

  /**
   * Default implementation of {@link IValueProvider} that
   * maps a field identifier to a cached column index.
   * 
   * This value provider may be extended by users.
   */
  protected class ExpressionValueProvider implements IValueProvider {

    /**
     * Sets current row in source table for data fetching. 
     * @param row
     */
    public void setRow(int row) {
      row_ = row;
    }

    /**
     * Return data from source table for identifier key,
     * or null if the key does not denote a column of the source model.
     */
    public Object getValue(Object key) {
      // Column indices are cached to quickly find them in the case
      // of expressions that are sensitive to the column identifier key.
      int columnIndex = getCachedColumnIndex(key);
      // A cached index of -1 or outside the current source column count yields null instead of a
      // fetch.
      return columnIndex > -1 && columnIndex < getSourceModel().getColumnCount() ?
             getCellValueForFiltering(row_, columnIndex) :
             null;
    }

    /**
     * Current row in source table for data fetching.
     */  
    protected int row_;
    
  }

	/**
	 * Test model for RowFilterTableModel. 
	 *
	 */
	static class TestSourceModel extends DefaultTableModel {

		
		private static final long serialVersionUID = 1L;

		/**
		 * Creates model delegating all work to
		 * {@link javax.swing.table.DefaultTableModel#DefaultTableModel(Object[][], Object[])}.
		 * @param data
		 * @param columnNames
		 */
		public TestSourceModel (Object[][] data, Object[] columnNames) {
			super(data, columnNames);
		}

		  /**
		   * Temporary method to test row insertions.
		   * @param firstRow index of the first inserted row
		   * @param rowCount number of rows after the first inserted row
		   * @param columnCount number of values in each inserted row
		   */
		  @SuppressWarnings("unchecked")

		  public void insertRows(int firstRow, int rowCount, int columnCount) {
		    Random random = new Random();
		    // The bound is inclusive, so rowCount + 1 rows are inserted. For example, firstRow 2
		    // and rowCount 3 inserts rows 2 to 5, matching the fired range.
		    for (int row = firstRow; row <= firstRow + rowCount; row++) {
		      Vector rowValues =  new Vector(columnCount);
		      for (int column = 0; column < columnCount; column++) {
		        rowValues.add(new Value(Integer.toString(random.nextInt(50)),
		                                      Value.typeInteger));
		      }
		      dataVector.add(row, rowValues);
		    }
		    // Add new row(s) in the model.

		    fireTableRowsInserted(firstRow, firstRow + rowCount);      
		  }
	  
		public void removeRows(int firstRow, int lastRow) {
		    // Rows are removed from the end so lower indices do not shift. Both bounds are
		    // inclusive.
		    for (int row = lastRow; row >= firstRow; row--) {
		      dataVector.removeElementAt(row);
		    }
		    // Remove row(s) from the model.

		    fireTableRowsDeleted(firstRow, lastRow);      
		}

		/**
		 * Transforms values of the given rows (see {@link #transformValues(Vector)})
		 * and fires either a single advanced event with the given rows or
		 * a rows-updated event for the range of the given rows.
		 * @param rows
		 */
		public void changeRows(int[] rows, boolean multipleRowEvent) {
			// rows must be non-empty.
			int firstRow = rows[0];
			int lastRow = rows[0];
			for (int row : rows) {
				transformValues(dataVector.get(row));		
				if (! multipleRowEvent) {
					firstRow = Math.min(firstRow,row);
					lastRow = Math.max(lastRow,row);
				}
			}
			
			// The advanced event lists exactly the changed rows. The range event covers min to
			// max, including unchanged rows in between.
			if (multipleRowEvent) {
				
				fireTableChanged(new AdvancedTableModelEvent(this, rows));
			
			} else {
				fireTableRowsUpdated(firstRow, lastRow);
			}
			
		}	

		public void setValueAt(Object value, int row, int column) {
			// The value must be non-null; it is stored as a new Value built from its string form.
			super.setValueAt(new Value(value.toString(),  Value.typeInteger), row, column);
		}
		
		/**
		 * Values below 10 become 20 minus the value, values below 20
		 * are increased by 1, other values become 15 minus the value.
		 */
		@SuppressWarnings("unchecked")
		private static void transformValues(final Vector vector) {
			// Values are changed in place and no event is fired here; callers fire one. For
			// example, 3 becomes 17, 15 becomes 16, and 25 becomes -10.
			for (Value cellValue : (Vector<Value>)vector ) {
				int rawValue = cellValue.integerValue();
				if (rawValue < 10) {
					cellValue.setValue(10+(10-rawValue));			
				} else if (rawValue < 20) {
					cellValue.setValue(rawValue+1);
				} else {
					cellValue.setValue(5-(rawValue - 10));
				}
			}
		}
		
	}
	
	/****
	 *  Interactive test of this class.
	 *  
	 * @param args
	 */
	public static void main(String[] args) {
		String title = "Row Filter Test";
		// Field0 is the name produced by the column loop below. Of the six sample values, 50, 27,
		// 30 and 45 pass.
		String expression = "Field0 > 10";
		
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
		final JFrame frame = new JFrame();

		frame.setSize(800, 700);

		frame.getContentPane().setLayout(new BorderLayout());
		Object[][] data = { {new Value("50",  Value.typeInteger)},
		          		    {new Value("27",  Value.typeInteger)},
		          		    {new Value("-21", Value.typeInteger)},
	 	                    {new Value("30",  Value.typeInteger)},
	 	                    {new Value("-1000", Value.typeInteger)},
        					{new Value("45",  Value.typeInteger)} };
        
		// Field metadata names must equal the column names so the expression can resolve Field0.
		final FieldsMetaData fields = new FieldsMetaData();
		Object[] columnNames = new Object[1];
		for (int column = 0; column < columnNames.length; column++) {
			columnNames[column] = "Field"+column;
			fields.addFieldMetaData(new AbstractFieldMetaData(column, columnNames[column].toString(),
					   Value.typeInteger));
		}
		final TestSourceModel sourceModel = new TestSourceModel(data, columnNames);
		final RowFilterTableModel filteredModel = new RowFilterTableModel(sourceModel);
		final VSortedTable nonFilteredTable = new VSortedTable();
		nonFilteredTable.setModel(sourceModel);
		final VSortedTable filteredTable = new VSortedTable();
		filteredTable.setModel(filteredModel);
		TableModelListener listener = new TableModelListener() {
				public void tableChanged (TableModelEvent e) {
					frame.setTitle(title+" ["+
								filteredModel.getRowCount()+
								" from "+sourceModel.getRowCount()+
								" shown; "+
								filteredTable.getSelectedRowCount()+
								" selected]");
			
				}
			};
	    ListSelectionListener selectionListener = new ListSelectionListener() {			
	  	   	 	public void valueChanged (ListSelectionEvent e) {
	  	   	 		
					frame.setTitle(title+" ["+
								filteredModel.getRowCount()+
								" from "+sourceModel.getRowCount()+
								" shown; "+
								filteredTable.getSelectedRowCount()+
								" selected]");
	  	    }	  	   	 	
	    };
	    
		sourceModel.addTableModelListener(listener);
		filteredModel.addTableModelListener(listener);
		filteredTable.getSelectionModel().addListSelectionListener(selectionListener);
        try {
        	// If parsing fails, the filtered table stays unfiltered.
        	final ValueBoolExpr resultExpression = 
        	   new ValueBoolExpr(fields, expression);
        	filteredModel.setRowFilter(new BoolExprRowFilter(resultExpression));
        } catch (ExprException e) {
        }

     	JSplitPane displays = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
        			new JScrollPane(nonFilteredTable),
        			new JScrollPane(filteredTable) );
      	frame.getContentPane().add(displays,  BorderLayout.CENTER);
     	displays.setDividerLocation(300);
     	
        final JPanel panel =  new JPanel(); 

		final JButton modelEditor = new JButton("Press to Edit Expression ["+expression+"]");

		modelEditor.addActionListener(new ActionListener() {
            
          	public void actionPerformed (ActionEvent e) {
          		
          	   	try {      		
          	   		VBoolExprEditorPanel editor =  new VBoolExprEditorPanel();  
          	   		editor.setBooleanExpression(new BoolExpr(fields, filteredModel.getRowFilter().getExpressionText()));
          	   		VOKCancelContainerDialog editorDialog = new VOKCancelContainerDialog(frame, "Filter Expression Editor",
          	   																     true, editor);

    			// Only a result of 0 applies the edited expression.
    			if (editorDialog.showModal() == JOptionPane.OK_OPTION) {
    				BoolExpr result = editor.getBooleanExpression();
    				filteredModel.setRowFilter(new BoolExprRowFilter(result));   
    				modelEditor.setText("Press to Edit Expression ["+result.toString()+"]");

    			}        
    			editorDialog.dispose();
          		} catch (ExprException e1) {
          			GlobalSystem.getLogFacility().error().write(e1);
          			
          		}
          	}
          });
        
        /// Test of multiple rows insertion.
        JPanel tester =  new JPanel();
        JButton rowInsertion = new JButton("Add Rows");
        rowInsertion.addActionListener(new ActionListener() {
           	public void actionPerformed (ActionEvent event) {
           		// Rows are inserted at index 2, or at 0 when fewer than 2 rows exist; with one
           		// row, the index becomes 0. Four one-column rows are inserted.
           		int startFrom = 2;
           		if (sourceModel.getRowCount() == 0) {
           			startFrom = 0;
           		}
           		if (startFrom > sourceModel.getRowCount()) {
           			startFrom = sourceModel.getRowCount()-1;
           		}
           		sourceModel.insertRows(startFrom, 3, 1);
           	} 
        });
        JButton rowUpdate = new JButton("Change Rows");
        rowUpdate.addActionListener(new ActionListener() {
           	public void actionPerformed (ActionEvent event) {

           		if (nonFilteredTable.getSelectedRowCount() == 0) {
           			return;
           		}
           		
           		int lastIndex = nonFilteredTable.getSelectionModel().getMaxSelectionIndex();  
           		int firstIndex = nonFilteredTable.getSelectionModel().getMinSelectionIndex(); 
           		
           		int[] rowIndices = nonFilteredTable.getSelectedModelRows();
           		// A contiguous selection, such as rows 2 to 4 with 3 selected, sends a range
           		// event. A selection with gaps sends one advanced event with the exact rows.
           		if (lastIndex - firstIndex + 1 ==  nonFilteredTable.getSelectedRowCount()){
           			sourceModel.changeRows(rowIndices, false);
           		} else  {
           			sourceModel.changeRows(rowIndices, true);
           		}
           		
           	} 
        });
        JButton rowDeletion = new JButton("Remove Rows");
        rowDeletion.addActionListener(new ActionListener() {
           	public void actionPerformed (ActionEvent event) {
           		
           		int[] rowIndices = nonFilteredTable.getSelectedRows();
           		
           		if (rowIndices != null && rowIndices.length > 0) {
           			// The whole span from the first to the last selected row is removed, including
           			// unselected rows between them.
           			sourceModel.removeRows(rowIndices[0], rowIndices[rowIndices.length - 1]);
           		}
           	} 
        });   
        
        tester.add(rowInsertion);
        tester.add(rowUpdate);
        tester.add(rowDeletion);
        
        panel.setLayout(new BorderLayout());
        panel.add(modelEditor, BorderLayout.NORTH);
        panel.add(tester, BorderLayout.SOUTH);
        
     	frame.getContentPane().add(panel, BorderLayout.SOUTH);
     	frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
     	frame.setVisible(true);        
        /// END of row operations tester
		
	}

}

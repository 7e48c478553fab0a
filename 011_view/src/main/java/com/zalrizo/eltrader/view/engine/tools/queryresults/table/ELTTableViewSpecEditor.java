/*
 * Lets the user pick which message fields a table view shows, using a dual-table panel with
 * available fields on the left and displayed fields on the right. Both tables have a Name column
 * holding the field name and a Tag column whose value the models compute on every read by looking
 * the name up in the protocol's field metadata. getEditorComponent loads a spec into the two
 * lists, getResultsViewSpec builds a new spec from the right-hand list, and isValidData rejects an
 * empty selection. Each getEditorComponent call reloads the lists and returns this same panel.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultViewSpecEditor;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VTable;
import com.zalrizo.view.settings.ISettingsSaver;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

/**  
 * Standard Spec Editor for {@link ELTTableViewSpec}
 * 
 */
public class ELTTableViewSpecEditor extends JPanel implements IELTResultViewSpecEditor
{
	private static final long serialVersionUID = 1L; 

	/**
	 * Equals the id used by ELTTableViewType and ELTTableViewSpec.
	 */
	private static final String TYPE_ID = "TableView"; //$NON-NLS-1$

	/**
	 * Appended to the caller's subkey to form the storage key for the panel's settings.
	 */
	private static final String HISTORY_KEY = "ELTTableViewSpecEditor_HistoryKey"; //$NON-NLS-1$
	
	private VDualTablePanel tablePanel;
	
	private final String tagColumnName = "Tag"; //$NON-NLS-1$
	private final String nameColumnName = "Name"; //$NON-NLS-1$

	/**
	 * Column positions in both models: name first, tag second; the models' column arrays and the
	 * tag lookups depend on this order.
	 */
	private final int tagColumnIndex = 1;
	private final int nameColumnIndex = 0;

	/**
	 * Set in prepare before the first getEditorComponent call, which needs it to list all field
	 * names and to look up tags.
	 */
	private FieldsMetaData fieldsMetaData;
	
	interface ITagExplorer
	{
		public int getTag( int row );
	}

	/**
	 * Used only on the displayed-fields table so tag numbers line up on the right.
	 */
	static class FieldTagCellRenderer extends DefaultTableCellRenderer
	{
		private static final long serialVersionUID = 1L;
		public FieldTagCellRenderer()
		{
			super();
		}

		public Component getTableCellRendererComponent( JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column )
		{
			JLabel ret = (JLabel) super.getTableCellRendererComponent( table, value, isSelected, hasFocus, row, column );
			ret.setHorizontalAlignment( SwingConstants.RIGHT );

			return ret;
		}
	}

	/**
	 * Main Constructor.
	 */
	public ELTTableViewSpecEditor()
	{
		super();
		
		prepare();
	}

	protected void prepare()
	{
		setLayout( new BorderLayout( 0, 0 ) );
		
		tablePanel = this.createDualTablePanel();
		// Must come before getEditorComponent below, which reads fieldsMetaData.
		this.fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
		
		// Fills the lists from a default spec so the columns have rows to measure; a null spec
		// selects the fixed default field names and offers every other known field as available.
		getEditorComponent(null);

		// The tag column is sized to the widest tag currently shown or the padded header,
		// whichever is larger.
		int sourceColumnWidth = measureColumnWidth( getTablePanel().getSourceTable(), tagColumnName, tagColumnIndex ); 

		getTablePanel().getSourceTable().getColumn( tagColumnName ).setMinWidth( sourceColumnWidth );
		getTablePanel().getSourceTable().getColumn( tagColumnName ).setWidth( sourceColumnWidth );
		getTablePanel().getSourceTable().getColumn( tagColumnName ).setPreferredWidth( sourceColumnWidth);

		sourceColumnWidth = getTablePanel().getSourceTable().getWidth(); 
		getTablePanel().getSourceTable().getColumn( nameColumnName ).setWidth( sourceColumnWidth );
		getTablePanel().getSourceTable().getColumn( nameColumnName ).setPreferredWidth( sourceColumnWidth );

		getTablePanel().getSourceTable().setKeySearchFilter( new Object[] { getTablePanel().getSourceTable().getColumnName( nameColumnIndex ), tagColumnName } );

		// Only the target table gets the right-aligning renderer; the source table keeps its
		// default rendering for tags.
		getTablePanel().getTargetTable().getColumn( tagColumnName ).setCellRenderer( new FieldTagCellRenderer() );
		int targetColumnWidth = measureColumnWidth( getTablePanel().getTargetTable(), tagColumnName, tagColumnIndex ); 

		getTablePanel().getTargetTable().getColumn( tagColumnName ).setMinWidth( targetColumnWidth );
		getTablePanel().getTargetTable().getColumn( tagColumnName ).setWidth( targetColumnWidth );
		getTablePanel().getTargetTable().getColumn( tagColumnName ).setPreferredWidth( targetColumnWidth);

		targetColumnWidth = getTablePanel().getTargetTable().getWidth(); 
		getTablePanel().getTargetTable().getColumn( nameColumnName ).setWidth( targetColumnWidth );
		getTablePanel().getTargetTable().getColumn( nameColumnName ).setPreferredWidth( targetColumnWidth );

		getTablePanel().getTargetTable().setKeySearchFilter( new Object[] { getTablePanel().getTargetTable().getColumnName( nameColumnIndex ), tagColumnName } );
		
		this.getTablePanel().setRightClickAllowed( false );
		this.addNorthLabel( (JPanel) getTablePanel().getLeftComponent(), new JLabel( "Available fields" ) );
		this.addNorthLabel( (JPanel) getTablePanel().getRightComponent(), new JLabel( "Displayed fields" ) );

		getTablePanel().setBorder( BorderFactory.createCompoundBorder( BorderFactory.createTitledBorder( " Select Fields " ), BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) ) );

		add( tablePanel, BorderLayout.CENTER );
	}
	
	/**
	 * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultViewSpecEditor#getEditorComponent(com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec)
	 */
	public Component getEditorComponent(IELTResultsViewSpec spec)
	{
	    // A non-null spec must be an ELTTableViewSpec; null falls back to a new default spec built
	    // from the fixed field names.
	    ELTTableViewSpec tableSpec = spec != null ? (ELTTableViewSpec) spec : new ELTTableViewSpec();
	    String[] selectedFields = tableSpec.getFieldNames();
	    // Available fields are all protocol field names minus the selected ones; for example, with
	    // fields A, B, C and a spec selecting C, the left list gets A and B and the right list
	    // gets C.
	    setAvailableFields(UtilityFunctions.excludeFromArray( fieldsMetaData.getFieldsNames(), selectedFields ));
	    setSelectedFields(selectedFields);

	    return this;
	}

	/**
	 * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultViewSpecEditor#getResultsViewSpec()
	 */
    public IELTResultsViewSpec getResultsViewSpec() {
        // Builds a fresh spec from the displayed list on each call, so later edits do not change a
        // spec already returned.
        return new ELTTableViewSpec(getSelectedFields());
    }

    /**
     * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultViewSpecEditor#getTypeId()
     */
    public Object getTypeId() {
        return TYPE_ID;
    }

    private void addNorthLabel( JPanel panel, JLabel label )
    {
    	panel.add( label, BorderLayout.NORTH );
    }

	/**
	 * @return the tablePanel
	 */
	public VDualTablePanel getTablePanel()
	{
		return this.tablePanel;
	}

	/**
     * @return the available fields
     */
    public String[] getAvailableFields()
    {
        return tablePanel.getSourceData();
    }

	/**
     * @return the selected fields of the spec
     */
    public String[] getSelectedFields()
    {
        return tablePanel.getTargetData();
    }
    
    public void setSelectedFields( String[] fields )
    {
        tablePanel.setTargetData(fields);
    }

	public void setAvailableFields( String[] fields )
	{
		tablePanel.setSourceData(fields);
	}

	/**
	 * @see com.zalrizo.view.IVValidateable#isValidData()
     */
    public boolean isValidData()
    {
        // An empty selection shows an error message over this panel and returns false, which makes
        // the dialog's OK and Apply leave the view unchanged.
        if (getSelectedFields().length <= 0)
        {
            JOptionPane.showMessageDialog(this, "Please select at least one field.", "Error", JOptionPane.ERROR_MESSAGE);            //$NON-NLS-1$ //$NON-NLS-2$
            return false;
        }
        
        return true;
    }

    protected VDualTablePanel createDualTablePanel()
    {
    	// Overrides the panel's factory methods so both tables show a computed Tag column beside
    	// the field name and neither model allows cell edits.
    	return new VDualTablePanel()
    			{
					private static final long serialVersionUID = 1L;

					@Override
		    		protected VSourceTable createSourceTable()
		    		{
		    			return new VSourceTable()
		    			{
		    	            
							private static final long serialVersionUID = 1L;

							/**
		    				 * @see com.zalrizo.view.VDualTablePanel.VSourceTable#getValuePresentationAt(int, int)
		    				 */
		    				@Override
		    				public Object getValuePresentationAt( int row, int column )
		    				{
		    					// For the tag column the raw Integer from the model is shown
		    					// instead of the inherited presentation; other columns use the
		    					// default.
		    					return column == tagColumnIndex ? getValueAt( row, column ) : super.getValuePresentationAt( row, column );
		    				}

		    				/**
		    				 * Sorts by name when no sorting orders were saved.
		    				 */
		    				@Override
		    				public void restoreSortCondition( ISettingsSaver saver )
		    				{
		    					// Without saved sorting orders, the source list is sorted on the
		    					// name column; otherwise the stored order is restored.
		    					String sortConditions = (String) saver.get( "sortingOrders" ); //$NON-NLS-1$
		    					if ( sortConditions == null )
		    					{
		    						addSortingCondition( nameColumnName, true );
		    					}
		    					else
		    						super.restoreSortCondition( saver );
		    				}
		    			};
		    		}
		    		
		    		/**
		    		 * @see com.zalrizo.view.VDualTablePanel#createSourceModel()
		    		 */
		    		@Override
		    		protected DefaultTableModel createSourceModel()
		    		{
		    			return new DefaultTableModel()
		    			{
		    	            
							private static final long serialVersionUID = 1L;
							// Indexed by column position, so it must stay in step with
							// columnNames_ and the two index fields.
							protected Class[] columnClasses_ = new Class[]
														{  
															/*nameColumnIndex*/Object.class, 
															/*tagColumnIndex*/Integer.class, 
														};
		    				protected String[] columnNames_ = new String[]
														{
															nameColumnName,
															tagColumnName
														};
		    	
		    	
		    				public Object getValueAt( int rowIndex, int columnIndex )
		    				{
		    					// The tag column's stored cell is ignored; the tag is looked up
		    					// from the name in column 0 on every read.
		    					return columnIndex == tagColumnIndex ? new Integer( fieldsMetaData.getFieldTag( getValueAt( rowIndex, nameColumnIndex ).toString() ) ) : super.getValueAt( rowIndex, columnIndex );
		    				}
		    	
		    				public int getColumnCount()
		    				{
		    					return columnNames_.length;
		    				}
		    	
		    				public String getColumnName( int columnIndex )
		    				{
		    					return columnNames_[columnIndex];
		    				}
		    	
		    				// Cells are read-only in the available-fields list.
		    				public boolean isCellEditable( int rowIndex, int columnIndex )
		    				{
		    					return false;
		    				}
		    	
		    				public Class getColumnClass( int columnIndex )
		    				{
		    					return columnClasses_[columnIndex];
		    				}
		    			};
		    		}
		    		protected VTable createTargetTable()
		    		{
		    			return new VTable()
		    			{
		    	            
							private static final long serialVersionUID = 1L;

							/**
		    				 * @see com.zalrizo.view.VTable#getValuePresentationAt(int, int)
		    				 */
		    				@Override
		    				public Object getValuePresentationAt( int row, int column )
		    				{
		    					return column == tagColumnIndex ? getValueAt( row, column ) : super.getValuePresentationAt( row, column );
		    				}
		    			};
		    		}
		    						
		    		protected DefaultTableModel createTargetModel()
		    		{
		    			return new DefaultTableModel()
		    			{
		    	            
							private static final long serialVersionUID = 1L;
							protected Class[] columnClasses_ = new Class[]
							{
								/*nameColumnIndex*/Object.class, 
								/*tagColumnIndex*/Integer.class, 
							};
							protected String[] columnNames_ = new String[]
																		 {
									nameColumnName,
									tagColumnName
																		 };


																		 public Object getValueAt( int rowIndex, int columnIndex )
																		 {
																			 return columnIndex == tagColumnIndex ? new Integer( fieldsMetaData.getFieldTag( getValueAt( rowIndex, nameColumnIndex ).toString() ) ) : super.getValueAt( rowIndex, columnIndex );
																		 }


																		 public int getColumnCount()
																		 {
																			 return columnNames_.length;
																		 }

																		 public String getColumnName( int columnIndex )
																		 {
																			 return columnNames_[columnIndex];
																		 }

																		 public boolean isCellEditable( int rowIndex, int columnIndex )
																		 {
																			 return false;
																		 }

																		 public Class getColumnClass( int columnIndex )
																		 {
																			 return columnClasses_[columnIndex];
																		 }


																		 /**
																		  * @see javax.swing.table.DefaultTableModel#removeRow(int)
																		  */
																		 @Override
																		 public void removeRow( int row )
																		 {
																			 // With a row height of 16 and a vertical intercell
																			 // spacing of 1, the view height set below drops by
																			 // 17 pixels for each removed row.
																			 super.removeRow( row );

																			 // Shrink the viewport by one row so the scroll pane matches the remaining rows
																			 rightTableScrollPane.getViewport().setViewSize( new Dimension( rightTableScrollPane.getViewport().getViewSize().width, rightTableScrollPane.getViewport().getViewSize().height - targetTable.getRowHeight() - targetTable.getIntercellSpacing().height ) );
																		 }
		    			};
		    		}
		    		
		    		// Empty override: sorting-order requests for the source list have no effect in
		    		// this editor.
		    		public void setSourceSortingOrder( Boolean sortingOrder )
		    		{
		    		}
    			};
    }
    
 // SettingsStorage implementation
    /**
     * Saves the table panel settings under the given subkey.
     */
    public void saveSettings( Object subkey )
    {
        // The key is the subkey's string form followed by HISTORY_KEY; for example, subkey "Dlg"
        // gives "DlgELTTableViewSpecEditor_HistoryKey".
        getTablePanel().saveSettings(subkey + HISTORY_KEY);
    }

    /**
     * Returns the pixel width of the widest presented value in column col, measured with the
     * table's own font, but never less than the header text plus three w characters of padding; an
     * empty table yields just the header width.
     */
    private static int measureColumnWidth( final VTable table, final Object headerValue, final int col ) {
		int ret = 0;
		FontMetrics fm = table.getFontMetrics( table.getFont() );
		for ( int i = 0; i < table.getRowCount(); i ++ ) {
			ret = Math.max( ret, fm.stringWidth( table.getValuePresentationAt( i, col ).toString() ) );
		}
		// For the Tag header this measures "Tagwww", so a column whose tags are all short still
		// fits its header with room to spare.
		int headerWidth = fm.stringWidth( headerValue.toString() + "www" ); //$NON-NLS-1$
		ret = Math.max( ret, headerWidth );
		return ret;
    }

    /**
     * Restores the table panel settings stored under the given subkey.
     */
    public void restoreSettings(Object subkey)
    {
       // Uses the same key as saveSettings, so a restore finds only what was saved under the same
       // subkey.
       getTablePanel().restoreSettings(subkey + HISTORY_KEY);
    }
}

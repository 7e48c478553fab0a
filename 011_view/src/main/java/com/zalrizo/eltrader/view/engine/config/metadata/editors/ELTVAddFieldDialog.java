/*
 * Shows candidate fields in a sorted two-column table (a tag looked up through the metadata
 * provider, then the name) and lets the user select several. The constructor builds the widgets
 * with initializeComponents and then calls prepareDialog. prepareDialog fills the parallel
 * fieldNames_ and fieldTags_ arrays that FieldsTableModel reads, and wires the double-click and
 * selection listeners. OK and Cancel record modalResult_ and hide the dialog. restoreSettings and
 * saveSettings keep the table layout and the selected row indexes in user preferences under keys
 * derived from the title. getSelectedFields maps the selected view rows back to model rows to
 * return names.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTVFieldsMetaDataProvider;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Class ELTVAddFieldDialog is a dialog to choose field to be added to template.
 * 
 */
public class ELTVAddFieldDialog extends VDialog {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Both keys are appended to getTitle(), so dialogs with different titles keep separate table
	 * layouts and selections.
	 */
	private static final String SETTINGS_PREFIX = "add_field_dialog_";
	private static final String TABLE_SETTINGS_KEY = SETTINGS_PREFIX + "table_";
	private static final String SELECTION_SETTINGS_KEY = SETTINGS_PREFIX + "selection_";

	/**
	 * Default constructor for ELTVAddFieldDialog class.
	 * 
	 * @param availableFields_
	 *            ArrayList representing list of available field names
	 * @param fieldsMetaDataProvider_
	 *            IELTVFieldsMetaDataProvider to provide meta data by field name
	 * @param parent_
	 *            parent Frame for dialog
	 * @param title_
	 *            title for dialog window
	 * @param modal_
	 *            if true dialog behaves as modal
	 */
	public ELTVAddFieldDialog(ArrayList availableFields_, IELTVFieldsMetaDataProvider fieldsMetaDataProvider_,
		Frame parent_, String title_, boolean modal_) {
		super(parent_, title_, modal_, true);

        // Stored before prepareDialog runs, because each tag lookup there goes through
        // getFieldsMetaDataProvider.
        this.fieldsMetaDataProvider_ = fieldsMetaDataProvider_;
        
        // An exception from either step is printed and not rethrown, so any steps after the
        // failing one are left undone.
        try {
            initializeComponents();
            prepareDialog(availableFields_);
		} 
        catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
     * Method prepareDialog() fills the dialog with the given fields:
     * - Fill in field names and field tags looked up by name;
     * - Set the "fieldsTable_" model, renderer and so on.
	 */
	protected void prepareDialog(ArrayList fields_) {
	    // The arrays are parallel and equally long; model row i shows fieldTags_[i] and
	    // fieldNames_[i].
	    fieldNames_ = new String[fields_.size()];
	    fieldTags_ = new Integer[fields_.size()];
	    for(int i=0; i<fields_.size(); i++) {
	        fieldNames_[i] = fields_.get(i).toString();
	        // With no provider, getFieldsMetaDataProvider logs and returns null, so this call
	        // throws and the constructor's catch ends preparation.
	        fieldTags_[i] = new Integer(getFieldsMetaDataProvider().getFieldTagByName(fieldNames_[i]));
	    }
	    // The model is set only after both arrays are filled, because its getRowCount reads
	    // fieldTags_.length.
	    fieldsTable_.setModel(new FieldsTableModel());
	    
		FieldsTableRenderer fieldsTableRenderer = new FieldsTableRenderer();
	    // Registering one left-aligned renderer for both column classes keeps the Integer tags
	    // aligned like the names.
	    fieldsTable_.setDefaultRenderer(Integer.class, fieldsTableRenderer);
	    fieldsTable_.setDefaultRenderer(String.class, fieldsTableRenderer);
	    
	    fieldsTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		// The key search filter takes both column names, "Tag" and "Name", from the model just
		// installed.
		String[] filteredColumns = new String[] { 
			fieldsTable_.getModel().getColumnName(0), 
			fieldsTable_.getModel().getColumnName(1) };
	    fieldsTable_.setKeySearchFilter(filteredColumns);
	    fieldsTable_.addColumnSelectionInterval(0, 0);
	    
	    // A double click acts like pressing OK: doClick runs okButton__actionPerformed, which sets
	    // OK and hides the dialog.
	    fieldsTable_.addMouseListener(new MouseAdapter() {
	    	public void mouseClicked(MouseEvent me) {
	    		if (me.getClickCount() == 2) {
	    			me.consume();
	    			okButton_.doClick();
	    		}
	    	}
	    });
	    
	    fieldsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
	    	public void valueChanged(ListSelectionEvent e) {
	    		// Intermediate events during a drag selection are skipped; OK is enabled only
	    		// while at least one row is selected.
	    		if (e.getValueIsAdjusting()) {
	    			return;
	    		}
	    		okButton_.setEnabled(fieldsTable_.getSelectedRowCount() > 0);
	    	}
	    });
	    
        setDefaultButton(okButton_);
        setCancelButton(cancelButton_);
	}

	/**
	 * Method initializeComponents() initializes components of dialog window
	 * 
	 * @exception Exception
	 */
	private void initializeComponents() throws Exception {
		okButton_.setText("OK");
		
		okButton_.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ELTVAddFieldDialog.this.okButton__actionPerformed(e);
			}

		});

		cancelButton_.setText("Cancel");

		cancelButton_.addActionListener(new java.awt.event.ActionListener() {

			public void actionPerformed(ActionEvent e) {
				ELTVAddFieldDialog.this.cancelButton__actionPerformed(e);
			}

		});

		// The button panel sits in the centre of this BorderLayout panel, which is then placed at
		// the dialog's south edge.
		controlPanel_.setLayout(controlPanelLayout_);

		fieldsTable_.setTipValueUnderMouse(false);
		fieldsListPane_.getViewport().add(fieldsTable_);
		
		getContentPane().add(fieldsListPane_, BorderLayout.CENTER);

		((JPanel) getContentPane()).setBorder(mainBorder_);

		buttonPanel_.addButton(okButton_);
        buttonPanel_.addButton(cancelButton_);

        controlPanel_.add(buttonPanel_, BorderLayout.CENTER);
        
        getContentPane().add(controlPanel_, BorderLayout.SOUTH);
	}

	/**
	 * Method okButton__actionPerformed() performs in responce to click OK
	 * button
	 * 
	 * @param e
	 *            event parameters
	 */
	void okButton__actionPerformed(ActionEvent e) {
		// The result is recorded before hiding, so it is already set once the dialog is no longer
		// visible.
		modalResult_ = OK;
		setVisible(false);
	}

	/**
	 * Method cancelButton__actionPerformed() performs in responce to click
	 * Cancel button
	 * 
	 * @param e
	 *            event parameters
	 */
	void cancelButton__actionPerformed(ActionEvent e) {
		modalResult_ = CANCEL;
		setVisible(false);
	}
	
	protected void makeDefaultSize() {
		setSize(460, 410);
	}
	
	/**
	 * Method restoreSettings() resotores user settings from User Preferences if any
	 */
	@Override 
	protected void restoreSettings() {
		fieldsTable_.restoreSettings(getTitle() + TABLE_SETTINGS_KEY);

		// With an empty table nothing is selected. With no saved selection, the first row is
		// selected and shown.
		if (fieldsTable_.getRowCount() > 0) {
			Object selection = UserPreferences.getInstance().get(getTitle() + SELECTION_SETTINGS_KEY);
			
			if (selection == null) {
				fieldsTable_.addRowSelectionInterval(0, 0);
				fieldsTable_.scrollRowToVisible(0);
			}
			else {
				// maxRow tracks the largest saved index so the view scrolls to the last remembered
				// row.
				int maxRow = -1;
				int rowCount = fieldsTable_.getRowCount();
				
				List valList = (List)selection;
				
				String[] selRows = new String[valList.size()];
				valList.toArray(selRows);
				
				// Saved indexes are stored as strings, so they are converted back to ints; a null
				// result skips the loop.
				int[] selectedRows = UtilityFunctions.toIntArray(selRows);
				
				if (selectedRows != null) {
					for (int i = 0; i < selectedRows.length; i++) {
						maxRow = Math.max(maxRow, selectedRows[i]);
						
						// Indexes at or past rowCount are skipped. For example, with 5 rows, saved
						// ["2","7"] selects only row 2.
						if (selectedRows[i] < rowCount) {
							fieldsTable_.addRowSelectionInterval(selectedRows[i], selectedRows[i]);
						}
					}
					
					fieldsTable_.scrollRowToVisible(maxRow);
				}
				
				// If no saved index fits, row 0 is selected instead. For example, saved ["7"] with
				// 5 rows falls back to row 0.
				if (fieldsTable_.getSelectedRowCount() < 1 && rowCount > 0) {
					fieldsTable_.addRowSelectionInterval(0, 0);
					fieldsTable_.scrollRowToVisible(0);
				}
			}
		}
	}
	
	/**
	 * Method saveSettings() saves user settings to user preferences
	 */
	@Override	
	protected void saveSettings() {
		fieldsTable_.storeSettings(getTitle() + TABLE_SETTINGS_KEY);
			
		// The view row indexes are saved as strings. With nothing selected, null is stored, which
		// restoreSettings treats as "select the first row".
		int[] selectedRows = fieldsTable_.getSelectedRows();
		List valList = null;
		
		if (selectedRows != null && selectedRows.length > 0) {
			String[] selRows = UtilityFunctions.toStringArray(selectedRows);
			valList = Arrays.asList(selRows);
		}

		UserPreferences.getInstance().put(getTitle() + SELECTION_SETTINGS_KEY, valList);
	}	
	
	/**
	 * Method getSelectedFields() returns selected fields
	 * 
	 * @return field names selected by user
	 */
	public String[] getSelectedFields() {
		// getSelectedRows gives view indexes of the sorted table, so they are converted to model
		// indexes before reading fieldNames_. For example, if sorting puts model row 3 at view row
		// 0, selecting view row 0 returns fieldNames_[3].
		int[] sel = fieldsTable_.convertScreenRowsToModel(fieldsTable_.getSelectedRows());
		String selectedFields[] = new String[sel.length];
		
		for (int i = 0; i < sel.length; i++) {
			selectedFields[i] = fieldNames_[sel[i]];
		}
		
		return selectedFields;
	}
	
	/**
	 * Method getAvailableFieldCount() returns total available field count
	 */
	public int getAvailableFieldCount() {
		return fieldsTable_.getRowCount();
	}
	
    protected JPanel                            controlPanel_               = new JPanel();
	protected JScrollPane                       fieldsListPane_             = new JScrollPane();
	protected Border                            mainBorder_                 = BorderFactory.createEmptyBorder(5, 5, 0, 5);
	protected VEqualSizeButtonPanel             buttonPanel_                = new VEqualSizeButtonPanel();
	protected JButton                           okButton_                   = new JButton();
	protected JButton                           cancelButton_               = new JButton();
    /**
     * Presentation values are the raw model values, the Integer tag or the String name.
     */
    protected VSortedTable       		        fieldsTable_				= new VSortedTable() {
		private static final long serialVersionUID = 1L;

		@Override
		public Object getValuePresentationAt(int row, int column){
			return getValueAt(row, column);
		}
    };
    protected BorderLayout                      controlPanelLayout_         = new BorderLayout();
	protected IELTVFieldsMetaDataProvider		fieldsMetaDataProvider_		= null;
	protected String							fieldNames_[];
	protected Integer							fieldTags_ [];
	
	/**
	 * Logs an error and returns null when no provider was passed to the constructor.
	 */
	protected IELTVFieldsMetaDataProvider getFieldsMetaDataProvider() {
		if (fieldsMetaDataProvider_ == null) {
			ELTSystem.getLogFacility().error().write(new Object[] { this.getClass(), " Fields metadata provider isn't set !!!" });
            return null;
        } 
		
		return fieldsMetaDataProvider_;
    }
	
	/**
	 * A read-only model over the parallel arrays. Column 0 is the Integer tag and column 1 the
	 * String name; these classes decide which default renderer prepareDialog's setup applies.
	 */
	protected class FieldsTableModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;
		
		public FieldsTableModel() {
		}

		@Override
		public boolean isCellEditable(int rowIndex, int columnIndex) {
			return false;
		}
		
		@Override
		public int getRowCount() {
			return fieldTags_.length;
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Class getColumnClass(int columnIndex) {
			if (columnIndex == 0) {
				return Integer.class;
			}

			return String.class;
		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return "Tag";
			}
			return "Name";
		}	

		@Override
        public Object getValueAt(int rowIndex, int columnIndex) {
		    // Returns null for a row past the end of the arrays or for a column other than 0 or 1.
		    if (fieldTags_.length > rowIndex) {
				if (columnIndex == 0) {
					return fieldTags_[rowIndex];
				} 
				else if (columnIndex == 1) {
					return fieldNames_[rowIndex];
				}
		    }
			
			return null;
        }

		/**
		 * Edits are discarded; isCellEditable already returns false for every cell.
		 */
		@Override
        public void setValueAt(Object val_, int rowIndex, int columnIndex) {
		}
	}
	
	/**
	 * The only change from the default renderer is left horizontal alignment.
	 */
	protected static class FieldsTableRenderer extends DefaultTableCellRenderer {
		private static final long serialVersionUID = 1L;

		public FieldsTableRenderer() {
			setHorizontalAlignment(DefaultTableCellRenderer.LEFT);
	    }
    }
}

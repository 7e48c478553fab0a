/*
 * Configurator page for the list of curves in a chart: a sortable single-column table of curve
 * names on the left and one VCurvePropertiesEditPanel on the right. curvesProperties holds one
 * entry per table model row, in model order, and current_ is the model row whose properties the
 * editor is showing. Changing the selection writes the editor's contents back into
 * curvesProperties at current_ and then loads the new row, while edits to the name field are
 * echoed into the table as the user types. The updatingTable and updatingEditor flags break the
 * loops between the table's selection listener and the name field listener.
 */
package com.zalrizo.view.chart.vantagepoint.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.VCompoundPopupButton;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.CurveProperties;
import com.zalrizo.view.chart.CurvesProperties;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ICurveProperties;
import com.zalrizo.view.chart.curve.CurveCreatorRegistry;
import com.zalrizo.view.chart.curve.ICurveCreator;
import com.zalrizo.view.chart.edit.IChartPropertiesConfiguratorPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * A panel that consists of curve editors. 
 *
 */
public class VCurvesPropertiesEditPanel
    extends JPanel
    implements IChartPropertiesConfiguratorPage
{
    private static final long serialVersionUID = 1L;

    protected static final String TITLE = "Curves";

    private static final String COLUMN_NAME = "Curves";
    private static final String ADD_PREFIX = "Add ";

    /**
     * Fixed at construction and applied again after every curve load; setChartType does not change
     * it.
     */
    private final ChartType chartType;

    protected VSortedTable curvesTable_;
    protected DefaultTableModel curvesTableModel_;
    protected VCompoundPopupButton addButton_;
    protected JButton removeButton_;

    protected VCurvePropertiesEditPanel editor_;
    
    /**
     * Model row shown in the editor, or -1 when the editor holds nothing that should be written
     * back.
     */
    protected int current_ = -1;
    
    /**
     * Set while this class changes the table itself, so the selection listener does not treat the
     * change as a user choice.
     */
    private boolean updatingTable = false;
    /**
     * Set while the editor is being loaded or cleared, so the name field listener does not copy
     * its text into the table.
     */
    private boolean updatingEditor = false;

    /**
     * Parallel to the table model: entry i describes model row i, so entries and rows are added
     * and removed together.
     */
    private ArrayList<ICurveProperties> curvesProperties = new ArrayList<ICurveProperties>();
    
    /**
     * Kept so that each newly loaded curve editor can be given it again.
     */
    private IFieldsMetaData fieldsMetaData;

    public VCurvesPropertiesEditPanel(final ChartType chartType) {
    	super();
    	this.chartType = chartType;
        prepare();
        // The chart type can only be applied once prepare has created editor_.
        editor_.setChartType(chartType);
    }

    protected void prepare() {
        editor_ = createCurvePropertiesEditor();
        // The accessible context reports AccessibleText changes when the name field's text
        // changes, which gives a hook on each edit for keeping the table name in step.
        editor_.getNameTextControl().getAccessibleContext().addPropertyChangeListener(
                new PropertyChangeListener() {
                    public void propertyChange(PropertyChangeEvent evt) {
                        if (evt.getPropertyName().equals("AccessibleText")) {
                            // Only the table model is renamed here; curvesProperties receives the
                            // new name when the editor is written back at current_.
                            if (current_ != -1 && !updatingTable && !updatingEditor) {
                                updatingTable = true;
                                curvesTableModel_.setValueAt(
                                    editor_.getNameTextControl().getText(), current_, 0);
                                updatingTable = false;
                            }
                        }
                    }});

        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        setLayout(new BorderLayout(5, 5));
        add(createCurvesListPane(), BorderLayout.WEST);
        add(editor_, BorderLayout.CENTER);
        updateControlEnabledStatus();
    }

    protected VCurvePropertiesEditPanel createCurvePropertiesEditor() {
        return new VCurvePropertiesEditPanel();
    }

    protected JPanel createCurvesListPane() {
        JPanel listPane = new JPanel(new BorderLayout());
        curvesTable_ = createCurvesTable();
        JScrollPane scrollPane = new JScrollPane(curvesTable_);
        scrollPane.setPreferredSize(new Dimension(180, 320));
        listPane.add(scrollPane, BorderLayout.CENTER);
        listPane.add(createButtonPane(), BorderLayout.SOUTH);
        listPane.setPreferredSize(new Dimension(180, 400));
        return listPane;
    }

    protected VSortedTable createCurvesTable() {
        curvesTableModel_ = new DefaultTableModel(new Object [] {COLUMN_NAME}, 0) {
		private static final long serialVersionUID = 1L;
			@Override
			public boolean isCellEditable(int row, int column) {
				// Names are edited only through the editor's name field, never in the table cell.
				return false;
			}};
        VSortedTable table = new VSortedTable();
        table.setModel(curvesTableModel_);
        // Sorting only reorders the view; the other methods convert through model rows, so indexes
        // still match curvesProperties.
        table.setSortingCondition(COLUMN_NAME, true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setResizingAllowed(false);
        table.getTableHeader().setReorderingAllowed(false);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                if (!updatingTable) {
                    setCurrentCurve();
                }
                // Runs even for changes made by this class, so the remove button and editor
                // visibility always follow the selection.
                updateControlEnabledStatus();
            }});
        return table;
    }

    protected JPanel createButtonPane() {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        addButton_ = createAddButton();
        removeButton_ = createRemoveButton();

        // Gives the remove button the width and height of the add button.
        removeButton_.setPreferredSize(addButton_.getPreferredSize());

        buttonPanel.add(addButton_,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        buttonPanel.add(removeButton_,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                        GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));

        return buttonPanel;
    }

    protected VCompoundPopupButton createAddButton() {
        final ActionListener listener =
            new ActionListener() {
                public void actionPerformed(ActionEvent evt) {
                    // The menu item text is "Add " followed by a curve identifier, and cutting the
                    // prefix length recovers the identifier, so "Add X" becomes "X".
                    String curveId =
                        ((AbstractButton)evt.getSource()).getText().substring(ADD_PREFIX.length());
                    addCurve(curveId);
                }
            };

        VCompoundPopupButton addButton = new VCompoundPopupButton();

        Object[] curveIds =
            CurveCreatorRegistry.getInstance().getRegisteredCurveCreatorIdentifiers();

        for (int i = 0; i != curveIds.length; ++i) {
            addButton.addMenuItem(ADD_PREFIX + curveIds[i]);
        }

        // With no registered creators, the button gets no listener and adds nothing.
        if (addButton.getMenuItemsCount() != 0) {
            addButton.setSelectedIndex(0);
            addButton.addActionListener(listener);
        }

        return addButton;
    }

    protected JButton createRemoveButton() {
        JButton button = new JButton("Remove");
        button.setMnemonic('e');
        button.addActionListener(new ActionListener() { 
            public void actionPerformed(ActionEvent e) {
                removeSelectedCurve();
            }});
        return button;
    }

    protected void addCurve(final String curveIdentifier) {
        String baseName = curveIdentifier;
        String uniqueName = baseName;

        int serialNum = 0;

        // Appends a counter until the name is free: with "Bar" and "Bar0" already in the table,
        // the loop tries "Bar0" and then settles on "Bar1".
        while (containsCurveWithName(uniqueName)) {
            uniqueName = baseName + serialNum++;
        }

        // The identifier comes from the registry's own list, so a creator is expected to exist for
        // it.
        ICurveCreator curveCreator = CurveCreatorRegistry.getInstance().
                getCurveCreator(curveIdentifier);

        // The list entry is added before the row, so the row index already has properties when the
        // selection below loads it.
        curvesProperties.add(new CurveProperties(curveCreator.createCurve(), uniqueName));

        // Stops a selection event raised by inserting the row from switching curves; the real
        // switch happens through the explicit selection below.
        updatingTable = true;
        curvesTableModel_.addRow(new Object[]{uniqueName});
        updatingTable = false;
        
        // The new row is the last model row, and selecting it by model index works in any sort
        // order; the resulting event stores the previous curve and loads the new one.
        curvesTable_.setSelectedModelRows(new int[]{curvesTableModel_.getRowCount() - 1});

        updateControlEnabledStatus();
    }

    protected void removeSelectedCurve() {
        // A model row, so it matches the index in curvesProperties.
        int row = curvesTable_.getSelectedModelRow();
        if (row != -1) {
            curvesProperties.remove(row);
            // Clearing current_ before the row is removed stops the selection event raised by the
            // removal from writing the editor into an index that now belongs to another curve, or
            // lies past the end of the list.
            current_ = -1;
            updatingEditor = true;
            curvesTableModel_.removeRow(row);
            if (curvesTableModel_.getRowCount() == 0) {
                editor_.setCurveProperties(null);
                current_ = -1;
                repaint();
            }
            updatingEditor = false;
        }
        updateControlEnabledStatus();
    }

    protected void setCurrentCurve()
    {
        // An invalid editor keeps the user on its curve: the old row is reselected without
        // re-entering this method, and the new selection is dropped.
        if (current_ != -1 && !editor_.isValidData()) {
            updatingTable = true;
            curvesTable_.setSelectedModelRows(new int[]{current_});
            updatingTable = false;
            return;
        }

        int row = curvesTable_.getSelectedModelRow();
        if (current_ != -1) {
            // Saves the edits to the shown curve before the editor is reused for another one.
            curvesProperties.set(current_, editor_.getCurveProperties());
        }

        if (row != -1) {
            if (row < 0) {
                row = 0;
            }
            if (row >= curvesTableModel_.getRowCount()) {
                row = curvesTableModel_.getRowCount() - 1;
            }

            updatingEditor = true;
            editor_.setCurveProperties(curvesProperties.get(row));
            // The editor gets a new curve editor on each load, so metadata and chart type must be
            // applied after the load rather than once.
            editor_.setFieldsMetaData(this.fieldsMetaData);
            editor_.setChartType(this.chartType);
            updatingEditor = false;
            // current_ is set only after the load, so the next switch writes back to this row.
            current_ = row;
            repaint();
        }
    }

    protected void updateControlEnabledStatus() {
        // Uses the view selection, so both controls are either active or inactive together.
        removeButton_.setEnabled(curvesTable_.getSelectedRow() != -1);
        editor_.setVisible(curvesTable_.getSelectedRow() != -1);
    }
    

    protected boolean containsCurveWithName(String name) {
        for (int i = 0; i < curvesTableModel_.getRowCount(); ++i) {
            // Names in column 0 are strings, so equals compares them exactly, case included.
            if (curvesTableModel_.getValueAt(i, 0).equals(name)) {
                return true;
            }
        }
        return false;
    }

    public Component getEditor() {
        return this;
    }

    /**
     * The chart type given at construction is kept, so this call has no effect.
     */
    public void setChartType(final ChartType chartType) {    	
    }

    public String getTitle() {
        return TITLE;
    }

	public void setMetaData(final IFieldsMetaData metaData, final Object[] additionalData) {
		this.fieldsMetaData = metaData;
		this.editor_.setFieldsMetaData(this.fieldsMetaData);		
	}
	
	public void storeChartProperties(final IChartProperties properties) {
		// Flushes the pending edits to the shown curve so they are included in the result.
		if (current_ != -1) {
            curvesProperties.set(current_, editor_.getCurveProperties());
        }
        
		// The array follows model order, the order in which curves were added or restored, not the
		// sorted view order.
		final ICurveProperties[] curvesPropertiesArray =
		    this.curvesProperties.toArray(new ICurveProperties[this.curvesProperties.size()]);
        
		properties.setCurvesProperties(new CurvesProperties(curvesPropertiesArray));
	}

	public void restoreChartProperties(final IChartProperties properties) {
		this.curvesProperties.clear();
		
		final int length = properties.getCurvesProperties().getCurvesCount(); 
        
        for (int i = 0; i < length; ++i) {
        	this.curvesProperties.add(new CurveProperties(
        	                properties.getCurvesProperties().getCurvePropertiesAt(i))); // make a copy of each curves properties
        }

        // create new table model
        curvesTableModel_ = new DefaultTableModel(new Object [] {COLUMN_NAME}, 0) {
    		private static final long serialVersionUID = 1L;
    			@Override
    			public boolean isCellEditable(int row, int column) {
    				return false;
    			}};

    	for (int i = 0; i < this.curvesProperties.size(); ++i) {
    		ICurveProperties curveProperties = this.curvesProperties.get(i);
    		this.curvesTableModel_.addRow(new Object[]{curveProperties.getName()});
    	}

        // The model swap may change the selection; the flag keeps setCurrentCurve from writing the
        // editor into the list just rebuilt.
        updatingTable = true;
        curvesTable_.setModel(curvesTableModel_); //set the updated table model to the table
        updatingTable = false;
        
        // With current_ cleared, selecting the first row loads it without storing the old editor
        // contents over the restored data.
        current_ = -1;
        if (curvesTable_.getRowCount() > 0) {
        	// Selects the first row of the view; setCurrentCurve maps it to its model row before
        	// loading it.
        	curvesTable_.setRowSelectionInterval(0, 0);
		} else {
			// With no curves there is nothing to select, so the editor is emptied directly.
			editor_.setCurveProperties(null);
		}    		
	}
}

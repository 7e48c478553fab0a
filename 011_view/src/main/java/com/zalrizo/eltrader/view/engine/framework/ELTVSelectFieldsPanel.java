package com.zalrizo.eltrader.view.engine.framework;

import com.zalrizo.view.VDualTablePanel;

import java.awt.BorderLayout;
import java.util.HashMap;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.TableModelListener;

/**
 * Panel for selecting fields (columns).
 */
public class ELTVSelectFieldsPanel extends JPanel {
	/** serialVersionUID */
	private static final long serialVersionUID = 1L;
	VDualTablePanel table;

    JPanel mainPanel;

    JLabel fieldsListLabel = null;

    EmptyBorder mainBorder;
    
    /**
     * Created on the first setRemovable call and stays null until then.
     */
    HashMap removableFields_ = null;

    /**
     * Creates a panel for selecting fields. 
     */
    public ELTVSelectFieldsPanel() {
        prepare();
    }

    /**
     * Builds the contents of the panel.
     */
    void prepare() {
        mainBorder = new EmptyBorder(0, 0, 0, 0);

        setLayout(new BorderLayout(0, 0));

        mainPanel = new JPanel();
        mainPanel.setLayout(new BorderLayout(0, 0));
        mainPanel.setBorder(mainBorder);
        add(mainPanel);

        table = new VDualTablePanel();
        table.setSourceColumnNames("Available Fields");
        // The target table gets two column headers, and the second one is empty.
        table.setTargetColumnNames("Selected Fields", "");

        mainPanel.add(table, "Center");

        fieldsListLabel = new JLabel();
        fieldsListLabel.setText("Select fields:");
        // Associates the label with the dual table for mnemonics and accessibility.
        fieldsListLabel.setLabelFor(table);

        mainPanel.add(fieldsListLabel, "North");
    } //prepare

    /**
     * Adds a table model listener to the list of listeners
     * who get notified when the table model changes
     * @param l the table model listener
     */
    public void addTableModelListener(TableModelListener l) {
        // The listener is attached to the model the target table has now, not to the source list.
        table.getTargetTable().getModel().addTableModelListener(l);
    }

    /**
     * Returns the dual table panel holding the fields.
     * @return Dual table panel.
     */
    public VDualTablePanel getTablePanel() {
        return table;
    } //getTablePanel

    /**
     * Sets Table fields.
     * @param fields 
     */
    public void setSelectedFields(String[] fields) {
        table.setTargetData(fields);
    }

    /**
     * Sets array of fields.
     * @param fields array of fields with string names of fields.
     */
    public void setAvailableFields(String[] fields) {
        table.setSourceData(fields);
    } //setAvailableFields

    /**
     * Returns array of selected fields.
     * @return array of selected fields with string names of fields.
     */
    public String[] getSelectedFields() {
        return table.getTargetData();
    }

    /**
     * Returns array of available fields.
     * @return array of available fields with string names of fields.
     */
    public String[] getAvailableFields() {
        return table.getSourceData();
    } //getAvailableFields

    /**
     * Sets removable to certain number field.
     * @param field name of this field (string)
     * @param removable boolen value.
     */
    public void setRemovable(String field, boolean removable) {
        if(removableFields_ == null) {
            removableFields_ = new HashMap();
        }
        // A repeated field name replaces its earlier flag, and the whole accumulated map is passed
        // to the table on every call.
        removableFields_.put(field, new Boolean(removable));
        table.setRemovable(removableFields_);        
    } //setRemovable
} //ELTVSelectFieldsPanel

/*
 * Swing editor panel for a compare-to chart format rule: the user picks a field, enters a value to
 * compare against and sets colors in a table for values greater than, equal to and less than it.
 * setChartPointMetaData must run first, because it supplies the field metadata and fills the field
 * combo box. setFormatRuleSpec loads a spec into the controls, and getFormatRuleSpec builds one
 * back from them, using the field kept in currectField_. While the field row is visible, a Use
 * default checkbox ties the panel to the compare-to spec stored for that field in the renderer
 * schema, and the value and color controls are disabled while it is checked. The combo box
 * listener, gated by isAllowedPropertyChanges_, resets the value editor and color table and
 * reapplies defaults on each combo action.
 */
package com.zalrizo.view.chart.format.rules.compareto;

import com.zalrizo.util.DefaultSelectedValue;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VMultiformEditorComponent;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.metadata.IChartPointMetaData;
import com.zalrizo.view.renderer.RendererSystem;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * The panel that allows to set up a <b>Compare To</b> format rule spec.
 * 
 */
public class VCompareToChartFormatRuleSpecEditorPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Source of field metadata for prepareValueEditor; it stays null until setChartPointMetaData
     * is called, and that call must come before any field is selected.
     */
    protected IFieldsMetaData fieldsMetaData_;
    /**
     * Field chosen by the last prepareValueEditor call; getFormatRuleSpec returns null while it is
     * null and otherwise uses it to type and convert the entered value.
     */
    protected IFieldMetaData currectField_;

    protected CompareToTableModel tableModel_;
    protected JTable table_;

    protected JPanel propertyPanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    protected JComboBox propertyComboBox_ = new VSortedComboBox();
    protected JLabel propertyLabel_ = new JLabel("Field:");

    protected JPanel centerPanel_ = new JPanel(new BorderLayout(5, 5));

    protected JPanel valuePanel_ = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 5));
    protected VMultiformEditorComponent valueEditField_ = new VMultiformEditorComponent();
    protected JLabel valueLabel_ = new JLabel("Value to compare:");
    protected JCheckBox useDefaultCheckBox_;

    /**
     * When false, the combo box listener ignores events; setFieldIdentifiers lowers it while it
     * swaps the combo model.
     */
    protected boolean isAllowedPropertyChanges_ = true;

    /**
     * Creates a new instance of the panel.
     */
    public VCompareToChartFormatRuleSpecEditorPanel() {
        prepare();
    }

    /**
     * Prepares the panel.
     */
    protected void prepare() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        table_ = createTable();

        propertyComboBox_.setRenderer(new PresentationListCellRenderer());
        propertyComboBox_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent arg0) {
                // Skips all handling while setFieldIdentifiers is replacing the model.
                if (isAllowedPropertyChanges_) {
                    Object selectedItem = propertyComboBox_.getSelectedItem();

                    if (selectedItem != null) {
                        setControlsEnabled(true);
                        // Each field change resets the value editor to an empty value for the new
                        // field and drops the colors already in the table.
                        prepareValueEditor(selectedItem, null);
                        tableModel_.clear();
                    } else {
                        setControlsEnabled(false);
                    }

                    // Default handling applies only while the field row is shown; with it hidden,
                    // the panel edits specs without the Use default option.
                    if (propertyPanel_.isVisible()) {
                        if (selectedItem != null) {
                            applyDefaultSettings(selectedItem);
                        } else {
                            setControlsEnabled(false);
                            // With no field there is no default to use, so the checkbox is
                            // unchecked and locked.
                            useDefaultCheckBox_.setSelected(false);
                            useDefaultCheckBox_.setEnabled(false);
                        }
                    }
                }
            }

        });

        useDefaultCheckBox_ = new JCheckBox("Use default");
        useDefaultCheckBox_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                useDefaultFormat();
            }

        });

        propertyPanel_.add(propertyLabel_);
        propertyPanel_.add(propertyComboBox_);
        propertyPanel_.add(useDefaultCheckBox_);

        valueEditField_.setPreferredSize(new Dimension(200, 20));
        valuePanel_.add(valueLabel_);
        valuePanel_.add(valueEditField_);

        centerPanel_.add(new JScrollPane(table_), BorderLayout.CENTER);
        centerPanel_.add(valuePanel_, BorderLayout.NORTH);

        add(centerPanel_, BorderLayout.CENTER);
        add(propertyPanel_, BorderLayout.NORTH);
    }

    /**
     * Use the default format settings if it's set in the <b>Use default</b> checkbox. 
     */
    protected void useDefaultFormat() {
        // Checking the box reloads the schema default for the selected field, and that reload
        // disables the center panel. Unchecking only re-enables the panel and leaves the default's
        // value and colors in place as a starting point for edits.
        if (useDefaultCheckBox_.isSelected()) {
            applyDefaultSettings(getSelectedFieldIdentifier());
        } else {
            VUtilityFunctions.setEnabledRecursively(centerPanel_, !useDefaultCheckBox_.isSelected());
        }
    }

    /**
     * Fills the value editor for a field. A field with a fixed value list gets a sorted list of
     * value descriptions with the description of currentValue selected. Any other field gets a
     * Value of the field's type built from currentValue's text. getFormatRuleSpec reverses this
     * mapping when it reads the editor.
     */
    void prepareValueEditor(Object fieldIdentifier, Object currentValue) {
        currectField_ = fieldsMetaData_.getFieldMetaDataById(fieldIdentifier);
        int type = currectField_ != null ? currectField_.getType() : Value.typeNone;

        if (currectField_.hasValues()) {
            Object[] descriptions = UtilityFunctions.convertToDescriptions(currectField_, currectField_.getValueArray());
            Arrays.sort(descriptions);

            DefaultSelectedValue selectedValue = new DefaultSelectedValue(descriptions);

            if (currentValue != null) {
                // The stored value is shown through its description, so an existing spec
                // preselects the matching list entry.
                selectedValue.setSelectedValue(currectField_.getValueDescription(currentValue.toString()));
            }

            valueEditField_.setValue(selectedValue);
        } else {
            valueEditField_.setValue(new Value(currentValue != null ? currentValue.toString() : null, type));
        }
    }

    /**
     * Creates the table with colors.
     * 
     * @return the table
     */
    protected VTable createTable() {
        tableModel_ = new CompareToTableModel();
        VTable table = new VTable() {
            private static final long serialVersionUID = 1L;

            @Override
            protected String getToolTipText(int row, int column) {
                // Tooltips for color cells show the color as a string; other cells keep the
                // default tooltip.
                Object valueAt = getValueAt(row, column);
                if (valueAt instanceof Color) {
                    return VColorUtilities.colorToString((Color) valueAt, false);
                } else {
                    return super.getToolTipText(row, column);
                }
            }

        };
        table.setModel(tableModel_);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setResizingAllowed(false);

        table.setDefaultEditor(Object.class, new VMultiformEditor());

        // This renderer always passes false for isSelected, so every cell is drawn as if
        // unselected.
        VMultiformRenderer renderer = new VMultiformRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                return super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
            }
        };
        table.getColumnModel().getColumn(0).setCellRenderer(renderer);
        table.getColumnModel().getColumn(1).setCellRenderer(renderer);
        // Keeps the second column narrow, at no more than 50 pixels.
        table.getColumnModel().getColumn(1).setMaxWidth(50);

        return table;
    }

    /**
     * Sets the field identifiers.
     * 
     * @param fieldIdentifiers the array of field identifiers
     */
    protected void setFieldIdentifiers(Object[] fieldIdentifiers) {
        // Sorts the caller's array in place; the ids must be mutually comparable or the sort
        // throws.
        Arrays.sort(fieldIdentifiers);
        isAllowedPropertyChanges_ = false;
        propertyComboBox_.setModel(new DefaultComboBoxModel(fieldIdentifiers));
        isAllowedPropertyChanges_ = true;
        // Runs with the flag back on, so the combo box starts empty and the listener can disable
        // the controls.
        propertyComboBox_.setSelectedItem(null);
    }

    /**
     * Sets the format rule spec.
     * 
     * @param spec the format rule spec
     */
    public void setFormatRuleSpec(CompareToChartFormatRuleSpec spec) {
        setFormatRuleSpec(spec, false);
    }

    /**
     * Loads a spec into the controls. fromDefault is true when applyDefaultSettings supplies the
     * schema's own spec. In that case defaultMode is false, so the default's value and colors are
     * copied into the controls and the checkbox block at the end is skipped. Otherwise defaultMode
     * is true only for a default spec while the field row is visible, and that spec's values are
     * not loaded.
     */
    public void setFormatRuleSpec(CompareToChartFormatRuleSpec spec, boolean fromDefault) {
        Object fieldIdentifier = spec.getFieldIdentifier();
        // Selecting the field can run the combo listener, which resets the editor and table before
        // the spec's own values are written below.
        propertyComboBox_.setSelectedItem(fieldIdentifier);
        boolean defaultMode = fromDefault ? !fromDefault : (spec.isDefaultSpec() && propertyPanel_.isVisible());

        // The check fails when the id is null or is not one of the combo items, since then the
        // selection does not match. In that case the panel falls back to clearData.
        if (fieldIdentifier != null && fieldIdentifier.equals(propertyComboBox_.getSelectedItem())) {
            if (!defaultMode) {
                prepareValueEditor(fieldIdentifier, spec.getValue());

                tableModel_.setColorForGreaterValues(spec.getGreaterColor());
                tableModel_.setColorForEqualValues(spec.getEqualColor());
                tableModel_.setColorForLessValues(spec.getLessColor());
            }
        } else {
            clearData();
        }

        // For specs that do not come from the schema, the Use default checkbox is synced with the
        // schema. Example: a default spec for field X whose schema entry is a compare-to spec
        // gives useDefault true, so the center panel is disabled and the box is checked and
        // enabled. If the schema has no such entry, the panel stays editable and the box is
        // unchecked and disabled.
        if (!fromDefault && propertyPanel_.isVisible()) {
            CompareToChartFormatRuleSpec defaultSpec = null;
            if (fieldIdentifier != null) {
                defaultSpec = getDefaultSettings(fieldIdentifier);
            }
            // Both conditions must hold; a default spec with no schema entry to back it is treated
            // as a normal spec.
            boolean useDefault = (defaultMode & (defaultSpec != null));
            VUtilityFunctions.setEnabledRecursively(centerPanel_, !useDefault);
            useDefaultCheckBox_.setSelected(useDefault);
            useDefaultCheckBox_.setEnabled(defaultSpec != null);
        }
    }

    /**
     * Clears the panel.
     */
    public void clearData() {
        tableModel_.clear();
        // Falls back to the first field when there is one, so the listener prepares the editor for
        // it.
        if (propertyComboBox_.getItemCount() > 0) {
            propertyComboBox_.setSelectedItem(propertyComboBox_.getItemAt(0));
        } else {
            propertyComboBox_.setSelectedItem(null);
        }
    }

    /**
     * Enables or disables the controls on the panel.
     *  
     * @param enabled the value whether controls should be enabled or disabled.
     */
    protected void setControlsEnabled(boolean enabled) {
        table_.setEnabled(enabled);
        valueEditField_.setEnabled(enabled);
    }

    /**
     * Sets the metadata for the elements of the created/edited chart.
     * 
     * @param metaData the metadata for the elements of the created/edited chart 
     */
    public void setChartPointMetaData(IChartPointMetaData metaData) {
        // A null metadata object leaves the combo box empty.
        fieldsMetaData_ = metaData != null ? metaData.getFieldsMetaData() : null;
        setFieldIdentifiers(fieldsMetaData_ != null ? fieldsMetaData_.getAllFieldIds() : new Object[0]);
    }

    /**
     * Returns format rule spec according to field identifier value and
     * compare-colors mapping set in this <b>Compare To</b> panel.
     * 
     * @return the format rule spec according to the settings set in this panel
     */
    public CompareToChartFormatRuleSpec getFormatRuleSpec() {
        CompareToChartFormatRuleSpec spec = null;

        // With no field chosen there is nothing to build, so null is returned.
        if (currectField_ != null) {
            Object editorValue = valueEditField_.getValue();

            String valueText;

            // A list editor holds a description, which is mapped back to the field's real value. A
            // null match gives a null value text.
            if (editorValue instanceof SelectedValue) {
                SelectedValue selected = (SelectedValue) editorValue;
                Object valueForDescription = currectField_.getValueForDescription(selected.getSelectedValue());
                valueText = valueForDescription != null ? valueForDescription.toString() : null;
            } else {
                valueText = editorValue != null ? editorValue.toString() : null;
            }

            Value typedValue = new Value(valueText, currectField_.getType());

            // With the field row visible and Use default checked, only the field id is kept.
            // Otherwise the full spec is built, passing colors in greater, less, equal order; the
            // last argument is true only when the field row is hidden.
            spec = (propertyPanel_.isVisible() && useDefaultCheckBox_.isSelected()) ? new CompareToChartFormatRuleSpec(currectField_.getIdentifier()) : new CompareToChartFormatRuleSpec(currectField_.getIdentifier(), typedValue,
                    tableModel_.getColorForGreaterValues(), tableModel_.getColorForLessValues(), tableModel_.getColorForEqualValues(), !propertyPanel_.isVisible());
        }

        return spec;
    }

    protected Object getSelectedFieldIdentifier() {
        return propertyComboBox_.getSelectedItem();
    }

    /**
     * Looks up the schema's spec for the field by the id's string form. A compare-to spec is
     * loaded with fromDefault true, and the panel is then locked to it. Any other result unchecks
     * and disables the checkbox and enables manual editing.
     */
    protected void applyDefaultSettings(Object fieldIdentifier) {
        IChartFormatRuleSpec ruleSpec = RendererSystem.getInstance().getChartRendererSettings().getChartRendererSchema().getFormatRuleSpec(fieldIdentifier.toString());
        if (ruleSpec instanceof CompareToChartFormatRuleSpec) {
            setFormatRuleSpec((CompareToChartFormatRuleSpec) ruleSpec, true);
            useDefaultCheckBox_.setSelected(true);
            useDefaultCheckBox_.setEnabled(true);
            VUtilityFunctions.setEnabledRecursively(centerPanel_, false);
        } else {
            useDefaultCheckBox_.setSelected(false);
            useDefaultCheckBox_.setEnabled(false);
            VUtilityFunctions.setEnabledRecursively(centerPanel_, true);
        }
    }

    /**
     * Makes the same schema lookup as applyDefaultSettings but only reports the result: the
     * compare-to spec, or null when the schema holds none or a spec of another kind.
     */
    protected CompareToChartFormatRuleSpec getDefaultSettings(Object fieldIdentifier) {
        IChartFormatRuleSpec ruleSpec = RendererSystem.getInstance().getChartRendererSettings().getChartRendererSchema().getFormatRuleSpec(fieldIdentifier.toString());
        CompareToChartFormatRuleSpec compareRuleSpec = null;
        if (ruleSpec instanceof CompareToChartFormatRuleSpec) {
            compareRuleSpec = (CompareToChartFormatRuleSpec) ruleSpec;
        }
        return compareRuleSpec;
    }

}

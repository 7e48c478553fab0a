/*
 * Swing panel that edits one field metadata object in two tables: an attribute table of name/value
 * pairs and a validation table of allowed values with descriptions. setFieldMetaData copies the
 * metadata into fresh table models and header labels. The user then edits cells or adds and
 * removes validation rows, and getFieldMetaData builds a new metadata object of the same class
 * from the models. setFieldMetaData must run before getFieldMetaData or the Add and Remove buttons
 * are used, because it is what creates the models.
 */
package com.zalrizo.view.metadata;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.metadata.FieldTypesRegistry;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;

public class VBaseFieldMetaDataEditorPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Column indexes shared by AttrTableModel and getFieldMetaData when reading pairs back.
     */
    private static final int ATTR_NAME_COLUMN = 0;
    private static final int ATTR_VALUE_COLUMN = 1;

    private static final int VALUE_KEY_COLUMN = 0;
    private static final int VALUE_DESCRIPTION_COLUMN = 1;

    /**
     * Attribute names with special handling: type drives the value type of new rows, while
     * className and identifier fill the header labels.
     */
    private static final String TYPE_ATTRIBUTE = "type";
    private static final String CLASS_NAME_ATTRIBUTE = "className";
    private static final String IDENTIFIER_ATTRIBUTE = "identifier";

    private static final String[] VALUE_COLUMN_NAMES = {"Value", "Description"};
    private static final String[] ATTR_COLUMN_NAMES = {"Attribute", "Value"};

    /**
     * Arguments for the reflective no-argument call to the static type description method.
     */
    private static final Class[] NO_ARG_TYPES = new Class[]{};
    private static final Object[] NO_ARGS = new Object[]{};
    private final static String TYPE_DESCRIPTION_METHOD = "getTypeDescription";
    private static final String NO_DESCRIPTION_TEXT = "No description";

    /**
     * Static, so every panel shares one selection; constructing any AttrTableModel overwrites it
     * with that metadata's type value.
     */
    private static TypeValue typeValue = new TypeValue();

    private VSortedTable attributeTable   = new VSortedTable();
    private AttrTableModel attrModel;
    private VSortedTable validationTable  = new VSortedTable();
    private ValuesTableModel valuesModel;
    private Class fieldMetaDataClass;
    /**
     * One cell editor for each table, reused across the models that setFieldMetaData replaces.
     */
    private VMultiformEditor attrEditor   = new VMultiformEditor();
    private VMultiformEditor valueEditor  = new VMultiformEditor();
    private JButton addButton;
    private JButton removeButton;
    private JLabel identifierLabel, descriptionLabel;
    /**
     * Value type given to rows created by Add; it is taken from the metadata and updated whenever
     * the type attribute is edited.
     */
    private int type;

    public VBaseFieldMetaDataEditorPanel() {
        prepare();
    }

    protected void prepare() {
        setLayout(new BorderLayout());

        // field info

        JPanel fieldInfoPanel = new JPanel(new BorderLayout(5, 5));
        identifierLabel = new JLabel();
        descriptionLabel = new JLabel();
        fieldInfoPanel.add(identifierLabel, BorderLayout.WEST);
        fieldInfoPanel.add(descriptionLabel, BorderLayout.CENTER);
        fieldInfoPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 4, 5));

        // The top half holds the header labels above the attribute table, and the bottom half
        // holds the validation table with its buttons.
        JSplitPane splitPane = new VSplitPane(SwingConstants.HORIZONTAL);

        // attributes

        JPanel attrPanel = new JPanel(new BorderLayout());

        attrPanel.setBorder(BorderFactory.createEmptyBorder(0, 2, 0, 2));
        attrPanel.add(new JScrollPane(attributeTable));

        // validation

        JPanel buttonsPanel = new JPanel(new GridBagLayout());
        addButton = new JButton("Add");
        addButton.setMnemonic('A');
        removeButton = new JButton("Remove");
        removeButton.setMnemonic('R');
        // Stays disabled until the selection listener sees a selected validation row.
        removeButton.setEnabled(false);
        buttonsPanel.add(addButton, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                    new Insets(0, 5, 0, 5), 0, 0));
        buttonsPanel.add(removeButton, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 5), 0, 0));
        // A filler that takes all spare vertical space, keeping Add and Remove pinned to the top
        // of the column.
        buttonsPanel.add(new JPanel(), new GridBagConstraints(0, 2, 1, 0, 1.0, 1.0, GridBagConstraints.NORTH, GridBagConstraints.BOTH,
                    new Insets(5, 5, 0, 5), 0, 0));

        JPanel validationPanel = new JPanel(new BorderLayout());
        validationPanel.add(new JScrollPane(validationTable), BorderLayout.CENTER);
        validationPanel.add(buttonsPanel, BorderLayout.EAST);
        validationPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Validation"),
                BorderFactory.createEmptyBorder(0, 5, 5, 0)));

        JPanel componentsPanel = new JPanel(new BorderLayout());
        componentsPanel.add(fieldInfoPanel, BorderLayout.NORTH);
        componentsPanel.add(attrPanel);

        splitPane.setTopComponent(componentsPanel);
        splitPane.setBottomComponent(validationPanel);
        // Splits extra height evenly between the attribute and validation halves.
        splitPane.setResizeWeight(0.5);

        add(splitPane);

        // listeners

        prepareListeners();
    }

    protected void prepareListeners() {
        validationTable.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent listSelectionEvent) {
                    removeButton.setEnabled(validationTable.getSelectedRow() != -1);
                }
            }
        );

        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                valuesModel.addRow();
            }
        });

        removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) {
                // Removes by the model index the sorted table reports for the selection, so the
                // matching value and description are removed together.
                valuesModel.removeRow(validationTable.getSelectedModelRow());
            }
        });
    }

    /**
     * Creates an instance through the remembered class's no-argument constructor and falls back to
     * BaseFieldMetaData if that fails. For the type row, the attribute copied is the shared
     * TypeValue object returned by the model rather than the raw stored value.
     */
    public IFieldMetaData getFieldMetaData() {
        IFieldMetaData metaData = null;
        try {
            metaData = (IFieldMetaData)fieldMetaDataClass.newInstance();
        } catch (Exception e) {
            metaData = new BaseFieldMetaData();
        }
        for (int index = 0; index < attrModel.getRowCount(); index++) {
            metaData.setAttribute(attrModel.getValueAt(index, ATTR_NAME_COLUMN).toString(),
                attrModel.getValueAt(index, ATTR_VALUE_COLUMN)
            );
        }
        // Validation rows are kept only when both the value and the description are non-blank
        // after trimming; for example, the row ("5", " ") is dropped, as is a freshly added row
        // whose description is still empty.
        if (metaData instanceof IEditableFieldMetaData) {
            for (int index = 0; index < valuesModel.getRowCount(); index++) {
                Object value = valuesModel.getValueAt(index, VALUE_KEY_COLUMN);
                Object description = valuesModel.getValueAt(index, VALUE_DESCRIPTION_COLUMN);
                if (value != null && description != null
                        && value.toString().trim().length() > 0
                        && description.toString().trim().length() > 0
                ) {
                    ((IEditableFieldMetaData) metaData).addValueInfo(value, description);
                }
            }
        }
        return metaData;
    }

    public void setFieldMetaData(IFieldMetaData metaData) {
        // Remembered so getFieldMetaData can rebuild an object of the same concrete class.
        fieldMetaDataClass = metaData.getClass();
        this.type = metaData.getType();
        String[] names = metaData.getAttributeNames();
        Object[] values = new Object[names.length];
        for (int index = 0; index < names.length; index++) {
            values[index] = metaData.getAttribute(names[index]);
            // Header labels change only when these attributes are present in the metadata.
            if (IDENTIFIER_ATTRIBUTE.equals(names[index])) {
                updateFieldIdentifier(values[index]);
            } else if (CLASS_NAME_ATTRIBUTE.equals(names[index])) {
                updateFieldMetaDataDescription(values[index]);
            }
        }
        // New models are built on every call, so edits not yet read through getFieldMetaData are
        // discarded.
        attrModel = new AttrTableModel(names, values);
        attributeTable.setModel(attrModel);
        attributeTable.getColumnModel().getColumn(ATTR_VALUE_COLUMN).setCellEditor(attrEditor);
        attributeTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        Object[] valueArray = metaData.getValueArray();
        // A null value array is treated as having no validation values.
        if (valueArray == null) {
            valueArray = new Object[0];
        }
        Object[] descriptionArray = new Object[valueArray.length];
        for (int keyIndex = 0; keyIndex < valueArray.length; keyIndex++) {
            // Descriptions are kept parallel to the values by index.
            descriptionArray[keyIndex] = metaData.getValueDescription(valueArray[keyIndex]);
        }
        valuesModel = new ValuesTableModel(valueArray, descriptionArray);
        validationTable.setModel(valuesModel);
        // Every cell of the validation table, both value and description, uses the same multiform
        // editor.
        validationTable.setDefaultEditor(Object.class, valueEditor);
        validationTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    protected void updateFieldIdentifier(Object identifier) {
        // A null identifier shows an empty bold label.
        String value = identifier != null ? identifier.toString() : "";
        identifierLabel.setText(VUtilityFunctions.getHtmlInitString() + "<b>" + value);
    }

    /**
     * Resolves the text as class name, then field class, then the metadata class from
     * FieldTypesRegistry, then its static getTypeDescription. With no such method the metadata
     * class name is shown; with no registered metadata class the text stays "No description". Any
     * other failure, including a null className, is logged and also leaves "No description".
     */
    protected void updateFieldMetaDataDescription(Object className) {
    	String description = NO_DESCRIPTION_TEXT;
        try {
            Class fieldClass = Class.forName(className.toString());
            Class fieldMetaDataClass = FieldTypesRegistry.getInstance().getFieldMetaDataClassForField(fieldClass);
            if (fieldMetaDataClass != null) {
	            try {
		            Method getDescriptionMethod = fieldMetaDataClass.getMethod(
		            	TYPE_DESCRIPTION_METHOD, NO_ARG_TYPES
		            );
		            // The null target means getTypeDescription must be static; an instance method
		            // makes invoke throw, which the outer catch logs.
		            description = (String)getDescriptionMethod.invoke(null, NO_ARGS);
	            } catch (NoSuchMethodException nsme) {
			        description = fieldMetaDataClass.getName();
	            }
            }
        } catch (Exception e) {
            GlobalSystem.getLogFacility().error().write(e.getMessage());
        }

        descriptionLabel.setText("(" + description + ")");
        descriptionLabel.setToolTipText(VUtilityFunctions.getHtmlInitString() + description);
    }


    /**
     * Attribute rows backed by the arrays it receives, so edits write into them directly. Its
     * constructor pushes the type attribute's value into the shared TypeValue.
     */
    protected class AttrTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
    String[] identifiers_;
        Object[] values_;


        public AttrTableModel() {
            this(new String[0], new String[0]);
        }

        public AttrTableModel(String[] identifiers, Object[] values) {
            identifiers_ = identifiers;
            values_ = values;
            for (int i = 0; i < identifiers_.length; i++) {
                if (TYPE_ATTRIBUTE.equals(identifiers_[i])) {
                    typeValue.setSelectedValue(values[i]);
                }
            }
        }


        public int getRowCount() {
            return identifiers_.length;
        }

        public int getColumnCount() {
            return ATTR_COLUMN_NAMES.length;
        }

        public String getColumnName(int columnIndex) {
            return ATTR_COLUMN_NAMES[columnIndex];
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
            case ATTR_NAME_COLUMN: return identifiers_[rowIndex];
            // The type row shows the shared TypeValue instead of its stored value, so the editor
            // offers the list of supported types.
            case ATTR_VALUE_COLUMN: return TYPE_ATTRIBUTE.equals(identifiers_[rowIndex]) ? typeValue : values_[rowIndex];
            }
            return null;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return columnIndex == ATTR_VALUE_COLUMN;
        }

        /**
         * Editing the type row also resets the panel's type through Value.convertType, so rows
         * added afterwards use the new type. The type row itself keeps displaying TypeValue.
         */
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            values_[rowIndex] = value;
            if (TYPE_ATTRIBUTE.equals(identifiers_[rowIndex])) {
                type = Value.convertType(String.valueOf(value));
            }
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
        }
    }


    /**
     * Validation rows held in two parallel lists that addRow and removeRow keep the same length.
     */
    protected class ValuesTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;
    ArrayList values_;
        ArrayList descriptions_;

        public ValuesTableModel() {
            this(new String[0], new String[0]);
        }

        public ValuesTableModel(Object[] key, Object[] description) {
            // Copied into ArrayLists because lists from Arrays.asList are fixed-size and would
            // reject addRow and removeRow.
            values_ = new ArrayList(Arrays.asList(key));
            descriptions_ = new ArrayList(Arrays.asList(description));
        }


        public int getRowCount() {
            return values_.size();
        }

        public int getColumnCount() {
            return VALUE_COLUMN_NAMES.length;
        }

        public String getColumnName(int columnIndex) {
            return VALUE_COLUMN_NAMES[columnIndex];
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return columnIndex == VALUE_KEY_COLUMN ?
                values_.get(rowIndex) : descriptions_.get(rowIndex);
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            if (columnIndex == VALUE_KEY_COLUMN) {
                values_.set(rowIndex, value);
            } else {
                descriptions_.set(rowIndex, value);
            }
            fireTableChanged(new TableModelEvent(this, rowIndex, rowIndex, columnIndex));
        }

        public void addRow() {
            int count = getRowCount();
            // The new row's value takes the panel's current type, and its description starts
            // empty.
            values_.add(new Value(type));
            descriptions_.add("");
            fireTableRowsInserted(count, count);
        }

        public void removeRow(int index) {
            values_.remove(index);
            descriptions_.remove(index);
            fireTableRowsDeleted(index, index);
        }
    }


    /**
     * Choice set for the type attribute, rebuilt on each call from the types Value reports as
     * supported.
     */
    protected static class TypeValue extends SelectedValue {
        protected ArrayList returnValueSet() {
            Iterator it = Value.getSupportedTypes();
            ArrayList list = new ArrayList();
            while (it.hasNext()) {
                list.add(it.next());
            }
            return list;
        }
    }
}

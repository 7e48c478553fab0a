/*
 * Lists field identifiers from an IFieldsMetaData in a single-column, read-only, sortable table,
 * ordered by identifier string, and reports selection changes to registered listeners.
 * setFieldsMetaData fills a DefaultTableModel, and RowFilterModel wraps it to hide identifiers
 * named in filteredOutFields. A selected view row is mapped back to metadata by reading the
 * identifier shown in that row and looking it up in the current IFieldsMetaData. Table settings
 * are stored under the client id with "_field_list" appended.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.BaseFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.view.AbstractRowFilterTableModel;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.settings.ISettingsSaver;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class VFieldList implements IStorableComponent, IFieldMetaDataProvider {

    private static final String FIELDS_COLUMN = "Fields";
    private static final int COLUMN_INDEX = 0;

    private static final String SETTINGS_SUFFIX = "_field_list";

    // field meta data
    private IFieldMetaData[] fieldMetaDatas;
    private IFieldsMetaData fieldsMetaData;

    /**
     * Equals the length of fieldMetaDatas after the last non-null setFieldsMetaData, and it bounds
     * getFieldMetaData.
     */
    private int fieldCount = 0;

    private VTable table;
    /**
     * Created in the field initializer, so the model exists before the constructor wraps it in
     * RowFilterModel. Because createTableModel is overridable, a subclass override runs before
     * that subclass's own fields are initialized.
     */
    private DefaultTableModel tableModel = createTableModel();

    private RowFilterModel rowFilterModel;

    // listeners notified when current field changes
    private List<ISelectedFieldChangeListener> selectedFieldChangeListeners;

    private Collection<String> filteredOutFields;

    public VFieldList() {
        this(null);
    }

    public VFieldList(IFieldsMetaData fieldsMetaData) {
        super();

        // The search listener reports column 0 as the selected column, which is the only Fields
        // column.
        table = new VSortedTable() {
            private static final long serialVersionUID = 1L;

            @Override
            protected FilteringSearchKeyListener createFilteringSearchKeyListener(TableRowSorter<? extends TableModel> rowSorter, IFilteringSearchColumnFilter filter,
                                                                                  boolean startFromBOF) {
                return new FilteringSearchKeyListener(this, rowSorter, filter, startFromBOF) {
                    @Override
                    protected int getSelectedColumn() {
                        return 0;
                    }
                };
            }
        };
        rowFilterModel = new RowFilterModel(tableModel);
        table.setModel(rowFilterModel);

        // Null metadata is replaced by the empty constant, so the model is filled from a non-null
        // source.
        if (fieldsMetaData == null) {
            setFieldsMetaData(BaseFieldsMetaData.EMPTY_FIELDS_META_DATA);
        } else {
            setFieldsMetaData(fieldsMetaData);
        }

        table.setFitDataMode(true);
        table.setFilteringSearchEnabled(true);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.setAutoscrolls(true);
        table.sizeColumnsToFit(0);

        table.setDefaultRenderer(Object.class, new PresentationTableCellRenderer(new DefaultTableCellRenderer()));

        // lastSelectedIndex suppresses repeated events for the same row. For example, several
        // valueChanged calls while row 2 stays selected fire once. An empty selection fires each
        // time with null metadata and resets the index to -1, so selecting row 2 again fires
        // again.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            private int lastSelectedIndex = -1;

            @Override
            public void valueChanged(ListSelectionEvent lse) {
                if (isSelectionEmpty() || (lastSelectedIndex != getSelectedIndex())) {
                    fireSelectedFieldChanged(getSelectedFieldMetaData());
                    lastSelectedIndex = getSelectedIndex();
                }
            }
        });

        table.setToolTipValueProvider(COLUMN_INDEX, new FieldToolTipValueProvider() {
            @Override
            protected IFieldsMetaData getFieldsMetaData() {
                return VFieldList.this.getFieldsMetaData();
            }
        });

        selectedFieldChangeListeners = new LinkedList<ISelectedFieldChangeListener>();
    }

    protected DefaultTableModel createTableModel() {
        DefaultTableModel model = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int row, int column) {
                return false;
            }
        };
        model.setNumRows(0);
        model.addColumn(FIELDS_COLUMN);
        return model;
    }

    /**
     * Registers a listener that is notified when current field changes.
     */
    @Override
    public void addSelectedFieldChangeListener(ISelectedFieldChangeListener listener) {
        // The same listener can be added more than once and is then notified that many times;
        // remove drops one occurrence.
        selectedFieldChangeListeners.add(listener);
    }

    /**
     * Removes listener that is notified when current field changes.
     */
    @Override
    public void removeSelectedFieldChangeListener(ISelectedFieldChangeListener listener) {
        selectedFieldChangeListeners.remove(listener);
    }

    @Override
    public IFieldMetaData getSelectedFieldMetaData() {
        if (!isSelectionEmpty()) {
            // Uses the view row, so the identifier read is the one displayed after sorting and
            // filtering. The order of fieldMetaDatas plays no part here.
            Object value = table.getValueAt(getSelectedIndex(), COLUMN_INDEX);
            return getFieldsMetaData() != null ? getFieldsMetaData().getFieldMetaDataById(value) : null;
        }
        return null;
    }

    public Component getEditorComponent() {
        return table;
    }

    /**
     * Sets field meta data.
     * 
     * @param fieldsMetaData
     *            metadata describing fields to be inserted into the table
     */
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
        // Filters are reset even when null is passed. In that case the old rows stay in the model
        // while lookups return null.
        resetFilteredOutFields();

        if (this.fieldsMetaData != null) {
            fieldMetaDatas = fieldsMetaData.getAllFieldMetaDatas();
            // Sorts the returned array in place by identifier toString with case-sensitive String
            // order. For example, "Zip" sorts before "amount" because uppercase letters come
            // first.
            Arrays.sort(fieldMetaDatas, new Comparator<IFieldMetaData>() {
                @Override
                public int compare(IFieldMetaData f1, IFieldMetaData f2) {
                    return f1.getIdentifier().toString().compareTo(f2.getIdentifier().toString());
                }
            });
            fieldCount = fieldMetaDatas.length;
            Object[][] data = new Object[fieldCount][1];

            for (int i = 0; i < fieldCount; i++) {
                data[i][0] = fieldMetaDatas[i].getIdentifier();
            }
            // setDataVector replaces every row and resets the column header to Fields.
            tableModel.setDataVector(data, new Object[] { FIELDS_COLUMN });
            tableModel.fireTableDataChanged();
        }
    }

    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }

    /**
     * Method returns IFieldMetaData for field index within array index bounds. Otherwise throws ArrayIndexOutOfBoundsException.
     * 
     * @return IfieldMetaData
     */
    public IFieldMetaData getFieldMetaData(int index) throws ArrayIndexOutOfBoundsException {
        // The index refers to the sorted array, not to a table row after the user re-sorts or
        // filters.
        if (index >= 0 && index < fieldCount && fieldCount >= 1) {
            return fieldMetaDatas[index];
        }
        throw new ArrayIndexOutOfBoundsException("There is no field with this index " + index);
    }

    /**
     * Returns null when the name is null or empty, when the resource does not exist, or when
     * loading or parsing fails. Failures are logged.
     */
    public static IFieldsMetaData createFieldsMetaDataFromResource(String resourceName) {
        IFieldsMetaData fieldsMetaData = null;

        if (resourceName != null && resourceName.length() > 0) {
            try {
                if (ResourceLoader.doesResourceExist(resourceName)) {
                    XMLBaseFieldsMetaData xmlFieldsMetaData = new XMLBaseFieldsMetaData(resourceName);
                    try {
                        fieldsMetaData = xmlFieldsMetaData.getFieldsMetaData();
                    } catch (XMLBadDataException e) {
                        GlobalSystem.getLogFacility().error().write(e);
                    }
                }
            } catch (ResourceLoaderException e) {
                GlobalSystem.getLogFacility().error().write(e);
            }
        }

        return fieldsMetaData;
    }

    /**
     * These package-private helpers work with view row indices, where -1 means no selection.
     */
    boolean isSelectionEmpty() {
        return table.getSelectedRow() < 0;
    }

    int getSelectedIndex() {
        return table.getSelectedRow();
    }

    void clearSelection() {
        table.getSelectionModel().clearSelection();
    }

    /**
     * Specifies the list of fields which should be filtered out (will not appear in the table). The fields are passed using their identifiers.
     * 
     * @param filteredOutFields
     *            The list of fields ids to be filtered out.
     */
    void setFilteredOutFields(Collection<String> filteredOutFields) {
        // A row is hidden when filteredOutFields.contains returns true for the identifier object
        // in column 0.
        this.filteredOutFields = filteredOutFields;
        rowFilterModel.update();
    }

    void resetFilteredOutFields() {
        this.filteredOutFields = null;
        rowFilterModel.update();
    }

    /**
     * Listeners are called in registration order, and each receives its own event object.
     */
    private void fireSelectedFieldChanged(IFieldMetaData fieldMetaData) {
        for (ISelectedFieldChangeListener listener : selectedFieldChangeListeners) {
            listener.selectedFieldChanged(new SelectedFieldChangedEvent(this, fieldMetaData));
        }
    }

    @Override
    public void restoreSettings(Object clientId) {
        table.restoreSettings(getSettingsSaver(clientId));
    }

    @Override
    public void saveSettings(Object clientId) {
        table.storeSettings(getSettingsSaver(clientId));
    }

    /**
     * For example, clientId "orders" gives "orders_field_list", and a null clientId gives
     * "null_field_list".
     */
    private ISettingsSaver getSettingsSaver(Object clientId) {
        return table.getSettingsSaver(clientId + SETTINGS_SUFFIX);
    }

    private class RowFilterModel extends AbstractRowFilterTableModel {
        private static final long serialVersionUID = 1L;

        public RowFilterModel(TableModel model) {
            super(model);
        }

        @Override
        protected boolean isRowSatisfiedToFilter(int row) {
            // row is used as an index into the unfiltered source model, not into this filtered
            // model.
            return !filteredOutFields.contains(getSourceModel().getValueAt(row, 0));
        }

        @Override
        protected boolean isFilterApplied() {
            return filteredOutFields != null;
        }

        /**
         * The row set is rebuilt before the change is fired, so listeners see the new visible
         * rows.
         */
        void update() {
            updateRowSet();
            fireTableDataChanged();
        }
    }

}

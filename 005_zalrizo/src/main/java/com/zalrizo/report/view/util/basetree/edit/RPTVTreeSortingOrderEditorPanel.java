/*
 * Panel that edits a sort order for each tree level in a two-column table: a read-only level name,
 * and a sort order picked from None, Ascending or Descending. initialize fills one row per level
 * from an existing sorting info. getSortingOrderInfo reads the rows back, maps each name to an
 * ISortedTreeModel constant and returns a new RPTTreeSortingOrderInfo. Ending an edit copies the
 * chosen value into every selected row.
 */
package com.zalrizo.report.view.util.basetree.edit;

import com.zalrizo.report.view.util.basetree.IRPTTreeSortingOrderInfo;
import com.zalrizo.report.view.util.basetree.RPTTreeSortingOrderInfo;
import com.zalrizo.view.ISortedTreeModel;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VTable;

import java.awt.GridLayout;

import javax.swing.DefaultCellEditor;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

public class RPTVTreeSortingOrderEditorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    /**
     * These strings match the literals used by the combo box and both mapping methods.
     */
    public static final String NO_SORTING_VALUE = "None";
    public static final String ASCENDING_VALUE = "Ascending";
    public static final String DESCENDING_VALUE = "Descending";
    /**
     * Set by initialize and null until then. Row i of the table belongs to element i.
     */
    private Object[] levelIdentifiers;
    private DefaultTableModel tableModel;
    private JTable table;

    public RPTVTreeSortingOrderEditorPanel()
    {
        prepare();
    }

    /**
     * The model must be set on the table before column 1 is fetched, since the table builds its
     * columns from the model's two-column count.
     */
    protected void prepare()
    {
        this.tableModel = createTableModel();
        this.table = createTable();
        this.table.setModel(this.tableModel);
        this.table.getTableHeader().setReorderingAllowed(false);
        // Multiple interval selection lets one edit apply to several rows; auto-resize is off so
        // the preferred widths hold.
        this.table.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        TableColumn tableColumn = this.table.getColumnModel().getColumn(1);
        DefaultCellEditor defaultCellEditor = createSortOrderEditor();
        tableColumn.setCellEditor(defaultCellEditor);
        // The combo's preferred width sizes both columns. For example, a width of 90 gives the
        // level column 270 and the order column 90.
        int i = defaultCellEditor.getComponent().getPreferredSize().width;
        this.table.getColumnModel().getColumn(0).setPreferredWidth(3 * i);
        tableColumn.setPreferredWidth(i);

        JScrollPane scrollPane = new JScrollPane(this.table);
        // Only the scroll pane is added, so it fills the first of the two equal grid rows.
        setLayout(new GridLayout(2, 1));
        add(scrollPane);
    }

    /**
     * Requires non-null levelIdentifiers and replaces every existing row, so it can be called
     * again to reload. When sortingOrderInfo is null, each level gets the name that
     * getSortTypeNameByOrder returns for 0.
     */
    public void initialize(Object[] levelIdentifiers, IRPTTreeSortingOrderInfo sortingOrderInfo) {
        if (levelIdentifiers == null) {
            throw new IllegalArgumentException("Array with level identifiers cannot be null");
        }
        // Removing row 0 until none remain empties the model before the new rows go in.
        while (this.tableModel.getRowCount() > 0) {
            this.tableModel.removeRow(0);
        }
        this.levelIdentifiers = levelIdentifiers;
        for (int i = 0; i < levelIdentifiers.length; i++)
            this.tableModel.addRow(new Object[] { levelIdentifiers[i],
                    getSortTypeNameByOrder(sortingOrderInfo != null ? sortingOrderInfo
                            .getSortingOrder(levelIdentifiers[i]) : 0) });
    }

    /**
     * The orders array lines up by index with levelIdentifiers. Before initialize, this gives zero
     * orders and null identifiers.
     */
    public IRPTTreeSortingOrderInfo getSortingOrderInfo() {
        int[] orders = new int[this.tableModel.getRowCount()];
        for (int i = 0; i < orders.length; i++) {
            orders[i] = getOrderBySortTypeName(this.tableModel.getValueAt(i, 1));
        }
        return new RPTTreeSortingOrderInfo(this.levelIdentifiers, orders);
    }

    /**
     * An order that is not one of the three constants gives null.
     */
    protected Object getSortTypeNameByOrder(int order) {
        switch (order) {
        case ISortedTreeModel.SORTING_ORDER_NO_SORTING:
            return "None";
        case ISortedTreeModel.SORTING_ORDER_ASCENDING:
            return "Ascending";
        case ISortedTreeModel.SORTING_ORDER_DESCENDING:
            return "Descending";
        }
        return null;
    }

    /**
     * Value must be non-null. Any value other than the Ascending or Descending name, including
     * "None", maps to no sorting.
     */
    protected int getOrderBySortTypeName(Object value) {
        if (value.equals("Ascending"))
            return ISortedTreeModel.SORTING_ORDER_ASCENDING;
        if (value.equals("Descending")) {
            return ISortedTreeModel.SORTING_ORDER_DESCENDING;
        }
        return ISortedTreeModel.SORTING_ORDER_NO_SORTING;
    }

    protected DefaultTableModel createTableModel()
    {
        // Column count and names are fixed here whatever data is added, and only the sort order
        // column accepts edits.
        DefaultTableModel defaultTableModel = new DefaultTableModel() {
            private static final long serialVersionUID = 1L;

            public boolean isCellEditable(int row, int column) {
                return column == 1;
            }

            public int getColumnCount() {
                return 2;
            }

            public String getColumnName(int column) {
                switch (column) {
                case 0:
                    return "Level name";
                case 1:
                    return "Sort order";
                }
                return "";
            }
        };
        return defaultTableModel;
    }

    protected JTable createTable() {
        JTable table = new VTable() {
            private static final long serialVersionUID = 1L;
            PresentationTableCellRenderer presentationRenderer_ = new PresentationTableCellRenderer();

            // Every cell, in both columns, uses the same single presentation renderer instance.
            public TableCellRenderer getCellRenderer(int row, int column) {
                return this.presentationRenderer_;
            }
        };
        return table;
    }

    private DefaultCellEditor createSortOrderEditor() {
        VComboBox comboBox = new VComboBox();
        // Disallowing null selection keeps the edited value one of the three names.
        comboBox.setNullSelectionAllowed(false);
        comboBox.addItem("None");
        comboBox.addItem("Ascending");
        comboBox.addItem("Descending");
        DefaultCellEditor editor = new DefaultCellEditor(comboBox) {
            private static final long serialVersionUID = 1L;

            // After a successful stop, the value is written into column 1 of each selected row, so
            // one choice applies to a whole selection. With rows 0, 2 and 3 selected, choosing
            // Descending sets all three. When stopping fails, nothing is copied.
            public boolean stopCellEditing() {
                boolean val = super.stopCellEditing();
                if (val) {
                    Object obj = getCellEditorValue();
                    for (int cell : RPTVTreeSortingOrderEditorPanel.this.table.getSelectedRows())
                        RPTVTreeSortingOrderEditorPanel.this.table.setValueAt(obj, cell, 1);
                }
                return val;
            }
        };
        // Editing starts on a double click, so a single click still selects rows for a group edit.
        editor.setClickCountToStart(2);
        return editor;
    }
}

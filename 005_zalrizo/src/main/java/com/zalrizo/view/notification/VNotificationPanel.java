/*
 * Shows a notification configuration grid in which each row is an event source taken from an
 * INotificationTableModel and each registered action gets one or more editable columns. For each
 * action class, a column model is looked up, or created once and cached, to supply the
 * TableColumns, split an action's data into cells and convert the edited cells back into data.
 * refreshTableModel rebuilds the whole table model and column model from the notification model.
 * It also records where each action's columns start, and getData uses that to read a row back.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.StableRowHeaderTableModel;
import com.zalrizo.view.VColumnGroup;
import com.zalrizo.view.VGroupableTableHeader;
import com.zalrizo.view.VMultiformEditor;
import com.zalrizo.view.VRowHeaderTablePanel;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * GUI control that represents customizable repository of notification actions
 * and user-defined values that will handle events that would be fired in the
 * system.
 * 
 */
public class VNotificationPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String sortColumnsKey = "SortCols";

    BorderLayout mainLayout = new BorderLayout();

    VSortedTable table;

    VRowHeaderTablePanel tablePane;

    /**
     * Maps an action class to the column-model class that getColumnModel instantiates with its
     * no-argument constructor the first time it is needed.
     */
    HashMap modelsMap_ = new HashMap(7);

    /**
     * Maps an action class to a column-model instance; it is checked before modelsMap_ and also
     * caches instances created from modelsMap_, so each action class reuses one column model and
     * its TableColumns.
     */
    HashMap directMap_ = new HashMap(7);

    /**
     * Maps an action name to the index of its first column in the main table; entries are
     * overwritten on each refresh and never cleared.
     */
    HashMap actionColumnMap_ = new HashMap(7);

    boolean grouping_;

    INotificationTableModel notificationModel_;

    public VNotificationPanel(INotificationTableModel table) {
        notificationModel_ = table;
        // The default models must be registered before refreshTableModel runs, because it resolves
        // a column model for every action and gets null for unregistered classes.
        registerDefaultModels();
        this.tablePane = createRowHeaderPane();
        this.table = tablePane.getTable();
        setupLayout();
        refreshTableModel();
    }

    private void setupLayout() {
        mainLayout.setVgap(5);
        setLayout(mainLayout);
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        // Columns are built by hand in refreshTableModel, so automatic creation from the model
        // would discard them.
        table.setAutoCreateColumnsFromModel(false);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        table.setSortingEnabled(false);
        table.setDefaultEditor(Object.class, new VMultiformEditor());
        // The grouped header must be installed here because refreshTableModel casts the header to
        // VGroupableTableHeader whenever grouping is used.
        table.setTableHeader(new VGroupableTableHeader(table.getColumnModel()));
        tablePane.getRowHeaderTable().getColumnModel().getColumn(0).setPreferredWidth(150);
        tablePane.getRowHeaderTable().setAutoCreateColumnsFromModel(false);
        add(tablePane, BorderLayout.CENTER);
    }

    public void restoreSettings(String settings) {
    }

    public void saveSettings(String name) {
    }

    public void setNotificationTable(INotificationTableModel t) {
        // Only replaces the source; the table shows the new model after the next initFields call.
        notificationModel_ = t;
    }

    public VRowHeaderTablePanel getTablePanel() {
        return tablePane;
    }

    protected VRowHeaderTablePanel createRowHeaderPane() {
        final VRowHeaderTablePanel panel = new VRowHeaderTablePanel(new StableRowHeaderTableModel(
                new DefaultTableModel(),
                1));
        // Caps the row-header column at 80% of the panel width whenever the header table is
        // resized; for example, a 500-pixel panel limits it to 400 pixels.
        panel.getRowHeaderTable().addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                // keep the row header from taking more than 80% of the panel width
                int width = (int) (VNotificationPanel.this.getWidth() * 0.8);
                if (panel.getRowHeaderTable().getWidth() > width)
                    panel.getRowHeaderTable().getColumnModel().getColumn(0).setWidth(width);
            }
        });
        return panel;
    }

    public void initFields() {
        refreshTableModel();
    }

    private void refreshTableModel() {
        DefaultTableModel tmodel = new DefaultTableModel();
        TableColumnModel cmodel = new DefaultTableColumnModel();
        // A fresh column model is installed before columns are added, so columns from the previous
        // refresh never remain.
        table.setColumnModel(cmodel);

        int column = 0;
        int columnCount = 0;
        boolean group = isGroupingUsed();
        JTableHeader header = table.getTableHeader();
        VGroupableTableHeader headerGroup = null;
        if (group)
            headerGroup = (VGroupableTableHeader) header;
        tablePane.getRowHeaderTable().getColumnModel().getColumn(0)
                .setHeaderValue(notificationModel_.getRowHeaderColumnName());
        tmodel.addColumn(notificationModel_.getRowHeaderColumnName());
        int row = notificationModel_.getRowCount();
        int tcnt = notificationModel_.getActionCount();
        for (int i = 0; i < tcnt; i++) {
            INotificationAction action = notificationModel_.getActionForColumn(i);
            IActionColumnModel colModel = getColumnModel(action.getClass());
            // With grouping, an action contributes every column of its column model under a group
            // named after the action; without grouping, it gets one column headed by its own name.
            columnCount = group ? colModel.getColumnCount() : 1;
            VColumnGroup colGroup = null;
            if (group)
                colGroup = new VColumnGroup(action.getName());
            // Records the action's starting column before the inner loop advances it. For example,
            // with action A using 3 columns and B using 2, A maps to 0 and B to 3.
            actionColumnMap_.put(action.getName(), new Integer(column));
            for (int j = 0; j < columnCount; j++) {
                TableColumn col = colModel.getColumn(j);
                if (!group)
                    col.setHeaderValue(action.getName());
                // Main-table columns are numbered from 0, while tmodel already holds the
                // row-header column at index 0, so the action columns occupy tmodel indices 1 and
                // up.
                col.setModelIndex(column++);
                tmodel.addColumn(col.getIdentifier());
                cmodel.addColumn(col);
                if (group)
                    colGroup.add(col);
            }
            if (group)
                headerGroup.addColumnGroup(colGroup);
        }
        tmodel.setNumRows(row);
        for (int r = 0; r < row; r++) {
            // Cell filling starts at tmodel column 1, past the row header, and advances by the
            // same per-action column count as above. In the A/B example it writes columns 1 to 5.
            int c = 1;
            tmodel.setValueAt(notificationModel_.getRowHeader(r), r, 0);

            for (int i = 0; i < tcnt; i++) {
                INotificationAction act = notificationModel_.getAction(r, i);
                IActionColumnModel colModel = getColumnModel(act.getClass());
                // getData must return at least as many values as the column count used here, or
                // the copy loop throws ArrayIndexOutOfBoundsException.
                Object[] v = colModel.getData(act);
                columnCount = group ? colModel.getColumnCount() : 1;
                for (int ac = 0; ac < columnCount; ac++) {
                    tmodel.setValueAt(v[ac], r, c++);
                }
            }
        }
        // Wraps tmodel so that one leading column is treated as the row header, matching the
        // header value and cells written above.
        tablePane.setModel(new StableRowHeaderTableModel(
                tmodel, 1));
        // Fired after the new model is installed so the table re-reads the column structure built
        // above.
        tmodel.fireTableStructureChanged();
    }

    public Object[] getData(int row, INotificationAction action) {
        // The row comes in as a model row and is converted because table.getValueAt works in
        // screen rows.
        row = table.convertModelRowToScreen(row);
        IActionColumnModel colModel = getColumnModel(action.getClass());
        boolean group = isGroupingUsed();
        int columnCount = group ? colModel.getColumnCount() : 1;
        Object[] out = new Object[columnCount];
        // The action must have been present during the last refresh; otherwise no start column is
        // recorded and the unboxing below throws NullPointerException.
        Integer temp = (Integer) actionColumnMap_.get(action.getName());
        for (int ac = 0; ac < columnCount; ac++) {
            // Reads the action's consecutive cells. In the A/B example, B's data comes from
            // columns 3 and 4 of the row, and the column model turns them back into action data.
            out[ac] = table.getValueAt(row, temp.intValue() + ac);
        }
        return colModel.convertData(out);
    }

    protected void registerDefaultModels() {
        registerModel(AlertDialogAction.class, AlertDialogColumnModel.class);
        registerModel(EventConsoleAction.class, EventConsoleColumnModel.class);
        registerModel(FramePopupAction.class, FramePopupColumnModel.class);
        registerModel(SoundAction.class, SoundActionColumnModel.class);
        registerModel(StatusBarAction.class, StatusBarColumnModel.class);
        registerModel(AlertConsoleAction.class, AlertConsoleColumnModel.class);
    }

    /**
     * A directly registered instance takes precedence over a registered class for the same action
     * class, because directMap_ is consulted first.
     */
    public void registerModel(Class clazz, IActionColumnModel model) {
        directMap_.put(clazz, model);
    }

    /**
     * Has no effect for an action class whose column model has already been cached in directMap_.
     */
    public void registerModel(Class aclazz, Class mclazz) {
        modelsMap_.put(aclazz, mclazz);
    }

    public IActionColumnModel getColumnModel(Class aclazz) {
        IActionColumnModel col = null;
        col = (IActionColumnModel) directMap_.get(aclazz);
        if (col != null) return col;
        // If no class is registered, modelsMap_ yields null. Any exception, including that
        // NullPointerException, is swallowed and null is returned without caching.
        try {
            Class mclazz = (Class) modelsMap_.get(aclazz);
            col = (IActionColumnModel) mclazz.newInstance();
            directMap_.put(aclazz, col);
        } catch (Exception cnex) { /* ignore */}
        return col;
    }

    public boolean isGroupingUsed() {
        // Always true, so every action is laid out with all of its column-model columns under a
        // group header.
        return true;
    }

    public void stopEditing() {
        // Passing null ends the current cell edit through JTable's handler, which commits the
        // editor's value into the model.
        table.editingStopped(null);
    }

    public void addTableModelListener(TableModelListener listener) {
        // The listener is attached to whatever model the table holds at the time of the call.
        table.getModel().addTableModelListener(listener);
    }
}

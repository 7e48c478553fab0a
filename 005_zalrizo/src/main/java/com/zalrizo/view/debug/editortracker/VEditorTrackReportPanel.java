/*
 * Shows an EditorTracker's data for debugging: a combo box of tracked field ids above a table of
 * the chosen field's edit history. Choosing a field loads a copy of its history into the table
 * model. Double-clicking a Cause cell opens a modal dialog with that event's stack trace. The
 * selector's items are taken once at construction, so fields must be registered before this panel
 * is built. Column order and sizes are saved and restored under a key derived from the caller's
 * cache key.
 */
package com.zalrizo.view.debug.editortracker;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.listfilter.AutoFilterBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ItemEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class VEditorTrackReportPanel extends JPanel implements IStorableComponent {

    private static final long serialVersionUID = -3204284157286819399L;

    private static final String SETTINGS_KEY_SUFFIX = "_EditorTrackerTable_";

    /**
     * Default column widths keyed by column name, used when table settings are restored.
     */
    private static final ObjectToIntHashMap<Object> columnWidths = new ObjectToIntHashMap<>();

    static {
        columnWidths.put(EditorTrackTableModel.NUM, 25);
        columnWidths.put(EditorTrackTableModel.TIME, 100);
        columnWidths.put(EditorTrackTableModel.ACTION, 300);
        columnWidths.put(EditorTrackTableModel.RESULT, 150);
        columnWidths.put(EditorTrackTableModel.CURRENT_VALUE, 80);
        columnWidths.put(EditorTrackTableModel.CAUSE, 150);
    }

    private final VComboBox<Object> fieldSelector;
    private final VTable historyTable;
    private final EditorTracker tracker;

    public VEditorTrackReportPanel(EditorTracker tracker, String initialFieldId) {
        this.tracker = tracker;

        this.fieldSelector = new VComboBox<>(tracker.getAllTrackedFieldIds());
        // Lets the box start with nothing selected. The first action event turns null selection
        // off.
        this.fieldSelector.setNullSelectionAllowed(true);
        AutoFilterBuilder.enableAutoCompletion(fieldSelector);
        this.fieldSelector.addActionListener(e -> fieldSelector.setNullSelectionAllowed(false));
        this.fieldSelector.addItemListener(e -> {
            // Only the SELECTED half of a selection change reloads the table, and the DESELECTED
            // event for the previous item is ignored.
            if (e.getStateChange() == ItemEvent.SELECTED) {
                setHistoryModelForField();
            }
        });

        // Starts with an empty model whose list setHistoryModelForField later replaces, so the
        // model instance and the Cause renderer set up here stay in place.
        this.historyTable = new VTable(EditorTrackTableModel.emptyModel());
        this.historyTable.getColumn(EditorTrackTableModel.CAUSE).setCellRenderer(new CauseCellRenderer());
        this.historyTable.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // double click on "Cause" cell
                if (e.getClickCount() == 2) {
                    VTable table =(VTable) e.getSource();
                    int col = table.columnAtPoint(e.getPoint());
                    int row = table.rowAtPoint(e.getPoint());
                    // Matching the column by name keeps this check correct after the column order
                    // has been changed or restored.
                    if (table.getColumnName(col).equals(EditorTrackTableModel.CAUSE)) {
                        // display exception details
                        StackTraceElement[] stackTrace = (StackTraceElement[]) table.getValueAt(row, col);
                        VCauseDetailsPanel detailsPanel = new VCauseDetailsPanel(stackTrace);
                        VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(
                                VUtilityFunctions.getParentFrame(table),
                                "Action Cause Details",
                                true,
                                detailsPanel
                        );
                        // The dialog serves as a plain viewer: the default button is relabelled
                        // Close and Cancel is hidden.
                        dialog.getDefaultButton().setText("Close");
                        dialog.getCancelButton().setVisible(false);
                        dialog.showModal();
                    }
                }
            }
        });

        this.setLayout(new BorderLayout(5, 5));
        this.add(this.fieldSelector, BorderLayout.NORTH);
        this.add(new JScrollPane(this.historyTable), BorderLayout.CENTER);

        // a field id that is not tracked is reported and replaced by no selection
        if (initialFieldId != null
                && UtilityFunctions.indexOfInArray(initialFieldId, tracker.getAllTrackedFieldIds()) < 0) {
            ViewSystem.getLogFacility().warning().write(getClass().getSimpleName(),
                    "Cannot auto-select a non-tracked layout field: " + initialFieldId);
            initialFieldId = null;
        }

        // selecting a field sets the model for the history table; null leaves nothing selected
        fieldSelector.setSelectedItem(initialFieldId);
    }

    public void setHistoryModelForField() {
        // The selector's text is used as the field id. Because getFieldHistory returns a copy,
        // events recorded later appear only when a field is selected again. An id that was never
        // tracked gets an empty history registered.
        String selectedField = fieldSelector.getText();
        List<EditorTracker.SingleEditEvent> fieldHistory = tracker.getFieldHistory(selectedField);
        ((EditorTrackTableModel) this.historyTable.getModel()).setHistory(fieldHistory);
    }

    @Override
    public void restoreSettings(Object cacheKey) {
        // The key joins the caller's key and a fixed suffix, so cache key Orders gives
        // "Orders_EditorTrackerTable_". saveSettings builds the same key.
        String settingsKey = cacheKey + SETTINGS_KEY_SUFFIX;
        historyTable.restoreColumnOrderAndSizes(settingsKey, columnWidths);
    }

    @Override
    public void saveSettings(Object cacheKey) {
        String settingsKey = cacheKey + SETTINGS_KEY_SUFFIX;
        historyTable.storeSettings(historyTable.getSettingsSaver(settingsKey));
    }

    /**
     * Installed only on the Cause column. The mouse listener above reads the real array from the
     * model on double-click.
     */
    private static class CauseCellRenderer extends DefaultTableCellRenderer {

        private static final long serialVersionUID = -52783769649623748L;

        @Override
        public Component getTableCellRendererComponent(JTable table,
                Object value,
                boolean isSelected,
                boolean hasFocus,
                int row,
                int column)
        {
            // set the constant text, instead of meaningless stack trace array
            return super.getTableCellRendererComponent(table, "<double-click for details>", isSelected, hasFocus, row, column);
        }
    }
}

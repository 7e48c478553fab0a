/*
 * Exports the contents of a spreadsheet, optionally with its summary table, either as delimited
 * text or through a format configuration file, and writes the text to a file or the system
 * clipboard. export shows an options dialog seeded from the fields and stores the confirmed
 * choices back into them, so the next call starts from the last ones. It builds the text with one
 * of the two makeSnapshot overloads, then runs the file or clipboard task while a wait message is
 * shown. The static snapshot methods pick the rows, and they append summary rows only when the
 * summary scope matches the export scope.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.report.util.importexport.IRPTImportExportConfig;
import com.zalrizo.report.util.importexport.RPTImportExportConfig;
import com.zalrizo.report.view.util.export.RPTVExportDialog;
import com.zalrizo.report.view.util.importexport.RPTTableConverter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.ValueStyle;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMessagingFacility;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.record.tablesummary.spreadsheet.CompoundSummaryRenderer;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheet;
import com.zalrizo.view.record.tablesummary.spreadsheet.VSpreadsheetTable;

import java.awt.Component;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;

import javax.swing.JOptionPane;

public class RPTExportDataPerformer {
    private VSpreadsheet spreadsheet;
    private IFieldsMetaData fieldsMetaData;
    /**
     * Remembered dialog choices; these defaults apply only to the first export from this instance.
     */
    private boolean exportWholeTable = true;
    private boolean includeHeaderRow = false;
    private boolean includeSummary = false;
    private boolean defaultDelimiter = false;
    /**
     * Custom delimiter. It is kept even while the default delimiter is chosen, so the dialog can
     * show it again.
     */
    private String delimiter = ",";
    private boolean destinationFile = true;
    private boolean formatUsed = false;
    private ValueStyle exportStyle = ValueStyle.DESCRIPTION;

    public RPTExportDataPerformer(VSpreadsheet spreadsheet, IFieldsMetaData fieldsMetaData) {
        this.spreadsheet = spreadsheet;
        setFieldsMetaData(fieldsMetaData);
    }

    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
    }

    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }

    private Runnable createFileSaveTask(final VFrame frame, final String fileName, final String data) {
        return new Runnable() {
            @Override
            public void run() {
                try {
                    // A failed save is reported to the user through the event-dispatch thread and
                    // also logged.
                    ResourceLoader.save(fileName, data.getBytes());
                } catch (ResourceLoaderException e) {
                    VMessagingFacility.showErrorMessageEDT(frame, e.getMessage());
                    GlobalSystem.getLogFacility().error().write(e);
                }
            }
        };
    }

    private Runnable createClipboardTask(final VFrame frame, final String data) {
        return new Runnable() {
            @Override
            public void run() {
                saveToClipboard(frame, data);
            }
        };
    }

    public void export(IFieldsMetaData rowSummaryMetaData) {
        VFrame frame = (VFrame) VUtilityFunctions.getParentFrame(spreadsheet);
        RPTVExportDialog dialog = new RPTVExportDialog(frame, "Export Data Options", exportWholeTable, includeHeaderRow, includeSummary, defaultDelimiter, delimiter, destinationFile, formatUsed, exportStyle);
        // Choices are stored only on OK; a cancelled dialog leaves every remembered option as it
        // was.
        if (dialog.showModal() == JOptionPane.OK_OPTION) {
            destinationFile = dialog.isDestinationFile();
            formatUsed = dialog.isFormatUsed();
            exportWholeTable = dialog.isExportWholeTable();
            includeSummary = dialog.includeSummary();
            String result = null;
            // The format path does not read the header row, delimiter or style choices, so their
            // remembered values stay unchanged.
            if (formatUsed) {
                try {
                    IRPTImportExportConfig config = new RPTImportExportConfig(new XMLData(dialog.getSourceFormatFileName()));
                    result = makeSnapshot(spreadsheet, exportWholeTable, includeSummary, config, getFieldsMetaData(), rowSummaryMetaData);
                } catch (Exception e) {
                    // A format file that cannot be read or converted stops the export with an
                    // error message, and nothing is written.
                    JOptionPane.showMessageDialog(dialog, "Unable to load export format.", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            } else {
                includeHeaderRow = dialog.includeHeaderRow();
                defaultDelimiter = dialog.isDefaultDelimiter();
                if (!defaultDelimiter) {
                    delimiter = dialog.getDelimiter();
                }
                exportStyle = dialog.getExportStyle();
                // A default delimiter means a tab. For example, with defaultDelimiter true and
                // delimiter ";", the text uses "\t" and ";" stays stored.
                result = makeSnapshot(spreadsheet, defaultDelimiter ? "\t" : delimiter, exportWholeTable, includeHeaderRow, includeSummary, exportStyle, getFieldsMetaData(), rowSummaryMetaData);
            }

            // executeAndWait receives either the file task or the clipboard task, chosen by
            // destinationFile.
            VUtilityFunctions.executeAndWait(frame, destinationFile ? createFileSaveTask(frame, dialog.getDestinationFileName(), result) : createClipboardTask(frame, result),
                    "Please wait while exporting table...");
        }

        dialog.dispose();
    }

    /**
     * Replaces the clipboard contents with the text; the owner does nothing when it loses
     * ownership.
     */
    void saveToClipboard(VFrame frame, String result) {
        frame.getToolkit().getSystemClipboard().setContents(new StringSelection(result), new ClipboardOwner() {
            @Override
            public void lostOwnership(Clipboard clipboard, Transferable transferable) {
            }
        });
    }

    public static String makeSnapshot(VSpreadsheet spreadsheet, boolean exportWholeTable, boolean includeSummary, IRPTImportExportConfig config, IFieldsMetaData dataMetaData, IFieldsMetaData summaryMetaData) {
        VSpreadsheetTable table = spreadsheet.getTable();
        RPTTableConverter tableConverter = new RPTTableConverter(table);
        StringBuilder result = new StringBuilder();
        // Rows passed to the converter: the whole table with summary gives null, the whole table
        // without summary gives every non-group row, and a selection gives the selected rows
        // filtered by getSelectedDataRows.
        result.append(tableConverter.convert(exportWholeTable ? (includeSummary ? null : getAllDataRows(table)) : getSelectedDataRows(table, includeSummary), config, dataMetaData, summaryMetaData));
        // Summary rows are appended only when the summary is requested and visible, and the
        // summary mode has selection summaries for a selection export or total summaries for a
        // whole-table export. Summary metadata falls back to the data metadata.
        if (includeSummary && spreadsheet.isSummaryVisible() && ((spreadsheet.getSummaryMode().isSelectionSummaryEnabled() && !exportWholeTable) || (spreadsheet.getSummaryMode().isTotalSummaryEnabled() && exportWholeTable))) {
            result.append(new SummaryTableConverter(spreadsheet, !exportWholeTable).convert(config, summaryMetaData != null ? summaryMetaData : dataMetaData));
        }
        return result.toString();
    }

    /**
     * Delimited counterpart of the format-based overload, with the same row and summary rules. Its
     * summary rows come from a plain RPTTableConverter on the summary table rather than from
     * SummaryTableConverter.
     */
    public static String makeSnapshot(VSpreadsheet spreadsheet, String delimiter, boolean exportWholeTable, boolean includeHeaderRow, boolean includeSummary, ValueStyle exportStyle, IFieldsMetaData dataMetaData, IFieldsMetaData summaryMetaData) {
        VSpreadsheetTable table = spreadsheet.getTable();
        RPTTableConverter tableConverter = new RPTTableConverter(table);
        StringBuilder result = new StringBuilder();
        result.append(tableConverter.convert(exportWholeTable ? (includeSummary ? null : getAllDataRows(table)) : getSelectedDataRows(table, includeSummary), exportStyle, delimiter, includeHeaderRow, dataMetaData, summaryMetaData));
        if (includeSummary && spreadsheet.isSummaryVisible() && ((spreadsheet.getSummaryMode().isSelectionSummaryEnabled() && !exportWholeTable) || (spreadsheet.getSummaryMode().isTotalSummaryEnabled() && exportWholeTable))) {
            result.append(new RPTTableConverter(spreadsheet.getSummaryTable(), true).convert(exportStyle, delimiter, includeHeaderRow, summaryMetaData != null ? summaryMetaData : dataMetaData));
        }
        return result.toString();
    }

    private static int[] getSelectedDataRows(VSpreadsheetTable table, boolean includeSummary) {
        // Group rows are dropped only when the summary is excluded and the table has grouping
        // state. For example, selection {1, 2, 3} with row 2 a group row gives {1, 3}.
        if (!includeSummary && table.getRowGroupingStateAccess() != null) {
            IntArrayList rows = new IntArrayList();
            for (int row : table.getSelectedRows()) {
                if (!table.getRowGroupingStateAccess().isGroupRow(row)) {
                    rows.add(row);
                }
            }
            return rows.toArray();
        } else {
            return table.getSelectedRows();
        }
    }

    private static int[] getAllDataRows(VSpreadsheetTable table) {
        IntArrayList rows = new IntArrayList();
        for (int i = 0; i < table.getRowCount(); i++) {
            // A table without grouping state keeps every row index from 0 to getRowCount() - 1.
            if (table.getRowGroupingStateAccess() == null || !table.getRowGroupingStateAccess().isGroupRow(i)) {
                rows.add(i);
            }
        }
        return rows.toArray();
    }

    /**
     * Summary converter for the format path that reads compound summary cells as either selection
     * text or total text.
     */
    private static class SummaryTableConverter extends RPTTableConverter {
        private boolean selectionSummary;

        private SummaryTableConverter(VSpreadsheet spreadsheet, boolean selectionSummary) {
            super(spreadsheet.getSummaryTable());
            this.selectionSummary = selectionSummary;
        }

        @Override
        protected String getStyledValueFromRendererComponent(Component component) {
            // Compound summary cells hold text for both scopes. selectionSummary, which is true
            // when only the selection is exported, picks which one is written.
            if (component instanceof CompoundSummaryRenderer) {
                return ((CompoundSummaryRenderer) component).getText(selectionSummary);
            }

            return super.getStyledValueFromRendererComponent(component);
        }
    }
}

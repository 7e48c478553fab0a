/*
 * Runs text searches over a table and keeps the search options between runs. find() opens a modal
 * find dialog filled with the previous options, writes everything the user set back into the
 * fields, and then either jumps to one match or selects every matching row, depending on which
 * button closed the dialog. findNext and findPrev skip the dialog, reuse the stored options and
 * take their text from the stored input history. Both search paths first expand tree tables, show
 * progress in the parent frame's status bar, and report a miss in an error dialog.
 */
package com.zalrizo.report.view.util.table.actions;

import com.zalrizo.report.view.util.table.IRPTInternalTableView;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.IFindPerformer;
import com.zalrizo.view.framework.VFindDialog;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.Cursor;
import java.util.List;

import javax.swing.JOptionPane;

public class RPTFindPerformer implements IFindPerformer {

    public static final String STATUS_SEARCH = "Search for";
    public static final String STATUS_SEARCH_WRAPPED = "Wrapped search for";

    /**
     * Wrap setting kept as an int. Searches compare only against wrapOn, so any other value turns
     * wrapping off.
     */
    private static final int wrapOn = 2;
    private static final int wrapOff = 0;

    private VTable table;
    /**
     * Stays null until the first dialog closes, so isStringToFindEmpty reports true before then.
     */
    private String findText = null;
    private boolean forward = true;
    private boolean caseSensitive = false;
    private boolean wholeWordOnly = false;
    private boolean globalFind = true;
    private int wrapMode = RPTFindPerformer.wrapOn;
    /**
     * Only handed to the dialog and read back from it; the searches here never use it.
     */
    private int searchCondition = 0;
    /**
     * Handed to the table's search calls; when non-empty, its first entry names the field in the
     * not-found message.
     */
    private String[] selectedColumns = null;
    private IRPTInternalTableView tableView;

    public RPTFindPerformer(VTable t, IRPTInternalTableView tableView) {
        this.table = t;
        this.tableView = tableView;
    }

    /**
     * The next dialog in find() replaces this value when it closes.
     */
    public void setColumns(String[] selected) {
        this.selectedColumns = selected;
    }

    @Override
    public void find() {
        // The parent frame must be a VFrame, or the cast throws ClassCastException.
        VFrame f = (VFrame) VUtilityFunctions.getParentFrame(table);
        VFindDialog dlg = new VFindDialog(table, this.findText, this.forward, this.caseSensitive,
                this.wholeWordOnly, this.globalFind, (this.wrapMode == RPTFindPerformer.wrapOn));

        dlg.setPerformSizePositionStoring(true);

        // Saved here and put back after the search has finished and before the dialog is disposed.
        Cursor oldCur = f.getCursor();

        f.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // option label ids of the find dialog
        dlg.setLabel(1, "Match whole field values", 'w');
        dlg.setLabel(4, "Whole table", 't');
        dlg.setLabel(8, "Selected cells", 's');

        dlg.rearrangeOptionPanel();
        dlg.setCondition(this.searchCondition);

        int userSelection = dlg.showModal();

        // Options are read back whatever button closed the dialog, so a dismissed dialog still
        // updates what findNext and findPrev use.
        this.findText = dlg.getInfoToFind();
        this.forward = dlg.direction();
        this.caseSensitive = dlg.isCaseSensitive();
        this.wholeWordOnly = dlg.isWholeWordOnly();
        this.globalFind = dlg.isGlobalFind();
        this.wrapMode = dlg.isWrap() ? RPTFindPerformer.wrapOn : RPTFindPerformer.wrapOff;
        this.selectedColumns = dlg.getSelectedColumns();
        this.searchCondition = dlg.getCondition();

        // YES_OPTION jumps to one match and CANCEL_OPTION acts as the find-all button; any other
        // result only resets the status.
        if (userSelection == JOptionPane.YES_OPTION) {
            findQuickly(this.findText, this.forward, this.caseSensitive, this.wholeWordOnly, this.globalFind,
                    this.wrapMode, this.selectedColumns);
        } else if (userSelection == JOptionPane.CANCEL_OPTION) {
            findAllQuickly(this.findText, this.forward, this.caseSensitive, this.wholeWordOnly,
                    this.globalFind, this.wrapMode, this.selectedColumns);
        } else {
            f.setReadyStatus();
        }

        f.setCursor(oldCur);
        dlg.dispose();
    }

    @SuppressWarnings("unchecked")
    private String chooseSearchText() {
        List<String> list = (List<String>) UserPreferences.getInstance().get(
                "Input_history_Stored strings to find");
        String contextSearchString = table.getContextSearchString();
        int lastFindTextIndex = findText != null ? list.indexOf(findText) : -1;
        int contextSearchStringIndex = contextSearchString != null ? list.indexOf(contextSearchString) : -1;

        if (lastFindTextIndex == -1) {
            if (contextSearchStringIndex == -1)
                return "";

            lastFindTextIndex = list.size();
        }

        if (contextSearchStringIndex == -1)
            contextSearchStringIndex = list.size();

        return lastFindTextIndex < contextSearchStringIndex ? findText : contextSearchString;
    }

    @Override
    public void findPrev() {
        // Always searches backward; the stored forward flag is neither used nor changed.
        findQuickly(chooseSearchText(), false, this.caseSensitive, this.wholeWordOnly, this.globalFind,
                this.wrapMode, this.selectedColumns);
    }

    @Override
    public void findNext() {
        findQuickly(chooseSearchText(), true, this.caseSensitive, this.wholeWordOnly, this.globalFind, this.wrapMode,
                this.selectedColumns);
    }

    @Override
    public boolean isStringToFindEmpty() {
        // Text made only of whitespace also counts as empty.
        return this.findText == null || this.findText.trim().isEmpty();
    }

    protected void findQuickly(String searchText, boolean forward, boolean caseSensitive, boolean wholeWordOnly,
            boolean globalFind, int wrap, String[] selectedColumns) {
        VFrame vFrame = (VFrame) VUtilityFunctions.getParentFrame(table);

        // Blank text does nothing at all: no status change, no search and no message.
        if ((searchText != null) && (searchText.trim().length() > 0)) {
            vFrame.setWaitStatus(STATUS_SEARCH + " '" + searchText + "'", true);

            if (table instanceof VTreeTable) {
                // Only selected nodes are expanded when rows are selected and globalFind is off;
                // otherwise the whole tree is expanded.
                if (!table.getSelectionModel().isSelectionEmpty() && !globalFind) {
                    ((VTreeTable) table).expandSelected();
                } else {
                    ((VTreeTable) table).expandAll();
                }
            }

            VTable.FindInformation foundInfo = null;
            // wrapped keeps the loop going and started marks the first pass, so the loop runs at
            // most twice.
            boolean wrapped = true;
            boolean started = true;
            // Lead indices are -1 when nothing is selected.
            int row = table.getSelectionModel().getLeadSelectionIndex();
            int column = table.getColumnModel().getSelectionModel().getLeadSelectionIndex();

            while (wrapped) {
                if (!started) {
                    vFrame.setWaitStatus(STATUS_SEARCH_WRAPPED + " '" + searchText + "'", true);
                }

                foundInfo = forward ? table.findNext(searchText, row, column, caseSensitive, wholeWordOnly, !globalFind,
                        selectedColumns) : table.findPrevious(searchText, row, column, caseSensitive, wholeWordOnly,
                        !globalFind, selectedColumns);

                // Trace: a miss on the first pass with wrapOn sets wrapped true, and the second
                // pass starts from row and column -1. That pass has started false, so the loop
                // stops after it whether or not it matched.
                wrapped = ((foundInfo == null) && (wrap == RPTFindPerformer.wrapOn) && started);
                row = column = -1;
                started = false;
            }

            if (foundInfo != null) {
                row = foundInfo.getRow();
                column = foundInfo.getColumn();

                // Moves the lead cell to the match and selects only that row.
                table.setLeadCell(row, column);
                table.getSelectionModel().setSelectionInterval(row, row);
                table.scrollCellToVisible(row, column);
                table.requestFocus();
            } else {

                if (selectedColumns != null && selectedColumns.length != 0) {
                    JOptionPane.showMessageDialog(vFrame, "Text " + searchText + " wasn't found in field "
                            + selectedColumns[0], "Information", JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(vFrame, "The search text " + searchText + " was not found",
                            "Information", JOptionPane.ERROR_MESSAGE);
                }

            }

            // The status is reset after both a hit and a miss.
            vFrame.setReadyStatus();
        }
    }

    /**
     * Collects every match by calling findNext, starting from (-1, -1) and resuming after each hit
     * until it returns null. The forward and wrap arguments are not read.
     */
    protected void findAllQuickly(String searchText, boolean forward, boolean caseSensitive, boolean wholeWordOnly,
            boolean globalFind, int wrap, String[] selectedColumns) {
        VFrame vFrame = (VFrame) VUtilityFunctions.getParentFrame(table);

        if ((searchText != null) && (searchText.trim().length() > 0)) {
            vFrame.setWaitStatus(STATUS_SEARCH + " '" + searchText + "'", true);

            if (table instanceof VTreeTable) {
                if (!table.getSelectionModel().isSelectionEmpty() && !globalFind) {
                    ((VTreeTable) table).expandSelected();
                } else {
                    ((VTreeTable) table).expandAll();
                }
            }

            VTable.FindInformation foundInfo = null;
            boolean wrapped = true;
            // Holds the row of each hit in the order found.
            IntArrayList rows = new IntArrayList();
            int row = -1;
            int column = -1;

            while (wrapped) {
                foundInfo = table.findNext(searchText, row, column, caseSensitive, wholeWordOnly, !globalFind,
                        selectedColumns);
                wrapped = (foundInfo != null);

                if (foundInfo != null) {
                    row = foundInfo.getRow();
                    column = foundInfo.getColumn();

                    rows.add(row);
                }
            }

            if (rows.size() != 0) {
                // Any earlier selection is cleared, then each matched row is added.
                table.getSelectionModel().clearSelection();

                for (int i = 0; i < rows.size(); i++) {
                    row = rows.get(i);
                    table.getSelectionModel().addSelectionInterval(row, row);
                }

                // After the loop, row and column hold the last hit, so the lead cell ends on the
                // last match.
                table.setLeadCell(row, column);
                table.scrollCellToVisible(row, column);
                table.requestFocus();
                // On a sorted table with a known view, the new selection is then grouped,
                // replacing any grouping that can be replaced.
                if (table instanceof VSortedTable && tableView != null) {
                    new RPTGroupingPerformer((VSortedTable) table, tableView).groupSelectedRecords();
                }
            } else {

                if (selectedColumns != null && selectedColumns.length != 0) {
                    JOptionPane.showMessageDialog(vFrame, "Text " + searchText + " wasn't found in field "
                            + selectedColumns[0], "Information", JOptionPane.ERROR_MESSAGE);
                } else {
                    JOptionPane.showMessageDialog(vFrame, "The search text " + searchText + " was not found",
                            "Information", JOptionPane.ERROR_MESSAGE);
                }

            }

            vFrame.setReadyStatus();
        }
    }

}

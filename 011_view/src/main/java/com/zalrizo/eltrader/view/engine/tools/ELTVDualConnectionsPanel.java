/*
 * Lets the user move engine connection names between an "Available" source table and a "Selected"
 * target table. The constructor lays out a label above the inner ConnectionsPanel, then prepare
 * loads all connection names, fetched with the system ticket, into the source table and installs a
 * renderer on both name columns. setSelectedConnections rebuilds both tables from a given list,
 * and getSelectedConnections reads the target table back. saveSettings and restoreSettings keep
 * the source table's sort order in user preferences, under keys derived from this class name.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.view.engine.tools.query.filter.ELTFilterUtil;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDualTablePanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Point;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Dual list panel for selecting connections.
 */
public class ELTVDualConnectionsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * initComponents names the columns with these strings, and prepare finds the columns by the
     * same strings, so both uses must go through these fields.
     */
    private final String sourceColumnName = "Available Connections"; //$NON-NLS-1$
    private final String targetColumnName = "Selected Connections"; //$NON-NLS-1$

    /**
     * The two suffixes below extend this prefix into two preference keys, one for the sort column
     * names and one for their directions.
     */
    private static final String historyKey = ELTVDualConnectionsPanel.class
            .getName()
            + "_HistoryKey";

    private static final String SORTING_SUFFIX = "_Sorting";
    private static final String DIRECTIONS_SUFFIX = "_Directions";
    private static final String TOKEN_SEPARATOR = ":";

    BorderLayout connectionsLayout_ = new BorderLayout();
    JLabel selectLabel_ = new JLabel();
    BorderLayout mainLayout_ = new BorderLayout();
    JPanel mainPanel_ = new JPanel();
    ConnectionsPanel connectionsPanel_ = new ConnectionsPanel();

    public ELTVDualConnectionsPanel() {
        // A failure in initComponents is only printed, and prepare still runs afterwards.
        try {
            initComponents();
        } catch (Exception e) {
            e.printStackTrace();
        }
        prepare();
    }

    private void initComponents() throws Exception {
        mainPanel_.setLayout(mainLayout_);

        selectLabel_.setText("Select Connections:");
        selectLabel_.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
        mainPanel_.add(selectLabel_, BorderLayout.NORTH);

        mainPanel_.add(connectionsPanel_, BorderLayout.CENTER);

        connectionsPanel_.setSourceColumnNames(sourceColumnName);
        connectionsPanel_.setTargetColumnNames(targetColumnName, "");
        setLayout(connectionsLayout_);
        add(mainPanel_, BorderLayout.CENTER);
    }

    protected void prepare() {
        // The source starts with every connection the engine lists for the system ticket, and the
        // target starts empty.
        connectionsPanel_.setSourceData(ELTSystem.getEngineProxy()
                .getConnectionNameList(UserTicket.getSystemTicket()));

        // This lookup relies on the column names that initComponents has already set, so the
        // constructor must call initComponents before prepare.
        connectionsPanel_.getSourceTable().getColumn(sourceColumnName)
                .setCellRenderer(new ConnectionsCellRenderer());
        connectionsPanel_.getTargetTable().getColumn(targetColumnName)
                .setCellRenderer(new ConnectionsCellRenderer());
    }

    /**
     * Returns current selected connections.
     * 
     * @return current selected connections.
     */
    public ELTConnectionName[] getSelectedConnections() {
        // Rows are read in model order, which is the order they were added and can differ from
        // what the user sees if the target table is sorted.
        TableModel model = connectionsPanel_.getTargetTable().getModel();
        ELTConnectionName[] names = new ELTConnectionName[model.getRowCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = (ELTConnectionName) model.getValueAt(i,
                    connectionsPanel_.getNameColumnNumber());
        }
        return names;
    }

    /**
     * Names are matched on their getName() text, not by object identity, so a name built elsewhere
     * is still found when its text matches. The method returns -1 when there is no match.
     */
    private int indexOfConnection(ELTConnectionName[] names,
            ELTConnectionName name) {
        for (int i = 0; i < names.length; i++) {
            if (names[i].getName().equals(name.getName())) {
                return i;
            }
        }
        return -1;
    }
    public void setSelectedConnections(
            final ELTConnectionName[] connections_) {
        // The engine list is fetched again on every call, so the result reflects the connections
        // that exist now.
        ELTConnectionName[] connections = ELTSystem.getEngineProxy()
        .getConnectionNameList(UserTicket.getSystemTicket());

        // Names the engine does not know are dropped, and duplicates in the input are kept.
        // Example: if the engine lists A, B, C and the input is B, X, then X is dropped, the
        // target becomes B, and the source becomes the engine list with B excluded.
        List accepted = new ArrayList();
        for (int i = 0; i < connections_.length; i++) {
            if (indexOfConnection(connections, connections_[i]) >= 0) {
                accepted.add(connections_[i]);
            }
        }

        final ELTConnectionName[] selectConnections = (ELTConnectionName[]) accepted
                .toArray(new ELTConnectionName[0]);
        connectionsPanel_.setSourceData(ELTFilterUtil.excludeFromConnections(
                connections, selectConnections));
        connectionsPanel_.setTargetData(selectConnections);
    }

    static class ConnectionsCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table,
                Object value, boolean isSelected, boolean hasFocus, int row,
                int column) {
            Component comp = super.getTableCellRendererComponent(table, value,
                    isSelected, hasFocus, row, column);
            // The label text comes from value.toString(), so every cell in these columns must be
            // non-null.
            if (comp instanceof JLabel) {
                ((JLabel) comp).setText(value.toString());
            }
            return comp;
        }
    }

    /**
     * Save sort settings of the source table. Save
     * setting in preferences in format<br>
     * <pre>
            className_HistoryKey_Sorting = desc column sorting conditions separated by ':'
            className_HistoryKey_Directions = 1:0 directions boolean flatted and separated by ':'
     * </pre>
     */
    public void saveSettings() {
        // The sort column names are joined with ':'. For example, the columns X and Y are stored
        // as "X:Y". A column name that contains ':' would split into wrong tokens on restore.
        UserPreferences.getInstance().putString(
                historyKey + SORTING_SUFFIX,
                UtilityFunctions.arrayToString(connectionsPanel_
                        .getSourceTable().getSortingConditionColumnNames(),
                        TOKEN_SEPARATOR));

        UserPreferences.getInstance().putString(
                historyKey + DIRECTIONS_SUFFIX,
                UtilityFunctions.arrayToString(UtilityFunctions
                        .toStringArray(connectionsPanel_.getSourceTable()
                                .getSortingConditionDirections()),
                        TOKEN_SEPARATOR));
    }

    public void restoreSettings() {
        // The defaults are the table's current sort, so when nothing is stored, restoring
        // reapplies the present sort unchanged.
        String defSorting = UtilityFunctions.arrayToString(connectionsPanel_
                .getSourceTable().getSortingConditionColumnNames(),
                TOKEN_SEPARATOR);
        String sorting = UserPreferences.getInstance().getString(
                historyKey + SORTING_SUFFIX, defSorting);
        String defDirections = UtilityFunctions.arrayToString(UtilityFunctions
                .toStringArray(connectionsPanel_.getSourceTable()
                        .getSortingConditionDirections()), TOKEN_SEPARATOR);
        String directions = UserPreferences.getInstance().getString(
                historyKey + DIRECTIONS_SUFFIX, defDirections);
        // Column names and directions are paired by position. They come from separate keys, so
        // they stay consistent only when both were written by the same saveSettings call.
        connectionsPanel_.getSourceTable().setSortingCondition(
                UtilityFunctions.getTokens(sorting, TOKEN_SEPARATOR),
                UtilityFunctions.toBooleanArray(UtilityFunctions.getTokens(
                        directions, TOKEN_SEPARATOR)));
    }

    /**
     * A dual-table panel that holds one ELTConnectionName per row in column 0 of each model and
     * calls setRightButtons(false). Each move fires fireItemMoved with 0 for a move from left to
     * right and 1 for a move from right to left.
     */
    static class ConnectionsPanel extends VDualTablePanel {
        private static final long serialVersionUID = 1L;

        public ConnectionsPanel() {
            super();
            setRightButtons(false);
        }

        /**
         * Both moves and getSelectedConnections read this column.
         */
        public int getNameColumnNumber() {
            return 0;
        }

        protected void fromLeftToRight(int leftIndex, boolean isLeftMove) {
            // The name is read at the view row leftIndex, and the removal below first converts
            // that row to a model index.
            ELTConnectionName name = (ELTConnectionName) sourceTable
                    .getValueAt(leftIndex, 0);
            targetModel_.addRow(new Object[] { name });
            int index = sourceTable.convertScreenRowToModel(leftIndex);
            // For a move started on the left, auto-resorting is turned off during removeRow and
            // turned back on straight after.
            if (isLeftMove) {
                sourceTable.setAutoResortingAllowed(false);
            }
            sourceModel_.removeRow(index);

            if (isLeftMove) {
                sourceTable.setAutoResortingAllowed(true);
                // The viewport position is saved, the table is scrolled to its first and last
                // rows, and the saved position is put back last, so the user's view ends where it
                // started.
                Point pos = leftTableScrollPane.getViewport().getViewPosition();
                sourceTable.scrollRectToVisible(sourceTable.getCellRect(0, 0,
                        true));
                sourceTable.scrollRectToVisible(sourceTable.getCellRect(
                        sourceTable.getRowCount() - 1, 0, true));
                leftTableScrollPane.getViewport().setViewPosition(pos);
            }
            fireItemMoved(name, 0);
        }

        protected void fromRightToLeft(int rightIndex, boolean isRightMove) {
            // Unlike the left side, the right side converts the view row to a model index before
            // reading the name.
            int index = targetTable.convertRowIndexToModel(rightIndex);
            ELTConnectionName name = (ELTConnectionName) targetModel_.getValueAt(index,0);
            // The returned name is appended to the end of the source model.
            sourceModel_.addRow(new Object[] { name });
            targetModel_.removeRow(index);

            if (isRightMove) {
                Point pos = rightTableScrollPane.getViewport()
                        .getViewPosition();
                targetTable.scrollRectToVisible(targetTable.getCellRect(0, 0,
                        true));
                targetTable.scrollRectToVisible(targetTable.getCellRect(
                        targetTable.getRowCount() - 1, 0, true));
                rightTableScrollPane.getViewport().setViewPosition(pos);
            }
            fireItemMoved(name, 1);
        }

    }

}

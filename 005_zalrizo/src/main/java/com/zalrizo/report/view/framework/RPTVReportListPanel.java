/*
 * Shows the reports of one report manager at a time in a sortable table, with a combo box above it
 * listing the managers the current user may access. Choosing a manager swaps the table's model for
 * that manager's report list from the content list. Column order and widths are stored before the
 * swap and restored after it under one key, so they carry over. The content list is initialized
 * when the panel is attached to a displayable hierarchy and uninitialized when it is removed.
 * restoreSettings and saveSettings keep the chosen manager and the table layout in user
 * preferences, and the other members act on whichever manager is selected.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.RPTReportRegistrationException;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMultiformRenderer;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableCellRenderer;

/**
 * RPTVReportListPanel is a view panel for viewing the list of available reports 
 */
public class RPTVReportListPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Source of the manager names and of each manager's report list; every report lookup here goes
     * through it using the selected manager name.
     */
    private IRPTManagerContentList contentList;
    private VSortedTable reportTable;
    private JPanel managerSelectionPanel;

    private VComboBox managerNamesBox;
    /**
     * Null until the first selection; onManagerSelected compares against it so that picking the
     * same manager again does not reload the table.
     */
    private String selectedManagerName;
    /**
     * Filled on the first call to getAccessibleManagerNames and reused afterwards, so the access
     * checks run once per panel.
     */
    private String[] cachedManagerNames;

    /**
     * Builds all child components at once through prepare, so the content list must already be
     * able to supply manager names here.
     */
    public RPTVReportListPanel(IRPTManagerContentList contentList) {
        this.contentList = contentList;

        prepare();
    }

    protected void prepare() {
        setLayout(new BorderLayout(5, 5));

        // The table is created before the combo box, because the box's listener reaches the table
        // through onManagerSelected.
        reportTable = createReportTable();
        reportTable.getSelectionModel().setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        managerNamesBox = createManagerNamesBox();

        managerSelectionPanel = new JPanel(new GridBagLayout());

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        managerSelectionPanel.add(new JLabel("Report manager: "), gridBagConstraints);
        // The label keeps the default constraints; the combo box is anchored left and takes all
        // spare horizontal width.
        gridBagConstraints.anchor = GridBagConstraints.WEST;
        gridBagConstraints.weightx = 1;
        managerSelectionPanel.add(managerNamesBox, gridBagConstraints);

        JScrollPane reportTableScrollPane = new JScrollPane(reportTable);

        JPanel centerPanel = new JPanel(new BorderLayout(5, 5));

        centerPanel.add(reportTableScrollPane, BorderLayout.CENTER);

        add(managerSelectionPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);
    }

    private String[] getAccessibleManagerNames() {
        if (cachedManagerNames == null) {
            ArrayList items = new ArrayList();
            UtilityFunctions.addAll(items, contentList.getManagerNames());
            // Walks backwards so that removing an entry does not shift the entries still to be
            // checked.
            for (int i = items.size() - 1; i >= 0; --i) {
                if (!RPTVUtilityFunctions.canReportManagerBeAccessed((String) items.get(i)))
                    items.remove(i);
            }
            // Sorted so the combo box lists names alphabetically; the first name is also the
            // fallback that restoreSettings uses.
            Collections.sort(items);
            cachedManagerNames = (String[]) items.toArray(new String[0]);
        }
        return cachedManagerNames;
    }

    /**
     * Initialization applies only to the default content list type; other implementations are left
     * as given.
     */
    public void addNotify() {
        super.addNotify();
        if (contentList instanceof RPTDefaultManagerContentList) {
            ((RPTDefaultManagerContentList) contentList).initialize();
        }

    }

    /**
     * Undoes the initialize call made in addNotify once the component is detached.
     */
    public void removeNotify() {
        super.removeNotify();
        if (contentList instanceof RPTDefaultManagerContentList) {
            ((RPTDefaultManagerContentList) contentList).uninitialize();
        }
    }

    protected VComboBox createManagerNamesBox() {
        String[] managerNames = getAccessibleManagerNames();
        VComboBox managerNamesBox = new VComboBox(managerNames);
        managerNamesBox.setNullSelectionAllowed(false);
        // Every action event, including the programmatic ones from setSelectedManagerName, passes
        // the chosen name to onManagerSelected.
        managerNamesBox.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent aev) {
                onManagerSelected((String) RPTVReportListPanel.this.managerNamesBox.getSelectedItem());
            }
        });
        return managerNamesBox;
    }

    protected void onManagerSelected(String managerName) {
        // A null current name counts as a change, so the first selection always loads a model.
        if (selectedManagerName == null || !selectedManagerName.equals(managerName)) {
            selectedManagerName = managerName;

            // The key does not depend on the manager, so saving before and restoring after the
            // model swap keeps the user's column layout. For example, a column widened under one
            // manager stays wide under the next.
            reportTable.storeColumnOrderAndSizes(getHistoryKey());
            reportTable.setModel(getSelectedReportTableModel());
            reportTable.restoreColumnOrderAndSizes(getHistoryKey());
        }
    }

    protected VSortedTable createReportTable() {
        VSortedTable result = new VSortedTable() {
            private static final long serialVersionUID = 1L;

            // One renderer instance serves every cell, whatever its row, column or value class.
            private TableCellRenderer renderer = new VMultiformRenderer();

            public TableCellRenderer getCellRenderer(int arg0, int arg1) {
                return renderer;
            }
        };
        // Columns are resized together to fill the viewport width.
        result.setAutoResizeMode(JTable.AUTO_RESIZE_ALL_COLUMNS);
        return result;
    }

    public JTable getReportTable() {
        return reportTable;
    }

    public JPanel getManagerSelectionPanel() {
        return this.managerSelectionPanel;
    }

    public String getSelectedManagerName() {
        return selectedManagerName;
    }

    public UserTicket[] getReportUsers(String reportName) {
        return getSelectedReportTableModel().getReportUsers(reportName);
    }

    public String[] getReportNames() {
        return getSelectedReportTableModel().getReportNames();
    }

    /**
     * Looked up again on each call, so it always follows the current manager selection.
     */
    protected IRPTReportList getSelectedReportTableModel() {
        return contentList.getReportList(getSelectedManagerName());
    }

    /**
     * Goes through the combo box, so that its action listener performs the actual switch and table
     * reload.
     */
    protected void setSelectedManagerName(String managerName) {
        managerNamesBox.setSelectedItem(managerName);
    }

    /**
     * Passes the table's selected model row to the current manager's list to get the report name.
     */
    public String getSelectedReportName() {
        return getSelectedReportTableModel().getReportName(reportTable.getSelectedModelRow());
    }

    public IRPTReport getSelectedReport() {
        String reportName = getSelectedReportName();
        return (reportName != null) ? getSelectedReportTableModel().getReport(reportName) : null;
    }

    /**
     * Returns one entry per selected row, in the order getSelectedModelRows gives; an empty
     * selection yields an empty array.
     */
    public String[] getSelectedReportsNames() {
        int length = reportTable.getSelectedModelRows().length;
        int[] rows = reportTable.getSelectedModelRows();
        String[] names = new String[length];
        for (int i = 0; i < length; i++) {
            names[i] = getSelectedReportTableModel().getReportName(rows[i]);
        }
        return names;
    }

    public IRPTReport[] getSelectedReports() {
        String[] names = getSelectedReportsNames();
        int length = names.length;
        int[] rows = reportTable.getSelectedModelRows();
        IRPTReport[] reps = new IRPTReport[length];
        for (int i = 0; i < length; i++) {
            // Entries stay aligned with getSelectedReportsNames; a null name gives a null report
            // without a lookup.
            reps[i] = (names[i] != null) ? getSelectedReportTableModel().getReport(names[i]) : null;
        }
        return reps;
    }

    public void addReport(IRPTReportSpec reportSpec) {
        getSelectedReportTableModel().addReport(reportSpec);
    }

    /**
     * A registration failure is logged and shown to the user in a dialog but not rethrown, so the
     * caller sees a normal return.
     */
    public void removeReport(String reportName) {
        try {
            getSelectedReportTableModel().removeReport(reportName);
        } catch (RPTReportRegistrationException e) {
            GlobalSystem.getLogFacility().error().write(e);
            JOptionPane.showMessageDialog(this, e.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Restore all report manager list layout appearance from the application user preferences setting.
     */
    public void restoreSettings() {
        String[] accesibleManagerNames = getAccessibleManagerNames();
        // With no accessible managers the selection is left as it is, and only the table settings
        // are restored.
        if (accesibleManagerNames.length > 0) {
            String managerName = accesibleManagerNames[0];
            // The key is "Path_history_" plus the class name, for example
            // "Path_history_com.zalrizo.report.view.framework.RPTVReportListPanel".
            managerName = UserPreferences.getInstance().getString("Path_history_" + getHistoryKey(), managerName);
            if (managerName != null) {
                // A stored name that is not in the accessible list falls back to the first
                // accessible name.
                if (UtilityFunctions.indexOfInArray(managerName, accesibleManagerNames) == -1) {
                    managerName = accesibleManagerNames[0];
                }
            }
            // Selecting through the combo box also loads that manager's report table before the
            // table settings are restored below.
            setSelectedManagerName(managerName);
        }
        reportTable.restoreSettings(getHistoryKey());
    }

    /**
     * Saves all report manager list layout appearance to the application user preferences setting.
     */
    public void saveSettings() {
        // Table settings are saved even when no manager was ever selected; the manager entry is
        // written only when one was.
        reportTable.storeSettings(getHistoryKey());
        if (getSelectedManagerName() != null) {
            UserPreferences.getInstance().putString("Path_history_" + getHistoryKey(), getSelectedManagerName());
        }
    }

    /**
     * Uses the runtime class name, so a subclass keeps its column and manager preferences apart
     * from this class.
     */
    protected String getHistoryKey() {
        return getClass().getName();
    }
}

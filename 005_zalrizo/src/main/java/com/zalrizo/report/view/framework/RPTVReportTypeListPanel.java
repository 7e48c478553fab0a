/*
 * Lets the user pick one report type from all registered types, listed in name order with an icon
 * and a tooltip, and shows the chosen type's description below the list. prepare builds the list
 * through createReportTypeList and adds a selection listener that refreshes the description on
 * every change. When any types exist, the first one is selected at startup. getReportTypeName and
 * setReportType read and set the selection.
 */
package com.zalrizo.report.view.framework;

import com.zalrizo.report.IRPTReportSpec;
import com.zalrizo.report.view.IRPTReportType;
import com.zalrizo.report.view.RPTReportTypeRegistry;
import com.zalrizo.view.VList;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.SystemColor;
import java.util.Arrays;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * RPTVReportTypeListPanel is a view component for choosing report type
 */
public class RPTVReportTypeListPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * Holds IRPTReportType items; the casts in this class rely on that.
     */
    protected VList reportTypeList_;

    /**
     * Read-only area that updateSelection fills from the selected type's description.
     */
    protected JTextArea descriptionText_;

    public RPTVReportTypeListPanel() {
        // prepare
        prepare();
    }

    /**
     * Returns the currently selected report type name
     */
    public String getReportTypeName() {
        // Stays null when nothing is selected, for example after clearSelection.
        String result = null;
        IRPTReportType selectedType = (IRPTReportType) reportTypeList_.getSelectedValue();
        if (selectedType != null)
            result = selectedType.getName();
        return result;
    }

    protected void prepare() {
        // init components
        setLayout(new BorderLayout(5, 5));
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        JPanel reportTypeListPanel = new JPanel();
        reportTypeList_ = createReportTypeList();

        reportTypeList_.setCellRenderer(new ReportTypeCellRenderer());

        reportTypeList_.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent lse) {
                updateSelection();
            }
        });

        reportTypeListPanel.setLayout(new BorderLayout(5, 5));
        // Single selection keeps getSelectedValue meaningful as the one chosen type.
        reportTypeList_.setMultiSelection(false);
        reportTypeListPanel.add(new JScrollPane(reportTypeList_), BorderLayout.CENTER);

        JPanel descriptionPanel = new JPanel();
        descriptionPanel.setBorder(new TitledBorder(" " + "Description" + " "));

        descriptionText_ = new JTextArea();
        descriptionText_.setLineWrap(true);
        descriptionText_.setWrapStyleWord(true);
        // Disabled and non-editable so it only displays text, while the disabled text colour keeps
        // it in the normal window text colour.
        descriptionText_.setEnabled(false);
        descriptionText_.setBackground(SystemColor.control);
        descriptionText_.setBorder(new EmptyBorder(5, 10, 10, 10));
        descriptionText_.setDisabledTextColor(SystemColor.windowText);
        descriptionText_.setEditable(false);

        descriptionPanel.setLayout(new BorderLayout(5, 5));
        descriptionPanel.add(descriptionText_, BorderLayout.CENTER);

        add(reportTypeListPanel, BorderLayout.CENTER);
        add(descriptionPanel, BorderLayout.SOUTH);

        // Selecting here fires the listener added above, so the description is filled in before
        // the panel is shown.
        if (reportTypeList_.getModel().getSize() > 0) {
            reportTypeList_.setSelectedIndex(0);
        }
    }

    protected VList createReportTypeList() {
        IRPTReportType[] rpTypes = RPTReportTypeRegistry.getInstance().getRegisteredTypes();
        // sort report types by name    
        Arrays.sort(rpTypes, new Comparator() {
            // Orders by name with String.compareTo, which is case-sensitive, so uppercase names
            // sort before lowercase ones.
            public int compare(Object o1, Object o2) {
                return ((IRPTReportType) o1).getName().compareTo(((IRPTReportType) o2).getName());
            }
        });
        return new VList(rpTypes);
    }

    public void setReportType(IRPTReportSpec spec) {
        // Passing true scrolls the list so the matching type is visible; if the registry returns
        // null, JList clears the selection.
        reportTypeList_.setSelectedValue(RPTReportTypeRegistry.getInstance().getReportType(spec), true);
    }

    public void clearSelection() {
        reportTypeList_.clearSelection();
    }

    protected void updateSelection() {
        IRPTReportType selectedType = (IRPTReportType) reportTypeList_.getSelectedValue();
        // When the selection is cleared, the previous description stays in the text area.
        if (selectedType != null) {
            String description = selectedType.getDescription();
            // replace escaped "\\n" sequences by a newline character
            int mark;
            // Each literal backslash-n pair becomes a real newline, but only while the pair is
            // found after the first character and is not the last two characters. For example, the
            // four characters A, backslash, n, B give mark 1, and 1 + 2 < 4, so the text becomes
            // A, newline, B. The loop stops at the first pair that fails this test.
            while ((mark = description.indexOf("\\n")) > 0 && mark + 2 < description.length()) {
                description = description.substring(0, mark) + "\n" + description.substring(mark + 2);
            }
            descriptionText_.setText(description);
        }
    }

    /**
     * Shows each type by its name, with its description as the tooltip, in place of the default
     * text.
     */
    protected static class ReportTypeCellRenderer extends DefaultListCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
                boolean cellHasFocus) {
            DefaultListCellRenderer component = (DefaultListCellRenderer) super.getListCellRendererComponent(list,
                    value, index, isSelected, cellHasFocus);

            if (value != null) {
                IRPTReportType reportType = (IRPTReportType) value;

                // The icon is set only when the type supplies one; otherwise the cell shows no
                // icon.
                if (reportType.getIcon() != null)
                    component.setIcon(reportType.getIcon());
                component.setText(reportType.getName());
                component.setToolTipText(reportType.getDescription());
            }
            return component;
        }
    }
}

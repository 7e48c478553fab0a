/*
 * A dialog, modal by default, that lists field metadata as a two-column table of tag key and name;
 * the user may select several rows. The constructor builds the components first, then fills the
 * parallel arrays fieldTags_ and fieldNames_, which the inner table model reads by row index.
 * getSelectedFields maps the selected rows back to names through model indices, so sorting the
 * table does not change the result. OK stays enabled only while at least one row is selected.
 * Table settings are stored under a key derived from the owning window's title.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Dialog that holds list of fields available for inclusion.
 */
public class ELTVAddFieldDialog extends VDialog {
    private static final long serialVersionUID = 1L;

    public static final String DFLT_TITLE = "Add Fields";
    /**
     * Read in initializeComponents, and not final, so changing it affects only dialogs constructed
     * after the change.
     */
    protected static String WARNING_TEXT = "Added fields cannot be sent to the counterparty but only can be posted internally.";

    /**
     * Used for the column headers and as the key-search filter; getColumnName indexes it directly,
     * so it needs one entry per column (two).
     */
    protected static final String[] COLUMN_NAMES =
        { "Tag", "Name" };

    private static final String STORABLE_KEY_PREFIX = "AddFieldDialog_";

    protected JScrollPane fieldsListPane_ = new JScrollPane();
    protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel();
    protected JButton okButton_ = new JButton();
    protected JButton cancelButton_ = new JButton();
    /**
     * Presentation values are the same objects getValueAt returns, with no separate display form.
     */
    protected VSortedTable fieldsTable_ = new VSortedTable() {
    	private static final long serialVersionUID = 1L;

        public Object getValuePresentationAt(int row, int col) {
            return getValueAt(row, col);
        }
    };

    /**
     * fieldNames_ and fieldTags_ are filled at the same index from the same metadata entry, so
     * both always have one element per row.
     */
    protected String[] fieldNames_;
    protected Integer[] fieldTags_;
    protected JLabel iconLabel_ = new JLabel();
    protected boolean showWarning_ = true;

    public ELTVAddFieldDialog(
            AbstractFieldMetaData[] allFields,
            Frame parent
    ) {
        // Defaults: DFLT_TITLE, modal, and no warning banner.
        this(
           allFields,
           parent,
           DFLT_TITLE,
           true,
           false
        );
    }

    public ELTVAddFieldDialog(
            AbstractFieldMetaData[] allFields,
            Frame parent,
            String title,
            boolean modal,
            boolean showWarning
    ) {
        super(parent, title, modal, true);
        // showWarning_ must be assigned before initializeComponents, which reads it to decide
        // whether to add the warning label.
        showWarning_ = showWarning;
        initializeComponents();
        prepareDialog(allFields);
    }

    protected void prepareDialog(AbstractFieldMetaData[] allFields) {
        // A null allFields throws a NullPointerException here; an empty array gives an empty
        // table, and restoreSettings then disables OK.
        fieldNames_ = new String[allFields.length];
        fieldTags_ = new Integer[allFields.length];
        for (int i = 0; i < allFields.length; i++) {
            AbstractFieldMetaData fi = allFields[i];
            fieldNames_[i] = fi.getName();
            // The tag column holds the key returned by ELT.getFieldTagKey, not the raw tag, and
            // that key is what the table shows.
            fieldTags_[i] = ELT.getFieldTagKey(fi.getTag());
        }

        fieldsTable_.setModel(new FieldsTableModel());
        FieldsTableRenderer renderer = new FieldsTableRenderer();
        // One left-aligned renderer serves both columns, so the Integer tag column is aligned left
        // like the names instead of right as JTable shows numbers by default.
        fieldsTable_.setDefaultRenderer(Integer.class, renderer);
        fieldsTable_.setDefaultRenderer(String.class, renderer);

        fieldsTable_.setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION
        );
        fieldsTable_.setKeySearchFilter(COLUMN_NAMES);
        fieldsTable_.getSelectionModel().addListSelectionListener(
            new ListSelectionListener() {
                public void valueChanged(ListSelectionEvent e) {
                    // Events fired while a selection is still being dragged are skipped; once it
                    // settles, OK is enabled exactly when at least one row is selected.
                    if (!e.getValueIsAdjusting()) {
                        okButton_.setEnabled(fieldsTable_.getSelectedRowCount() > 0);
                    }
                }
            });

        setDefaultButton(okButton_);
        setCancelButton(cancelButton_);
    }


    private void initializeComponents() {
        okButton_.setText("OK");
        okButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                okButton__actionPerformed(event);
            }
        });
        cancelButton_.setText("Cancel");
        cancelButton_.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                cancelButton__actionPerformed(event);
            }
        });

        fieldsTable_.setTipValueUnderMouse(false);
        fieldsListPane_.setBorder(UIManager.getBorder("List.scrollPaneBorder"));
        fieldsListPane_.getViewport().add(fieldsTable_);

        Container cp = getContentPane();
        setLayout(new BorderLayout());
        cp.add(fieldsListPane_, BorderLayout.CENTER);
        if(showWarning_) {
            iconLabel_.setIcon(UIManager.getIcon("OptionPane.warningIcon"));
            iconLabel_.setIconTextGap(5);
            iconLabel_.setText(WARNING_TEXT);
            // The inner border draws a titled frame with an empty title and 3/5-pixel padding, and
            // the outer empty border leaves a 5-pixel gap between the banner and the table below.
            CompoundBorder cb =
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createTitledBorder(""),
                                    BorderFactory.createEmptyBorder(3, 5, 3, 5)
            );
            iconLabel_.setBorder(
                    BorderFactory.createCompoundBorder(
                            BorderFactory.createEmptyBorder(0, 0, 5, 0),
                            cb
            ));
            cp.add(iconLabel_, BorderLayout.NORTH);
        }

        buttonPanel_.addButton(okButton_);
        buttonPanel_.addButton(cancelButton_);
        ((JPanel)getContentPane()).setBorder(
                BorderFactory.createEmptyBorder(5, 5, 0, 5)
        );
        cp.add(buttonPanel_, BorderLayout.SOUTH);

    }

    void okButton__actionPerformed(java.awt.event.ActionEvent event) {
        // The dialog is hidden rather than disposed, so its selection can still be read through
        // getSelectedFields after it closes.
        modalResult_ = OK;
        setVisible(false);
    }

    void cancelButton__actionPerformed(java.awt.event.ActionEvent event) {
        modalResult_ = CANCEL;
        setVisible(false);
    }

    /**
     * After the table's stored settings are restored, the first row in view order is selected so
     * OK starts enabled. With no rows no selection event fires, so OK is disabled directly.
     */
    protected void restoreSettings() {
        super.restoreSettings();
        fieldsTable_.restoreSettings(getStorableKey());

        if (fieldsTable_.getRowCount() > 0) {
            fieldsTable_.setRowSelectionInterval(0, 0);
            fieldsTable_.scrollRowToVisible(0);
        } else {
            okButton_.setEnabled(false);
        }
    }

    protected void saveSettings() {
        super.saveSettings();
        fieldsTable_.storeSettings(getStorableKey());
    }

    /**
     * A parent dialog's title takes priority over a parent frame's, and the dialog's own title is
     * the fallback. A dialog owned by a frame titled "Composer" uses "AddFieldDialog_Composer", so
     * dialogs under owners with the same title share settings.
     */
    protected String getStorableKey() {
        String ownerTitle = getTitle();
        if (VUtilityFunctions.getParentDialog(this) != null) {
            ownerTitle = VUtilityFunctions.getParentDialog(this).getTitle();
        } else if (VUtilityFunctions.getParentFrame(this) != null) {
            ownerTitle = VUtilityFunctions.getParentFrame(this).getTitle();
        }

        return STORABLE_KEY_PREFIX + ownerTitle;
    }

    public String[] getSelectedFields() {
        // Model rows are used, so the names match the selected entries whatever sort order the
        // view shows.
        int[] selRows = fieldsTable_.getSelectedModelRows();
        String[] res = new String[selRows.length];
        for (int i = 0; i < selRows.length; i++) {
            res[i] = fieldNames_[selRows[i]];
        }
        return res;
    }

    public int getAvailableFieldCount() {
        // Counts the rows the table reports, which is the length of the metadata array passed in.
        return fieldsTable_.getRowCount();
    }

    protected class FieldsTableModel extends AbstractTableModel {
        private static final long serialVersionUID = 1L;

        public boolean isCellEditable(int row, int column) {
            return false;
        }

        public int getRowCount() {
            return fieldTags_.length;
        }

        public int getColumnCount() {
            return 2;
        }

        public Class<?> getColumnClass(int columnIndex) {
            // Column 0 reports Integer to match the tag keys, which selects the Integer renderer
            // registered in prepareDialog.
            return (columnIndex == 0) ? Integer.class : String.class;
        }

        public String getColumnName(int column) {
            return COLUMN_NAMES[column];
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            return (columnIndex == 0) ? fieldTags_[rowIndex] :
                (Object)fieldNames_[rowIndex];
        }
    }

    protected static class FieldsTableRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        public FieldsTableRenderer() {
            setHorizontalAlignment(SwingConstants.LEFT);
        }
    }
}

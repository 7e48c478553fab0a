package com.zalrizo.view.framework;

import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSortedTable;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The class implements a dialog for viewing key/value pairs similar to the
 * java.util.Properties
 * class. Both the key (e.g. property name) and the value (e.g. property text
 * value) are displayed in a table having two columns.
 * 
 */
public class VPropertiesDialog extends VDialog
{
    private static final long serialVersionUID = 1L;

    /**
     * Table class that displays property
     * keys and values.
     */
    protected VFreezableTable table_;

    protected JScrollPane scrollPane_;

    /**
     * The button that hides the dialog.
     */
    protected JButton closeButton_;

    private DefaultTableModel tableModel;

    private static final Object[] COLUMN_NAMES = new Object[] {
            "Property name", "Value" };

    /**
     * Constructs a new <code>VPropertiesDialog</code> with the
     * specified owner frame, header title, and modality value.
     * 
     * @param owner
     *            The <code>Frame</code> from which the dialog is
     *            displayed.
     * @param title
     *            The string to be displayed in the title bar.
     * @param modal
     *            Specifies whether the dialog is modal.
     */
    public VPropertiesDialog(Frame owner, String title, boolean modal)
    {
        // prepare runs inside this constructor, so a subclass override runs before that subclass's
        // own field initializers. Fields it assigns must not have initializers.
        super(owner, title, modal, true);
        prepare();
        pack();
    }

    /**
     * Shows the specified properties in the properties table.
     * 
     * @param properties data item that will be shown in this dialog
     */
    public void setProperties(Properties properties)
    {
        // Replaces all rows and the column identifiers. Rows keep the iteration order of the entry
        // set, with no sorting.
        tableModel.setDataVector(propertiesToRows(properties), COLUMN_NAMES);

        // Frozen area and column width are set again after every load, because the model's columns
        // were just replaced.
        table_.setFrozenArea(0, 1);
        table_.sizeColumnToFitData(1);
    }

    @Override
    protected void saveSettings()
    {
        String storableKey = getStorableKey();
        table_.storeSettings(storableKey);
    }

    @Override
    protected void restoreSettings()
    {
        String storableKey = getStorableKey();
        table_.restoreSettings(storableKey);
    }

    @Override
    protected String getStorableKey()
    {
        // Prefixed with the simple class name, so each subclass stores its table settings under a
        // separate key.
        return this.getClass().getSimpleName() + "_" + super.getStorableKey();
    }

    protected void prepare()
    {
        scrollPane_ = createTableScrollPanel();

        JPanel buttonsPanel = createButtonsPanel();
        setLayout(new BorderLayout());
        add(scrollPane_, BorderLayout.CENTER);
        add(buttonsPanel, BorderLayout.SOUTH);
    }

    protected JScrollPane createTableScrollPanel()
    {
        JScrollPane scrollPane = new JScrollPane();

        table_ = new VFreezableTable();
        tableModel = new DefaultTableModel()
        {
            private static final long serialVersionUID = 1L;

            @Override
            public boolean isCellEditable(int rowIndex, int columnIndex)
            {
                // Every cell is read-only; the dialog only displays values.
                return false;
            }
        };

        table_.setModel(tableModel);
        table_.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table_.setVerticalDividerWidth(0);
        scrollPane.getViewport().setView(table_);
        table_.getTableHeader().setReorderingAllowed(false);
        table_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table_.setDataPresentationModeState(VSortedTable.SORT_MODE,
                false);

        return scrollPane;
    }

    protected JPanel createButtonsPanel()
    {
        JPanel buttonsPanel = new JPanel();

        closeButton_ = new JButton("Close");
        closeButton_.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                hideDialog();
            }
        });

        buttonsPanel.add(closeButton_);

        setCancelButton(closeButton_);

        return buttonsPanel;
    }

    private void hideDialog()
    {
        // Calls the superclass directly, bypassing any setVisible override in this class
        // hierarchy.
        super.setVisible(false);
    }

    private Object[][] propertiesToRows(Properties properties)
    {
        Set<Map.Entry<Object, Object>> set = properties.entrySet();
        // One row per entry; an empty Properties gives an empty table.
        Object[][] rows = new Object[set.size()][];

        int index = 0;

        for (Map.Entry<Object, Object> entry : set)
        {
            rows[index++] = new Object[] { entry.getKey(), entry.getValue() };
        }

        return rows;
    }

    /**
     * Standalone viewer for the JVM system properties, with no owner frame.
     */
    public static void main(String ... args)
    {
        VPropertiesDialog propertiesDlg = new VPropertiesDialog(null,
                "System Properties", false);

        propertiesDlg.setProperties(System.getProperties());
        propertiesDlg.showModal();
        propertiesDlg.dispose();
    }
}

/*
 * A panel that lists property holders above a two-column table of the selected holder's property
 * names and values, which the user can edit. A PropertiesEditor stores the holders, their order
 * and their temporary values; this panel only copies values between that store and the table
 * model. selectedHolderIndex records whose values the table shows. On each selection change,
 * holderChanged first writes the table back into that holder with extractFromTable, then loads the
 * new holder with putToTable. Methods that change the holder list extract first and then reset the
 * index to -1, so later extracts skip the table. The save methods hand the temporary values to the
 * PropertiesEditor's save calls.
 */
package com.zalrizo.view;

import com.zalrizo.util.IPropertiesHolder;
import com.zalrizo.util.IPropertyChangeListener;
import com.zalrizo.util.PropertiesEditor;
import com.zalrizo.util.PropertyChangeEvent;
import com.zalrizo.view.editors.VBooleanCheckBoxEditor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

public class VPropertiesEditor extends
                                JPanel
{
    private static final long serialVersionUID = 1L;

    /**
     * Header labels. Index 1 also looks up the value column for its renderer, editor and sorting
     * setting.
     */
    public  static String[]         COLUMN_NAMES = { "Property Name", "Value" };

    protected DefaultTableModel     propertiesTableModel_;
    protected PropertiesEditor      propertiesEditor_ = new PropertiesEditor();
    /**
     * Taken from propertiesEditor_, so the list shows the store's own holder model rather than a
     * copy kept in step by hand.
     */
    protected DefaultListModel      holdersListModel;
    /**
     * One listener instance is registered on every holder, so the add and remove methods must pass
     * this same object.
     */
    protected IPropertyChangeListener propertyChangeHandler_;
    /**
     * Index of the holder whose values are in the table, or -1 for none. During a selection change
     * it still holds the old index while getSelectedIndex already has the new one.
     */
    private int                     selectedHolderIndex = -1;

    protected VList              holdersList;
    protected VSortedTable       propertiesTable;

    BevelBorder titleBorder = new BevelBorder(BevelBorder.RAISED);
    JPanel mainPanel;
    JPanel centerPanel;
    JScrollPane holdersScrollPane;
    JScrollPane propertiesScrollPane;
    GridLayout mainGridLayout;
    JPanel titlePanel;
    BorderLayout mainBorderLayout;
    BorderLayout centerBorderLayout;
    JLabel titleLabel;
    BorderLayout titleBorderLayout;

    // getters and setters
    public void           setTitle(String title) { titleLabel.setText(title); }
    public String         getTitle()             { return titleLabel.getText(); }
    public IPropertiesHolder  getHolderAt(int index) { return propertiesEditor_.getHolderAt(index); }
    public int            getHoldersCount()      { return propertiesEditor_.getHoldersCount(); }

    public void addPropertiesHolder(IPropertiesHolder holder)
    {
        if (holder != null)
        {
            // The index is reset without extracting first. Edits left in the table for the holder
            // shown before are then not copied back on the next selection change.
            selectedHolderIndex = -1;
            propertiesEditor_.addPropertiesHolder(holder);
            // Any property change this holder reports reloads the table through the shared
            // handler.
            holder.addPropertyChangeListener(propertyChangeHandler_);
        }
    }

    public void removePropertiesHolder(IPropertiesHolder holder)
    {
        // Table edits go into the shown holder's temporary values before the list changes, because
        // afterwards the index may point at a different holder.
        extractFromTable (selectedHolderIndex);
        selectedHolderIndex = -1;
        propertiesEditor_.removePropertiesHolder(holder);
        holder.removePropertyChangeListener(propertyChangeHandler_);
    }

    public void removePropertiesHolderAt(int index)
    {
        // Extracts and resets here, so the extract that removePropertiesHolder repeats sees -1 and
        // does nothing.
        extractFromTable (selectedHolderIndex);
        selectedHolderIndex = -1;
        removePropertiesHolder(getHolderAt(index));
    }

    public void removeAllPropertyHolders()
    {
        // Always removes the first holder and stops once getHoldersCount reports zero.
        while (getHoldersCount() > 0)
        {
            removePropertiesHolderAt(0);
        }
    }

    public int moveHolderUp(int index)
    {
        extractFromTable (selectedHolderIndex);
        selectedHolderIndex = -1;
        return propertiesEditor_.moveHolderUp(index);
    }

    public int moveHolderDown(int index)
    {
        extractFromTable (selectedHolderIndex);
        selectedHolderIndex = -1;
        return propertiesEditor_.moveHolderDown(index);
    }

    public void saveValuesAt(int index)
    {
        // The table is copied into holder index before saving, so values still only in the table
        // are included in the save.
        extractFromTable (index);
        propertiesEditor_.saveValuesAt(index);
    }

    public void saveAllValues ()
    {
        // Only the holder on display can have values left in the table, so only it is extracted
        // before all holders are saved.
        int index = selectedHolderIndex;
        if (index >= 0)
        {
            extractFromTable (index);
        }
        propertiesEditor_.saveAllValues();
    }

    public IPropertiesHolder[] getOrder ()
    {
        return propertiesEditor_.getOrder();
    }

    public IPropertiesHolder getSelectedHolder()
    {
        int index = getSelectedIndex();
        return (index >= 0) ? getHolderAt(index) : null;
    }

    /**
     *@return Index of selected holder, or -1 if there is no holder selected
     */
    public int getSelectedIndex()
    {
        return holdersList.getSelectedIndex();
    }

    public void setSelectedIndex(int index)
    {
        holdersList.setSelectedIndex(index);
        // Scrolls the list to the new selection. The selection listener then calls holderChanged,
        // which swaps the table contents.
        holdersList.ensureIndexIsVisible(index);
    }

    public VPropertiesEditor(String title)
    {
        this();
        setTitle(title);
    }

    public VPropertiesEditor()
    {
        // The order matters. Components must exist before models are set on them, and prepareTable
        // creates the shared change listener before any holder can be added. An exception is only
        // printed, which leaves the panel partly built.
        try
        {
            createComponents();
            createTableModel();
            createListModel();
            prepareTable ();
            prepareList ();
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }

    protected void createTableModel()
    {
    //  ____ Create Table Model and Cell Editor / Renderer _____.

        propertiesTableModel_ = new DefaultTableModel (COLUMN_NAMES, 0)
        {
            private static final long serialVersionUID = 1L;
            /** Redefine to make Name cells read-only
            */
            public boolean isCellEditable(int row, int col)
            {
                // Only the value column is editable; names stay read-only.
                return (col == 1);
            }
        };
        propertiesTable.setModel(propertiesTableModel_);

        // make sure changes to cell's value are not lost when user clicks
        // into another cell
        propertiesTable.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                int column = propertiesTable.columnAtPoint(e.getPoint());
                int row = propertiesTable.rowAtPoint(e.getPoint());

                // Editing is stopped only when both the column and the row differ from the
                // selection. Clicking another cell in the same row leaves the edit open.
                // editingStopped writes the editor's value into the model.
                if (column != propertiesTable.getSelectedColumn() &&
                    row != propertiesTable.getSelectedRow())
                    propertiesTable.editingStopped(null);
            }
        });

        // set renderer for the value column
        propertiesTable.getColumn(COLUMN_NAMES[1]).setCellRenderer(
                                                        new VMultiformRenderer());

        // set default editor for all editable columns (by default - column 1)
        VMultiformEditor defaultEditor = new VMultiformEditor();
        // Boolean values get a check-box editor inside the multiform editor used for the value
        // column.
        defaultEditor.addEditor (Boolean.class, new VBooleanCheckBoxEditor());

        propertiesTable.getColumn(COLUMN_NAMES[1]).setCellEditor(defaultEditor);
    }

    protected void createListModel()
    {
    //  ________  Create list model _________________________

        holdersListModel = propertiesEditor_.getHoldersListModel();
        holdersList.setModel(holdersListModel);
        holdersList.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    // Called for every selection event, including adjusting ones. Repeats are
                    // harmless because extracting and reloading the same holder keeps its values.
                    VPropertiesEditor.this.holderChanged();
                }
            }
        );
    }

    protected void prepareList ()
    {
        holdersList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    }

    protected void prepareTable ()
    {
        // ___ Set cell editor and other stuff for the table ______
        propertyChangeHandler_ = createPropertyChangeListener();

        propertiesTable.getTableHeader().setReorderingAllowed(false);
        // The value column can't be sorted. putToTable and extractFromTable match model row i to
        // property i.
        propertiesTable.setSortingByColumnEnabled(COLUMN_NAMES[1], false);
        propertiesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The table takes the scroll pane's background, so the area below the last row looks the
        // same as the rows.
        propertiesTable.setBackground(propertiesScrollPane.getBackground());
        propertiesScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
    }

    protected IPropertyChangeListener createPropertyChangeListener()
    {
        return new IPropertyChangeListener()
        {
            public void propertyChanged(PropertyChangeEvent e)
            {
                // Any holder's change reloads the holder currently shown, which may not be the one
                // that changed. With index -1 it only repaints.
                putToTable (selectedHolderIndex);
            }
        };
    }

    
    private void createComponents() throws java.lang.Exception
    {
        // Each component is built by Beans.instantiate from its class name through this class's
        // loader, using its no-argument constructor.
        centerPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
        mainPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
        holdersScrollPane = (JScrollPane) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JScrollPane");
        propertiesScrollPane = (JScrollPane) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JScrollPane");
        mainGridLayout = (GridLayout) Beans.instantiate(getClass().getClassLoader(), "java.awt.GridLayout");
        titlePanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JPanel");
        mainBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), "java.awt.BorderLayout");
        centerBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), "java.awt.BorderLayout");
        holdersList = (VList) Beans.instantiate(getClass().getClassLoader(), "com.zalrizo.view.VList");
        propertiesTable = (VSortedTable) Beans.instantiate(getClass().getClassLoader(), "com.zalrizo.view.VSortedTable");
        titleLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), "javax.swing.JLabel");
        titleBorderLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), "java.awt.BorderLayout");
        setLayout(mainBorderLayout);
        mainPanel.setLayout(centerBorderLayout);
        centerPanel.setLayout(mainGridLayout);
        // One column and two rows, set just below, put the holder list on top and the table
        // underneath in equal-height cells 5 pixels apart.
        mainGridLayout.setColumns(1);
        mainGridLayout.setVgap(5);
        titlePanel.setLayout(titleBorderLayout);
        titlePanel.setBorder(titleBorder);
        propertiesTable.addComponentListener(new ComponentAdapter()
        {
            public void componentResized(ComponentEvent e)
            {
                // The resize hook calls setDefaultColumnSize, which does nothing here, so only an
                // overriding subclass changes column widths on resize.
                propertiesTable_componentResized(e);
            }
        });
        titleLabel.setText("Property Holders");
        titleLabel.setHorizontalAlignment(SwingConstants.CENTER);
        mainGridLayout.setRows(2);
        centerPanel.add(holdersScrollPane, null);
        holdersScrollPane.getViewport().add(holdersList, null);
        centerPanel.add(propertiesScrollPane, null);
        propertiesScrollPane.getViewport().add(propertiesTable, null);
        mainPanel.add(centerPanel, BorderLayout.CENTER);
        mainPanel.add(titlePanel, BorderLayout.NORTH);
        add(mainPanel, BorderLayout.CENTER);
        titlePanel.add(titleLabel, BorderLayout.CENTER);
    }

    protected void holderChanged()
    {
        extractFromTable (selectedHolderIndex);
        // Order is essential: extract with the old index before it is overwritten, then load the
        // new holder.
        selectedHolderIndex = getSelectedIndex();
        putToTable (selectedHolderIndex);
    }

    protected void putToTable (int index)
    {
        if (index >= 0)
        {
            // remove current editor, if any
            propertiesTable.removeEditor();

            int count = propertiesEditor_.getPropertiesCountAt(index);
            // The model is resized to the property count; e.g. 3 properties leave 3 rows and drop
            // any extra rows from the previous holder.
            propertiesTableModel_.setNumRows(count);
            for (int i = 0; i < count; ++i)
            {
                propertiesTable.getModel().setValueAt(propertiesEditor_.getPropertyNameAt(index, i), i, 0);
                propertiesTable.getModel().setValueAt(propertiesEditor_.getTemporaryPropertyValueAt(index, i), i, 1);
            }
        }
        // Repaints even when index is -1, in which case the rows keep whatever they last showed.
        propertiesTable.repaint();
    }

    protected void extractFromTable (int index)
    {
        if (index >= 0)
        {
            // remove current editor, if any
            propertiesTable.removeEditor();

            int count = propertiesEditor_.getPropertiesCountAt(index);
            for (int i = 0; i < count; ++i)
            {
                // Row i is taken as property i of the holder, so the row count and order must
                // match the ones putToTable used for this index.
                propertiesEditor_.setTemporaryPropertyValueAt
                                (index, i, propertiesTable.getModel().getValueAt(i, 1));
            }

        }
    }

    /**
     * Empty here; it is called on every table resize and exists to be overridden.
     */
    protected void setDefaultColumnSize()
    {
    }

    void propertiesTable_componentResized(ComponentEvent e)
    {
        setDefaultColumnSize();
    }


}

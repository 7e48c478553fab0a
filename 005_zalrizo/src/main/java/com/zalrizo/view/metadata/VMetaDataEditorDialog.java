package com.zalrizo.view.metadata;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.SerializerRegistry;
import com.zalrizo.util.SerializingException;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Dialog for editing metadata.
 * User can select metadata in the list and press edit button.
 * {@link IMetaDataEditor} for selected metadata will be obtained
 * from {@link MetaDataEditorRegistry}
 * and shown in {@link VOKCancelContainerDialog}.
 * 
 * @see MetaDataRegistry
 * @see IMetaDataEditor
 * @see MetaDataEditorRegistry
 * @see VOKCancelContainerDialog
 */
public class VMetaDataEditorDialog extends VDialog {
    /**
     * For serialization over the network and for version to version compatibility.
     */
    private static final long serialVersionUID = 1L;

    /** 
     * Table with metadata objects.
     * @link aggregation
     * @supplierCardinality 1 */
    private VSortedTable table;

    /**
     * Constructor.
     * @param owner Owner frame
     * @param title Title of metadata editor dialog
     */
    public VMetaDataEditorDialog(Frame owner, String title) {
        // Modal dialog: the GUI is built only after the superclass is set up, so prepare() can use
        // the content pane.
        super(owner, title, true);
        prepare();
    }

    /**
     * Constructor.
     * @param owner Owner dialog
     * @param title Title of metadata editor dialog   
     */
    public VMetaDataEditorDialog(Dialog owner, String title) {
        super(owner, title, true);
        prepare();
    }

    /**
     * Constructor({@link Frame})
     */
    public VMetaDataEditorDialog() {
        // The cast selects the Frame constructor; a bare null would match both the Frame and
        // Dialog overloads.
        this((Frame)null, "Metadata Editor");
    }

    /**
     * Build gui for dialog.
     */
    protected void prepare() {
        // table
        table = createTable();
        // content
        getContentPane().setLayout(new BorderLayout(0, 0));
        ((JPanel)getContentPane()).setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 0));
        // The table is created before the buttons panel because createButtonsPanel registers a
        // selection listener on it and needs a non-null table. The scroll pane lets a long key
        // list scroll.
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        // buttons
        getContentPane().add(createButtonsPanel(), BorderLayout.EAST);
    }

    /**
     * Create table of metadata objects.
     * Add mouse listener to this table.
     * @return table of metadata objects
     */
    protected VSortedTable createTable() {
        VSortedTable t = new VSortedTable();
        // Only one row can be selected, so editSelected always edits exactly one key.
        t.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        t.setModel(createTableModel());
        // The model has a single column, so column 0 is the whole table.
        t.getColumnModel().getColumn(0).setResizable(false);
        t.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click opens the editor. A single click only changes the selection.
                if (e.getClickCount() == 2) {
                    editSelected();
                }
            }
        });

        return t;
    }

    /**
     * Create table model for table,
     * extract all registered {@link IMetaData} keys from
     * {@link MetaDataRegistry}.
     * @return table model
     * @link dependency 
     */
    protected TableModel createTableModel() {
        // Keys are read from the registry once, when the dialog is built. Keys registered later do
        // not appear in this dialog.
        return new MetaDataTableModel(MetaDataRegistry.getInstance().getMetaDataKeys());
    }

    /**
     * Buttons panel
     * @return button panel
     */
    protected VEqualSizeButtonPanel createButtonsPanel() {
        VEqualSizeButtonPanel buttons = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION);
        final JButton editButton = new JButton("Edit");
        editButton.setMnemonic('E');
        // Edit stays disabled until a row is selected. The listener below keeps it in step with
        // the selection.
        editButton.setEnabled(false);
        editButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                editSelected();
            }
        });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // getSelectedRow returns -1 when nothing is selected.
                editButton.setEnabled(table.getSelectedRow() != -1);
            }
        });
        buttons.addButton(editButton);
        JButton closeButton = new JButton("Close");
        setCancelButton(closeButton);
        buttons.addButton(closeButton);
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Hiding the modal dialog lets the blocking show call return to the caller.
                modalResult_ = CANCEL;
                setVisible(false);
            }
        });
        return buttons;
    }

    /**
     * Edit metadata with defined key.
     * Find {@link IMetaData} in {@link MetaDataRegistry} with defined key.
     * Find {@link IMetaDataEditor} by metadata class
     * in {@link MetaDataEditorRegistry}
     * Show VOKCancelContainerDialog with editor component for metadata.
     * If user close dialog with Ok button save metadata to
     * defined place.
     * @param key Metadata key
     * @see IMetaData        
     * @see MetaDataEditorRegistry
     */
    protected void editMetaData(Object key) {
        // Extract meta data object from meta data registry
        IMetaData metadata = MetaDataRegistry.getInstance().getMetaData(key);
        // Extract resource info from saved object
        final IResourceInfo info = metadata.getResourceInfo();
        // A loading failure shows an error, is logged, and no editor is opened.
        try {
            // Extract new instance of metadata from defined place
            IMetaData md = (IMetaData)SerializerRegistry.getInstance().restore(info, metadata.getClass());
            // The anonymous dialog below can only capture final locals.
            final IMetaData mdf = md;
            // Find editor by class metadata
            final IMetaDataEditor editor = MetaDataEditorRegistry.getInstance().getEditor(md.getClass());
            // Construct component for editing metadata
            Component component = editor.getEditorComponent(md);
            // The editor dialog is titled with the key's string form.
            VOKCancelContainerDialog oc = new VOKCancelContainerDialog(this, key.toString(), true, component) {

                private static final long serialVersionUID = 1L;

                /**
                 * When user press OK button save metadata
                 * to defined place.
                 */
                protected void doWhenOK() {
                    // The editor returns the edited metadata. It gets the resource info of the
                    // restored instance so that store writes back to the place it was loaded from.
                    IMetaData md = editor.getMetaData();
                    md.setResourceInfo(mdf.getResourceInfo());
                    try {
                        SerializerRegistry.getInstance().store(md);
                        // This runs only after store succeeds. On a SerializingException it is
                        // skipped, and the error is shown and logged instead.
                        super.doWhenOK();
                        JOptionPane.showMessageDialog(this, "Changes will take effect after the system is restarted");
                    } catch (SerializingException e1) {
                        JOptionPane.showMessageDialog(this,
                                "Error during metadata saving \n" + e1.getMessage(),
                                "Error",
                                JOptionPane.ERROR_MESSAGE);
                        GlobalSystem.getLogFacility().error().write(e1);
                    }
                }

                /**
                 * Storable key.
                 * @return The name of class which is extending
                 *         this abstract class
                 */
                protected String getStorableKey() {
                    // The runtime class here is this anonymous subclass, so that is the class
                    // whose name is returned.
                    return getClass().getName();
                }
            };
            // Sized to the editor component before showing. The dialog is disposed once showModal
            // returns.
            oc.pack();
            oc.showModal();
            oc.dispose();
        } catch (SerializingException e) {
            JOptionPane.showMessageDialog(this,
                    "Error during metadata loading \n" + e.getMessage(),
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            GlobalSystem.getLogFacility().error().write(e);
        }
    }

    /**
     * Edit object with selected key.
     */
    private void editSelected() {
        int r = table.getSelectedRow();
        // Nothing is edited when no row is selected.
        if (r != -1) {
            // Column 0 holds the key object itself, and it is passed on unchanged.
            editMetaData(table.getValueAt(r, 0));
        }
    }

    /**
     * Table model for table.
     */
    static class MetaDataTableModel extends AbstractTableModel {
        /**
         * For serialization over the network and for version to version compatibility.
         */
        private static final long serialVersionUID = 1L;

        /** Metadata keys. */
        private Object[] keys;
        
        /**
         * The array is kept as given, and rows follow its order. A null array fails in
         * getRowCount.
         */
        public MetaDataTableModel(Object[] keys) {
            this.keys = keys;
        }
        
        public int getRowCount() {
            return keys.length;
        }

        public int getColumnCount() {
            return 1;
        }

        public Object getValueAt(int rowIndex, int columnIndex) {
            // columnIndex is ignored because the model has only one column.
            return keys[rowIndex];
        }
        
        public String getColumnName(int c) {
            return "Metadata";
        }
    }

}

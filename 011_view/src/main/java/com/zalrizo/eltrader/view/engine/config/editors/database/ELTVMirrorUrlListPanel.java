/*
 * A Swing panel that edits a list of mirror URLs in a one-column table whose cells hold File
 * objects, shown with a filedb prefix and edited with a file-URL editor. setConfigElement loads
 * the "url" property of each "mirrorUrl" child into the table. fillConfigElement rebuilds a
 * "mirrorUrlList" child from the rows. performCheck rejects duplicate rows and rows equal to the
 * main URL given through setMainURL, then checks each URL with ELTEngineConfigUtil. The Add and
 * Delete buttons and the model and selection listeners all end in updateButtonState, which enables
 * Delete only when the panel is editable and a row is selected.
 */
package com.zalrizo.eltrader.view.engine.config.editors.database;

import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.editors.VAdvancedOptionEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

public class ELTVMirrorUrlListPanel extends JPanel implements IConfigElementEditor{

	private static final long serialVersionUID = 1L;
	/**
	 * Used as the name of the model's single column; the header is hidden, so it is never
	 * displayed.
	 */
	public final String URL = "URL";
	/**
	 * When false, no cell editor is installed, the model refuses edits, and both buttons stay
	 * disabled.
	 */
	private boolean editable = true;
	protected URLTableModel urlsModel_;
	protected BorderLayout mainLayout_ = new BorderLayout();
	protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel(
			VEqualSizeButtonPanel.VERTICAL_POZITION);
	protected JButton delButton_ = new JButton();
	protected JButton addButton_ = new JButton();
	protected JScrollPane urlsScrollPane_ = new JScrollPane();
	protected VTable urlsTable_ = null;
	/**
	 * May be null; performCheck treats a row equal to it as an error, and a null value matches no
	 * row.
	 */
	protected String mainURLString_ = null;
	
	
	public ELTVMirrorUrlListPanel(boolean editable) {
		super();
		this.editable = editable;
		// Exceptions from building the UI are printed and not rethrown to the caller.
		try
        {
            initialize();
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
	}

	private void initialize() throws Exception
    {
        urlsModel_ = new URLTableModel(editable);
        // Rows added or removed by code, not only by the buttons, still refresh the button state.
        urlsModel_.addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                updateButtonState();
            }
        });
		
		urlsTable_ = new VTable() {
			private static final long serialVersionUID = 1L;

			// Keeps Tab from stopping on an empty table.
			public boolean isFocusTraversable() {
				return getRowCount() > 0;
			}
		};
        urlsTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                // Waits until a drag or keyboard selection settles before refreshing the buttons.
                if (!e.getValueIsAdjusting())
                {
                    updateButtonState();
                }
            }
        });
        urlsTable_.setDefaultRenderer(File.class, new DefaultTableCellRenderer() {
            private static final long serialVersionUID = 1L;

            protected void setValue(Object value)
            {
               // Only the displayed text gets the filedb prefix; the model keeps the bare path
               // that getUrlAtRow returns.
               setText(ELTEngineConfigUtil.appendFiledbPrefix(((File)value).getPath()));
            }
        });
        urlsTable_.setModel(urlsModel_);
        urlsTable_.setTableHeader(null);
        
        if(editable)
        {
            // When an editor closes, removeBlankRow drops the row if it was left empty, for
            // example after Add followed by a cancelled edit.
            urlsTable_.addEditorComponentListener(new VTable.IEditorComponentListener()
            {
                public void editorComponentRemoved(VTable source, Component editor)
                {
                    removeBlankRow();
                }

                public void editorComponentActivating(VTable source, int row, int column)
                {
                }

                public void editorComponentActivated(VTable source, Component editor)
                {
                }
            });
            VAdvancedOptionEditor fileEditor = new ELTVFiledbUrlEditor();
            // A double click is needed, so a single click only selects the row.
            fileEditor.setClickCountToStart(2);
            urlsTable_.setDefaultEditor(File.class, fileEditor);
        }

        addButton_.setMargin(new Insets(0, 5, 0, 5));
        addButton_.setText("Add");
        addButton_.setMnemonic('D');
        addButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                addButton__actionPerformed(e);
            }
        });

        delButton_.setMargin(new Insets(0, 5, 0, 5));
        delButton_.setText("Delete");
        delButton_.setMnemonic('L');
        delButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                delButton__actionPerformed(e);
            }
        });
        
        setLayout(mainLayout_);
        updateButtonState();

        // The negative insets pull the buttons toward the top and right edges.
        buttonPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 0, 0, -5));
        buttonPanel_.addButton(addButton_);
        buttonPanel_.addButton(delButton_);
        add(buttonPanel_, BorderLayout.EAST);
        
        urlsScrollPane_.setBorder(null);
        urlsScrollPane_.setViewportView(urlsTable_);
        add(urlsScrollPane_, BorderLayout.CENTER);
    }
	
	
    /**
     * If the selected row's path is "", removes it and selects the same index, clamped to the last
     * row. Example: 3 rows with blank row 2 selected leaves 2 rows, and row 1 is selected.
     */
    private void removeBlankRow(){
        int rowSelected = urlsTable_.getSelectedRow();
        if (rowSelected >= 0)
        {
            if(urlsModel_.getUrlAtRow(rowSelected).equals(""))
            {
                urlsTable_.clearSelection();
                urlsModel_.removeRow(rowSelected);
                int size = urlsModel_.getRowCount();
                if (size > 0)
                {
                    if (rowSelected >= size)
                    {
                        rowSelected = size - 1;
                    }
                    urlsTable_.setRowSelectionInterval(rowSelected, rowSelected);
                }
            }
        }
        updateButtonState();
    }
	
	protected void addButton__actionPerformed(ActionEvent e)
    {
        // editingStopped commits the open editor's value into the model before a row is added, so
        // a pending edit is kept.
        if(urlsTable_.isEditing())
            urlsTable_.editingStopped(null);
        // A File of "" gives an empty path, which removeBlankRow recognises if the user leaves the
        // new row unedited.
        urlsModel_.addRow(new Object[] { new File("")});
        int newRow = urlsModel_.getRowCount() - 1;
        urlsTable_.setRowSelectionInterval(newRow, newRow);
        urlsTable_.requestFocus();
        // Opens the editor on the new row straight away so the user can type the URL.
        urlsTable_.editCellAt(newRow, 0);
        updateButtonState();
    }

    protected void delButton__actionPerformed(ActionEvent e)
    {
        if(urlsTable_.isEditing())
            urlsTable_.editingStopped(null);
        // getSelectedRow is the lowest selected index; after the delete it is reselected, clamped
        // to the new last row. Example: 5 rows with 1 and 3 selected; rows 3 and 1 are removed, 3
        // remain, and row 1 is selected.
        int rowSelected = urlsTable_.getSelectedRow();
        int indices[] = urlsTable_.getSelectedRows();
        Arrays.sort(indices);
        // Removing from the highest index down keeps the lower indices still to be removed valid.
        for (int ii = indices.length - 1; ii >= 0; ii--)
            urlsModel_.removeRow(indices[ii]);
        int size = urlsModel_.getRowCount();
        if (size > 0)
        {
            if (rowSelected >= size)
            {
                rowSelected = size - 1;
            }
            urlsTable_.setRowSelectionInterval(rowSelected, rowSelected);
        }
        updateButtonState();
        // Focus goes back to Delete only when a row is still selected, so repeated deletes can be
        // made from the keyboard.
        if(delButton_.isEnabled())
            delButton_.requestFocus();
    }

	@Override
	public void setConfigElement(ConfigElement element) {
		// The selection is cleared before the rows are dropped so it never points past the emptied
		// table.
		urlsTable_.getSelectionModel().clearSelection();
		urlsModel_.setRowCount(0);
		List<ConfigElement> list = element.getChildren("mirrorUrl", true);
		for(ConfigElement e: list){
			String url = e.getPropStringValue("url");
			urlsModel_.addRow(new Object[]{new File(url)});
		}
		updateButtonState();
	}

	@Override
	public void fillConfigElement(ConfigElement element) {
		// An existing list is detached and emptied, then filled from the rows; it is attached
		// again only if it has children, so an empty table leaves no "mirrorUrlList" child.
		ConfigElement root = element.getChild("mirrorUrlList");
		if (root != null)
        {
			element.removeChild(root);
			root.removeAllChildren();
        }else{
        	root = ConfigElement.createConfigElement("mirrorUrlList");
        }
		int size = urlsModel_.getRowCount();
		for(int i = 0; i < size; i++){
			ConfigElement mirrorUrlElement = ConfigElement.createConfigElement("mirrorUrl");
			mirrorUrlElement.setPropStringValue("url", urlsModel_.getUrlAtRow(i));
			root.addChild(mirrorUrlElement);
		}
		if(root.getChildCount() > 0){
			element.addChild(root);
		}
	}

	@Override
	public void clearConfigElement(ConfigElement element) {
		// Removes the whole "mirrorUrlList" child, the one that fillConfigElement writes.
		element.removeChild("mirrorUrlList", null);
	}

	@Override
	public boolean performCheck() {
		// For each row i, the pass j == i compares the row with the main URL and each j > i
		// compares it with a later row. Example: rows a, b, a fail at i=0, j=2, so the later
		// duplicate, row 2, is selected and opened for editing.
		int size = urlsModel_.getRowCount();
		for(int i = 0; i < size; i++){
			String url = urlsModel_.getUrlAtRow(i);
			for(int j = i; j < size; j++){
				String otherUrl = urlsModel_.getUrlAtRow(j);
				if(((j == i) && (url.equals(mainURLString_)))||(j > i) && url.equals(otherUrl)){
					String message = "URLs should be unique";
	                if(mainURLString_ != null && mainURLString_.trim().length() > 0)
	                {
	                    message += " and not equal to '" + mainURLString_ + "'";
	                }
	                JOptionPane.showMessageDialog(this, message, "Error", JOptionPane.ERROR_MESSAGE);
	                urlsTable_.setRowSelectionInterval(j, j);
	                urlsTable_.editCellAt(j, 0);
					return false;
				}
			}
		}
		// Existence is checked only after every row is unique; the first row that fails stops the
		// check and returns focus to the table.
		for(int i = 0; i < size; i++){
			String url = urlsModel_.getUrlAtRow(i);
			if(!ELTEngineConfigUtil.checkWhetherFiledbUrlExist(url, this)){
                urlsTable_.requestFocus();
                return false;
            }
		}
		return true;
	}
	
	public void setMainURL(String url){
		mainURLString_ = url;
	}
	
    protected void updateButtonState()
    {
        // Add depends only on editability; Delete also needs a selected row.
        addButton_.setEnabled(editable);
        delButton_.setEnabled(editable && urlsTable_.getRowCount() > 0 && urlsTable_.getSelectedRowCount() > 0);
    }
    
    /**
     * Holds one "URL" column of File values; it keeps its own copy of the editable flag.
     */
    protected class URLTableModel extends DefaultTableModel
    {

        private boolean editable;
        private static final long serialVersionUID = 1L;

        public URLTableModel(boolean editable)
        {
            super(new Object[] {
                URL
            }, 0);
            this.editable = editable;
        }

        /**
         * Reporting File.class for every column ties the cells to the File renderer and editor
         * registered in initialize.
         */
        public Class getColumnClass(int columnIndex)
        {
            return File.class;
        }

        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return editable;
        }

        /**
         * The row value is cast to File, so every row added must hold a File; this holds for all
         * rows added in this panel.
         */
        public String getUrlAtRow(int row)
        {
            return fileAtRow(row).getPath();
        }

        private File fileAtRow(int row)
        {
            return (File)getValueAt(row, 0);
        }
    }
    
    
    /*
     * Just for test.
     */
    public static void main(String args[]){
    	// Shows the panel in an OK/Cancel dialog and exits the process when the dialog closes.
    	VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    	ELTVMirrorUrlListPanel panel = new ELTVMirrorUrlListPanel(true);
    	panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(" Mirror URL List "), BorderFactory
                .createEmptyBorder(0, 5, 5, 5)));
        VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(panel);
        dialog.showModal();
        System.exit(0);
    }
	
}

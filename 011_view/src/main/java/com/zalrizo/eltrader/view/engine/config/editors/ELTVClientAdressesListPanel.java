/*
 * Edits a table of IP address and port pairs stored as "Client" children of a "ClientList" element
 * inside a config element. setConfigElement fills a DefaultTableModel from those children. The
 * user then edits cells or adds and deletes rows with the buttons. performCheck rejects repeated
 * address-port pairs, and fillConfigElement rebuilds "ClientList" from the model rows. A read-only
 * panel gets no cell editors or buttons, and its cells refuse editing. Table sort and layout state
 * is saved and restored by the sorted table under a prefix the caller supplies.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.IStorableComponent;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The panel provides editor for the list of client IP addresses and ports to accept connections from
 *
 */
public class ELTVClientAdressesListPanel extends JPanel implements IStorableComponent, IConfigElementEditor
{
	private static final long	serialVersionUID	= 1L;
	
	/**
	 * Model column indexes; they match the literal 0 and 1 used in the model calls below.
	 */
	public final int IP_ADDRESS_COLUMN = 0;
	public final int PORT_COLUMN = 1;
	
	/**
	 * These header texts are also the keys passed to getColumn and setSortingByColumnEnabled, so
	 * changing one changes those lookups too.
	 */
	public final String PORT = "Port";
    public final String IP_ADDRESS = "IP Address";
    
	protected static final String MAIN_BORDER_TITLE = " Accept Connections From ";
	
	/**
	 * Set by the constructor before init runs, because init and the model's isCellEditable both
	 * read it.
	 */
	private boolean	editable = true;

    protected DefaultTableModel	    ipModel_;
    protected BorderLayout		mainLayout_ = new BorderLayout();
    protected JPanel			mainPanel_ = new JPanel(new BorderLayout());
    protected VEqualSizeButtonPanel	buttonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);
    protected JButton			delButton_ = new JButton();
    protected JButton			addButton_ = new JButton();
    protected JScrollPane		ipsScrollPane_ = new JScrollPane();
    protected VSortedTable		ipTable_ = null;
    protected DefaultCellEditor   ipEditor_ = null, portEditor_ = null;
    protected JTextField		ipField_ = null, portField_ = null;

    
    /**
     * Creates client addresses list panel
     * @param editable whether the list can be edited
     */
    public ELTVClientAdressesListPanel(boolean editable)
    {
    	this.editable = editable;
        // Any failure in init is only printed, which can leave the panel partly built.
        try {
            init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init() throws Exception
    {
        setLayout(mainLayout_);
        mainPanel_.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(MAIN_BORDER_TITLE),
            BorderFactory.createEmptyBorder(0, 5, 5, 0)));
        // The model starts empty. getValueAt turns a null cell into an empty string, so the String
        // casts and equals calls in performCheck and fillConfigElement never see null.
        ipModel_ = new DefaultTableModel(new Object[] { IP_ADDRESS, PORT }, 0) {
        	
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
                return editable;
            }
            public Object getValueAt(int row, int column) {
                Object value = super.getValueAt(row, column);
                return value != null ? value : new String("");
            }
        };

        ipTable_ = new VSortedTable() {
        
			private static final long serialVersionUID = 1L;

			// The table takes keyboard focus only while it has at least one row.
			public boolean isFocusTraversable() {
                return getRowCount() > 0;
            }
        };
        
        ipTable_.setEnabled(editable);
        ipTable_.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
			public void valueChanged(ListSelectionEvent e) {
                // Delete is enabled only when the panel is editable and at least one row is
                // selected.
                delButton_.setEnabled(editable && ipTable_.getSelectedRowCount() > 0);
            }
        });
        ipTable_.setModel(ipModel_);
        ipTable_.setSortingByColumnEnabled(IP_ADDRESS, true);
        ipTable_.setSortingByColumnEnabled(PORT, true);
        
        // In read-only mode the text fields, cell editors and button panel are never created or
        // added, so those fields stay null.
        if(editable)
        {
            ipField_ = new JTextField();
            portField_ = new JTextField();

            ipEditor_ = new DefaultCellEditor(ipField_);
            portEditor_ = new DefaultCellEditor(portField_);
            
            // A double click is needed to start editing, so a single click only selects a row.
            ipEditor_.setClickCountToStart(2);
            portEditor_.setClickCountToStart(2);
            
            ipTable_.getColumn(IP_ADDRESS).setCellEditor(ipEditor_);
            ipTable_.getColumn(PORT).setCellEditor(portEditor_);

        	delButton_.setMargin(new Insets(2, 5, 2, 5));
            delButton_.setText("Delete");
            delButton_.setMnemonic('L');
            delButton_.setEnabled(false);
            delButton_.addActionListener(new java.awt.event.ActionListener()
            {
            	public void actionPerformed(ActionEvent e)
            	{
                    delButton__actionPerformed(e);
                }
            });

        	addButton_.setMargin(new Insets(2, 5, 2, 5));
            addButton_.setText("Add");
            addButton_.setMnemonic('A');
            addButton_.addActionListener(new java.awt.event.ActionListener()
            {
            	public void actionPerformed(ActionEvent e)
            	{
                    addButton__actionPerformed(e);
                }
            });
            buttonPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 0, 0, 0));
            buttonPanel_.addButton(addButton_);
            buttonPanel_.addButton(delButton_);
            mainPanel_.add(buttonPanel_, BorderLayout.EAST);
        }
        ipsScrollPane_.setViewportView(ipTable_);
        mainPanel_.add(ipsScrollPane_, BorderLayout.CENTER);
        add(mainPanel_, BorderLayout.CENTER);
    }

    protected void addButton__actionPerformed(ActionEvent e)
    {
        // Adds a wildcard row with the same defaults setConfigElement uses for missing values.
        // Because the table may be sorted, the model index of the new last row is converted to its
        // screen row before it is selected and its address cell is edited.
        ipModel_.addRow(new Object[] { "*.*.*.*", "*" });
        int newRow = ipTable_.convertModelRowToScreen(ipModel_.getRowCount() - 1);
        delButton_.setEnabled(true);
        ipTable_.setRowSelectionInterval(newRow, newRow);
        ipTable_.editCellAt(newRow, 0);
    }

    protected void delButton__actionPerformed(ActionEvent e)
    {
        // Remembers the selected row so the selection can be put back near it after removal.
        int sel = ipTable_.getSelectedModelRow();
        /* multiselection case */
        int[] selectedRows = ipTable_.getSelectedModelRows();
        
        // Rows are removed from the end of the array first, which keeps the remaining indexes
        // valid when they are ascending; for example [1, 3] removes 3 and then 1.
        for(int i = selectedRows.length - 1; i >= 0; --i)
        {
            ipModel_.removeRow(selectedRows[i]);
        }
        
        int rowsCount = ipModel_.getRowCount();
        if(rowsCount > 0)
        {
        	// Clamps to the new last row; for example, with five rows, sel 4 and rows 3 and 4
        	// deleted, three rows remain and sel becomes 2.
        	if(sel >= rowsCount)
        		sel = rowsCount - 1;
            ipTable_.setRowSelectionInterval(sel, sel);
        }
        else
            delButton_.setEnabled(false);
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.config.IConfigElementEditor#setConfigElement(com.zalrizo.util.ConfigElement)
     */
    public void setConfigElement(ConfigElement elem)
    {
        // Clears the model first, so repeated calls replace the rows rather than append to them.
        ipModel_.setRowCount(0);
        ConfigElement clientListElement = elem.getChild("ClientList");
        // A missing "ClientList" yields one wildcard row, while a present but empty one yields an
        // empty table.
        if(clientListElement != null)
        {
        	List<ConfigElement>childList = clientListElement.getChildren("Client", true);
        	for (Iterator<ConfigElement>iter = childList.iterator(); iter.hasNext(); ) {
        		ConfigElement clientElem = iter.next();
	            String ipAddress = clientElem.getPropStringValue("ipAddress");
	            {
	            	String port = clientElem.getPropStringValue("port");
	                // A null address becomes "*.*.*.*" and a null or empty port becomes "*"; an
	                // empty address is kept as it is.
	                ipModel_.addRow(new Object[] { 
	                    ipAddress != null ? ipAddress : "*.*.*.*",
			            port != null && port.length() > 0 ? port : "*"});
	            }
        	}
        }
        else
            ipModel_.addRow(new Object[] { "*.*.*.*", "*" });
    }

    public void fillConfigElement(ConfigElement elem)
    {
        // An existing "ClientList" is detached and emptied so it can be refilled, and is
        // re-attached only if rows were written. With an empty table, elem ends up with no
        // "ClientList", which setConfigElement reads back as one wildcard row.
        ConfigElement clientListCE = elem.getChild("ClientList");
        if(clientListCE != null)
        {
        	elem.removeChild(clientListCE);
        	clientListCE.removeAllChildren();
        }
        else
        	clientListCE = ConfigElement.createConfigElement("ClientList");
        
        int rowCnt = ipModel_.getRowCount();
        for(int i = 0; i < rowCnt; ++i)
        {
        	ConfigElement clientCE = ConfigElement.createConfigElement("Client");
        	clientCE.setPropStringValue("ipAddress", (String)ipModel_.getValueAt(i, 0));
            clientCE.setPropStringValue("port", (String)ipModel_.getValueAt(i, 1));
            clientListCE.addChild(clientCE);
        }
        if(clientListCE.getChildCount() > 0)
        	elem.addChild(clientListCE);
    }

    /* (non-Javadoc)
     * @see java.awt.Component#requestFocus()
     */
    public void requestFocus()
    {
        // Passes focus on to the table so keyboard input reaches the rows.
        super.requestFocus();
        ipTable_.requestFocus();
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.config.IConfigElementEditor#performCheck()
     */
    public boolean performCheck()
    {
        int rowCnt = ipModel_.getRowCount();
        int i, j;
        for(i = 0; i < rowCnt; ++i)
        {
            String ip = (String)ipModel_.getValueAt(i, 0);
            String port = (String)ipModel_.getValueAt(i, 1);
            for(j = i + 1; j < rowCnt; ++j)
            {
                if(ipModel_.getValueAt(j, 0).equals(ip) && ipModel_.getValueAt(j, 1).equals(port))
                {
                	JOptionPane.showMessageDialog(this, "IPs should be unique", "Error", JOptionPane.ERROR_MESSAGE);
                    ipTable_.setRowSelectionInterval(j, j);
                    ipTable_.editCellAt(j, 0);
                    return false;
                }
            }
        }
        return true;
    }


	/* (non-Javadoc)
	 * @see com.zalrizo.view.IStorableComponent#restoreSettings(java.lang.Object)
	 */
	public void restoreSettings(Object prefix)
	{
		// The prefix is turned into a string and the call is forwarded to the sorted table.
		ipTable_.restoreSettings(prefix.toString());
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.IStorableComponent#saveSettings(java.lang.Object)
	 */
	public void saveSettings(Object prefix)
	{
		ipTable_.storeSettings(prefix.toString());
	}

	/**
	 * Opens an editable panel in a modal OK/Cancel dialog for manual testing, then ends the JVM.
	 */
	public static void main(String[] args)
	{
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
		ELTVClientAdressesListPanel p = new ELTVClientAdressesListPanel(true);
		new VOKCancelContainerDialog("Test", p).showModal();
		System.exit(0);
	}
}

/*
 * Offers a single-choice list of servers, given as XMLData entries, and returns the one chosen
 * along with an OK or CANCEL result. Each entry is shown as its name followed by its address and
 * port in brackets. Connect and Cancel each set modalResult_ and hide the dialog. The chosen
 * server's name is kept in UserPreferences, and restoreSettings selects it again by name, so
 * restoring works only once setServersData has filled the list.
 */
package com.zalrizo.eltrader.view.engine.connection;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VList;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class ELTVServerChooseDialog extends VDialog {

	/**
     * Serial version no.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The preference key is built from the class name, e.g. the class name followed by
     * _selected_server.
     */
    protected static final String HISTORY_PREFIX 		= ELTVServerChooseDialog.class.getName();
    protected static final String SELECTED_SERVER_KEY   = HISTORY_PREFIX + "_selected_server";
	
	VList serversList_ = new VList();
	JButton connectButton_ = new JButton();
	JButton cancelButton_ = new JButton();
	JScrollPane listScrollPane_ = new JScrollPane();
	VEqualSizeButtonPanel buttonPanel_ = 
        new VEqualSizeButtonPanel(VEqualSizeButtonPanel.HORIZONTAL_POZITION);
	
	/**
	 * Any exception during component setup is printed and swallowed, so the dialog is still
	 * created.
	 */
	public ELTVServerChooseDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal, true);
		try {
			initializeComponents();
		} catch(Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * pack runs after the data is set so the size fits the entries; a non-empty list starts with
	 * its first entry selected.
	 */
	public void setServersData(XMLData[] servers){
		serversList_.setListData(servers);
		pack();
		if(serversList_.getModel().getSize() > 0) {
			serversList_.setSelectedIndex(0);
		}
	}

	/**
	 * Returns null when nothing is selected.
	 */
	public XMLData getSelectedServer() {
		return (XMLData)serversList_.getSelectedValue();
	}
    
    /**
     * Only the name attribute is stored; with no selection the stored value is left unchanged.
     */
    protected void saveSettings() {
        XMLData xmlData = (XMLData)serversList_.getSelectedValue();
        if (xmlData != null) {
            String serverName = xmlData.getAttributeStringValue("name");
            UserPreferences.getInstance().putString(SELECTED_SERVER_KEY, serverName);
        }
    }
    
    /**
     * Walks the list and selects, scrolling into view, the first entry whose name equals the
     * stored one.
     */
    protected void restoreSettings() {
        String selectedServerName = UserPreferences.getInstance().getString(SELECTED_SERVER_KEY);
        
        for(int i = 0; i < serversList_.getModel().getSize(); i++) {
            XMLData xmlData = (XMLData)serversList_.getModel().getElementAt(i);
            if(xmlData.getAttributeStringValue("name").equals(
                    selectedServerName)){
                serversList_.setSelectedValue(xmlData, true);
                return;
            }
        }
        // Falls back to the first entry when no name matches.
        serversList_.setSelectedIndex(0);
    }
	
	private void initializeComponents() throws Exception {
		serversList_.setCellRenderer(new DefaultListCellRenderer(){
            
            /**
             * Serial version no.
             */
            private static final long serialVersionUID = 1L;

            public Component getListCellRendererComponent(JList list,
                    Object value, int index,
                    boolean isSelected, boolean cellHasFocus) {

                JLabel renderer = (JLabel) super.getListCellRendererComponent(list,
                        value, index, isSelected, cellHasFocus);
                // Address and port use the substituting getter, the name does not; name main,
                // address hostA and port 5001 render as main (hostA:5001).
                String itemName = ((XMLData) value).getAttributeStringValue("name");
                String address = ((XMLData) value).getAttributeStringValueSubst("clientRemoteAddress");
                String port =  ((XMLData) value).getAttributeStringValueSubst("clientRemotePort");
                renderer.setText(itemName+" ("+address+":"+port+")");
       return renderer;
			}
		});
		
		// With single selection, getSelectedValue identifies exactly one server.
		serversList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		listScrollPane_.setViewportView(serversList_);
        
        JPanel listScrollPanePanel = 
            new JPanel(new BorderLayout());
        listScrollPanePanel.setBorder(
                BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder(" Server list "),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        
        listScrollPanePanel.add(listScrollPane_,BorderLayout.CENTER);

        getContentPane().add(listScrollPanePanel, BorderLayout.CENTER);

        connectButton_.setText("Connect");
		connectButton_.setMnemonic('o');
		connectButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// OK means Connect was chosen.
				modalResult_ = OK; 
				ELTVServerChooseDialog.this.setVisible(false);

			}
		});
        // Connect is the default button, so Enter connects.
        setDefaultButton(connectButton_);

		buttonPanel_.addButton(connectButton_);
		
		cancelButton_.setText("Cancel");
		cancelButton_.setMnemonic('c');
		cancelButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				modalResult_ = CANCEL; 
				ELTVServerChooseDialog.this.setVisible(false);
			}
		});
        setCancelButton(cancelButton_);
		buttonPanel_.addButton(cancelButton_);
		getContentPane().add(buttonPanel_, BorderLayout.SOUTH);		
	}
}

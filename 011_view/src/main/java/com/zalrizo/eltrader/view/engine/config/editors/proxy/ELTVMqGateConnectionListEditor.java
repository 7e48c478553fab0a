/*
 * List panel for the Connection children of an MQ gate element, with Add, Copy, Remove and
 * Properties buttons. Loading replaces the list model with the element's Connection children.
 * Filling writes the model back in list order, ahead of the MQProperty child. Add and Copy open a
 * shared modal dialog in add mode with the unused proxy connection names, and Properties opens it
 * in edit mode on a clone. Button states depend on editability, the selection and whether any
 * unused name remains, and propListChanged recomputes them.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.VEditConfigElementDialog;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;

import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public class ELTVMqGateConnectionListEditor extends ELTVListPanel<ConfigElement> implements IConfigElementEditor {

    private static final long serialVersionUID = 1L;

    protected JButton addButton_ = new JButton();
    protected JButton copyButton_ = new JButton();
    protected JButton removeButton_ = new JButton();
    protected JButton propertiesButton_ = new JButton();

    protected ELTVMqGateConnectionPropEditor connectionPropEditor_;

    protected VEditConfigElementDialog dialog_ = null;

    /**
     * Names of the proxy's connections. While this is null or empty, Add and Copy stay disabled
     * because no unused name exists.
     */
    private List<String> proxyConnections_ = null;
    
    public ELTVMqGateConnectionListEditor(boolean editable) {
        super(editable, "East");
        setupComponents();
        connectionPropEditor_ = new ELTVMqGateConnectionPropEditor(editable);
        // Runs last because setEnabled recomputes button states. With no proxy connections set
        // yet, Add starts disabled.
        setEnabled(editable_);
    }

    public void setConfigElement(ConfigElement elt) {
        propList_.clearSelection();
        // The selection is cleared before the model is replaced, and the first row is selected
        // afterwards if any exist, so a loaded non-empty list starts with its first connection
        // selected.
        propListModel_.setListData(elt.getChildren("Connection"));
        if (propListModel_.getSize() > 0) {
            propList_.setSelectedIndex(0);
        }
    }

    public void fillConfigElement(ConfigElement elt) {
        // All existing Connection children are dropped and re-added from the model, so removals
        // and new entries in the list reach the element. Each one is inserted before the
        // MQProperty child so connections stay ahead of MQ properties.
        elt.removeChild("Connection", null);
        ConfigElement before = elt.getChild("MQProperty");
        for (int i = 0; i < propListModel_.getSize(); ++i) {
            ConfigElement conn = propListModel_.getElementAt(i);
            elt.addChildBefore(conn, before);
        }
    }

    public boolean performCheck() {
        return true;
    }

    public void setProxyConnectionsList(List<String> proxyConnections) {
        this.proxyConnections_ = proxyConnections;
    }

    public void clearConnectionsList() {
        propList_.clearSelection();
        propListModel_.clear();
    }

    public List<ConfigElement> getConnectionElements() {
        return propListModel_.getAllElements();
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // editable_ follows the enabled flag, so disabling the panel also blocks editing actions
        // until it is re-enabled.
        editable_ = enabled;
        propListChanged();
    }

    protected void propListChanged() {
        boolean listSelected = !propList_.getSelectionModel().isSelectionEmpty();
        boolean oneConnectionSelected = (propList_.getSelectedValuesList().size() == 1);
        boolean unusedConnExists = (getUnusedConnectionsNames().length > 0);
        // Add needs editability and at least one unused name, and Copy also needs exactly one
        // selected row. Remove needs any selection. Properties needs one selected row but not
        // editability, so connections can still be viewed read-only.
        addButton_.setEnabled(editable_ && unusedConnExists);
        copyButton_.setEnabled(editable_ && oneConnectionSelected && unusedConnExists);
        removeButton_.setEnabled(listSelected && editable_);
        propertiesButton_.setEnabled(oneConnectionSelected);
    }

    protected void mouseClicked() {
        // Opens properties only under the same condition that enables the Properties button.
        if (propertiesButton_.isEnabled()) {
            propertiesButton__actionPerformed();
        }
    }

    protected void addButton__actionPerformed() {
        ConfigElement conn = ConfigElement.createConfigElement("Connection");
        showAddDialog(conn);
    }

    protected void copyButton__actionPerformed() {
        ConfigElement selectedConenction = propList_.getSelectedValue();
        if (selectedConenction == null) {
            return;
        }
        ConfigElement clonedConnection = selectedConenction.clone();
        // The clone keeps every setting of the selected connection except its name, which is
        // cleared before the add dialog opens.
        clonedConnection.clearProp("name");
        showAddDialog(clonedConnection);
    }


    protected void removeButton__actionPerformed() {
        List<ConfigElement> selectedValues = propList_.getSelectedValuesList();
        if (selectedValues.isEmpty()) {
            return;
        }
        // getSelectedIndex gives the lowest selected index, and that row is reselected after
        // removal, falling back to 0 when it is past the end. Example: with rows 0 to 2 and rows 1
        // and 2 selected, one row remains; since 1 > 0, row 0 is selected.
        int lowestIndex = propList_.getSelectedIndex();
        Iterator<ConfigElement> selectedValIterator = selectedValues.iterator();
        while (selectedValIterator.hasNext()) {
            ConfigElement conn = selectedValIterator.next();
            propListModel_.removeItem(conn);
        }
        int maxIndex = propListModel_.getSize();
        if (maxIndex > 0) {
            if (lowestIndex > (maxIndex - 1)) {
                lowestIndex = 0;
            }
            propList_.setSelectedIndex(lowestIndex);
        }
        if (removeButton_.isEnabled()) {
        	removeButton_.requestFocus();
        }
    }

    protected void propertiesButton__actionPerformed() {
        ConfigElement conn = propList_.getSelectedValue();
        // Editing happens on a clone, and only OK swaps it into the model through changeItem, so
        // Cancel leaves the listed connection untouched.
        ConfigElement clonedConn = conn.clone();
        // The dialog is created once, on first use, and shared with the add path, which is why its
        // title and the editor mode are set again on every open.
        if (dialog_ == null) {
            dialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentDialog(this), "", true, editable_);
            dialog_.setConfigElementEditor((IAdvancedModeConfigElementEditor) connectionPropEditor_);
        }
        dialog_.setTitle("MQ Gate Connection Properties");
        connectionPropEditor_.setEditorMode(ELTVMqGateConnectionPropEditor.EDIT_MODE);
        dialog_.setConfigElement(clonedConn);
        if (dialog_.showModal() == JOptionPane.OK_OPTION) {
            propListModel_.changeItem(conn, clonedConn);
        }
    }

    // Proxy connections not yet used by any listed MQ gate connection.
    protected String[] getUnusedConnectionsNames() {
    	// With no proxy connections known, no name counts as unused, which keeps Add and Copy
    	// disabled.
    	if( isEmptyProxyConnections() ) {
    		return new String[]{};
    	}
    	
        List<String> allNames = new ArrayList<String>();
        for (int i = 0; i < propListModel_.getSize(); ++i) {
            ConfigElement curConn = propListModel_.getElementAt(i);
            String name = curConn.getPropStringValue("name");
            allNames.add(name);
        }
        return UtilityFunctions.excludeFromArray(proxyConnections_.toArray(
        		new String[0]), allNames.toArray(new String[0]));
    }

    private void showAddDialog(ConfigElement conn) {
        if (dialog_ == null) {
            dialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentDialog(this), "", true, editable_);
            dialog_.setConfigElementEditor((IAdvancedModeConfigElementEditor) connectionPropEditor_);
        }
        dialog_.setTitle("Add MQ Gate Connection");
        connectionPropEditor_.setEditorMode(ELTVMqGateConnectionPropEditor.ADD_MODE);
        // Unused names are recomputed on every open, so the add editor reflects the current list
        // contents.
        connectionPropEditor_.setUnusedConnectionsList(getUnusedConnectionsNames());
        dialog_.setConfigElement(conn);
        if (dialog_.showModal() == JOptionPane.OK_OPTION) {
            // The new connection is added and selected only on OK, and the list scrolls to show
            // it; Cancel adds nothing.
            propListModel_.addItem(conn);
            propList_.setSelectedValue(conn, true);
        }
    }

    private void setupComponents() {

        // The negative top inset pulls the contents up under the titled border.
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Connections "),
                                                     BorderFactory.createEmptyBorder(-5, 0, 0, 0)));
        propList_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

        addButton_.setMargin(new Insets(2, 5, 2, 5));
        addButton_.setText("Add...");
        addButton_.setMnemonic('A');

        addButton_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                addButton__actionPerformed();
            }
        });

        copyButton_.setMargin(new Insets(2, 5, 2, 5));
        copyButton_.setText("Copy...");
        copyButton_.setMnemonic('Y');
        copyButton_.setEnabled(false);
        copyButton_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                copyButton__actionPerformed();
            }
        });

        propertiesButton_.setMargin(new Insets(2, 5, 2, 5));
        propertiesButton_.setEnabled(false);
        propertiesButton_.setText("Properties...");
        propertiesButton_.setMnemonic('S');
        propertiesButton_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                propertiesButton__actionPerformed();
            }
        });

        removeButton_.setMargin(new Insets(2, 5, 2, 5));
        removeButton_.setText("Remove");
        removeButton_.setMnemonic('M');
        removeButton_.setEnabled(false);
        removeButton_.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                removeButton__actionPerformed();
            }
        });

        // Add, Copy and Remove are placed only when the panel is editable at construction.
        // Properties is always placed, so a read-only panel still allows viewing.
        if (editable_) {
            buttonPanel_.addButton(addButton_);
            buttonPanel_.addButton(copyButton_);
            buttonPanel_.addButton(removeButton_);
        }

        buttonPanel_.addButton(propertiesButton_);
    }

    private boolean isEmptyProxyConnections(){

    	// A null list and an empty list are treated alike.
    	if (proxyConnections_ == null || proxyConnections_.isEmpty() ) {
    		return true;
    	} else {
    		return false;
    	}
    }
}

/*
 * Shows the engine's connection names in a single-selection list inside a scroll pane. The names
 * are fetched once, with the current user's ticket, and sorted. The constructor builds the
 * components before calling prepare, and prepare gets its data from the overridable
 * getConnectionNames, so a subclass can change which names appear. Callers then read or set the
 * selection through the public methods.
 */
package com.zalrizo.eltrader.view.engine.tools;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VList;

import java.awt.BorderLayout;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * Panel with list of connections.
 */
public class ELTVConnectionsPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    protected JScrollPane connectionsScrollPane_ = new JScrollPane();
    protected VList connections_ = new VList();

    public ELTVConnectionsPanel() {
        initComponents();
        prepare();
    }

    private void initComponents() {
        setLayout(new BorderLayout());

        // The viewport takes the list's background, so the empty area below the last entry matches
        // the list.
        connectionsScrollPane_.getViewport().setBackground(
                connections_.getBackground());
        connectionsScrollPane_.setViewportView(connections_);

        add(connectionsScrollPane_);
    }

    protected void prepare() {
        connections_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        ELTConnectionName[] names = getConnectionNames();
        // Arrays.sort on an object array uses the elements' natural ordering, so the names are
        // shown in ELTConnectionName's compareTo order rather than in the order the engine returns
        // them.
        Arrays.sort(names);
        connections_.setListData(names);
    }

    /**
     * Returns engine connection names to be shown on the panel.
     * 
     * @return engine connection names to be shown on the panel.
     */
    protected ELTConnectionName[] getConnectionNames() {
        return ELTSystem.getEngineProxy().getConnectionNameList(
                GlobalSystem.getUserTicket());
    }

    /**
     * Returns current selected connection.
     * 
     * @return current selected connection.
     */
    public ELTConnectionName getSelectedConnectionName() {
        return (ELTConnectionName) connections_.getSelectedValue();
    }

    public void setSelectedConnectionName(final ELTConnectionName connection) {
        // When nothing is selected yet, row 0 is selected first, and the given connection is then
        // selected by value on the next line.
        if (connections_.getSelectedIndex() < 0) {
            connections_.setSelectedIndex(0);
        }
        connections_.setSelectedValue(connection, true);
    }

    /**
     * The index is a row of the list, in the order built by prepare.
     */
    public boolean isSelectedConnection(int index) {
        return connections_.isSelectedIndex(index);
    }
}

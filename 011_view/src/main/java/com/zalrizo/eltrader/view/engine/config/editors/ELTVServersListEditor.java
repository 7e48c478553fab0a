/*
 * Swing panel that edits a configuration element's ordered list of servers together with its
 * connection options: connect to last server, connect cycles, and auto reconnect with a delay.
 * setConfigElement loads the "ServerList" children into the list model and the options into the
 * fields, and fillConfigElement writes the options back. The Add and Properties actions share one
 * modal dialog, built on first use around an ELTVServerPropEditor, and hand that editor the names
 * of the other servers. propListChanged recomputes which buttons and option fields are enabled
 * from the list size, the current selection and the editable flag.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.view.engine.config.ELTVListPanel;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.VEditConfigElementDialog;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class ELTVServersListEditor extends ELTVListPanel implements IConfigElementEditor
{
    private static final long serialVersionUID = 1L;

    protected JButton newButton_ = new JButton();
    protected JButton editButton_ = new JButton();
    protected JButton removeButton_ = new JButton();
    protected JButton moveUpButton_ = new JButton();
    protected JButton moveDownButton_ = new JButton();

    protected int lastSelectedIndex_ = -1;
    /**
     * Stays null until the first Add or Properties action, which creates the dialog; both actions
     * then reuse it.
     */
    protected VEditConfigElementDialog propDialog_ = null;
    protected ELTVServerPropEditor serverPropEditor_;
    /**
     * Passed to serverPropEditor_ only when the dialog is first created, so it must be set before
     * the first Add or Properties action to reach the server editor.
     */
    protected ISocketFactoryDataProvider socketFactoryDataProvider_ = null;

    protected JCheckBox connectToLastBox_ = new JCheckBox();
    protected JLabel connectCyclesLabel_ = new JLabel();
    protected VSpinEdit connectCyclesField_ = new VSpinEdit();
    protected JPanel propertiesPanel_ = new JPanel();
    protected JCheckBox autoReconnectCheckBox_ = new JCheckBox();
    protected JLabel reconnectDelayLabel_ = new JLabel();
    protected VNumEditField reconnectDelayField_ = new VNumEditField();
    
    /**
     * The superclass must run first because initializeComponents relies on its editable_ flag,
     * buttonPanel_ and list scroll pane. Sorting is turned off so the list keeps the order set
     * with Move Up and Move Down.
     */
    public ELTVServersListEditor(boolean editable, String title)
    {
        super(editable, title);
        initializeComponents();
        setSorting(false);
        serverPropEditor_ = new ELTVServerPropEditor(editable);
    }

    /**
     * The delay label and field follow the check box, but only in editable mode. Checking the box
     * in a read-only panel still leaves the label and field disabled.
     */
    protected void autoReconnectCheckBox__itemStateChanged(ItemEvent e)
    {
        boolean enabled = e.getStateChange() == ItemEvent.SELECTED && editable_;
        reconnectDelayLabel_.setEnabled(enabled);
        reconnectDelayField_.setEnabled(enabled);
    }

    private void initializeComponents()
    {
        newButton_.setMargin(new Insets(2, 5, 2, 5));
        newButton_.setText("Add...");
        newButton_.setMnemonic('A');
        newButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                ELTVServersListEditor.this.newButton__actionPerformed(event);
            }
        });

        editButton_.setText("Properties...");
        editButton_.setMnemonic('P');
        editButton_.setEnabled(false);
        editButton_.setMargin(new Insets(2, 5, 2, 5));
        editButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                edit();
            }
        });

        removeButton_.setText("Delete");
        removeButton_.setMnemonic('L');
        removeButton_.setEnabled(false);
        removeButton_.setMargin(new java.awt.Insets(2, 5, 2, 5));
        removeButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                removeButton__actionPerformed(event);
            }
        });
        moveUpButton_.setText("Move Up");
        moveUpButton_.setMnemonic('U');
        moveUpButton_.setEnabled(false);
        moveUpButton_.setMargin(new java.awt.Insets(2, 5, 2, 5));
        moveUpButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                moveUpButton__actionPerformed(event);
            }
        });

        moveDownButton_.setText("Move Down");
        moveDownButton_.setMnemonic('w');
        moveDownButton_.setEnabled(false);
        moveDownButton_.setMargin(new java.awt.Insets(2, 5, 2, 5));
        moveDownButton_.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                moveDownButton__actionPerformed(event);
            }
        });

        // Add and Delete exist only in editable mode. Properties is added in both modes, so a
        // read-only panel can still open a server's settings.
        if (editable_)
        {
            buttonPanel_.addButton(newButton_);
            buttonPanel_.addButton(removeButton_);
        }

        buttonPanel_.addButton(editButton_);

        if (editable_)
        {
            // A disabled button that paints nothing, used as a spacer that separates the move
            // buttons from the rest.
            JButton dummyButton_ = new JButton()
            {
                private static final long serialVersionUID = 1L;

                //workaround to hide button
                @Override
                public void paint(Graphics g)
                {
                }
            };
            dummyButton_.setEnabled(false);
            buttonPanel_.addButton(dummyButton_);
            buttonPanel_.addButton(moveUpButton_);
            buttonPanel_.addButton(moveDownButton_);
        }

        listScrollPane_.setBorder(BorderFactory.createLoweredBevelBorder());

        propertiesPanel_.setLayout(new GridBagLayout());
        propertiesPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Options "),
                BorderFactory.createEmptyBorder(-5, 5, 0, 5)));

        // These initial states depend only on editable_. propListChanged later narrows them
        // according to how many servers the list holds.
        reconnectDelayLabel_.setEnabled(editable_);
        reconnectDelayLabel_.setText("Reconnect delay (sec.):");

        autoReconnectCheckBox_.setEnabled(editable_);
        autoReconnectCheckBox_.setText("Auto Reconnect");
        autoReconnectCheckBox_.setMnemonic('T');
        autoReconnectCheckBox_.addItemListener(new ItemListener()
        {
            public void itemStateChanged(ItemEvent e)
            {
                autoReconnectCheckBox__itemStateChanged(e);
            }
        });

        connectCyclesLabel_.setEnabled(editable_);

        connectCyclesField_.setEnabled(editable_);
        reconnectDelayField_.setEnabled(editable_);

        this.add(propertiesPanel_, BorderLayout.EAST);

        this.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 5));

        connectToLastBox_.setText("Connect To Last Server Used");
        connectToLastBox_.setMnemonic('C');
        connectToLastBox_.setEnabled(editable_);

        connectCyclesField_.setAllowNegative(false);
        // Keeps the cycle count at one or more, and disabling grouping stops separators from
        // appearing in the number.
        connectCyclesField_.setMinValue(1.0);
        connectCyclesField_.getNumEditor().setGroupingUsed(false);

        reconnectDelayField_.setAllowNegative(false);
        reconnectDelayField_.setGroupingUsed(false);

        connectCyclesLabel_.setText("Connect cycles:");
        connectCyclesLabel_.setDisplayedMnemonic('Y');
        connectCyclesLabel_.setLabelFor(connectCyclesField_);
        reconnectDelayLabel_.setLabelFor(reconnectDelayField_);
        reconnectDelayLabel_.setDisplayedMnemonic('E');

        propertiesPanel_.add(connectToLastBox_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        propertiesPanel_.add(autoReconnectCheckBox_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        propertiesPanel_.add(connectCyclesLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        propertiesPanel_.add(connectCyclesField_, new GridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        propertiesPanel_.add(reconnectDelayLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        propertiesPanel_.add(reconnectDelayField_, new GridBagConstraints(1, 3, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // An empty filler panel with weights of 1 takes up all spare space, so the option rows
        // stay packed in the top-left corner.
        propertiesPanel_.add(new JPanel(), new GridBagConstraints(0, 4, 2, 1, 1, 1, GridBagConstraints.NORTHWEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    protected void newButton__actionPerformed(ActionEvent event)
    {
        if (propDialog_ == null)
        {
            propDialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this), "", true, editable_);
            propDialog_.setConfigElementEditor(serverPropEditor_);
            serverPropEditor_.setSocketFactoryDataProvider(socketFactoryDataProvider_);
        }

        propDialog_.setTitle("Add Server");
        // A new server is checked against every existing name, so the full list is passed.
        serverPropEditor_.setExistingServers(getExistingServers());

        // A fresh "Server" element is added to the list only if the dialog closes with OK. On
        // cancel it is simply dropped, and the new entry is selected and scrolled into view.
        ConfigElement elem = ConfigElement.createConfigElement("Server");
        propDialog_.setConfigElement(elem);
        if (propDialog_.showModal() == JOptionPane.OK_OPTION)
        {
            propListModel_.addItem(elem);
            propList_.setSelectedValue(elem, true);
        }
    }

    protected void mouseClicked()
    {
        edit();
    }

    protected void edit()
    {
        ConfigElement elem = (ConfigElement)propList_.getSelectedValue();
        // The dialog edits a clone, so cancelling leaves the listed element untouched. On OK,
        // changeItem swaps the original for the edited copy.
        ConfigElement editedElem = elem.clone();

        if (propDialog_ == null)
        {
            propDialog_ = new VEditConfigElementDialog(VUtilityFunctions.getParentFrame(this), "", true, editable_);
            propDialog_.setConfigElementEditor(serverPropEditor_);
            serverPropEditor_.setSocketFactoryDataProvider(socketFactoryDataProvider_);
        }
        propDialog_.setTitle("Server Properties");

        List<String> existingServers = getExistingServers();
        // The server's own current name is taken out of the clash list so it can keep that name.
        // For example, with [A, B] and B being edited, the editor receives [A].
        existingServers.remove(editedElem.getPropStringValue("name"));
        serverPropEditor_.setExistingServers(existingServers);

        propDialog_.setConfigElement(editedElem);
        if (propDialog_.showModal() == JOptionPane.OK_OPTION)
        {
            propListModel_.changeItem(elem, editedElem);
        }
    }

    protected void removeButton__actionPerformed(ActionEvent event)
    {
        ConfigElement elem = (ConfigElement)propList_.getSelectedValue();

        if (elem == null)
            return;

        // The index is read before removal so the selection can stay at the same position. With
        // three servers and the last one (index 2) deleted, the size becomes 2, so the index is
        // clamped to 1. Deleting index 0 selects the server that moved into slot 0.
        int index = propList_.getSelectedIndex();

        propListModel_.removeItem(elem);

        // If the list is now empty, nothing is selected.
        if (propList_.getModel().getSize() <= 0)
            return;

        if (index > propList_.getModel().getSize() - 1)
            index = propList_.getModel().getSize() - 1;

        propList_.setSelectedIndex(index);
    }

    protected void moveUpButton__actionPerformed(ActionEvent event)
    {
        Object elem = propList_.getSelectedValue();
        propListModel_.moveItemUp(elem);
        // The moved element is reselected so the selection follows it to its new position.
        propList_.setSelectedValue(elem, true);

        // Once the element reaches the top, Move Up is disabled, so focus moves to Move Down
        // instead of staying on a disabled button.
        if (!moveUpButton_.isEnabled())
            moveDownButton_.requestFocus();
    }

    protected void moveDownButton__actionPerformed(ActionEvent event)
    {
        Object elem = propList_.getSelectedValue();
        propListModel_.moveItemDown(elem);
        propList_.setSelectedValue(elem, true);

        // Mirrors the Move Up case: at the bottom, focus passes to Move Up.
        if (!moveDownButton_.isEnabled())
            moveUpButton_.requestFocus();
    }

    public void setSocketFactoryDataProvider(ISocketFactoryDataProvider dataProvider)
    {
        socketFactoryDataProvider_ = dataProvider;
    }

    /**
     * Connect cycles needs at least one server, and "connect to last" needs at least two, since
     * choosing among servers only matters then. The reconnect delay also needs auto reconnect to
     * be checked. Edit needs a selection, and the changing actions also need editable mode. For
     * example, with size 3 and the selection at index 2, Move Up is enabled and Move Down is
     * disabled.
     */
    protected void propListChanged()
    {
        int size = propList_.getModel().getSize();
        boolean listIsEmpty = size == 0;

        int selIndex = propList_.getSelectedIndex();
        boolean selIsEmpty = selIndex < 0;

        reconnectDelayField_.setEnabled(!listIsEmpty && editable_ && autoReconnectCheckBox_.isSelected());
        reconnectDelayLabel_.setEnabled(!listIsEmpty && editable_ && autoReconnectCheckBox_.isSelected());

        autoReconnectCheckBox_.setEnabled(!listIsEmpty && editable_);

        connectCyclesField_.setEnabled(size >= 1 && editable_);
        connectCyclesLabel_.setEnabled(size >= 1 && editable_);
        connectToLastBox_.setEnabled(size >= 2 && editable_);

        editButton_.setEnabled(!listIsEmpty && !selIsEmpty);
        removeButton_.setEnabled(!listIsEmpty && !selIsEmpty && editable_);

        moveUpButton_.setEnabled(editable_ && selIndex >= 1);
        moveDownButton_.setEnabled(editable_ && selIndex >= 0 && selIndex < size - 1);
    }

    public void setConfigElement(ConfigElement data)
    {
        // If the data has no "ServerList" child, an empty one is created and attached, so data
        // always holds one after this call.
        ConfigElement servers = data.getChild("ServerList");

        if (servers == null)
        {
            servers = ConfigElement.createConfigElement("ServerList");
            data.addChild(servers);
        }

        servers.setChildrenOrderMattersInEquals(true, false);

        propListModel_.setListData(servers.getSubElementsList());

        // The first server is selected when any exist, so the edit buttons start out usable.
        if (propListModel_.getSize() > 0)
            propList_.setSelectedIndex(0);

        connectToLastBox_.setSelected(data.getPropBooleanValue("connectToLastUsedServer", false));
        autoReconnectCheckBox_.setSelected(data.getPropBooleanValue("autoReconnect", false));
        // A missing property falls back to the engine default.
        connectCyclesField_.setLongValue(data.getPropLongValue("maxConnectAttempts", ELTEngineDefs.DFLT_MAX_CONNECT_ATTEMPTS_TO_ALL));
        long delay = data.getPropLongValue("autoReconnectDelay", ELTEngineDefs.DFLT_AUTO_RECONNECT_DELAY);
        // The delay is stored in milliseconds but shown in whole seconds. Integer division
        // truncates, so 5000 shows as 5 and 2500 shows as 2.
        reconnectDelayField_.setLongValue(delay / 1000);
    }

    public void fillConfigElement(ConfigElement data)
    {
        // The four option properties are cleared first and the server list is left in place. After
        // that, only values that differ from the defaults are written, so a missing property means
        // the default or false.
        clearProperties(data, false);

        // A box that is checked but disabled, because there are fewer than two servers, is not
        // saved.
        if (connectToLastBox_.isSelected() && connectToLastBox_.isEnabled())
            data.setPropBooleanValue("connectToLastUsedServer", true);

        final long attempts = connectCyclesField_.getLongValue();
        // A cycle count equal to the default is not stored, so readers fall back to the default.
        if (attempts != ELTEngineDefs.DFLT_MAX_CONNECT_ATTEMPTS_TO_ALL && connectCyclesField_.isEnabled())
            data.setPropLongValue("maxConnectAttempts", attempts);

        final boolean autoReconnect = autoReconnectCheckBox_.isSelected() && autoReconnectCheckBox_.isEnabled();

        // Without auto reconnect, the delay is not saved either.
        if (!autoReconnect)
            return;

        data.setPropBooleanValue("autoReconnect", true);

        // Seconds are converted back to milliseconds, so 7 becomes 7000.
        long autoReconnectDelay = reconnectDelayField_.getLongValue() * 1000;

        // A zero delay, or one equal to the default, is left unset so the default applies.
        if (autoReconnectDelay <= 0 || autoReconnectDelay == ELTEngineDefs.DFLT_AUTO_RECONNECT_DELAY)
            return;

        data.setPropLongValue("autoReconnectDelay", autoReconnectDelay);
    }

    /**
     * Unlike fillConfigElement, this removes the whole server list as well as the option
     * properties.
     */
    public void clearCongigElement(ConfigElement data)
    {
        clearProperties(data, true);
    }

    /**
     * Removes the four option properties and, when serversListToo is true, also the "ServerList"
     * child.
     */
    private static void clearProperties(ConfigElement data, boolean serversListToo)
    {
        if (serversListToo)
            data.removeChild("ServerList", null);

        data.clearProp("maxConnectAttempts");
        data.clearProp("autoReconnect");
        data.clearProp("connectToLastUsedServer");
        data.clearProp("autoReconnectDelay");
    }

    public boolean performCheck()
    {
        return true;
    }

    public int getServersCount()
    {
        return propList_.getModel().getSize();
    }

    /**
     * Builds a new list of the "name" property of each server, in list order. Callers such as
     * edit() can change the result without touching the model.
     */
    public List<String> getExistingServers()
    {
        int size = propListModel_.getSize();
        List<String> names = new ArrayList<String>(size);
        for (int ix = 0; ix < size; ix++)
        {
            ConfigElement server = (ConfigElement)propListModel_.getElementAt(ix);
            names.add(server.getPropStringValue("name"));
        }
        return names;
    }

    /**
     * Opens an editable instance with no data in its own window, for viewing the layout by hand.
     */
    public static void main(String[] args)
    {
        try
        {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

            JFrame frame = new JFrame("Test frame");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            JComponent c = (JComponent)frame.getContentPane();
            c.setLayout(new BorderLayout());

            ELTVServersListEditor editor = new ELTVServersListEditor(true, BorderLayout.EAST);

            c.add(editor, BorderLayout.CENTER);

            frame.setSize(500, 300);

            frame.setVisible(true);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }
}

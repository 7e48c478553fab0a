/*
 * A Swing form edits one socket factory config element: its name, implementation (StandardSocket
 * or SunJSSE), protocol type, and the SocketParameters and KeyStore child elements, which four
 * sub-editors handle in tabs. setConfigElement loads the controls from an element, performCheck
 * validates them, and fillConfigElement writes them back. The implementation combo's listener
 * shows the protocol type row, sets the server editor's mode and adds the Keystore and Cipher
 * Suites tabs only for SunJSSE. The fill and check steps follow the same rule. Names given through
 * setExistingSocketFactories drive the duplicate-name check.
 */
package com.zalrizo.eltrader.view.engine.config.editors.socket;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.sockets.JSSESocketUtils;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

/**
 * Socket factory properties editor.
 */
public class ELTVSocketFactoryPropEditor extends JPanel implements ITemplateConfigElementEditor {

	private static final long serialVersionUID = 1L;

	/** Socket factory config element type */
    public static final Object TYPE = "SocketFactory";

    /** Default factory implementation */
    public static final String DEFAULT_FACTORY_IMPLEMENTATION = "StandardSocket";

    /** Default protocol type */
    public static final String DEFAULT_PROTOCOL_TYPE = "TLSv1.2";

    protected static final String CLIENT_SOCKET_TAB_TITLE = " Client Socket ";
    protected static final String SERVER_SOCKET_TAB_TITLE = " Server Socket ";
    protected static final String KEYSTORE_TAB_TITLE = " Keystore ";
    protected static final String CIPHER_SUITS_TAB_TITLE = " Cipher Suits ";

    /**
     * Names of the two child elements read and written below. Three sub-editors share the
     * SocketParameters child.
     */
    protected static final String SOCKET_PARAMETERS = "SocketParameters";
    protected static final String KEYSTORE = "KeyStore";

    protected JLabel nameLabel_ = new JLabel();
    protected JLabel implementationLabel_ = new JLabel();

    protected JTextField nameField_ = new JTextField();
    protected VComboBox<String> implementationBox_ = new VComboBox<String>();

    protected JTabbedPane socketPropsTabbedPane_ = new JTabbedPane(JTabbedPane.TOP);

    protected JLabel protocolTypeLabel_ = new JLabel();
    protected VComboBox<String> protocolTypeBox_ = new VComboBox<String>();

    protected ELTVClientSocketPropEditor clientSocketEditor_;
    protected ELTVServerSocketPropEditor serverSocketEditor_;
    protected ELTVKeystorePropEditor keystoreEditor_;
    protected ELTVCipherSuitesEditorPanel cipherSuitesPanel_;

    private boolean editable;
    /**
     * Stays null until setExistingSocketFactories is called. While it is null, performCheck skips
     * the duplicate-name test.
     */
    private List<String> existingSocketFactories = null;

    /**
     * Constructor.
     */
    public ELTVSocketFactoryPropEditor(boolean editable) {
        // Must be set before createComponents, which passes it to every sub-editor and to
        // setEnabled.
        this.editable = editable;
        // Order matters: initControls selects items in the implementation combo, and its listener
        // uses the sub-editors that createComponents builds.
        createComponents();
        initControls();
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#getElementType()
     */
    public Object getElementType() {
        return TYPE;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#getEditorComponent()
     */
    public JComponent getEditorComponent() {
        return this;
    }

    /* (non-Javadoc)
     * @see com.zalrizo.view.config.template.ITemplateConfigElementEditor#setTemplateElement(com.zalrizo.util.ConfigElement)
     */
    public void setTemplateElement(ConfigElement element) {
        // A template element is loaded exactly like an ordinary one.
        setConfigElement(element);
    }

    /**
     * Load the editor controls from the given config element.
     */
    public void setConfigElement(ConfigElement element) {

        // A missing name shows as empty. A missing implementation or protocol type falls back to
        // the defaults.
        nameField_.setText(element.getPropStringValue("name", ""));
        String implementation = element.getPropStringValue("implementation", DEFAULT_FACTORY_IMPLEMENTATION);
        // Selecting an implementation fires the combo's listener, which brings the protocol row
        // and the JSSE-only tabs in line with it.
        implementationBox_.setSelectedItem(implementation);

        String protocolType = element.getPropStringValue("protocolType", DEFAULT_PROTOCOL_TYPE);
        protocolTypeBox_.setSelectedItem(protocolType);

        ConfigElement socketParametersElement = element.getChild(SOCKET_PARAMETERS);
        // A missing SocketParameters child is replaced by a new empty element that is not attached
        // to the argument, so loading leaves the given element unchanged.
        if (socketParametersElement == null) {
            socketParametersElement = ConfigElement.createConfigElement(SOCKET_PARAMETERS);
        }

        clientSocketEditor_.setConfigElement(socketParametersElement);
        serverSocketEditor_.setConfigElement(socketParametersElement);
        cipherSuitesPanel_.setConfigElement(socketParametersElement);

        // A missing KeyStore child is handled the same way: the editor receives a detached empty
        // element.
        ConfigElement keystoreElement = element.getChild(KEYSTORE);
        if (keystoreElement == null) {
            keystoreElement = ConfigElement.createConfigElement(KEYSTORE);
        }
        keystoreEditor_.setConfigElement(keystoreElement);
    }

    /**
     * Store the editor controls' values into the given config element.
     */
    @Override
    public void fillConfigElement(ConfigElement element) {
        // Trimmed here just as in performCheck, so the stored name is the one that was validated.
        element.setPropStringValue("name", nameField_.getText().trim());
        element.setPropStringValue("implementation", (String)implementationBox_.getSelectedItem());
        // With the box hidden, which means a StandardSocket implementation, the default is passed
        // instead of the box value. A protocol chosen earlier is therefore not written for a
        // non-JSSE factory.
        element.setPropStringValueIfNotEqualToDefault(
                "protocolType",
                protocolTypeBox_.isVisible() ?
                        (String)protocolTypeBox_.getSelectedItem()
                      : DEFAULT_PROTOCOL_TYPE,
                DEFAULT_PROTOCOL_TYPE);

        ConfigElement socketParametersElement = element.getChild(SOCKET_PARAMETERS);
        // Unlike loading, filling creates the missing child and attaches it, so the sub-editors
        // always write into the element.
        if (socketParametersElement == null) {
            socketParametersElement = ConfigElement.createConfigElement(SOCKET_PARAMETERS);
            element.addChild(socketParametersElement);
        }

        clientSocketEditor_.fillConfigElement(socketParametersElement);
        serverSocketEditor_.fillConfigElement(socketParametersElement);
        // Cipher suites are written only for SunJSSE. For any other implementation they are
        // cleared from the shared SocketParameters element, so none survive a switch.
        if (isJSEEFactoryTypeSelected()) {
            cipherSuitesPanel_.fillConfigElement(socketParametersElement);
        } else {
            cipherSuitesPanel_.clearConfigElement(socketParametersElement);
        }

        // Any existing KeyStore child is dropped and rebuilt only for SunJSSE. Switching to
        // StandardSocket therefore leaves no KeyStore child.
        element.removeChild(KEYSTORE, null);
        if (isJSEEFactoryTypeSelected()) {
            ConfigElement keystoreElement = ConfigElement.createConfigElement(KEYSTORE);
            element.addChild(keystoreElement);
            keystoreEditor_.fillConfigElement(keystoreElement);
        }

    }

    /**
     * Validate the entered values.
     * @return true if all values are valid
     */
    public boolean performCheck() {
        // The checks run in order, and the first failure shows a message or opens the failing tab,
        // then returns false.
        String name = nameField_.getText().trim();

        if (name.isEmpty()) {
            JOptionPane.showMessageDialog(
                    this,
                    "Socket factory name is required",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            nameField_.requestFocus();
            return false;
        }

        // An exact, case-sensitive match on the trimmed name. For an edit, the list editor has
        // already removed the element's own name from this list.
        if (existingSocketFactories != null && existingSocketFactories.contains(name)) {
            JOptionPane.showMessageDialog(
                this,
                "Socket factoty with name '" + name + "' already exists",
                "Error",
                JOptionPane.ERROR_MESSAGE);
            nameField_.requestFocus();
            return false;
        }

        if (!clientSocketEditor_.performCheck()) {
            socketPropsTabbedPane_.setSelectedComponent(clientSocketEditor_);
            return false;
        }

        if (!serverSocketEditor_.performCheck()) {
            socketPropsTabbedPane_.setSelectedComponent(serverSocketEditor_);
            return false;
        }

        // The keystore and cipher checks run only for SunJSSE, matching the tabs the form shows.
        if (isJSEEFactoryTypeSelected()) {
            if (!keystoreEditor_.performCheck()) {
                socketPropsTabbedPane_.setSelectedComponent(keystoreEditor_);
                return false;
            }
            if (!cipherSuitesPanel_.performCheck()) {
                socketPropsTabbedPane_.setSelectedComponent(cipherSuitesPanel_);
                return false;
            }
        }

        return true;
    }

    /**
     * Restore the cipher suites panel settings.
     */
    public void restoreSettings(Object key) {
        cipherSuitesPanel_.restoreSettings(key);
    }

    /**
     * Save the cipher suites panel settings.
     */
    public void saveSettings(Object key) {
        cipherSuitesPanel_.saveSettings(key);
    }

    /**
     * Set existing socket factories list.
     * This list is used to perform socket factory name duplication checking.
     * @param existingSocketFactories
     */
    public void setExistingSocketFactories(List<String> existingSocketFactories) {
        this.existingSocketFactories = existingSocketFactories;
    }

    /* (non-Javadoc)
     * @see javax.swing.JComponent#requestFocus()
     */
    @Override
    public void requestFocus() {
        super.requestFocus();
        // Focus ends on the name field, the first control the user fills.
        nameField_.requestFocus();
    }

    /* (non-Javadoc)
     * @see java.awt.Component#setEnabled(boolean)
     */
    @Override
    public void setEnabled(boolean enabled) {
        // Covers only the top-level controls. The sub-editors get the editable flag in their
        // constructors instead.
        nameLabel_.setEnabled(enabled);
        nameField_.setEnabled(enabled);
        implementationLabel_.setEnabled(enabled);
        implementationBox_.setEnabled(enabled);
        protocolTypeLabel_.setEnabled(enabled);
        protocolTypeBox_.setEnabled(enabled);
    }

    /**
     * Init controls.
     */
    protected void initControls() {
        // isJSEEFactoryTypeSelected compares against the second of these literals.
        implementationBox_.addItem("StandardSocket");
        implementationBox_.addItem("SunJSSE");
        implementationBox_.setSelectedItem(DEFAULT_FACTORY_IMPLEMENTATION);
        // The protocol choices come from JSSESocketUtils.SUPPORTED_PROTOCOLS.
        protocolTypeBox_.setModel(new DefaultComboBoxModel<String>(
                JSSESocketUtils.SUPPORTED_PROTOCOLS.toArray(new String[0])));
        protocolTypeBox_.setSelectedItem(DEFAULT_PROTOCOL_TYPE);
    }

    protected void implementationBox__actionPerformed(ActionEvent e) {

        boolean isJSEEImplementation = isJSEEFactoryTypeSelected();

        protocolTypeLabel_.setVisible(isJSEEImplementation);
        protocolTypeBox_.setVisible(isJSEEImplementation);

        // The server editor gets the JSSE mode for SunJSSE and the plain mode otherwise.
        serverSocketEditor_.setEditorMode(isJSEEImplementation ? ELTVServerSocketPropEditor.MODE_JSSE_SOCKET_FACTORY
                : ELTVServerSocketPropEditor.MODE_PLAIN_SOCKET_FACTORY );

        if (isJSEEImplementation) {
            // The indexOfTab guards stop a tab from being added twice when SunJSSE is selected
            // again.
            if (socketPropsTabbedPane_.indexOfTab(KEYSTORE_TAB_TITLE) < 0) {
                socketPropsTabbedPane_.addTab(KEYSTORE_TAB_TITLE, keystoreEditor_);
            }
            if (socketPropsTabbedPane_.indexOfTab(CIPHER_SUITS_TAB_TITLE) < 0) {
                socketPropsTabbedPane_.addTab(CIPHER_SUITS_TAB_TITLE, cipherSuitesPanel_);
            }
        } else {
            // For StandardSocket both JSSE tabs are taken out. Removing a component that is not in
            // the tabbed pane does nothing.
            socketPropsTabbedPane_.remove(keystoreEditor_);
            socketPropsTabbedPane_.remove(cipherSuitesPanel_);
        }
    }

    protected boolean isJSEEFactoryTypeSelected() {
        // True only when the selected implementation is exactly "SunJSSE". Every JSSE-dependent
        // branch in this class relies on this test.
        return implementationBox_.getSelectedItem().equals("SunJSSE");
    }

    /**
     * Create components.
     */
    private void createComponents()
    {
        this.setLayout(new GridBagLayout());

        nameLabel_.setText("Name:");
        implementationLabel_.setText("Implementation:");

        // The listener is attached here, before initControls adds items, so it already runs during
        // construction.
        implementationBox_.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                implementationBox__actionPerformed(e);
            }
        });

        protocolTypeLabel_.setText("Protocol type:");

        // The client editor always uses factory mode. The server editor starts in plain mode, and
        // the implementation listener switches it.
        clientSocketEditor_ = new ELTVClientSocketPropEditor(editable, ELTVClientSocketPropEditor.MODE_SOCKET_FACTORY);
        clientSocketEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));

        serverSocketEditor_ = new ELTVServerSocketPropEditor(editable, ELTVServerSocketPropEditor.MODE_PLAIN_SOCKET_FACTORY);
        serverSocketEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        keystoreEditor_ = new ELTVKeystorePropEditor(editable);
        keystoreEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        cipherSuitesPanel_ = new ELTVCipherSuitesEditorPanel(editable);
        cipherSuitesPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // Only the client and server tabs are present from the start. The listener adds the
        // Keystore and Cipher Suites tabs.
        socketPropsTabbedPane_.addTab(CLIENT_SOCKET_TAB_TITLE, clientSocketEditor_);
        socketPropsTabbedPane_.addTab(SERVER_SOCKET_TAB_TITLE, serverSocketEditor_);

        // Labels go in column 0 and inputs in column 1. Rows are name 0, implementation 1 and
        // protocol type 2. The tabbed pane sits in row 3, spans both columns and takes the extra
        // vertical space.
        this.add(nameLabel_, new GridBagConstraints(
            0,
            0,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
        this.add(implementationLabel_, new GridBagConstraints(
            0,
            1,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));

        this.add(nameField_, new GridBagConstraints(
            1,
            0,
            1,
            1,
            0.1,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0),
            0,
            0));
        this.add(implementationBox_, new GridBagConstraints(
            1,
            1,
            1,
            1,
            0.1,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0),
            0,
            0));
        this.add(socketPropsTabbedPane_, new GridBagConstraints(
            0,
            3,
            2,
            1,
            0.1,
            0.1,
            GridBagConstraints.WEST,
            GridBagConstraints.BOTH,
            new Insets(0, 0, 0, 0),
            0,
            0));

        this.add(protocolTypeLabel_, new GridBagConstraints(
            0,
            2,
            1,
            1,
            0.0,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.NONE,
            new Insets(0, 0, 5, 5),
            0,
            0));
        this.add(protocolTypeBox_, new GridBagConstraints(
            1,
            2,
            1,
            1,
            0.1,
            0.0,
            GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 5, 0),
            0,
            0));

        // Applies the editable flag to the top-level controls.
        setEnabled(editable);
    }

}

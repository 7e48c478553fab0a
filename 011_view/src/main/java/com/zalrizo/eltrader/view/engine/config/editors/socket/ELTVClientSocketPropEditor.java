/*
 * A Swing panel that edits the socket options held in a ConfigElement, in one of three modes:
 * socket factory, client connection or server connection. setConfigElement copies properties into
 * the controls, and fillConfigElement first clears every related property and then writes back
 * only the values the user chose to specify. The mode decides which extra controls appear: the
 * local bind address panel in server mode, and the socket factory combo in client mode. The cipher
 * suites panel is made visible only by setJSSEFactoryControlsVisible, and only when the socket
 * factory provider reports the factory as a JSSE factory. The providers should be set before
 * setConfigElement so that the factory list and the cipher suites data can be filled.
 */
package com.zalrizo.eltrader.view.engine.config.editors.socket;

import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.VSelectDefaultOrSpecifyPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * UI control that represents client socket configuration.
 */
public class ELTVClientSocketPropEditor extends JPanel implements IConfigElementEditor {
	private static final long serialVersionUID = 1L;

	/**
	 * Editor modes; VALID_MODES lists all three, and setEditorMode throws for any other int.
	 */
	public static final int MODE_SOCKET_FACTORY = 0; 
	public static final int MODE_CLIENT_CONNECTION = 1;
	public static final int MODE_SERVER_CONNECTION = 2;
	
	private static final String SPECIFY_MSEC_LABEL = "Specify (msec.):";
	private static final String SPECIFY_BYTES_LABEL = "Specify (bytes):";
	
	private static final int COLUMNS = 4;
	private static final int[] VALID_MODES = {MODE_SOCKET_FACTORY, MODE_CLIENT_CONNECTION, MODE_SERVER_CONNECTION};
	private static final int DEFAULT_MODE = MODE_SOCKET_FACTORY;
	
	protected JCheckBox tcpNoDelayBox_ = new JCheckBox();
	protected JCheckBox keepAliveBox_ = new JCheckBox();
	/**
	 * Filler in layout row 4 with vertical weight; it is shown only while the cipher suites panel
	 * is hidden, so one of the two always takes up the lower space.
	 */
	protected JPanel emptyPanel_ = new JPanel();
	
	// Timeouts and buffer sizes
	protected VNumEditField clientSoTimeout_ = new VNumEditField();
	protected VNumEditField acceptedSoTimeoutField_ = new VNumEditField();
	protected VNumEditField soLingerField_ = new VNumEditField();
	protected VNumEditField sendBufferSizeField_ = new VNumEditField();
	protected VNumEditField receiveBufferSizeField_ = new VNumEditField();
	
	/**
	 * Panel representing 'cipher suites' table.
	 */
	protected ELTVCipherSuitesEditorPanel cipherSuitesPanel_ = new VRemovableCipherSuitesPanel();

	// Socket factory 
	protected JLabel socketFactoryLabel_ = new JLabel();
	/**
	 * Refilled in client mode by setConfigElement, with "<Default>" as the first item standing for
	 * an absent socketFactoryName property.
	 */
	protected VComboBox<String> socketFactoryBox_ = new VComboBox<String>();

	/**
	 * Must be assigned before initLayout runs, because initLayout reads it for the panels'
	 * editability and its final setEnabled call.
	 */
	private boolean editable;
	/**
	 * Starts at -1 so the first setEditorMode call, even with MODE_SOCKET_FACTORY (0), never takes
	 * the same-mode early return and always applies the visibility rules.
	 */
	private int mode = -1;
	/**
	 * Used only in server mode, to find the service element that uses this connection and read its
	 * socket factory.
	 */
	private IEngineConfigDataProvider engineConfigProvider = null;

	// Used for access to jsse (non-default) socket factories.
	private ISocketFactoryDataProvider socketFactoryProvider = null;
	
	/**
	 * Holds the timeout, linger, option and buffer size panels in a 2x3 grid.
	 */
	protected JPanel centerControlPanel_ = new JPanel();
	protected VSelectDefaultOrSpecifyPanel sendBufferSizePanel_ = new VSelectDefaultOrSpecifyPanel();
	protected VSelectDefaultOrSpecifyPanel receiveBufferSizePanel_ = new VSelectDefaultOrSpecifyPanel();
	protected VSelectDefaultOrSpecifyPanel clientSoTimeoutPanel_ = new VSelectDefaultOrSpecifyPanel();
	protected VSelectDefaultOrSpecifyPanel acceptedSoTimeoutPanel_ = new VSelectDefaultOrSpecifyPanel();
	protected VSelectDefaultOrSpecifyPanel soLingerPanel_ = new VSelectDefaultOrSpecifyPanel();
	protected VSelectDefaultOrSpecifyPanel localBindAddressPanel_ = new VSelectDefaultOrSpecifyPanel();
	protected JPanel otherParametersPanel_ = new JPanel();
	
	public ELTVClientSocketPropEditor(boolean editable) {
		this(editable, MODE_SOCKET_FACTORY);
	}
	
	/**
	 * Order matters: initLayout creates and places the components, and only then can setEditorMode
	 * toggle their visibility.
	 */
	public ELTVClientSocketPropEditor(boolean editable, int mode) {
		this.editable = editable;
		initLayout();
		setEditorMode(mode);
	}
	
	@Override
	public void setConfigElement(ConfigElement cfg) {
		// For each numeric property, -1 is the marker for "absent". A value of 0 or more selects
		// Specify and shows that value; otherwise Default is selected and the field is reset to 0.
		// For example, a stored soLinger of 0 gives Specify with 0, while no soLinger at all gives
		// Default with 0 shown. A stored value below -1 is also shown as Default.
		long clientSoTimeout = cfg.getPropLongValue("clientSoTimeout", -1);
		if (clientSoTimeout > -1) {
			clientSoTimeoutPanel_.getSpecifyRadioButton().setSelected(true);
			clientSoTimeout_.setLongValue(clientSoTimeout);
		} else {
			clientSoTimeoutPanel_.getDefaultRadioButton().setSelected(true);
			clientSoTimeout_.setLongValue(0);
		}
		
		long acceptedSoTimeout = cfg.getPropLongValue("acceptedSoTimeout", -1);
		if (acceptedSoTimeout > -1) {
			acceptedSoTimeoutPanel_.getSpecifyRadioButton().setSelected(true);
			acceptedSoTimeoutField_.setLongValue(acceptedSoTimeout);
		} else {
			acceptedSoTimeoutPanel_.getDefaultRadioButton().setSelected(true);
			acceptedSoTimeoutField_.setLongValue(0);
		}
		
		long soLinger = cfg.getPropLongValue("soLinger", -1);
		if (soLinger > -1) {
			soLingerPanel_.getSpecifyRadioButton().setSelected(true);
			soLingerField_.setLongValue(soLinger);
		} else {
			soLingerPanel_.getDefaultRadioButton().setSelected(true);
			soLingerField_.setLongValue(0);
		}
		
		long sendBufferSizeOption = cfg.getPropLongValue("sendBufferSize", -1);
		if (sendBufferSizeOption > -1) {
			sendBufferSizePanel_.getSpecifyRadioButton().setSelected(true);
			sendBufferSizeField_.setLongValue(sendBufferSizeOption);
		} else {
			sendBufferSizePanel_.getDefaultRadioButton().setSelected(true);
			sendBufferSizeField_.setLongValue(0);
		}
		
		long recvBufferSizeOption = cfg.getPropLongValue("receiveBufferSize", -1);
		if (recvBufferSizeOption > -1) {
			receiveBufferSizePanel_.getSpecifyRadioButton().setSelected(true);
			receiveBufferSizeField_.setLongValue(recvBufferSizeOption);
		} else {
			receiveBufferSizePanel_.getDefaultRadioButton().setSelected(true);
			receiveBufferSizeField_.setLongValue(0);
		}
		
		// Missing boolean properties read as false, so both boxes start unchecked.
		keepAliveBox_.setSelected(cfg.getPropBooleanValue("keepAlive", false));
		tcpNoDelayBox_.setSelected(cfg.getPropBooleanValue("tcpNoDelay", false));
		
		// The combo is rebuilt on every call from "<Default>" plus the provider's factories. In
		// this mode the cipher suites visibility is not set here; it changes only through the
		// box's action listener.
		if (mode == MODE_CLIENT_CONNECTION)  {
			socketFactoryBox_.removeAllItems();
			socketFactoryBox_.addItem("<Default>");
			if (socketFactoryProvider != null) {
				socketFactoryProvider.getExistingSocketFactories().forEach(sf -> {
					socketFactoryBox_.addItem(sf);
				});
			}
			String socketFactoryName = cfg.getPropStringValue("socketFactoryName", "<Default>");
			socketFactoryBox_.setSelectedItem(socketFactoryName);
		}
		if (mode == MODE_SERVER_CONNECTION)  {
			// The address is trimmed, and any non-blank value selects Specify. The text field is
			// set in both cases, so an older address cannot remain under Default.
			String localAddress = cfg.getPropStringValue("clientLocalAddress", "").trim();
			if (localAddress.length() > 0)
				localBindAddressPanel_.getSpecifyRadioButton().setSelected(true);
			else
				localBindAddressPanel_.getDefaultRadioButton().setSelected(true);
			((JTextField )localBindAddressPanel_.getSpecifyEditorComponent()).setText(localAddress);
			
			// A server connection has no factory combo of its own. Its factory is read from the
			// service that isConnectionUsed finds through the element's "name" property. With no
			// provider, or with no using service, null is passed on to
			// setJSSEFactoryControlsVisible.
			String socketFactoryName = null;
			if (engineConfigProvider != null) {
				String elementName = cfg.getPropStringValue("name", "");
				String serviceName = engineConfigProvider.isConnectionUsed(elementName);
				if (serviceName != null) {
					ConfigElement serviceElement = engineConfigProvider.getEngineElement(serviceName);
					socketFactoryName = serviceElement.getPropStringValue("socketFactoryName");
				}
			}
			setJSSEFactoryControlsVisible(socketFactoryName);
		}
		// Both connection modes hand the element to the cipher suites panel, even while that panel
		// is hidden.
		if (mode != MODE_SOCKET_FACTORY) {
			cipherSuitesPanel_.setConfigElement(cfg);
		}
	}

	@Override
	public void fillConfigElement(ConfigElement cfg) {
		// Clearing comes first so that a property switched back to Default, or emptied, does not
		// survive from the element's earlier content.
		clearCongifElement(cfg);
		
		// Only fields set to Specify are written. A field left on Default stays absent, and
		// setConfigElement reads that back as -1, which gives Default again.
		if (clientSoTimeoutPanel_.getSpecifyRadioButton().isSelected())
			cfg.setPropLongValue("clientSoTimeout", clientSoTimeout_.getLongValue());
		if (acceptedSoTimeoutPanel_.getSpecifyRadioButton().isSelected())
			cfg.setPropLongValue("acceptedSoTimeout", acceptedSoTimeoutField_.getLongValue());
		if (soLingerPanel_.getSpecifyRadioButton().isSelected())
			cfg.setPropLongValue("soLinger", soLingerField_.getLongValue());
		if (sendBufferSizePanel_.getSpecifyRadioButton().isSelected())
			cfg.setPropLongValue("sendBufferSize", sendBufferSizeField_.getLongValue());
		if (receiveBufferSizePanel_.getSpecifyRadioButton().isSelected())
			cfg.setPropLongValue("receiveBufferSize", receiveBufferSizeField_.getLongValue());
		// Both booleans are always written, false included.
		cfg.setPropBooleanValue("keepAlive", keepAliveBox_.isSelected());
		cfg.setPropBooleanValue("tcpNoDelay", tcpNoDelayBox_.isSelected());
		// A blank address is not written even when Specify is selected, so it reads back as
		// Default.
		if (mode == MODE_SERVER_CONNECTION && localBindAddressPanel_.getSpecifyRadioButton().isSelected()) {
			String localAddr = ((JTextField )localBindAddressPanel_.getSpecifyEditorComponent()).getText().trim();
			if (!localAddr.isEmpty())
				cfg.setPropStringValue("clientLocalAddress", localAddr);
		}
		// "<Default>" is mapped to an absent socketFactoryName property.
		if (mode == MODE_CLIENT_CONNECTION) {
			String socketFactoryName = socketFactoryBox_.getSelectedItem().toString(); 
			if (!socketFactoryName.equals("<Default>"))
				cfg.setPropStringValue("socketFactoryName", socketFactoryName);
		}
		// The cipher suites panel writes only while visible, meaning only when a JSSE factory
		// applies; otherwise it adds nothing after the clearing step.
		if (cipherSuitesPanel_.isVisible())
			cipherSuitesPanel_.fillConfigElement(cfg);
	}

	/**
	 * The key is passed to the cipher suites panel. VRemovableCipherSuitesPanel remembers it for
	 * later hide and show cycles.
	 */
	public void restoreSettings(Object key) {
		cipherSuitesPanel_.restoreSettings(key);
	}

	public void saveSettings(Object key) {
		cipherSuitesPanel_.saveSettings(key);
	}

	/**
	 * The same provider is shared with the cipher suites panel. It is also the source of the
	 * client-mode combo list and of the JSSE check.
	 */
	public void setSocketFactoryDataProvider(ISocketFactoryDataProvider socketFactoryProvider) {
		this.socketFactoryProvider = socketFactoryProvider;
		cipherSuitesPanel_.setSocketFactoryDataProvider(socketFactoryProvider);
	}
	
	public void setEngineConfigProvider(IEngineConfigDataProvider provider) {
		this.engineConfigProvider = provider;
	}
	
	/**
	 * The default-or-specify panels get setEditable rather than setEnabled, so each panel handles
	 * its own radio buttons and editor.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		socketFactoryLabel_.setEnabled(enabled);
		socketFactoryBox_.setEnabled(enabled);
		localBindAddressPanel_.setEditable(enabled);
		sendBufferSizePanel_.setEditable(enabled);
		receiveBufferSizePanel_.setEditable(enabled);
		clientSoTimeoutPanel_.setEditable(enabled);
		acceptedSoTimeoutPanel_.setEditable(enabled);
		soLingerPanel_.setEditable(enabled);
		keepAliveBox_.setEnabled(enabled);
		tcpNoDelayBox_.setEnabled(enabled);
		cipherSuitesPanel_.setEnabled(enabled);
	}

	/**
	 * Used for client connections only.
	 */
	protected void socketFactoryBox__actionPerformed() {
		// The enclosing factory is reset on every selection, and setJSSEFactoryControlsVisible
		// sets it again only for a JSSE factory. The empty-box check skips the events fired while
		// setConfigElement removes all items before refilling.
		cipherSuitesPanel_.setEnclosingSocketFactory(null);
		if (mode != MODE_CLIENT_CONNECTION)
			return;
		if (socketFactoryBox_.getItemCount() == 0)
			return; // not initialized yet.
		setJSSEFactoryControlsVisible(socketFactoryBox_.getSelectedItem().toString());
	}

	/**
	 * Configure editor mode.
	 * @param mode editor mode. One of MODE_xxx constants. 
	 */
	public void setEditorMode(int mode) {
		// An invalid mode throws before any state changes. Setting the current mode again returns
		// without touching the layout.
		if (UtilityFunctions.indexOfInArray(mode, VALID_MODES) < 0)
			throw new IllegalArgumentException("Illegal editor mode");
		if (this.mode == mode)
			return;
		this.mode = mode;
		
        // Local bind address: only for server connections
        boolean visible = (this.mode == MODE_SERVER_CONNECTION);
        // Uses four-space indentation while the surrounding code uses tabs.
        localBindAddressPanel_.setVisible(visible);

		// 'Socket factory' combo box visible only for client connections
		visible = (this.mode == MODE_CLIENT_CONNECTION);
        socketFactoryLabel_.setVisible(visible);
        socketFactoryBox_.setVisible(visible);
        
        // Cipher suites panel is shown once a JSSE socket factory is selected.
        cipherSuitesPanel_.setVisible(false);
        
        // Relayout is requested only when the panel is showing; otherwise the next layout pass
        // picks up the changes.
        if (isVisible()) {
        	revalidate();
        	repaint();
        }
	}
	
	/**
	 * Clear config element attributes related to socket factory.
	 * @param cfg config element.
	 */
	public void clearCongifElement(ConfigElement cfg) {
		// socketFactoryName and clientLocalAddress are cleared whatever the mode. So
		// fillConfigElement in socket factory mode always drops them, and client mode drops any
		// local address.
		cfg.clearProp("socketFactoryName");
		
		cfg.clearProp("clientSoTimeout");
		cfg.clearProp("acceptedSoTimeout");
		cfg.clearProp("soLinger");
		cfg.clearProp("sendBufferSize");
		cfg.clearProp("receiveBufferSize");
		cfg.clearProp("keepAlive");
		cfg.clearProp("tcpNoDelay");
		cfg.clearProp("clientLocalAddress");

		cfg.clearProp("cipherSuites");
	}

	/**
	 * Without a provider the panel stays hidden. For example, if the provider reports "X" as a
	 * JSSE factory, the cipher suites panel is shown bound to "X" and emptyPanel_ is hidden.
	 */
	protected void setJSSEFactoryControlsVisible(String factoryName) {
		boolean visible = false;
		if (socketFactoryProvider != null) {
			visible = socketFactoryProvider.isJsseSocketFactory(factoryName);
			if (visible)
				cipherSuitesPanel_.setEnclosingSocketFactory(factoryName);
		}
		cipherSuitesPanel_.setVisible(visible);
        emptyPanel_.setVisible(!cipherSuitesPanel_.isVisible());
	}
	
	/**
	 * Limits the field to non-negative whole numbers without grouping separators, COLUMNS
	 * characters wide.
	 */
	private static void configureNumField(VNumEditField field) {
		field.setAllowNegative(false);
		field.setFractional(false);
		field.setGroupingUsed(false);
		field.setColumns(COLUMNS);
	}
	
	private void initLayout() {
		setLayout(new GridBagLayout());
		// The GridLayout fills row by row in the order components are added below: client timeout,
		// accepted timeout and linger on top, then options, send buffer and receive buffer
		// underneath.
		centerControlPanel_.setLayout(new GridLayout(2, 3, 5, 0));
		otherParametersPanel_.setLayout(new GridBagLayout());
		otherParametersPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Options "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		tcpNoDelayBox_.setText("TCP No Delay");
		keepAliveBox_.setText("Keep Alive");
		socketFactoryLabel_.setText("Socket factory:");
		
        localBindAddressPanel_.setTitleBorderText(" Local Bind Address ");
        localBindAddressPanel_.setEditable(editable);
        
        sendBufferSizePanel_.setTitleBorderText(" Send Buffer Size ");
        sendBufferSizePanel_.setSpecifyButtonText(SPECIFY_BYTES_LABEL);
        sendBufferSizePanel_.setEditable(editable);
        
        receiveBufferSizePanel_.setTitleBorderText(" Receive Buffer Size ");
        receiveBufferSizePanel_.setSpecifyButtonText(SPECIFY_BYTES_LABEL);
        receiveBufferSizePanel_.setEditable(editable);
        
        clientSoTimeoutPanel_.setTitleBorderText(" Client SO Timeout ");
        clientSoTimeoutPanel_.setSpecifyButtonText(SPECIFY_MSEC_LABEL);
        clientSoTimeoutPanel_.setEditable(editable);
        
        acceptedSoTimeoutPanel_.setTitleBorderText(" Accepted SO Timeout ");
        acceptedSoTimeoutPanel_.setSpecifyButtonText(SPECIFY_MSEC_LABEL);
        acceptedSoTimeoutPanel_.setEditable(editable);
        
        soLingerPanel_.setTitleBorderText(" SO Linger ");
        soLingerPanel_.setSpecifyButtonText(SPECIFY_MSEC_LABEL);
        soLingerPanel_.setEditable(editable);
        
        configureNumField(clientSoTimeout_);
		configureNumField(acceptedSoTimeoutField_);
		configureNumField(soLingerField_);
		configureNumField(sendBufferSizeField_);
		configureNumField(receiveBufferSizeField_);
		
		clientSoTimeoutPanel_.setSpecifyEditorComponent(clientSoTimeout_);
        acceptedSoTimeoutPanel_.setSpecifyEditorComponent(acceptedSoTimeoutField_);
        soLingerPanel_.setSpecifyEditorComponent(soLingerField_);
        sendBufferSizePanel_.setSpecifyEditorComponent(sendBufferSizeField_);
        receiveBufferSizePanel_.setSpecifyEditorComponent(receiveBufferSizeField_);
        
		// Every combo action event, including those caused by setConfigElement's refill, goes to
		// socketFactoryBox__actionPerformed.
		socketFactoryBox_.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				socketFactoryBox__actionPerformed();
			}
		});
		
        otherParametersPanel_.add(keepAliveBox_, new GridBagConstraints(0, 3, 1, 1, 0.01, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        otherParametersPanel_.add(tcpNoDelayBox_, new GridBagConstraints(0, 4, 1, 1, 0.01, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
        centerControlPanel_.add(clientSoTimeoutPanel_, null);
        centerControlPanel_.add(acceptedSoTimeoutPanel_, null);
        centerControlPanel_.add(soLingerPanel_, null);
        centerControlPanel_.add(otherParametersPanel_, null);
        centerControlPanel_.add(sendBufferSizePanel_, null);
        centerControlPanel_.add(receiveBufferSizePanel_, null);
        
        // Rows of the outer grid: 0 is the factory label and box, with an empty label in column 2
        // spanning rows 0 and 1; 1 is the local bind address; 2 is the center grid; 3 is the
        // cipher suites panel; 4 is emptyPanel_. Rows 3 and 4 each have vertical weight 0.5.
        add(socketFactoryLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 0), 0, 0));
        add(socketFactoryBox_, new GridBagConstraints(1, 0, 1, 1, 0.5, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
        add(centerControlPanel_, new GridBagConstraints(0, 2, 3, 1, 1.0, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(new JLabel(), new GridBagConstraints(2, 0, 1, 2, 0.5, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        add(cipherSuitesPanel_, new GridBagConstraints(0, 3, 3, 1, 1.0, 0.5,
                GridBagConstraints.NORTH, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
        add(emptyPanel_, new GridBagConstraints(0, 4, 3, 1, 0.0, 0.5,
                GridBagConstraints.NORTH, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        add(localBindAddressPanel_, new GridBagConstraints(0, 1, 2, 1, 0.5, 0.0,
                GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // Applies the constructor's editable flag to all sub-controls through the overridden
        // setEnabled.
        setEnabled(editable);
	}

	/**
	 * Saves the 'cipher suites' table settings when it gets hidden and restores them when it becomes visible.
	 */
	protected static class VRemovableCipherSuitesPanel extends ELTVCipherSuitesEditorPanel {
		private static final long serialVersionUID = 1L;
		
		/**
		 * The key from the last restoreSettings call; settingsKey falls back to the class name
		 * when none has been given.
		 */
		private Object savedSettings;
		
		public VRemovableCipherSuitesPanel() {}

		public VRemovableCipherSuitesPanel(boolean editable) {
			super(editable);
		}

		/**
		 * Before the panel is displayable this is a plain visibility change. After that, hiding a
		 * visible panel first saves its table settings under settingsKey, and showing a hidden
		 * panel restores them later on the event queue, after the show has taken effect. A call
		 * that does not change the state does nothing at all, not even a super call.
		 */
		@Override
		public void setVisible(boolean visible) {
			if (!isDisplayable()) {
				super.setVisible(visible);
			} else {
				boolean isVisible = isVisible();
				if (isVisible && !visible) {
					saveSettings(settingsKey());
					super.setVisible(visible);
				} else if (!isVisible && visible) {
					super.setVisible(visible);
					SwingUtilities.invokeLater(() -> {
						// Calls super directly so the restore does not re-record the key, which
						// already equals settingsKey.
						super.restoreSettings(settingsKey());
					});
				}
			}
		}
		
		@Override
		public void restoreSettings(Object key) {
			// Records the key so later hide and show cycles save and restore under the same key.
			savedSettings = key;
			super.restoreSettings(key);
		}
		
		private Object settingsKey() {
			// Until restoreSettings has been called, settings are saved under the class name, for
			// example after a hide that happens first.
			return savedSettings != null ? savedSettings : getClass().getName();
		}
	}
}

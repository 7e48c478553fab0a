/*
 * Swing panel that edits server socket settings in a config element: connection backlog, server SO
 * timeout, client authentication, and, in server-engine mode, the socket factory name and cipher
 * suites. The editor mode decides which controls are visible. In server-engine mode, picking a
 * factory consults an ISocketFactoryDataProvider to show or hide the JSSE controls.
 * fillConfigElement first clears every property this editor owns, then writes back only the values
 * that differ from the defaults and belong to visible controls. Cipher suite editing, and saving
 * and restoring its settings, are delegated to a separate panel.
 */
package com.zalrizo.eltrader.view.engine.config.editors.socket;

import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.GlobalDefs;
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

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * ELTrader ServerSocket parameters editor, implements standard
 * {@link IConfigElementEditor} interface
 *
 * @see IConfigElementEditor
 */

public class ELTVServerSocketPropEditor
		extends JPanel
		implements IConfigElementEditor {
	private static final long serialVersionUID = 1L;
	/**
	 * editor is used to configure non SSL socket factory
	 */
	public static final int MODE_PLAIN_SOCKET_FACTORY = 0;
	/**
	 * editor is used to configure SSL socket factory
	 */
	public static final int MODE_JSSE_SOCKET_FACTORY = 1;
	/**
	 * editor is used to configure engine provided server socket
	 */
	public static final int MODE_SERVER_ENGINE = 2;

	/**
	 * Width in columns of both numeric fields.
	 */
	private static final int FIELD_COLUMNS = 4;
	/**
	 * Lookup table used by setEditorMode to reject any mode value outside the three constants.
	 */
	private static final int[] VALID_MODES = {
		MODE_PLAIN_SOCKET_FACTORY, MODE_JSSE_SOCKET_FACTORY, MODE_SERVER_ENGINE};

	protected JPanel emptyPanel_ = new JPanel();
	protected VNumEditField connectionBacklogField_ = new VNumEditField();
	protected VNumEditField serverSoTimeoutField_ = new VNumEditField();
	protected JLabel socketFactoryLabel_ = new JLabel();
	protected VComboBox<String> socketFactoryBox_ = new VComboBox<String>();
	protected JCheckBox needClientAuthBox_ = new JCheckBox();
	protected ELTVCipherSuitesEditorPanel cipherSuitesPanel_ =
			new ELTVClientSocketPropEditor.VRemovableCipherSuitesPanel();
	protected VSelectDefaultOrSpecifyPanel connectionBacklogPanel_ =
			new VSelectDefaultOrSpecifyPanel();
	protected VSelectDefaultOrSpecifyPanel serverSoTimeoutPanel_ =
			new VSelectDefaultOrSpecifyPanel();

	private boolean editable;
	/**
	 * -1 matches no valid mode, so the first setEditorMode call from the constructor always passes
	 * the same-mode shortcut and sets control visibility.
	 */
	private int mode = -1;
	/**
	 * Stays null until setSocketFactoryDataProvider is called; while null, no factories are listed
	 * and choosing a factory changes no visibility.
	 */
	private ISocketFactoryDataProvider socketFactoryDataProvider = null;

	/**
	 * Creates new SocketPropEditor instance
	 *
	 * @param editable specify whether the editor controls should be enabled
	 */
	public ELTVServerSocketPropEditor(boolean editable) {
		// Plain socket factory mode hides both the factory selector and the client-auth checkbox.
		this(editable, MODE_PLAIN_SOCKET_FACTORY);
	}

	/**
	 * Creates new SocketPropEditor instance
	 *
	 * @param editable   specify whether the editor controls should be enabled
	 * @param editorMode one of the MODE_ constants of this class
	 */
	public ELTVServerSocketPropEditor(boolean editable, int editorMode) {

		this.editable = editable;

		// Controls must exist before setEditorMode toggles their visibility.
		buildLayout();
		setEditorMode(editorMode);
	}

	public void setConfigElement(ConfigElement configElem) {

		// -1 marks an absent property. For example, a backlog of 50 selects Specify and shows 50,
		// while an absent backlog selects Default and shows GlobalDefs.DFLT_CONNECTION_BACKLOG.
		long connBacklog = configElem.getPropLongValue("connectionBacklog", -1);

		if (connBacklog > -1) {

			connectionBacklogPanel_.getSpecifyRadioButton().setSelected(true);
			connectionBacklogField_.setLongValue(connBacklog);
		} else {

			connectionBacklogPanel_.getDefaultRadioButton().setSelected(true);
			connectionBacklogField_.setLongValue(GlobalDefs.DFLT_CONNECTION_BACKLOG);
		}

		long serverSoTimeout = configElem.getPropLongValue("serverSoTimeout", -1);

		if (serverSoTimeout > -1) {

			serverSoTimeoutPanel_.getSpecifyRadioButton().setSelected(true);
			serverSoTimeoutField_.setLongValue(serverSoTimeout);
		} else {

			serverSoTimeoutPanel_.getDefaultRadioButton().setSelected(true);
			// An absent timeout is shown as 0, the same value fillConfigElement treats as default.
			serverSoTimeoutField_.setLongValue(0);
		}

		boolean needClientAuth = configElem.getPropBooleanValue(
				"needClientAuthentication", true);

		needClientAuthBox_.setSelected(needClientAuth);

		if (mode == MODE_SERVER_ENGINE) {

			// The list is rebuilt on every load so it reflects the provider's current factories.
			// <Default> stays first and stands for having no factory name set.
			socketFactoryBox_.removeAllItems();
			socketFactoryBox_.addItem("<Default>");

			if (socketFactoryDataProvider != null) {

				socketFactoryDataProvider.getExistingSocketFactories().forEach(item ->
						socketFactoryBox_.addItem(item)
				);
			}

			String socketFactory = configElem.getPropStringValue("socketFactoryName", "<Default>");
			// JComboBox selection changes fire an action event, so this runs
			// socketFactoryBox__actionPerformed, which updates the JSSE controls for the chosen
			// factory.
			socketFactoryBox_.setSelectedItem(socketFactory);

			cipherSuitesPanel_.setConfigElement(configElem);
		}
	}

	public void fillConfigElement(ConfigElement configElem) {

		// Clearing first means a property whose control is switched to Default or hidden is
		// dropped rather than left stale.
		clearCongifElement(configElem);

		if (connectionBacklogPanel_.getSpecifyRadioButton().isSelected()) {

			long connBackLog = connectionBacklogField_.getLongValue();
			// A specified value equal to the default is not written. For example, Specify with the
			// default backlog saves nothing, and reloading shows the Default radio again.
			if (connBackLog != GlobalDefs.DFLT_CONNECTION_BACKLOG) {

				configElem.setPropLongValue("connectionBacklog", connBackLog);
			}
		}

		if (serverSoTimeoutPanel_.getSpecifyRadioButton().isSelected()) {

			long serverSoTimeout = serverSoTimeoutField_.getLongValue();
			if (serverSoTimeout != 0) {

				configElem.setPropLongValue("serverSoTimeout", serverSoTimeout);
			}
		}

		// Visibility stands for relevance here: the checkbox shows in JSSE mode, or in
		// server-engine mode when the chosen factory is JSSE.
		if (needClientAuthBox_.isVisible()) {

			configElem.setPropBooleanValue("needClientAuthentication",
					needClientAuthBox_.isSelected());
		}

		if (mode == MODE_SERVER_ENGINE) {

			String socketFactory = socketFactoryBox_.getSelectedItem().toString();
			// <Default> is never written, which leaves socketFactoryName absent.
			if (!socketFactory.equals("<Default>") /*NOI18N*/) {

				configElem.setPropStringValue("socketFactoryName", socketFactory);
			}

			if (cipherSuitesPanel_.isVisible()) {

				cipherSuitesPanel_.fillConfigElement(configElem);
			}
		}
	}

	/**
	 * Both settings methods pass the context through to the cipher suites panel; this editor has
	 * no settings of its own to save.
	 */
	public void restoreSettings(Object context) {	
    	cipherSuitesPanel_.restoreSettings(context);		
	}

	public void saveSettings(Object context) {
    	cipherSuitesPanel_.saveSettings(context);		
	}

	/**
	 * Clears every property that fillConfigElement can write, including cipherSuites, which only
	 * the cipher panel fills.
	 */
	public void clearCongifElement(ConfigElement configElem) {
		configElem.clearProp("socketFactoryName");
		configElem.clearProp("connectionBacklog");
		configElem.clearProp("serverSoTimeout");
		configElem.clearProp("needClientAuthentication");
		configElem.clearProp("cipherSuites");
	}

	/**
	 * Allows to change the way this editor is operated
	 *
	 * @param newMode specifies whether this is
	 *                {@link #MODE_PLAIN_SOCKET_FACTORY} or
	 *                {@link #MODE_JSSE_SOCKET_FACTORY} editor or
	 *                {@link #MODE_SERVER_ENGINE}
	 *                By default mode is set to {@link ELTVServerSocketPropEditor#MODE_PLAIN_SOCKET_FACTORY}
	 */
	public void setEditorMode(int newMode) {

		// The range check comes before the equality check, so an invalid mode throws even on
		// repeated calls.
		if (UtilityFunctions.indexOfInArray(newMode, VALID_MODES) < 0) {

			throw new IllegalArgumentException("Illegal editor mode");
		}

		if (mode == newMode) {

			return;
		}

		mode = newMode;

		boolean showSocketFactoryName = (mode == MODE_SERVER_ENGINE);
		socketFactoryLabel_.setVisible(showSocketFactoryName);
		socketFactoryBox_.setVisible(showSocketFactoryName);

		// In server-engine mode this hides the checkbox until a JSSE factory is chosen in the
		// selector.
		boolean showNeedAuth = (mode == MODE_JSSE_SOCKET_FACTORY);
		needClientAuthBox_.setVisible(showNeedAuth);

		/**
		 * hide first, this will synchronize the VISIBLE flag for
		 * cipherSuitesPanel_ in mode MODE_SERVER_ENGINE and in
		 * initial state (constructor call). Afterwards it
		 * will be visible based on socket factory context
		 *
		 * @see #socketFactoryBox__actionPerformed
		 */
		cipherSuitesPanel_.setVisible(false);

		// Visibility changes alter the grid layout, so a panel already on screen is relaid out and
		// repainted.
		if (isVisible()) {

			revalidate();
			repaint();
		}
	}

	/**
	 * Allows to set socket factory data provider, the socket factory data provider
	 * will be used to discover and list available socket factories on the host side
	 *
	 * @param dataProvider instance of {@link ISocketFactoryDataProvider}
	 */
	public void setSocketFactoryDataProvider(ISocketFactoryDataProvider dataProvider) {

		socketFactoryDataProvider = dataProvider;
		// The cipher panel gets the same provider so it can look up suites for the chosen factory.
		cipherSuitesPanel_.setSocketFactoryDataProvider(dataProvider);
	}

	/**
	 * Overrides the parent {@link JComponent#setEnabled}
	 */
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		socketFactoryLabel_.setEnabled(isEnabled);
		socketFactoryBox_.setEnabled(isEnabled);
		// These two panels follow the editable flag given at construction, not the isEnabled
		// argument.
		connectionBacklogPanel_.setEditable(editable);
		serverSoTimeoutPanel_.setEditable(editable);
		needClientAuthBox_.setEnabled(isEnabled);
		cipherSuitesPanel_.setEnabled(isEnabled);
	}

	//////////////////////////////////////////////////////////////////////////////
	////                              EVENTS
	//////////////////////////////////////////////////////////////////////////////

	protected void socketFactoryBox__actionPerformed(ActionEvent e) {

		// Reset first, so a non-JSSE choice or an early return never leaves the panel tied to the
		// previously chosen factory.
		cipherSuitesPanel_.setEnclosingSocketFactory(null);

		// Events from filling the list in other modes, or with no provider, leave visibility as
		// setEditorMode set it.
		if (socketFactoryDataProvider == null || mode != MODE_SERVER_ENGINE ||
				socketFactoryBox_.getItemCount() == 0) {

			return;
		}

		/**
		 * switch controls dealing with JSSE related properties
		 * depending on the socket factory context
		 */

		String socketFactory = (String)socketFactoryBox_.getSelectedItem();
		boolean isJsse = socketFactoryDataProvider.isJsseSocketFactory(socketFactory);

		if (isJsse) {

			cipherSuitesPanel_.setEnclosingSocketFactory(socketFactory);
		}

		needClientAuthBox_.setVisible(isJsse);
		cipherSuitesPanel_.setVisible(isJsse);
		// The filler shows only while the cipher panel is hidden, so exactly one of them takes the
		// spare vertical space.
		emptyPanel_.setVisible(!cipherSuitesPanel_.isVisible());
	}

	//////////////////////////////////////////////////////////////////////////////
	////                        BUILD LAYOUT
	//////////////////////////////////////////////////////////////////////////////

	private static void configureNumField(VNumEditField editField) {
		// Restricts input to non-negative whole numbers without grouping separators, which fits
		// backlog counts and timeout values.
		editField.setAllowNegative(false);
		editField.setFractional(false);
		editField.setGroupingUsed(false);
		editField.setColumns(FIELD_COLUMNS);
	}

	protected JPanel centerPanel_ = new JPanel();

	private void buildLayout() {
		setLayout(new GridBagLayout());

		socketFactoryLabel_.setText("Socket factory:");
		needClientAuthBox_.setText("Need Client Authentication");

		configureNumField(connectionBacklogField_);
		configureNumField(serverSoTimeoutField_);

		connectionBacklogPanel_.setTitleBorderText(" Connection Backlog ");
		connectionBacklogPanel_.setSpecifyButtonText("Specify (sec.):");
		connectionBacklogPanel_.setSpecifyEditorComponent(connectionBacklogField_);

		serverSoTimeoutPanel_.setTitleBorderText(" Server SO Timeout ");
		serverSoTimeoutPanel_.setSpecifyEditorComponent(serverSoTimeoutField_);

		socketFactoryBox_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				socketFactoryBox__actionPerformed(e);
			}
		});

        centerPanel_.setLayout(new GridLayout(1, 2, 5, 0));
        centerPanel_.add(connectionBacklogPanel_);
        centerPanel_.add(serverSoTimeoutPanel_);

		// An empty label in column 2 with weightx 0.8 soaks up width, keeping the factory selector
		// fairly narrow.
		this.add(new JLabel(), new GridBagConstraints(2, 0, 1, 1, 0.8, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		this.add(emptyPanel_, new GridBagConstraints(0, 4, 4, 1, 0.0, 0.01
				, GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
				new Insets(0, 0, 0, 0), 0, 0));

		add(socketFactoryLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 5, 5), 0, 0));
		add(socketFactoryBox_, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 5, 0), 0, 0));
		add(needClientAuthBox_, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 0), 0, 0));
		// Row 3 takes most vertical space (weighty 0.5, fill BOTH); the row 4 filler has weighty
		// 0.01 and matters only when the cipher panel is hidden.
		add(cipherSuitesPanel_, new GridBagConstraints(0, 3, 4, 1, 1.0, 0.5
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH,
				new Insets(0, 0, 0, 0), 0, 0));
		// Row 1 places the backlog and timeout panels side by side in equal-width cells of a
		// one-row GridLayout.
		add(centerPanel_, new GridBagConstraints(0, 1, 4, 1, 1.0, 0.0
                , GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
                new Insets(0, 0, 0, 0), 0, 0));

		this.setEnabled(editable);
	}
}

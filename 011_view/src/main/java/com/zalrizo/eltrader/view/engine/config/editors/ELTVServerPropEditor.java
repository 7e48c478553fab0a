/*
 * Swing form for a server config element: name, remote address and port, number of connect
 * attempts and the delay between them. setConfigElement loads the fields, fillConfigElement writes
 * them back, and both also pass the same element to a lazily created advanced editor that handles
 * further settings. performCheck validates the form before saving and records which field failed
 * so requestFocus can return to it. A change listener on the attempts spinner enables the delay
 * field only when more than one attempt is allowed, and that enabled state decides whether the
 * delay is validated and stored.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.view.engine.config.editors.connection.ELTVAdvancedServerPropEditor;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.config.advanced.VDefaultAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ELTVServerPropEditor extends VDefaultAdvancedModeConfigElementEditor {

   private static final long serialVersionUID = 1L;

   public static final Object TYPE = "Server";

   protected GridBagLayout controlPanelLayout_ = new GridBagLayout();

   protected JLabel nameLabel_ = new JLabel();

   protected JTextField name_ = new JTextField();

   /**
    * Component that requestFocus moves focus to; starts as the name field and is repointed by
    * performCheck at the first field that failed.
    */
   protected JComponent currentEditor_ = name_;

   /**
    * Names of servers already configured; performCheck rejects a trimmed name found here, so the
    * list is set before validation runs.
    */
   private List<String> existingServers_;

   protected JPanel parametersPanel_ = new JPanel();

   protected VSpinEdit maxConnectAttempts_ = new VSpinEdit();

   protected JTextField remoteAddress_ = new JTextField();

   protected JLabel timeoutLabel_ = new JLabel();

   protected VNumEditField timeoutField_ = new VNumEditField();

   protected JLabel addressLabel_ = new JLabel();

   protected JTextField remotePort_ = new JTextField();

   protected JLabel portLabel_ = new JLabel();

   protected JLabel maxConnectAttemptsLabel_ = new JLabel();

   protected JLabel emptyLabel_ = new JLabel();

   /**
    * Stays null until getAdvancedEditor first runs; every path to it goes through that method.
    */
   protected ELTVAdvancedServerPropEditor advancedServerEditor_ = null;

   /**
    * buildLayout applies isEditable to every control, so it relies on the super call having set
    * the editable flag.
    */
   public ELTVServerPropEditor(boolean editable) {
      super(editable);
      buildLayout();
      initControls();
   }

   protected void initControls() {
      remotePort_.setColumns(6);

      maxConnectAttempts_.setAllowNegative(false);
      maxConnectAttempts_.setIntegerDigits(6);
      maxConnectAttempts_.setFractional(false);
      // A minimum of 1 guarantees at least one connection attempt.
      maxConnectAttempts_.setMinValue(1.0);
      timeoutField_.setAllowNegative(false);
      timeoutField_.setGroupingUsed(false);
      timeoutField_.setFractional(false);

      remoteAddress_.setColumns(10);
      remotePort_.setColumns(10);
      timeoutField_.setColumns(4);
   }

   public void setConfigElement(ConfigElement configElement) {
      name_.setText(configElement.getPropStringValue("name", ""));
      // Missing keys fall back to engine defaults; the delay is stored in milliseconds and divided
      // by 1000 with integer division, so 2500 ms shows as 2 seconds.
      maxConnectAttempts_.setLongValue(configElement.getPropLongValue("maxConnectAttempts", ELTEngineDefs.DFLT_MAX_CONNECT_ATTEMPTS_TO_SERVER));
      // stored in milliseconds, shown in seconds
      timeoutField_.setLongValue(configElement.getPropLongValue("timeoutBetweenAttempts", ELTEngineDefs.DFLT_TIMEOUT_BETWEEN_ATTEMPTS) / 1000);
      // The clientRemote keys win over the plain 'address' and 'port' keys; fillConfigElement
      // clears the plain ones, so an element saved here only carries the client keys.
      String address = configElement.getPropStringValue("clientRemoteAddress", null);
      if (address == null) {
         address = configElement.getPropStringValue("address", "");
      }
      remoteAddress_.setText(address);

      String port = configElement.getPropStringValue("clientRemotePort", null);
      if (port == null) {
         // With neither port key present the field shows "0".
         port = configElement.getPropStringValue("port", String.valueOf(0));
      }
      remotePort_.setText(port);

      // The advanced editor reads its own settings from the same element, and is created here if
      // it does not exist yet.
      advancedServerEditor().setConfigElement(configElement);
   }

   public void setSocketFactoryDataProvider(ISocketFactoryDataProvider socketFactoryDataProvider) {
      advancedServerEditor().setSocketFactoryDataProvider(socketFactoryDataProvider);
   }

   /**
    * Creates the advanced editor once, giving it this editor and the same editable flag; later
    * calls return that instance.
    */
   public ITemplateConfigElementEditor getAdvancedEditor() {
      if (advancedServerEditor_ == null) {
         advancedServerEditor_ = new ELTVAdvancedServerPropEditor(this, isEditable());
      }
      return advancedServerEditor_;
   }

   public void setExistingServers(List<String> existingServers) {
      existingServers_ = existingServers;
   }

   /**
    * With one attempt there is no wait between attempts, so the delay controls are disabled: a
    * value of 1 disables them and 3 enables them, unless the form is read-only.
    */
   protected void maxConnectAttempts__stateChanged(ChangeEvent e) {
      boolean enabled = maxConnectAttempts_.getLongValue() > 1 && isEditable();
      timeoutLabel_.setEnabled(enabled);
      timeoutField_.setEnabled(enabled);
   }

   /**
    * Casts back to the concrete type so its load, fill and socket-factory methods can be called.
    */
   private ELTVAdvancedServerPropEditor advancedServerEditor() {
      return (ELTVAdvancedServerPropEditor) getAdvancedEditor();
   }

   private void buildLayout() {
      this.setLayout(controlPanelLayout_);
      nameLabel_.setText("Name:");
      nameLabel_.setDisplayedMnemonic('N');
      nameLabel_.setLabelFor(name_);
      nameLabel_.setEnabled(isEditable());
      name_.setEnabled(isEditable());
      parametersPanel_.setLayout(new GridBagLayout());
      maxConnectAttempts_.setEnabled(isEditable());
      remoteAddress_.setEnabled(isEditable());
      remotePort_.setEnabled(isEditable());
      timeoutLabel_.setEnabled(isEditable());
      timeoutLabel_.setDisplayedMnemonic('T');
      timeoutLabel_.setLabelFor(timeoutField_);
      timeoutLabel_.setText("Delay between attempts (sec.):");
      timeoutField_.setEnabled(isEditable());
      addressLabel_.setText("Remote address:");
      addressLabel_.setDisplayedMnemonic('A');
      addressLabel_.setLabelFor(remoteAddress_);
      addressLabel_.setEnabled(isEditable());
      portLabel_.setText("Remote port:");
      portLabel_.setDisplayedMnemonic('P');
      portLabel_.setLabelFor(remotePort_);
      portLabel_.setEnabled(isEditable());
      maxConnectAttemptsLabel_.setText("Connect attempts:");
      maxConnectAttemptsLabel_.setDisplayedMnemonic('C');
      maxConnectAttemptsLabel_.setLabelFor(maxConnectAttempts_);
      maxConnectAttemptsLabel_.setEnabled(isEditable());

      // Keeps the delay field's enabled state in step with the attempts value as the user edits
      // it.
      maxConnectAttempts_.addChangeListener(new ChangeListener() {

         public void stateChanged(ChangeEvent e) {
            maxConnectAttempts__stateChanged(e);
         }
      });

      // The name field sits in column 1 beside its label; emptyLabel_ in columns 2–3 takes the
      // larger horizontal weight (0.6 against 0.4), so the name field uses less than half the
      // width.
      this.add(name_, new GridBagConstraints(1, 0, 1, 2, 0.4, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
            new Insets(0, 0, 0, 0), 0, 0));
      this.add(nameLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 0, 5), 0, 0));
      // Empty filler in row 3 with vertical weight 1 absorbs extra height and keeps the rows above
      // at the top.
      this.add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0, GridBagConstraints.NORTH,
            GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add(parametersPanel_, new GridBagConstraints(0, 2, 4, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      this.add(emptyLabel_, new GridBagConstraints(2, 0, 2, 1, 0.6, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      parametersPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(" Parameters "), BorderFactory
            .createEmptyBorder(0, 5, 5, 5)));
      // Parameters grid: columns 0 and 1 hold the address and port labels and fields, columns 2
      // and 3 hold the attempts and delay labels and inputs; row 0 is address with attempts, row 1
      // is port with delay.
      parametersPanel_.add(maxConnectAttempts_, new GridBagConstraints(3, 0, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
      parametersPanel_.add(remoteAddress_, new GridBagConstraints(1, 0, 1, 1, 0.9, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
      parametersPanel_.add(timeoutLabel_, new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
      parametersPanel_.add(timeoutField_, new GridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      parametersPanel_.add(addressLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
      parametersPanel_.add(remotePort_, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
      parametersPanel_.add(portLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
      parametersPanel_.add(maxConnectAttemptsLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
   }

   public Object getElementType() {
      return TYPE;
   }

   public void fillConfigElement(ConfigElement configElement) {
      // Removing the plain keys leaves only the clientRemote keys, which setConfigElement reads
      // first.
      configElement.clearProp("port");
      configElement.clearProp("address");
      // Only the name is trimmed; address and port are stored exactly as typed.
      configElement.setPropStringValue("name", name_.getText().trim());
      configElement.setPropStringValue("clientRemoteAddress", remoteAddress_.getText());
      configElement.setPropStringValue("clientRemotePort", remotePort_.getText());
      configElement.setPropLongValueIfNotEqualToDefault("maxConnectAttempts", maxConnectAttempts_.getLongValue(), ELTEngineDefs.DFLT_MAX_CONNECT_ATTEMPTS_TO_SERVER);

      // Seconds back to milliseconds: 5 becomes 5000. When the field is disabled (one attempt or
      // read-only), the default is passed in place of whatever the field shows.
      long interval = timeoutField_.getLongValue() * 1000;
      configElement.setPropLongValueIfNotEqualToDefault("timeoutBetweenAttempts", timeoutField_.isEnabled() ? interval : ELTEngineDefs.DFLT_TIMEOUT_BETWEEN_ATTEMPTS,
            ELTEngineDefs.DFLT_TIMEOUT_BETWEEN_ATTEMPTS);

      // Runs after the fields above are written, so the advanced editor adds its own properties to
      // the same element.
      advancedServerEditor().fillConfigElement(configElement);
   }

   /**
    * After a failed performCheck this focuses the offending field; otherwise it focuses the name
    * field.
    */
   public void requestFocus() {
      super.requestFocus();
      currentEditor_.requestFocus();
   }

   /**
    * Checks run in a fixed order and stop at the first failure, which shows an error dialog,
    * records the field for requestFocus and returns false. The duplicate check uses List.contains
    * on the trimmed name, so it is an exact, case-sensitive match.
    */
   public boolean performCheck() {
      String serverName = name_.getText().trim();
      if (serverName.isEmpty()) {
         JOptionPane.showMessageDialog(this, "Name is required", "Error", JOptionPane.ERROR_MESSAGE);
         currentEditor_ = name_;
         return false;
      }
      if (existingServers_.contains(serverName)) {
         JOptionPane.showMessageDialog(this, "Server with name '" + serverName + "' already exists", "Error", JOptionPane.ERROR_MESSAGE);
         currentEditor_ = name_;
         return false;
      }

      if (remoteAddress_.getText().trim().isEmpty()) {
         JOptionPane.showMessageDialog(this, "Remote Address is required", "Error", JOptionPane.ERROR_MESSAGE);
         currentEditor_ = remoteAddress_;
         return false;
      }

      if (remotePort_.getText().trim().isEmpty()) {
         JOptionPane.showMessageDialog(this, "Remote Port is required", "Error", JOptionPane.ERROR_MESSAGE);
         currentEditor_ = remotePort_;
         return false;
      }

      // A zero delay is rejected only while the field is enabled, meaning more than one attempt on
      // an editable form; otherwise the value is ignored when saving.
      if (timeoutField_.isEnabled() && timeoutField_.getLongValue() == 0l) {
         JOptionPane.showMessageDialog(this, "Timeout Between Attempts is required", "Error", JOptionPane.ERROR_MESSAGE);
         currentEditor_ = timeoutField_;
         return false;
      }

      return true;
   }

}

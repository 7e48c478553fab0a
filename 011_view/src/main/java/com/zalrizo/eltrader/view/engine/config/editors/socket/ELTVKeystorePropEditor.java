/*
 * Swing panel that edits the keystore settings of a config element: resource path, password,
 * keystore type and security provider. The constructor lays out the grid and wires the Browse
 * button, then fills the type list and the provider list. setConfigElement copies the four
 * properties into the controls, decrypting the password if it is encrypted. fillConfigElement
 * writes them back with the password encrypted. performCheck is the validation step: it rejects an
 * empty resource or password and moves focus to the offending field.
 */
package com.zalrizo.eltrader.view.engine.config.editors.socket;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.security.Provider;
import java.security.Security;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * ELTrader KeyStore parameters editor, implements standard
 * {@link IConfigElementEditor} interface
 * 
 * @see IConfigElementEditor
 * @see ELTVClientSocketPropEditor
 */

public class ELTVKeystorePropEditor extends JPanel implements IConfigElementEditor {
	private static final long serialVersionUID = 1L;
  /**
   * Used both as the fallback when the config has no keystoreType and as the first, preselected
   * entry of the type list.
   */
  public static final String DEFAULT_KEYSTORE_TYPE = "JKS";
  /**
   * Fallback provider name; it is only selectable if a provider with this exact name is registered
   * with java.security.Security.
   */
  public static final String DEFAULT_KEYSTORE_PROVIDER = "SUN";
  /**
   * File-name pattern handed to the browser's filter together with KEYSTORE_RESOURCE_DESCRIPTION.
   */
  protected static final String KEYSTORE_RESOURCE_EXTENSION =
    "*.keystore";
  protected static final String KEYSTORE_RESOURCE_DESCRIPTION =
    "Keystore resource (*.keystore)";
  protected static final char PASSWORD_ECHO_CHAR = '*';
  protected JLabel keystoreProviderLabel_ = new JLabel();
  protected JTextField keystoreResourceField_ = new JTextField();
  protected JComboBox keystoreProviderCombobox_ = new JComboBox();
  protected JComboBox keystoreTypeCombobox_ = new JComboBox();
  protected GridBagLayout mainLayout_ = new GridBagLayout();
  protected JLabel keystoreResourceLabel_ = new JLabel();
  protected JLabel keystorePasswordLabel_ = new JLabel();
  protected JPasswordField keystorePasswordField_ = new JPasswordField();
  protected JButton resourceBrowseButton_ = new JButton();
  protected JLabel keystoreTypeLabel_ = new JLabel();
  protected JPanel emptyPanel_ = new JPanel();
  /**
   * Enabled state requested at construction; buildLayout applies it through setEnabled once every
   * control exists.
   */
  private boolean enabled;

  /**
   * Create new {@link ELTVKeystorePropEditor} instance
   * 
   * @param enabled specifies whether panel controls should be enabled
   */

  public ELTVKeystorePropEditor(boolean enabled) {
    // Stored before buildLayout runs, because buildLayout ends by calling setEnabled with this
    // value.
    this.enabled = enabled;

    // Layout must come before initControls so the combo boxes are already on the panel when they
    // are filled. Any exception is only printed, so construction never fails but the panel may be
    // left partly built.
    try {
      buildLayout();
      initControls();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void setConfigElement(ConfigElement configElem) {

    // Missing properties fall back to empty text for resource and password, so performCheck will
    // then flag them.
    String keystoreResource = configElem.getPropStringValue(
      "keystoreResource", "");

    keystoreResourceField_.setText(keystoreResource);

    String keystorePassword = configElem.getPropStringValue(
      "keystorePassword", "");

    // The stored value may be plain or encrypted; the field always shows the plain password so it
    // round-trips through fillConfigElement.
    keystorePasswordField_.setText(CryptUtilities.decryptIfEncrypted(
      keystorePassword));

    String keystoreType = configElem.getPropStringValue("keystoreType", DEFAULT_KEYSTORE_TYPE);

    // A non-editable JComboBox ignores setSelectedItem for a value not in its list, so an unknown
    // type keeps the current selection.
    keystoreTypeCombobox_.setSelectedItem(keystoreType);

    String keystoreProvider = configElem.getPropStringValue("keystoreProvider", DEFAULT_KEYSTORE_PROVIDER);

    keystoreProviderCombobox_.setSelectedItem(keystoreProvider);
  }

  /**
   * All four properties are overwritten on every call, including the provider and type currently
   * shown even if the config never had them.
   */
  public void fillConfigElement(ConfigElement configElem) {
    configElem.setPropStringValue("keystoreResource", keystoreResourceField_.
                                  getText());
    // getPassword returns a char array, which String.valueOf turns into text before encryption;
    // encryptValue stores plain text if encryption fails.
    configElem.setPropStringValue("keystorePassword", encryptValue(String.
      valueOf(keystorePasswordField_.getPassword())));
    configElem.setPropStringValue("keystoreType", keystoreTypeCombobox_.
                                  getSelectedItem().toString());
    configElem.setPropStringValue("keystoreProvider",
                                  keystoreProviderCombobox_.getSelectedItem().
                                  toString());
  }

  public boolean performCheck() {

    // The resource is trimmed, so whitespace alone counts as empty. The password check below tests
    // length only, so a password of spaces passes.
    if (keystoreResourceField_.getText().trim().length() == 0) {
      JOptionPane.showMessageDialog(this, "Keystore resource is required",
                                    "Error", JOptionPane.ERROR_MESSAGE);
      keystoreResourceField_.requestFocus();
      return false;
    }

    if (keystorePasswordField_.getPassword().length == 0) {
      JOptionPane.showMessageDialog(this, "Keystore password is required",
                                    "Error", JOptionPane.ERROR_MESSAGE);
      keystorePasswordField_.requestFocus();
      return false;
    }

    return true;
  }

  /**
   * Each label and control is switched one by one alongside the panel itself, so a disabled editor
   * greys out every input.
   */
  public void setEnabled(boolean isEnabled) {
    super.setEnabled(isEnabled);
    keystoreResourceLabel_.setEnabled(isEnabled);
    keystoreResourceField_.setEnabled(isEnabled);
    resourceBrowseButton_.setEnabled(isEnabled);
    keystorePasswordLabel_.setEnabled(isEnabled);
    keystorePasswordField_.setEnabled(isEnabled);
    keystoreProviderLabel_.setEnabled(isEnabled);
    keystoreProviderCombobox_.setEnabled(isEnabled);
    keystoreTypeLabel_.setEnabled(isEnabled);
    keystoreTypeCombobox_.setEnabled(isEnabled);
  }

  protected void initControls() {
    // Only two types are offered; the first item added becomes the selection, and the following
    // call makes that explicit.
    keystoreTypeCombobox_.addItem(DEFAULT_KEYSTORE_TYPE);
    keystoreTypeCombobox_.addItem("PKCS12");
    keystoreTypeCombobox_.setSelectedItem(DEFAULT_KEYSTORE_TYPE);

    // Providers come in the JVM's preference order, and every registered provider name is listed.
    Provider[] providers = Security.getProviders();
    for (int i = 0; i < providers.length; i++) {
      keystoreProviderCombobox_.addItem(providers[i].getName());
    }

    // If no provider named SUN is registered, the first listed provider stays selected.
    keystoreProviderCombobox_.setSelectedItem(DEFAULT_KEYSTORE_PROVIDER);
  }

  //////////////////////////////////////////////////////////////////////////////
  ////                              EVENTS
  //////////////////////////////////////////////////////////////////////////////

  protected void resourceBrowseButton__actionPerformed(ActionEvent e) {
    // Only the chosen name is copied into the resource field; the browser's selection mode and
    // filter limit the choice to keystore files.
    VCompoundBrowser fc = new VCompoundBrowser(VCompoundBrowser.DIR_ONLY);
    fc.setDialogTitle("Open Keystore Resource");
    fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
    fc.removeAcceptAllFilter();
    fc.addChoosableFileFilter(KEYSTORE_RESOURCE_EXTENSION,
                              KEYSTORE_RESOURCE_DESCRIPTION);
    if (fc.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
      keystoreResourceField_.setText(fc.getSelectedName());
    }
  }

  //////////////////////////////////////////////////////////////////////////////
  ////                              UTILITY
  //////////////////////////////////////////////////////////////////////////////

  private static String encryptValue(String strValueToEncrypt) {
    // On any encryption failure the plain value is returned and the exception is logged, so saving
    // never aborts but the password is then stored unencrypted.
    String result = null;
    try {
      result = CryptUtilities.encryptString(strValueToEncrypt);
    } catch (Exception ex) {
      result = strValueToEncrypt;
      ELTSystem.getLogFacility().error().write(ex);
    }
    return result;
  }

  //////////////////////////////////////////////////////////////////////////////
  ////                           BUILD LAYOUT
  //////////////////////////////////////////////////////////////////////////////

  private void buildLayout() throws
      Exception {
    this.setLayout(mainLayout_);
    keystoreProviderLabel_.setText("Keystore provider:");
    keystoreResourceLabel_.setText("Keystore resource:");
    keystorePasswordLabel_.setText("Keystore password:");
    keystoreTypeLabel_.setText("Keystore type:");
    keystorePasswordField_.setEchoChar(PASSWORD_ECHO_CHAR);
    resourceBrowseButton_.setText("Browse...");
    resourceBrowseButton_.setMargin(new Insets(0, 10, 0, 10));
    resourceBrowseButton_.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        resourceBrowseButton__actionPerformed(e);
      }
    });

    // Grid rows: 0 holds the resource label, field and Browse button; 1 the password; 2 the type;
    // 3 the provider. Fields span columns 1 to 2 except the resource field, which shares row 0
    // with the button.
    this.add(keystoreProviderLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 5, 5), 0, 0));
    this.add(keystoreResourceField_, new GridBagConstraints(1, 0, 1, 1, 0.1, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(0, 0, 5, 5), 0, 0));
    this.add(keystoreProviderCombobox_, new GridBagConstraints(1, 3, 2, 1, 0.1,
      0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(0, 0, 5, 0), 0, 0));
    this.add(keystoreTypeCombobox_, new GridBagConstraints(1, 2, 2, 1, 0.1,
      0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
      new Insets(0, 0, 5, 0), 0, 0));
    this.add(keystoreResourceLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0,
      0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 5, 5), 0, 0));
    this.add(keystorePasswordLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0,
      0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 5, 5), 0, 0));
    this.add(keystorePasswordField_,
             new GridBagConstraints(1, 1, 2, 1, 0.1, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(0, 0, 5, 0), 0, 0));
    this.add(resourceBrowseButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
      GridBagConstraints.WEST, GridBagConstraints.NONE,
      new Insets(0, 0, 5, 0), 0, 0));
    this.add(keystoreTypeLabel_,
             new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(0, 0, 5, 5), 0, 0));
    // A filler in row 4 with weighty 1.0 takes all spare vertical space, keeping the rows packed
    // at the top.
    this.add(emptyPanel_, new GridBagConstraints(0, 4, 3, 1, 0.0, 1.0,
      GridBagConstraints.CENTER, GridBagConstraints.VERTICAL,
      new Insets(0, 0, 0, 0), 0, 0));

    this.setEnabled(this.enabled);
  }
}

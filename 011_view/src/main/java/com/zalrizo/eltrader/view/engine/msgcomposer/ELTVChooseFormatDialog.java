/*
 * Adds a FIX/XML format combo box, inside a titled panel, to the inherited centerPanel_. It
 * remembers the choice in user preferences: saveSettings stores the selected format, and
 * restoreSettings reselects it after the superclass has restored its own settings.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.util.UserPreferences;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class ELTVChooseFormatDialog extends ELTVChooseSelectedModeDialog {
  private static final long serialVersionUID = 1L;

  /**
   * An instance field holding the fully qualified class name; FORMAT_KEY appends "_format" to it.
   */
  protected final String HISTORY_PREFIX = ELTVChooseFormatDialog.class.getName();

  protected final String FORMAT_KEY = HISTORY_PREFIX + "_format";

  protected JComboBox formatComboBox_ = new JComboBox();

  protected JPanel formatPanel_ = new JPanel();

  protected GridBagLayout formatPanelLayout_ = new GridBagLayout();

  protected JPanel emptyPanel_ = new JPanel();

  protected TitledBorder titledBorder1;

  public ELTVChooseFormatDialog(Frame parent, String title, boolean modal) {
    this(parent, title, modal, true);
  }

  public ELTVChooseFormatDialog(Frame owner, String title, boolean isModal, boolean isResizable) {
    super(owner, title, isModal, isResizable);
    try {
      initComponents();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  protected void saveSettings() {
    super.saveSettings();
    // Stores the selected item, "FIX" or "XML".
    UserPreferences.getInstance().put(FORMAT_KEY, formatComboBox_.getSelectedItem());
  }

  public Object getFormat() {
    return formatComboBox_.getSelectedItem();
  }

  /**
   * Reselects the stored format only if one was saved; a non-editable JComboBox ignores a value
   * that is not in its list, so the current choice stays.
   */
  protected void restoreSettings() {
    super.restoreSettings();
    String formatID = UserPreferences.getInstance().getString(FORMAT_KEY, null);
    if (formatID != null) {
      formatComboBox_.setSelectedItem(formatID);
    }
  }

  private void initComponents() throws Exception {
    titledBorder1 = new TitledBorder(" Format ");

    // FIX is added first, so it is the default selection.
    formatComboBox_.addItem("FIX");
    formatComboBox_.addItem("XML");
    formatPanel_.setLayout(formatPanelLayout_);
    formatPanel_.setBorder(titledBorder1);
    formatPanel_.add(formatComboBox_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTH,
        GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 5), 0, 0));
    // The empty panel in row 1 absorbs extra height, which keeps the combo at the top of the
    // panel.
    formatPanel_.add(emptyPanel_, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
        GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    centerPanel_.add(formatPanel_, BorderLayout.CENTER);
  }

}

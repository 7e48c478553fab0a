/*
 * Shows a one-row panel where a font family, size and style can each be switched on or off by its
 * own check box, and builds a FontValue from the parts that are on. Each editor's setEnabled is
 * overridden to also require its check box, so it can be active only while that box is ticked.
 * Every check box, combo selection or toggle change calls fireFontValueChanged, which sends one
 * ActionEvent to each registered FontValueListener. All components are created in prepare(),
 * called from the constructor, so the getters and setters rely on it having run first.
 */
package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.WindowConstants;

/**
 * Implements a font settings panel.
 */
public class VFontSettingsPanel
    extends JPanel {

  private static final long serialVersionUID = 1L;

  /**
   * Minimum allowed font size.
   */
  private static final byte MIN_FONT_SIZE = 5;

  /**
   * Maximum allowed font size.
   */
  private static final byte MAX_FONT_SIZE = 72;

  /**
   * Font value listener.
   */
  public interface FontValueListener extends ActionListener {
  }

  /**
   * Font family check box.
   */
  private JCheckBox familyCheckBox;

  /**
   * Combo box with the font family.
   */
  private VComboBox familyComboBox;

  /**
   * Check box to enable / disable font size.
   */
  private JCheckBox sizeCheckBox;

  /**
   * Combo box with the font size.
   */
  private VComboBox sizeComboBox;

  /**
   * Check box to enable / disable font style.
   */
  private JCheckBox styleCheckBox;

  /**
   * Bold toggle.
   */
  private JToggleButton boldButton;

  /**
   * Italic toggle.
   */
  private JToggleButton italicButton;

  /**
   * Constructs a font settings panel.
   */
  public VFontSettingsPanel() {
    super();
    prepare();
  }

  /**
   * Obtains the font definition.
   * 
   * @return Font value.
   */
  public FontValue getFontValue() {

    // Parts whose check box is cleared come back as null, so a FontValue here may hold any mix of
    // null and set fields.
    return new FontValue(getFamily(), getFontSize(), getStyle());
  }

  /**
   * Defines the font value.
   * 
   * @param value Font value.
   */
  public void setFontValue(FontValue value) {

    // Each step can tick or clear a check box and change a selection, and each of those changes
    // fires its own event, so one call may notify listeners several times; a null value clears all
    // three check boxes.
    setFamily(value);
    setSize(value);
    setStyle(value);
  }

  /**
   * Adds a font value listener.
   * 
   * @param listener Listener.
   */
  public void addFontValueListener(FontValueListener listener) {

    // Uses the listener list inherited from JComponent, keyed by FontValueListener.class, the same
    // key fireFontValueChanged reads.
    listenerList.add(FontValueListener.class, listener);
  }

  public void removeFontValueListener(FontValueListener listener) {

    listenerList.remove(FontValueListener.class, listener);
  }

  /**
   * Prepares the panel.
   */
  protected void prepare() {

    // Resulting rows will have variable height and the columns variable width
    this.setLayout(new GridBagLayout());

    // Family
    familyCheckBox = new JCheckBox();
    familyCheckBox.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        // The combo's overridden setEnabled also checks the check box, which is already in its new
        // state when this listener runs.
        familyComboBox.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
        fireFontValueChanged();
      }
    });

    // Items are the font family names of the local graphics environment, so the choice list
    // depends on the machine.
    familyComboBox = new VComboBox(GraphicsEnvironment.getLocalGraphicsEnvironment()
        .getAvailableFontFamilyNames()) {

      private static final long serialVersionUID = 1L;

      @Override
      public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && familyCheckBox.isSelected());
      }
    };
    // Starts disabled to match the unticked check box.
    familyComboBox.setEnabled(false);
    familyComboBox.setNullSelectionAllowed(false);
    familyComboBox.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {

        // A selection change produces a DESELECTED and then a SELECTED event; reacting only to
        // SELECTED fires once per change.
        if (e.getStateChange() == ItemEvent.SELECTED) {

          fireFontValueChanged();
        }
      }
    });
    // This height is reused so the bold and italic toggles come out square and match the combo
    // boxes' height.
    int comboBoxHeight = familyComboBox.getPreferredSize().height;

    // Size
    sizeCheckBox = new JCheckBox();
    sizeCheckBox.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {
        sizeComboBox.setEnabled(e.getStateChange() == ItemEvent.SELECTED);
        fireFontValueChanged();
      }
    });
    // Holds 72 - 5 + 1 = 68 entries, sizes 5 through 72 inclusive, stored as Byte so setSize must
    // select with a Byte to match.
    Byte[] sizeComboBoxValues = new Byte[MAX_FONT_SIZE - MIN_FONT_SIZE + 1];
    for (int i = 0; i < sizeComboBoxValues.length; i++) {
      sizeComboBoxValues[i] = (byte) (MIN_FONT_SIZE + i);
    }
    sizeComboBox = new VComboBox(sizeComboBoxValues) {

      private static final long serialVersionUID = 1L;

      @Override
      public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && sizeCheckBox.isSelected());
      }
    };
    sizeComboBox.setEnabled(false);
    sizeComboBox.setNullSelectionAllowed(false);
    sizeComboBox.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {

        if (e.getStateChange() == ItemEvent.SELECTED) {

          fireFontValueChanged();
        }
      }
    });

    // Style (bold / italic)
    styleCheckBox = new JCheckBox();
    styleCheckBox.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {

        // One style check box gates both toggles; their pressed state is kept while disabled but
        // ignored by getStyle.
        boolean selected = e.getStateChange() == ItemEvent.SELECTED;
        boldButton.setEnabled(selected);
        italicButton.setEnabled(selected);
        fireFontValueChanged();
      }
    });

    // Bold
    boldButton = new JToggleButton(VUtilityFunctions.loadImageIcon(VFontSettingsPanel.class,
        "images/BoldFontIcon.gif", 20, 20)) {

      private static final long serialVersionUID = 1L;

      @Override
      public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && styleCheckBox.isSelected());
      }
    };
    boldButton.setMinimumSize(new Dimension(comboBoxHeight, comboBoxHeight));
    boldButton.setPreferredSize(new Dimension(comboBoxHeight, comboBoxHeight));
    boldButton.setEnabled(false);
    // Fires on both press and release, since either one changes the style.
    boldButton.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {

        fireFontValueChanged();
      }
    });

    // Italic
    italicButton = new JToggleButton(VUtilityFunctions.loadImageIcon(VFontSettingsPanel.class,
        "images/ItalicFontIcon.gif", 20, 20)) {

      private static final long serialVersionUID = 1L;

      @Override
      public void setEnabled(boolean enabled) {
        super.setEnabled(enabled && styleCheckBox.isSelected());
      }
    };
    italicButton.setMinimumSize(new Dimension(comboBoxHeight, comboBoxHeight));
    italicButton.setPreferredSize(new Dimension(comboBoxHeight, comboBoxHeight));
    italicButton.setEnabled(false);
    italicButton.addItemListener(new ItemListener() {

      @Override
      public void itemStateChanged(ItemEvent e) {

        fireFontValueChanged();
      }
    });

    // Components have no grid position set, so add() places them left to right in one row; add()
    // copies the constraints, so later edits to gbc affect only components added afterwards.
    GridBagConstraints gbc = new GridBagConstraints();
    gbc.weighty = 1;
    gbc.anchor = GridBagConstraints.WEST;
    gbc.insets = new Insets(5, 0, 5, 0);

    this.add(familyCheckBox, gbc);
    // Adds a 5-pixel gap after each combo box, then resets to 0 for the next check box.
    gbc.insets.right = 5;
    this.add(familyComboBox, gbc);
    gbc.insets.right = 0;
    this.add(sizeCheckBox, gbc);
    gbc.insets.right = 5;
    this.add(sizeComboBox, gbc);
    gbc.insets.right = 0;
    this.add(styleCheckBox, gbc);
    this.add(boldButton, gbc);
    // The last toggle takes all extra horizontal space and ends the row, keeping the other
    // components packed to the left.
    gbc.weightx = 1;
    gbc.gridwidth = GridBagConstraints.REMAINDER;
    this.add(italicButton, gbc);
  }

  /**
   * Fires font value change event.
   */
  protected void fireFontValueChanged() {

    // The event carries no data besides its source, so listeners call getFontValue to read the new
    // state.
    ActionEvent event = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "");

    // getListeners returns an array copy, so a listener that adds or removes listeners does not
    // disturb this loop.
    FontValueListener[] listeners = listenerList.getListeners(FontValueListener.class);
    for (int i = 0; i < listeners.length; i++) {
      listeners[i].actionPerformed(event);
    }
  }

  /**
   * Obtains font family.
   * 
   * @return Font family.
   */
  private String getFamily() {
    // Font combo is not active
    return familyCheckBox.isSelected() ? (String) familyComboBox.getSelectedItem() : null;
  }

  /**
   * Initializes font family value.
   * 
   * @param value Font.
   */
  private void setFamily(FontValue value) {

    // A null value or a null family clears the check box, which also disables the combo and leaves
    // its last selection in place.
    if (value != null && value.getFamily() != null) {
      familyCheckBox.setSelected(true);
      familyComboBox.setSelectedItem(value.getFamily());
    }
    else {
      // Disable family combo box
      familyCheckBox.setSelected(false);
    }
  }

  /**
   * Obtains font size.
   * 
   * @return Font size.
   */
  private Float getFontSize() {
    // Font combo is not active
    return sizeCheckBox.isSelected() ? Float.valueOf(((Byte) sizeComboBox.getSelectedItem()).floatValue())
        : null;
  }

  /**
   * Initializes font size value.
   * 
   * @param value Font.
   */
  private void setSize(FontValue value) {

    // The size is narrowed to a byte and boxed, so 12.0f selects the Byte 12; a size outside 5 to
    // 72 matches no entry.
    if (value != null && value.getSize() != null) {
      sizeCheckBox.setSelected(true);
      sizeComboBox.setSelectedItem(value.getSize().byteValue());
    }
    else {
      // Disable font size combo box
      sizeCheckBox.setSelected(false);
    }
  }

  /**
   * Obtains font style.
   * 
   * @return Font style.
   */
  private Integer getStyle() {
    // Style check box is not selected
    if (!styleCheckBox.isSelected()) {
      // Null means no style is set, which differs from PLAIN (0), meaning style is on with neither
      // toggle pressed.
      return null;
    }

    // The toggles are combined as bit flags: bold and italic both pressed gives 0 | BOLD (1) |
    // ITALIC (2) = 3.
    int style = Font.PLAIN;
    if (boldButton.isSelected()) {
      style |= Font.BOLD;
    }
    if (italicButton.isSelected()) {
      style |= Font.ITALIC;
    }
    return style;
  }

  /**
   * Initializes font style.
   * 
   * @param value Font.
   */
  private void setStyle(FontValue value) {

    if (value != null && value.getStyle() != null) {
      styleCheckBox.setSelected(true);
      // Each toggle is decoded from its own bit, so style 2 presses only italic and style 3
      // presses both.
      boldButton.setSelected((value.getStyle().intValue() & Font.BOLD) != 0);
      italicButton.setSelected((value.getStyle().intValue() & Font.ITALIC) != 0);
    }
    else {
      // Disable style buttons
      styleCheckBox.setSelected(false);
    }
  }

  /**
   * Stand-alone demo: every change prints the panel's current FontValue, and the Test button
   * pushes the text field's content into the panel.
   */
  public static void main(String[] args) {

    VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

    final VFontSettingsPanel panel = new VFontSettingsPanel();
    panel.addFontValueListener(new FontValueListener() {

      @Override
      public void actionPerformed(ActionEvent e) {

        FontValue value = panel.getFontValue();
        System.out.println(value);
      }
    });
    final JTextField textField = new JTextField();
    JButton button = new JButton("Test");
    button.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {

        // The typed text goes to the single-String FontValue constructor; the panel then shows
        // whichever parts that value has set.
        panel.setFontValue(new FontValue(textField.getText()));
      }
    });

    frame.add(textField, BorderLayout.SOUTH);
    frame.add(panel);
    frame.add(button, BorderLayout.EAST);
    // pack() sizes the frame to the panel's preferred row layout before it is shown.
    frame.pack();
    frame.setVisible(true);
  }
}

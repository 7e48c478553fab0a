/*
 * Edits the appearance of an action, its foreground and background colours and its font, and
 * previews each change on a sample button. The constructor builds the colour selectors, the font
 * panel and the preview in a single grid-bag layout. Each editor's listener pushes its new value
 * straight onto the sample button. The get and set methods convert between the editors and a
 * StyleSettings value.
 */
package com.zalrizo.view.action.edit;

import com.zalrizo.view.FontValue;
import com.zalrizo.view.StyleSettings;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VFontSettingsPanel;
import com.zalrizo.view.VStyledButton;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

public class VActionAppearanceSettingsPanel extends JPanel {

  private static final long serialVersionUID = 1L;

  private VColorSelectorPanel foregroundSelector;

  private VColorSelectorPanel backgroundSelector;

  private VFontSettingsPanel fontPanel;

  private VStyledButton exampleButton;

  /**
   * Optional; when null the layout adds no footer row.
   */
  private String footerText;

  public VActionAppearanceSettingsPanel() {
    initLayout();
  }

  public VActionAppearanceSettingsPanel(final String footerText) {
    this.footerText = footerText;
    initLayout();
  }

  private void initLayout() {
    setLayout(new GridBagLayout());

    foregroundSelector = new VColorSelectorPanel(true);
    // The listener reads exampleButton, which is created further down, so it relies on no event
    // firing before construction ends.
    foregroundSelector.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exampleButton.setForeground(foregroundSelector.getColor());
      }
    });
    backgroundSelector = new VColorSelectorPanel(true);
    backgroundSelector.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        exampleButton.setBackground(backgroundSelector.getColor());
      }
    });
    fontPanel = new VFontSettingsPanel();
    Font font = UIManager.getFont("Button.font");
    fontPanel
        .setFontValue(new FontValue(
            font.getFamily(),
            Float.valueOf(font.getSize2D()),
            Integer.valueOf(font
                .getStyle())));
    fontPanel.setFontValue(null);
    fontPanel
        .addFontValueListener(new VFontSettingsPanel.FontValueListener() {
          // The chosen font value is derived against the look-and-feel button font, so the preview
          // keeps the default font's parts for whatever it leaves unset.
          public void actionPerformed(ActionEvent e) {
            exampleButton
                .setFont(FontValue.deriveFont(fontPanel.getFontValue(),
                    UIManager.getFont("Button.font")));
          }
        });

    JComponent examplePanel = new JPanel();
    examplePanel.setBorder(BorderFactory.createTitledBorder("Preview"));
    exampleButton = new VStyledButton("Example");
    exampleButton.setStyle(VStyledButton.ButtonStyle.DEFAULT);
    examplePanel.add(exampleButton);

    // One constraints object is reused for every row, and its insets object is changed in place by
    // the helper methods below.
    GridBagConstraints c = new GridBagConstraints();
    c.anchor = GridBagConstraints.WEST;
    c.insets = new Insets(5, 5, 5, 5);

    setLabelConstraints(c);
    add(new JLabel("Foreground:"), c);

    setFieldConstraints(c);
    add(foregroundSelector, c);

    // A fresh Insets restores the 5-pixel margins that setFieldConstraints changed. Setting top to
    // 0 afterwards applies to every later row, so only the Foreground row keeps a 5-pixel top gap.
    c.insets = new Insets(5, 5, 5, 5);
    setLabelConstraints(c);
    c.insets.top = 0;
    add(new JLabel("Background:"), c);

    setFieldConstraints(c);
    add(backgroundSelector, c);

    setLabelConstraints(c);
    add(new JLabel("Font:"), c);

    setFieldConstraints(c);
    add(fontPanel, c);

    // gridwidth is still REMAINDER from the last field, so the preview takes a whole row of its
    // own. weighty 1 gives it all spare vertical space.
    c.weightx = 0;
    c.weighty = 1;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.BOTH;
    c.insets.left = 5;
    add(examplePanel, c);

    if (footerText != null) {
      // With weighty back at 0, the footer takes its preferred height below the preview.
      c.weighty = 0;
      c.anchor = GridBagConstraints.SOUTHWEST;
      add(new JLabel(footerText), c);
    }
  }

  /**
   * A label fills one cell, does not grow sideways and keeps a 5-pixel left margin.
   */
  private void setLabelConstraints(GridBagConstraints c) {
    c.gridwidth = 1;
    c.weightx = 0;
    c.insets.left = 5;
  }

  /**
   * A field ends its row, takes all horizontal growth and has no left margin, so it sits right
   * after its label.
   */
  private void setFieldConstraints(GridBagConstraints c) {
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;
    c.insets.left = 0;
  }

  /**
   * Builds a new settings object from what the three editors show right now.
   */
  public StyleSettings getAppearanceSettings() {
    return new StyleSettings(foregroundSelector.getColor(),
        backgroundSelector.getColor(), fontPanel.getFontValue());
  }

  /**
   * A null argument clears all three editors rather than being rejected.
   */
  public void setAppearanceSettings(StyleSettings aActionAppearance) {
    foregroundSelector
        .setColor(aActionAppearance == null
            ? null
            : aActionAppearance.getForeground());
    backgroundSelector
        .setColor(aActionAppearance == null
            ? null
            : aActionAppearance.getBackground());
    fontPanel
        .setFontValue(aActionAppearance == null
            ? null
            : aActionAppearance.getFontValue());
  }

  public VFontSettingsPanel getFontPanel() {
    return fontPanel;
  }

  public VStyledButton getExampleButton() {
    return exampleButton;
  }

}

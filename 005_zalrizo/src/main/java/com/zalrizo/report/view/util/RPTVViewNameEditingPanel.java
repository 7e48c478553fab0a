/*
 * Edits a view's name and header font in one compact row: a label at the west, a name field in the
 * center and a font editor at the east. Input verifiers, enabled state and focus requests are all
 * passed on to the name field, so callers can treat the panel as that field.
 */
package com.zalrizo.report.view.util;

import com.zalrizo.view.VFontEditPanel;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.InputVerifier;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class RPTVViewNameEditingPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final int GAP_SIZE = 5;

    protected JLabel nameLabel_ = new JLabel("Name:");
    protected JTextField nameTextField_ = new JTextField();
    protected JLabel nameFontLabel_ = new JLabel("Font:");
    protected VFontEditPanel nameFontEditor_ = new VFontEditPanel(0);

    public RPTVViewNameEditingPanel() {
        prepare();
    }

    protected void prepare() {
        nameLabel_.setLabelFor(nameTextField_);
        // In the BorderLayout the center text field gets all the width that the label and font
        // editor leave over, with 5-pixel gaps between them.
        setLayout(new BorderLayout(GAP_SIZE, GAP_SIZE));
        setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
            BorderFactory.createEmptyBorder(GAP_SIZE, GAP_SIZE, GAP_SIZE, GAP_SIZE)));

        JPanel textFieldPanel = new JPanel(new BorderLayout());
        textFieldPanel.setBorder(BorderFactory.createEmptyBorder(0, GAP_SIZE, 0, 0));
        textFieldPanel.add(nameTextField_, BorderLayout.CENTER);

        JPanel fontPane = new JPanel(new GridBagLayout());

        fontPane.add(nameFontLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, GAP_SIZE, 0, 0), 0, 0));
        // The font editor spans three columns with weightx 1, so it stays at the left of its area
        // when extra width arrives.
        fontPane.add(nameFontEditor_, new GridBagConstraints(1, 0, 3, 1, 1, 0,
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, GAP_SIZE, 0, 0), 0, 0));

        add(nameLabel_, BorderLayout.WEST);
        add(textFieldPanel, BorderLayout.CENTER);
        add(fontPane, BorderLayout.EAST);
    }

    public void setViewName(String name) {
        nameTextField_.setText(name);
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        nameTextField_.requestFocus();
        try {
            nameTextField_.selectAll();
        } catch (NullPointerException npe) {
            // selecting the text is optional; ignore failures
        }
    }

    public String getViewName() {
        return nameTextField_.getText();
    }

    public void resetInputVerifier() {
        nameTextField_.setInputVerifier(null);
    }

    @Override
    public void setInputVerifier(InputVerifier i) {
        nameTextField_.setInputVerifier(i);
    }

    public void setViewHeaderFont(Font font) {
        nameFontEditor_.setFontValue(font);
    }

    public Font getViewHeaderFont() {
        return nameFontEditor_.getFontValue();
    }

    @Override
    public void setEnabled(boolean enabled) {
        nameTextField_.setEnabled(enabled);
        nameLabel_.setEnabled(enabled);
    }

    @Override
    public boolean isEnabled() {
        return nameTextField_.isEnabled();
    }
}

/*
 * Lets the user edit three console output preferences: maximum output buffer size, whether to
 * clear output before a command runs, and whether to reverse command output. The constructor
 * builds the widgets and copies the current values into them from the shared preferences object.
 * confirmResult writes the widget values back into that same object, so nothing changes until a
 * caller invokes it. The layout nests a titled panel in the centre, a panel at its north, and at
 * that panel's west a grid holding the label, the numeric field and two check boxes.
 */
package com.zalrizo.appadmin.view;

import com.zalrizo.view.VNumEditField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.Beans;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class VConsoleOptionsPanel extends JPanel {
    private static final long serialVersionUID = 1L;

    /**
     * The preferences reference is stored before initComponents runs and is read after it. If any
     * step throws, including a null preferences argument, the trace is printed and the panel may
     * be left partly built or holding default values.
     */
    public VConsoleOptionsPanel(VOperatorConsolePreferences preferences) {
        this.preferences = preferences;
        try {
            initComponents();

            bufferSizeField.setLongValue(this.preferences.getConsoleLogSize());
            cleanLogCheckBox.setSelected(this.preferences.isCleanLogBeforeExecution());
            reverseOutputCheckBox.setSelected(preferences.isReverseCommandOutput());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void confirmResult() {
        preferences.setCleanLogBeforeExecution(cleanLogCheckBox.isSelected());
        // The field holds a long, and the cast narrows it to the int the setter takes.
        preferences.setConsoleLogSize((int) bufferSizeField.getLongValue());
        preferences.setReverseCommandOutput(reverseOutputCheckBox.isSelected());
    }

    private void initComponents() throws Exception {
        // Beans.instantiate loads each class by name through this class's loader and calls its
        // no-argument constructor, so every result is cast back to its type; reverseOutputCheckBox
        // is simply built with new.
        rootLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        outputPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        outputLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        sizePanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        sizeLayout = (BorderLayout) Beans.instantiate(getClass().getClassLoader(), BorderLayout.class.getName());
        sizeLabelPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(), JPanel.class.getName());
        sizeGridLayout = (GridBagLayout) Beans.instantiate(getClass().getClassLoader(), GridBagLayout.class.getName());
        bufferSizeLabel = (JLabel) Beans.instantiate(getClass().getClassLoader(), JLabel.class.getName());
        bufferSizeField = (VNumEditField) Beans.instantiate(getClass().getClassLoader(), VNumEditField.class.getName());
        cleanLogCheckBox = (JCheckBox) Beans.instantiate(getClass().getClassLoader(), JCheckBox.class.getName());
        reverseOutputCheckBox = new JCheckBox("Reverse command output");

        setLayout(rootLayout);
        outputPanel.setLayout(outputLayout);
        sizePanel.setLayout(sizeLayout);
        sizeLabelPanel.setLayout(sizeGridLayout);
        // setLabelFor ties the label's mnemonic M to the numeric field, so the shortcut moves
        // focus to the field.
        bufferSizeLabel.setDisplayedMnemonic('M');
        bufferSizeLabel.setLabelFor(bufferSizeField);
        bufferSizeLabel.setText("Max command output buffer size (K):");
        cleanLogCheckBox.setMnemonic('C');
        cleanLogCheckBox.setText("Clear output before command executing");
        // The field rejects negative input and takes up to 10 integer digits.
        bufferSizeField.setAllowNegative(false);
        bufferSizeField.setIntegerDigits(10);
        outputPanel.setBorder(new TitledBorder("Command Output"));
        // "Center", "North" and "West" are the string values of the matching BorderLayout
        // constants.
        add(outputPanel, "Center");
        outputPanel.add(sizePanel, "North");
        sizePanel.add(sizeLabelPanel, "West");
        // The label and both check boxes share column 0.
        sizeLabelPanel.add(bufferSizeLabel, new GridBagConstraints(0, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 10, 0, 0), 0, 0));
        // The field sits in column 1 beside the label, and its ipadx of 50 widens it by 50 pixels
        // past its preferred width.
        sizeLabelPanel.add(bufferSizeField, new GridBagConstraints(1, 0, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 2, 0, 14), 50, 0));
        sizeLabelPanel.add(cleanLogCheckBox, new GridBagConstraints(0, 1, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
        sizeLabelPanel.add(reverseOutputCheckBox, new GridBagConstraints(0, 2, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 0, 0), 0, 0));
    }

    private VOperatorConsolePreferences preferences = null;
    private BorderLayout rootLayout;
    private JPanel outputPanel;
    private BorderLayout outputLayout;
    private JPanel sizePanel;
    private BorderLayout sizeLayout;
    private JPanel sizeLabelPanel;
    private GridBagLayout sizeGridLayout;
    private JLabel bufferSizeLabel;
    private VNumEditField bufferSizeField;
    private JCheckBox cleanLogCheckBox;
    private JCheckBox reverseOutputCheckBox;

}

/*
 * A label plus an editable combo box for a font scale given in whole percent. Presets run from 200
 * down to 20. Typed values go into a non-negative integer field of up to three digits, which holds
 * the value read and written as a fraction, for example 150 for 1.5.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;

import java.awt.FlowLayout;

import javax.swing.ComboBoxEditor;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class VFontScaleEditor extends JPanel {
    private static final long serialVersionUID = 1L;

    private static final String[] fontScalePresets = new String[] { "200", "150", "140", "130", "120", "110", "100", "90",
            "80", "70", "60", "50", "40", "30", "20" };

    private static final String defaultLabelText = "Font scale, %: ";

    VComboBox fontScaleComboBox_;
    VNumEditField fontScaleEditor_;

    public VFontScaleEditor() {
        this(defaultLabelText);
    }

    public VFontScaleEditor(String labelText) {
        super();
        prepare(labelText);
    }

    /**
     * Reads the editor field rather than the combo's selected item, so 125 becomes 1.25.
     */
    public double getFontScale() {
        return fontScaleEditor_.getLongValue() / 100.0d;
    }

    public void setFontScale(double value) {
        // The cast truncates, so 1.256 stores 125 and 0.999 stores 99.
        fontScaleEditor_.setLongValue((long) (value * 100.0d));
    }

    protected void prepare(String labelText) {
        this.setLayout(new FlowLayout(FlowLayout.LEFT));

        ComboBoxEditor editor = VNumEditField.createComboBoxEditor();
        // The combo editor's component is the numeric field, so both typed and chosen presets pass
        // through it.
        fontScaleEditor_ = (VNumEditField) editor.getEditorComponent();
        fontScaleEditor_.setIntegerDigits(3);
        fontScaleEditor_.setAllowNegative(false);
        fontScaleEditor_.setFractional(false);
        fontScaleEditor_.setColumns(3);

        fontScaleComboBox_ = new VComboBox<String>(fontScalePresets);
        fontScaleComboBox_.setEditor(editor);
        fontScaleComboBox_.setEditable(true);
        fontScaleComboBox_.setNullSelectionAllowed(false);
        // Starts at 100, a scale of 1.0.
        fontScaleComboBox_.setSelectedItem("100");

        this.add(new JLabel(labelText));
        this.add(fontScaleComboBox_);
    }
}

/*
 * Swing panel for a tree's format, with a font-scale editor stacked above a style settings panel
 * for background colour, foreground colour and font. The two child editors are built in prepare(),
 * which the constructor calls. Every getter and setter passes straight through to one of them, so
 * the panel holds no values of its own.
 */
package com.zalrizo.report.view.util.basetree.edit;

import com.zalrizo.view.framework.VFontScaleEditor;
import com.zalrizo.view.renderer.edit.VStyleSettingsPanel;

import java.awt.Color;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JPanel;

public class RPTVTreeFormatEditorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    private VStyleSettingsPanel styleSettingsPanel;
    private VFontScaleEditor fontScaleEditor;

    public RPTVTreeFormatEditorPanel()
    {
        prepare();
    }

    /**
     * The child editor fields stay null until this runs, so every accessor depends on it. A
     * subclass override runs from the constructor before the subclass's own field initializers.
     */
    protected void prepare()
    {
        setLayout(new GridBagLayout());
        this.styleSettingsPanel = new VStyleSettingsPanel(true, true, false);
        this.fontScaleEditor = new VFontScaleEditor("Scale, %:");

        GridBagConstraints gridBagConstraints = new GridBagConstraints();
        gridBagConstraints.weightx = 1.0D;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        // With gridwidth REMAINDER each editor gets a row of its own.
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        add(this.fontScaleEditor, gridBagConstraints);
        // Vertical weight is set only after the scale editor is added, so the style panel takes
        // all extra height and the scale editor stays at the top.
        gridBagConstraints.weighty = 1.0D;
        add(this.styleSettingsPanel, gridBagConstraints);
    }

    public Color getBackgroundColor() {
        return this.styleSettingsPanel.getBackgroundColor();
    }

    public void setBackgroundColor(Color color) {
        this.styleSettingsPanel.setBackgroundColor(color);
    }

    public Color getForegroundColor() {
        return this.styleSettingsPanel.getForegroundColor();
    }

    public void setForegroundColor(Color color) {
        this.styleSettingsPanel.setForegroundColor(color);
    }

    public Font getFontValue() {
        return this.styleSettingsPanel.getFontValue();
    }

    public void setFontValue(Font font) {
        this.styleSettingsPanel.setFontValue(font);
    }

    public double getFontScale() {
        return this.fontScaleEditor.getFontScale();
    }

    public void setFontScale(double scale) {
        this.fontScaleEditor.setFontScale(scale);
    }
}

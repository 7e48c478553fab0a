/*
 * Paints a numeric edit field's value as formatted text: an off-screen JTextField is set up to
 * look like the field and is drawn through a CellRendererPane over the field's bounds. A
 * NumberFormat must be set first; without one, paint does nothing and isPaintingAvailable reports
 * false.
 */
package com.zalrizo.view;

import java.awt.Graphics;
import java.text.NumberFormat;

import javax.swing.CellRendererPane;
import javax.swing.JTextField;

class NumEditFieldRenderingHelper {

    private NumberFormat rendererFormat;
    private JTextField rendererField;
    private CellRendererPane rendererPane;

    NumEditFieldRenderingHelper() {
        // Both factory methods are called from the constructor, so an override of either runs
        // before any subclass fields are initialized.
        rendererField = createRendererField();
        rendererPane = createRendererPane();
    }

    JTextField createRendererField() {
        return new JTextField();
    }

    CellRendererPane createRendererPane() {
        return new CellRendererPane();
    }

    NumberFormat getRendererFormat() {
        return rendererFormat;
    }

    void setRendererFormat(NumberFormat rendererFormat) {
        this.rendererFormat = rendererFormat;
    }

    JTextField getRendererField() {
        return rendererField;
    }

    void customizeRendererField(JTextField source) {
        getRendererField().setFont(source.getFont());
        getRendererField().setBackground(source.getBackground());
        getRendererField().setForeground(source.getForeground());
        getRendererField().setBorder(source.getBorder());
        getRendererField().setOpaque(source.isOpaque());
        getRendererField().setDisabledTextColor(source.getDisabledTextColor());
        getRendererField().setSelectionColor(source.getSelectionColor());
        getRendererField().setSelectedTextColor(source.getSelectedTextColor());
        getRendererField().setSelectionStart(source.getSelectionStart());
        getRendererField().setSelectionEnd(source.getSelectionEnd());
        getRendererField().setMargin(source.getMargin());
        getRendererField().setHorizontalAlignment(source.getHorizontalAlignment());
    }

    void paint(Graphics g, VNumEditField field) {
        if (getRendererFormat() == null) {
            return;
        }

        // Whole-number fields read the long value and widen it to double, so both kinds are
        // formatted from one Number; a NaN value shows as empty text.
        Number d = (field.isFractional() ? field.getDoubleValue() :
            (double) field.getLongValue());

        getRendererField().setText(Double.isNaN(d.doubleValue()) ? "": getRendererFormat().format(d));
        // Styling is copied after the text is set, so the copied selection start and end apply to
        // the new text.
        customizeRendererField(field);

        // Paints the renderer field at the field's own size, with the field's parent as the pane's
        // container.
        rendererPane.paintComponent(g, getRendererField(), field.getParent(),
                0, 0, field.getWidth(), field.getHeight());
    }

    boolean isPaintingAvailable() {
        return getRendererFormat() != null;
    }
}

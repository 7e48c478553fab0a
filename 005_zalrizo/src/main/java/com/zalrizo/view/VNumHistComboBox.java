/*
 * A history combo box whose editor is a numeric edit field, so entries are typed as numbers. Each
 * numeric setting is forwarded to that field. The constructor installs the numeric editor, and
 * every property accessor then reads or writes through getEditor().getEditorComponent().
 */
package com.zalrizo.view;

import javax.swing.event.AncestorEvent;
import javax.swing.plaf.basic.BasicComboBoxEditor;

public class VNumHistComboBox extends VHistComboBox {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned only after the superclass constructor returns, so it is still null while that
     * constructor runs.
     */
    BasicComboBoxEditor historyEditor = new NumHistoryComboBoxEditor();

    public VNumHistComboBox() {
        super();
        try {
            installHistoryEditor();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void installHistoryEditor() throws Exception {
        setEditor(historyEditor);
    }

    /**
     * Like every accessor below, this casts the editor component to VNumEditField, so it throws
     * ClassCastException if a different editor has been set since construction.
     */
    public void setFractional(boolean fractionOnly) {
        ((VNumEditField) getEditor().getEditorComponent()).setFractional(fractionOnly);
    }

    public boolean isFractional() {
        return ((VNumEditField) getEditor().getEditorComponent()).isFractional();
    }

    public void setIntegerDigits(int integerDigits) {
        ((VNumEditField) getEditor().getEditorComponent()).setIntegerDigits(integerDigits);
    }

    public int getIntegerDigits() {
        return ((VNumEditField) getEditor().getEditorComponent()).getIntegerDigits();
    }

    public void setFractionDigits(int fractionDigits) {
        ((VNumEditField) getEditor().getEditorComponent()).setFractionDigits(fractionDigits);
    }

    public int getFractionDigits() {
        return ((VNumEditField) getEditor().getEditorComponent()).getFractionDigits();
    }

    public void setGroupingUsed(boolean groupingUsed) {
        ((VNumEditField) getEditor().getEditorComponent()).setGroupingUsed(groupingUsed);
    }

    public boolean isGroupingUsed() {
        return ((VNumEditField) getEditor().getEditorComponent()).isGroupingUsed();
    }

    public void setAllowNegative(boolean allowNegative) {
        ((VNumEditField) getEditor().getEditorComponent()).setAllowNegative(allowNegative);
    }

    public boolean isAllowNegative() {
        return ((VNumEditField) getEditor().getEditorComponent()).isAllowNegative();
    }

    public void setLongValue(long longValue) {
        ((VNumEditField) getEditor().getEditorComponent()).setLongValue(longValue);
    }

    public long getLongValue() {
        return ((VNumEditField) getEditor().getEditorComponent()).getLongValue();
    }

    public void setDoubleValue(double doubleValue) {
        ((VNumEditField) getEditor().getEditorComponent()).setDoubleValue(doubleValue);
    }

    public double getDoubleValue() {
        return ((VNumEditField) getEditor().getEditorComponent()).getDoubleValue();
    }

    protected void thisAncestorRemoved(AncestorEvent event) {
        String s = getText();
        // Keeps the current text as a history item when the box is removed from its ancestor,
        // unless the text is exactly the string 0.
        if (!s.equals("0")) {
            addItem(s);
        }
    }

    static class NumHistoryComboBoxEditor extends BasicComboBoxEditor {

        public NumHistoryComboBoxEditor() {
            super();
            // Replaces the text field BasicComboBoxEditor creates with a VNumEditField, which
            // getEditorComponent then returns.
            editor = new VNumEditField();
        }
    }
}

package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.defaulting.SpecialModeInfo;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.TreeToListModel;
import com.zalrizo.view.VTreeComboBox;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Abstract base class for editor components based on a tree combo box.
 */
public abstract class AbstractTreeComboBoxEditorComponent<C extends VTreeComboBox> extends AbstractComboBoxEditorComponent<C> {

    /**
     * List of valid values set for this editor.
     * <p>
     * If an array of valid values is set via this.setValidValues() this list
     * is applied as filter to the underlying tree model. The array is kept
     * so that it can be returned by getValidValues().
     */
    private String[] validValues;

    /**
     * Selects the first entry that matches: a null value matches the empty-value object,
     * string-typed values compare by toString, and other types match Number entries by doubleValue
     * (so 5 matches 5.0).
     */
    @Override
    public void setValue(Value value) {
        boolean found = false;
        VTreeComboBox vcomponent = (VTreeComboBox)getAWTComponent();
        boolean representedAsString = value != null && Value.isTypeRepresentedAsString(value.type());
        for (int i = 0; i < vcomponent.getItemCount(); i++) {
            Object object = vcomponent.getItemAt(i).object_;
            if ((value == null || value.isNull()) && object == getEmptyValueObject() ||
                    representedAsString && object.toString().equals(value.stringValue()) ||
                    !representedAsString && value != null && object instanceof Number &&
                    Double.compare(((Number)object).doubleValue(), value.doubleValue()) == 0 ) {
                vcomponent.setSelectedIndex(i);
                found = true;
                break;
            }
        }
        // When no entry matches, an editable box shows the value as text; a non-editable one keeps
        // its current selection.
        if (!found && vcomponent.isEditable()) {
            vcomponent.setText(value != null ? value.toString() : "");
        }
    }

    @Override
    public void setValidValues(String[] validValues) {
        // The array is kept as given while the filter works on a set copy; null removes the
        // filter. The model is invalidated afterwards so the filter takes effect on the shown
        // items.
        this.validValues = validValues;
        ((VTreeComboBox)getAWTComponent()).setModelItemFilter(
                validValues != null ? createValidValueFilter(new HashSet<String>(Arrays.asList(validValues))) : null);
        ((TreeToListModel)((VTreeComboBox)getAWTComponent()).getModel()).invalidate(true);
    }

    @Override
    public String[] getValidValues() {
        // Without a restriction, every valid value is reported.
        return validValues != null ? validValues : getAllValidValues();
    }

    @Override
    public void setSpecialMode(SpecialModeInfo specialModeImpl) {
        super.setSpecialMode(specialModeImpl);
        // Special mode lives in the tree model. The info is also stored under the
        // "specialModeInfo" client property, the same key ComboBoxEditorComponent uses.
        TreeToListModel model = ((TreeToListModel)((VTreeComboBox)getAWTComponent()).getModel());
        if (specialModeImpl != null) {
            model.setHavingSpecialMode(true);
            model.selectSpecialMode();
            ((VTreeComboBox) getAWTComponent()).putClientProperty("specialModeInfo", specialModeImpl);
        } else {
            model.setHavingSpecialMode(false);
        }
    }

    @Override
    public SpecialModeInfo checkForSpecialMode() {
        // Special mode counts only while the model's special entry is selected.
        return ((TreeToListModel)((VTreeComboBox)getAWTComponent()).getModel()).isSpecialModeSelected() ? getSpecialModeImpl() : null;
    }

    @Override
    protected Object getEmptyValueObject() {
        // The empty string is the empty entry: setValue selects it for null values, and
        // getSelectedItemImpl turns it back into null.
        return "";
    }

    @Override
    protected Object getSpecialValueObject() {
        return "<multiple>";
    }

    @Override
    protected Object getSelectedItemImpl() {
        // Callers always get a String or null: an empty string becomes null, and any other entry
        // object is converted with toString.
        Object item = ((VTreeComboBox)getAWTComponent()).getSelectedItem();
        Object ret = item != null ? ((VTreeComboBox.ListEntry)item).object_ : null;
        if (ret instanceof String) {
            if (((String) ret).isEmpty()) {
                ret = null;
            }
        } else if (ret != null) {
            ret = ret.toString();
        }
        return ret;
    }

    /**
     * Creates a model item filter to be applied to the underlying tree model.
     * @param validValues a set of valid values
     * @return the filter
     */
    protected VTreeComboBox.IModelItemFilter createValidValueFilter(Set<String> validValues) {
        return new ValidValueFilter(validValues);
    }

    /**
     * A filter accepting only items contained in the given set of valid values.
     */
    protected static class ValidValueFilter implements VTreeComboBox.IModelItemFilter {
        private final Set<String> allowedValues;
        public ValidValueFilter(Set<String> allowedValues) {
            this.allowedValues = allowedValues;
        }
        @Override
        public boolean accept(Object object) {
            // A null set accepts every item; otherwise only items contained in the set pass.
            return allowedValues != null ? allowedValues.contains(object) : true;
        }
    }
}

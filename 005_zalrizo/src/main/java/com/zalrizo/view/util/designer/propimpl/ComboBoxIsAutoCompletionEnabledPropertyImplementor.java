package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.listfilter.AutoFilterBuilder;

/**
 * The autocompletion should only be enabled if the property value is "true". Otherwise, the AutoFilterBuilder.enableAutoCompletion method
 * should not be called since this would enable the AutoCompletion itself. This property only represents the initial state of the autocompletion.
 */
public class ComboBoxIsAutoCompletionEnabledPropertyImplementor extends AbstractComboBoxImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "AutoCompletion";
    }

    @Override
    public void applyProperty(VComboBox component, Value property) {
        // False leaves the combo box untouched, so auto-completion that is already enabled stays
        // on.
        if (property.booleanValue()) {
            AutoFilterBuilder.enableAutoCompletion(component);
        }
    }

}

package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.listfilter.ListFilterView;

/**
 * The autofilter should only be enabled if the property value is "true". Otherwise, the AutoFilterBuilder.enableAutoCompletion method
 * should not be called since this would enable the AutoCompletion itself. This property only represents the initial state of the autocompletion.
 */
public class ComboBoxIsAutoFilterableImplementor extends AbstractComboBoxImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "IsAutoFilterable";
    }

    @Override
    public void applyProperty(VComboBox component, Value property) {
        // True enables auto-completion. False runs the ListFilterViewUninitializer stored under
        // "listFilterUninitializer", and changes nothing if that client property is absent.
        if (property.booleanValue()) {
            AutoFilterBuilder.enableAutoCompletion(component);
        } else {
                final ListFilterView.ListFilterViewUninitializer uninitializer = (ListFilterView.ListFilterViewUninitializer) component.getClientProperty("listFilterUninitializer");
                if (uninitializer != null) {
                    uninitializer.uninitialize();
                }
        }
    }

}

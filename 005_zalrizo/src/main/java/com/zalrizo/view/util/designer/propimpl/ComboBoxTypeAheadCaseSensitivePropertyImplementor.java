/*
 * Copies the boolean of the "Case Sensitive Search" property to the combo box's type-ahead case
 * sensitivity, replacing whatever was set before.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;

public class ComboBoxTypeAheadCaseSensitivePropertyImplementor extends AbstractComboBoxImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "Case Sensitive Search";
    }
    
    @Override
    public void applyProperty(VComboBox component, Value property) {
        component.setTypeAheadCaseSensitive(property.booleanValue());
    }
}

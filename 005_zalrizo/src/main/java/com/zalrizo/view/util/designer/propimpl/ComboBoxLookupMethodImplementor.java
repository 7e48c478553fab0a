/*
 * Applies the "Lookup Method" property to a combo box by casting the selected value to a
 * LookupMethod. For AUTO_FILTER it turns on auto-completion through AutoFilterBuilder.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.listfilter.AutoFilterBuilder;
import com.zalrizo.view.util.designer.specificprops.LookupMethodPropertyMetaData;

public class ComboBoxLookupMethodImplementor extends AbstractComboBoxImplementor<SelectedValue> {

    @Override
    public String getPropertyName() {
        return "Lookup Method"; 
    }

    @Override
    public void applyProperty(VComboBox component, SelectedValue property) {
        LookupMethodPropertyMetaData.LookupMethod method = (LookupMethodPropertyMetaData.LookupMethod)property.getSelectedValue();
        
        // A null method makes the switch throw NullPointerException. Every other constant falls to
        // default and changes nothing, so auto-filtering enabled earlier is not turned off here.
        switch (method) {
            case AUTO_FILTER:
                AutoFilterBuilder.enableAutoCompletion(component);
                break;

            default:
                break;
        }
    }
    
}

/*
 * Turns the "IsOptional" flag into the date-time chooser's empty-input setting: true allows empty
 * input and false disallows it.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDateTimeChooser;

public class DateTimeIsOptionalImplementor extends AbstractDateTimeImplementor<Value> {

    @Override
    public String getPropertyName() {
        return "IsOptional";
    }

    @Override
    public void applyProperty(VDateTimeChooser component, Value property) {
        component.setEmptyInputAllowed(property.booleanValue());
    }
}

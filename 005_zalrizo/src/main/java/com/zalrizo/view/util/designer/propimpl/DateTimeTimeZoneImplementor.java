/*
 * Resolves the selected time-zone text through UtilityFunctions.getTimeZone and installs the
 * resulting zone on the date-time chooser.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VDateTimeChooser;

import java.util.TimeZone;

public class DateTimeTimeZoneImplementor extends AbstractDateTimeImplementor<SelectedValue> {

    @Override
    public String getPropertyName() {
        return "TimeZone";
    }

    @Override
    public void applyProperty(VDateTimeChooser component, SelectedValue property) {
        TimeZone timeZone = null;
        Object value = property.getSelectedValue();
        if(value != null) {
            timeZone = UtilityFunctions.getTimeZone(value.toString());
        }
        // Falls back to the local zone from GlobalSystem when nothing is selected or the lookup
        // returns null, so the chooser is never given a null zone here.
        component.setTimeZone(timeZone != null ? timeZone : GlobalSystem.getLocalTimeZone());
    }
}

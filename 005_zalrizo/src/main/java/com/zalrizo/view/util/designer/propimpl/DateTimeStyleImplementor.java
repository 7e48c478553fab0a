/*
 * Looks up the chooser style for the selected text in DateTimeStylePropertyMetaData.VALUES and
 * applies it to the date-time chooser.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.VDateTimeChooser;
import com.zalrizo.view.util.designer.specificprops.DateTimeStylePropertyMetaData;

public class DateTimeStyleImplementor extends AbstractDateTimeImplementor<SelectedValue> {

    @Override
    public String getPropertyName() {
        return "DateTime Style";
    }

    @Override
    public void applyProperty(VDateTimeChooser component, SelectedValue property) {
        String styleText = property.toString();
        // Text with no entry in VALUES leaves both style and time zone untouched. The time-zone
        // adjustment runs after setStyle so that it sees the new style.
        if(DateTimeStylePropertyMetaData.VALUES.containsKey(styleText)) {
            component.setStyle(DateTimeStylePropertyMetaData.VALUES.get(styleText));
            component.adjustTimeZoneForStyle();
        }
    }
}

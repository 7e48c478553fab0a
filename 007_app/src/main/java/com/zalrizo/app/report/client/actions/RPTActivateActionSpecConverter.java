/*
 * Converts activate-view specs to and from an XML string that keeps the view name in the
 * reportViewName attribute.
 */
package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

public class RPTActivateActionSpecConverter implements IActionSpecConverter {
    private static final String VIEW_NAME_ATTRIBUTE = "reportViewName";

    public Class getSpecClass() {
        return RPTActivateActionSpec.class;
    }

    /**
     * Any other spec type is rejected with IllegalArgumentException before anything is written.
     */
    public String specToString(IActionSpec spec) {
        if (!(spec instanceof RPTActivateActionSpec)) {
            throw new IllegalArgumentException("Specification must be " + getSpecClass().getName());
        }
        RPTActivateActionSpec specTMP = (RPTActivateActionSpec) spec;
        XMLData data = new XMLData();
        data.setAttributeValue(VIEW_NAME_ATTRIBUTE, specTMP.getViewName());
        return data.stringValue();
    }

    public IActionSpec stringToSpec(String s) {
        if (s == null) {
            throw new IllegalArgumentException("Null cannot be converted to the specification");
        }
        XMLData data = XMLData.valueOf(s);
        // A missing attribute yields an empty view name rather than null.
        String parentTreeId = data.getAttributeStringValue(VIEW_NAME_ATTRIBUTE, "");
        return new RPTActivateActionSpec(parentTreeId);
    }
}

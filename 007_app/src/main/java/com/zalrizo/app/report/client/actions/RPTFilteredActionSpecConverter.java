package com.zalrizo.app.report.client.actions;

import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

/**
 * Converter for the filtered action specification.
 */
public class RPTFilteredActionSpecConverter implements IActionSpecConverter {

    protected static final String FILTERED_ACTION_ATTR = "filteredAction";
    protected static final String FILTER_ATTR = "filter";

    /**
     * Returns specification class for which converter is created.
     *
     * @return specification class for which converter is created
     */
    public Class getSpecClass() {
        return RPTFilteredActionSpec.class;
    }

    /**
     * Creates string from the action specification.
     * String has meaningful content without which
     * it is impossible to reconstruct
     * the action specification.
     *
     * @param spec the action specification
     * @return the string representation of the action specification
     */
    public String specToString(IActionSpec spec) {
        // null fails instanceof too, so it is rejected with the same exception.
        if (!(spec instanceof RPTFilteredActionSpec)) {
            throw new IllegalArgumentException("Specification must be " + getSpecClass());
        }
        XMLData xmlData = new XMLData();

        String text = ((RPTFilteredActionSpec) spec).getFilteredActionId();
        // Null and empty values are both omitted. Either comes back from stringToSpec as null, so
        // an empty string does not round-trip.
        if (text != null && text.length() > 0) {
            xmlData.setAttributeValue(FILTERED_ACTION_ATTR, text);
        }
        text = ((RPTFilteredActionSpec) spec).getFilter();
        if (text != null && text.length() > 0) {
            xmlData.setAttributeValue(FILTER_ATTR, text);
        }
        return xmlData.stringValue();
    }

    /**
     * Creates action specification from given string.
     *
     * @param spec specification string
     * @return the reconstructed action specification
     */
    public IActionSpec stringToSpec(String spec) {
        // Only null is rejected here; parsing of the text is left to XMLData.valueOf.
        if (spec == null) {
            throw new IllegalArgumentException("Null cannot be converted to the specification");
        }
        XMLData xmlData = XMLData.valueOf(spec);

        // A missing attribute yields null, matching what specToString omits.
        String filteredActionId = xmlData.getAttributeStringValue(FILTERED_ACTION_ATTR, null);
        String filter = xmlData.getAttributeStringValue(FILTER_ATTR, null);

        return new RPTFilteredActionSpec(filteredActionId, filter);
    }
}

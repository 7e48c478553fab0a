/*
 * Converts the selection mode choice to text with toString. Parsing goes to a lookup in
 * SelectionModePropertyMetaData, which turns stored text back into the matching selected value.
 */
package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.specificprops.SelectionModePropertyMetaData;

public class SelectionModePropertyConverter extends AbstractStringPropertyConverter<SelectedValue> {

    @Override
    public String propertyValueToString(String xmlSectionNameImpl, SelectedValue propertyValue) {
        return propertyValue.toString();
    }

    @Override
    public SelectedValue propertyStringToValue(String xmlSectionNameImpl, String propertyString)
            throws PropertyParseException {
        return SelectionModePropertyMetaData.getSelectionModeSelectedValue(propertyString);
    }
}

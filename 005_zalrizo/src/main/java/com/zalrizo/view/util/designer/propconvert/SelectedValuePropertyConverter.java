package com.zalrizo.view.util.designer.propconvert;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.SelectedValueUtil;

import java.util.Collection;

/**
 * Base for converters whose value is a choice from a fixed set of strings. Subclasses provide the
 * set.
 */
public abstract class SelectedValuePropertyConverter extends AbstractStringPropertyConverter<SelectedValue> {

    @Override
    public String propertyValueToString(String xmlSectionNameImpl, SelectedValue propertyValue) {
        // Stores the choice as its toString text.
        return propertyValue.toString();
    }

    @Override
    public SelectedValue propertyStringToValue(String xmlSectionNameImpl, String propertyString) throws PropertyParseException{
        // The stored text is checked against the subclass's collection when the value is rebuilt.
        return SelectedValueUtil.createValue(getValueCollection(), propertyString);
    }
    
    protected abstract Collection<String> getValueCollection();
}

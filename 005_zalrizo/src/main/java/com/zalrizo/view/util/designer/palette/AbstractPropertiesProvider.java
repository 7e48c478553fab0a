/*
 * Builds a property-name-to-value map for a component by merging the styles that a subclass names
 * for it. Each style is looked up in the subclass's style sheet first and, failing that, without a
 * sheet. Each string value in a style is handled in one of two ways: a value marked as a default
 * reference takes the registry default for that property, and any other value is parsed by the
 * converter registered for the property name. Unknown styles, unknown properties and unparsable
 * values are logged and skipped, so the call still returns a map.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.StyleProvider;
import com.zalrizo.view.util.designer.propconvert.IPropertyConverter;
import com.zalrizo.view.util.designer.propconvert.PropertyConverterRegistry;
import com.zalrizo.view.util.designer.propconvert.PropertyParseException;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

abstract class AbstractPropertiesProvider implements IComponentPropertiesProvider {

    @Override
    public Map<String, Object> getComponentProperties(String componentName) {
        Map<String, Object> propertiesAndValues = new HashMap<String, Object>();
        // Styles are visited in the iteration order of the returned Set. When two styles define
        // the same property, the style visited last decides the value, because put overwrites. An
        // empty set yields an empty map.
        for (String styleName : getStyleNames(componentName)) {
            StyleProvider.IStyle style = StyleProvider.getInstance().getStyle(getStyleSheetName(), styleName);
            if (style == null) {
                // fall back to the style lookup without a style sheet
                style = StyleProvider.getInstance().getStyle(styleName);
            }
            if (style != null) {
                for (String propName : style.getPropertyNames()) {
                    String propertyValueInString = style.getPropertyValue(propName);
                    // A value with this prefix is never parsed. The component property's default
                    // value from PropertyRegistry is stored in its place.
                    if (propertyValueInString.startsWith("_Property.Default.")) {
                        propertiesAndValues.put(propName,
                                PropertyRegistry.getInstance().getComponentProperty(propName).getDefaultValue());
                    } else {
                        IPropertyConverter propertyConverter = PropertyConverterRegistry.getInstance()
                                .getConverter(propName);
                        if (propertyConverter != null) {
                            try {
                                Object propertyValue = propertyConverter.propertyStringToValue(propName,
                                        propertyValueInString);
                                propertiesAndValues.put(propName, propertyValue);
                            } catch (PropertyParseException e) {
                                GlobalSystem.getLogFacility().error().write(
                                        "Wrong '" + propName + "' property value in applied style '" + styleName
                                                + "': " + propertyValueInString, e);
                            }
                        } else {
                            GlobalSystem.getLogFacility().error().write(
                                    "Unknown property '" + propName + "' property value in style '" + styleName
                                            + "': " + propertyValueInString);
                        }
                    }
                }
            } else {
                // Only this style is skipped; the remaining style names are still processed.
                GlobalSystem.getLogFacility().error().write("Unknown style '" + styleName + "'.");
            }
        }
        return propertiesAndValues;
    }

    /**
     * Names of the styles to merge for the given component.
     */
    protected abstract Set<String> getStyleNames(String componentName);

    /**
     * Sheet used for the first lookup of each style before the sheet-less fallback.
     */
    protected abstract String getStyleSheetName();

}

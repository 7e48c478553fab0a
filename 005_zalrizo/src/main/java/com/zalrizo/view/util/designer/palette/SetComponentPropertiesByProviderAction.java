/*
 * Configures a value provider per property from XML. When performed, it asks each provider for a
 * value and writes that value as a string property of the action's component. Each Property
 * element names the property, carries an optional setIfNull flag and contains a ValueProvider
 * element whose implClass is instantiated and initialized with that element. Empty results are
 * skipped unless the flag is set.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.defaulting.IFieldValueConfigurableProvider;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ViewSystem;

import java.util.Map;

public class SetComponentPropertiesByProviderAction extends AccessComponentAction{
    static final String PROPERTY_ELEM = "Property";
    static final String PROPERTY_NAME = "propertyName";
    static final String PROVIDER_ELEM = "ValueProvider";
    static final String IMPL_CLASS_ATTR = "implClass";
    static final String SET_IF_NULL_ATTR = "setIfNull";
    private Map<String, IFieldValueConfigurableProvider> valueProviders_;
    private Map<String, Boolean> setIfNullFlags_;
    
    @Override
    protected void initializeImpl(XMLData data) {
        super.initializeImpl(data);
        
        XMLData[] children = data.getChildrenByTagName(PROPERTY_ELEM);
        valueProviders_ = new OrderedMap<String, IFieldValueConfigurableProvider>(children.length);
        setIfNullFlags_ = new OrderedMap<String, Boolean>(children.length);
        for (XMLData child : children) {
            String propertyName = child.getAttributeStringValue(PROPERTY_NAME);
            // setIfNull defaults to false when the attribute is absent.
            setIfNullFlags_.put(propertyName, child.getAttributeBooleanValue(SET_IF_NULL_ATTR, false));
            
            XMLData providerElement = child.getDocumentPart(PROVIDER_ELEM, false);
            String implementationClass = providerElement.getAttributeStringValue(IMPL_CLASS_ATTR);
            // The class named by implClass must implement IFieldValueConfigurableProvider,
            // otherwise the cast fails.
            IFieldValueConfigurableProvider valueProvider = (IFieldValueConfigurableProvider) UtilityFunctions.instantiateObject(implementationClass);
            valueProvider.initialize( null, providerElement );
             
            valueProviders_.put(propertyName, valueProvider);
        }
    }

    @Override
    protected void performImpl(IDesignerEditorHandlerHelper componentPropertiesHandlerHelper, IDefaulterHelper<Object, Object> helper) {
        for (String propertyName : ComponentFactory.getPropertyNamesInApplyingOrder(valueProviders_.keySet())) {
            IFieldValueConfigurableProvider provider = valueProviders_.get(propertyName);
            try {
                Object value = provider.getValue(getFieldName(), helper);
                boolean setIfNull = setIfNullFlags_.get(propertyName).booleanValue();
                // A value is written when it is non-null and not a Value that reports isNull, or
                // whenever setIfNull is true; for example, a null result with setIfNull true
                // writes an empty string, while a null Value is written through its toString().
                if((value != null && !(value instanceof Value && ((Value) value).isNull())) || setIfNull) {
                    String propertyValue = value != null ? value.toString() : "";
                    componentPropertiesHandlerHelper.setComponentPropertyString(getFieldName(), getSpecificComponentId(), propertyName, propertyValue);
                }
            } catch (DefaulterException e) {
                // A failing provider is logged and the remaining properties are still applied.
                ViewSystem.getLogFacility().error().write(e);
            }
        }
    }
}

/*
 * Reads fixed property name and value pairs from XML Property elements. When performed, it writes
 * them as strings to the component identified by the action's field name and specific component
 * id, in the factory's applying order.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Map;

public class SetComponentPropertiesAction extends AccessComponentAction{
    static final String PROPERTY_ELEM = "Property";
    static final String PROPERTY_NAME_ATTR = "propertyName";
    static final String PROPERTY_VALUE_ATTR = "propertyValue";
    private Map<String, String> properties_;
    
    @Override
    protected void initializeImpl(XMLData data) {
        super.initializeImpl(data);

        // A repeated propertyName keeps only its last value.
        properties_ = new HashMap<String, String>();
        XMLData[] children = data.getChildrenByTagName(PROPERTY_ELEM);
        for (XMLData child : children) {
            String propertyName = child.getAttributeStringValue(PROPERTY_NAME_ATTR);
            String propertyValue = child.getAttributeStringValue(PROPERTY_VALUE_ATTR);
            
            properties_.put(propertyName, propertyValue);
        }
    }

    @Override
    protected void performImpl(IDesignerEditorHandlerHelper componentPropertiesHandlerHelper, IDefaulterHelper< Object, Object > helper ) {
        // The applying order comes from ComponentFactory, not from the HashMap, whose iteration
        // order is unspecified.
        for (String propertyName : ComponentFactory.getPropertyNamesInApplyingOrder(properties_.keySet())) {
            String propertyValue = properties_.get(propertyName);
            componentPropertiesHandlerHelper.setComponentPropertyString(getFieldName(), getSpecificComponentId(), propertyName, propertyValue);
        }
    }
}

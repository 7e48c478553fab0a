/*
 * Reads a source field, a source component and a list of property names from XML attributes. On
 * perform it copies each named property, in list order, from that source onto this action's own
 * field and component through the helper.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.defaulting.IDefaulterHelper;
import com.zalrizo.util.xml.XMLData;

import java.util.Map;

/**
 * Encapsulates having one component lift some properties from another.
 * 
 */
public class CopyComponentPropertiesAction extends AccessComponentAction{

	@Override
	protected void initializeImpl(XMLData xmlData){
		// The superclass is initialized first so the inherited field name and component ID are
		// read before this class's own attributes.
		super.initializeImpl(xmlData);
		copyFromField_ = xmlData.getAttributeStringValue(COPY_FROM_FIELD_ATTR);
		copyFromComponent_ = xmlData.getAttributeStringValue(COPY_FROM_COMPONENT_ATTR);
		// The names may be separated by comma, semicolon, tab or pipe.
		propertyNames_ = xmlData.getAttributeArrayValue(PROPERTY_NAMES_ATTR, ",;\t|", true
				, true);
	}

	/** {@inheritDoc} */
	@Override
	protected void performImpl(IDesignerEditorHandlerHelper helper
			, IDefaulterHelper<Object, Object> dataHandlerHelper){
		for(String pname : propertyNames_){
			Map<String, Object> props = helper.getFieldEditorProperties(copyFromField_
					, copyFromComponent_, pname);
			// The returned map is keyed by the component ID, so the value is looked up under
			// copyFromComponent_ and may be null when nothing is stored.
			helper.setComponentPropertyValue(getFieldName(), getSpecificComponentId(), pname
					, props.get(copyFromComponent_));
		}
	}
	
	static final String COPY_FROM_FIELD_ATTR = "copyFromField";
	static final String COPY_FROM_COMPONENT_ATTR = "copyFromComponent";
	static final String PROPERTY_NAMES_ATTR = "propertyNames";
	
	private String copyFromField_, copyFromComponent_;
	private String[] propertyNames_;
}

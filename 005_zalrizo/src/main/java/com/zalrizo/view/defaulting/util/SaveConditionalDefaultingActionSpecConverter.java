/*
 * Converts a SaveConditionalDefaultingActionSpec to and from an XML string, using XMLData in both
 * directions. specToString writes the template resource, condition fields and metadata name. It
 * then writes either the provider class with an optional Parameters child element, or the explicit
 * set-action field names and value templates, never both. stringToSpec reads the same keys back
 * and picks that branch by whether the provider-class attribute is present. Clear-action field
 * names are written only when there are any and are read back as an empty array when absent, so an
 * empty list survives a round trip.
 */
package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.action.IActionSpec;
import com.zalrizo.view.action.IActionSpecConverter;

public class SaveConditionalDefaultingActionSpecConverter implements IActionSpecConverter {
	/**
	 * Both methods share these attribute and element names, so renaming one changes the stored
	 * format for writing and reading alike.
	 */
	private static final String templateUrlAttribute = "templateResourceUrl";
	private static final String templateIdAttribute = "templateResourceId";
	private static final String captureFieldsAttribute = "fieldNamesToCaptureAsCondition";
	private static final String setActionFieldsAttribute = "fieldNamesToCreateSetActions";
	private static final String clearActionFieldsAttribute = "fieldNamesToCreateClearActions";
	private static final String setActionTemplatesAttribute = "fieldValueTemplatesToCreateSetActions";
	private static final String providerClassAttribute = "fieldNamesToCreateSetActionsProviderClass";
	private static final String metadataNameAttribute = "metadataName";
	private static final String parametersElement = "Parameters";
	
	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.IActionSpecConverter#getSpecClass()
	 */
	@Override
	public Class getSpecClass() {
		return SaveConditionalDefaultingActionSpec.class;
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.IActionSpecConverter#specToString(com.zalrizo.view.action.IActionSpec)
	 */
	@Override
	public String specToString(IActionSpec spec) {
		// Rejects any other spec type, and also null, because instanceof is false for null.
		if (!(spec instanceof SaveConditionalDefaultingActionSpec))
			throw new IllegalArgumentException("Specification must be "+getSpecClass());
		XMLData data=new XMLData();
		data.setAttributeValue(templateUrlAttribute, ((SaveConditionalDefaultingActionSpec)spec).getTemplateResourceUrl());
		data.setAttributeValue(templateIdAttribute, ((SaveConditionalDefaultingActionSpec)spec).getTemplateResourceId());
		data.setAttributeValue(captureFieldsAttribute, ((SaveConditionalDefaultingActionSpec)spec).getFieldNamesToCaptureAsCondition());
		data.setAttributeValue(metadataNameAttribute, ((SaveConditionalDefaultingActionSpec)spec).getMetadataName());
		String providerClass=((SaveConditionalDefaultingActionSpec)spec).getFieldNamesToCreateSetActionsProviderClass();
		// A provider class replaces the explicit set-action lists: when one is present, only the
		// class and its parameters are written, and the field names and templates are left out.
		if (providerClass != null) {
			data.setAttributeValue(providerClassAttribute, providerClass);
			Configurator p=((SaveConditionalDefaultingActionSpec)spec).getFieldProviderParams();
			// The Parameters child is added only for a non-empty configuration, which is why
			// stringToSpec must cope with its absence.
			if (p != null && !p.isEmpty())
				data.addData(p.toXMLData(new XMLData(data.createNewElement(parametersElement))));
		} else {
			data.setAttributeValue(setActionFieldsAttribute, ((SaveConditionalDefaultingActionSpec)spec).getFieldNamesToCreateSetActions());
			data.setAttributeValue(setActionTemplatesAttribute, ((SaveConditionalDefaultingActionSpec)spec).getFieldValueTemplatesToCreateSetActions());
		}
		String[] clearActionFields=((SaveConditionalDefaultingActionSpec)spec).getFieldNamesToCreateClearActions();
		// Leaving the attribute out for an empty array pairs with the empty-array default in
		// stringToSpec.
		if (clearActionFields.length > 0)
			data.setAttributeValue(clearActionFieldsAttribute, clearActionFields);
		return data.stringValue();
	}

	/* (non-Javadoc)
	 * @see com.zalrizo.view.action.IActionSpecConverter#stringToSpec(java.lang.String)
	 */
	@Override
	public IActionSpec stringToSpec(String serializedSpec) {
		// Null is rejected here; any other input is handed to XMLData.valueOf as it is.
		if (serializedSpec == null)
			throw new IllegalArgumentException("Null cannot be converted to the specification");
		XMLData data=XMLData.valueOf(serializedSpec);
		String templateUrl=data.getAttributeStringValue(templateUrlAttribute);
		String templateId=data.getAttributeStringValue(templateIdAttribute);
		String[] captureFields=data.getAttributeArrayValue(captureFieldsAttribute);
		String metadataName=data.getAttributeStringValue(metadataNameAttribute);
		SaveConditionalDefaultingActionSpec spec=new SaveConditionalDefaultingActionSpec();
		spec.setTemplateResourceUrl(templateUrl);
		spec.setTemplateResourceId(templateId);
		spec.setFieldNamesToCaptureAsCondition(captureFields);
		spec.setMetadataName(metadataName);
		// The null fallback means a missing provider-class attribute selects the explicit-field
		// branch, mirroring how specToString chose what to write.
		String providerClass=data.getAttributeStringValue(providerClassAttribute, null);
		if (providerClass != null) {
			spec.setFieldNamesToCreateSetActionsProviderClass(providerClass);
			XMLData pData=data.getDocumentPart(parametersElement, false);
			// The null check covers a spec that was saved without a Parameters element.
			spec.setFieldProviderParams(pData != null ? Configurator.valueOf(pData) : null);
		} else {
			String[] setActionFields=data.getAttributeArrayValue(setActionFieldsAttribute);
			String[] actionTemplates=data.getAttributeArrayValue(setActionTemplatesAttribute);
			spec.setFieldNamesToCreateSetActions(setActionFields);
			spec.setFieldValueTemplatesToCreateSetActions(actionTemplates);
		}
		// Defaults to an empty array because specToString omits this attribute for an empty list;
		// a spec with no clear fields is written without it and read back with length 0.
		String[] clearActionFields=data.getAttributeArrayValue(clearActionFieldsAttribute, EmptyArrays.STRING_ARRAY);
		spec.setFieldNamesToCreateClearActions(clearActionFields);
		return spec;
	}

}

/*
 * Reads and writes a registry of property specs stored as XML, where a PropertySpecList element
 * holds one PropertySpec element for each spec, with name, type and optional required attributes.
 * On load, the resource bytes become a string, each child PropertySpec element is parsed, and the
 * results are registered into a fresh PropertySpecRegistry. On save, the registry is walked by
 * identifier and turned back into the same element layout before being written. Resource errors
 * from either direction are rethrown as BadResourceException.
 */
package com.zalrizo.view.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.IPropertySpec;
import com.zalrizo.view.IPropertySpecRegistry;
import com.zalrizo.view.IPropertySpecRegistryLoader;
import com.zalrizo.view.PropertySpecRegistry;
import com.zalrizo.view.action.PropertySpec;

public class XmlPropertySpecRegistryLoader implements IPropertySpecRegistryLoader {

	protected static final String PROPERTY_SPEC_LIST_ELEMENT = "PropertySpecList";
	protected static final String PROPERTY_SPEC_ELEMENT = "PropertySpec";
	protected static final String NAME_ATTRIBUTE = "name";
	protected static final String TYPE_ATTRIBUTE = "type";
	protected static final String REQUIRED_ATTRIBUTE = "required";

	
	/**
	 * Creates an empty registry and lets the protected load fill it, so subclasses can change the
	 * parsing without changing this entry point.
	 */
	public IPropertySpecRegistry load(String location) throws BadResourceException {
		IPropertySpecRegistry registry = new PropertySpecRegistry();
		load(location, registry);
		return registry;
	}

	public void save(String location, IPropertySpecRegistry specRegistry) throws BadResourceException {
		// String.getBytes uses the platform default charset, and load decodes with the same
		// default through new String, so a file saved and reloaded on one machine reads back the
		// same text.
		byte[] data = convert(specRegistry).getBytes();
		try {
			ResourceLoader.save(location, data);
			
		} catch (ResourceLoaderException ex) {
			throw new BadResourceException(ex);
		}
	}

	protected void load(String location, IPropertySpecRegistry specRegistry) throws BadResourceException {
		String definition = null;
		try {
			// Any ResourceLoaderException is wrapped below, so callers only ever see
			// BadResourceException from this step.
			definition = new String(ResourceLoader.load(location));
			
		} catch (ResourceLoaderException ex) {
			throw new BadResourceException(ex);
		}
		
		if (definition != null) {
			parseActionsPropertySpec(definition, specRegistry);
		}
	}

	protected void parseActionsPropertySpec(String definition, IPropertySpecRegistry specRegistry) throws BadResourceException {
		// The list section may come back null, and then the registry is left unchanged.
		XMLData propertySpecListSection = XMLData.valueOf(definition).getDocumentPart(PROPERTY_SPEC_LIST_ELEMENT, true);
		
		if (propertySpecListSection != null) {
			// Only PropertySpec children of the list element are read; other child elements are
			// ignored.
			XMLData[] propertySpecElements = propertySpecListSection.getChildrenByTagName(PROPERTY_SPEC_ELEMENT);
			
			for (int i = 0; i < propertySpecElements.length; i++) {
				// parsePropertySpec returns null for an element that lacks a name or a type, and
				// such an element is not registered here.
				IPropertySpec spec = parsePropertySpec(propertySpecElements[i]);
				if (spec != null) {
					specRegistry.registerPropertySpec(spec);
				}
			
				String name = propertySpecElements[i].getAttributeStringValue(NAME_ATTRIBUTE, null);
				String type = propertySpecElements[i].getAttributeStringValue(TYPE_ATTRIBUTE, null);
				if (name != null && type != null) {
					specRegistry.registerPropertySpec(new PropertySpec(name, type, propertySpecElements[i].getAttributeBooleanValue(REQUIRED_ATTRIBUTE, false)));
				}
			}
		}
	}
	
	protected IPropertySpec parsePropertySpec(XMLData propertySpecData) {
		String name = propertySpecData.getAttributeStringValue(NAME_ATTRIBUTE, null);
		String type = propertySpecData.getAttributeStringValue(TYPE_ATTRIBUTE, null);
		// Both name and type are required; the required attribute falls back to false when it is
		// absent, so <PropertySpec name="a" type="b"/> yields a non-mandatory spec.
		return name == null || type == null ? null : new PropertySpec(name, type, propertySpecData.getAttributeBooleanValue(REQUIRED_ATTRIBUTE, false)); 
	}
	
	protected String convert(IPropertySpecRegistry specRegistry) {
		XMLData propertySpecListSection = XMLData.newInstance(PROPERTY_SPEC_LIST_ELEMENT);
		
		Object[] identifiers = specRegistry.getPropertySpecIdentifiers();
		for (int i = 0; i < identifiers.length; i++) {
			// Each spec gets its own single-element XMLData, which is then appended under the
			// shared list section.
			IPropertySpec spec = specRegistry.getPropertySpec(identifiers[i]);
			XMLData propertySpecData = new XMLData();
			propertySpecData.setDocumentRoot(propertySpecData.createNewElement(PROPERTY_SPEC_ELEMENT));
			propertySpecData.setAttributeValue(NAME_ATTRIBUTE, spec.getName());
			propertySpecData.setAttributeValue(TYPE_ATTRIBUTE, spec.getType());
			// required is written only for mandatory specs; an absent attribute reads back as
			// false, so the flag survives a save and a reload.
			if (spec.isMandatory()) {
				propertySpecData.setAttributeValue(REQUIRED_ATTRIBUTE, "true");
			}
			propertySpecListSection.addData(propertySpecData);
		}
		
		return propertySpecListSection.stringValue(true, true);
	}
	
}

/*
 * Converts a multiform view specification to and from XML. Reading finds the MultiformView
 * element, resolves its additional interface names, and builds one delegate spec per
 * DelegateReportView child by finding its nested ReportView, looking up the spec class for its
 * viewType, and handing the ViewSpecification part to the converter registry. The delegates go to
 * the proxy factory, and the active key, interfaces, include map and resource name are then set on
 * the proxy. Writing reverses this and emits one DelegateReportView per delegate key. The
 * "xmlIncludeResolver" conversion parameter is cast to a resolver when reading and to a saver when
 * writing, so one object must serve both roles.
 */
package com.zalrizo.report.multiform.view.xml;

import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.multiform.view.IRPTMultiformViewSpec;
import com.zalrizo.report.multiform.view.RPTMultiformViewInterfaceDictionary;
import com.zalrizo.report.multiform.view.RPTMultiformViewProxyFactory;
import com.zalrizo.report.multiform.view.RPTMultiformViewSpecOverrider;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewConfigurationException;
import com.zalrizo.report.view.RPTViewTypeRegistry;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.IRPTViewSpecToStringConverter;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.config.RPTViewSpecToStringConverterRegistry;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RPTXmlMultiformViewSpecConverter implements
		IRPTViewSpecToStringConverter {
	
	protected static final String MULTIFORM_VIEW_ELEM = "MultiformView";

	protected static final String DELEGATE_REPORT_VIEW_ELEM = "DelegateReportView";

	protected static final String ADDITIONAL_INTERFACES_ATTR ="additionalInterfaces";
		
	protected static final String MULTIFORM_RESOURCE_NAME_ATTR ="multiformResourceName";
	
	protected static final String KEY_ATTR = "key";

	protected static final String ACTIVE_KEY_ATTR = "activeKey";

	public RPTXmlMultiformViewSpecConverter(){
		super();
	}
	
	/**
	 * @see com.zalrizo.report.view.config.IRPTViewSpecToStringConverter#getViewSpecClass()
	 */
	public Class<? extends IRPTViewSpec> getViewSpecClass() {
		return IRPTMultiformViewSpec.class;
	}

	/**
	 * @see com.zalrizo.report.view.config.IRPTViewSpecToStringConverter#convertStringToViewSpec(XMLData, IRPTViewSpecConversionParameters)
	 */
	public IRPTViewSpec convertStringToViewSpec(XMLData xmlData, IRPTViewSpecConversionParameters conversionParameters)
		throws RPTCannotConvertViewSpecException{
		
		// Holds the delegate specs, keyed by each element's key attribute. It is filled in the
		// loop below and passed to the proxy factory after it.
		Map keyMapObjects = new OrderedMap();
		
		// Reassigned to the MultiformView part, so the activeKey and multiformResourceName
		// attributes read at the end come from this element, not from the outer input.
		xmlData = xmlData.getDocumentPart(MULTIFORM_VIEW_ELEM, false);
		
		// The value is split on any comma, semicolon, tab or pipe. When this yields null, no array
		// is built and null is stored through setAdditionalViewInterfaces.
		String[] interfaceNames = xmlData.getAttributeArrayValue(ADDITIONAL_INTERFACES_ATTR, ",;\t|", true, null);
		Class[] additionalInterfaces = null;
		
		if(interfaceNames != null){
			additionalInterfaces = new Class[interfaceNames.length];
			
			for(int i=0; i < interfaceNames.length; i++){
				Class ifc = RPTMultiformViewInterfaceDictionary.getInstance().getInterface(interfaceNames[i]);
				
				// A single unknown interface name fails the whole conversion instead of being
				// skipped.
				if(ifc == null){
					throw new RPTCannotConvertViewSpecException(
							RPTViewConfigurationException.createUnknownType(interfaceNames[i]));
				}
				
				additionalInterfaces[i] = ifc;
			}
		}
		
		final XMLData.IResourceResolver resourceResolver =
			(XMLData.IResourceResolver)conversionParameters.getParameterValue(
					"xmlIncludeResolver");		
		
		final ISizedIterator viewElementsIterator = xmlData.getDocumentPartsByTagName(DELEGATE_REPORT_VIEW_ELEM);
		
		// Records, per key, the resource a delegate was included from, so that
		// convertViewSpecToString can write it back as an include. Keys of inline delegates never
		// appear here.
		Map keyToIncludedResourceNameMap = new HashMap();
		
		while(viewElementsIterator.hasNext()){
			final XMLData viewElement = (XMLData)viewElementsIterator.next();
			
			String key = viewElement.getAttributeStringValue(KEY_ATTR);
			
			String includedResourceName = viewElement.getIncludedResourceName();
			
			if(includedResourceName != null){
				keyToIncludedResourceNameMap.put(key, includedResourceName);
			}

			
			GlobalSystem.getLogFacility().debug().write("Loading delegate view for key '" + key + "'");

			// The resolver lets the ReportView be found inside an included resource as well as
			// directly under the element.
			final ISizedIterator viewInfo = viewElement.getDocumentPartsByTagNameWithIncludes(
						"ReportView",
						true, resourceResolver);
			
			// Only the first ReportView is used; any further ones under the same delegate are
			// ignored.
			if(!viewInfo.hasNext()){
				throw new RPTCannotConvertViewSpecException(
						new IllegalArgumentException("DelegateReportView element for key '"+key+"' must contain "+"ReportView"));
			}
			
			XMLData viewStringData = (XMLData)viewInfo.next();
			
			final XMLData viewSpecData = viewStringData.getDocumentPart(
					"ViewSpecification");
		
			final String viewType = viewStringData.getAttributeStringValue("viewType", null);

            final Class viewSpecClass = RPTViewTypeRegistry.getInstance().getViewSpecClass(viewType);

            final IRPTViewSpec viewSpec = RPTViewSpecToStringConverterRegistry.getInstance().convertXMLToViewSpec(
                    viewSpecClass, viewSpecData, conversionParameters);
			 
			// Map.put replaces an earlier entry, so with duplicate keys the last delegate wins. An
			// include name recorded for an earlier duplicate stays, though, if the later one is
			// inline.
			keyMapObjects.put(viewElement.getAttributeStringValue(KEY_ATTR),
								viewSpec);
			
		}	
		
		// The factory's result is cast to both IRPTMultiformViewSpec and IRPTMultiformProxy, so it
		// must implement both interfaces.
		IRPTMultiformViewSpec result = (IRPTMultiformViewSpec)
										RPTMultiformViewProxyFactory.createMultiformViewSpec(
												keyMapObjects, 
												createViewSpecOverrider());
		
		IRPTMultiformProxy multiformProxy = (IRPTMultiformProxy)result;

		multiformProxy.setActiveKey(xmlData.getAttributeStringValue(ACTIVE_KEY_ATTR));
		
		result.setAdditionalViewInterfaces(additionalInterfaces);
		
		result.setKeyToIncludedResourceNameMap(keyToIncludedResourceNameMap);
		
		// Unlike activeKey, this attribute is read with a null default, so it may be absent. A
		// null name is then also skipped on writing.
		multiformProxy.setMultiformViewResourceName(
				xmlData.getAttributeStringValue(
						MULTIFORM_RESOURCE_NAME_ATTR, 
						null));
		
		return result;
	}

	/**
	 * This is a hook: subclasses can return their own overrider, which is passed to the proxy
	 * factory for every spec read.
	 */
	protected RPTMultiformViewSpecOverrider createViewSpecOverrider(){
		return new RPTMultiformViewSpecOverrider();
	}
	
	/**
	 * @see com.zalrizo.report.view.config.IRPTViewSpecToStringConverter#convertViewSpecToString(IRPTViewSpec, IRPTViewSpecConversionParameters)
	 */
	public XMLData convertViewSpecToString(IRPTViewSpec viewSpec, IRPTViewSpecConversionParameters conversionParameters)
		throws RPTCannotConvertViewSpecException{
		
		
		// Expects the kind of proxy the reading path builds. Any other IRPTViewSpec fails this
		// cast or the IRPTMultiformViewSpec casts below.
		IRPTMultiformProxy multiformView = (IRPTMultiformProxy)viewSpec;
		
		Map viewMap = multiformView.getKeyToDelegateObjectMap();
				
		XMLData result = XMLData.newInstance(MULTIFORM_VIEW_ELEM);
		
		result.setAttributeValue(ACTIVE_KEY_ATTR, multiformView.getActiveKey());
		
		String multiformResourceName = multiformView.getMultiformViewResourceName();
		
		if(multiformResourceName != null){
			result.setAttributeValue(MULTIFORM_RESOURCE_NAME_ATTR, multiformResourceName);
		}
		
		Class[] additionalViewInterfaces = ((IRPTMultiformViewSpec)viewSpec).getAdditionalViewInterfaces();
		
		// A null or empty array writes no additionalInterfaces attribute, which the reading path
		// turns back into null.
		if(additionalViewInterfaces != null && additionalViewInterfaces.length > 0){
			String[] names = new String[additionalViewInterfaces.length];
			
			for(int i=0; i < additionalViewInterfaces.length; i++){
				String ifcName = RPTMultiformViewInterfaceDictionary.getInstance().getInterfaceIdentifier(additionalViewInterfaces[i]);
				
				names[i] = ifcName;
			}
			
			// An interface with no identifier in the dictionary leaves a null slot, which is
			// filtered out before the attribute is written.
			result.setAttributeValue(ADDITIONAL_INTERFACES_ATTR, UtilityFunctions.excludeNullsFromArray(names));
		}
		
		final XMLData.IResourceSaver resourceSaver =
			(XMLData.IResourceSaver)conversionParameters.getParameterValue(
					"xmlIncludeResolver");		
		
		final Map keyToIncludedResourceNameMap = ((IRPTMultiformViewSpec)viewSpec).getKeyToIncludedResourceNameMap();
		
		for(Iterator iter = viewMap.keySet().iterator(); iter.hasNext(); ){
			final String key = (String)iter.next();
			
			final IRPTViewSpec delegateViewSpec = (IRPTViewSpec)viewMap.get(key);
			
			final XMLData viewElement = XMLData.newInstance(DELEGATE_REPORT_VIEW_ELEM);
			
			viewElement.setAttributeValue(KEY_ATTR, key);

			final String viewType = RPTViewTypeRegistry.getInstance().getViewType(delegateViewSpec);
			
			XMLData stringData = XMLData.newInstance("ReportView");

			stringData.setAttributeValue("viewType", viewType);
			
			final XMLData viewSpecData =  RPTViewSpecToStringConverterRegistry.getInstance().convertViewSpecToXML(
											delegateViewSpec, conversionParameters);

			stringData.addData(viewSpecData);
						
			final String includedResourceName =
				(String)keyToIncludedResourceNameMap.get(key);
			
			// The delegate is written as an include only when a saver is supplied and a resource
			// name was recorded for this key; otherwise the ReportView is written inline. For
			// example, a key read from included resource "x" is saved back to "x" through the
			// saver.
			if(resourceSaver != null && includedResourceName != null){
				viewElement.addIncludeData(stringData, includedResourceName, resourceSaver);
			}else{
				viewElement.addData(stringData);
			}
		
			result.addData(viewElement);
		}
		
		return result;
	}
	
	
}

/*
 * Reads a ContextProviderList XML element, creates one context provider per ContextProvider child
 * by reflection, and registers them with the RPTContextProviderRegistry singleton. Loading from a
 * resource name reads and parses the text, then delegates to the XMLData overload, which
 * initializes the registry on first use. Each provider's class comes from its contextProviderClass
 * attribute; an optional stateTemplate attribute is passed to the provider's public
 * setStateTemplate(String) method. Failures surface as RPTBadResourceException or
 * RPTConfigurationException.
 */
package com.zalrizo.report.view.util.context.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.context.RPTContextProviderRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.lang.reflect.Method;

/**
 * The loader for the context menu facility.
 */
public class RPTXmlContextProviderRegistryLoader
{
	/* ###################################################################### */
	/* # Constants       #################################################### */
	protected static final String ELEMENT_CONTEXT_PROVIDER_LIST = "ContextProviderList";
	protected static final String ELEMENT_CONTEXT_PROVIDER      = "ContextProvider";

	protected static final String ATTRIBUTE_PROVIDER_CLASS = "contextProviderClass";
	protected static final String ATTRIBUTE_STATE_TEMPLATE = "stateTemplate";

	protected static final String METHOD_SET_STATE_TEMPLATE = "setStateTemplate";



	public static void load(final String resourceName)
			throws RPTBadResourceException, RPTConfigurationException
	{
		XMLData dataFromResource = null;
		try
		{
			// Any failure while reading or parsing the resource, of whatever type, is wrapped in
			// RPTBadResourceException.
			final String xmlContents = RPTUtilityFunctions.loadResourceAsString(resourceName);
			dataFromResource = XMLData.valueOf(xmlContents);
		}
		catch(final Exception e)
		{
			throw new RPTBadResourceException(e);
		}

		load(dataFromResource);
	}



	public static void load(final XMLData data)
			throws RPTConfigurationException
	{
		// Makes the registry usable on first load; later loads reuse the existing instance and add
		// to it.
		if(!RPTContextProviderRegistry.isInitialized())
		{
			RPTContextProviderRegistry.initialize();
		}

		final XMLData d = data.getDocumentPart(ELEMENT_CONTEXT_PROVIDER_LIST);
		if(d != null)
		{
			// The whole list is built before anything is registered, so one bad entry raises an
			// exception and no provider from this document is registered.
			final IRPTContextProvider[] cps = loadContextProviderList(d);
			for(int i = 0; i < cps.length; i++)
			{
				RPTContextProviderRegistry.getInstance().registerContextProvider(cps[i]);
			}
		}
		else
		{
			// A missing list is an error here, unlike loadContextProviderList, which returns an
			// empty array in that case.
			throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_CONTEXT_PROVIDER_LIST));
		}
	}



	public static IRPTContextProvider[] loadContextProviderList(final XMLData data)
			throws RPTConfigurationException
	{
		XMLData d = data;
		// Accepts either the list element itself or an element containing it.
		if(!ELEMENT_CONTEXT_PROVIDER_LIST.equals(data.getName()))
		{
			d = data.getDocumentPart(ELEMENT_CONTEXT_PROVIDER_LIST);
		}

		IRPTContextProvider[] result = null;
		if(d != null)
		{
			final XMLData[] allProviderData = d.getChildrenByTagName(ELEMENT_CONTEXT_PROVIDER);
			result = new IRPTContextProvider[allProviderData.length];
			for(int i = 0; i < allProviderData.length; i++)
			{
				result[i] = loadContextProvider(allProviderData[i]);
			}
		}
		else
		{
			result = new IRPTContextProvider[0];
		}

		return result;
	}



	static IRPTContextProvider loadContextProvider(final XMLData contextProviderXmlData)
			throws RPTConfigurationException
	{
		// The class name attribute is required; its absence is reported through an XMLException
		// naming the attribute and the element.
		final String className = contextProviderXmlData.getAttributeStringValue(ATTRIBUTE_PROVIDER_CLASS, null);
		if(className == null)
		{
			throw new RPTConfigurationException(new XMLException(ATTRIBUTE_PROVIDER_CLASS, contextProviderXmlData.getName()));
		}

		IRPTContextProvider result = null;
		try
		{
			result = (IRPTContextProvider)RPTUtilityFunctions.createObjectByReflection(className);
		}
		catch(final RPTBadClassException rbce)
		{
			throw new RPTConfigurationException(rbce);
		}

		final String stateTemplate = contextProviderXmlData.getAttributeStringValue(ATTRIBUTE_STATE_TEMPLATE, null);
		if(stateTemplate != null)
		{
			try
			{
				final Class pcClass = result.getClass();
				// Looked up with getMethod, so the method must be public (it may be inherited) and
				// take exactly one String; a missing method or an exception from the call becomes
				// RPTConfigurationException.
				final Method m = pcClass.getMethod(METHOD_SET_STATE_TEMPLATE, new Class[]{String.class});
				m.invoke(result, new Object[]{stateTemplate});
			}
			catch(final Exception e)
			{
				throw new RPTConfigurationException(e);
			}
		}

		return result;
	}
}

package com.zalrizo.report.system.external.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.external.IRPTExternalAdapterTypeCreator;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

/**
 * Reads the ExternalAdapterTypes part of an XML configuration into one adapter type creator per
 * Adapter element, kept in document order.
 */
public class RPTXmlAdapterTypeSetProvider
{
	protected static final String ELEMENT_ADAPTER_TYPE_SET = "ExternalAdapterTypes";
	protected static final String ELEMENT_ADAPTER_TYPE = "Adapter";
	protected static final String ATTRIBUTE_ADAPTER_TYPE = "type";
	protected static final String ATTRIBUTE_ADAPTER_CREATOR_CLASS = "creatorClass";
	protected static final String ATTRIBUTE_META_DATA_RESOURCE = "metaDataResource";
	protected static final String ELEMENT_PARAMETER = "Parameter";
	protected static final String ATTRIBUTE_PARAMETER_NAME = "name";
	protected static final String ATTRIBUTE_PARAMETER_VALUE = "value";
	
	/**
	 * Constructor.
	 */
	protected RPTXmlAdapterTypeSetProvider()
	{
	}

	/**
	 * Constructor with resource parameter.
	 * 
	 * @param xmlResourcePath XML Resource path.
	 * @throws RPTConfigurationException when configuration is not valid.
	 * @throws RPTBadClassException when classes cannot be found or do not match requirements.
	 * @throws RPTBadResourceException when XML resource cannot be found or cannot be read.
	 */
	public RPTXmlAdapterTypeSetProvider(String xmlResourcePath) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
	{
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(xmlResourcePath));
	}

	/**
	 * Constructor with XML parameter.
	 * 
	 * @param xmlConfig XML configuration data.
	 * @throws RPTConfigurationException when configuration is not valid or XML data is null.
	 * @throws RPTBadClassException when classes cannot be found or do not match requirements.
	 * @throws RPTBadResourceException when XML resource cannot be found or cannot be read.
	 */
	public RPTXmlAdapterTypeSetProvider(XMLData xmlConfig) throws RPTConfigurationException,RPTBadClassException,RPTBadResourceException
	{
		// Check arguments
		if (xmlConfig == null)
			throw new RPTConfigurationException(ELEMENT_ADAPTER_TYPE_SET);

		// Get adapter type set part
		XMLData xmlAdapterSet = xmlConfig.getDocumentPart(ELEMENT_ADAPTER_TYPE_SET);
		if (xmlAdapterSet == null)
			throw new RPTConfigurationException(ELEMENT_ADAPTER_TYPE_SET);
		
		// Initialize set
		initialize(xmlAdapterSet);
	}

	/**
	 * Initialize adapter type set from XML data. 
	 */
	protected void initialize(XMLData xmlAdapterSet) throws RPTConfigurationException,RPTBadResourceException,RPTBadClassException
	{
		// Get list of adapter types.
		ISizedIterator xmlAdapterTypes = xmlAdapterSet.getDocumentPartsByTagName(ELEMENT_ADAPTER_TYPE);
		// The array length equals the element count, and slot i holds the creator built from the
		// i-th Adapter element.
		int count = xmlAdapterTypes.size();
		adapterTypeCreators_ = new IRPTExternalAdapterTypeCreator[count];
		for (int i=0; i<count; i++)
		{
			XMLData xmlAdapterType = (XMLData)xmlAdapterTypes.next();
			// The creator is built before the type is checked, so a bad creatorClass is reported
			// ahead of a missing type.
			IRPTExternalAdapterTypeCreator adapterTypeCreator = createAdapterTypeCreator(xmlAdapterType);
			if (adapterTypeCreator == null)
				throw new RPTConfigurationException(new IllegalStateException("Creator class cannot be null"));
			// Get adapter type
			String type = xmlAdapterType.getAttributeStringValue(ATTRIBUTE_ADAPTER_TYPE, null);
			// Only an absent type attribute is rejected. An empty string is accepted as a type.
			if (type == null)
				throw new RPTConfigurationException(new IllegalStateException("Type cannot be null"));
			// The type is set first, then parameters, then the metadata resource.
			adapterTypeCreator.setAdapterType(type);
			// Read parameters
			readParameters(adapterTypeCreator, xmlAdapterType);
			// Read meta data
			readMetaData(adapterTypeCreator, xmlAdapterType);
			// Store adapter type creator.
			adapterTypeCreators_[i] = adapterTypeCreator;
		}
	}
	
	/**
	 * Reads parameters from specified through <code>xmlAdapterType</code> parameter XML data 
	 * and initializes adapter type creator specified through <code>adapterTypeCreator</code> parameter.
	 * @param adapterTypeCreator
	 * @param xmlAdapterType
	 * @throws RPTConfigurationException
	 */
	protected void readParameters(IRPTExternalAdapterTypeCreator adapterTypeCreator, XMLData xmlAdapterType) throws RPTConfigurationException
	{
		// Get list of parameters.
		XMLData[] xmlParameters = xmlAdapterType.getChildrenByTagName(ELEMENT_PARAMETER);
		// Parameters are applied in document order. A repeated name is passed to setParameterValue
		// again.
		for (int i=0; i<xmlParameters.length; i++)
		{
			XMLData xmlParameter = xmlParameters[i];
			// Get parameter name.
			String name = xmlParameter.getAttributeStringValue(ATTRIBUTE_PARAMETER_NAME, null);
			// Name and value are both required. Empty strings pass these checks.
			if (name == null)
				throw new RPTConfigurationException(new IllegalStateException("Name cannot be null"));
			// Get parameter value.
			String value = xmlParameter.getAttributeStringValue(ATTRIBUTE_PARAMETER_VALUE, null);
			if (value == null)
				throw new RPTConfigurationException(new IllegalStateException("Value cannot be null"));
			// Store parameter value.
			adapterTypeCreator.setParameterValue(name, value);
		}
	}

	/**
	 * Reads meta data resource from specified through <code>xmlAdapterType</code> parameter XML data 
	 * and initializes adapter type creator specified through <code>adapterTypeCreator</code> parameter.
	 * @param adapterTypeCreator
	 * @param xmlAdapterType
	 * @throws RPTConfigurationException
	 */
	protected void readMetaData(IRPTExternalAdapterTypeCreator adapterTypeCreator, XMLData xmlAdapterType) throws RPTConfigurationException
	{
		// Get meta data resource.
		String metaDataResource = xmlAdapterType.getAttributeStringValue(ATTRIBUTE_META_DATA_RESOURCE, null);
		// Store meta data resource name.
		adapterTypeCreator.setFieldsMetaDataResource(metaDataResource);
	}

	/**
	 * Creates adapter type creator.
	 * @param xmlAdapterType
	 * @return created adapter type creator, or null when no creator class is specified
	 * @throws RPTConfigurationException when configuration is not valid.
	 * @throws RPTBadResourceException when can't load XML.
	 * @throws RPTBadClassException when created object is not an adapter type creator.
	 */
	protected IRPTExternalAdapterTypeCreator createAdapterTypeCreator(XMLData xmlAdapterType) throws RPTConfigurationException,RPTBadResourceException,RPTBadClassException
	{
		// Get adapter creator class name
		String creatorClassName = xmlAdapterType.getAttributeStringValue(ATTRIBUTE_ADAPTER_CREATOR_CLASS, null);
		// If creator class is specified.
		if (creatorClassName != null && creatorClassName.length() > 0)
		{
			// Only a ClassCastException is turned into RPTBadClassException. Other failures from
			// createObjectByReflection propagate as they are.
			try
			{
				return (IRPTExternalAdapterTypeCreator)RPTUtilityFunctions.createObjectByReflection(creatorClassName);
			}
			catch (ClassCastException ex)
			{
				throw new RPTBadClassException(ex);
			}
		}
		// Reached when creatorClass is absent or empty.
		return null;
	}

	/**
	 * Returns number of adapters in set.
	 * @return number of adapter type creators.
	 */
	public int getAdapterTypeCount()
	{
		// Zero when the set has no Adapter elements.
		return adapterTypeCreators_.length;
	}

	/**
	 * Returns adapter type creator with given index.
	 * @param index Index of the adapter creator to return.
	 * @return adapter type creator.
	 * @throws ArrayIndexOutOfBoundsException when index &lt; 0 or index &gt;= getAdapterTypeCount(). 
	 */
	public IRPTExternalAdapterTypeCreator getAdapterTypeCreatorAt(int index)
	{
		return adapterTypeCreators_[index];
	}

	/** Array of the adapter types declared in set. */
	protected IRPTExternalAdapterTypeCreator[] adapterTypeCreators_;
}

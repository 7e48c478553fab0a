package com.zalrizo.report.external;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;

import java.util.HashMap;

/**
 * Base for adapter type creators; keeps the adapter type, a string parameter map and a metadata
 * resource id.
 */
public abstract class RPTAbstractExternalAdapterTypeCreator
	implements IRPTExternalAdapterTypeCreator
	{
	private String adapterType_ = null;
	private String metaDataResource_ = null;
	private HashMap parameters_ = new HashMap();
	
	/**
	 * Returns type of the adapters being created by this class <p>
	 * @return String - type of the adapter
	 */
	public String getAdapterType()
		{
		return adapterType_;
		}
		
	/**
	 * Sets adapter type <p>
	 * @param type String 
	 */
	public void setAdapterType(String type)
		{
		adapterType_ = type;
		}
	
	/**
	 * Defines value of a parameter required by Adapter creator
	 * <p>
	 * @param name String - parameter's name
	 * @param value String - parameter's value  
	 */
	public void setParameterValue(String name, String value)
		{
		// A later value for the same name replaces the earlier one.
		parameters_.put(name, value);
		}
	
	/**
	 * Returns value of a parameter required by Adapter creator<p>
	 * @param name String - parameter's name
	 * @return String - parameter's value
	 */
	public String getParameterValue(String name)
		{
		// Returns null for a name that was never set.
		return (String) parameters_.get(name);
		}
	
	/**
	 * Instances of this class use single fields metadata for all the query requests.
	 * This method can be used to get fields metadata. <p> 
	 * @return IFieldsMetadata 
	 */	
	public IFieldsMetaData getFieldsMetaData()
		{
		// Returns null when no resource is set or loading fails; the failure is only logged. Each
		// call builds a new loader, so metadata is read again every time.
		IFieldsMetaData metaData = null;
		
		if (metaDataResource_ != null)
			{
			XMLBaseFieldsMetaData xmlLoader = new XMLBaseFieldsMetaData(metaDataResource_);

	    	try 
	    		{
				metaData = xmlLoader.getFieldsMetaData();
	    		}
		    catch (Exception ex)
				{
		    	GlobalSystem.getLogFacility().error().write(ex);
				}
			}
		
		return metaData;
		}

	/**
	 * Allows to set meta data resource identifier 
	 * <p> 
	 * @param metaDataResource String metatada resource id
	 */	
	public void setFieldsMetaDataResource(String metaDataResource)
		{
		metaDataResource_ = metaDataResource;
		}	
	}

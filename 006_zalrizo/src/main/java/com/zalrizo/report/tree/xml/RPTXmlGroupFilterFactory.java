package com.zalrizo.report.tree.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.tree.IRPTGroupFilter;
import com.zalrizo.report.tree.RPTGroupFilterFactory;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import org.w3c.dom.Element;

/**
 * XML based group filter factory.
 */
public class RPTXmlGroupFilterFactory extends RPTGroupFilterFactory
{
    /**
     * Element and attribute names used by both load and save. Renaming them breaks existing config
     * resources.
     */
    private static final String GROUP_FILTER_FACTORY = "GroupFilterFactory";
    private static final String GROUP_FILTER = "GroupFilter";
    private static final String FILTER_IDENTIFIER = "id";
    private static final String FILTER_CLASS_NAME = "className";

    /**
     * Parameter types of the group filter constructor.
     */
    protected final static Class [] GROUPER_CONSTRUCTOR_PARAMS 
        = {Object.class};

    /**
     * Creates an empty Xml group filter factory. 
     */
    public RPTXmlGroupFilterFactory()
    {
        super();
    }
    
    /**
     * Loads a group filter factory.
     * 
     * @param resourceName The name of the config resource from which 
     * 		the group filter is loaded.
     * @throws RPTConfigurationException if the resource contains an invalid 
     * 		configuration.
     * @throws RPTBadResourceException if the config cannot be located.
     * @throws RPTBadClassException if an internal construction error 
     * 		occurred.
     */
    public RPTXmlGroupFilterFactory(String resourceName) 
    throws RPTConfigurationException, RPTBadResourceException,
        RPTBadClassException
    {
        this();
        load(resourceName);
    }
    
    /**
     * Creates Xml group filter factory populated with data contained in the
     * Xml data instance passed as a parameter.
     * 
     * @param data The initial data for the factory.
     * @throws RPTConfigurationException if configuration on which the 
     * 		factory is based is invalid.
     * @throws RPTBadClassException if an interanl error occurred.
     */
    public RPTXmlGroupFilterFactory(XMLData data) 
    throws RPTConfigurationException, RPTBadClassException
    {
        this();
        load(data);
    }    
    
    /**
     * Registers the given filters in array order. A null array throws NullPointerException.
     */
    public RPTXmlGroupFilterFactory(IRPTGroupFilter [] filters)
    {
    	this();
    	for (int i = 0; i < filters.length; i++)
    		registerFilterImpl(filters[i]);
    }
    
    /**
     * Loads a group filter factory.
     * 
     * @param resourceName The name of the config resource from which 
     * 		the group filter is loaded.
     * @throws RPTConfigurationException if the resource contains an invalid 
     * 		configuration.
     * @throws RPTBadResourceException if the config cannot be located.
     * @throws RPTBadClassException if an internal construction error 
     * 		occurred.
     */
    public void load(String resourceName) 
    throws RPTConfigurationException, RPTBadResourceException,
        RPTBadClassException
    {
        load(RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
    }

    /**
     * Loads a group filter factory.
     * 
     * @param data The Xml data instance from which the group filter factory
     * 		is created.
     * @throws RPTConfigurationException if configuration on which the 
     * 		factory is based is invalid.
     * @throws RPTBadClassException if an interanl error occurred.
     */
    public void load(XMLData data) 
    throws RPTConfigurationException, RPTBadClassException
    {
        XMLData groupFilters = data.getDocumentPart(GROUP_FILTER_FACTORY);
        if (groupFilters == null)
        {
            throw new RPTConfigurationException(
                XMLException.createElementNotFound(GROUP_FILTER_FACTORY));
        }
        
        // Reads only the GroupFilter children of the GroupFilterFactory element; other content is
        // ignored.
        ISizedIterator filters = groupFilters.getDocumentPartsByTagName(
            GROUP_FILTER);
        XMLData filter = null;
        String id = null;
        String className = null;
        Constructor constructor = null;
        // The iterator is advanced exactly once per pass, bounded by its reported size.
        for (int i = 0; i < filters.size(); i++)
        {
            try
            {
                filter = (XMLData) filters.next();
                id = filter.getAttributeStringValue(FILTER_IDENTIFIER, null);
                if (id == null)
                {
                    throw new RPTConfigurationException(new XMLException(
                        FILTER_IDENTIFIER, GROUP_FILTER));
                }
                
                className = filter.getAttributeStringValue(FILTER_CLASS_NAME, 
                    null);
                // Each filter class needs a public constructor taking one Object. The id attribute
                // string is passed as that argument.
                constructor = Class.forName(className).getConstructor(
                    GROUPER_CONSTRUCTOR_PARAMS);
                IRPTGroupFilter newFilter = 
                    ((IRPTGroupFilter)constructor.newInstance(new Object [] {id}));
                registerFilterImpl(newFilter);
            }
            catch (ClassNotFoundException ex)
            {
                // Every reflection failure is wrapped in RPTBadClassException and stops loading.
                // Filters registered before the failure remain registered.
                throw new RPTBadClassException(ex);
            }
            catch (NoSuchMethodException ex)
            {
                throw new RPTBadClassException(ex);
            }
            catch (InvocationTargetException ex)
            {
                throw new RPTBadClassException(ex);
            }
            catch (IllegalAccessException ex)
            {
                throw new RPTBadClassException(ex);
            }
            catch (InstantiationException ex)
            { 
                throw new RPTBadClassException(ex);
            }
        }
    }
    
    /**
     * Saves this group filter to a file.
     * 
     * @param resourceName The name of the resource to which the group filter
     * 		is to be saved.
     */
    public void save(String resourceName)
    {
        // Builds the XML form and then writes it to the named resource.
        save().save(resourceName);
    }
        
    /**
     * Saves this group filter in an Xml instance.
     * 
     * @return Xml data representing this group filter.
     */
    public XMLData save()
    {
    	XMLData groupFilters = new XMLData();
        Element root = groupFilters.createNewElement(GROUP_FILTER_FACTORY);
        groupFilters.setDocumentRoot(root);
                	
    	// Filters are written in the order the registry's values() returns them.
    	Object [] filters = filters_.values().toArray();
    	for (int i = 0; i < filters.length; i++)
    	{
    		Element filter = groupFilters.createNewElement(GROUP_FILTER);
    		filter.setAttribute(FILTER_IDENTIFIER, 
    				((IRPTGroupFilter)filters[i]).getIdentifier().toString());
    		// Only the id and the runtime class name are saved. Load needs exactly this pair to
    		// rebuild each filter through its Object constructor.
    		filter.setAttribute(
    			FILTER_CLASS_NAME, filters[i].getClass().getName());
    		root.appendChild(filter);
    	}
    	
    	return groupFilters;
    }
}

/*
 * Builds the tree-system configuration from the TreeSystem part of an XML document. A full run
 * creates the optional registries by reflection from their class attributes, creates the group
 * filter factory named by the required GroupFilters element, and loads the filters from the
 * external XML resource that element points to. Every run also builds one field factory and one
 * grouper factory for each tree metadata held by the global MetaDataRegistry. The getters pass
 * this state to RPTTreeSystem.initialize, which registers the indexed factories and filters.
 */
package com.zalrizo.report.system.tree.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.tree.IRPTTreeSystemConfigProvider;
import com.zalrizo.report.tree.IRPTGroupFilter;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTGroupFilterFactory;
import com.zalrizo.report.tree.RPTGrouperFactory;
import com.zalrizo.report.tree.RPTGrouperFactoryRegistry;
import com.zalrizo.report.tree.RPTTreeFieldFactory;
import com.zalrizo.report.tree.RPTTreeFieldFactoryRegistry;
import com.zalrizo.report.tree.fields.RPTTreeFieldMetaData;
import com.zalrizo.report.tree.xml.RPTXmlGroupFilterFactory;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * Класс, реализующий интерфейс IRPTTreeSystemConfigProvider.
 * Использует XML документ со спецификацией данных конфигурации в качестве источнка данных о компонентах,
 * подлежащих использованию любыми сущностями системы деревьев отчета.
 */
public class RPTXmlTreeSystemConfigProvider extends RPTDefaultElementSystemConfigProvider
                                            implements IRPTTreeSystemConfigProvider
{
    /**
     * Name of the document part that is looked up; every attribute and element below is read
     * relative to it.
     */
    protected static final String ELEMENT_TREE_SYSTEM = "TreeSystem";
    
    /**
     * Both registry-class attributes are optional; when one is absent, initialize creates a
     * default registry instead.
     */
    protected static final String FIELD_FACTORY_REGISTRY_CLASS_ATTR = "fieldFactoryRegistryClass";
    protected static final String GROUPER_FACTORY_REGISTRY_CLASS_ATTR = "grouperRegistryClass";
	protected static final String ELEMENT_GROUPER_SET = "Groupers";
    protected static final String ELEMENT_GROUP_FILTER_SET = "GroupFilters";
    /**
     * Required attribute of the GroupFilters element that names the RPTGroupFilterFactory class to
     * instantiate.
     */
    protected static final String ATTRIBUTE_FACTORY_CLASS_NAME = "factoryClass";
	
	/** Плагин управления группировщиками */
	private RPTGrouperFactoryRegistry grouperFactoryRegistry_ = null;
	/** Плагин управления полями */
	private RPTTreeFieldFactoryRegistry fieldFactoryRegistry_ = null;
    /** Фабрика создания экзмеляров <code>IRPTGroupFilter</code> */
    private RPTGroupFilterFactory groupFilterFactory_ = null;
    /** Используемый набор фильтров */
    private IRPTGroupFilter[] groupFilters_;
    /** Метаданные деревьев (полей, группировщиков) */
    private IRPTTreeMetaData[] treeMetaDatas_;
    /** Фабрики полей, по одной на метаданные дерева */
    private RPTTreeFieldFactory[] fieldFactories_;
    /** Фабрики группировщиков, по одной на метаданные дерева */
    private RPTGrouperFactory[] grouperFactories_;

    /**
     * Loads the document from the named resource and then follows the XMLData constructor.
     */
    public RPTXmlTreeSystemConfigProvider(String resourceName)
    throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
    {
        this(RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
    }

    public RPTXmlTreeSystemConfigProvider(XMLData data)
    throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
    {
        // A null document is rejected with the TreeSystem element name as the exception argument.
        if (data == null)
	        throw new RPTConfigurationException(ELEMENT_TREE_SYSTEM);
    	XMLData treeSystemData = data.getDocumentPart(ELEMENT_TREE_SYSTEM);
		initialize(treeSystemData);
    }

    /**
     * The reflective registries and the filters are read first, and only after that are missing
     * registries replaced with defaults, so a configured class takes priority. Tree metadata is
     * read on every run, including additional ones, which leave the registries and filters null.
     */
    protected void initialize(XMLData data)
	throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
	{
        if (!isAdditionalInitialization())
        {
            initFieldFactoryRegistry(data);        
            initGrouperFactoryRegistry(data);
            initGroupFilters(data);
            if (grouperFactoryRegistry_ == null)
                grouperFactoryRegistry_ = new RPTGrouperFactoryRegistry();
            if (fieldFactoryRegistry_ == null) 
                fieldFactoryRegistry_ = new RPTTreeFieldFactoryRegistry();
            if (groupFilterFactory_ == null)
                groupFilterFactory_ = new RPTGroupFilterFactory();
        }
        initTreeMetaDatas(data);
	}

    /**
     * Instantiates the class named by fieldFactoryRegistryClass; an object of the wrong type is
     * reported as RPTBadClassException, and a missing attribute leaves the field null for
     * initialize to fill in.
     */
    protected void initFieldFactoryRegistry(XMLData data)
    throws RPTBadClassException
    {
		String	fieldFactoryRegistryClassName =
            data.getAttributeStringValue(FIELD_FACTORY_REGISTRY_CLASS_ATTR, null);
        if (fieldFactoryRegistryClassName != null)
        {
            try
            {
                fieldFactoryRegistry_ =
                    (RPTTreeFieldFactoryRegistry) RPTUtilityFunctions.createObjectByReflection(
                        fieldFactoryRegistryClassName);
            }
            catch (ClassCastException ex)
            {
                throw new RPTBadClassException(ex);
            }
        }
    }

    /**
     * Follows the same pattern as the field registry, driven by the grouperRegistryClass
     * attribute.
     */
    protected void initGrouperFactoryRegistry(XMLData data)
    throws RPTBadClassException
    {
        String   grouperFactoryRegistryClassName =
            data.getAttributeStringValue(GROUPER_FACTORY_REGISTRY_CLASS_ATTR, null);
        if (grouperFactoryRegistryClassName!=null)
        {
            try
            {                
                grouperFactoryRegistry_ =
                    (RPTGrouperFactoryRegistry) RPTUtilityFunctions.createObjectByReflection(
                                                                    grouperFactoryRegistryClassName);
            }
            catch(ClassCastException ex)
            {
                throw new RPTBadClassException(ex);
            }
        }
    }

    /**
     * Unlike the registries, the GroupFilters element and its factoryClass attribute are both
     * mandatory; if either is missing, RPTConfigurationException is thrown before any object is
     * created.
     */
    protected void initGroupFilters(XMLData properties)
    throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
    {
        XMLData  groupFilterData = properties.getDocumentPart(ELEMENT_GROUP_FILTER_SET, false);
        
        if (groupFilterData == null)
            throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_GROUP_FILTER_SET));

        String className = groupFilterData.getAttributeStringValue(ATTRIBUTE_FACTORY_CLASS_NAME, null);
        if (className == null)
            throw new RPTConfigurationException(
                new XMLException(ATTRIBUTE_FACTORY_CLASS_NAME, ELEMENT_GROUP_FILTER_SET));
        try
        {
            groupFilterFactory_ = (RPTGroupFilterFactory)RPTUtilityFunctions.createObjectByReflection(className);
        }
        catch(ClassCastException ex)
        {
            throw new RPTBadClassException(ex);
        }
        // The same element also names an external resource; filters are loaded only for the XML
        // type, so any other configurationType leaves groupFilters_ null and getGroupFilterCount
        // returns 0.
        RPTXmlExternalResourceProvider groupFilterSetConfigProvider =
            new RPTXmlExternalResourceProvider(groupFilterData);
        
        if (groupFilterSetConfigProvider.getConfigurationType().equals("XML")) 
        {
            RPTXmlGroupFilterFactory xmlGroupFilterFactory = new RPTXmlGroupFilterFactory();
            xmlGroupFilterFactory.load(groupFilterSetConfigProvider.getConfigurationResourceName());
            groupFilters_ = xmlGroupFilterFactory.getFilters();
        }
    }
    
    /**
     * Keeps three index-aligned arrays: for example, three registered tree metadatas give three
     * field factories and three grouper factories, and factory i is keyed by the identifier of
     * metadata i.
     */
    protected void initTreeMetaDatas(XMLData properties)
    throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
    {
        treeMetaDatas_= (IRPTTreeMetaData[]) MetaDataRegistry.getInstance()
                .getAllMetaDatasByClass(IRPTTreeMetaData.class);
        int count = treeMetaDatas_.length;
        grouperFactories_ = new RPTGrouperFactory[count];
        fieldFactories_ = new RPTTreeFieldFactory[count];

        for (int i = 0; i < count; i++) {
            Object metaDataId = treeMetaDatas_[i].getIdentifier();

            // Инициализация фабрики полей
            RPTTreeFieldFactory fieldFactory = new RPTTreeFieldFactory(metaDataId);
            Object fieldIds[] = treeMetaDatas_[i].getFieldsMetaData().getAllFieldIds();
            for (int j = 0; j < fieldIds.length; j++) {
                // Each field's metadata is cast to RPTTreeFieldMetaData to get its field instance,
                // so metadata of another type throws ClassCastException here.
                fieldFactory.registerField(
                    ((RPTTreeFieldMetaData) treeMetaDatas_[i].getFieldsMetaData().getFieldMetaDataById(
                    fieldIds[j])).getFieldInstance());                
            }
            fieldFactories_[i] = fieldFactory;

            // Инициализация фабрики группировщиков
            RPTGrouperFactory grouperFactory = new RPTGrouperFactory(metaDataId);
            Object grouperIds[] = treeMetaDatas_[i].getGroupersMetaData().getGrouperIdentifiers();
            for (int j = 0; j < grouperIds.length; j++) {
                // Groupers are registered in the order in which the metadata returns their
                // identifiers.
                grouperFactory.registerGrouper(treeMetaDatas_[i].getGroupersMetaData().getGrouperMetaData(
                    grouperIds[j]).getGrouperInstance());                
            }
            grouperFactories_[i] = grouperFactory;
        }
    }

    /**
     * Never null after a non-additional run because of the defaults in initialize; an additional
     * run leaves these three null, and RPTTreeSystem does not read them on such a run.
     */
    public RPTGrouperFactoryRegistry getGrouperFactoryRegistry()
	{
		return	grouperFactoryRegistry_;
	}

    public RPTTreeFieldFactoryRegistry getFieldFactoryRegistry()
	{
		return	fieldFactoryRegistry_;
	}

    public RPTGroupFilterFactory getGroupFilterFactory()
    {
        return groupFilterFactory_;
    }

    /**
     * Relies on initTreeMetaDatas having filled the arrays, which the constructor does on every
     * successful construction.
     */
    public int getGrouperFactoryCount()
    {
        return grouperFactories_.length;
    }

    /**
     * An index at or beyond the count throws ArrayIndexOutOfBoundsException.
     */
    public RPTGrouperFactory getGrouperFactoryAt(int index)
    {
        return grouperFactories_[index];
    }

    public int getGroupFilterCount()
    {
        return groupFilters_ != null ? groupFilters_.length : 0;
    }

    /**
     * Returns null for an index at or beyond the count instead of throwing, while a negative index
     * still fails on the array access.
     */
    public IRPTGroupFilter getGroupFilterAt(int position)
    {
        return (groupFilters_ != null) && (groupFilters_.length > position) ? groupFilters_[position] : null; 
    }

    public int getTreeMetaDataCount()
    {
        return treeMetaDatas_ != null ? treeMetaDatas_.length : 0;
    }

    public IRPTTreeMetaData getTreeMetaDataAt(int position)
    {
        return (treeMetaDatas_ != null) && (treeMetaDatas_.length > position) ? treeMetaDatas_[position] : null; 
    }

    public int getTreeFieldFactoryCount()
    {
        return fieldFactories_.length;
    }

    public RPTTreeFieldFactory getTreeFieldFactoryAt(int index)
    {
        // Returns null past the end like the filter getter, unlike getGrouperFactoryAt, which
        // throws.
        return fieldFactories_.length > index ? fieldFactories_[index] : null;
    }
}

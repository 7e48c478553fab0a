/*
 * Builds the table-system configuration from XML and from the shared metadata registry. The
 * constructor picks the TableSystem part of the document, or the whole document if that part is
 * absent. Unless isAdditionalInitialization() is true, it then creates the field factory registry,
 * either from a class named in an attribute or as a default instance. Finally it builds one field
 * factory for each table metadata found in MetaDataRegistry. The metadata and factory arrays are
 * parallel, and the index getters return null past their ends.
 */
package com.zalrizo.report.system.table.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.table.IRPTTableSystemConfigProvider;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableFieldFactory;
import com.zalrizo.report.table.RPTTableFieldFactoryRegistry;
import com.zalrizo.report.table.fields.RPTTableFieldMetaData;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlTableSystemConfigProvider extends RPTDefaultElementSystemConfigProvider
		implements IRPTTableSystemConfigProvider {
	protected static final String ELEMENT_TABLE_SYSTEM = "TableSystem";
	protected static final String FIELD_FACTORY_REGISTRY_CLASS_ATTR = "fieldFactoryRegistryClass";
	/**
	 * Stays null when isAdditionalInitialization() is true, because the constructor then skips
	 * registry creation, so getFieldFactoryRegistry returns null in that mode.
	 */
	private RPTTableFieldFactoryRegistry fieldFactoryRegistry_ = null;
	/**
	 * Parallel to tableMetaDatas_: entry i is the factory built from table metadata i, and both
	 * arrays have the same length.
	 */
	private RPTTableFieldFactory[] fieldFactories_;
	private IRPTTableMetaData[] tableMetaDatas_;

	public RPTXmlTableSystemConfigProvider() {
		super();
	}

	public RPTXmlTableSystemConfigProvider(String xmlResourcePath) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException {
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(xmlResourcePath));
	}

	public RPTXmlTableSystemConfigProvider(XMLData data) throws RPTConfigurationException, RPTBadClassException {
		super();
		if(data == null) {
			throw new RPTConfigurationException(ELEMENT_TABLE_SYSTEM);
		}
		// Without a TableSystem part, the registry class attribute is read from the document root
		// itself.
		XMLData tableSystemData = data.getDocumentPart(ELEMENT_TABLE_SYSTEM);
		if(tableSystemData == null) {
			tableSystemData = data;
		}
		if(!isAdditionalInitialization()) {
			initFieldFactoryRegistry(tableSystemData);
			// An absent attribute leaves the field null, so a default registry is used and callers
			// get a non-null registry outside additional initialization.
			if(fieldFactoryRegistry_ == null) {
				fieldFactoryRegistry_ = new RPTTableFieldFactoryRegistry();
			}
		}
		initTableMetaDatas(tableSystemData);		
	}
	
	
	/**
	 * Reflection creates the named class; a class that is not an RPTTableFieldFactoryRegistry
	 * raises ClassCastException, which is rethrown as RPTBadClassException. With no attribute the
	 * field is left untouched.
	 */
	protected void initFieldFactoryRegistry(XMLData data) throws RPTBadClassException {
		String fieldFactoryRegistryClassName = data.getAttributeStringValue(FIELD_FACTORY_REGISTRY_CLASS_ATTR, null);
		if(fieldFactoryRegistryClassName != null) {
			try {
				fieldFactoryRegistry_ =  (RPTTableFieldFactoryRegistry) RPTUtilityFunctions.createObjectByReflection(fieldFactoryRegistryClassName);
			} catch(ClassCastException ex) {
				throw new RPTBadClassException(ex);
			}
		}		
	}
	
	protected void initTableMetaDatas(XMLData properties) throws  RPTConfigurationException {
		// The tables come from the process-wide MetaDataRegistry, so the result reflects whatever
		// metadata was registered before this provider was constructed.
		tableMetaDatas_ = (IRPTTableMetaData[])MetaDataRegistry.getInstance().getAllMetaDatasByClass(IRPTTableMetaData.class);
		int count = tableMetaDatas_.length;
		fieldFactories_ = new RPTTableFieldFactory[count];
		for(int i = 0; i < count; i++) {
			Object metaDataId = tableMetaDatas_[i].getIdentifier();
			RPTTableFieldFactory fieldFactory = new RPTTableFieldFactory(metaDataId);
			Object[] fieldIds = tableMetaDatas_[i].getFieldsMetaData().getAllFieldIds();
			for(int j = 0; j < fieldIds.length; j++) {
				// Each field metadata must be an RPTTableFieldMetaData for this cast. For example,
				// a table with three field ids yields a factory with three registered field
				// instances.
				fieldFactory.registerField(((RPTTableFieldMetaData)tableMetaDatas_[i].getFieldsMetaData().getFieldMetaDataById(fieldIds[j])).getFieldInstance());
			}
			fieldFactories_[i] = fieldFactory;
		}		
	}
	
	public RPTTableFieldFactoryRegistry getFieldFactoryRegistry() {
		return fieldFactoryRegistry_;
	}

	public int getTableMetaDataCount() {
		return (tableMetaDatas_ != null) ? tableMetaDatas_.length : 0;
	}

	public IRPTTableMetaData getTableMetaDataAt(int index) {
		// An index equal to or above the count returns null instead of throwing.
		if(tableMetaDatas_ != null && tableMetaDatas_.length > index) {
			return tableMetaDatas_[index];
		}
		return null;
	}

	public int getTableFieldFactoryCount() {
		return (fieldFactories_ != null) ? fieldFactories_.length : 0;
	}

	public RPTTableFieldFactory getTableFieldFactoryAt(int index) {
		return (fieldFactories_ != null && fieldFactories_.length > index) ? fieldFactories_[index] : null;
	}

}

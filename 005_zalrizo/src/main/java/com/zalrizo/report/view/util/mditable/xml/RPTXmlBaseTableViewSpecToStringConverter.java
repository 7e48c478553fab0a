package com.zalrizo.report.view.util.mditable.xml;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.config.IRPTViewSpecConversionParameters;
import com.zalrizo.report.view.config.RPTCannotConvertViewSpecException;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.alert.RPTXmlAlertSpecConversionUtilities;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldInfo;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreator;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewCreatorRegistry;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.RPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.xml.RPTXmlTableViewEditingSettings;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.report.view.util.xml.RPTXmlAbstractViewSpecConverter;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;
import com.zalrizo.view.action.ExternalButtonStateSettings;

import java.util.ArrayList;
import java.util.List;

/**
 * The base procedure to convert subclasses of {@link com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec}
 * to strings (and vice versa). It relies on {@link IRPTTableSubViewSettingsToStringConverter}s registered in the
 * {@link IRPTTableSubViewCreatorRegistry} with sub view identifiers to work with table sub view settings.
 */
public abstract class RPTXmlBaseTableViewSpecToStringConverter extends RPTXmlAbstractViewSpecConverter {

	/** The name of Table meta data name attribute in XML lasting for backward compatibility*/
    protected static final String METADATA_NAME_BACKWARD = "tableMetaDataName";
	/** The name of Table meta data name attribute in XML */
    protected static final String METADATA_NAME = "metaDataName";
	/** The name of Table row count attribute in XML lasting for backward compatibility*/
    protected static final String MAX_ROW_COUNT_BACKWARD = "rowCount";
    /** The name of Table max row count attribute in XML*/
    protected static final String MAX_ROW_COUNT = "maxRowCount";
    /** The name of the fields structure in XML */
    protected static final String ELEMENT_FIELDS = "Fields";
    /** The name of the field element of the fields structure in XML */
    protected static final String ELEMENT_FIELD = "Field";
    /** The name of the field identifier attribute in XML */
    protected static final String FIELD_ID = "id";
    /** The name of sub view type attribute in XML */
    protected static final String SUB_VIEW_TYPE = "subViewType";


	/** The name of the attribute containing the "&lt;Enable minimizing targeting subscriptions&gt;" flag */
    protected static final String MINIMIZE_TARGETING_SUBSCRIPTION = "minimizeTargetingSubscription";

	/**
	 * Returns the registry of sub view creators to work with sub view settings identifiers
	 * 
	 * @return the registry of sub view creators to work with sub view settings identifiers
	 */
	protected abstract IRPTTableSubViewCreatorRegistry getSubViewCreatorRegistry();
	
	/**
	 * Creates the view spec instance, based on passed prerequisites and parameters
	 * 
	 * @param viewName The view name
	 * @param clientInfo The client table info
	 * @param tabSettings The table sub view settings
	 * @param editingSettings The table editing settings
	 * @param alertSpecs The table alerts settings
	 * @param logSettings The table log settings
	 * @param menuConfigProvider The menu configuration provider
	 * @param referenceList The report references list
	 * @param viewLive Whether the view is live
	 * 
	 * @return the view spec instance
	 */
	protected abstract RPTBaseTableViewSpec createViewSpec(String viewName, IRPTClientTableInfo clientInfo, IRPTTableSubViewSettings tabSettings,
			IRPTTableViewEditingSettings editingSettings, RPTAlertSpec[] alertSpecs, RPTLogSettings logSettings, IRPTMenuConfigProvider menuConfigProvider,
			IRPTReportReference[] referenceList, boolean viewLive);
	
	@Override
	public XMLData convertViewSpecToString(IRPTViewSpec spec, IRPTViewSpecConversionParameters params) throws RPTCannotConvertViewSpecException {
		try {
			// Only RPTException is wrapped. A spec that is not an RPTBaseTableViewSpec raises
			// ClassCastException unwrapped.
			return specToXml((RPTBaseTableViewSpec)spec, params);
		} catch(RPTException e) {
			throw new RPTCannotConvertViewSpecException(e);
		}
	}

	@Override
	public IRPTViewSpec convertStringToViewSpec(XMLData data, IRPTViewSpecConversionParameters params) throws RPTCannotConvertViewSpecException {
		try {
			return xmlToSpec(data, params);
		} catch(RPTException e) {
			throw new RPTCannotConvertViewSpecException(e);
		}
	}

	/**
	 * Converts XML data into view spec appropriate to target view
	 * 
	 * @param viewSpecXmlData The XML data ready to convert to view spec
	 * @param conversionParams The current view spec conversion parameters
	 * 
	 * @return the resulting view spec
	 */
	protected RPTBaseTableViewSpec xmlToSpec(XMLData viewSpecXmlData, IRPTViewSpecConversionParameters conversionParams)
		throws RPTException {
		// Attributes are read from the loaded spec element, while createClientTableInfo still
		// receives the original root element.
		XMLData source = loadViewSpec(viewSpecXmlData);

		String viewName = extractViewName(source);
        String metaDataName = getMetaDataName(source);
		// An unknown metadata name is rejected before any fields or sub view settings are parsed.
		if (MetaDataRegistry.getInstance().getMetaData(metaDataName) == null)
			throw RPTConfigurationException.createUnknownMetaDataName(metaDataName);

		// -1 marks maxRowCount as absent, and the older rowCount is used instead, or 0 if neither
		// is present. For example, rowCount="50" alone gives 50. An explicit maxRowCount="-1" also
		// triggers the fallback.
		int rowCount = source.getAttributeIntegerValue(MAX_ROW_COUNT, -1);
        if(rowCount == -1)
            rowCount = source.getAttributeIntegerValue(MAX_ROW_COUNT_BACKWARD, 0);
        // Editing is optional. When it is absent, null editing settings flow into the client info
        // and the spec.
        XMLData editingSettings = source.getDocumentPart("Editing", false);
		IRPTTableViewEditingSettings editSettings =
			editingSettings == null ? null : new RPTXmlTableViewEditingSettings(editingSettings);
        // Only the concrete RPTTableViewEditingSettings class is corrected against the metadata
        // name.
        if(editSettings instanceof RPTTableViewEditingSettings)
            ((RPTTableViewEditingSettings)editSettings).correctSettings(metaDataName);
        
        // This stays null when there is no Fields part, which differs from an empty array produced
        // by an empty Fields part.
        Object[] fieldIdentifiers = null;
        XMLData fieldsStructure = source.getDocumentPart(ELEMENT_FIELDS);
        ISizedIterator fields = fieldsStructure == null ? null : fieldsStructure.getDocumentPartsByTagName(ELEMENT_FIELD);
        if(fields != null){
        	List<String> fieldIdsList = new ArrayList<String>();
        	// Fields without an id are skipped, and duplicates are logged and kept once in
        	// first-seen order. For example, ids a, b, a give [a, b] with one warning.
        	for(int i = 0; i < fields.size(); i++){
        		XMLData currentData = (XMLData)fields.next();
        		String currentId = currentData.getAttributeStringValue(FIELD_ID, null);
        		if(currentId != null){
        			if(fieldIdsList.contains(currentId)){
        				GlobalSystem.getLogFacility().warning().write("Field " + currentId + " is already presented at " + ELEMENT_FIELDS + " structure in " + source.getAttributeStringValue("viewName", null) + "!!!!!"); 
        			} else {
        				fieldIdsList.add(currentId);        				
        			}
        		}        		
        	}
        	// These identifiers are passed to createClientTableInfo as its hiddenFields argument.
        	fieldIdentifiers = fieldIdsList.toArray(new String[fieldIdsList.size()]);
        }

		IRPTCustomFieldInfo[] customFieldInfos = RPTVXmlUtilityFunctions.createCustomFieldInfosFromXml(source);
		// A null or empty custom field list means no custom fields provider.
		IRPTCustomTableFieldsProvider customFieldsProvider =
			customFieldInfos == null || customFieldInfos.length <= 0 ?
			null :
			new RPTCustomTableFieldsProvider(RPTVUtilityFunctions.createCustomFieldMetaDatas(
					customFieldInfos, RPTCustomTableFieldsProvider.getFieldDefinitions()));
        String subViewType = source.getAttributeStringValue(SUB_VIEW_TYPE, "");
        // subViewType is mandatory because it selects the creator whose converter parses the sub
        // view settings.
        if(subViewType.length() == 0)
            throw new RPTConfigurationException(new XMLException(SUB_VIEW_TYPE, "ViewSpecification", ""));
        
        IRPTTableSubViewCreator subViewCreator = getSubViewCreatorRegistry().getCreator(subViewType);
        // An unregistered type fails, and the error lists the registered creator keys.
        if(subViewCreator == null)	
            throw new RPTConfigurationException(
                    new XMLException(SUB_VIEW_TYPE, "ViewSpecification", subViewType, getSubViewCreatorRegistry().getCreatorKeys()));
        
		IRPTClientTableInfo clientInfo =
			createClientTableInfo(metaDataName, rowCount, editSettings, fieldIdentifiers, customFieldsProvider, viewSpecXmlData);
		
		// The converter is per creator, so it must be initialized with this table's fields
		// metadata immediately before convert. The whole spec string is passed, and the converter
		// picks out its own parts.
		subViewCreator.getConverter().initialize(clientInfo.getFieldsMetaData(), metaDataName);
        IRPTTableSubViewSettings tabSettings = subViewCreator.getConverter().convert(source.stringValue());
        String resourceName = (String)conversionParams.getParameterValue("resourceName");
        IRPTReportReference[] referenceList = loadReportReferenceList(source, conversionParams);
		RPTAlertSpec[] alertSpecs = RPTXmlAlertSpecConversionUtilities.createAlertSpecsFromXml(source, false);
		RPTLogSettings logSetings = RPTVXmlUtilityFunctions.createLogSettingsFromXml(clientInfo.getFieldsMetaData(), source);
		// Extracted once and used twice: for the menu config and directly on the spec.
		ExternalButtonStateSettings externalButtonStateSettings =
			RPTVXmlUtilityFunctions.extractExternalResourceButtonStateSettings(source);
		IRPTMenuConfigProvider menuConfigProvider =
			RPTVXmlUtilityFunctions.createMenuConfigFromXml(source, externalButtonStateSettings);
		
		// createViewSpec builds the spec from the parsed parts, and the remaining properties are
		// set on it afterwards.
		RPTBaseTableViewSpec viewSpec = createViewSpec(viewName, clientInfo, tabSettings, editSettings, alertSpecs, logSetings,
				menuConfigProvider, referenceList, isViewLive(source));

		// view header settings
		viewSpec.getViewHeaderSettings().load(source);
		// These setters run after createViewSpec, so they override whatever the subclass set for
		// the same properties.
		viewSpec.setViewCloseMode(extractViewCloseMode(source));
		viewSpec.setHiddenByDefault(extractHideByDefaultFlag(source));
		viewSpec.setPersistReportReferences(extractPersistReportReferencesFlag(source));
		viewSpec.setResourceFilePath(resourceName);
		viewSpec.setConfigurableActionsSpec(RPTVXmlUtilityFunctions.createConfigurableActionsFromXml(source));
		viewSpec.setExternalButtonStateSettings(externalButtonStateSettings);
		viewSpec.setMinimizeTargetingSubscription(source.getAttributeBooleanValue(MINIMIZE_TARGETING_SUBSCRIPTION, false));

      return viewSpec;
	}	

	/**
	 * Returns the table meta data name from the passed XML string representation of a view spec
	 * 
	 * @param spec the XML representation of a view spec
	 * 
	 * @return the table meta data name from the passed XML string representation of a view spec
	 * @throws RPTCannotConvertViewSpecException in case of any error parsing the root XML data
	 */
	public String getMetadataNameFromSettings(XMLData spec) throws RPTCannotConvertViewSpecException {
        try {
            // The result is null when neither metadata name attribute is present.
            return getMetaDataName(loadViewSpec(spec));
        } catch (RPTException e) {
            throw new RPTCannotConvertViewSpecException(e);
        }
	}

	/**
	 * Returns the table sub view settings for the passed table view meta data name instance
	 * 
	 * @param spec The XML representation of a view spec
	 * @param metaDataName The meta data name for which the sub view settings and all corresponding view types fields will be displayed
	 * 
	 * @return the table sub view settings for the passed table view meta data name instance
	 */
	public IRPTTableSubViewSettings getSubViewSettings(XMLData spec, String metaDataName) throws RPTCannotConvertViewSpecException {
		try {
			// Unlike xmlToSpec, this uses the fields metadata straight from the registry for the
			// passed name, without the client info or custom fields.
			XMLData viewSpecData = loadViewSpec(spec);
			String subViewType = viewSpecData.getAttributeStringValue(SUB_VIEW_TYPE, "");
			IRPTTableSubViewCreator subViewCreator = getSubViewCreatorRegistry().getCreator(subViewType);
			MetaDataRegistry.getInstance().getMetaData(metaDataName);
			subViewCreator.getConverter().initialize(MetaDataRegistry.getInstance().getMetaData(metaDataName).getFieldsMetaData(), metaDataName);
			return subViewCreator.getConverter().convert(viewSpecData.stringValue());
		} catch (RPTException e) {
			throw new RPTCannotConvertViewSpecException(e);
		}
	}

	/**
	 * Returns the meta data name extracted from the passed root XML element
	 * 
	 * This method checks the {@link #METADATA_NAME} attribute. If it is not found the
	 * {@link #METADATA_NAME_BACKWARD} attribute is used; null if neither is present.
	 *
	 * @param source The XML data to query
	 * @return the meta data name
	 */
	protected String getMetaDataName(XMLData source) {
		String metaDataName = source.getAttributeStringValue(METADATA_NAME, null);
		// The newer attribute wins when both are present. The older one is read only as a
		// fallback.
		if(metaDataName == null) {
			metaDataName = source.getAttributeStringValue(METADATA_NAME_BACKWARD, null);
		}
		return metaDataName;
	}

	/**
	 * Returns the view spec XML from a root one element.
	 *  
	 * @param source The root XML element
	 * 
	 * @return The view spec XML
	 * @throws RPTException
	 */
	protected XMLData loadViewSpec(XMLData source) throws RPTException {
		return getXMLSpec(source);
	}

	/**
	 * Creates client table info instance for a meta data name, max row count value, table editing settings, hidden fields identifiers array,
	 * custom fields provider instance and addtional XML stored settings.
	 * 
	 * @param metaDataName The table view meta data name
	 * @param maxRowCount The maximum row count to fetch
	 * @param settings The table editing settings instance
	 * @param hiddenFields the hidden fields identifiers 
	 * @param customFieldsProvider The custom fields provider instance
	 * @param rootElement The root XML element to extract all above from
	 * 
	 * @return the client table info instance
	 */
    protected IRPTClientTableInfo createClientTableInfo(String metaDataName, int maxRowCount,
		IRPTTableViewEditingSettings settings, Object[] hiddenFields,
		IRPTCustomTableFieldsProvider customFieldsProvider, XMLData rootElement) {
        // The default ignores rootElement. Subclasses can override this to read extra settings
        // from the root element.
        return new RPTClientTableInfo(metaDataName, hiddenFields, customFieldsProvider, maxRowCount, settings);
    }

	/**
	 * Converts the view spec instance into it's XML string representation
	 * 
	 * @param spec The view spec instance to convert
	 * 
	 * @return the XML string representation
	 */
	protected XMLData specToXml(RPTBaseTableViewSpec spec, IRPTViewSpecConversionParameters conversionParams)
		throws RPTException {
        XMLData data = XMLData.newInstance("ViewSpecification");
        
        Object[] fieldIdentifiers = getFieldIdsToWrite(spec);
        // Fields are written only when the list is non-empty, so an empty list reads back as null
        // rather than as an empty array.
        if(fieldIdentifiers != null && fieldIdentifiers.length > 0){
        	XMLData fieldsData = XMLData.newInstance(ELEMENT_FIELDS);
        	for(int i = 0; i < fieldIdentifiers.length; i++){
        		XMLData field = XMLData.newInstance(ELEMENT_FIELD);
        		field.setAttributeValue(FIELD_ID, fieldIdentifiers[i].toString());
        		fieldsData.addData(field);
        	}
        	data.addData(fieldsData);
        }

        if(spec.getCustomTableFields() != null) {
        	data.addData(
        		RPTVXmlUtilityFunctions.convertCustomFieldInfosToXml(
        			RPTCustomTableFieldsProvider.getPersistableInfos(spec.getCustomTableFields())));
        }

        IRPTTableViewEditingSettings editSettings = spec.getEditingSettings();
        // Editing is written in the form xmlToSpec reads back. A field read from XML keeps its own
        // element, with the attributes its editor is built from; any other field gets its id alone.
        if(editSettings != null){
        	XMLData editingData = XMLData.newInstance(RPTXmlTableViewEditingSettings.ELEMENT_EDITING);
        	editingData.setAttributeValue("liveEditableFields", editSettings.isLiveEditableFields());
        	editingData.setAttributeValue("canApplyDefaultValuesAtOnce", editSettings.canApplyDefaultValuesAtOnce());
        	Object[] editedFieldIds = editSettings.getFieldIds();
        	for(int i = 0; i < editedFieldIds.length; i++){
        		IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor descriptor = editSettings.getCustomFieldEditorDescriptor(editedFieldIds[i]);
        		XMLData field;
        		if(descriptor instanceof RPTXmlTableViewEditingSettings.XmlCustomFieldEditorDescriptor){
        			field = ((RPTXmlTableViewEditingSettings.XmlCustomFieldEditorDescriptor)descriptor).getXmlData();
        		} else {
        			field = XMLData.newInstance(ELEMENT_FIELD);
        			field.setAttributeValue(FIELD_ID, editedFieldIds[i].toString());
        		}
        		editingData.addData(field);
        	}
        	data.addData(editingData);
        }
        
        installViewName(data, spec);
        installViewCloseMode(data, spec);
		installHideByDefaultFlag(data, spec);
		installPersistReportReferencesFlag(data, spec);

        IRPTTableSubViewSettings dataAreaTableSettings = spec.getSubViewSettings();
        // The creator is found by the settings' identifier, and the same identifier is written as
        // subViewType so that xmlToSpec finds the same converter.
        IRPTTableSubViewCreator subViewCreator = getSubViewCreatorRegistry().getCreator(dataAreaTableSettings.getIdentifier());
        data.addData(XMLData.valueOf(subViewCreator.getConverter().convert(dataAreaTableSettings)));
        data.setAttributeValue(SUB_VIEW_TYPE, dataAreaTableSettings.getIdentifier().toString());

        Object identifier = spec.getMetaDataIdentifier();
        // No metadata name is written for a null identifier, and reading such XML back fails the
        // metadata check in xmlToSpec.
        if (identifier != null)
            data.setAttributeValue(METADATA_NAME, identifier.toString());

        int maxRowCount = spec.getMaxRowCount();
        // 0 is omitted from the XML and reads back as 0 through the rowCount fallback.
        if (maxRowCount != 0) {
            data.setAttributeValue(MAX_ROW_COUNT, maxRowCount);
        }
        
        // The flag is written only when true. A missing attribute reads as false.
        if(spec.getMinimizeTargetingSubscription()) {
            data.setAttributeValue(MINIMIZE_TARGETING_SUBSCRIPTION, true);
        }
        
        data.addData(RPTXmlAlertSpecConversionUtilities.convertAlertSpecsToXml(spec.getAlertSpecs()));
        data.addData(RPTVXmlUtilityFunctions.convertLogSettingsToXml(spec.getLogSettings()));
        data.addData(RPTVXmlUtilityFunctions.convertMenuConfigToXml(spec.getMenuConfigProvider(), spec.getExternalButtonStateSettings()));
		data.addData(convertReportReferencesToXml(spec, conversionParams));
        installIsViewLiveAttr(data, spec.isViewLive());
		RPTVXmlUtilityFunctions.storeConfigurableActions(data, spec);
        
        return data; 
	}

	/**
	 * Returns the field identifiers to write to the settings
	 * (if not null and not empty, saved as field elements with the id attribute)
	 * 
	 * @param spec The spec which fields are to be stored
	 * 
	 * @return the field identifiers
	 */
	protected Object[] getFieldIdsToWrite(RPTBaseTableViewSpec spec) {
		// Subclasses can override this to write a different field list than the spec's own.
		return spec.getFieldIdentifiers();
	}
}

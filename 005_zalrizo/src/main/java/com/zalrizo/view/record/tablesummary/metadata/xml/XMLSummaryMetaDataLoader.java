/*
 * Reads one SummaryMetaData element into summary metadata. Its fields come from an optional
 * configuration resource and are merged with a per-name metadata file found in the user profile.
 * They are then topped up with column summation fields for summable fields of the registered main
 * metadata that are not already present. Alternate field sets listed beside the element are
 * loaded, bound to a combined dependency set and passed to an optional post-processor. The steps
 * run in a fixed order: merge, add summation fields, bind dependent fields, build the alternates,
 * construct the result, and finally bind the main field metadata.
 */
package com.zalrizo.view.record.tablesummary.metadata.xml;

import com.zalrizo.security.util.SecurityUtilities;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IDependentFieldMetaData;
import com.zalrizo.util.IEditableFieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.record.tablesummary.fields.ColumnSummationField;
import com.zalrizo.view.record.tablesummary.fields.IMainMetaDataDependent;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaData;

import javax.annotation.Nonnull;

public class XMLSummaryMetaDataLoader {

    /**
     * These are the element and attribute names read from the XML. The subpath and extension build
     * the profile file name: the normalized summary name plus ".metadata", under the fields
     * subpath.
     */
    protected static final String SUMMARY_METADATA_ELEMENT = "SummaryMetaData";
    protected static final String ALTERNATE_LIST_ELEMENT = "AlternateMetaDataList";
    protected static final String METADATA_ELEMENT = "MetaData";
    protected static final String ID_ATTR = "name";
    protected static final String CONFIG_RESOURCE_ATTR = "configurationResource";
    protected static final String MAIN_METADATA_NAME_ATTR = "mainMetaDataName";
    protected static final String LOADER_CLASS_ATTR = "loaderClass";
    protected static final String POSTPROCESSOR_ATTR = "postProcessorClass";

    protected static final String METADATA_RESOURCE_SUBPATH = "fields";
    protected static final String METADATA_RESOURCE_EXTENTION = "metadata";


    /**
     * This is the static entry point. It instantiates the class named by loaderClass, defaulting
     * to this class, so any named class must be this type or a subclass or the cast throws.
     */
    public static ISummaryMetaData loadSummaryMetaData(XMLData parent) throws XMLBadDataException {
        XMLSummaryMetaDataLoader loader = (XMLSummaryMetaDataLoader) UtilityFunctions.instantiateObject(parent,
                parent.getAttributeStringValue(
                        LOADER_CLASS_ATTR,
                        XMLSummaryMetaDataLoader.class.getName()));
        return loader.load(parent);
    }


    /**
     * The required name and mainMetaDataName attributes are checked before any resource is read,
     * and each failure throws XMLBadDataException.
     */
    public ISummaryMetaData load(XMLData parent) throws XMLBadDataException {
        XMLData data = parent.getDocumentPart(SUMMARY_METADATA_ELEMENT);
        if (data == null) {
            throw new XMLBadDataException("Summary metadata element is not found");
        }

        String identifier = data.getAttributeStringValue(ID_ATTR, null);
        // A blank name is rejected as well, because the name later builds the profile file name
        // and becomes the default fields metadata name.
        if (identifier == null || identifier.trim().isEmpty()) {
            throw new XMLBadDataException("Summary metadata identifier cannot be null");
        }

        String configurationResource = data.getAttributeStringValue(CONFIG_RESOURCE_ATTR, null);

        String mainMetaDataName = data.getAttributeStringValue(MAIN_METADATA_NAME_ATTR, null);
        if (mainMetaDataName == null) {
            throw new XMLBadDataException("Summary metadata \"" + identifier + "\" loading issue. " +
                    "Main metadata identifier cannot be null.");
        }

        // The main metadata must already be in the registry when this runs; otherwise loading
        // stops here.
        IMetaData iMetaData = MetaDataRegistry.getInstance().getMetaData(mainMetaDataName);
        if (iMetaData == null) {
            throw new XMLBadDataException("Summary metadata \"" + identifier + "\" loading issue. " +
                    "Main metadata " + "with identifier" + " \"" + mainMetaDataName + "\" " +
                    "cannot" + " be" + " found in the metadata registry.");
        }

        IFieldsMetaData fieldsMetaData;
        // Without a configuration resource, the summary starts from a fresh FieldsMetaData.
        if (configurationResource != null) {
            XMLBaseFieldsMetaData fieldsResourceData = new XMLBaseFieldsMetaData(
                    configurationResource);
            fieldsMetaData = fieldsResourceData.getFieldsMetaData();
        } else {
            fieldsMetaData = new FieldsMetaData();
        }
        // Unnamed fields metadata takes the summary name. The cast requires the loaded or created
        // metadata to be editable.
        if (fieldsMetaData.getName() == null) {
            ((IEditableFieldsMetaData) fieldsMetaData).setName(identifier);
        }

        // Only fields that are new from the profile file are later bound and initialized. With no
        // profile file this array stays empty, and fields from the configuration resource are
        // never passed to that step.
        Object[] addedFields = EmptyArrays.STRING_ARRAY;
        String resSubpath = METADATA_RESOURCE_SUBPATH;
        String fieldsResourceName = identifier;
        String fieldsResourceExt = METADATA_RESOURCE_EXTENTION;

        String resourceFieldsMetaDataPath = SecurityUtilities.findResourceForProcessInUserProfile(
                resSubpath, UtilityFunctions.normalizeFileName(fieldsResourceName) + "." +
                        fieldsResourceExt);
        if (resourceFieldsMetaDataPath != null) {
            XMLBaseFieldsMetaData fieldsResourceData = new XMLBaseFieldsMetaData(
                    resourceFieldsMetaDataPath);
            fieldsResourceData.setShouldInitialize(false); // defer loading of field objects

            IFieldsMetaData loadedFieldsMetaData = fieldsResourceData.getFieldsMetaData();
            // These are the ids from the profile file minus those already in the configuration
            // fields; for example, a profile {A,B} and a configuration {B} give {A}. These are the
            // fields whose initialization was deferred above.
            addedFields = UtilityFunctions.excludeFromArray(
                    loadedFieldsMetaData.getAllFieldIds(),
                    fieldsMetaData.getAllFieldIds());
            // The difference is taken before merging; after the merge every profile id would
            // already be present and the difference would be empty.
            UtilityFunctions.mergeFieldsMetaDatas(
                    (IEditableFieldsMetaData) fieldsMetaData,
                    loadedFieldsMetaData);
        }

        // Summation fields are added after the merge, so a configured or profile field with the
        // same id as a main field is kept and no summation field is created for it.
        addSummationFields(iMetaData, (IEditableFieldsMetaData) fieldsMetaData);
        // Profile-added fields get this summary's fields metadata, which by now includes the
        // summation fields, as their dependency set, and are then initialized.
        bindDependentFields(fieldsMetaData, addedFields, fieldsMetaData);

        SummaryMetaData summaryMetaData;
        XMLData alternateData = parent.getDocumentPart(ALTERNATE_LIST_ELEMENT);
        if (alternateData != null) {
            ISizedIterator metaDataElements = alternateData.getDocumentPartsByTagName(METADATA_ELEMENT);
            // The array is sized from the iterator, so each MetaData element fills one slot in
            // document order.
            IFieldsMetaData[] alternateMetaDatas = new IFieldsMetaData[metaDataElements.size()];
            int i = 0;
            while (metaDataElements.hasNext()) {
                XMLData metaDataDocument = (XMLData) metaDataElements.next();
                String configurationResourceAlt = metaDataDocument.getAttributeStringValue(
                        CONFIG_RESOURCE_ATTR);
                String postProcessor = metaDataDocument.getAttributeStringValue(POSTPROCESSOR_ATTR, null);

                XMLBaseFieldsMetaData fieldsResourceData = new XMLBaseFieldsMetaData(configurationResourceAlt);
                fieldsResourceData.setShouldInitialize(false); // defer loading of field objects

                IFieldsMetaData alternateMetaData = fieldsResourceData.getFieldsMetaData();
                ((IEditableFieldsMetaData) alternateMetaData).setName(
                        metaDataDocument.getAttributeStringValue(ID_ATTR));

                // Every alternate field is bound and initialized against the result of adding the
                // alternate fields to the summary fields, so an alternate field can depend on
                // fields from either set.
                bindDependentFields(
                        alternateMetaData,
                        alternateMetaData.getAllFieldIds(),
                        UtilityFunctions.addFieldsToMetaData(fieldsMetaData,
                                alternateMetaData.getAllFieldMetaDatas()));

                ISummaryAltMetaDataPostProcessor altMetaDataPostProcessor = null;
                if (postProcessor != null) {
                    altMetaDataPostProcessor = (ISummaryAltMetaDataPostProcessor)
                            UtilityFunctions.instantiateObject(postProcessor);
                }
                // The post-processor runs after binding. If instantiateObject yields null, this
                // step is skipped.
                if (altMetaDataPostProcessor != null) {
                    altMetaDataPostProcessor.postProcess(
                            (IEditableFieldsMetaData) alternateMetaData,
                            fieldsMetaData);
                }

                alternateMetaDatas[i++] = alternateMetaData;
            }

            // The main metadata stored here is the registry entry's fields metadata, not the
            // IMetaData object itself.
            summaryMetaData = new SummaryMetaData(
                    identifier,
                    fieldsMetaData,
                    alternateMetaDatas,
                    iMetaData.getFieldsMetaData());

        } else {
            summaryMetaData = new SummaryMetaData(
                    identifier,
                    fieldsMetaData,
                    iMetaData.getFieldsMetaData());
        }

        // This runs last, after initialize has created field instances. SummaryFieldMetaData
        // forwards the main field only to an existing instance, so binding earlier would drop it.
        // Alternate fields are not bound here.
        bindMainMetaData(fieldsMetaData, iMetaData.getFieldsMetaData());

        return summaryMetaData;
    }

    /**
     * For each summary field that depends on main metadata, the main field with the same
     * identifier is looked up and passed in. Fields with no match stay unbound.
     */
    private static void bindMainMetaData(
            IFieldsMetaData summaryFieldsMetaData,
            IFieldsMetaData mainFieldsMetaData) throws XMLBadDataException {
        IFieldMetaData[] fieldMetaDatas =
                summaryFieldsMetaData.getAllFieldMetaDatas();
        for (int i = 0; i < fieldMetaDatas.length; ++i) {
            IFieldMetaData fieldMetaData = fieldMetaDatas[i];
            if (fieldMetaData instanceof IMainMetaDataDependent) {
                IMainMetaDataDependent mainMetaDataDependent = (IMainMetaDataDependent)
                        fieldMetaData;
                IFieldMetaData mainFieldMetaData = mainFieldsMetaData
                        .getFieldMetaDataById(fieldMetaData
                                .getIdentifier());
                if (mainFieldMetaData != null) {
                    mainMetaDataDependent.setMainFieldMetaData(mainFieldMetaData);
                }
            }
        }
    }

    /**
     * Each listed field is bound to the dependency set when it is an IDependentFieldMetaData, then
     * initialized whatever its type. An id with no field yields null, whose initialize call throws
     * inside the try and is only logged.
     */
    private static void bindDependentFields(
            IFieldsMetaData fieldsMetaData,
            Object[] addedFieldIds,
            IFieldsMetaData dependencyFieldsMetaData) {
        for (Object id : addedFieldIds) {
            IFieldMetaData fMetaData = fieldsMetaData.getFieldMetaDataById(id);
            if (fMetaData instanceof IDependentFieldMetaData) {
                ((IDependentFieldMetaData) fMetaData)
                        .setFieldsMetaData(dependencyFieldsMetaData);
            }

            initializeField(fMetaData);
        }
    }

    /**
     * Walks every main field. Each id missing from the summary fields that passes
     * canBeSummationField (not a price type, and aggregatable) gets a new summary field with that
     * id and type.
     */
    private static void addSummationFields(
            @Nonnull IMetaData iMetaData,
            IEditableFieldsMetaData fieldsMetaData) {
        IFieldMetaData[] fieldMetaDatas = iMetaData.getFieldsMetaData().getAllFieldMetaDatas();
        for (int i = 0; i < fieldMetaDatas.length; i++) {
            IFieldMetaData fieldMetaData = fieldMetaDatas[i];

            IFieldMetaData summaryFieldMetaData = fieldsMetaData.getFieldMetaDataById(
                    fieldMetaData.getIdentifier());

            if (summaryFieldMetaData == null &&
                    SummaryMetaData.canBeSummationField(fieldMetaData)) {
                //Add summing field for the target metadata
                SummaryFieldMetaData _fieldMetaData = new SummaryFieldMetaData();

                // The class name chooses the field instance that initialize creates by reflection,
                // through its ISummaryFieldMetaData constructor.
                _fieldMetaData.setClassName(ColumnSummationField.class.getName());
                _fieldMetaData.setIdentifier(fieldMetaData.getIdentifier());
                _fieldMetaData.setType(fieldMetaData.getType());

                // The field is initialized before it is added, so its instance exists by the time
                // main metadata binding runs.
                initializeField(_fieldMetaData);
                fieldsMetaData.addFieldMetaData(_fieldMetaData);
            }
        }
    }

    /**
     * Initialization errors are logged, not rethrown, so a failing field does not stop the rest of
     * the load.
     */
    private static void initializeField(IFieldMetaData fieldMetaData) {
        try {
            fieldMetaData.initialize();
        } catch (Exception e) {
            ViewSystem.getLogFacility().error().write(e);
        }
    }
}

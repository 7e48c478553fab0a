package com.zalrizo.report.view.system.trigger.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.trigger.IRPTTriggerViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.context.xml.RPTXmlContextProviderRegistryLoader;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.xml.RPTXmlFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.xml.RPTXmlSummaryFormatDefaultsConfigProvider;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.xml.XMLSummaryMetaDataTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * RPTXmlTriggerViewSystemConfigProvider is a configuration provider used with trigger configurations.  It provides some
 * additional configuration for view system elements to be managed which are specific to triggers/constants and other
 * configurations.   It loads the context provider list, the summary configuration and the
 * "ElementViewTypeList" portion (if present) of the XML data.
 */
public class RPTXmlTriggerViewSystemConfigProvider extends RPTDefaultElementViewSystemConfigProvider implements
    IRPTTriggerViewSystemConfigProvider {


    // XML parsing constants
    protected static final String ELEMENT_ELEMENT_VIEW_TYPE_LIST = "ElementViewTypeList";
    protected static final String ELEMENT_ELEMENT_VIEW_TYPE = "ElementViewType";
    protected static final String ELEMENT_VIEW_TYPE_TAG = "elementViewType";

    /**
     * Set only by loadSummaryConfiguration; index i holds the metadata for the i-th identifier
     * reported by the summary table.
     */
    private ISummaryMetaData[] summaryMetaDatas_;

    /**
     * Kept apart from summaryMetaDatas_ and not counted by getSummaryMetaDataCount.
     */
    private ISummaryMetaData defaultMetaData_;

    /**
     * The Map of the formatting default configuration providers for each element view type.
     */
    protected HashMap formatDefaultsProvidersMap_ = new HashMap(2);

    /**
     * The Map of the summary formatting default configuration providers for each element view type.
     */
    protected HashMap summaryFormatDefaultsProvidersMap_ = new HashMap(2);

    /**
     * The List of context providers for the trigger element system.
     */
    protected ArrayList contextProviders_ = new ArrayList();

    /**
     * Create an RPTXmlTriggerViewSystemConfigProvider which loads the configuration data from the XMLData object
     * provided.
     * 
     * @param data
     *            The XMLData for the configuration of this provider
     * @throws com.zalrizo.report.RPTConfigurationException
     */
    public RPTXmlTriggerViewSystemConfigProvider(final XMLData data) throws RPTConfigurationException {
        // load runs before any subclass constructor body or field initializer, so an overriding
        // load must not depend on subclass fields being set yet.
        load(data);
    }

    /**
     * Load the data portion of this view system config from the XMLData.
     * 
     * @param xmlData
     *            The XMLData from which to load the configuration data.
     */
    protected void load(final XMLData xmlData) throws RPTConfigurationException {
        final XMLData elementViewTypeListData;

        // Load the context providers
        loadContextProviderList(xmlData);

        // Initialize the summary configuration
        loadSummaryConfiguration(xmlData);

        // Initialize the element view types (the ElementViewTypeList)
        elementViewTypeListData = xmlData.getDocumentPart(ELEMENT_ELEMENT_VIEW_TYPE_LIST);
        // ElementViewTypeList is optional; without it both provider maps stay empty and
        // getElementViewTypes returns a zero-length array.
        if (elementViewTypeListData != null) {
            final ISizedIterator elementViewTypeDataIterator =
                elementViewTypeListData.getDocumentPartsByTagName(ELEMENT_ELEMENT_VIEW_TYPE);
            while (elementViewTypeDataIterator.hasNext()) {
                final XMLData elementViewTypeData = (XMLData) elementViewTypeDataIterator.next();
                final String elementViewType = elementViewTypeData.getAttributeStringValue(ELEMENT_VIEW_TYPE_TAG);
                // Entries lacking the elementViewType attribute are skipped. A repeated type
                // replaces the earlier entry in both maps, so the two maps always share the same
                // key set.
                if (elementViewType != null) {
                    formatDefaultsProvidersMap_.put(elementViewType, new RPTXmlFormatDefaultsConfigProvider(
                        elementViewTypeData));
                    summaryFormatDefaultsProvidersMap_.put(elementViewType,
                        new RPTXmlSummaryFormatDefaultsConfigProvider(elementViewTypeData));
                }
            }
        }
    }

    /**
     * Instantiate and load the context provider list from the XMLData.
     * 
     * @param xmlData
     *            The XMLData from which to load the context provider list.
     * @throws com.zalrizo.report.RPTConfigurationException
     *             If the context provider list cannot be loaded
     */
    protected void loadContextProviderList(final XMLData xmlData) throws RPTConfigurationException {
        final Object[] contextProviders = RPTXmlContextProviderRegistryLoader.loadContextProviderList(xmlData);
        // Appends in the loader's order, which fixes the positions used by getContextProviderAt. A
        // second call would add to the existing entries, not replace them.
        contextProviders_.addAll(Arrays.asList(contextProviders));
    }

    /**
     * Initialize the summary module configuration from the XMLData.
     * 
     * @param xmlData
     *            The XMLData from which to load the summary configuration.
     */
    protected void loadSummaryConfiguration(final XMLData xmlData) throws RPTConfigurationException {
        final XMLSummaryMetaDataTable tripletConfig;
        try {
            tripletConfig = XMLSummaryMetaDataTable.load(xmlData);
            final Object[] metadataNames = tripletConfig.getSummaryMetaDataIdentifiers();

            // Sized from the identifier list so that a table with no identifiers gives a count of
            // 0.
            this.summaryMetaDatas_ = new ISummaryMetaData[metadataNames.length];
            this.defaultMetaData_ = tripletConfig.getSummaryMetaData();

            for (int i = 0; i < this.summaryMetaDatas_.length; i++) {
                this.summaryMetaDatas_[i] = tripletConfig.getSummaryMetaData(metadataNames[i]);
            }
        } catch (XMLBadDataException e) {
            // Wrapped so callers only ever handle RPTConfigurationException.
            throw new RPTConfigurationException(e);
        }
    }

    public ISummaryMetaData getDefaultSummaryMetaData() {
        return defaultMetaData_;
    }

    public int getSummaryMetaDataCount() {
        return this.summaryMetaDatas_.length;
    }

    public ISummaryMetaData getSummaryMetaDataAt(final int position) {
        // position must be in 0..getSummaryMetaDataCount()-1, otherwise
        // ArrayIndexOutOfBoundsException.
        return this.summaryMetaDatas_[position];
    }

    /**
     * Get an unordered array of the element view types for which this provider will provide formatting default
     * configurations.
     * 
     * @return The array of element view types.
     */
    public String[] getElementViewTypes() {
        final String[] result = new String[formatDefaultsProvidersMap_.size()];
        // HashMap key order is unspecified, so callers must not rely on the order of the result.
        return (String[]) formatDefaultsProvidersMap_.keySet().toArray(result);
    }

    /**
     * Get the element view type format defaults configuration provider for the element view type provided.
     * 
     * @param elementViewType
     *            The element view type for which to get the format defaults configuration.
     * @return The format defaults configuration provider for the element view type provided or null if none exist.
     */
    public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider(final String elementViewType) {
        // Returns null for a type not declared in ElementViewTypeList, including null.
        return (IRPTFormatDefaultsConfigProvider) formatDefaultsProvidersMap_.get(elementViewType);
    }

    /**
     * Get the element view type summary format defaults configuration provider for the element view type provided.
     * 
     * @param elementViewType
     *            The element view type for which to get the summary format defaults configuration.
     * @return The format defaults configuration provider for the element view type provided or null if none exist.
     */
    public IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider(final String elementViewType) {
        return (IRPTFormatDefaultsConfigProvider) summaryFormatDefaultsProvidersMap_.get(elementViewType);
    }

    public int getContextProviderCount() {
        return contextProviders_.size();
    }

    public IRPTContextProvider getContextProviderAt(final int position) {
        // position must be in 0..getContextProviderCount()-1, otherwise IndexOutOfBoundsException.
        return (IRPTContextProvider) contextProviders_.get(position);
    }

}

/*
 * Builds a tree-selection view configuration from an XML document once, in the constructor, and
 * then serves it through read-only accessors. Loading runs in a fixed order: context providers
 * first, then summary metadata, then each ElementViewType entry under ElementViewTypeList. Each of
 * those entries yields an optional installer plus a format-defaults and a summary-format-defaults
 * provider, keyed by the view type name. Any instantiation or XML data failure is rethrown as
 * RPTConfigurationException, which aborts construction.
 */
package com.zalrizo.report.view.system.mditree.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.mditree.IRPTTreeSelectionViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.context.xml.RPTXmlContextProviderRegistryLoader;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.xml.RPTXmlFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.xml.RPTXmlSummaryFormatDefaultsConfigProvider;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.xml.XMLSummaryMetaDataTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class RPTXmlTreeSelectionViewSystemConfigProvider 
        extends RPTDefaultElementViewSystemConfigProvider
        implements IRPTTreeSelectionViewSystemConfigProvider {
    
    ////////////////////////////////////////////////////////////////////////////
    // Static Data
    ////////////////////////////////////////////////////////////////////////////

    protected static final String ELEMENT_ELEMENT_VIEW_TYPE_LIST = 
            "ElementViewTypeList";
    /**
     * Name of each child element read under the list element, one per view type.
     */
    protected static final String ELEMENT_ELEMENT_VIEW_TYPE = 
            "ElementViewType";
    /**
     * Attribute holding the view type key; entries where it yields null are skipped entirely.
     */
    protected static final String ELEMENT_VIEW_TYPE_TAG = 
            "elementViewType";
    /**
     * Attribute naming the installer class, which is created reflectively and may be omitted.
     */
    protected static final String INSTALLER_CLASS_TAG = 
            "installerClass";

    ////////////////////////////////////////////////////////////////////////////
    // Data
    ////////////////////////////////////////////////////////////////////////////
    
    private ISummaryMetaData[] summaryMetaDataArray;
    /**
     * Set from the table's parameterless getSummaryMetaData, apart from the per-identifier array.
     */
    private ISummaryMetaData defaultSummaryMetaData;

    /** Contains the format defauls providers
     */
    protected HashMap formatDefaultsProvidersMap_ = new HashMap(2);

    /** Contains the summary format defauls providers
     */
    protected HashMap summaryFormatDefaultsProvidersMap_ = new HashMap(2);
    
    /** Contains the default context providers 
     * {@link IRPTContextProvider}
     */
    protected ArrayList contextProviders_ = new ArrayList();
    
    /** Contains the element view installers
     */
    protected Map<String, IRPTElementViewInstaller> installers_ = new OrderedMap();

    ////////////////////////////////////////////////////////////////////////////
    // Construction and Initialization
    ////////////////////////////////////////////////////////////////////////////

    public RPTXmlTreeSelectionViewSystemConfigProvider(XMLData document)
            throws RPTConfigurationException {
        super();
        // All accessors read what load fills in, so an instance exists only if loading succeeded;
        // otherwise the constructor throws RPTConfigurationException.
        load(document);
    }

    protected void load(XMLData configData) throws RPTConfigurationException {
        // Context providers and summary metadata load before view types, so a failure in either
        // stops loading before any installer is created.
        loadContextProviderList(configData);
        loadSummaryConfiguration(configData);
        // A missing list element is allowed and leaves the view-type maps empty, so
        // getElementViewTypes then returns an empty array.
        XMLData elementViewTypeListPart = configData.getDocumentPart(ELEMENT_ELEMENT_VIEW_TYPE_LIST);
        if (elementViewTypeListPart != null) {
            ISizedIterator elementViewTypesIter = 
                    elementViewTypeListPart.getDocumentPartsByTagName(ELEMENT_ELEMENT_VIEW_TYPE);
    
            while (elementViewTypesIter.hasNext()) {
                XMLData elementViewTypePart = (XMLData)elementViewTypesIter.next();
                String elementViewType = 
                        elementViewTypePart.getAttributeStringValue(ELEMENT_VIEW_TYPE_TAG);
                String installerClassName = 
                        elementViewTypePart.getAttributeStringValue(INSTALLER_CLASS_TAG, null);
                // A null view type produces no installer and no format providers.
                if (elementViewType != null) {
                    if (installerClassName != null) {
                        try {
                            // A repeated view type replaces the earlier installer. Any failure in
                            // creating or casting the instance is wrapped in
                            // RPTConfigurationException.
                            installers_.put(elementViewType,
                                    (IRPTElementViewInstaller)UtilityFunctions.createInstance(installerClassName));
                        } catch (Exception e) {
                            throw new RPTConfigurationException(e);
                        }
                    }
                    // Both providers are built from the same element and are added whether or not
                    // an installer was given, so this map defines the view type set.
                    this.formatDefaultsProvidersMap_.put(elementViewType, new RPTXmlFormatDefaultsConfigProvider(elementViewTypePart));
                    this.summaryFormatDefaultsProvidersMap_.put(elementViewType, new RPTXmlSummaryFormatDefaultsConfigProvider(elementViewTypePart));
                }
            }
        }
    }
    
    /**
     * Loads the list of context providers from XML document.
     * @param configData configuration information.
     * @throws RPTConfigurationException in case of configuration problems.
     */
    protected void loadContextProviderList(XMLData configData) 
                throws RPTConfigurationException {
        IRPTContextProvider[] contextProviders = 
            RPTXmlContextProviderRegistryLoader.loadContextProviderList(configData);
        // Index order of contextProviders_ follows the returned array, and getContextProviderAt
        // exposes it by that index.
        this.contextProviders_.addAll(Arrays.asList(contextProviders));
    }

    protected void loadSummaryConfiguration(XMLData configData) 
                throws RPTConfigurationException {
        try {
            XMLSummaryMetaDataTable smdt = XMLSummaryMetaDataTable.load(configData);
            // The identifier count fixes the array length, and slot i holds the metadata for
            // smdIds[i]. For example, two identifiers give a count of 2 with indexes 0 and 1.
            Object[] smdIds = smdt.getSummaryMetaDataIdentifiers();
            this.summaryMetaDataArray = new ISummaryMetaData[smdIds.length];
            this.defaultSummaryMetaData = smdt.getSummaryMetaData();
            for (int i = 0; i < summaryMetaDataArray.length; i++) {
                this.summaryMetaDataArray[i] = smdt.getSummaryMetaData(smdIds[i]);
            }
        } catch (XMLBadDataException xmlbde) {
            // XML data errors are wrapped so callers see only RPTConfigurationException.
            throw new RPTConfigurationException(xmlbde);
        }
    }

    ////////////////////////////////////////////////////////////////////////////
    // Operations
    ////////////////////////////////////////////////////////////////////////////

    public ISummaryMetaData getDefaultSummaryMetaData() {
        return defaultSummaryMetaData;
    }

    public int getSummaryMetaDataCount() {
        // The array is non-null after construction, because loadSummaryConfiguration either
        // assigns it or throws.
        return summaryMetaDataArray.length;
    }

    public ISummaryMetaData getSummaryMetaDataAt(int index) {
        // An index outside 0 to count-1 throws ArrayIndexOutOfBoundsException.
        return summaryMetaDataArray[index];
    }

    public String[] getElementViewTypes() {
        // The keys come from the format-defaults map, so they include types listed without an
        // installer.
        String[] types = new String[this.formatDefaultsProvidersMap_.size()];
        return (String[])this.formatDefaultsProvidersMap_.keySet().toArray(types);
    }

    public IRPTElementViewInstaller getElementViewInstaller(String elementViewType) {
        // Returns null for unknown types and for types configured without installerClass.
        return this.installers_.get(elementViewType);
    }

    public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider(String elementViewType) {
        // The cast is needed because the map is raw; an unknown type returns null.
        return (IRPTFormatDefaultsConfigProvider)this.formatDefaultsProvidersMap_.get(elementViewType);
    }

    public IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider(String elementViewType) {
        // Same lookup against the summary map, which always holds the same keys as the
        // format-defaults map.
        return (IRPTFormatDefaultsConfigProvider)this.summaryFormatDefaultsProvidersMap_.get(elementViewType);
    }
    
    public int getContextProviderCount() {
        return contextProviders_.size();
    }

    public IRPTContextProvider getContextProviderAt(int index) {
        // The cast is needed because the list is raw; its elements come only from
        // loadContextProviderList.
        return (IRPTContextProvider)contextProviders_.get(index);
    }

}

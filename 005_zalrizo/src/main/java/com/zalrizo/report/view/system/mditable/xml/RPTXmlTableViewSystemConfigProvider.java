/*
 * Reads an XML configuration into in-memory tables that a view system later queries: context
 * providers, summary metadata, and, for each element view type, an installer plus format-default
 * providers. The constructor runs load, which fills the fields in a fixed order: context
 * providers, then summary metadata, then the entries under the ElementViewTypeList part. After
 * loading, the getters only read these fields. The element view type name is the shared key of the
 * three maps, and getElementViewTypes reports the keys of the format defaults map.
 */
package com.zalrizo.report.view.system.mditable.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.mditable.IRPTTableViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.context.xml.RPTXmlContextProviderRegistryLoader;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.xml.RPTXmlFormatDefaultsConfigProvider;
import com.zalrizo.report.view.util.renderers.xml.RPTXmlSummaryFormatDefaultsConfigProvider;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.xml.XMLSummaryMetaDataTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This class provides table view system configuration loaded from XML data.
 * 
 *
 */
public class RPTXmlTableViewSystemConfigProvider extends
		RPTDefaultElementViewSystemConfigProvider implements IRPTTableViewSystemConfigProvider {
	/**
	 * XML element and attribute names used to find the element view type entries and read their
	 * type name and installer class.
	 */
	protected static final String ELEMENT_ELEMENT_VIEW_TYPE_LIST = "ElementViewTypeList";
	protected static final String ELEMENT_ELEMENT_VIEW_TYPE = "ElementViewType";
	protected static final String ELEMENT_VIEW_TYPE_TAG = "elementViewType";
	protected static final String INSTALLER_CLASS_TAG = "installerClass";

	/**
	 * Filled by loadSummaryConfiguration; an array index here matches the position of the
	 * identifier in the summary table, which getSummaryMetaDataAt relies on.
	 */
	private ISummaryMetaData[] summaryMetaDatas;
	private ISummaryMetaData defaultSummaryMetaData;

	/**
	 * Raw maps keyed by element view type name, holding the plain and the summary format-default
	 * providers built from the same XML element.
	 */
	protected HashMap formatDefaultsProvidersMap_ = new HashMap(2);
	protected HashMap summaryFormatDefaultsProvidersMap_ = new HashMap(2);

	/**
	 * Raw list of IRPTContextProvider objects, kept in the order the registry loader returned
	 * them.
	 */
	protected ArrayList contextProviders_ = new ArrayList();

	protected Map<String, IRPTElementViewInstaller> installers_ = new HashMap<String, IRPTElementViewInstaller>();

	/**
	 * Any failure during loading surfaces from the constructor as RPTConfigurationException, so no
	 * instance is returned from a bad configuration.
	 */
	public RPTXmlTableViewSystemConfigProvider(XMLData data)
			throws RPTConfigurationException {

		load(data);
	}

	protected void load(XMLData data) throws RPTConfigurationException {
		// Steps run in this order, and an exception in any step stops the steps after it.
		loadContextProviderList(data);

		loadSummaryConfiguration(data);

		XMLData elementViewTypeListData = data.getDocumentPart(ELEMENT_ELEMENT_VIEW_TYPE_LIST);

		// Without an ElementViewTypeList part the three maps stay empty, and getElementViewTypes
		// returns an empty array.
		if (elementViewTypeListData != null) {
			ISizedIterator elementViewTypeIterator =
					elementViewTypeListData.getDocumentPartsByTagName(ELEMENT_ELEMENT_VIEW_TYPE);

			while (elementViewTypeIterator.hasNext()) {
				XMLData elemntViewTypeData = (XMLData)elementViewTypeIterator.next();
				// An entry without an elementViewType attribute is skipped entirely, so none of
				// the three maps gets a value for it.
				String viewType = elemntViewTypeData.getAttributeStringValue(ELEMENT_VIEW_TYPE_TAG);
				String installerClass = elemntViewTypeData.getAttributeStringValue(INSTALLER_CLASS_TAG);

				// A repeated type name replaces the earlier entry in all three maps, because each
				// put overwrites the value for that key.
				if (viewType != null) {
					try {
						// Any exception from creating or casting the installer is wrapped and ends
						// loading, so later entries are not read.
						installers_.put(viewType,
								(IRPTElementViewInstaller)UtilityFunctions.createInstance(installerClass));
					}
					catch (Exception e) { throw new RPTConfigurationException(e); }

					formatDefaultsProvidersMap_.put(viewType,
							new RPTXmlFormatDefaultsConfigProvider(elemntViewTypeData));
					summaryFormatDefaultsProvidersMap_.put(viewType,
							new RPTXmlSummaryFormatDefaultsConfigProvider(elemntViewTypeData));
				}
			}
		}
	}

	protected void loadContextProviderList(XMLData data) throws RPTConfigurationException {
		// Appends the loader's array to the list, keeping its order, which getContextProviderAt
		// indexes into.
		contextProviders_.addAll(Arrays.asList(RPTXmlContextProviderRegistryLoader.loadContextProviderList(data)));
	}

	protected void loadSummaryConfiguration(XMLData data) throws RPTConfigurationException {
		XMLSummaryMetaDataTable summaryMetaDataTable;
		try {
			// Parse errors in the summary section are wrapped so callers only handle
			// RPTConfigurationException.
			summaryMetaDataTable = XMLSummaryMetaDataTable.load(data);
		}
		catch (XMLBadDataException e) {
			throw new RPTConfigurationException(e);
		}

		// The array is sized to the identifier count and filled in identifier order. For example,
		// ids {a, b} yield summaryMetaDatas[0] for a and [1] for b.
		Object[] ids = summaryMetaDataTable.getSummaryMetaDataIdentifiers();
		summaryMetaDatas = new ISummaryMetaData[ids.length];

		// The default summary metadata is fetched with the no-argument lookup and kept apart from
		// the indexed array.
		defaultSummaryMetaData = summaryMetaDataTable.getSummaryMetaData();

		for (int i = 0; i < summaryMetaDatas.length; i++) {
			summaryMetaDatas[i] = summaryMetaDataTable.getSummaryMetaData(ids[i]);
		}
	}

	@Override
	public ISummaryMetaData getDefaultSummaryMetaData() {
		return defaultSummaryMetaData;
	}

	@Override
	public int getSummaryMetaDataCount() {
		return summaryMetaDatas.length;
	}

	@Override
	public ISummaryMetaData getSummaryMetaDataAt(int index) {
		// An index outside 0 to getSummaryMetaDataCount()-1 throws ArrayIndexOutOfBoundsException.
		return summaryMetaDatas[index];
	}

	@Override
	public String[] getElementViewTypes() {
		// The order follows HashMap iteration, not the order of the entries in the XML.
		return (String[])formatDefaultsProvidersMap_.keySet().toArray(
				new String[formatDefaultsProvidersMap_.size()]);
	}

	@Override
	public IRPTElementViewInstaller getElementViewInstaller(String elementViewType) {
		// Returns null for a type name that was never loaded; the two provider getters below
		// behave the same way.
		return installers_.get(elementViewType);
	}

	@Override
	public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider(String elementViewType) {
		return (IRPTFormatDefaultsConfigProvider)formatDefaultsProvidersMap_.get(elementViewType);
	}

	@Override
	public IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider(String elementViewType) {
		return (IRPTFormatDefaultsConfigProvider)summaryFormatDefaultsProvidersMap_.get(elementViewType);
	}

	@Override
	public int getContextProviderCount() {
		return contextProviders_.size();
	}

	@Override
	public com.zalrizo.report.view.util.context.IRPTContextProvider getContextProviderAt(int index) {
		return (IRPTContextProvider)contextProviders_.get(index);
	}

}

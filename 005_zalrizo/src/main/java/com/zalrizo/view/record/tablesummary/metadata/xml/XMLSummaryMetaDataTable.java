/*
 * Builds a summary metadata table from XML given as a resource name or as a parsed document. Under
 * SummaryConfiguration, each SummaryMetaData element of the list goes through the loader and is
 * registered in iteration order, so the first one becomes the default. A defaultMetaData attribute
 * then overrides that choice. A missing configuration or list element yields an empty table.
 */
package com.zalrizo.view.record.tablesummary.metadata.xml;

import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaDataTable;

import java.util.Iterator;

public class XMLSummaryMetaDataTable extends SummaryMetaDataTable {

    protected static final String METADATA_LIST_ELEMENT = "SummaryMetaDataList";
    protected static final String DEFAULT_METADATA_ATTR = "defaultMetaData";
    protected static final String METADATA_ELEMENT = XMLSummaryMetaDataLoader.SUMMARY_METADATA_ELEMENT;
    protected static final String SUMMARY_CONFIG_ELEMENT = "SummaryConfiguration";

    protected XMLSummaryMetaDataTable() {
        super();
    }

    public static XMLSummaryMetaDataTable load(String configResource) throws ResourceLoaderException, XMLBadDataException {
        byte[] data;
        // The resource bytes are decoded with the platform default charset before parsing.
        data = ResourceLoader.load(configResource);
        XMLData document = XMLData.valueOfWithException(new String(data));
        return load(document);
    }

    /**
     * Loads table summary meta data table.
     *
     * @param parent document with table summary meta data.
     * @return the summary meta data table will be created.
     * @throws XMLBadDataException if document cannot be parsed.
     */
    public static XMLSummaryMetaDataTable load(XMLData parent) throws XMLBadDataException {
        XMLData data = parent.getDocumentPart(SUMMARY_CONFIG_ELEMENT);

        XMLSummaryMetaDataTable summaryMetaDataTable = new XMLSummaryMetaDataTable();
        if (data != null) {
            String defaultMetaDataId = data.getAttributeStringValue(DEFAULT_METADATA_ATTR, null);
            XMLData metaDataListData = data.getDocumentPart(METADATA_LIST_ELEMENT);
            if (metaDataListData != null) {
                Iterator metaDataElements = metaDataListData.getDocumentPartsByTagName(METADATA_ELEMENT);
                // The loop ends as soon as the iterator is exhausted. An XMLBadDataException from
                // any element ends the whole table load.
                do {

                    if (!metaDataElements.hasNext()) {
                        break;
                    }
                    XMLData metaDataData = (XMLData) metaDataElements.next();
                    ISummaryMetaData metaData = XMLSummaryMetaDataLoader.loadSummaryMetaData(metaDataData);
                    summaryMetaDataTable.registerSummaryMetaData(metaData);
                } while (true);
                // The default attribute applies only when the list element is present.
                if (defaultMetaDataId != null) {
                    ISummaryMetaData defaultMetaData = summaryMetaDataTable.getSummaryMetaData(defaultMetaDataId);
                    summaryMetaDataTable.setAsDefault(defaultMetaData);
                }
            }
        }
        return summaryMetaDataTable;
    }

    /**
     * Makes the given summary the default, registering it first if its identifier is not yet in
     * the table. That registration cannot reset the default, because defaultMetaData_ is already
     * set by then.
     */
    public void setAsDefault(ISummaryMetaData summaryMetaData) {
        defaultMetaData_ = summaryMetaData;
        if (getSummaryMetaData(summaryMetaData.getIdentifier()) == null) {
            registerSummaryMetaData(summaryMetaData);
        }
    }

}

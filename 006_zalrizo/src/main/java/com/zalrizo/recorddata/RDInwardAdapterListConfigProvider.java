/*
 * Builds a record data facility's inward adapter list from the children of its InwardAdapterList
 * element.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.configprovider.InwardAdapterListConfigProvider;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

public class RDInwardAdapterListConfigProvider extends InwardAdapterListConfigProvider {

    public RDInwardAdapterListConfigProvider(String recordFacilityName, 
                                             XMLData properties)
            throws RDConfigurationException {
        super();
        // The inherited list is emptied first so it holds only entries from this XML. properties
        // is read directly, so it must be non-null.
        inwardAdapterProviders_.clear();
        XMLData inwardAdapterList = properties.getDocumentPart(new XMLDataPathElement("InwardAdapterList"));
        ISizedIterator it = inwardAdapterList.getChildElements();

        while (it.hasNext())  {
            // Each child element becomes one provider's properties, and every provider gets the
            // same facility-derived name.
            inwardAdapterProviders_.add(new RDInwardAdapterConfigProvider(recordFacilityName, (XMLData)(it.next())));
        }
    }

}

/*
 * Adapter description for a record data facility. The adapter is named "RecordDataFacility." plus
 * the facility name, and its kind comes from the XML "kind" attribute.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IAdapterConfigProvider;
import com.zalrizo.util.configprovider.IInwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.InwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

/**
 * Describes an inward adapters required by a record data facility.
 */

public class RDInwardAdapterConfigProvider extends InwardAdapterConfigProvider {

    /**
     * Constructor
     */
    public RDInwardAdapterConfigProvider(String recordFacilityName, XMLData properties) {
        // Example: facility Prices gives the name RecordDataFacility.Prices.
        name_ = "RecordDataFacility." + recordFacilityName;
        // Null properties or a missing attribute fall back to the system's default object
        // middleware.
        kind_ = (properties != null) ? properties.getAttributeStringValue("kind",GlobalSystem.getDefaultObjectMiddleware()) : GlobalSystem.getDefaultObjectMiddleware();
    }
    
    /**
     * Used by cloneAdapter; it copies the name and kind read through the getters.
     */
    private RDInwardAdapterConfigProvider(RDInwardAdapterConfigProvider r) {
        name_ = r.getAdapterName();
        kind_ = r.getAdapterKind();
    }

    public IInwardAdapterConfigProvider cloneAdapter() {
        return new RDInwardAdapterConfigProvider(this);
    }

	/*
	 * (non-Javadoc)
	 * @see com.zalrizo.util.configprovider.InwardAdapterConfigProvider#setDefaults(com.zalrizo.util.configprovider.IAdapterConfigProvider)
	 */
	public void setDefaults(IAdapterConfigProvider defaultValuesProvider) {
		// not anything
	}
}

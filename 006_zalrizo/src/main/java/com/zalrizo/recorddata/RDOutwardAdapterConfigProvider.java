/*
 * Describes an outward adapter of a record data facility. The name and kind are built as in the
 * inward provider, and an optional reference is added.
 */
package com.zalrizo.recorddata;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.configprovider.IAdapterConfigProvider;
import com.zalrizo.util.configprovider.IOutwardAdapterConfigProvider;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

/**
 * Describes an outward adapters required by a record data facility 
 */
public class RDOutwardAdapterConfigProvider extends OutwardAdapterConfigProvider implements IRDOutwardAdapterConfigProvider {

    /**
     * Constructor
     */
    public RDOutwardAdapterConfigProvider(String recordFacilityName, XMLData properties) {
		name_ = "RecordDataFacility." + recordFacilityName;
		kind_ = (properties != null) ? properties.getAttributeStringValue("kind", GlobalSystem.getDefaultObjectMiddleware()) : GlobalSystem.getDefaultObjectMiddleware();
		// reference_ is null when properties is null or has no "reference" attribute.
		reference_ = (properties != null) ? properties.getAttributeStringValue("reference", null) : null;
	}	
	
    /**
     * The copy takes its name, kind and reference from the source.
     */
    private RDOutwardAdapterConfigProvider(RDOutwardAdapterConfigProvider r) {
        name_ = r.getAdapterName();
        kind_ = r.getAdapterKind();
        reference_ = r.reference_;
    }

    /**
     * Returns a separate provider holding the same three values, so changes to the copy do not
     * affect this one.
     */
    public IOutwardAdapterConfigProvider cloneAdapter() {
        return new RDOutwardAdapterConfigProvider(this);
    }

    /**
     * Does nothing, so values taken from the XML or the defaults in the constructor stay as they
     * are.
     */
    public void setDefaults(IAdapterConfigProvider defaultsProvider){
    }
}

/*
 * Holds the settings for one targeting event source, read from XML attributes and child parts.
 * These are the subscription id builder class and config, the record data source spec, whether
 * records are coalesced and with which bin class, and the delivery thread priority. The
 * constructor sets defaults and then overlays them with the XML. createRecordDataSource hands a
 * clone of the spec to a new RDTargetingEventSource, whose constructor reads these values back,
 * and createCoalescingBin builds the bin by reflection. toXMLData writes the class names, the
 * builder config and the source spec back out as XML.
 */
package com.zalrizo.recorddata.report;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.multibin.IBin;
import com.zalrizo.util.xml.XMLData;

/**
 * This class specifies a target record data source for a subscription.
 */

public class RDTargetingEventSourceSpec implements Cloneable {
    /**
     * Name of the root element created by toXMLData.
     */
    public final static String CFG_TARGETING_EVENT_SOURCE = "TargetingEventSource";
    
    // attribute names:
    public final static String CFG_COALESCING_BIN_CONFIG_DATA = "CoalescingBin";
    public final static String CFG_SUBSCRIPTION_ID_BUILDER_IMPL = "subscriptionIdBuilderImpl";
    public final static String CFG_COALESCING_BIN_IMPL = "coalescingBinImpl";
    public final static String CFG_COALESCE_RECORDS = "coalesceRecords";
    public final static String CFG_SOURCE_SPEC_IMPL = "sourceSpecImpl";
    public final static String CFG_THREAD_PRIORITY = "threadPriority";
    /**
     * Written by toXMLData with the runtime class name; initialize does not read it.
     */
    public final static String CFG_SPEC_IMPL = "specImpl";
    
    // attribute values:
    protected RDSourceSpec sourceSpec_;
    protected XMLData coalescingBinConfigData_;
    protected String coalescingBinImpl_;
    protected boolean coalesceRecords_;
    protected XMLData subIdBuilderData_;
    protected String subIdBuilderImpl_;
    /**
     * Set to 5 by initialize when the attribute is absent, and passed unchanged to
     * Thread.setPriority, which accepts values from Thread.MIN_PRIORITY to Thread.MAX_PRIORITY.
     */
    protected int threadPriority_;
    
    
    /**
     * Defaults must be set first, because initialize passes the current getter values as fallbacks
     * for missing attributes.
     */
    public RDTargetingEventSourceSpec(XMLData configData) {
        super();
               
        // initialize the defaults
        initializeDefaults();
        
        // initialize the specific values
        initialize(configData);
    }
    
    
    /**
     * A null config leaves the defaults untouched and sets no source spec.
     */
    public void initialize(XMLData configData) {
        if (null != configData) {
            setSubscriptionIdBuilderImpl(configData
                    .getAttributeStringValue(CFG_SUBSCRIPTION_ID_BUILDER_IMPL, getSubscriptionIdBuilderImpl()));
            setSubscriptionIdBuilderConfigData(
                    configData.getDocumentPart("SubscriptionIdBuilder", false));
            
            // The fallback depends on existing state. With no source spec yet, a missing attribute
            // yields RDSourceSpec. With a spec already set, it yields null, so the existing spec
            // is reinitialised below rather than replaced.
            String sourceSpecImpl = configData
                    .getAttributeStringValue(CFG_SOURCE_SPEC_IMPL, null != getSourceSpec() ? null : RDSourceSpec.class.getName());
            
            // Unlike the class-name attributes, this does not fall back to the current value, so
            // an absent attribute resets it to false on every call.
            coalesceRecords_ = configData.getAttributeBooleanValue(CFG_COALESCE_RECORDS, false);
            
            setCoalescingBinImpl(configData.getAttributeStringValue(CFG_COALESCING_BIN_IMPL, getCoalescingBinImpl()));
            setCoalescingBinConfigData(configData.getDocumentPart(CFG_COALESCING_BIN_CONFIG_DATA, false));
            
            setThreadPriority(configData.getAttributeIntValue(CFG_THREAD_PRIORITY, 5));
            
            XMLData sourceConfigData = configData.getDocumentPart("RecordDataSource", false);
            
            if (null != sourceSpecImpl) {
                // With a RecordDataSource part, the class is built through its XMLData
                // constructor; otherwise its no-argument constructor is used.
                setSourceSpec((RDSourceSpec) (null != sourceConfigData ? UtilityFunctions.instantiateObject(
                	sourceSpecImpl,
                	new Class[] { XMLData.class },
                	new Object[] { sourceConfigData }) :
                	UtilityFunctions.instantiateObject(sourceSpecImpl)));
            }
            else {
                // Reached only when a source spec already exists and no class attribute was given;
                // the part passed may be null.
                getSourceSpec().initialize(sourceConfigData);
            }
        }
    }
    
    
    /** This method creates a targeting event source instance based on the specifications.
     * @return RDTargetingEventSource a new RDTargetingEventSource instance
     */
    public RDTargetingEventSource createRecordDataSource() {
        // The new source gets a clone, so later setter calls on this spec do not affect it.
        return new RDTargetingEventSource((RDTargetingEventSourceSpec) clone());
    }
    
           
    /** This method create a new instance of the coalescing bin (IBin).
     * @return IBin a coalescing bin instance.
     */
    public IBin createCoalescingBin() {
        // use the coalescing bin constructor with data if provided in the XML
        if (null != getCoalescingBinConfigData()) {
            // Each call builds a new bin, using the XMLData constructor when bin config data is
            // present.
            return (IBin) UtilityFunctions.instantiateObject(getCoalescingBinImpl(),
            		new Class[] { XMLData.class },
            		new Object[] { getCoalescingBinConfigData() });
        }
        else {
            return (IBin) UtilityFunctions.instantiateObject(getCoalescingBinImpl());
        }
    }


    public RDSourceSpec getSourceSpec() {
        return sourceSpec_;
    }


    public void setSourceSpec(RDSourceSpec sourceSpec) {
        sourceSpec_ = sourceSpec;
    }


    public String getSubscriptionIdBuilderImpl() {
        return subIdBuilderImpl_;
    }
    

    public void setSubscriptionIdBuilderImpl(String subIdBuilderImpl) {
        subIdBuilderImpl_ = subIdBuilderImpl;
    }

    
    public XMLData getSubscriptionIdBuilderConfigData() {
        return subIdBuilderData_;
    }
    

    public void setSubscriptionIdBuilderConfigData(XMLData subIdBuilderData) {
        subIdBuilderData_ = subIdBuilderData;
    }
    

    public boolean isCoalesceRecords() {
        return coalesceRecords_;
    }


    public void setCoalesceRecords(boolean value) {
        coalesceRecords_ = value;
    }


    public String getCoalescingBinImpl() {
        return coalescingBinImpl_;
    }


    public void setCoalescingBinImpl(String coalescingBinImpl) {
        coalescingBinImpl_ = coalescingBinImpl;
    }


    public XMLData getCoalescingBinConfigData() {
        return coalescingBinConfigData_;
    }


    public void setCoalescingBinConfigData(XMLData coalescingBinConfigData) {
        coalescingBinConfigData_ = coalescingBinConfigData;
    }


    public int getThreadPriority() {
        return threadPriority_;
    }
    
    
    public void setThreadPriority(int priority) {
        threadPriority_ = priority;
    }
    
    
    /**
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        RDTargetingEventSourceSpec clone = null;
        
        try {
            // Object.clone copies every field by value. The source spec and builder config data
            // are then replaced by their own clones, while the coalescing bin config data stays
            // shared with the original.
            clone = (RDTargetingEventSourceSpec) super.clone();
            
            if (null != getSourceSpec()) {
                clone.setSourceSpec((RDSourceSpec) getSourceSpec().clone());
            }
            
            if (null != getSubscriptionIdBuilderConfigData()) {
                clone.setSubscriptionIdBuilderConfigData((XMLData) subIdBuilderData_.clone());
            }
        }
        catch (CloneNotSupportedException ex) {
            // On failure the error is logged and null is returned.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        
        return clone;
    }
    
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Serialises the element built by toXMLData to a string.
        return toXMLData().stringValue();
    }
    
    
    public XMLData toXMLData() {
        // Starts from an empty root element named by CFG_TARGETING_EVENT_SOURCE.
        XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n" + "<" + CFG_TARGETING_EVENT_SOURCE + "/>");
        
        return toXMLData(state);
    }
    
    
    public XMLData toXMLData(XMLData dataCarrier) {
        // The carrier is changed in place and returned.
        dataCarrier.setAttributeValue(CFG_SPEC_IMPL, getClass().getName());
        
        if (null != getSubscriptionIdBuilderImpl()) {
            dataCarrier.setAttributeValue(CFG_SUBSCRIPTION_ID_BUILDER_IMPL, getSubscriptionIdBuilderImpl());
        }
        
        if (null != getSubscriptionIdBuilderConfigData()) {
            // The builder config and the source spec's XML are appended as child parts of the
            // carrier.
            dataCarrier.addData(getSubscriptionIdBuilderConfigData());
        }
        
        if (null != getSourceSpec()) {
            dataCarrier.setAttributeValue(CFG_SOURCE_SPEC_IMPL, getSourceSpec().getClass().getName());
            dataCarrier.addData(getSourceSpec().toXMLData());
        }
        
        return dataCarrier;
    }

    
    protected void initializeDefaults() {
        // The defaults are RDDefaultSubscriptionIdBuilder for ids and
        // RDCoalescingTargetingRecordEventBin for coalescing, with coalescing switched off.
        setSubscriptionIdBuilderImpl(RDDefaultSubscriptionIdBuilder.class.getName());
        setCoalescingBinImpl(RDCoalescingTargetingRecordEventBin.class.getName());
        setCoalesceRecords(false);
    }
}

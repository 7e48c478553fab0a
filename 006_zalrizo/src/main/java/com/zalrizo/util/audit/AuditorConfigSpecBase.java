package com.zalrizo.util.audit;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;

/**
 * Base implementation for configuration specification. This class can be used as
 * a base class for variour IAuditorConfigSpec implementations.
 */
public abstract class AuditorConfigSpecBase implements IAuditorConfigSpec {
    /**
     * Null until set by initialize, readExternal or the setter. The copy constructor requires it
     * to be non-null because it clones the array.
     */
    protected String[] reportManagerList_;
    /**
     * Optional. When null, AuditorBase.initialize skips the facility lookup and DefaultAuditor
     * logs nothing.
     */
    protected String loggingFacilityName_;
    protected String rptSpecResource_;

    /**
	 * Constructs a new AuditorConfigSpecBase instance.
	 */
    public AuditorConfigSpecBase() {
        // Runs before subclass field initializers, so overrides must not depend on subclass
        // fields.
        intitializeDefaults();
    }

    /**
	 * Constructs a new AuditorConfigSpecBase instance from
	 * configuration specified in {@link XMLData} format.
	 * 
	 * @param configData configuration data
	 */
    public AuditorConfigSpecBase(XMLData configData) {
        // Defaults come first, so an absent loggingFacilityName attribute keeps the default value.
        intitializeDefaults();
        initialize(configData);
    }

    /**
	 * Copy constructor.
	 * 
	 * @param peer The AuditorConfigSpecBase to copy.
	 */
    protected AuditorConfigSpecBase(AuditorConfigSpecBase peer) {
        // Sets attribute values
        setReportManagerList(peer.getReportManagerList().clone());
        // Strings are immutable, so sharing them with the peer is enough. Only the mutable array
        // above is cloned.
        setReportSpecResource(peer.getReportSpecResource());
        setLoggingFacilityName(peer.getLoggingFacilityName());
    }

    /**
	 * Initialize this object from XMLData::
	 * <XMLPre>
	 *  &lt;{@link #toXMLData() Default XML representation}
	 *    reportManagerList=""
	 *    reportSpecResource=""
	 *    loggingFacilityName="" /&gt;
	 * </XMLPre>
	 * 
	 * @param configData
	 */
    public void initialize(XMLData configData) {
        if (null != configData) {
            // reportManagerList and reportSpecResource are always overwritten from the XML. Only
            // loggingFacilityName falls back to its current value.
            setReportManagerList(configData.getAttributeArrayValue("reportManagerList"));
            setReportSpecResource(configData.getAttributeStringValue("reportSpecResource"));
            // The fallback lets a value from intitializeDefaults survive XML that lacks this
            // attribute.
            setLoggingFacilityName(configData.getAttributeStringValue("loggingFacilityName",
                    getLoggingFacilityName()));
        }
    }

    /**
	 * The name of the report specification resource to load.  This value is resolved by
	 * {@link com.zalrizo.report.config.RPTReportInfoLoader#loadReportInfo}.
	 * @see com.zalrizo.report.config.RPTReportInfoLoader
	 * 
	 * @return The name of the report specification resource to load, as a String.
	 */
    public String getReportSpecResource() {
        // AuditorBase.initialize passes this to RPTReportInfoLoader.loadReportInfo, and a failure
        // there becomes an IllegalStateException.
        return rptSpecResource_;
    }

    /**
	 * The name of the report specification resource to load.  This value is resolved by
	 * {@link com.zalrizo.report.config.RPTReportInfoLoader#loadReportInfo}.
	 * @see com.zalrizo.report.config.RPTReportInfoLoader
	 * 
	 * @param rptSpecResource String the name of the report specification resource to load.
	 */
    public void setReportSpecResource(String rptSpecResource) {
        rptSpecResource_ = rptSpecResource;
    }

    /**
	 * Returns array of IRPTReportManager names with which auditor's report is registered.
	 */
    public String[] getReportManagerList() {
        // Returns the stored array itself, so a caller's changes to it affect this spec.
        return reportManagerList_;
    }

    /**
	 * Sets IRPTReportManager names with which auditor's report is registered.
	 */
    public void setReportManagerList(String[] reportManagerList) {
        // Stored as given, not copied.
        reportManagerList_ = reportManagerList;
    }

    /**
	 * @return String name of the logging facility
	 */
    public String getLoggingFacilityName() {
        return loggingFacilityName_;
    }

    /**
	 * @param loggingFacilityName name of the logging facility
	 */
    public void setLoggingFacilityName(String loggingFacilityName) {
        loggingFacilityName_ = loggingFacilityName;
    }

    /**
	 * Returns a copy of this AuditorConfigSpecBase instance.
	 * 
	 * @return a copy of this AuditorConfigSpecBase instance
	 */
    @Override
    public abstract Object clone();

    /**
	 * Returns string representation of this AuditorConfigSpecBase instance.
	 * 
	 * @return string representation of this AuditorConfigSpecBase instance
	 */
    @Override
    public String toString() {
        return toXMLData().toString();
    }

    /**
	 * Generates XML representation of this object.
	 * 
	 * @see #toXMLData(XMLData)
	 */
    public XMLData toXMLData() {
        // The root element is named Auditor. AuditComponentConfigSpecBase.initialize looks up the
        // nested part by this name.
        XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n"
                + "<" + "Auditor/>");
        return toXMLData(state);
    }

    /**
	 * Creates XML representation of this object for the specified carrier.  This implementation
	 * sets the following attributes::
	 * <ul>
	 *   <li><tt>impl</tt> - the actual class of this auditor configuration specifier.</li>
	 * </ul>
	 * 
	 * @param dataCarrier target XMLData object
	 * @return target XMLData object having this object's data imprinted onto it
	 */
    public XMLData toXMLData(XMLData dataCarrier) {
        // Set Implementation class name
        dataCarrier.setAttributeValue("impl", this.getClass().getName());
        // Both attributes are written unconditionally, matching initialize, which always reads
        // both.
        dataCarrier.setAttributeValue("reportManagerList", getReportManagerList());
        dataCarrier.setAttributeValue("reportSpecResource", getReportSpecResource());

        // Omitted when null. initialize then keeps the current value instead.
        if (null != getLoggingFacilityName()) {
            dataCarrier.setAttributeValue("loggingFacilityName", getLoggingFacilityName());
        }

        return dataCarrier;
    }

    /**
	 * An implementation of the Externalizable interface method. Saves this AuditorConfigSpecBase
	 * to the provided ObjectOutput.
	 * 
	 * @param out the destination to write the AuditorConfigSpecBase to.
	 * @throws IOException - if it happens.
	 */
    public void writeExternal(ObjectOutput out) throws IOException {
        // This field order is the wire format. readExternal must read the list, the resource and
        // the facility name in the same order.
        UtilityFunctions.writeStringArray(out, getReportManagerList());
        UtilityFunctions.writeString(out, getReportSpecResource());
        UtilityFunctions.writeString(out, getLoggingFacilityName());
    }

    /**
	 * An implementation of the Externalizable interface method. Reads this AuditorConfigSpecBase
	 * from the provided ObjectInput.
	 * 
	 * @param in the source to read the AuditorConfigSpecBase from.
	 * @throws IOException if an I/O issue occurs
	 * @throws ClassNotFoundException if a class needed for read-back could not be found.
	 */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        // A single buffer serves every string read of this object.
        readExternal(in, new StringBuilder());
    }

    /**
	 * An overriding form of the Externalizable read method, that accepts the StringBuilder
	 * to be used as "work space" by readString().
	 * 
	 * @param in - the source to read this AuditorConfigSpecBase from.
	 * @param reusableBuffer - the StringBuilder used to read strings
	 * @throws IOException - in an I/O issue occurs.
	 * @throws ClassNotFoundException - if a class needed for read-back could not be found.
	 */
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer)
            throws IOException, ClassNotFoundException {
        // Must mirror the order used in writeExternal.
        setReportManagerList(UtilityFunctions.readStringArray(in, reusableBuffer));
        setReportSpecResource(UtilityFunctions.readString(in, reusableBuffer));
        setLoggingFacilityName(UtilityFunctions.readString(in, reusableBuffer));
    }

    /**
	 * Initializes default values of this object.  It is called by one of the constructors.  This
	 * implementation does nothing.  (Attributes are initialized by their default values.)
	 */
    protected void intitializeDefaults() {
        // Do Nothing
    }

    /**
	 * Serialization hook; reads this AuditorConfigSpecBase from the provided ObjectInputStream.
	 * 
	 * @param in - the source to read this object from.
	 * @throws IOException - if it happens.
	 * @throws ClassNotFoundException - if a class needed for read-back could not be found.
	 */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Java serialization reuses the external layout.
        AuditorConfigSpecBase.this.readExternal(in, new StringBuilder());
    }

    /**
	 * Serialization hook; writes this AuditorConfigSpecBase to the provided ObjectOutputStream.
	 * 
	 * @param out the destination to write the AuditorConfigSpecBase to.
	 * @throws IOException in an IO issue occurs.
	 */
    private void writeObject(ObjectOutputStream out) throws IOException {
        writeExternal(out);
    }

}

package com.zalrizo.util.audit.defaults;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.audit.AuditComponentConfigSpecBase;
import com.zalrizo.util.audit.IAuditComponent;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * Configuration specifier for the default implementation of {@link IAuditComponent}.
 * 
 * @see IAuditComponent
 * @see DefaultAuditComponent
 */
public class DefaultAuditComponentConfigSpec extends AuditComponentConfigSpecBase {

    /**
	 * Configuration specifier for the name of topic for audit messages.
	 */
    public static final String CFG_TOPIC_NAME = "topicName";

    /**
     * Must stay without an initializer. super(configData) sets it through the overridden
     * initialize, and an initializer would run afterwards and reset it.
     */
    protected String topicName_;

    /**
	 * Constructs a new DefaultAuditComponentConfigSpec instance.
	 */
    public DefaultAuditComponentConfigSpec() {}

    /**
	 * Constructs a new DefaultAuditComponentConfigSpec instance from
	 * configuration specified in {@link XMLData} format.
	 * 
	 * @param configData configuration data
	 */
    public DefaultAuditComponentConfigSpec(XMLData configData) {
        // The base constructor calls the overridden initialize, so topicName is read during this
        // call as well.
        super(configData);
    }

    /**
	 * Copy constructor.
	 * 
	 * @param peer The DefaultAuditComponentConfigSpec to copy.
	 */
    protected DefaultAuditComponentConfigSpec(DefaultAuditComponentConfigSpec peer) {
        // The base copy clones the auditor spec, while the topic name string is shared as is.
        super(peer);

        setTopicName(peer.getTopicName());
    }

    /**
	 * Returns a copy of this DefaultAuditComponentConfigSpec instance.
	 * 
	 * @return a copy of this DefaultAuditComponentConfigSpec instance
	 */
    @Override
    public Object clone() {
        return new DefaultAuditComponentConfigSpec(this);
    }

    /**
	 * Initialize this object from XMLData.  In addition to the base attributes, reads the
	 * <tt>topicName</tt> attribute.
	 * 
	 * @param configData XMLData
	 */
    @Override
    public void initialize(XMLData configData) {
        // A null configData leaves every value unchanged.
        if (null != configData) {
            super.initialize(configData);
            // Read after the base attributes and read unconditionally, whereas toXMLData omits a
            // null name.
            setTopicName(configData.getAttributeStringValue(CFG_TOPIC_NAME));
        }
    }

    /**
	 * Create DefaultAuditComponent instance.
	 */
    public IAuditComponent createAuditComponent() {
        // The component gets its own copy, so later changes to this spec do not affect it.
        return new DefaultAuditComponent((DefaultAuditComponentConfigSpec) clone());
    }

    /**
	 * @return String topic name for audit messages
	 */
    public String getTopicName() {
        return topicName_;
    }

    /**
	 * Sets topic name for audit messages.
	 * 
	 * @param topicName topic name for audit messages
	 */
    public void setTopicName(String topicName) {
        topicName_ = topicName;
    }

    /**
	 * Creates XML representation of this object for the specified carrier.  This implementation
	 * sets the following attributes::
	 * <ul>
	 *   <li><tt>topicName</tt> - topic name for audit messages</li>
	 * </ul>
	 * 
	 * @param dataCarrier target XMLData object
	 * @return target XMLData object having this object's data imprinted onto it
	 */
    @Override
    public XMLData toXMLData(XMLData dataCarrier) {
        dataCarrier = super.toXMLData(dataCarrier);

        // Omitted when null.
        if (null != getTopicName()) {
            dataCarrier.setAttributeValue(CFG_TOPIC_NAME, getTopicName());
        }

        return dataCarrier;
    }

    /**
	 * An implementation of the Externalizable interface method. Saves this DefaultAuditComponentConfigSpec
	 * to the provided ObjectOutput.
	 * 
	 * <p>Writes the topic name configuration specifier to the provided ObjectOutput.
	 * 
	 * @param out the destination to write the DefaultAuditComponentConfigSpec to.
	 * @throws IOException - if it happens.
	 */
    @Override
    public void writeExternal(ObjectOutput out) throws IOException {
        // The topic name follows the base data in the stream, and readExternal reads it at the
        // same position.
        super.writeExternal(out);

        UtilityFunctions.writeString(out, getTopicName());
    }

    /**
	 * An overriding form of the Externalizable read method, that accepts the StringBuilder
	 * to be used as "work space" by readString().
	 * 
	 * <p>Reads the topic name configuration specifier from the provided ObjectInput.
	 * 
	 * @param in - the source to read this DefaultAuditComponentConfigSpec from.
	 * @param reusableBuffer - the StringBuilder used to read strings
	 * @throws IOException - in an I/O issue occurs.
	 * @throws ClassNotFoundException - if a class needed for read-back could not be found.
	 */
    @Override
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer)
            throws IOException, ClassNotFoundException {
        // The base readExternal(ObjectInput) also reaches this method through overriding, so the
        // topic name is read on both paths.
        super.readExternal(in, reusableBuffer);

        setTopicName(UtilityFunctions.readString(in, reusableBuffer));
    }

}

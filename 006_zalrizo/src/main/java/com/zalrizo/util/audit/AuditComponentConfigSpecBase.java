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
 * a base class for variour IAuditComponentConfigSpec implementations.
 */
public abstract class AuditComponentConfigSpecBase implements IAuditComponentConfigSpec {
    /**
     * Owned by this spec: copies clone it, and it is written out as a nested object both in XML
     * and in the external form.
     */
    protected IAuditorConfigSpec auditorConfigSpec_;

    /**
	 * Constructs a new AuditComponentConfigSpecBase instance.
	 */
    public AuditComponentConfigSpecBase() {
        // Subclass overrides run here, before subclass field initializers, so they must not depend
        // on subclass fields.
        initializeDefaults();
    }

    /**
	 * Constructs a new AuditComponentConfigSpecBase instance from
	 * configuration specified in {@link XMLData} format.
	 * 
	 * @param configData configuration data
	 */
    public AuditComponentConfigSpecBase(XMLData configData) {
        // Defaults come first so that initialize only overwrites what the XML actually supplies.
        initializeDefaults();
        initialize(configData);
    }

    /**
	 * Copy constructor.
	 * 
	 * @param peer The AuditComponentConfigSpecBase to copy.
	 */
    protected AuditComponentConfigSpecBase(AuditComponentConfigSpecBase peer) {
        // A null auditor spec stays null in the copy. Otherwise the copy gets its own clone, so
        // later edits to either one do not reach the other.
        if (null != peer.getAuditorConfigSpec()) {
            setAuditorConfigSpec((IAuditorConfigSpec) peer.getAuditorConfigSpec().clone());
        }
    }

    /**
	 * Initialize this object from XMLData.  If an <tt>Auditor</tt> part is present, the
	 * auditor configuration specifier is instantiated from the class named by its
	 * <tt>impl</tt> attribute.
	 * 
	 * @param configData configuration data
	 */
    public void initialize(XMLData configData) {
        if (null != configData) {
            XMLData auditorConfigSpecData = configData.getDocumentPart("Auditor", false);

            // Without an Auditor part the current spec is left as it is, so a component may have
            // no auditor.
            if (null != auditorConfigSpecData) {
                String impl = auditorConfigSpecData.getAttributeStringValue("impl");
                // The class named by impl must implement IAuditorConfigSpec and have a constructor
                // taking one XMLData. The Auditor part itself is passed to that constructor.
                auditorConfigSpec_ = (IAuditorConfigSpec) UtilityFunctions.instantiateObject(
                        impl, new Class[] { XMLData.class },
                        new Object[] { auditorConfigSpecData });
            }
        }
    }

    /**
	 * Returns auditor configuration specifier.
	 */
    public IAuditorConfigSpec getAuditorConfigSpec() {
        return auditorConfigSpec_;
    }

    /**
	 * Sets auditor configuration specifier.
	 * 
	 * @param auditorConfigSpec auditor configuration specifier
	 */
    public void setAuditorConfigSpec(IAuditorConfigSpec auditorConfigSpec) {
        auditorConfigSpec_ = auditorConfigSpec;
    }

    /**
	 * Returns a copy of this AuditComponentConfigSpecBase instance.
	 * 
	 * @return a copy of this AuditComponentConfigSpecBase instance
	 */
    @Override
    public abstract Object clone();

    /**
	 * Returns string representation of this AuditComponentConfigSpecBase instance.
	 * 
	 * @return string representation of this AuditComponentConfigSpecBase instance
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
        // The root element is named AuditComponent. Subclasses add their attributes to it through
        // toXMLData(XMLData).
        XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n"
                + "<" + "AuditComponent/>");
        return toXMLData(state);
    }

    /**
	 * Creates XML representation of this object for the specified carrier.  This implementation
	 * sets the following attributes::
	 * <ul>
	 *   <li><tt>impl</tt> - the actual class of this audit conponent</li>
	 * </ul>
	 * 
	 * @param dataCarrier target XMLData object
	 * @return target XMLData object having this object's data imprinted onto it
	 */
    public XMLData toXMLData(XMLData dataCarrier) {
        // Set Implementation class name
        dataCarrier.setAttributeValue("impl", this.getClass().getName());

        if (null != auditorConfigSpec_) {
            // Nested as a child element that AuditorConfigSpecBase names Auditor, so initialize
            // can find it again with getDocumentPart.
            dataCarrier.addData(auditorConfigSpec_.toXMLData());
        }

        return dataCarrier;
    }

    /**
	 * An implementation of the Externalizable interface method. Saves this object
	 * to the provided ObjectOutput.
	 * 
	 * <p>Writes the auditor configuration spec to the provided ObjectOutput.
	 * 
	 * @param out the destination to write this object to.
	 * @throws IOException - if it happens.
	 */
    public void writeExternal(ObjectOutput out) throws IOException {
        // Write Auditor Configuration Specification
        if (null != auditorConfigSpec_) {
            // Wire format is a presence flag, then the spec's class name, then the spec's own
            // data. readExternal reads these three items in the same order.
            out.writeBoolean(true);
            UtilityFunctions.writeString(out, auditorConfigSpec_.getClass().getName()); // Configspec class
            auditorConfigSpec_.writeExternal(out);
        }
        else {
            out.writeBoolean(false);
        }
    }

    /**
	 * An implementation of the Externalizable interface method. Reads this object
	 * from the provided ObjectInput.
	 * 
	 * <p>Reads the auditor configuration spec from the provided ObjectInput.
	 * 
	 * @param in the source to read this object from.
	 * @throws IOException - if an I/O issue occurs
	 * @throws ClassNotFoundException - if a class needed for read-back could not be found.
	 */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        readExternal(in, new StringBuilder());
    }

    /**
	 * An overriding form of the Externalizable read method, that accepts the StringBuilder
	 * to be used as "work space" by readString().  It is also passed to suplimental readers.
	 * 
	 * <p>Reads the auditor configuration spec from the provided ObjectInput.
	 * 
	 * @param in - the source to read this object from.
	 * @param reusableBuffer - the StringBuilder used to read strings
	 * @throws IOException - in an I/O issue occurs.
	 * @throws ClassNotFoundException - if a class needed for read-back could not be found.
	 */
    public void readExternal(ObjectInput in, StringBuilder reusableBuffer)
            throws IOException, ClassNotFoundException {
        // A false flag leaves any existing spec in place rather than clearing it.
        if (in.readBoolean()) {
            // The class is created from its name alone, and its own data follows in the stream.
            auditorConfigSpec_ = (IAuditorConfigSpec) UtilityFunctions
                    .instantiateObject(UtilityFunctions.readString(in, reusableBuffer));
            auditorConfigSpec_.readExternal(in, reusableBuffer);
        }
    }

    /**
	 * Initializes default values of this object.  It is called by one of the constructors.  This
	 * implementation does nothing.  (Attributes are initialized by their default values.)
	 */
    protected void initializeDefaults() {
        // Do nothing
    }

    /**
	 * Serialization hook; reads this object from the provided ObjectInputStream.
	 * 
	 * @param in - the source to read this object from.
	 * @throws IOException - if it happens.
	 * @throws ClassNotFoundException - if a class needed for read-back could not be found.
	 */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Java serialization reuses the external layout, so both paths carry the same fields in
        // the same order.
        AuditComponentConfigSpecBase.this.readExternal(in, new StringBuilder());
    }

    /**
	 * Serialization hook; writes this object to the provided ObjectOutputStream.
	 * 
	 * @param out the destination to write this object to.
	 * @throws IOException in an IO issue occurs.
	 */
    private void writeObject(ObjectOutputStream out) throws IOException {
        writeExternal(out);
    }

}

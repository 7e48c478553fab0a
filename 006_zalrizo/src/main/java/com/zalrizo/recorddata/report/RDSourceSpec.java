package com.zalrizo.recorddata.report;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a specification for RDSource. It is configured from XML data and, once configured,
 * provides all the information needed to launch a RDSource.
 * <p>
 * The configuration data carries a recordFacilityName attribute, optional name and
 * subscriptionListResource attributes, and an optional SubscriptionList part with one
 * Subscription element, with a name attribute, per subscribed instrument.
*/
public class RDSourceSpec implements Cloneable {

	/**
	 * A cfg property value.
	 */
	public static final String CFG_RECORD_DATA_SOURCE = "RecordDataSource";

	/**
	 * A cfg property key.
	 */
	public static final String CFG_SUBSCRIPTION_LIST_RESOURCE = "subscriptionListResource";

	/**
	 * A cfg property key.
	 */
	public static final String CFG_RECORD_FACILITY_NAME = "recordFacilityName";

	/**
	 * A cfg property key.
	 */
	public static final String CFG_RECORD_DATA_SPEC_IMPL = "specImpl";

	/**
	 * A cfg property key.
	 */
	public static final String CFG_RECORD_DATA_SUBSCRIPTION_LIST = "SubscriptionList";

	/**
	 * A cfg property key.
	 */
	public static final String CFG_RECORD_DATA_SUBSCRIPTION = "Subscription";

	/**
	 * The resource name where the subscription list is stored.
	 */
	protected String subscriptionListResource_;

	/**
	 * The recordFacility name that will be used on RDSource creation.
	 */
	protected String recordFacilityName_;

	/**
	 * The subscription list for this system.
	 * It contains a Map instance, responsible for storing all subscriptions configuration.
	 */
	protected Map subscriptions_;

	/**
	 * The name for this rdSource.
	 */
	protected String name_;

	/**
	 * Default constructor. Initializes the instance's attributes with default values. 
	 */
	public RDSourceSpec() {
		// subscriptions_ is created only by initializeDefaults. Every constructor must call it
		// before anything reads or writes the map.
		initializeDefaults();
	}

	/**
	 * Constructor, which initializes default values and then calls the initialize method.
	 * @param configData XMLData
	 */
	public RDSourceSpec(XMLData configData) {
		initializeDefaults();
		// Defaults must come first, because initialize writes into subscriptions_.
		initialize(configData);
	}

	/**
	 * Re-initialization method (can also be seen as a modify/update method).
	 * Loads up the subscription list instrument.
	 * @param configData XMLData
	 */
	public void initialize(XMLData configData) {
		// A null configData leaves the spec unchanged.
		if (null != configData) {
			//Setting essential attributes.
			setRecordFacilityName(configData.getAttributeStringValue(CFG_RECORD_FACILITY_NAME));
			//Setting non-essential but important attributes. But only if they're actually set in configData.
			setName(configData.getAttributeStringValue("name", getName()));
			// Name and resource fall back to their current values, so re-initializing without
			// these attributes keeps them. recordFacilityName, read above with no fallback, is
			// always replaced.
			setSubscriptionListResource(configData.getAttributeStringValue(CFG_SUBSCRIPTION_LIST_RESOURCE, getSubscriptionListResource()));

			// Names from the resource are added first and inline names after. Nothing is removed,
			// so repeated initialize calls accumulate subscriptions.
			if (null != getSubscriptionListResource()) {
				try {
					IDirectoryResource commandsResource = SimpleDirectoryAccess.retrieveResource(getSubscriptionListResource());

					if (null != commandsResource) {
						// A null result means the resource bytes did not parse as XML.
						XMLData subscriptionData = XMLData.valueOf(UtilityFunctions.bytesToString(commandsResource.getDirectoryValue()));

						if (null != subscriptionData) {
							processSubscriptionList(subscriptionData);
						}
						else {
							// Load problems are logged, not thrown; the spec continues with only
							// the inline subscription list.
							GlobalSystem.getLogFacility().error().write("RDSourceSpec " + getRecordFacilityName() + " is unable to load subscription list because the resource '" + getSubscriptionListResource() + "' does not contain valid data.");
						}
					}
					else {
						GlobalSystem.getLogFacility().error().write("RDSourceSpec " + getRecordFacilityName() + " is unable to retrieve subscription list '" + getSubscriptionListResource() + "' from the directory service.");
					}
				}
				catch (DirectoryException ex) {
					GlobalSystem.getLogFacility().error().write("RDSourceSpec " + getRecordFacilityName() + " is unable to retrieve subscription list '" + getSubscriptionListResource() + "' from the directory service.");
					GlobalSystem.getLogFacility().error().write(ex);
				}
			}

			// Inline Subscription entries are merged after the resource entries, and duplicate
			// names collapse.
			processSubscriptionList(configData);
		}
	}

	/**
	 * Adds to the list of subscribed records the entries in the part of configData named
	 * SubscriptionList in its configuration file.
	 * 
	 * @param configData Configuration data that may or may not include a subscription list.
	 */
	protected void processSubscriptionList(XMLData configData) {
		//Treating subscription list, if it exists.
		XMLData subscriptionList = configData.getDocumentPart("SubscriptionList", false);
		if (null != subscriptionList) {
			ISizedIterator it = subscriptionList.getDocumentPartsByTagName(CFG_RECORD_DATA_SUBSCRIPTION);
			if (null != it && 0 < it.size()) {
				while (it.hasNext()) {
					XMLData subscriptionData = (XMLData)it.next();
					String name = subscriptionData.getAttributeStringValue("name");
					// Storing name to name makes the map act as a set. HashMap order is
					// unspecified, so subscription lists come back in no fixed order.
					subscriptions_.put(name, name);
				}
			}
		}
	}

	/**
	 * Constructs an RDSource instance based on the configuration information that is stored in this specification.
	 * 
	 * @return RDSource
	 */
	public RDSource createRecordDataSource() {
		// The source gets its own clone. Its later add and remove calls change the clone, not this
		// spec, and the reverse also holds.
		return new RDSource((RDSourceSpec)clone());
	}

	/**
	 * Name accessor method. Name is derived from getRecordFacilityName()
	 * method. but it can be overriden by it's own set method.
	 * @return String
	 */
	public String getName() {
		// toXMLData writes getName(), so a round trip turns a name derived from the facility name
		// into an explicit one.
		return (null == name_ ? getRecordFacilityName() : name_);
	}

	/**
	 * Name mutator method.
	 * @param name String
	 */
	public void setName(String name) {
		name_ = name;
	}

	/**
	 * Record facility name accessor method. This is the only attribute that holds the
	 * recordFacility to be used on subscription for this system.
	 * @return String
	 */
	public String getRecordFacilityName() {
		return recordFacilityName_;
	}

	/**
	 * Record facility name mutator method. Please use the record facility proxy name, since
	 * several proxies can be associated with the same plugin, but they're individualy
	 * identified with their own name.
	 * @param recordFacilityName String
	 */
	public void setRecordFacilityName(String recordFacilityName) {
		recordFacilityName_= recordFacilityName;
	}


	/**
	 * This method returns the resource that contains subscriptions for this source.
	 * It's a resource name, that will be mapped to a directory value that must contain a valid
	 * xml data with subscriptionlist definition.
	 * @return String
	 */
	public String getSubscriptionListResource() {
		return subscriptionListResource_;
	}

	/**
	 * This method sets the resource that contains subscriptions for this source.
	 * It's a resource name, that will be mapped to a directory value that must contain a valid
	 * xml data with subscriptionlist definition.
	 * @param  subscriptionListResource String
	 */
	public void setSubscriptionListResource(String subscriptionListResource) {
		subscriptionListResource_ = subscriptionListResource;
	}

	/**
	 * Returns a list containing the names of subscribed instruments, or null if there are none.
	 * Modifying this list is allowed, but no changes made to it will have any influence at all on
	 * the spec status. The list always belongs to the caller.
	 * @return List
	 */
	public List getRecordDataSubscriptions() {
		// Returns null rather than an empty list when there are none, so callers must check for
		// null. A new list is built on every call.
		return (!subscriptions_.isEmpty() ? new ArrayList(subscriptions_.values()) : null);
	}

	/**
	 * Adds an instrument name to spec's subscription list.
	 * @param  propertyName String
	 */
	public void addRecordDataSubscription(String propertyName) {
		subscriptions_.put(propertyName, propertyName);
	}

	/**
	 * Removes an instrument name from spec's subscription list.
	 * @param propertyName String
	 */
	public void rmvRecordDataSubscription(String propertyName) {
		subscriptions_.remove(propertyName);
	}

	//-------------- Externalization of subscriptions ---------------
	public void writeExternal(ObjectOutput out) throws IOException {
		if (null != subscriptions_) {
			int size = subscriptions_.size();
			// Format: an int count followed by that many strings. readExternal expects exactly
			// this layout.
			out.writeInt(size);
			Iterator it = subscriptions_.values().iterator();
			while (it.hasNext()) {
				UtilityFunctions.writeString(out, (String)it.next());
			}
		}
		else {
			out.writeInt(0);
		}
	}

	/**
	 * This class implements only Cloneable, so these externalization methods run only when called
	 * directly.
	 */
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
		this.readExternal(in, new StringBuilder());
	}

	public void readExternal(ObjectInput in, StringBuilder reusableBuffer) throws IOException, ClassNotFoundException {
		// Names read are added to the existing subscriptions, not substituted for them. A count of
		// zero or less reads nothing.
		int size = in.readInt();
		if (0 < size) {
			// Post-decrement runs the loop exactly size times; a count of 3 reads 3 names.
			while (0 < size--) {
				String name = UtilityFunctions.readString(in, reusableBuffer);
				subscriptions_.put(name, name);
			}
		}
	}


	/**
	 * Creates a cloned copy of this spec. The copy will contain copies of the contents of its configuration structures
	 * as well.
	 * 
	 * @see java.lang.Object#clone()
	 */
	@Override
	public Object clone() {
		RDSourceSpec clone = null;
		try {
			//Primitive and String attributes are copied by super.clone(); the
			//subscriptions_ map is copied so the clone doesn't share it.
			clone = (RDSourceSpec)super.clone();
			if (subscriptions_.isEmpty()) {
				clone.subscriptions_ = new HashMap();
			}
			else {
				int size = subscriptions_.size();
				// Load factor 1 avoids a resize while copying; for example, 5 entries give
				// capacity 8 and threshold 8.
				clone.subscriptions_ = new HashMap(size, 1);
				Iterator it = subscriptions_.values().iterator();
				while (it.hasNext()) {
					String name = (String)it.next();
					clone.subscriptions_.put(name, name);
				}
			}
		}
		catch (CloneNotSupportedException ex) {
			//This should never happen, since we're a cloneable class. So we
			//just log this exception and return a null object.
			GlobalSystem.getLogFacility().error().write(ex);
		}
		// Null is returned only if super.clone fails.
		return clone;
	}

	/**
	 * Builds a String representation of this specification that can then be used to build a specification object
	 * based on its contents.
	 * 
	 * @return A String representation of the spec that contains its configuration properties in XML format.
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return toXMLData().stringValue();
	}

	/**
	 * Converts the information stored in this spec's attributes to an XMLData structure, in order to reuse
	 * this spec.
	 * @return XMLData
	 */
	public XMLData toXMLData() {
		// The root tag matches CFG_RECORD_DATA_SOURCE.
		XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n<RecordDataSource/>");
		return toXMLData(state);
	}

	/**
	 * Converts the information stored in this spec's attributes to an XMLData structure, in order to reuse
	 * this spec.  To this XMLData, it adds the specImpl attribute, recordFacilityName attribute, name attribute,
	 * the subscriptionListResource attribute if set, and all recordData subscriptions.
	 * @param dataCarrier XMLData
	 * @return XMLData
	 */
	public XMLData toXMLData(XMLData dataCarrier) {
		// Records the runtime class name, so a subclass writes its own name here.
		dataCarrier.setAttributeValue(CFG_RECORD_DATA_SPEC_IMPL, getClass().getName());
		//Recording the mandatory stuff, that is, record facility name attribute
		dataCarrier.setAttributeValue(CFG_RECORD_FACILITY_NAME, getRecordFacilityName());
		//Here, we record name attribute.
		dataCarrier.setAttributeValue("name", getName());
		//Here, we record subscriptionList resource attribute, that we also control.
		if (null != getSubscriptionListResource()) {
			dataCarrier.setAttributeValue(CFG_SUBSCRIPTION_LIST_RESOURCE, getSubscriptionListResource());
		}
		//Now here we record all subscriptions
		if (null != subscriptions_ && !subscriptions_.isEmpty()) {
			// The SubscriptionList and Subscription tags with a name attribute match what
			// processSubscriptionList reads, so this output can be passed back to initialize.
			XMLData instrumentList = XMLData.valueOf("<?xml version=\"1.0\"?>\n<SubscriptionList/>");
			Iterator it = subscriptions_.values().iterator();
			while (it.hasNext()) {
				XMLData state = XMLData.valueOf("<?xml version=\"1.0\"?>\n<Subscription/>");
				state.setAttributeValue("name", (String)it.next());
				instrumentList.addData(state);
			}
			dataCarrier.addData(instrumentList);
		}
		return dataCarrier;
	}

	///////////////////////////////////////////
	//Protected methods
	///////////////////////////////////////////
	/**
	 * Initializes default values for the attributes of the source.
	 */
	protected void initializeDefaults() {
		// Subclasses overriding this must still create subscriptions_, because every other method
		// assumes it is non-null.
		subscriptions_ = new HashMap();
	}
}

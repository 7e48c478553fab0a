/*
 * Represents an adjacent broker to the local one over RMI. It pairs an inward adapter, through
 * which the remote side delivers events, with an outward adapter that sends events to it. The
 * inward adapter is built in the constructor, while the outward one exists only after
 * connectToAdjacentEventBroker, so dispatchEvent and updateAdvertisements must not run before that
 * call. Traffic is not counted: the byte getters always return zero, isCountingBytes always
 * returns false, and the counting controls do nothing.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.ESEventBroker;
import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESInwardEventBrokerAdapter;
import com.zalrizo.eventsrvc.IESOutwardEventBrokerAdapter;
import com.zalrizo.eventsrvc.event.ESAdvertiseEvent;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;

/**
 * This class implements RMI version of <tt>ESEventBrokerProxy</tt>.
 */
public class ESRmiEventBrokerProxy extends ESEventBrokerProxy {

	// event broker type
	public static final String KIND = "RMI";

	// fields

	private IESOutwardEventBrokerAdapter outwardEventBrokerAdapter_;
	/**
	 * This field is null if construction of the inward adapter failed, since
	 * initializeInwardAdapter only logs the error. disconnect also resets it to null.
	 */
	private IESInwardEventBrokerAdapter  inwardEventBrokerAdapter_;

	/**
	 * Constructs RMI event broker proxy.
	 *
	 * @param  name  proxy name
	 * @param  localEventBroker  event broker the proxy is associated with
	 * @param  properties  properties of remote event broker object
	 */
	public ESRmiEventBrokerProxy(String name, ESEventBroker localEventBroker, ESXMLData properties) {
		super(name, localEventBroker, properties);
		// Construction continues even if the inward adapter cannot be created, because the failure
		// is only logged.
		initializeInwardAdapter(properties);
	}


	/**
	 * Disconnects the proxy from the end node.
	 */
	public void disconnect() {
		if (inwardEventBrokerAdapter_ != null) {
			inwardEventBrokerAdapter_.disconnect();
			// Clearing the field makes a repeated disconnect skip the inward adapter. The outward
			// field is left in place.
			inwardEventBrokerAdapter_ = null;
		}
		if (outwardEventBrokerAdapter_ != null)
			outwardEventBrokerAdapter_.disconnect();
	}

	// accessor and mutators

	/**
	 * Returns kind of the proxy.
	 * 
	 * @return  kind of the proxy
	 */
	public final String getKind() {
		return KIND;
	}

	/**
	 * Returns amount of bytes recieved by the proxy from teh very begginning.
	 *
	 * @return  amount of bytes recieved by the proxy from teh very begginning
	 */
	public long getBytesRead() {
		return 0;
	}

	/**
	 * Returns amount of bytes sent by the proxy from teh very begginning.
	 *
	 * @return  amount of bytes sent by the proxy from teh very begginning
	 */
	public long getBytesSent() {
		return 0;
	}

	/**
	 * Returns true value if the proxy collects information about amount of transferred data.
	 * False will be returned otherwise.
	 *
	 * @return  true value if the proxy collects information about amount of transferred data
	 */
	public boolean isCountingBytes() {
		return false;
	}

	/**
	 * Resets byte counter.
	 */
	public void resetBytesCounter() {
	}

	/**
	 * Starts collecting inforamtion about amount of data transmitted.
	 */
	public void startCountingBytes(boolean resetCounter) {
	}

	/**
	 * Stops collecting inforamtion about amount of data transmitted.
	 */
	public void stopCountingBytes() {
	}

	/**
	 * Exchanges advertisements with the adjacent event broker and advertises
	 * the adjacent ones locally.
	 */
	final void updateAdvertisements() {
		ESAdvertiseEvent[] localAdvertisements = getLocalAdvertisements();
		ESAdvertiseEvent[] adjacentAdvertisements;
		// The remote side answers with its own advertisements, which are then advertised locally.
		// This needs the outward adapter to exist already.
		adjacentAdvertisements =  outwardEventBrokerAdapter_.updateAdvertisements(localAdvertisements);
		locallyAdvertiseAdjacentAds(adjacentAdvertisements);
	}

	/**
	 * Connects to adjacent broker.
	 * @param   adjacentBrokerProperties  adjacent broker properties.
	 */
	final void connectToAdjacentEventBroker(ESXMLData adjacentBrokerProperties) {
		initializeOutwardAdapter(adjacentBrokerProperties);
	}

	/**
	 * Initializes inward adapter.
	 * 
	 * @param  properties  inward adapter properties
	 */
	private final void initializeInwardAdapter(ESXMLData properties) {
		try {
			inwardEventBrokerAdapter_ = new ESRmiInwardEventBrokerAdapter(properties, this);
		} catch (Exception ex) {
			EventService.getLogFacility().error().write(ex);
		}
	}


	/**
	 * Initializes outward adapter.
	 * 
	 * @param  properties  adjacent broker properties
	 */
	private final void initializeOutwardAdapter(ESXMLData properties) {
		try {
			outwardEventBrokerAdapter_ = new ESRmiOutwardEventBrokerAdapter(properties, this);
		} catch (Exception ex) {
			EventService.getLogFacility().error().write(ex);
			// Unlike the inward case, the failure is rethrown, so the connector's handshake
			// aborts.
			throw new IllegalStateException(ex.getMessage());
		}
	}


	// implementation of ESEventBrokerProxy methods

	/**
	 * @see com.zalrizo.eventsrvc.ESEventBrokerProxy#dispatchEvent(java.lang.Object)
	 */
	protected final void dispatchEvent(Object obj) {
		try {
			// Only IllegalArgumentException is caught and logged under this proxy's name. Other
			// exceptions from the adapter reach the caller.
			outwardEventBrokerAdapter_.dispatchEvent(obj);
		} catch (IllegalArgumentException ex) {
			EventService.getLogFacility().error().write(new Object[]{name_, ex.getMessage()});
		}
	}
}

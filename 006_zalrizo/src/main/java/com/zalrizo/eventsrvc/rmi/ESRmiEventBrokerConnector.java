/*
 * Serves as the remote entry point through which two brokers pair up over RMI, building one
 * ESRmiEventBrokerProxy on each side. The initiating side calls connectAdjacentEventBroker with
 * the adjacent broker's XML description. It resolves the remote connector from its published
 * reference, creates a local proxy, and sends that proxy's properties to the remote connector's
 * string-based connectAdjacentEventBroker. The remote side creates and registers its own proxy,
 * connects it outward and returns its proxy properties. The caller then connects outward with
 * those properties and exchanges advertisements. All proxies are built from one template prepared
 * in the constructor.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.ESEventBrokerProxyManager;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESEventBrokerConnector;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;

import java.rmi.RemoteException;

/**
 * RMI server of the local event broker through which adjacent event brokers
 * establish connections with it.
 */
public class ESRmiEventBrokerConnector
extends RMIInwardAdapterBase
implements IESRmiEventBrokerConnector, IESEventBrokerConnector {


	private ESEventBrokerProxyManager proxyManager_;
	private long                       timeAllowedToEstablishConnection_;
	private long                       timeAllowedPerConnectionAttempt_;
	/**
	 * Template for every proxy this connector creates. Each proxy receives its own clone, so the
	 * broker name and id only need to be stamped here once.
	 */
	private ESXMLData                   templateProxyProperties_;

	/**
	 * Constructs ESRmiEventBrokerConnector object.
	 * 
	 * @param   proxyManager  proxy manager of the local event broker
	 * @param   connectorProperties  properties of this connector are taken from local broker
	 * @throws  CannotConnectException  thrown when failed to connect
	 */
	public ESRmiEventBrokerConnector(ESEventBrokerProxyManager proxyManager,
			ESXMLData connectorProperties) throws CannotConnectException {

		super(new RMIInwardAdapterConfigProvider(
				connectorProperties));
		// The reference is written only after connect() returns. If connect throws, the
		// constructor fails and no reference is published.
		connect();
		// Other brokers locate this connector through this reference attribute, which
		// attachToAdjacentConnector reads back on their side.
		connectorProperties.setAttributeValue("reference", RMIUtilityFunctions.object_to_string(this));

		proxyManager_ = proxyManager;
		// These timing values are only stored here and exposed through the getters.
		timeAllowedToEstablishConnection_ = connectorProperties.getAttributeLongValue("timeAllowedToEstablishConnection");
		timeAllowedPerConnectionAttempt_ = connectorProperties.getAttributeLongValue("timeAllowedPerConnectionAttempt");
		templateProxyProperties_  = connectorProperties.getAdapterTemplate();
		// The remote side names its proxy after this broker because generateProxyName prefers the
		// eventBrokerName attribute that is set here.
		templateProxyProperties_.setAttributeValue("eventBrokerName", proxyManager_.getLocalEventBroker().getName());
		templateProxyProperties_.setAttributeValue("id", proxyManager_.getLocalEventBroker().getId());
	}

	public final String getType() { return getAdapterKind(); }
	public final long getTimeAllowedToEstablishConnection() { return timeAllowedToEstablishConnection_; }
	public final long getTimeAllowedPerConnectionAttempt()  { return timeAllowedPerConnectionAttempt_; }


	/**
	 * Connects to adjacent event broker.
	 * 
	 * @param   adjacentBrokerProperties  properties of the adjacent broker
	 * @return  proxy for adjacent broker or null if failure occurs
	 */
	public final ESEventBrokerProxy connectAdjacentEventBroker(ESXMLData adjacentBrokerProperties) {
		try {
			IESRmiEventBrokerConnector adjacentConnector = attachToAdjacentConnector(adjacentBrokerProperties);
			if (adjacentConnector == null) {
				return null;
			}

			String proxyName = generateProxyName(adjacentBrokerProperties);
			// An existing proxy with the same generated name means this pair is already connected,
			// so the attempt stops before a new proxy is built.
			if (proxyManager_.getEventBrokerProxy(proxyName) != null) {
				EventService.getLogFacility().error().write(new Object[]{proxyName, " in ", proxyManager_.getLocalEventBroker().getName(), " is already connected."});
				return null;
			}
			ESRmiEventBrokerProxy proxy = createNewEventBrokerProxy(proxyName);

			ESXMLData localProxyProperties = proxy.getProperties();
			String adjacentProxyPropsHolder = new String();
			try {
				// this will trigger local proxy to connect to adjacent node; the adjacent node will trigger this node to connect if necessary
				adjacentProxyPropsHolder = adjacentConnector.connectAdjacentEventBroker(localProxyProperties.stringValue());
			} catch (Exception ex) {
				String adjacentEventBrokerName = adjacentBrokerProperties.getAttributeStringValue("name", null);
				EventService.getLogFacility().error().write(new Object[]{proxyManager_.getLocalEventBroker().getName(), " is unable to connect to ", adjacentEventBrokerName, "reason: ", ex.getMessage()});
				// The half-built proxy is disconnected so that its inward adapter is shut down
				// when the remote side cannot be reached.
				proxy.disconnect();
				return null;
			}

			try {
				ESXMLData adjacentProps = (ESXMLData)ESXMLData.valueOf(adjacentProxyPropsHolder);
				// The reply holds the remote proxy's properties, and connecting outward with them
				// lets this proxy dispatch events to the remote side.
				proxy.connectToAdjacentEventBroker(adjacentProps);
				// for the initial adjacent connector, update advertisements in the local event broker; this will be done through RMI by connectAdjacentEventBroker for adjacent brokers
				proxy.updateAdvertisements();
				// The proxy is returned without being added to the proxy manager, unlike in the
				// remote-facing method below.
				return proxy;

			} catch (Exception ex) {
				EventService.getLogFacility().error().write(new Object[]{proxyName, " in ", proxyManager_.getLocalEventBroker().getName(), " is unable to connect ", "reason: ", ex.getMessage()});
				return null;
			}
		} catch (Exception ex) {
			// don't expect exception to occur here 
			EventService.getLogFacility().error().write(ex);
		}
		return null;
	}

	/**
	 * Returns proxy's properties.
	 * 
	 * @param   adjacentProxyProperties  proxy properties
	 * @return  proxy properties
	 * @exception   RemoteException  thrown if failure due to problems with RMI occurs
	 */
	public final String connectAdjacentEventBroker(String adjacentProxyProperties) throws RemoteException {
		// This value is returned unchanged on any failure, so the remote caller receives an empty
		// string instead of an exception.
		String proxyPropsHolder = "";
		try {
			ESXMLData adjacentProps = (ESXMLData)ESXMLData.valueOf(adjacentProxyProperties);
			String proxyName = generateProxyName(adjacentProps);

			ESEventBrokerProxy proxy = proxyManager_.getEventBrokerProxy(proxyName);
			if (proxy == null) {
				EventService.getLogFacility().info().write(new Object[]{proxyName, " is establishing a new connection on ", proxyManager_.getLocalEventBroker().getName()});
			} else if  (proxy instanceof ESRmiEventBrokerProxy) {
				EventService.getLogFacility().warning().write(new Object[]{proxy.getName(), "'s connection is being re-established on ", proxyManager_.getLocalEventBroker().getName(), " removing prev ", proxy.getKind(), " adapter"});
				proxyManager_.removeAdjacentEventBroker(proxy);
			} else {
				throw new IllegalStateException("There is a non-RMI proxy already registered using the name " + proxyName);
			}
			// create a proxy for the new node that will trigger its connection to the local node
			ESRmiEventBrokerProxy rmiProxy = createNewEventBrokerProxy(proxyName);
			// This proxy connects outward using the caller's proxy properties. The reply built
			// from this proxy's own properties lets the caller do the same in reverse.
			rmiProxy.connectToAdjacentEventBroker(adjacentProps);

			proxyPropsHolder = rmiProxy.getProperties().stringValue();
			// Registration comes last, so a proxy whose outward connection failed is never added
			// to the manager.
			proxyManager_.addAdjacentEventBrokerProxy(rmiProxy);

		} catch (Exception ex) {
			EventService.getLogFacility().warning().write(ex);
		}
		return proxyPropsHolder;
	}

	/**
	 * Creates new event broker proxy.
	 * 
	 * @param   proxyName  name of the new proxy
	 * @return  new event broker proxy
	 */
	private final ESRmiEventBrokerProxy createNewEventBrokerProxy(String proxyName) {
		// Cloning keeps the shared template unchanged when a proxy or its adapters write into
		// their own properties.
		ESXMLData proxyProperties = (ESXMLData)templateProxyProperties_.clone();
		return new ESRmiEventBrokerProxy(proxyName, proxyManager_.getLocalEventBroker(), proxyProperties);
	}

	private final String generateProxyName(ESXMLData adjacentProperties) {
		// eventBrokerName takes precedence over name. For example, properties built from this
		// connector's template carry eventBrokerName set to the local broker's name, and the proxy
		// name is derived from that whatever the name attribute holds.
		return proxyManager_.generateEventBrokerProxyName(adjacentProperties.getAttributeStringValue("eventBrokerName", adjacentProperties.getAttributeStringValue("name", null)));
	}
	
	/**
	 * Obtains the RMI connector of the adjacent event broker.
	 * 
	 * @param adjacentEventBrokerProperties properties of the adjacent event broker
	 * @return connector of the adjacent event broker or null
	 */
	private final IESRmiEventBrokerConnector attachToAdjacentConnector(ESXMLData adjacentEventBrokerProperties) {
		// fetch the name if it is defined so it can be used for debug purposes
		String eventBrokerName = adjacentEventBrokerProperties.getAttributeStringValue("name", "");
		// get the RMI-based EventBrokerConnectironProperties
		ESXMLData connectorProperties = adjacentEventBrokerProperties.getAppropriateConnector(getType());

		try {
			IESRmiEventBrokerConnector connector = null;

			// Without a published reference there is no stub to rebuild. The exception is caught
			// below and turned into a null return.
			if (!connectorProperties.isAttributeDefined("reference")) {
				throw new IllegalStateException("Reference atriburte was not defined in properties.");
			}

			String rmiRef = connectorProperties.getAttributeStringValue("reference");
			// The reference string is turned back into a remote stub for the adjacent broker's
			// connector.
			connector = (IESRmiEventBrokerConnector)RMIUtilityFunctions.string_to_object(rmiRef);
			return connector;

		} catch (Exception ex) {
			adjacentEventBrokerProperties.getAttributeStringValue("name");
			EventService.getLogFacility().error().write(new Object[]{"ESRMIEventBrokerConector in ", proxyManager_.getLocalEventBroker().getName(), " was not been initialize on ", eventBrokerName, ex});
			return null;
		}
	}
}

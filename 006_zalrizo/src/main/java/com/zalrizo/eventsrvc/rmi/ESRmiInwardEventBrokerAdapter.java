/*
 * Exposes the receiving end of one proxy as a remote object. The adjacent broker calls it to
 * deliver events, either singly or in lists, and to swap advertisements. Each incoming ESRmiEvent
 * is rebuilt into a local event owned by the proxy and then handed to that proxy. The constructor
 * writes the adapter's stringified reference into the properties it is given, which is how the
 * remote side can reach it.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESInwardEventBrokerAdapter;
import com.zalrizo.eventsrvc.event.ESAdvertiseEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;

import java.rmi.RemoteException;

/**
 * RMI object through which the adjacent event broker dispatches events and
 * advertisements to the local proxy.
 */
public class ESRmiInwardEventBrokerAdapter
extends RMIInwardAdapterBase
implements IESInwardEventBrokerAdapter, IESRmiEventBroker {


	/**
	 * The proxy that owns this adapter. Every received event is attributed to it and handed to it.
	 */
	protected ESEventBrokerProxy proxy_;

	/**
	 * Constructs inward event broker adapter.
	 * 
	 * @throws  CannotConnectException  in case connection cannot be established
	 */
	public ESRmiInwardEventBrokerAdapter(ESXMLData properties, ESEventBrokerProxy proxy)
	throws CannotConnectException {

		super(new RMIInwardAdapterConfigProvider(properties));
		connect();
		proxy_ = proxy;
		// The reference is written after connect(), so a failed connection leaves no reference in
		// the properties.
		properties.setAttributeValue("reference", RMIUtilityFunctions.object_to_string(this));
	}

	// interface implementation

	/**
	 * @see com.zalrizo.eventsrvc.rmi.IESRmiEventBroker#updateAdvertisements(com.zalrizo.eventsrvc.rmi.ESRmiEvent[])
	 */
	public final ESRmiEvent[] updateAdvertisements(ESRmiEvent[] localAdvertisements)
	throws RemoteException {
		ESEventBase[] events = ESRmiEvent.convertToJava(localAdvertisements, proxy_);
		ESAdvertiseEvent[] advertiseEvents = null;
		if (events != null) {
			// the converted array is typed ESEventBase[], so copy it element by element
			advertiseEvents = new ESAdvertiseEvent[events.length];
			System.arraycopy(events, 0, advertiseEvents, 0, events.length);
		}
		// convertToJava returns null for a null or empty list, so an empty array is passed to the
		// proxy instead. The proxy's reply is converted back for the remote caller.
		ESAdvertiseEvent[] retAdvertisements = proxy_.updateAdvertisements(advertiseEvents == null ? new ESAdvertiseEvent[]{} : advertiseEvents);
		return ESRmiEvent.convertToRmi(retAdvertisements);
	}

	/**
	 * @see com.zalrizo.eventsrvc.rmi.IESRmiEventBroker#dispatchEvent(com.zalrizo.eventsrvc.rmi.ESRmiEvent)
	 */
	public final void dispatchEvent(ESRmiEvent event)
	throws RemoteException {
		try {
			// A null result from a failed conversion is still passed to postEvent. Any exception
			// is logged here and not sent back over RMI.
			proxy_.postEvent(event.convertToJava(proxy_));
		} catch (Exception ex) {
			EventService.getLogFacility().error().write(ex);
		}
	}

	/**
	 * @see com.zalrizo.eventsrvc.rmi.IESRmiEventBroker#dispatchEventList(com.zalrizo.eventsrvc.rmi.ESRmiEvent[])
	 */
	public void dispatchEventList(ESRmiEvent[] events) throws RemoteException {
		// Null or empty lists are ignored. Because dispatchEvent logs its own failures, one bad
		// event does not stop the rest.
		if ((events == null) || (events.length <= 0)) {
			return;
		}
		for (int i = 0; i < events.length; i++) {
			dispatchEvent(events[i]);
		}
	}
}

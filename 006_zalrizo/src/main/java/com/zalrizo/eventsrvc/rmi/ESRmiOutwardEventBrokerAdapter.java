/*
 * Sends events from the local broker to one adjacent broker over RMI. connect() looks up the
 * remote broker and keeps its stub in adjacentBroker_, and disconnect() only drops that reference.
 * Outgoing events are wrapped as ESRmiEvent before they are sent, and advertisements that come
 * back are unwrapped with the stored proxy. The two send paths handle failure differently:
 * updateAdvertisements logs and throws IllegalStateException, while dispatchEvent logs and returns
 * without a retry.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.ESEventBrokerProxy;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESOutwardEventBrokerAdapter;
import com.zalrizo.eventsrvc.event.ESAdvertiseEvent;
import com.zalrizo.eventsrvc.event.ESEventBase;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ESRmiOutwardEventBrokerAdapter
extends    RMIOutwardAdapterBase
implements IESOutwardEventBrokerAdapter {

   //attributes
   protected IESRmiEventBroker   adjacentBroker_;
   /**
    * Passed to ESRmiEvent.convertToJava when rebuilding events that come back from the adjacent
    * broker.
    */
   protected ESEventBrokerProxy  proxy_;

   //operations
   public ESRmiOutwardEventBrokerAdapter(ESXMLData properties, ESEventBrokerProxy proxy) throws CannotConnectException {
      super(new RMIOutwardAdapterConfigProvider(properties));

      proxy_ = proxy;

      connect();
   }

   //methods
   public void connect() throws CannotConnectException {
      // This adapter itself is handed to the lookup, and the result is cast to the remote broker
      // interface.
      adjacentBroker_ = (IESRmiEventBroker)RMIUtilityFunctions.lookup(this);
   }

   public final void disconnect() {
      // Nothing in this class reconnects on its own, so connect() must run again before the next
      // send.
      adjacentBroker_ = null;
   }

   public final ESAdvertiseEvent[] updateAdvertisements(ESAdvertiseEvent[] localAdvertisements) {
      try {
         ESRmiEvent[]        rmiEvents         = adjacentBroker_.updateAdvertisements(ESRmiEvent.convertToRmi(localAdvertisements));
         ESEventBase[]       esEvents          = ESRmiEvent.convertToJava(rmiEvents, proxy_);
         // A null reply stays null. Otherwise each returned event is cast to ESAdvertiseEvent, so
         // the remote side must send back only advertisements.
         ESAdvertiseEvent[]  retAdvertisements = esEvents == null ? null : new ESAdvertiseEvent[esEvents.length];

         if (retAdvertisements != null) {
            for (int i = 0; i < esEvents.length; i++)
               retAdvertisements[i] = (ESAdvertiseEvent)esEvents[i];
         }

         return retAdvertisements;
      }
      catch (RemoteException ex) {
         EventService.getLogFacility().error().write(ex);
         // Turns the checked remote failure into an unchecked one, since this method declares no
         // exceptions.
         throw new IllegalStateException(ex.getMessage());
      }
   }

   public final void dispatchEvent(Object obj) {
      try {
         if (obj instanceof ESEventBase) {
            // A single event goes through dispatchEvent, while an iterator goes through
            // dispatchEventList as one batch.
            adjacentBroker_.dispatchEvent(new ESRmiEvent((ESEventBase)obj));
         }
         else
            if (obj instanceof Iterator && ((Iterator)obj).hasNext()) {
               List  rmiEventList = new ArrayList();

               // The iterator is drained into a list first so the array can be sized. Every
               // element is then cast to ESEventBase.
               while (((Iterator)obj).hasNext())
                  rmiEventList.add(((Iterator)obj).next());

               ESRmiEvent[]   rmiEvents = new ESRmiEvent[rmiEventList.size()];
               Iterator       iter      = rmiEventList.iterator();
               int            i         = 0;

               while (iter.hasNext()) {
                  rmiEvents[i] = new ESRmiEvent((ESEventBase)iter.next());
                  i++;
               }

               adjacentBroker_.dispatchEventList(rmiEvents);
            }
            else {
               EventService.getLogFacility().error().write(new Object[] {
                  "EventBroker attempted to send an unknown object: ", obj
               });
            }
      }
      catch (RemoteException ex) {
         //do not retry
         EventService.getLogFacility().error().write(ex.getMessage());
      }
   }

   public String getStringReference() {
      return RMIUtilityFunctions.object_to_string(adjacentBroker_);
   }

}

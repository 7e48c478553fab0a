/*
 * Serves the event broker manager to remote RMI callers by passing each remote call on to a local
 * IESEventBrokerManager. XML values cross the wire as strings. Incoming connector lists are parsed
 * into ESXMLData, and ESXMLData results are turned back into strings or string arrays before they
 * are returned. Every method has the same error path: any exception from the delegate or from a
 * conversion is written to the EventService error log. It is then thrown again as a
 * RemoteException that carries only the message, so the remote caller never sees the original
 * exception type or stack trace.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.ESInitializationInfoHolder;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESEventBrokerManager;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.xml.XMLData;

import java.rmi.RemoteException;

public class ESRmiInwardEventBrokerManagerAdapter
extends    RMIInwardAdapterBase
implements IESRmiEventBrokerManager {

   //attributes
   private IESEventBrokerManager    eventBrokerMgr_;

   public ESRmiInwardEventBrokerManagerAdapter(IESEventBrokerManager eventBrokerMgr, XMLData properties) throws CannotConnectException {
      // The inward RMI configuration is built from the supplied properties.
      super(new RMIInwardAdapterConfigProvider(properties));

      eventBrokerMgr_  = eventBrokerMgr;

      // Runs last, after the delegate is stored; a CannotConnectException here aborts
      // construction.
      connect();
   }

   //methods
   public final String getEventBrokerProperties(String eventBrokerName) throws RemoteException {
      try {
         // Returns the properties in their XML string form, which is the shape the remote
         // interface declares.
         return eventBrokerMgr_.getEventBrokerProperties(eventBrokerName).stringValue();
      }
      catch (Exception ex) {
         // The full exception is kept only in the local log; the RemoteException below carries
         // just its message.
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final String[] registerEventBroker(String eventBrokerName, String connectorList) throws RemoteException {
      try {
         // The connector list arrives as an XML string and is parsed back into ESXMLData. A value
         // that is not an ESXMLData fails the cast and is reported as a RemoteException, like any
         // other error.
         ESXMLData       xmlConnectorList = (ESXMLData)ESXMLData.valueOf(connectorList);
         ESXMLData[]     adjacentProps    = eventBrokerMgr_.registerEventBroker(eventBrokerName, xmlConnectorList);
         // Each adjacent broker's properties are flattened to a string for the return trip.
         return RMIUtilityFunctions.convertXMLDataToRMI(adjacentProps);
      }
      catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final void unregisterEventBroker(String eventBrokerName) throws RemoteException {
      try {
         eventBrokerMgr_.unregisterEventBroker(eventBrokerName);
      }
      catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final String[] registerEventBrokerConnection(String eventBroker, String adjacentEventBroker) throws RemoteException {
      try {
         // Uses the same string conversion as registerEventBroker, applied to the delegate's
         // result.
         return RMIUtilityFunctions.convertXMLDataToRMI(eventBrokerMgr_.registerEventBrokerConnection(eventBroker, adjacentEventBroker));
      }
      catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final String[] registerMultipleEventBrokerConnections(String eventBroker, String[] adjacentEventBrokerList) throws RemoteException {
      try {
         return RMIUtilityFunctions.convertXMLDataToRMI(eventBrokerMgr_.registerMultipleEventBrokerConnections(eventBroker, adjacentEventBrokerList));
      }
      catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final int getTopicId(String topicName) throws RemoteException {
      try {
         // Topic lookups pass ints and strings straight through, with no conversion.
         return eventBrokerMgr_.getTopicId(topicName);
      } catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final int[] getTopicIds(String[] topicNames) throws RemoteException {
      try {
         return eventBrokerMgr_.getTopicIds(topicNames);
      } catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final String getTopicName(int topicId) throws RemoteException {
      try {
         return eventBrokerMgr_.getTopicName(topicId);
      } catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final String[] getTopicNames(int[] topicIds) throws RemoteException {
      try {
         return eventBrokerMgr_.getTopicNames(topicIds);
      } catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   public final ESInitializationInfoHolder getInitializationInfo() throws RemoteException {
      try {
         // The holder is returned as is, so it must be serializable to travel back over RMI.
         return eventBrokerMgr_.getInitializationInfo();
      } catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }

   /**
    * Unlike the other methods this one is not final, so a subclass may override it.
    */
   public int getEventBrokerId() throws RemoteException {
      try {
         return eventBrokerMgr_.getEventBrokerId();
      } catch (Exception ex) {
         EventService.getLogFacility().error().write(ex);
         throw new RemoteException(ex.getMessage());
      }
   }
}

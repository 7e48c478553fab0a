/*
 * Gives local code an IESEventBrokerManager whose calls go to a remote manager over RMI. Each
 * method converts its arguments to the string forms of IESRmiEventBrokerManager, calls the stub
 * held in eventBrokerMgr_, and converts the reply back. All calls share one reconnect loop: a
 * RemoteException clears the stub, and the next pass looks up a cleared stub again, which allows
 * at most two remote attempts. No method throws. Failures are logged and a fallback is returned
 * instead: null for objects and arrays, -1 from getTopicId and 0 from getEventBrokerId, while
 * unregisterEventBroker simply returns.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.ESInitializationInfoHolder;
import com.zalrizo.eventsrvc.EventService;
import com.zalrizo.eventsrvc.IESEventBrokerManager;
import com.zalrizo.eventsrvc.util.xml.ESXMLData;
import com.zalrizo.rmi.RMIOutwardAdapterBase;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.xml.XMLData;

import java.rmi.RemoteException;

public class ESRmiOutwardEventBrokerManagerAdapter
extends    RMIOutwardAdapterBase
implements IESEventBrokerManager {

   /**
    * Remote stub, where null means not connected. connect() sets it, and both disconnect() and any
    * failed call clear it, which makes the next call reconnect.
    */
   private IESRmiEventBrokerManager eventBrokerMgr_;

   public ESRmiOutwardEventBrokerManagerAdapter(XMLData properties) throws CannotConnectException {
      super(new RMIOutwardAdapterConfigProvider(properties));

      // Looks up the stub at once, so a manager that cannot be reached makes the constructor throw
      // CannotConnectException.
      connect();
   }

   public void connect() throws CannotConnectException {
      // The lookup is given this adapter. A CannotConnectException propagates to the caller, and
      // each retry loop catches it.
      eventBrokerMgr_ = (IESRmiEventBrokerManager)RMIUtilityFunctions.lookup(this);
   }

   public void disconnect() {
      eventBrokerMgr_ = null;
   }

   public final ESXMLData getEventBrokerProperties(String eventBrokerName) {
      try {
         // retryCount counts both reconnects and failures. Starting connected, a failed call moves
         // the count from 0 to 1 and logs a warning. The next pass reconnects (count 2) and calls
         // again, and a second failure makes it 3, logs an error and leaves the loop. Starting
         // disconnected, the reconnect already makes the count 1, so one failure makes it 2 and
         // the loop ends after a single remote attempt.
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               // Each reconnect counts as an attempt, which is what limits the loop when the first
               // pass starts disconnected.
               retryCount++;
            }

            try {
               // Only RemoteException leads to a retry. Any other exception from parsing or from
               // the cast leaves the method.
               return (ESXMLData)ESXMLData.valueOf(eventBrokerMgr_.getEventBrokerProperties(eventBrokerName));
            }
            catch (RemoteException ex) {
               // Clearing the stub is what makes the next pass call connect().
               eventBrokerMgr_ = null;
               // The first failure is logged as a warning; a later one is logged as an error.
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "getEventBrokerProperties() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         // Reached when the loop runs out of attempts.
         return null;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during getEventBrokerProperties(): ", e.getMessage()
         });
         return null;
      }
   }

   public final ESXMLData[] registerEventBroker(String eventBrokerName, ESXMLData connectorList) {
      // The connector list is converted once, outside the loop, so a retry sends the same string.
      String rmiProps = RMIUtilityFunctions.convertXMLDataToRMI(connectorList);

      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               String[] adjacentProperties = eventBrokerMgr_.registerEventBroker(eventBrokerName, rmiProps);

               // A null reply becomes an empty array, unlike the null returned when the call
               // fails, so callers can tell the two apart.
               ESXMLData[] convertedDataList = new ESXMLData[adjacentProperties == null ? 0 : adjacentProperties.length];

               for (int i = 0; i < convertedDataList.length; i++)
                  convertedDataList[i] = (ESXMLData)ESXMLData.valueOf(adjacentProperties[i]);

               return convertedDataList;
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "registerEventBroker() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         return null;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during registerEventBroker(): ", e.getMessage()
         });
         return null;
      }
   }

   public final void unregisterEventBroker(String eventBrokerName) {
      try {
         // Same loop as above, but with no return value, so a failure shows up only in the log.
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               eventBrokerMgr_.unregisterEventBroker(eventBrokerName);
               // Returns only after the remote call succeeds. When every attempt fails, control
               // falls out of the loop and the method ends quietly.
               return;
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "unregisterEventBroker() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during unregisterEventBroker(): ", e.getMessage()
         });
      }
   }

   public final ESXMLData[] registerEventBrokerConnection(String eventBroker, String adjacentEventBroker) {
      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               // ESRmiAdapterUtil turns the returned string array back into ESXMLData.
               return ESRmiAdapterUtil.convertESXMLDataToJava(eventBrokerMgr_.registerEventBrokerConnection(eventBroker, adjacentEventBroker));
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "registerEventBrokerConnection() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         return null;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during registerEventBrokerConnection(): ", e.getMessage()
         });
         return null;
      }
   }

   public final ESXMLData[] registerMultipleEventBrokerConnections(String eventBroker, String[] adjacentEventBrokerList) {
      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               // Same reconnect loop; the list of adjacent brokers is sent as given.
               return ESRmiAdapterUtil.convertESXMLDataToJava(eventBrokerMgr_.registerMultipleEventBrokerConnections(eventBroker, adjacentEventBrokerList));
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "registerMultipleEventBrokerConnections() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         return null;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during registerMultipleEventBrokerConnections(): ", e.getMessage()
         });
         return null;
      }
   }

   public int getTopicId(String topicName) {
      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               // Ints and strings pass straight through, so the topic calls need no conversion.
               return eventBrokerMgr_.getTopicId(topicName);
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "getTopicId() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         // Failure yields -1 rather than null because the return type is a primitive int.
         return -1;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during getTopicId(): ", e.getMessage()
         });
         return -1;
      }
   }

   public int[] getTopicIds(String[] topicNames) {
      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               // Same loop and null fallback as the other array-returning methods.
               return eventBrokerMgr_.getTopicIds(topicNames);
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "getTopicIds() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         return null;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during getTopicIds(): ", e.getMessage()
         });
         return null;
      }
   }

   public String getTopicName(int topicId) {
      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               return eventBrokerMgr_.getTopicName(topicId);
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "getTopicName() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         return null;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during getTopicName(): ", e.getMessage()
         });
         return null;
      }
   }

   public String[] getTopicNames(int[] topicIds) {
      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               // Same loop and fallback as getTopicIds.
               return eventBrokerMgr_.getTopicNames(topicIds);
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "getTopicNames() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         return null;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during getTopicNames(): ", e.getMessage()
         });
         return null;
      }
   }

   public ESInitializationInfoHolder getInitializationInfo() {
      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               // The holder comes back over RMI unconverted.
               return eventBrokerMgr_.getInitializationInfo();
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "getInitializationInfo() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         return null;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during getInitializationInfo(): ", e.getMessage()
         });
         return null;
      }
   }

   /**
    * Not final, unlike the property and registration methods.
    */
   public int getEventBrokerId() {
      try {
         for (int retryCount = 0; retryCount < 2; ) {
            if (!isConnected()) {
               connect();
               retryCount++;
            }

            try {
               return eventBrokerMgr_.getEventBrokerId();
            }
            catch (RemoteException ex) {
               eventBrokerMgr_ = null;
               if (++retryCount > 1)
                  EventService.getLogFacility().error().write(0, new Object[] {
                     "getEventBrokerId() to ESEventBrokerManager has failed: ", ex.getMessage()
                  });
               else
                  EventService.getLogFacility().warning().write(2, new Object[] {
                     "Connection to ESEventBrokerManager has dropped, attempting to reconnect: ", ex.getMessage()
                  });
            }
         }

         // Failure yields 0 here, the int fallback this method uses instead of -1.
         return 0;
      }
      catch (CannotConnectException e) {
         EventService.getLogFacility().error().write(0, new Object[] {
            "ESEventBrokerManager inaccessible during getEventBrokerId(): ", e.getMessage()
         });
         return 0;
      }
   }

   /**
    * Uses whatever stub is held right now, which a failed call or disconnect() may have cleared.
    */
   public String getStringReference() {
      return RMIUtilityFunctions.object_to_string(eventBrokerMgr_);
   }

   private boolean isConnected() {
      // The only connection test is whether a stub is held. A stale stub counts as connected until
      // a call on it fails.
      return (eventBrokerMgr_ != null);
   }
}

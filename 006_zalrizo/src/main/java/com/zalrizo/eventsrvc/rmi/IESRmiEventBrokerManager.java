/*
 * Declares the remote RMI contract for the event broker manager, which the inward adapter serves
 * and the outward adapter calls. XML values travel as strings, and lists of them as string arrays.
 * Topics map between names and int ids. Every method declares RemoteException, as RMI requires.
 */
package com.zalrizo.eventsrvc.rmi;

import com.zalrizo.eventsrvc.ESInitializationInfoHolder;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IESRmiEventBrokerManager
extends Remote {

   //methods
   public String   getEventBrokerProperties(String eventBrokerName)  throws RemoteException;
   public String[] registerEventBroker(String eventBrokerName, String connectorList) throws RemoteException;
   public void     unregisterEventBroker(String eventBrokerName)  throws RemoteException;
   public String[] registerEventBrokerConnection(String eventBroker, String adjacentEventBroker) throws RemoteException;
   public String[] registerMultipleEventBrokerConnections(String eventBroker, String[] adjacentEventBrokerList)  throws RemoteException;
   public int      getTopicId(String topicName) throws RemoteException;
   public int[]    getTopicIds(String[] topicNames)  throws RemoteException;
   public String   getTopicName(int topicId)  throws RemoteException;
   public String[] getTopicNames(int[] topicIds)  throws RemoteException;
   /**
    * Returns a domain object rather than strings or ints, so that class must be serializable for
    * RMI.
    */
   public ESInitializationInfoHolder   getInitializationInfo() throws RemoteException;
   public int      getEventBrokerId() throws RemoteException;
}

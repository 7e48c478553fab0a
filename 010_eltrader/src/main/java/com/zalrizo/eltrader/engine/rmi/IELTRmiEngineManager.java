/*
 * Groups the remote calls a client uses to administer the engine network. Each configuration call
 * names its target by component type and name, engine name, engine-proxy name or RMI connection
 * name, and passes or receives properties as one string. Every call except the two subscription
 * lookups takes the caller's UserTicket first. Connection-level calls take ELTRmiConnectionName
 * rather than ELTConnectionName.
 */
package com.zalrizo.eltrader.engine.rmi;

import com.zalrizo.eltrader.engine.ELTFilteredSubscription;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.util.UserTicket;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Remote view of the engine manager: component registration, the engine-network
 * configuration (properties travel as strings), logon authentication and filtered
 * subscriptions. As java.rmi requires, every method declares RemoteException.
 */
public interface IELTRmiEngineManager
    extends Remote
{
   /**
    * Register and unregister both take the component's properties string along with its type and
    * name.
    */
   public void registerComponent(UserTicket userTicket, String componentType, String componentName, String properties) throws RemoteException;

   public void unregisterComponent(UserTicket userTicket, String componentType, String componentName, String properties) throws RemoteException;

   public String getComponentProperties(UserTicket userTicket, String componentType, String componentName) throws RemoteException;

   public void setComponentProperties(UserTicket userTicket, String componentType, String componentName, String properties) throws RemoteException;

   public void setProperties(UserTicket userTicket, String properties) throws RemoteException;

   public String getProperties(UserTicket userTicket) throws RemoteException;

   /**
    * Takes a connection mode rather than a connection name and returns the default properties
    * string for that mode.
    */
   public String getDefaultConnectionProperties(UserTicket userTicket, String connectionMode) throws RemoteException;

   public String getConnectionProperties(UserTicket userTicket, ELTRmiConnectionName connectionName) throws RemoteException;

   /**
    * Batch form of getConnectionProperties: several connection names travel in one remote call,
    * and a string array comes back.
    */
   public String[] getMultipleConnectionProperties(UserTicket userTicket, ELTRmiConnectionName[] connectionNames) throws RemoteException;

   public void setConnectionProperties(UserTicket userTicket, ELTRmiConnectionName connectionName, String properties) throws RemoteException;

   public String[] getEngineNameList(UserTicket userTicket) throws RemoteException;

   /**
    * Adding an engine name supplies its initial properties, while removing it needs only the name.
    */
   public void addEngineName(UserTicket userTicket, String engineName, String properties) throws RemoteException;

   public void removeEngineName(UserTicket userTicket, String engineName) throws RemoteException;

   public void setEngineProperties(UserTicket userTicket, String engineName, String properties) throws RemoteException;

   public String getEngineProperties(UserTicket userTicket, String engineName) throws RemoteException;

   public void addConnectionName(UserTicket userTicket, ELTRmiConnectionName connectionName, String properties) throws RemoteException;

   public void removeConnectionName(UserTicket userTicket, ELTRmiConnectionName connectionName) throws RemoteException;

   /**
    * Engine proxies have their own add, remove, set and get calls, mirroring those for engines.
    */
   public String[] getEngineProxyNameList(UserTicket userTicket) throws RemoteException;

   public void addEngineProxyName(UserTicket userTicket, String engineName, String properties) throws RemoteException;

   public void removeEngineProxyName(UserTicket userTicket, String engineName) throws RemoteException;

   public void setEngineProxyProperties(UserTicket userTicket, String engineName, String properties) throws RemoteException;

   public String getEngineProxyProperties(UserTicket userTicket, String engineProxyName) throws RemoteException;

   /**
    * Checks a logon request message for the given ticket and reports the outcome as an int.
    */
   public int authenticate(UserTicket userTicket, ELTMessage logonRequest) throws RemoteException;

   /**
    * Looks up a subscription by connection and filter, while the next call returns every filtered
    * subscription of the connection.
    */
   public ELTFilteredSubscription getFilteredSubscription(ELTRmiConnectionName connectionName, IELTMessageFilter filter) throws RemoteException;

   public ELTFilteredSubscription[] getAllFilteredSubscriptions(ELTRmiConnectionName connectionName) throws RemoteException;
}

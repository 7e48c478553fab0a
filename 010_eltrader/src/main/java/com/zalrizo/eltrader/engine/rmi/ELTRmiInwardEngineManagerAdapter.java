/*
 * Exposes an ELTEngineManager to remote callers over RMI. Each remote method takes the caller's
 * UserTicket, converts string properties and RMI connection names into the manager's Java types,
 * and calls the one manager held in engineManager_. It then turns any XML result back into a
 * String. Construction hands the config provider to RMIInwardAdapterBase, stores the manager, and
 * only then calls the inherited connect(). Admin-method failures are logged and reach the client
 * as a RemoteException carrying only the exception text. The two subscription methods let
 * exceptions pass through unwrapped.
 */
package com.zalrizo.eltrader.engine.rmi;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineManager;
import com.zalrizo.eltrader.engine.ELTFilteredSubscription;
import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.filter.IELTMessageFilter;
import com.zalrizo.rmi.RMIInwardAdapterBase;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.rmi.RemoteException;

public class ELTRmiInwardEngineManagerAdapter
    extends RMIInwardAdapterBase
    implements IELTRmiEngineManager
{
   /**
    * Primary constructor; the other two delegate here. The name is written into the config
    * provider after super(configProvider) has run, so the base class sees the provider's earlier
    * name during its own construction. Any later read of the provider's name returns the value
    * given here.
    */
   public ELTRmiInwardEngineManagerAdapter(ELTEngineManager engineManager, String name,
      RMIInwardAdapterConfigProvider configProvider) throws CannotConnectException
   {
      super(configProvider);

      // Promote adapter name
      //
      configProvider.setAdapterName(name);

      // Remember engine manager and establish initial connection
      //
      engineManager_ = engineManager;
      // engineManager_ is assigned before connect() because connect() runs while the object is
      // still being constructed, and every delegating method below dereferences the field with no
      // null check. A CannotConnectException thrown here propagates out of all three constructors.
      connect();
   }

   public ELTRmiInwardEngineManagerAdapter(ELTEngineManager engineManager,
      RMIInwardAdapterConfigProvider configProvider) throws CannotConnectException
   {
      // Reuses the name already stored in the provider, so the primary constructor writes the same
      // name back unchanged.
      this(engineManager, configProvider.getAdapterName(), configProvider);
   }

   public ELTRmiInwardEngineManagerAdapter(ELTEngineManager engineManager, String name, XMLData initData)
      throws CannotConnectException
   {
      // The provider is created from initData here, so the caller holds no reference to it and
      // cannot change its settings afterwards.
      this(engineManager, name, new RMIInwardAdapterConfigProvider(initData));
   }

   public final void registerComponent(UserTicket userTicket, String componentType, String componentName,
      String properties) throws RemoteException
   {
      try {
         engineManager_.registerComponent(userTicket, componentType, componentName,
            RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (RuntimeException x) {
         throw x;
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         // The RemoteException carries objectToString(x) as its message and not x as its cause.
         // The client therefore gets text only, and stack detail stays in this server's error log,
         // written with code 0 just above.
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void unregisterComponent(UserTicket userTicket, String componentType, String componentName,
      String properties) throws RemoteException
   {
      try {
         engineManager_.unregisterComponent(userTicket, componentType, componentName,
            RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String getComponentProperties(UserTicket userTicket, String componentType, String componentName)
      throws RemoteException
   {
      try {
         // The manager returns XML data; convertXMLDataToRMI turns it into the String that the
         // remote interface declares.
         return RMIUtilityFunctions.convertXMLDataToRMI(engineManager_.getComponentProperties(userTicket, componentType,
            componentName));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void setComponentProperties(UserTicket userTicket, String componentType, String componentName,
      String properties) throws RemoteException
   {
      try {
         // The properties string is parsed before the manager is called. If conversion throws, the
         // manager is never reached and the error is logged and wrapped in the same way as a
         // manager failure.
         engineManager_.setComponentProperties(userTicket, componentType, componentName,
            RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void setProperties(UserTicket userTicket, String properties) throws RemoteException
   {
      try {
         engineManager_.setProperties(userTicket, RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String getProperties(UserTicket userTicket) throws RemoteException
   {
      try {
         return RMIUtilityFunctions.convertXMLDataToRMI(engineManager_.getProperties(userTicket));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String getDefaultConnectionProperties(UserTicket userTicket, String connectionMode)
      throws RemoteException
   {
      try {
         // connectionMode is passed through as a plain string with no conversion, unlike
         // connection names.
         return RMIUtilityFunctions.convertXMLDataToRMI(engineManager_.getDefaultConnectionProperties(userTicket,
            connectionMode));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String getConnectionProperties(UserTicket userTicket, ELTRmiConnectionName connectionName)
      throws RemoteException
   {
      try {
         // The RMI-side connection name is converted into the manager's own name type before the
         // manager looks it up.
         return RMIUtilityFunctions.convertXMLDataToRMI(engineManager_.getConnectionProperties(userTicket,
            ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connectionName)));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String[] getMultipleConnectionProperties(UserTicket userTicket, ELTRmiConnectionName[] connectionNames)
      throws RemoteException
   {
      try {
         // Array overloads of both converters: a whole array of names goes in and an array of
         // strings comes back in a single remote round trip.
         return RMIUtilityFunctions.convertXMLDataToRMI(engineManager_.getMultipleConnectionProperties(userTicket,
            ELTRmiEngineUtilityFunctions.convertConnectionNamesToJava(connectionNames)));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void setConnectionProperties(UserTicket userTicket, ELTRmiConnectionName connectionName,
      String properties) throws RemoteException
   {
      try {
         // Java evaluates arguments left to right, so the name is converted before the properties
         // string is parsed. A bad name therefore fails first.
         engineManager_.setConnectionProperties(userTicket,
            ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connectionName),
            RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String[] getEngineNameList(UserTicket userTicket) throws RemoteException
   {
      try {
         // The name array is returned as the manager gives it, with no XML conversion, and RMI
         // serialises a copy back to the client.
         return engineManager_.getEngineNameList(userTicket);
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void addEngineName(UserTicket userTicket, String engineName, String properties)
      throws RemoteException
   {
      try {
         engineManager_.addEngineName(userTicket, engineName, RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void removeEngineName(UserTicket userTicket, String engineName)
      throws RemoteException
   {
      try {
         // Only a ticket and a name are needed here, so nothing is converted before delegation.
         engineManager_.removeEngineName(userTicket, engineName);
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }
   public final void setEngineProperties(UserTicket userTicket, String engineName, String properties)
      throws RemoteException
   {
      try {
         engineManager_.setEngineProperties(userTicket, engineName,
            RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String getEngineProperties(UserTicket userTicket, String engineName) throws RemoteException
   {
      try {
         return RMIUtilityFunctions.convertXMLDataToRMI(engineManager_.getEngineProperties(userTicket, engineName));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void addConnectionName(UserTicket userTicket, ELTRmiConnectionName connectionName, String properties)
      throws RemoteException
   {
      try {
         engineManager_.addConnectionName(userTicket,
            ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connectionName),
            RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void removeConnectionName(UserTicket userTicket, ELTRmiConnectionName connectionName)
      throws RemoteException
   {
      try {
         engineManager_.removeConnectionName(userTicket,
            ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connectionName));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String[] getEngineProxyNameList(UserTicket userTicket) throws RemoteException
   {
      try {
         // Mirrors getEngineNameList for engine proxies, with the same pass-through of the array.
         return engineManager_.getEngineProxyNameList(userTicket);
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void addEngineProxyName(UserTicket userTicket, String engineName, String properties)
      throws RemoteException
   {
      try {
         engineManager_.addEngineProxyName(userTicket, engineName, RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final void removeEngineProxyName(UserTicket userTicket, String engineName)
      throws RemoteException
   {
      try {
         engineManager_.removeEngineProxyName(userTicket, engineName);
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }
   public final void setEngineProxyProperties(UserTicket userTicket, String engineName, String properties)
      throws RemoteException
   {
      try {
         engineManager_.setEngineProxyProperties(userTicket, engineName, RMIUtilityFunctions.convertXMLDataToJava(properties));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final String getEngineProxyProperties(UserTicket userTicket, String engineProxyName) throws RemoteException
   {
      try {
         return RMIUtilityFunctions.convertXMLDataToRMI(engineManager_.getEngineProxyProperties(userTicket, engineProxyName));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public final int authenticate(UserTicket userTicket, ELTMessage logonRequest) throws RemoteException
   {
      try {
         // The converted message is cast to ELTAdminMessage. A logon request that converts to
         // another ELTMessage type throws ClassCastException, which the catch logs and returns as
         // a RemoteException. The int result comes back from the manager unchanged.
         return engineManager_.authenticate(userTicket,
            (ELTAdminMessage) ELTRmiEngineUtilityFunctions.convertMessageToJava(logonRequest));
      }
      catch (Exception x) {
         ELTSystem.getLogFacility().error().write(0, x);
         throw new RemoteException(UtilityFunctions.objectToString(x));
      }
   }

   public ELTFilteredSubscription getFilteredSubscription(ELTRmiConnectionName connectionName, IELTMessageFilter filter) throws RemoteException
   {
      // The message string is built only when VERBOSE is true, so it costs nothing otherwise.
      if (VERBOSE) verbose("getFilteredSubscription: connectionName=" + connectionName + "; filter=" + filter);
      // No try/catch here: an exception from name conversion or from the manager propagates
      // unlogged and unwrapped. The filter reaches the manager exactly as RMI delivered it.
      return engineManager_.getFilteredSubscription(ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connectionName),
         filter);
   }

   public ELTFilteredSubscription[] getAllFilteredSubscriptions(ELTRmiConnectionName connectionName) throws RemoteException
   {
      // Takes the same unwrapped path as getFilteredSubscription, but without verbose logging.
      return engineManager_.getAllFilteredSubscriptions(ELTRmiEngineUtilityFunctions.convertConnectionNameToJava(connectionName));
   }

   /**
    * Set once in the primary constructor and never reassigned in this class; every remote method
    * reads it.
    */
   private ELTEngineManager engineManager_;

   /**
    * True only when the system property named by this class name plus ".VERBOSE" is "true",
    * ignoring case. It is read once at class initialisation; because it is public and not final,
    * code can switch it at run time.
    */
   public static boolean VERBOSE = Boolean.getBoolean(ELTRmiInwardEngineManagerAdapter.class.getName() + ".VERBOSE");

   /**
    * Places each verbose message on new lines under the class name, so it stands apart in the log.
    */
   private static String VERBOSE_PREFIX = "\n" + ELTRmiInwardEngineManagerAdapter.class.getName() + ":\n";
   private static final void verbose(String s) {
      // Verbose output goes to GlobalSystem.logForcedly rather than to the ELTSystem log facility
      // used for errors above.
      GlobalSystem.logForcedly(VERBOSE_PREFIX + s);
   }
}

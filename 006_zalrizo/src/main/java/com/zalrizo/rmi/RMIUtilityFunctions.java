package com.zalrizo.rmi;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.CannotConnectException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IInitializer;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.esevent.SevereSystemErrorEvent;
import com.zalrizo.util.xml.XMLData;

import java.io.Writer;
import java.net.MalformedURLException;
import java.rmi.AccessException;
import java.rmi.MarshalledObject;
import java.rmi.Naming;
import java.rmi.NotBoundException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.server.RMIFailureHandler;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;

/**
 *  A collection of utility functions common to most RMI Adapters.
 */
public abstract class RMIUtilityFunctions {

    ///////////////////////////////////////////////////////////
    //         Methods that operate on a Remote Object        //
    ///////////////////////////////////////////////////////////

    /**
     *  Convert a Remote Object into string representation.
     *
     *  @param     obj     Remote object to serialize.
     *  @exception IllegalStateException
     */
    public static final String object_to_string (Remote obj) {

        try {
            return(UtilityFunctions.bytesToHexString(
                     UtilityFunctions.objectToBytes(
                      new MarshalledObject<Remote>(obj))));
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex.getMessage());
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     *  Convert a remote object in string representation to a Remote Object.
     *
     *  @param     obj_ref     String representation of object to deserialize.
     *  @exception IllegalStateException
     */
    public static final Remote string_to_object (String obj_ref) {

        try {
            MarshalledObject m =
            (MarshalledObject) UtilityFunctions.bytesToObject(
              UtilityFunctions.hexStringToBytes(obj_ref));
            return ((Remote) m.get());
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex.getMessage());
            throw new IllegalStateException(ex.getMessage());
        }
    }

    /**
     *  Convenience routine to compute server name and registry from config
     *  file parameters.
     */
    final static String jrmpGetServerName (IRMIInwardAdapter adapter) {
        return(
            "rmi://"
          + adapter.getConfigProvider().getRegistryHost()
          + ":"
          + adapter.getConfigProvider().getRegistryPort()
          + "/"
          + adapter.getConfigProvider().getAdapterName());
    }
    final static String jrmpGetServerName (IRMIOutwardAdapter adapter) {
        return(
            "rmi://"
          + adapter.getConfigProvider().getRegistryHost()
          + ":"
          + adapter.getConfigProvider().getRegistryPort()
          + "/"
          + adapter.getConfigProvider().getAdapterName());
    }

    ///////////////////////////////////////////////////////////
    //             JRMP-Specific implementations          //
    ///////////////////////////////////////////////////////////

    /**
     *  Begin listening for connections.
     *
     *  @param   adapter Reference to adapter to connect.
     *  @exception CannotConnectException
     */
    final static void jrmpConnect (IRMIInwardAdapter adapter)
        throws CannotConnectException {
        try {
            // export this object as an interface to clients
            if (RmiDebug_) {
               RMIUnicastServerRef ref =
                   new RMIUnicastServerRef(adapter.getConfigProvider().getServerPort());
               ref.exportObject((Remote) adapter, null);
            }
            else {
                UnicastRemoteObject.exportObject((Remote) adapter,
                   adapter.getConfigProvider().getServerPort());
            }
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex.getMessage());
            throw new CannotConnectException(ex.getMessage());
        }
    }

    /**
     *  Stop accepting new connections.
     *
     *  @param  adapter reference to adapter to disconnect.
     */
    final static void jrmpDisconnect (IRMIInwardAdapter adapter) {
        try {
            UnicastRemoteObject.unexportObject((Remote) adapter, true);
        } catch (Exception ex) {}
    }

    /**
     *  Register to RMI listener as the serverName
     *
     *  @param   adapter reference to the adapter
     *  @exception RemoteException
     *  @exception AccessException
     *  @exception MalformedURLException
     */
    final static void jrmpBind(IRMIInwardAdapter adapter)
        throws  RemoteException, AccessException, MalformedURLException
    {
        String jrmpName = jrmpGetServerName(adapter);
        GlobalSystem.getLogFacility().debug().write(2, "Register RMI server as " + jrmpName);
        Naming.rebind(jrmpName, (Remote) adapter);
    }

    /**
     *  Unregister from RMI listener as the serverName
     *
     *  @param   adapter reference to the adapter
     *  @exception RemoteException
     *  @exception NotBoundException
     *  @exception AccessException
     *  @exception MalformedURLException
     */
    final static void jrmpUnbind(IRMIInwardAdapter adapter)
        throws RemoteException, NotBoundException,
               AccessException, MalformedURLException
    {
        Naming.unbind(jrmpGetServerName(adapter));
    }


    /**
     *  Common code to connect to the remote server.
     *
     *  @exception RemoteException
     *  @exception NotBoundException
     *  @exception MalformedURLException
     */
    final static Remote jrmpLookup(IRMIOutwardAdapter adapter)
        throws RemoteException, NotBoundException, MalformedURLException
    {
        String jrmpServerName = jrmpGetServerName(adapter);
        Remote obj = Naming.lookup(jrmpServerName);
        ((IRMIPingable) obj).ping();
        return obj;
    }

    ///////////////////////////////////////////////////////////
    //           JRMP-specific adapter implementations       //
    ///////////////////////////////////////////////////////////

    /**
     *  Inward adapter implementation for jrmp
     *
     *  @param   adapter the IRMIInwardAdapter to connect
     */
    final static void jrmpConnectImpl(IRMIInwardAdapter adapter)
       throws    CannotConnectException    {
        try {
            jrmpConnect(adapter);
            if (adapter.getConfigProvider().getAdapterName() != null &&
                adapter.getConfigProvider().getAdapterName().length() > 0) {
                jrmpBind(adapter);     // Register with the RMI registry
            }
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex.getMessage());
            throw new CannotConnectException(ex.getMessage());
        }
    }

    final static void jrmpDisconnectImple(IRMIInwardAdapter adapter) {
        try {
            jrmpDisconnect(adapter);
            if (adapter.getConfigProvider().getAdapterName() != null &&
                adapter.getConfigProvider().getAdapterName().length() > 0) {
                jrmpUnbind(adapter);
            }
        } catch (Exception ex) {
            GlobalSystem.getLogFacility().debug().write(2, ex.getMessage());
        }
    }

    final static Remote jrmpLookupImpl(IRMIOutwardAdapter adapter) throws CannotConnectException {
        GlobalSystem.getLogFacility().debug().write(2, "Finding server on: " + jrmpGetServerName(adapter));
        try {
            if (adapter.getConfigProvider().getRemoteReference() != null &&
                adapter.getConfigProvider().getRemoteReference().length() > 0) {
                return (string_to_object(adapter.getConfigProvider().getRemoteReference()));
            }
            else {
                return (jrmpLookup(adapter));
            }
        } catch (Exception ex) {
            throw new CannotConnectException(ex.getMessage());
        }
    }

    ///////////////////////////////////////////////////////////
    //           directory based implementations            //
    ///////////////////////////////////////////////////////////

    /**
     * gets RMI server name.
     *
     * @param adapter the adapter
     *
     * @return the directory server name
     */
    final static String directoryServerName(IRMIInwardAdapter adapter) {
        return DirectorySystem.getObjectName(adapter.getConfigProvider());
    }

    final static String directoryServerName(IRMIOutwardAdapter adapter) {
        return DirectorySystem.getObjectsHome() + "/" +
               adapter.getAdapterKind() + "/" + adapter.getConfigProvider().getAdapterName();
    }
    /**
     * sets up the jrmp port and stores the reference in the directory system.
     *
     * @param adapter the adapter
     *
     * @exception CannotConnectException
     */
    final static void directoryConnectImpl(IRMIInwardAdapter adapter)
       throws    CannotConnectException    {
        jrmpConnect(adapter);
        if (adapter.getConfigProvider().getAdapterName() != null &&
            adapter.getConfigProvider().getAdapterName().length() > 0) {
            // Save ref to directory
            try {
                SimpleDirectoryAccess.storeResource(directoryServerName(adapter),
                    new DefaultDirectoryResource(UtilityFunctions.stringToBytes(
                        object_to_string((Remote) adapter))));
            } catch (DirectoryException ex) {
                GlobalSystem.getLogFacility().error().write(new Object[] {
                    "Attempt to setup adapter: " + adapter + " failed",
                    ex.getMessage()});
                throw new CannotConnectException(ex.getMessage());
            }
        }
    }

    final static void directoryDisconnectImpl(IRMIInwardAdapter adapter) {
        jrmpDisconnect(adapter);
        if (adapter.getConfigProvider().getAdapterName() != null &&
            adapter.getConfigProvider().getAdapterName().length() > 0) {
            try {
               SimpleDirectoryAccess.removeResource(
                 directoryServerName(adapter));
            } catch (DirectoryException ex) {
               GlobalSystem.getLogFacility().error().write(ex.getMessage());
            }
        }
    }

    final static Remote directoryLookupImpl(IRMIOutwardAdapter adapter)
        throws CannotConnectException {
        String ref = null;
        byte objRefInBytes[] = null;
        try {
            if (adapter.getConfigProvider().getRemoteReference() != null &&
                adapter.getConfigProvider().getRemoteReference().length() > 0) {
                ref = adapter.getConfigProvider().getRemoteReference();
            }
            else {
                // Look it up in the Directory Service
                IDirectoryResource directoryResource =
                    SimpleDirectoryAccess.retrieveResource(
                      directoryServerName(adapter));
                if (directoryResource == null) {
                    throw new CannotConnectException(
                      "Directory resouce is not found for adapter " + adapter);
                }
                ref = UtilityFunctions.bytesToString(
                  directoryResource.getDirectoryValue());
            }
            IRMIPingable obj = (IRMIPingable)string_to_object(ref);
            // Test the ref first using ping()
            obj.ping();
            return obj;
        } catch (Exception ex) {
            if (ex instanceof CannotConnectException) {
                throw ((CannotConnectException) ex);
            } else {
                GlobalSystem.getLogFacility().debug().write(2, new Object[] {
                    "Error for looking up adapter " + adapter, ex});
                throw new CannotConnectException(ex.getMessage());
            }
        }
    }

    ///////////////////////////////////////////////////////////
    //         JRMP Mode-independent methods            //
    ///////////////////////////////////////////////////////////

    /**
     *  Mode to use for RMI communication: the RMI registry (jrmp) or the
     *  directory system.
     */
    private final static int MODE_JRMP = 0;
    private final static int MODE_DIRECTORY = 1;

    private static int MODE;

    /**
     * connects with a IRMIInwardAdapter
     *
     * @param adapter the IRMIInwardAdapter to connect
     *
     * @exception CannotConnectException
     */
    public final static void connect(IRMIInwardAdapter adapter)
        throws CannotConnectException {
        GlobalSystem.getLogFacility().debug().write(2, "Attempting to setup " + adapter);
        switch (MODE) {
        case MODE_JRMP:
            jrmpConnectImpl(adapter);
            break;
        case MODE_DIRECTORY:
            directoryConnectImpl(adapter);
            break;
        default:
            throw new IllegalMonitorStateException("Unsupported RMI mode!");
        }
        GlobalSystem.getLogFacility().debug().write(2, adapter + " was setup successfully");
    }

    /**
     * disconnects for a IRMIInwardAdapter
     *
     * @param adapter the IRMIInwardAdapter
     */
    public final static void disconnect(IRMIInwardAdapter adapter) {
        GlobalSystem.getLogFacility().debug().write(2, "Disconnect: " + adapter);
        switch (MODE) {
        case MODE_JRMP:
            jrmpDisconnectImple(adapter);
            break;
        case MODE_DIRECTORY:
            directoryDisconnectImpl(adapter);
            break;
        default:
            throw new IllegalMonitorStateException("Unsupported RMI mode!");
        }
    }

    /**
     * lookups for another RMI adapter
     *
     * @param adapter the IRMIOutwardAdapter to find its counterpart
     *
     * @return counterpart remote object
     *
     * @exception CannotConnectException
     */
    public final static Remote lookup(IRMIOutwardAdapter adapter)
        throws CannotConnectException {
        GlobalSystem.getLogFacility().debug().write(2, "Trying to lookup counterpart for " + adapter);
        Remote obj = null;
        try {
            switch (MODE) {
            case MODE_JRMP:
                obj = jrmpLookupImpl(adapter);
                break;
            case MODE_DIRECTORY:
                obj = directoryLookupImpl(adapter);
                break;
             default:
                 throw new IllegalMonitorStateException("Unsupported RMI mode!");
            }
            GlobalSystem.getLogFacility().debug().write(2, "Counterpart for " + adapter + " was found successfully");
            return (obj);
        } catch (CannotConnectException ex) {
            throw new CannotConnectException("Counterpart for " + adapter + " was not found");
        }
    }

    /**
     * converts a string in xml format to an XMLData object
     *
     * @param data the string in xml format
     *
     * @return the XMLData object
     */
    public final static XMLData convertXMLDataToJava(String data) {
        return (data == null || data.length() == 0) ? null : XMLData.valueOf(data);
    }

    /**
     * Converts a list of strings in xml format to a list of XMLData objects.
     *
     * @param dataList the list of strings in xml format to convert
     *
     * @return the list of XMLData objects
     */
    public final static XMLData[] convertXMLDataToJava(String[] dataList) {
        XMLData[] convertedDataList = (dataList == null) ? new XMLData[0] : new XMLData[dataList.length];
        for (int i = convertedDataList.length - 1; i >= 0; i--) {
            convertedDataList[i] = convertXMLDataToJava(dataList[i]);
        }
        return convertedDataList;
    }

    /**
     * converts an XMLData object to a string in xml format
     *
     * @param data the XMLData object
     *
     * @return the string in xml format
     */
    public final static String convertXMLDataToRMI(XMLData data) {
        return (data != null) ? data.stringValue() : "";
    }

    /**
     * Converts a list of XMLData objects to a list of strings in xml format.
     *
     * @param dataList the list of XMLData objects to convert
     *
     * @return the list of strings in xml format
     */
    public final static String[] convertXMLDataToRMI(XMLData[] dataList) {
        String[] convertedDataList = (dataList == null) ? new String[0] : new String[dataList.length];
        for (int i = convertedDataList.length - 1; i >= 0; i--) {
            convertedDataList[i] = convertXMLDataToRMI(dataList[i]);
        }
        return convertedDataList;
    }

    /**
     * Sets time out per attempts.
     * @param newTimeout is time out value in millisecond.
     */
    public static final void setTimeOutPerAttempts(int newTimeout) {
        TimeOutPerAttempts_ = newTimeout;
    }

    /**
     * Gets time out per attempts.
     * @return time out value in millisecond.
     */
    public static final int setTimeOutPerAttempts() {
        return TimeOutPerAttempts_;
    }


    /**
     * Sets time out per lookup.
     * @param newTimeout is time out value in millisecond.
     */
    public static final void setTimeOutPerLookup(int newTimeout) {
        TimeOutPerLookup_ = newTimeout;
    }

    /**
     * Gets time out per lookup.
     * @return time out value in millisecond.
     */
    public static final int setTimeOutPerLookup() {
        return TimeOutPerLookup_;
    }

    /** Value for timers */
    private static int TimeOutPerAttempts_ = 1000;
    private static int TimeOutPerLookup_ = 5000;
    private static boolean RmiDebug_ = false;
    /** Infinite time-outs */
    public  static final int TIMEOUT_INFINITE   = 0;

    static {
        // set MODE
        if (Boolean.getBoolean("useRMIRegistry")) {
          MODE = MODE_JRMP;
        }
        else {
          MODE = MODE_DIRECTORY;
        }
        RMISocketFactory.setFailureHandler(
            new RMIFailureHandler() {
                public boolean failure(Exception e) {
                    SevereSystemErrorEvent errorEvent = new SevereSystemErrorEvent();
                    errorEvent.setErrorMessage("RMI failure happens. " + e.getMessage());
                    GlobalSystem.publishSevereSystemErrorEvent(errorEvent);
                    GlobalSystem.getLogFacility().error().write("RMI failure happens", e);
                    return true;
                }
            });

        RmiDebug_ = Boolean.getBoolean("rmiDebug");
        if (RmiDebug_) {
            try {
                Class.forName("com.zalrizo.rmi.RMIUnicastRef");
                GlobalSystem.registerInitializer(new IInitializer(){
                  public void initialize() {
                     if (GlobalSystem.getCmdInterpreter() != null) {
                        GlobalSystem.getCmdInterpreter().registerCmdHandler(
                            "rmiDebug", new ICmdHandler(){
                                public int commandEntered(Writer writer,
                                                          String command,
                                                          String[] args) throws IllegalArgumentException {
                                    if (args.length == 1 || args.length == 2) {
                                      if ("stat".equalsIgnoreCase(args[0])) {
                                          UtilityFunctions.writeln(writer,
                                               RMIUnicastRef.getStatistics());
                                          return 0;
                                      }
                                      boolean log = ("on".equalsIgnoreCase(args[0]));
                                      if (!log) {
                                        if ("off".equalsIgnoreCase(args[0])) {
                                           RMIUnicastRef.setup(false,
                                               args.length == 2 ? args[1] : null);
                                           UtilityFunctions.writeln(writer,
                                               RMIUnicastRef.getState());
                                           return 0;
                                        }
                                      } else {
                                         if (args.length == 2) {
                                            String template = args[1];
                                            RMIUnicastRef.setup(true, template);
                                            UtilityFunctions.writeln(writer,
                                                RMIUnicastRef.getState());
                                            return 0;
                                         }
                                      }
                                    }
                                    UtilityFunctions.writeln(writer,
                                    "Usage: rmiDebug on|off template " +
                                    "\nor\nrmiDebug stat");
                                    return 0;
                                }
                             }, "Dumps rmi calls selected by template");
                     }
                 }
               });
            } catch (Throwable t) {
                RmiDebug_ = false;
                GlobalSystem.getLogFacility().debug().write(t);
            }
        }
    }
}

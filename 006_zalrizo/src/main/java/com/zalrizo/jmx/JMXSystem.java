/*
 * Builds and holds the process-wide JMX setup from one XML document, keeping everything in static
 * state. initialize runs once and walks the document's sections in a fixed order: the local
 * MBeanServer with its connector servers, then outgoing connections, then MBeans, then
 * notification handlers, then the HTML adapter. Later steps depend on earlier ones, because MBeans
 * and the adapter register with the local MBeanServer. Local and remote connection strategies
 * share one name-keyed map, which getMBServerConnection reads. Most failures for a single entry
 * are logged and that entry is skipped, so a partly configured system is possible.
 */
package com.zalrizo.jmx;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.sun.jdmk.comm.HtmlAdaptorServer;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.management.MBeanServer;
import javax.management.MBeanServerConnection;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;

/**
 * <code>JMXSystem</code> defines the static main point of entry for access to
 * the JMX functionality provided in this system. Functionality includes:<br>
 * <ol>
 * <li> ability to create an instance of an <code>MBServer</code>;</li>
 * <li> provide an entry point for accelerated access to the MBServer;</li>
 * <li> allow for one-time initialization of the MBServer through an XML
 * document; and</li>
 * <li> accelerated access to remote MBServer connections originating from this
 * process. </li>
 * </ol>
 * <p/>
 * The <code>JMXSystem</code> is configured using an <code>XMLData</code>
 * instance parsed according to the following:<br>
 * <code>JMXSystem</code> element structure:<br>
 * <br>
 * <code>&lt;![CDATA[<br>
 * MBServerConfig ::=<br>
 *      LocalMBeanServer + RemoteMBeanServerList + MBeanList + HandlerList + HtmlAdapter<br>
 * LocalMBeanServer ::=<br>
 *      DefaultDomain + ConnectorServerList<br>
 * DefaultDomain ::=<br>
 *      ? To be determined ?<br>
 * ConnectorServerList ::=<br>
 *      ConnectorServerStrategy+<br>
 * ConnectorServerStrategy ::=<br>
 *      ? To be determined ?<br>
 * RemoteMBeanServerList ::=<br>
 *      MBeanServerStrategy+<br>
 * MBeanServerStrategy ::=<br>
 * 		? To be determined?<br>
 * MBeanList ::=<br>
 *      MBean*<br>
 * MBean ::=<br>
 * 		? Impl's structure is to be determined ?<br>
 * HandlerList ::=<br>
 * 		Handler*<br>
 * Handler ::=<br>
 * 		? To be determined ?<br>
 * HtmlAdapter ::=<br>
 * 		Port + Name?<br>
 * ]]&gt;</code>
 * <p/>
 */
public final class JMXSystem
{
    /**
     * Constant used as the name of the configuration node whose attributes and/or
     * children are used to configure the JMX layer in this system for this
     * process.
     */
    public static final String CFG_JMXSYSTEM                = "JMXSystem";

    /**
     * Constant used as the name of a configuration node that is the root node for
     * the configuration data used to configure the local mb server.
     */
    private static final String CFG_LOCAL_MBEAN_SERVER      = "LocalMBeanServer";

    /**
     * Constant used as the name of an optional configuration node whose child
     * nodes are used to configure the connector servers for each JMX service URL
     * published over this process.
     */
    private static final String CFG_CONNECTOR_SERVER_LIST   = "ConnectorServerList";

    /**
     * Constant used as the name of an optional configuration node whose child
     * nodes are used to configure MBServerConnections originating from this
     * process.
     */
    private static final String CFG_REMOTE_MBEAN_SERVER_LIST   = "RemoteMBeanServerList";

    /**
     * Constant used as the name of an optional configuration node whose child
     * nodes are used to configure MBeans published from this process.
     */
    private static final String CFG_MBEAN_LIST              = "MBeanList";

    /**
     * Constant used as the name of an optional configuration node whose child
     * nodes are used to configure MBean notification handlers for this process.
     */
    private static final String CFG_HANDLER_LIST            = "HandlerList";

    /**
     * Constant used as the name of an optional configuration node used to
     * configure an html proxy adapter for this process.
     */
    private static final String CFG_HTML_ADAPTER            = "HtmlAdapter";

    /**
     * Constant used as the name of an optional attribute on the node used to
     * configure the <code>LocalMBServer</code>. The value defines the default
     * domain for this process.
     */
    private static final String ATTR_DEFAULT_DOMAIN         = "defaultDomain";

    /**
     * Constant used as the name of an attribute on the node used to configure the
     * <code>JMXSystem</code> whose value defines the external location holding
     * the configuration data for rest of the JMX services.
     */
    private static final String ATTR_CONFIG_RESOURCE        = "configDataResource";

    /**
     * Constant used as the name of an attribute on the node used to configure the
     * html adapter node whose value designates the port number used to connect to
     * the html server.
     */
    private static final String ATTR_PORT                   = "port";

    /**
     * Constant used as the name of an optional attribute on the node used to
     * configure the html adapter node whose value designates the name of html
     * server. Defaults to Adaptor:name=html,port={port_number}.
     */
    private static final String ATTR_NAME                   = "name";

    /**
     * Flag indicating whether or not this system has been initialized.
     */
    private static boolean      IsInitialized_;

    /**
     * If configured, the HTML proxy server for this process.
     */
    private static HtmlAdaptorServer HtmlAdaptorServer_;

    /**
     * The MBServer instance, if configured for this process, under which all MBean are
     * to be registered and made available.
     */
    private static MBeanServer  MBeanServer_;

    /**
     * Holds the set of MBeans created and registered by this system, keyed by
     * their <code>ObjectName</code>.
     */
    private static Map          MBeans_        = new HashMap();

    /**
     * Holds the notification handlers created by this system, keyed by their
     * name.
     */
    private static Map          Handlers_               = new HashMap();

    /**
     * Holds the MBServer (local and remote) connection strategies created as part
     * of this systems initialization. Key is the name of the connection, value is
     * an instance of <code>IConnectorServerStrategy</code> or
     * <code>IConnectorStrategy</code>.
     */
    private static Map          Connectors_    = new HashMap();
    
    /**
     * Holds the connector servers (instances of the <code>IConnectorServerStrategy</code>)
     * for the JMX Service URLs served out of this process. Key is the type of
     * connector as defined by <code>IConnectorServerStrategy</code>, value is
     * an instance of <code>IConnectorServerStrategy</code>.
     */
    private static Map          ConnectorServers_    = new HashMap();


    /**
     * A flag indicating whether or not production time related mbean server and
     * handler have been registered.
     */
    private static boolean      isProdTimeJMXServerAndHandlerRegistered_ = false;

    /**
     * Called once in the life of the Java application to initialize the system to
     * be able to create MBServer connections and/or new MBServer instances.
     * 
     * @param bootstrapConfigData <code>XMLData</code> node whose attribute
     * names the resource holding the JMX configuration data.
     */
    public static final synchronized void initialize(XMLData bootstrapConfigData)
    {
        // The flag is set before any work. If initialization throws partway it cannot be retried,
        // and every later call fails, even after a failed first call.
        if (IsInitialized_)
        {
            throw new IllegalStateException("JMXSystem already initialized.");
        }
        IsInitialized_ = true;

        // The bootstrap node only names the resource that holds the real configuration. This
        // attribute has no default.
        XMLData configData = new XMLData(bootstrapConfigData.getAttributeStringValue(ATTR_CONFIG_RESOURCE));
        if (null != configData)
        {
            // Each section is optional; a missing part comes back as null and its step is skipped.
            // Without the local server section, MBeans, connector servers and the HTML adapter
            // registration have no MBeanServer to attach to.
            XMLData localMbeanServerConfigData = configData.getDocumentPart(CFG_LOCAL_MBEAN_SERVER, false);
            if (null != localMbeanServerConfigData)
                initializeLocalMBeanServer(localMbeanServerConfigData);
            else
                GlobalSystem.getLogFacility().warning().write("No MBeanServer will be created");
            // Processed after the local server, so remote names are checked for clashes against
            // local connection names already in Connectors_.
            XMLData connectorListConfigData = configData.getDocumentPart(CFG_REMOTE_MBEAN_SERVER_LIST, false);
            if (null != connectorListConfigData)
                initializeConnectors(connectorListConfigData);
            // Must follow the local server step. initializeMBeans throws when MBean entries exist
            // but no MBeanServer was created, and that exception escapes initialize.
            XMLData mbeanListConfigData = configData.getDocumentPart(CFG_MBEAN_LIST, false);
            if (null != mbeanListConfigData)
                initializeMBeans(mbeanListConfigData);
            // Handlers come after MBeans, so every MBean registered above already exists when the
            // handlers are initialized.
            XMLData handlerListConfigData = configData.getDocumentPart(CFG_HANDLER_LIST, false);
            if (null != handlerListConfigData)
            {
                initializeHandlers(handlerListConfigData);
            }
            // Runs last. The adapter starts even if no MBeanServer exists, but it is only
            // registered when one does.
            XMLData htmlAdapterConfigData = configData.getDocumentPart(CFG_HTML_ADAPTER, false);
            if (null != htmlAdapterConfigData)
                initializeHtmlAdapter(htmlAdapterConfigData);
        }
    }

    /**
     * Returns the <code>MBeanServerConnection</code> registered under the
     * supplied name, or <code>null</code> if no such connection is defined in
     * the system.
     * 
     * @param mbeanServerConnectionName unique name of the
     * MBeanServerConnection.
     * 
     * @return <code>MBeanServerConnection</code>
     */
    public static final MBeanServerConnection getMBServerConnection(String mbeanServerConnectionName)
    {
        // One map holds both local and remote strategies, and the instanceof test picks which
        // interface to call. Unknown names yield null. A local strategy without a
        // serverConnectionName is never in this map.
        Object obj = Connectors_.get(mbeanServerConnectionName);
        if (null == obj)
            return null;
        else
            return obj instanceof IConnectorServerStrategy ? ((IConnectorServerStrategy) obj)
                    .getMBeanServerConnection() : ((IConnectorStrategy) obj).getMBeanServerConnection();
    }

    /**
     * Returns the local <code>MBServer</code> instance created for this process.
     * 
     * @return <code>MBServer</code>
     */
    public static final MBeanServer getMBServer()
    {
        // Null when the configuration had no LocalMBeanServer section or when initialize has not
        // run.
        return MBeanServer_;
    }

    /**
     * Registers the MBean and notification handler for the production time, at
     * most once.
     * 
     * @param isEngineInProdTime true if an engine is in production time, false
     * otherwise.
     */
    public static synchronized void registerProdTimeJMXServerAndHandler(boolean isEngineInProdTime)
    {
        // if engine is in production time and not registered yet, register the
        // production time jmx server and handlers.
        final String JMX_SERVER_XML_DATA = "<MBean                                                                                           connectionNamePattern=\".*\"                                                                   implClass=\"com.zalrizo.eltrader.engine.mbean.StandardEngine\"                               notificationList=\"ConnectionIsDownDuringProductionTime,ConnectionIsUpDuringProductionTime\"   type=\"EnginesProdTimeNotifier\"                                                             />                                                                                             ";
        // The handler's listener names the MBean type EnginesProdTimeNotifier, the same type given
        // in the MBean definition above. That ties the handler to that MBean, so the two strings
        // must change together.
        final String JMX_HANDLER_XML_DATA = "<Handler                                                                                          implClass=\"com.zalrizo.eltrader.engine.mbean.ProductionTimeEngineEventMonitor\"             name=\"ProductionTimeEngineEventMonitor\"                                                    >                                                                                                <ListenerList>                                                                                   <Listener                                                                                        mbeanServer=\"ELTServices\"                                                                    mbeanType=\"EnginesProdTimeNotifier\"                                                        />                                                                                           </ListenerList>                                                                             </Handler>                                                                                     ";
        // Registers only on the first call with true. Calls with false do nothing and leave a
        // later call with true free to register. The flag is set even if the MBean or handler step
        // failed, because both log their errors instead of throwing, so no retry happens.
        if (isEngineInProdTime && !isProdTimeJMXServerAndHandlerRegistered_)
        {
            // The inline XML is parsed from a reader, whereas initialize loads a named resource.
            XMLData mbeanConfigData = new XMLData(new StringReader(JMX_SERVER_XML_DATA));
            // Goes through the same path as configured MBeans, so it needs the local MBeanServer.
            // Any failure is logged there and null is returned.
            registerMBean(mbeanConfigData);

            XMLData handlerConfigData = new XMLData(new StringReader(JMX_HANDLER_XML_DATA));
            initializeHandler(handlerConfigData);

            isProdTimeJMXServerAndHandlerRegistered_ = true;
        }
    }

    /**
     * Initializes the local <code>MBServer</code> instance for this process.
     * 
     * @param localMbeanServerConfigData <code>XMLData</code>
     */
    private static final void initializeLocalMBeanServer(XMLData localMbeanServerConfigData)
    {
        // Without a defaultDomain attribute, the factory's own default domain applies.
        String defaultDomain = localMbeanServerConfigData.getAttributeStringValue(ATTR_DEFAULT_DOMAIN, null);
        MBeanServer_ = null != defaultDomain ? MBeanServerFactory.createMBeanServer(defaultDomain) : MBeanServerFactory
                .createMBeanServer();
        // Only ConnectorServer children of this list are read; other child tags are ignored.
        XMLData connectorServerList = localMbeanServerConfigData.getDocumentPart(CFG_CONNECTOR_SERVER_LIST);
        if (null != connectorServerList)
        {
            Iterator it = connectorServerList.getDocumentPartsByTagName("ConnectorServer");
            while (null != it && it.hasNext())
            {
                XMLData connectorServerStrategyConfigData = (XMLData) it.next();
                try
                {
                    // The implClass value is instantiated reflectively and must implement
                    // IConnectorServerStrategy. A wrong type surfaces as a ClassCastException,
                    // which is caught below.
                    IConnectorServerStrategy connectorServerStrategy = (IConnectorServerStrategy) UtilityFunctions
                            .createInstance(connectorServerStrategyConfigData
                                    .getAttributeStringValue("implClass"));
                    // The strategy starts its server against the MBeanServer just created, so that
                    // server must exist before this loop.
                    connectorServerStrategy.initialize(MBeanServer_, connectorServerStrategyConfigData);
                    // Map.put returns the previous entry, so a non-null result means another
                    // connector server already claimed this type. The exception is caught below
                    // and logged, and the loop moves on.
                    Object duplicate = ConnectorServers_.put(connectorServerStrategy.getType(), connectorServerStrategy);
                    if (null != duplicate)
                        throw new IllegalStateException("Cannot add '" + connectorServerStrategy.getType()
                                + "' because a " + "ConnectorServer" + " of the same "
                                + "type" + " already exists.");
                    // Only strategies that name a connection become reachable through
                    // getMBServerConnection. That name shares its key space with remote connection
                    // names.
                    if (null != connectorServerStrategy.getMBeanServerConnectionName())
                    {
                        duplicate = Connectors_.put(connectorServerStrategy.getMBeanServerConnectionName(),
                                connectorServerStrategy);
                        if (null != duplicate)
                            throw new IllegalStateException("Cannot add '"
                                    + connectorServerStrategy.getMBeanServerConnectionName()
                                    + "' because a local MBeanServerConnection with the same "
                                    + "serverConnectionName" + " already exists.");
                    }
                }
                catch (Exception ex)
                {
                    // A failing entry is logged and skipped; the remaining connector servers are
                    // still created.
                    GlobalSystem.getLogFacility().error().write(ex);
                }
            }
        }
    }


    /**
     * Initializes the MBServerConnections originating from this process.
     * 
     * @param connectorListConfigData <code>XMLData</code>
     */
    private static final void initializeConnectors(XMLData connectorListConfigData)
    {
        // Each RemoteMBeanServer child describes one outgoing connection, built from its
        // implClass.
        Iterator it = connectorListConfigData.getDocumentPartsByTagName("RemoteMBeanServer");
        while (null != it && it.hasNext())
        {
            XMLData connectorStrategyConfigData = (XMLData) it.next();
            try
            {
                IConnectorStrategy connectorStrategy = (IConnectorStrategy) UtilityFunctions
                        .createInstance(connectorStrategyConfigData
                                .getAttributeStringValue("implClass"));
                connectorStrategy.initialize(connectorStrategyConfigData);
                // Names must be unique across local and remote connections. On a clash, the
                // message reports which kind held the name first.
                Object duplicate = Connectors_.put(connectorStrategy.getName(), connectorStrategy);
                if (null != duplicate)
                    throw new IllegalStateException("Cannot add RemoteMBeanServer '"
                            + connectorStrategy.getName() + "' because a "
                            + (duplicate instanceof IConnectorServerStrategy ? "local" : "remote")
                            + " MBeanServerConnection has already been added.");
            }
            catch (Exception ex)
            {
                // Failures are logged per entry, so one unreachable server does not block the
                // others.
                GlobalSystem.getLogFacility().error().write(ex);
            }
        }
    }


    /**
     * Initializes the managed entities for this process.
     * 
     * @param managedEntityListConfigData <code>XMLData</code>
     */
    private static final void initializeMBeans(XMLData managedEntityListConfigData)
    {
        // A null iterator means there are no MBean children, and in that case a missing
        // MBeanServer is tolerated.
        Iterator it = managedEntityListConfigData.getDocumentPartsByTagName(IMBean.CFG_MBEAN);
        if (null != it)
        {
            // Unlike the other steps, this check throws rather than logs, which aborts the rest of
            // initialize.
            if (null == getMBServer())
                throw new IllegalStateException("Unable to create managed entites because "
                        + "MBServer was not created in this process.");
            while (it.hasNext())
            {
                XMLData mbeanConfigData = (XMLData) it.next();
                registerMBean(mbeanConfigData);
            }
        }
    }

    /**
     * Register the new mbean into MBServer based on configuration data.
     * 
     * @param mbeanConfigData <code>XMLData</code>
     * 
     * @return the name of the registered mbean, or <code>null</code> on failure.
     */
    private static final ObjectName registerMBean(XMLData mbeanConfigData)
    {
        try
        {
            // initialize must run before getName, because the object name comes from the
            // configuration.
            IMBean mbean = (IMBean) UtilityFunctions.createInstance(mbeanConfigData
                    .getAttributeStringValue(IMBean.ATTR_IMPLEMENTATION));
            mbean.initialize(mbeanConfigData);
            // The MBean is registered under its own name. MBeans_ records it only after
            // registration succeeds, so a failed registration leaves no entry.
            getMBServer().registerMBean(mbean, mbean.getName());
            MBeans_.put(mbean.getName(), mbean);
            return mbean.getName();
        }
        catch (Exception ex)
        {
            // Any failure, from class loading to a name that is already registered, is logged and
            // reported to callers as null.
            GlobalSystem.getLogFacility().error().write(ex);
            return null;
        }
    }

    /**
     * Initializes all the handlers inside of the handlerListConfigData.
     * 
     * @param handlerListConfigData <code>XMLData</code>
     */
    private static final void initializeHandlers(XMLData handlerListConfigData)
    {
        // Only Handler children are read. Each is built on its own, so one bad handler does not
        // stop the rest.
        Iterator it = handlerListConfigData.getDocumentPartsByTagName("Handler");
        while (null != it && it.hasNext())
        {
            XMLData handlerConfigData = (XMLData) it.next();
            initializeHandler(handlerConfigData);
        }
    }

    /**
     * Initialize the notification handler based on configuration data.
     * 
     * @param handlerConfigData <code>XMLData</code>
     */
    private synchronized static final void initializeHandler(XMLData handlerConfigData)
    {
        try
        {
            // The implClass value must name an INotificationHandler. Any failure during creation
            // or initialize is logged, and the handler is not stored.
            INotificationHandler handler = (INotificationHandler) UtilityFunctions
                    .createInstance(handlerConfigData.getAttributeStringValue("implClass"));
            handler.initialize(handlerConfigData);
            // Keyed by handler name. A handler whose name is already present replaces the earlier
            // entry without error.
            Handlers_.put(handler.getName(), handler);
        }
        catch (Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    /**
     * Initializes the HTML proxy access to the MBServer registered for this
     * process.
     * 
     * @param htmlAdapterConfigData <code>XMLData</code>
     */
    private static final void initializeHtmlAdapter(XMLData htmlAdapterConfigData)
    {
        // The port is required. With port 8082 and no name attribute, the adapter is registered as
        // Adaptor:name=html,port=8082.
        int port = htmlAdapterConfigData.getAttributeIntValue(ATTR_PORT);
        String name = htmlAdapterConfigData.getAttributeStringValue(ATTR_NAME, "Adaptor:name=html,port=" + port);
        // The adapter is created and started before registration and independently of it. It
        // serves on the port even when no MBeanServer exists or the name is malformed.
        HtmlAdaptorServer_ = new HtmlAdaptorServer(port);
        HtmlAdaptorServer_.start();
        try
        {
            if (null != getMBServer())
            {
                // A malformed name or a failed registration is logged, and the started adapter
                // keeps running unregistered.
                getMBServer().registerMBean(HtmlAdaptorServer_, new ObjectName(name));
            }
        }
        catch (Exception ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

}

/*
 * Keeps a static, name-keyed registry of socket factories and sends socket creation through one
 * shared SocketPool. initialize must run first. It builds the pool, constructs each listed
 * SocketFactory and registers the plain factory, then sets up an optional RMI socket factory, the
 * pooled RMI factory and an optional socket gateway. Callers pass a SocketParameters-style node
 * whose socketFactoryName picks the factory. A name not yet registered is found in the global
 * configuration, built and cached. getKeyStore loads the keystores that the SSL factory uses,
 * either from the directory service or from a file.
 */
package com.zalrizo.util.sockets;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.rmi.RMIPooledSocketFactory;
import com.zalrizo.util.BadConfigInfoException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.sockets.gateway.ISocketGateway;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPath;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.server.RMISocketFactory;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
Utilitarian set of tools used to create client or server sockets.
Holds named factories, each factory used for a different type of socket; a factory
may hold data providing information on how to create a particular socket.
*/
public class SocketFactoryManager {
    public static final String SOCKET_FACTORY_LIST = "SocketFactoryList";
        public static final String RMI_SOCKET_FACTORY = "RMISocketFactory";
        public static final String SOCKET_FACTORY = "SocketFactory";
            public static final String CFG_NAME            = "name";
            public static final String FACTORY_NAME        = "socketFactoryName";
                public static final String SOCKET_PARAMETERS = "SocketParameters";
            public static final String SOCKET_GATEWAY        = "SocketGateway";

    public static final String FACTORY_IMPLEMENTATION = "implementation";
        public static final String PLAIN_SOCKET_IMPLEMENTATION = "StandardSocket";
        public static final String JSSE_IMPLEMENTATION_VALUE = "SunJSSE";

    public static final String PROTOCOL = "protocolType";
        public static final String SSLv3_VALUE = "SSLv3";

    public static final String KEYSTORE = "KeyStore";
        public static final String KEYSTORE_RESOURCE = "keystoreResource";
        public static final String KEYSTORE_PASSWORD = "keystorePassword";
        public static final String KEYSTORE_TYPE = "keystoreType";
        public static final String KEYSTORE_PROVIDER = "keystoreProvider";
            public static final String SUN_KEYSTORE_PROVIDER = "SUN";
            public static final String JKS_KEYSTORE_TYPE = "JKS";
            public static final String PKCS12_KEYSTORE_TYPE = "PKCS12";

    public static final String HOST_ADDR = "address";
        public static final String PORT = "port";
        public static final String CIPHER_SUITS = "cipherSuites";
        public static final String NEED_CLIENT_AUTH = "needClientAuthentication";
        public static final String SERVER_DISTINGUISHED_NAME = "serverDistinguishedName";
        public static final String AUTHORIZED_CLIENT = "AuthorizedClient";
            public static final String DISTINGUISHED_NAME = "distinguishedName";

        public static final String SSL_PROVIDER = "sslProvider";
        public static final String TIMEOUT = "timeout";

    private static final XMLDataPathElement SOCKET_FACTORY_LIST_PATH_ELEMENT =
        new XMLDataPathElement(SocketFactoryManager.SOCKET_FACTORY_LIST);

    // Socket factories by name.
    private static Map socketFactoryMap_ = new HashMap();
    private static ISocketFactory        defaultServerSocketFactory_ = null;

    private static KeyStore              authorizedClientsKeystore_ = null;

//    Pool of all sockets created through this manager
    private static SocketPool SocketPool_;

    /**
     * Set only when a SocketGateway element is configured; initialize creates it and then
     * initializes it.
     */
    private static ISocketGateway Gateway_;

    /**
     * An instance of the class named by the RMISocketFactory element's implementation attribute,
     * built with that element.
     */
    private static RMISocketFactory RMISocketFactory_;

    /**
     * The order matters: the pool must exist before the factories, because the pooled RMI setup
     * below runs only when a pool is present.
     */
    public static void initialize(XMLData bootstrapConfigData) {
        initializeSocketPool(bootstrapConfigData);
        // The socket pool is set up before the factories.
        XMLData socketFactoryList = bootstrapConfigData.getDocumentPart(SOCKET_FACTORY_LIST, false);
        Iterator it;
        if (null != socketFactoryList) {
            it = socketFactoryList.getDocumentPartsByTagName(SOCKET_FACTORY);
            while ((null != it) && it.hasNext()) {
                // Each listed factory is constructed here, so an SSL factory loads its keystore
                // and builds its context at startup.
                createSocketFactory((XMLData)it.next());
            }
        }
        // Make sure the plain socket factory is always available.
        if (! socketFactoryMap_.containsKey(PLAIN_SOCKET_IMPLEMENTATION))
            socketFactoryMap_.put(PLAIN_SOCKET_IMPLEMENTATION, new PlainSocketFactory());

        XMLData rmiSocketFactoryConfigData = bootstrapConfigData.getDocumentPart(RMI_SOCKET_FACTORY, false);
        if (null != rmiSocketFactoryConfigData) {
            String impl = rmiSocketFactoryConfigData.getAttributeStringValue(FACTORY_IMPLEMENTATION);
            RMISocketFactory_ = (RMISocketFactory)
                UtilityFunctions.instantiateObject(impl,
                    new Class[]{XMLData.class},
                    new Object[]{rmiSocketFactoryConfigData});
        }

        // The pooled RMI factory is set up only when a pool exists and the global RMI socket
        // factory is unset or still the default. Its configuration and I/O errors are logged, or
        // printed to stderr when there is no log facility yet, and initialization goes on.
        if ((null != SocketPool_)
            && ((null == RMISocketFactory.getSocketFactory()) || (RMISocketFactory.getSocketFactory() == RMISocketFactory.getDefaultSocketFactory())))
        try {
            RMIPooledSocketFactory.initialize(bootstrapConfigData);
        }
        catch (BadConfigInfoException ex) {
            if (null != GlobalSystem.getLogFacility()) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
            else {
                ex.printStackTrace(System.err);
            }
        }
        catch (IOException ex) {
            if (null != GlobalSystem.getLogFacility()) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
            else {
                ex.printStackTrace(System.err);
            }
        }

        XMLData gatewayConfigData = bootstrapConfigData.getDocumentPart(SOCKET_GATEWAY, false);
        if (null != gatewayConfigData) {
            String impl = gatewayConfigData.getAttributeStringValue(FACTORY_IMPLEMENTATION);
            // Built with its no-argument constructor and then given its configuration node; a null
            // result is skipped.
            Gateway_ = (ISocketGateway)
                UtilityFunctions.instantiateObject(impl);
            if (null != Gateway_) {
                Gateway_.initialize(gatewayConfigData);
            }
        }
    }

//  Initialise the socket pool.
    public static void initializeSocketPool(XMLData poolConfig) {
      // Only the first call creates the pool. Later calls, including the one from initialize, keep
      // the existing pool and ignore their argument.
      if (SocketPool_ == null)
        SocketPool_ = new SocketPool(poolConfig);
    }

//  Register socket pool in Diagnostic Center.
    public static void registerSocketPoolInDiagnosticCenter()
    {
      // If no diagnostics center exists, the pool is not registered and a warning is logged
      // instead.
      if( GlobalSystem.getDiagnosticsCenter() != null )
        GlobalSystem.getDiagnosticsCenter().registerDiagnosable( SocketPool_ );
      else
        GlobalSystem.getLogFacility().warning().write( "Cannot register SocketPool in diagnostic center" );
    }

    /**
    Creates a socket using information known from configData; interprets the information
    to be exactly as a SocketParameters node.
    @throws IOException
    */
    public static Socket createClientSocket(XMLData socketCfg) throws IOException {
        // The factory comes from socketCfg's socketFactoryName, or the plain one when that is
        // absent, and the pool creates the socket through it. The pool-based methods need
        // initialize or initializeSocketPool to have run first, because SocketPool_ is null before
        // then.
        ISocketFactory factory = getSocketFactory(socketCfg);
        return SocketPool_.createSocket(socketCfg, factory);
    }

    /**
     * No configuration node is involved here, so no factory lookup takes place.
     */
    public static Socket createClientSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return SocketPool_.createSocket(address, port, localAddress, localPort);
    }

    public static ServerSocket createServerSocket(XMLData socketCfg) throws IOException {
        ISocketFactory factory = getSocketFactory(socketCfg);
        return SocketPool_.createServerSocket(socketCfg, factory);
    }

    public static ServerSocket createServerSocket(int port, int backLog, InetAddress address) throws IOException {
        return SocketPool_.createServerSocket(port, backLog, address);
    }

    /**
    A utility that should be used for sockets returned from accept():
    sets parameters defined by a node in configuration data.
    @param  socketCfg   node containing the server socket parameters;
    the server socket needs not exist.
    @throws IOException
    */
    public static void setAcceptedSocketParameters(Socket sock, XMLData socketCfg) throws IOException {
        // When given the node used for the server socket, the lookup chooses the same factory, so
        // accepted sockets get that factory's options.
        ISocketFactory factory = getSocketFactory(socketCfg);
        factory.setAcceptedSocketParameters(sock, socketCfg);
    }

    /**
     * Loads a keystore of keystoreType (JKS by default) from keystoreProvider (SUN by default),
     * decrypting the password when it is stored encrypted. keystoreResource is read from the
     * directory service when that service is initialized and holds the name; otherwise it is read
     * as a file path. Any failure, including a missing password or file, is logged and gives null.
     */
    public static KeyStore getKeyStore(XMLData keyStoreElement) {
        try {
            KeyStore ks = null;
            String keystoreResource = keyStoreElement.getAttributeStringValue(KEYSTORE_RESOURCE, null);
            char[] passKeyStore = keyStoreElement.getAttributeStringValue(KEYSTORE_PASSWORD).toCharArray();
            String password = CryptUtilities.decryptIfEncrypted(String.valueOf(passKeyStore));
            passKeyStore = password.toCharArray();
            String keyStoreType = keyStoreElement.getAttributeStringValue(KEYSTORE_TYPE, JKS_KEYSTORE_TYPE);
            String provider = keyStoreElement.getAttributeStringValue(KEYSTORE_PROVIDER, SUN_KEYSTORE_PROVIDER);

            ks = KeyStore.getInstance(keyStoreType, provider);

            if (DirectorySystem.isInitialized() &&
                SimpleDirectoryAccess.containsResource(keystoreResource)) {
                IDirectoryResource resource = SimpleDirectoryAccess.retrieveResource(keystoreResource);
                // The directory lists the name but returns no resource, so the name is tried as a
                // file path.
                if (resource != null) {
                    ks.load(new ByteArrayInputStream(resource.getDirectoryValue()), passKeyStore);
                }
                else {
                    try (FileInputStream in = new FileInputStream(keystoreResource)) {
                        ks.load(in, passKeyStore);
                    }
                }
            }
            else {
                try (FileInputStream in = new FileInputStream(keystoreResource)) {
                    ks.load(in, passKeyStore);
                }
            }
            return ks;
        }
        catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(ex);
            return null;
        }
    }


    /**
     * Returns the cached factory for a name, where null means the plain one. On a miss it looks
     * for the SocketFactory element under SocketFactoryList whose name attribute matches, builds
     * that factory, caches it and returns it. Without global configuration it throws
     * IllegalArgumentException; with no matching element it logs and throws
     * BadConfigInfoException. The method is synchronized, so each name is built only once even
     * when callers run at the same time.
     */
    protected synchronized static ISocketFactory getSocketFactory(String name) {
        if (name == null) {
            name = PLAIN_SOCKET_IMPLEMENTATION;
        }
        ISocketFactory socketFactory = null;
        if ((socketFactory = (ISocketFactory) socketFactoryMap_.get(name)) == null) {
            if (null == GlobalSystem.getConfigData())
                throw new IllegalArgumentException(name + " is an unknown socket factory.");
            XMLDataPath path = new XMLDataPath(
                new XMLDataPathElement[] {
                    SOCKET_FACTORY_LIST_PATH_ELEMENT,
                    new XMLDataPathElement(SOCKET_FACTORY, CFG_NAME, name)});
            XMLData configData = GlobalSystem.getConfigData().getDocumentPart(path);
            if (null == configData) {
                String s = "Socket factory description not found: " + name;
                GlobalSystem.getLogFacility().error().write(s);
                throw new BadConfigInfoException(s);
            }
            socketFactory = createSocketFactory(configData);
            socketFactoryMap_.put(name, socketFactory);
            GlobalSystem.getLogFacility().debug().write("New socket factory created ", name);
        }
        return socketFactory;
    }

    /**
     * Returns a new array of the registered names, or null instead of an empty array when none are
     * registered.
     */
    public static synchronized String[] getAllSocketFactoryNames() {
        return (! socketFactoryMap_.isEmpty() ?
            (String[]) socketFactoryMap_.keySet().toArray(new String[socketFactoryMap_.size()])
            : null);
    }

    /**
     * The implementation attribute picks the class. StandardSocket (the default) and SunJSSE map
     * to the built-in factories; any other value goes to UtilityFunctions.instantiateObject as a
     * class name, with the configuration node as the one constructor argument.
     */
    protected final static ISocketFactory createSocketFactory(XMLData configData) {
        String impl = configData.getAttributeStringValue(FACTORY_IMPLEMENTATION, PLAIN_SOCKET_IMPLEMENTATION);
        if (PLAIN_SOCKET_IMPLEMENTATION.equals(impl)) {
            return new PlainSocketFactory(configData);
        }
        if (JSSE_IMPLEMENTATION_VALUE.equals(impl)) {
            return new JSSESocketFactory(configData);
        }
        return (ISocketFactory)
            UtilityFunctions.instantiateObject(impl,
                new Class[]{XMLData.class},
                new Object[]{configData});
    }

    protected static ISocketFactory getSocketFactory(XMLData socketCfg) throws IOException {
        // A node with socketFactoryName="secure" looks up "secure"; a node without the attribute
        // gets StandardSocket, which is always registered after initialize.
        String factoryName = socketCfg.getAttributeStringValue(FACTORY_NAME, PLAIN_SOCKET_IMPLEMENTATION);
        return getSocketFactory(factoryName);
    }

    // Should be called in some kind of close notification for sockets.
    protected static void onClose(SocketWrapper socket) throws IOException {
        // Needs the pool, so it fails if initialize has not run.
        SocketPool_.onClose(socket);
    }
}

/*
 * Builds SSL client and server sockets from one SSLContext that each factory creates from its
 * configured keystore. The constructor reads the protocol type (SSLv3 by default), loads the
 * keystore through SocketFactoryManager.getKeyStore, and stores default cipher suites and a
 * client-authentication flag from the SocketParameters part. createSocket and createServerSocket
 * fetch the context's socket factories on first use and apply per-socket settings that override
 * those defaults. Hosts, ports and generic socket options come from the AbstractSocketFactory
 * helpers. A client socket whose configuration names a server distinguished name is handshaken
 * when it is created and refused if the peer certificate subject differs.
 */
package com.zalrizo.util.sockets;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataPathElement;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.security.cert.X509Certificate;

/**
Factory for SSL (JSSE) sockets.
*/
public class JSSESocketFactory extends AbstractSocketFactory
                               implements ISocketFactory {
    /**
     * Shared by all instances, so only the first construction runs the provider registration in
     * initialize.
     */
    private static boolean Initialized_ = false;

    /**
     * The only suite enabled when the factory configuration gives no cipherSuites.
     */
    public static final String DEFAULT_CYPHER = "SSL_RSA_EXPORT_WITH_RC4_40_MD5";

    public static final String[] KNOWN_CIPHER_SUITS = {
        "SSL_DH_anon_WITH_DES_CBC_SHA",
        "SSL_DH_anon_WITH_3DES_EDE_CBC_SHA",
        "SSL_DH_anon_WITH_RC4_128_MD5",
        "SSL_DH_anon_EXPORT_WITH_RC4_40_MD5",
        "SSL_DH_anon_EXPORT_WITH_DES40_CBC_SHA",
        "SSL_DHE_DSS_WITH_DES_CBC_SHA",
        "SSL_DHE_DSS_WITH_3DES_EDE_CBC_SHA",
        "SSL_DHE_DSS_EXPORT_WITH_DES40_CBC_SHA",

        "SSL_RSA_WITH_RC4_128_MD5",
        "SSL_RSA_WITH_RC4_128_SHA",
        "SSL_RSA_WITH_DES_CBC_SHA",
        "SSL_RSA_WITH_3DES_EDE_CBC_SHA",
        "SSL_RSA_WITH_NULL_MD5",                // Null cipher
        "SSL_RSA_WITH_NULL_SHA",                // Null cipher
        "SSL_RSA_EXPORT_WITH_RC4_40_MD5",
    };

    /**
    Creates a new socket factory based on given configuration info
    @param  factoryCfg  configuration info node for the factory;
    it is supposed to have the following structure:
        <SocketFactory implementation="SunJSSE" name=... protocolType=... >
            <KeyStore keystoreResource=... keystorePassword=... keystoreType=... keystoreProvider=... sslProvider=... />

            <SocketParameters
                cipherSuites = ...
                needClientAuthentication = ...
            </SocketParameters>
        </SocketFactory>
    where attributes mean the following:
    keystoreResource, keystorePassword, keystoreType, keystoreProvider define keystore information;
    sslProvider - provider of the key manager and SSL context;
    cipherSuites - cipher suites enabled by default;
    needClientAuthentication - if true, client will also be authenticated.
    */
    JSSESocketFactory(XMLData factoryCfg) {
        super(factoryCfg);
        // Provider registration comes before getSSLContext, which asks for the key manager factory
        // by provider name.
        initialize();
        // The SSL context is built from the configured keystore.
        String type = factoryCfg.getAttributeStringValue(SocketFactoryManager.PROTOCOL, SocketFactoryManager.SSLv3_VALUE);
        // getSSLContext logs any failure and returns null instead of throwing.
        SSLcontext_ = getSSLContext(factoryCfg, type);
        // Defaults for cipher suites and client authentication.
        XMLData socketData = factoryCfg.getDocumentPart(SocketFactoryManager.SOCKET_PARAMETERS);
        // These become the fallbacks that createSocket and createServerSocket use when a socket's
        // own node leaves out cipherSuites or needClientAuthentication.
        suits_ = getCipherSuits(socketData, new String[]{DEFAULT_CYPHER});
        needClientAuth_ = getNeedClientAuth(socketData, true);
    }

    /**
     * The unlocked check lets calls made after the first one return without taking the class lock.
     */
    private static void initialize() {
        if (Initialized_) {
            return;
        }
        synchronized (JSSESocketFactory.class) {
            // The JSSE provider is built into the JDK (SunJSSE); adding it again changes nothing.
            Provider p = Security.getProvider("SunJSSE");
            Security.addProvider(p);
            Initialized_ = true;
        }
    }


    /**
     * Creates a connected client socket. Remote and local endpoints come from socketCfg, with the
     * factory defaults as fallbacks. Generic options are applied next, and the enabled suites are
     * socketCfg's cipherSuites or else suits_.
     */
    public Socket createSocket(XMLData socketCfg) throws IOException {
        // The context's socket factory is fetched on first use and reused after that.
        if (null == socketFactory_) {
            socketFactory_ = SSLcontext_.getSocketFactory();
        }
        SSLSocket sock = (SSLSocket) socketFactory_.createSocket(
            getRemoteHost(socketCfg, defaultRemoteHost_),
            getRemotePort(socketCfg, defaultRemotePort_),
            getLocalHost(socketCfg, defaultLocalHost_),
            getLocalPort(socketCfg, defaultLocalPort_));
        setSocketParameters(sock, socketCfg, false);
        sock.setEnabledCipherSuites(getCipherSuits(socketCfg, suits_));
        String serverDN = socketCfg.getAttributeStringValue(SocketFactoryManager.SERVER_DISTINGUISHED_NAME, null);
        // The handshake is forced and the peer checked only when serverDistinguishedName is set;
        // otherwise JSSE starts the handshake on the first read or write.
        if (null != serverDN) {
            try {
                sock.startHandshake();
            }
            catch(IOException ex) {
                GlobalSystem.getLogFacility().error().write(ex);
            }
            SSLSession session = sock.getSession();
            X509Certificate[] certs = session.getPeerCertificateChain();
            // The first entry of the peer chain is the server's own certificate. Its subject name
            // is compared as an exact string, so spacing and attribute order must match the form
            // the certificate reports.
            if (! serverDN.equals(certs[0].getSubjectDN().getName())) {
                String err = "Security problem. Server name is: " + certs[0].getSubjectDN().getName() + "; must be:" + serverDN;
                GlobalSystem.getLogFacility().error().write(err);
                throw new IOException(err);
            }
        }
        return sock;
    }

    /**
    Create a socket server using given configuration info, considering it as
    represented by SocketParameters element.
    */
    public ServerSocket createServerSocket(XMLData socketCfg) throws IOException {
        if (null == serverSocketFactory_) {
            serverSocketFactory_ = SSLcontext_.getServerSocketFactory();
        }

        SSLServerSocket sock = (SSLServerSocket) serverSocketFactory_.createServerSocket(
            getServerPort(socketCfg, defaultServerPort_),
            getServerBacklog(socketCfg, defaultServerBackLog_),
            getServerHost(socketCfg, defaultServerHost_));
        setServerSocketParameters(sock, socketCfg);

        sock.setNeedClientAuth(getNeedClientAuth(socketCfg, needClientAuth_));

        sock.setEnabledCipherSuites(getCipherSuits(socketCfg, suits_));

        return sock;
    }

    /**
     * Loads the keystore and decrypts its password when it is stored encrypted. It then
     * initializes a SunX509 key manager factory from sslProvider (SunJSSE by default) and builds a
     * context for the given protocol from that factory's key managers, with the default trust
     * managers and random source. Any exception, including a missing password attribute, is logged
     * and gives null.
     */
    protected SSLContext getSSLContext(XMLData factoryCfg, String type) {
        XMLData identity = factoryCfg.getDocumentPart(new XMLDataPathElement(SocketFactoryManager.KEYSTORE));
        KeyStore ks = SocketFactoryManager.getKeyStore(identity);
        SSLContext context = null;
        try {
            char[] passKeyStore = identity.getAttributeStringValue(SocketFactoryManager.KEYSTORE_PASSWORD, null).toCharArray();
            String password = CryptUtilities.decryptIfEncrypted(String.valueOf(passKeyStore));
            passKeyStore = password.toCharArray();
            String providerImpl = identity.getAttributeStringValue(SocketFactoryManager.SSL_PROVIDER, "SunJSSE");

            KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509", providerImpl);
            kmf.init(ks, passKeyStore);

            // The context uses the same provider as the key manager factory.
            context = SSLContext.getInstance(type, kmf.getProvider());
            context.init(kmf.getKeyManagers(), null, null);
        }
        catch (Exception ex) {
            GlobalSystem.getLogFacility().error().write(new Object[]{"Exception in JSSESocketFactory.getSSLContext()", ex});
        }
        return context;
    }

    /**
     * Built once in the constructor and serves both lazily created factories below.
     */
    protected SSLContext SSLcontext_;
    protected SSLSocketFactory    socketFactory_;
    protected SSLServerSocketFactory    serverSocketFactory_;
    /**
     * Server-side client-authentication default; the constructor reads it from configuration and
     * uses true when it is absent.
     */
    protected boolean   needClientAuth_ = true;
    /**
     * Default enabled suites, set in the constructor; DEFAULT_CYPHER alone when none are
     * configured.
     */
    protected String[]  suits_ = null;
    protected int port_ = 0;
    protected String hostAddr_ = "localhost";
}

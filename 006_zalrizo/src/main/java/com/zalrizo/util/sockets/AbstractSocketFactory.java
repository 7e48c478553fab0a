/*
 * Holds default socket settings and applies them to sockets that subclasses create or accept. The
 * configuration constructor reads a SocketParameters part once and overwrites each default field,
 * passing the current default as the fallback so that unset attributes keep it.
 * setSocketParameters and setServerSocketParameters then read the per-socket configuration through
 * the same getters, with these fields as fallbacks. So per-socket attributes override the factory
 * defaults, which override the built-in values. The tcpNoDelay and keepAlive defaults are also
 * changing state: until configured, they are refreshed from each socket passed to
 * setSocketParameters.
 */
package com.zalrizo.util.sockets;

import com.zalrizo.util.GlobalDefs;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Base class for socket factories holding default socket parameters read from configuration.
 *
 * <br>Configuration attributes
 * <br>configuration attribute name (alias) : default value
 * <ul>
 *  <li>   clientRemotePort (port) : 8000
 *  <li>   clientLocalPort : 0
 *  <li>   serverPort (port) : 0
 *  <li>   connectionBacklog : 50
 *
 *  <li>   clientSoTimeout (timeout) : 0
 *  <li>   serverSoTimeout : 0
 *  <li>   acceptedSoTimeout : 0
 *
 *  <li>   clientRemoteAddress (address) : "localhost"
 *  <li>   clientLocalAddress : local host address if known
 *  <li>   serverAddress : local host address if known
 *
 *  <li>   settings for socket:
 *  <li>   receiveBufferSize : native default
 *  <li>   sendBufferSize : native default
 *  <li>   soLinger : -1 disables linger, values below -1 keep native default
 *  <li>   tcpNoDelay : native default
 *  <li>   keepAlive : native default
 *
 *  <li>   needClientAuthentication : true or false
 *  <li>   cipherSuites - array of strings, where elements are separated with one of ",;\t|".
 * </ul>
 */
public class AbstractSocketFactory
{
    /**
     * Field initializers, though declared at the end of the class, run before this body, so the
     * local-host address set here replaces their null local and server defaults; if GlobalSystem
     * has no local host, both stay null.
     */
    protected AbstractSocketFactory()
    {
        //obtain default as local host
        if( null != GlobalSystem.getLocalHost() )
            defaultLocalHost_ = defaultServerHost_ = GlobalSystem.getLocalHost().getHostAddress() ;
    }

    protected AbstractSocketFactory(XMLData factoryCfg)
    {
        // Chaining to this() first means every getter below falls back to the local-host defaults
        // rather than to null.
        this();
        XMLData socketData = factoryCfg.getDocumentPart( "SocketParameters" );
        InetAddress addr=null;
        
        // A null address means either that no attribute was set and the default was null, or that
        // resolution failed and was logged; either way the existing default is kept. The remote
        // default is stored as an address string, while the local and server defaults below are
        // stored as host names.
        addr = getRemoteHost(socketData, defaultRemoteHost_ );
        if( null != addr)
            defaultRemoteHost_ = addr.getHostAddress();
        defaultRemotePort_ = getRemotePort( socketData, defaultRemotePort_ );
        addr = getLocalHost(socketData, defaultLocalHost_ );
        if( null != addr)
            defaultLocalHost_ = addr.getHostName();
        defaultLocalPort_ = getLocalPort(socketData, defaultLocalPort_ );
        addr = getServerHost(socketData, defaultServerHost_ );
        if( null != addr)
            defaultServerHost_ = addr.getHostName();
        defaultServerPort_ = getServerPort(socketData, defaultServerPort_ );
        defaultServerBackLog_ = getServerBacklog(socketData, defaultServerBackLog_ );
        defaultClientTimeout_ = getClientTimeout(socketData, defaultClientTimeout_ );
        defaultServerTimeout_ = getServerTimeout(socketData, defaultServerTimeout_ );
        defaultAcceptedTimeout_ = getAcceptedTimeout(socketData, defaultAcceptedTimeout_ );

        defaultReceiveBufferSize_ = getReceiveBufferSize(socketData, defaultReceiveBufferSize_ );
        defaultSendBufferSize_  = getSendBufferSize( socketData, defaultSendBufferSize_  );
        defaultSoLinger_  = getSoLinger(socketData, defaultSoLinger_  );

        // The Set flags record that the attribute was present, which stops setSocketParameters
        // from replacing these values with the socket's own.
        if( socketData.isAttributeSet( "tcpNoDelay" ) )
        {
            defaultTCPNoDelay_ = socketData.getAttributeBooleanValue( "tcpNoDelay", defaultTCPNoDelay_ );
            defaultTCPNoDelaySet_ = true;
        }
        if( socketData.isAttributeSet( "keepAlive" ) )
        {
            defaultKeepAlive_ = socketData.getAttributeBooleanValue( "keepAlive", defaultKeepAlive_ );
            defaultKeepAliveSet_ = true;
        }
    }

    /**
     * Initializes an accepted socket using values from configuration.
     * It looks for the parameters listed in the class description.
     * @param sock socket to initialize
     * @param socketCfg configuration image giving this socket
     * @throws IOException
     */
    public void setAcceptedSocketParameters( Socket sock, XMLData socketCfg )  throws IOException
    {
        // Passing true selects acceptedSoTimeout instead of the client timeout attributes.
        setSocketParameters( sock, socketCfg, true );
    }

    protected boolean getNeedClientAuth(XMLData socketCfg, boolean defValue )
    {
        return  socketCfg.getAttributeBooleanValue( "needClientAuthentication", defValue ) ;
    }

    protected String[] getCipherSuits(XMLData socketCfg, String[] defValue )
    {
        String delimeters = ",;\t|";
        return socketCfg.getAttributeArrayValue( "cipherSuites", delimeters, true, defValue );
    }

    protected int getRemotePort(XMLData socketCfg, int defValue)
    {
        // clientRemotePort wins over its alias port, which wins over defValue; with port=9000 and
        // no clientRemotePort, the result is 9000.
        return socketCfg.getAttributeIntValueSubst("clientRemotePort",
                socketCfg.getAttributeIntValueSubst( "port", defValue ) );
    }

    protected InetAddress getRemoteHost(XMLData socketCfg, String defValue)
    {
        return getHost("clientRemoteAddress", "address", socketCfg, defValue);
    }

    /**
     * Resolves a host attribute and returns null instead of throwing when the lookup fails.
     */
    private InetAddress getHost(String attrName, String altAttrName, XMLData socketCfg, String defValue)
    {
        InetAddress adr = null;
        String ha = null;
        try
        {
            // The alias value becomes the fallback for the main attribute, so attrName takes
            // precedence over altAttrName, which takes precedence over defValue.
            if( null != altAttrName)
                defValue = socketCfg.getAttributeStringValueSubst( altAttrName, defValue );
            ha = socketCfg.getAttributeStringValueSubst( attrName, defValue );
            // With no attribute and a null default, nothing is resolved and null is returned.
            if( ha != null)
                adr = InetAddress.getByName(ha);
        }
        catch(Exception ex)
        {
            // A name that InetAddress cannot resolve is only logged; callers get null and keep
            // their previous default.
            GlobalSystem.getLogFacility().error().write(ex);
        }
        return adr;
    }

    protected int getLocalPort(XMLData socketCfg, int defValue)
    {
        return socketCfg.getAttributeIntValueSubst("clientLocalPort", defValue);
    }

    protected InetAddress getLocalHost(XMLData socketCfg, String defValue)
    {
        return getHost("clientLocalAddress", null, socketCfg, defValue);
    }

    //------------------------------------------- server related ------------------
    protected InetAddress getServerHost(XMLData socketCfg, String defValue)
    {
        return getHost("serverAddress", null, socketCfg, defValue);
    }

    protected int getServerPort(XMLData socketCfg, int defValue)
    {
        // Uses the same port alias as getRemotePort, so a single port attribute supplies both the
        // remote and the server port when the specific names are absent.
        return socketCfg.getAttributeIntValueSubst("serverPort",
                socketCfg.getAttributeIntValueSubst( "port", defValue ) );
    }

    protected int getServerBacklog(XMLData socketCfg, int deflt)
    {
        return socketCfg.getAttributeIntValue("connectionBacklog", deflt );
    }

    protected int getClientTimeout(XMLData socketCfg, int deflt)
    {
        // clientSoTimeout wins over the timeout alias, which wins over deflt.
        return socketCfg.getAttributeIntValue("clientSoTimeout",
             socketCfg.getAttributeIntValue("timeout", deflt ));
    }

    protected int getServerTimeout(XMLData socketCfg, int deflt)
    {
        return socketCfg.getAttributeIntValue("serverSoTimeout", deflt);
    }
    
    protected int getAcceptedTimeout(XMLData socketCfg, int deflt)
    {
        return socketCfg.getAttributeIntValue("acceptedSoTimeout", deflt);
    }

    protected int getSoLinger(XMLData socketCfg, int deflt)
    {
        return socketCfg.getAttributeIntValue("soLinger", deflt);
    }

    protected int getSendBufferSize(XMLData socketCfg, int deflt)
    {
        return socketCfg.getAttributeIntegerValue("sendBufferSize", deflt);
    }

    protected int getReceiveBufferSize(XMLData socketCfg, int deflt)
    {
        return socketCfg.getAttributeIntegerValue("receiveBufferSize", deflt);
    }

    // ------------------- setters utils ----------------------

    protected void setServerSocketParameters(ServerSocket sock, XMLData socketCfg)  throws IOException
    {
        // Only SO_TIMEOUT is applied here; the backlog and server address defaults are not used by
        // this method.
        sock.setSoTimeout(getServerTimeout(socketCfg, defaultServerTimeout_));
    }

    protected void setSocketParameters(Socket sock, XMLData socketCfg, boolean isAcceptedSocked )  throws IOException
    {
        // Accepted sockets use acceptedSoTimeout, while others use clientSoTimeout or its timeout
        // alias.
        if( isAcceptedSocked )
            sock.setSoTimeout( getAcceptedTimeout(socketCfg, defaultAcceptedTimeout_ ) );
        else
            sock.setSoTimeout(getClientTimeout(socketCfg, defaultClientTimeout_ ));

        // A value equal to SO_LINGER_DISABLE turns linger off, and a value above
        // SO_LINGER_NOT_SPECIFIED enables it with that many seconds. Any other value leaves the
        // socket's linger setting untouched.
        int i = getSoLinger(socketCfg, defaultSoLinger_);
        if (i == GlobalDefs.SO_LINGER_DISABLE)
            sock.setSoLinger(false, 0);
        else if (i > GlobalDefs.SO_LINGER_NOT_SPECIFIED)
            sock.setSoLinger(true, i);

        // Only positive sizes are applied; anything else leaves the socket's native buffer size.
        i = getReceiveBufferSize( socketCfg, defaultReceiveBufferSize_ );
        if (i > 0) sock.setReceiveBufferSize(i);
        i = getSendBufferSize( socketCfg, defaultSendBufferSize_ );
        if (i > 0) sock.setSendBufferSize(i);

        // When tcpNoDelay was not configured for the factory, the field is overwritten with this
        // socket's current setting, so the default that later sockets see comes from the last
        // socket processed. A per-socket tcpNoDelay attribute still overrides it.
        defaultTCPNoDelay_ = defaultTCPNoDelaySet_ ? defaultTCPNoDelay_ : sock.getTcpNoDelay();
        sock.setTcpNoDelay( socketCfg.getAttributeBooleanValue( "tcpNoDelay", defaultTCPNoDelay_ ) ) ;

        // Same rule as tcpNoDelay above, applied to keepAlive.
        defaultKeepAlive_ = defaultKeepAliveSet_ ? defaultKeepAlive_ : sock.getKeepAlive();
        sock.setKeepAlive( socketCfg.getAttributeBooleanValue( "keepAlive", defaultKeepAlive_ ));
    }

    //--------------------------------- default parameters ----------------
    protected String defaultRemoteHost_ = "localhost";
    protected int defaultRemotePort_ = GlobalDefs.DFLT_CLIENT_REMOTE_PORT;
    protected String defaultLocalHost_ = null;
    protected int defaultLocalPort_ = GlobalDefs.ANY_FREE_PORT;
    protected String defaultServerHost_ = null;
    protected int defaultServerPort_ = GlobalDefs.ANY_FREE_PORT;
    protected int defaultServerBackLog_ = GlobalDefs.DFLT_CONNECTION_BACKLOG;
    protected int defaultClientTimeout_ = GlobalDefs.SO_TIMEOUT_INFINITE;
    protected int defaultServerTimeout_ = GlobalDefs.SO_TIMEOUT_INFINITE;
    protected int defaultAcceptedTimeout_ = GlobalDefs.SO_TIMEOUT_INFINITE;
    protected int defaultReceiveBufferSize_ = GlobalDefs.INVALID_SOCKET_BUFFER_SIZE;
    protected int defaultSendBufferSize_ = GlobalDefs.INVALID_SOCKET_BUFFER_SIZE;
    protected int defaultSoLinger_ = GlobalDefs.SO_LINGER_NOT_SPECIFIED;
    protected boolean defaultTCPNoDelay_ = false;
    protected boolean defaultKeepAlive_ = false;
    protected boolean defaultTCPNoDelaySet_ = false; //true if configured; otherwise the socket's own default is used
    protected boolean defaultKeepAliveSet_ = false; //true if configured; otherwise the socket's own default is used
}

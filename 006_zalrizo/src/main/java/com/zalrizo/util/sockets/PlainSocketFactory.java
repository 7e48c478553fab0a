/*
 * Creates unencrypted client and server sockets with the java.net constructors. Endpoints, backlog
 * and options come from per-socket configuration, with the AbstractSocketFactory defaults as
 * fallbacks.
 */
package com.zalrizo.util.sockets;

import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

public class PlainSocketFactory extends AbstractSocketFactory
                                implements ISocketFactory {

    /**
     * SocketFactoryManager builds this without configuration as the plain factory that is always
     * registered.
     */
    PlainSocketFactory() {}

    PlainSocketFactory(XMLData factoryCfg) {
        super(factoryCfg);
    }

    /**
     * The constructor already connects, so options set afterwards apply to the open connection and
     * not to the connect itself.
     */
    public Socket createSocket(XMLData socketCfg) throws IOException {
        Socket sock = new Socket(
            getRemoteHost(socketCfg, defaultRemoteHost_),
            getRemotePort(socketCfg, defaultRemotePort_),
            getLocalHost(socketCfg, defaultLocalHost_),
            getLocalPort(socketCfg, defaultLocalPort_));
        setSocketParameters(sock, socketCfg, false);
        return sock;
    }

    public ServerSocket createServerSocket(XMLData socketCfg) throws IOException {
        ServerSocket sock = new ServerSocket(
            getServerPort(socketCfg, defaultServerPort_),
            getServerBacklog(socketCfg, defaultServerBackLog_),
            getServerHost(socketCfg, defaultServerHost_));
        setServerSocketParameters(sock, socketCfg);
        return sock;
    }
}

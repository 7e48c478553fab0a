/*
 * Socket factory contract driven by XML configuration: it builds client and server sockets and
 * applies the configured options to sockets that a server socket accepts.
 */
package com.zalrizo.util.sockets;

import com.zalrizo.util.xml.XMLData;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Creates client and server sockets as their configuration says.
 */
public interface ISocketFactory
{
    public Socket createSocket(XMLData socketCfg) throws IOException;

    public ServerSocket createServerSocket(XMLData socketCfg) throws IOException;

    /**
     * Sets the configured parameters on a socket that a server socket accepted.
     */
    public void setAcceptedSocketParameters(Socket sock, XMLData socketCfg) throws IOException;
}

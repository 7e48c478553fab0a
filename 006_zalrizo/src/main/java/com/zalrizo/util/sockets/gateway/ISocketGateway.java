/*
 * Contract for a pluggable socket gateway that is handed its XML configuration through initialize.
 */
package com.zalrizo.util.sockets.gateway;

import com.zalrizo.util.xml.XMLData;

/**
 * A socket gateway named in the bootstrap (<code>SocketGateway@implementation</code>), set up
 * with its configuration when the socket factories start.
 */
public interface ISocketGateway
{
    public void initialize(XMLData configData);
}

package com.zalrizo.util.sockets;

/**
 * Told when a socket is closed.
 */
public interface ISocketStateListener
{
    /**
     * @param port the local port of the closed socket
     */
    public void onClose(int port);
}

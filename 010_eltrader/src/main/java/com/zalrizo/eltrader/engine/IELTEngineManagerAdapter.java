package com.zalrizo.eltrader.engine;

import com.zalrizo.util.CannotConnectException;

/**
 * The engine manager of another process, reached through an outward adapter
 * (see <code>ELTSystem</code>, OutwardAdapter kind="RMI").
 */
public interface IELTEngineManagerAdapter extends IELTEngineManager
{
    /**
     * (Re)connects to the remote engine manager.
     */
    public void connect() throws CannotConnectException;

    /**
     * @return true while the remote engine manager is referenced.
     */
    public boolean isConnected();

    /**
     * Drops the reference to the remote engine manager.
     */
    public void disconnect();
}

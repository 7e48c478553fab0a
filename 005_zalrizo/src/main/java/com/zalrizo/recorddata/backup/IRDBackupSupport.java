package com.zalrizo.recorddata.backup;

import java.rmi.Remote;
import java.util.Map;

/**
 * Remote interface of the record data backup service, reached through RMI under "rdBackupRmi".
 */
public interface IRDBackupSupport extends Remote {

    /**
     * Switches facility groups to servers.
     *
     * @param groupToServerNames the server name to use, by facility group name
     */
    void setCurrentServerName(Map<String, Object> groupToServerNames);
}

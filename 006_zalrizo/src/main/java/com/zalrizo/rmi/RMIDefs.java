/*
 * Collects RMI configuration key names and their default values as constants, and extends
 * GlobalDefs so its shared definitions are reachable through this class too.
 */
package com.zalrizo.rmi;

import com.zalrizo.util.GlobalDefs;

/**
 * RMI specific definitions
 *
 */
public class RMIDefs extends GlobalDefs {
    public static final String CFG_PROTOCOL = "rmi://";
    public static final String CFG_REGISTRY_HOST = "registryHost";
    public static final String CFG_REGISTRY_PORT = "registryPort";
    public static final String CFG_SERVER_PORT = "serverPort";
    /**
     * Unlike the int port defaults, its default below is kept as the string "true".
     */
    public static final String CFG_USE_RMIREGISTRY = "useRMIRegistry";
    public static final String DEFAULT_NAME = "rmiDefault";
    public static final String DEFAULT_REGISTRY_HOST = "localhost";
    /**
     * 1099 is the standard Java RMI registry port.
     */
    public static final int    DEFAULT_REGISTRY_PORT = 1099;
    public static final int    DEFAULT_SERVER_PORT = 0;
    public static final String DEFAULT_USE_RMIREGISTRY = "true";
}

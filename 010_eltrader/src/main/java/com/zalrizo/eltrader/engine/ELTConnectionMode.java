/*
 * Named constants for a connection's mode (client, server and loopback), plus UNKNOWN for any
 * other name. The private constructor limits the instances to these four.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.enums.NamedEnum;

public final class ELTConnectionMode extends NamedEnum {

    private ELTConnectionMode(String name) {
        super(name);
    }
    
    /**
     * Matching is exact and case-sensitive against the lowercase names, so "Client" maps to
     * UNKNOWN. A null name throws NullPointerException at the first equals call.
     */
    public static ELTConnectionMode getConnectionModeByName(String modeName) {
        ELTConnectionMode retVal = null;
        if(modeName.equals(CLIENT.getName())) {
            retVal = CLIENT;
        } else
        if(modeName.equals(SERVER.getName())) {
            retVal = SERVER;
        } else
        if(modeName.equals(LOOPBACK.getName())) {
            retVal = LOOPBACK;
        } else
        {
            retVal = UNKNOWN;
        }
        return retVal;
    }
    
    public static final ELTConnectionMode
        UNKNOWN = new ELTConnectionMode("UNKNOWN"),
        CLIENT = new ELTConnectionMode("client"),
        SERVER = new ELTConnectionMode("server"),
        LOOPBACK = new ELTConnectionMode("loopback");
}

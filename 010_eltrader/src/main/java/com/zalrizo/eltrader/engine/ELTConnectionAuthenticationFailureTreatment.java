/*
 * Two named constants for how a connection is handled when authentication fails: dropped with a
 * logout or without one. The private constructor keeps these as the only instances.
 */
package com.zalrizo.eltrader.engine;

import com.zalrizo.util.enums.NamedEnum;

public class ELTConnectionAuthenticationFailureTreatment extends NamedEnum {
    
    public static final ELTConnectionAuthenticationFailureTreatment
        DISCONNECT_WITHOUT_LOGOUT = new ELTConnectionAuthenticationFailureTreatment("DISCONNECT_WITHOUT_LOGOUT"),
        DISCONNECT_WITH_LOGOUT = new ELTConnectionAuthenticationFailureTreatment("DISCONNECT_WITH_LOGOUT");
    
    private ELTConnectionAuthenticationFailureTreatment(String name) {
        super(name);
    }

}

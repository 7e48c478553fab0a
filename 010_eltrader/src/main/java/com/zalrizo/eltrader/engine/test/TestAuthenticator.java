/*
 * An authentication adapter whose authenticate method ignores the admin message and always returns
 * the constant 1.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.eltrader.message.ELTAdminMessage;
import com.zalrizo.eltrader.message.ELTAuthenticationAdapter;

public class TestAuthenticator extends ELTAuthenticationAdapter {
        
    @Override
    public int authenticate(ELTAdminMessage m) {
        return 1;
    }    
}

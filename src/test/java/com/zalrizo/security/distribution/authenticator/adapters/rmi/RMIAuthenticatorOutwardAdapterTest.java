package com.zalrizo.security.distribution.authenticator.adapters.rmi;

import com.zalrizo.security.authenticator.SecurityLogoutException;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.configprovider.OutwardAdapterConfigProvider;
import com.zalrizo.util.xml.XMLData;

import org.junit.Test;

/**
 * The RMI client of the authenticator in a process of config/core past the licence check; the
 * directory of config/core holds no reference to an authenticator, so none is reachable.
 */
public class RMIAuthenticatorOutwardAdapterTest
{
    @Test(expected = SecurityLogoutException.class)
    public void logoutFailsWhileTheAuthenticatorIsUnreachable() throws Exception
    {
        PastLicenceCheck.start("config/core/bootstrap.xml", "AppAdminClient", null);
        RMIAuthenticatorOutwardAdapter adapter = new RMIAuthenticatorOutwardAdapter(
            new OutwardAdapterConfigProvider(XMLData.valueOf("<OutwardAdapter name=\"Authenticator\"/>")));
        adapter.logout(new UserTicket("1", "jsmith"));
    }
}

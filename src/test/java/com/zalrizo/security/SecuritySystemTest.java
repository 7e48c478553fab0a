package com.zalrizo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;

import org.junit.Test;

/**
 * The security system of a program with security on (the SecurityAdminView section of
 * config/view/bootstrap.xml, -DsecurityHome=Security): it keeps its users in the directory
 * (config/core/directory/Security), and SecurityService.login logs the shipped user in with its
 * password (given as -DimplicitUserName and -DimplicitPassword), checking the login permission of
 * the program that its group holds; a wrong password logs nobody in and runs nothing.
 */
public class SecuritySystemTest
{
    @Test(timeout = 60000)
    public void userLogsInWithPasswordAndLoginPermission() throws Exception
    {
        System.setProperty("securityHome", "Security");
        PastLicenceCheck.start("config/view/bootstrap.xml", "SecurityAdminView", "SecurityAdminView");
        PastLicenceCheck.startSecurity();
        assertTrue(GlobalSystem.isUseSecurity());

        final int[] runs = {0};
        ILoginAction action = new ILoginAction()
        {
            public void run(ILoginActionOutput out)
            {
                runs[0]++;
            }
        };
        System.setProperty("implicitUserName", "admin");
        System.setProperty("implicitPassword", "guess");
        assertFalse(SecurityService.login(action, null));
        assertEquals(0, runs[0]);

        System.setProperty("implicitPassword", "admin");
        assertTrue(SecurityService.login(action, null));
        assertEquals(1, runs[0]);
        assertEquals("admin", GlobalSystem.getUserTicket().getUserId());
        assertEquals("SecurityAdminView", GlobalSystem.getUserTicket().getProcessType());
    }
}

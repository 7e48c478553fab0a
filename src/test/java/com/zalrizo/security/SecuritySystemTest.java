package com.zalrizo.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.security.login.ILoginAction;
import com.zalrizo.security.login.ILoginActionOutput;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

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
        // what GlobalSystem.initialize does past its licence check: the AppAdmin, which the security
        // system asks for the hosts of the programs, and the security system of useSecurity
        Method installAppAdmin = GlobalSystem.class.getDeclaredMethod("installAppAdmin");
        installAppAdmin.setAccessible(true);
        installAppAdmin.invoke(null);
        XMLData globalSystem = GlobalSystem.getBootstrapConfigData().getDocumentPart("GlobalSystem");
        Field useSecurity = GlobalSystem.class.getDeclaredField("UseSecurity_");
        useSecurity.setAccessible(true);
        useSecurity.set(null, globalSystem.getAttributeBooleanValue("useSecurity", false));
        Method initializeSecurity = GlobalSystem.class.getDeclaredMethod("initializeSecurity", XMLData.class);
        initializeSecurity.setAccessible(true);
        initializeSecurity.invoke(null, globalSystem);
        // what loadNewLicense merges besides PastLicenceCheck's values: the licensed hosts of support users
        GlobalSystem.getConfigProperties().put("max_report_size", Value.valueOf(1));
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

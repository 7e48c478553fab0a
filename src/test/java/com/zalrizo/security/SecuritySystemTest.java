package com.zalrizo.security;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DefaultDirectoryResource;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.security.assistant.IAdminAssistant;
import com.zalrizo.security.authenticator.IAuthenticator;
import com.zalrizo.security.permissions.LoginPermission;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.security.provider.IPermissionProvider;
import com.zalrizo.security.xml.XmlSecuritySystemConfigProvider;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.xml.XMLData;

import java.nio.file.Files;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The security system of a security server keeps its users in the directory: a login is valid
 * for a stored user with its password, and the security service grants it the login permission
 * stored for the user.
 */
public class SecuritySystemTest
{
    @BeforeClass
    public static void initializeSecuritySystem() throws Exception
    {
        DirectorySystem.initializeDefault(Files.createTempDirectory("security").toString());
        // the security server's list of permission parameter converters (the built-in ones suffice)
        SimpleDirectoryAccess.storeResource("Security/PermissionParameterEditors.xml", new DefaultDirectoryResource(
            UtilityFunctions.stringToBytes("<Security><PermissionParameterInfos/></Security>")));
        SecuritySystem.initialize(new XmlSecuritySystemConfigProvider(
            XMLData.valueOf("<GlobalSystem><Security installDefaultProviders=\"true\"/></GlobalSystem>")), "Security");
    }

    @Test
    public void storedUserLogsInWithPasswordAndLoginPermission() throws Exception
    {
        String password = CryptUtilities.encryptString("secret");
        Configurator properties = new Configurator();
        properties.setPropertyValue("password", password);
        IAdminAssistant assistant = SecuritySystem.getInstance().getAdminAssistant();
        // the directory may be one an earlier test of this JVM initialized, holding the user already
        assistant.removeUser(null, "jsmith");
        assertTrue(assistant.createUser(null, "jsmith", properties));
        ParameterContainer permit = new ParameterContainer();
        permit.setParameterValue("permit", Boolean.TRUE);
        assistant.addUserPermission(null, "jsmith", new LoginPermission("Trader", "login", permit));

        IAuthenticator authenticator = SecuritySystem.getInstance().getAuthenticator();
        assertTrue(authenticator.isValidUser("jsmith", password));
        assertFalse(authenticator.isValidUser("jsmith", CryptUtilities.encryptString("guess")));
        assertFalse(authenticator.isValidUser("nobody", password));

        IPermissionProvider provider = SecuritySystem.getInstance().getInternalPermissionProvider();
        UserTicket user = new UserTicket("1", "jsmith", "host1", "Trader", "main");
        assertTrue(provider.getPermission(user, "Trader.login").implies(
            new LoginPermission("Trader", "login", LoginPermission.createParameters(user))));
        UserTicket stranger = new UserTicket("2", "nobody", "host1", "Trader", "main");
        assertFalse(provider.getPermission(stranger, "Trader.login").implies(
            new LoginPermission("Trader", "login", LoginPermission.createParameters(stranger))));
    }
}

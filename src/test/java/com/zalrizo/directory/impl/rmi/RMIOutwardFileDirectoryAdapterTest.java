package com.zalrizo.directory.impl.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.impl.FileDirectory;
import com.zalrizo.rmi.RMIInwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIOutwardAdapterConfigProvider;
import com.zalrizo.rmi.RMIUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

import java.nio.file.Files;
import java.rmi.Remote;
import java.rmi.server.UnicastRemoteObject;

import javax.naming.CompoundName;

import org.junit.Test;

/**
 * A directory reached over RMI is asked on behalf of the user logged in to this process.
 */
public class RMIOutwardFileDirectoryAdapterTest
{
    @Test
    public void callCarriesTheLoggedInUser() throws Exception
    {
        final UserTicket[] received = new UserTicket[1];
        RMIInwardFileDirectoryAdapter server = new RMIInwardFileDirectoryAdapter(new RMIInwardAdapterConfigProvider(),
            new FileDirectory(Files.createTempDirectory("root").toString(), Files.createTempDirectory("backup").toString()))
        {
            public boolean isFolder(UserTicket userTicket, CompoundName name)
            {
                received[0] = userTicket;
                return true;
            }
        };
        Remote stub = UnicastRemoteObject.exportObject(server, 0);
        UserTicket previous = GlobalSystem.getUserTicket();
        UserTicket jsmith = new UserTicket("7", "jsmith");
        GlobalSystem.setUserTicket(jsmith);
        try
        {
            RMIOutwardAdapterConfigProvider configProvider = new RMIOutwardAdapterConfigProvider(
                XMLData.valueOf("<OutwardAdapter name=\"Directory\"/>"));
            configProvider.setRemoteReference(RMIUtilityFunctions.object_to_string(stub));
            RMIOutwardFileDirectoryAdapter directory = new RMIOutwardFileDirectoryAdapter(configProvider);
            assertTrue(directory.isFolder(DirectorySystem.convertStringToCompoundName("Users/jsmith", "/")));
            assertEquals(jsmith, received[0]);
        }
        finally
        {
            GlobalSystem.setUserTicket(previous);
            UnicastRemoteObject.unexportObject(server, true);
        }
    }
}

package com.zalrizo.security.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.UtilityFunctions;

import java.nio.file.Files;

import org.junit.Test;

/**
 * A personal resource saved for the ticket's process (as the recent entities are) is found again
 * for that process only.
 */
public class SecurityUtilitiesTest
{
    @Test
    public void processResourceIsSavedAndFound() throws Exception
    {
        DirectorySystem.initializeDefault(Files.createTempDirectory("directory").toFile().getAbsolutePath());
        UserTicket ticket = new UserTicket(null, "jsmith", null, "Viewer", "Viewer1", null);
        SecurityUtilities.savePersonalResource(ticket, "", "Recent.xml", "<Recent/>", false, false, true);

        String found = SecurityUtilities.findResourceForProcessInUserProfile2(ticket, "", "Recent.xml", false);
        assertEquals("<Recent/>", UtilityFunctions.bytesToString(ResourceLoader.load(found)));
        assertNull(SecurityUtilities.findResourceInUserProfile2(ticket, "", "Recent.xml", false));
    }
}

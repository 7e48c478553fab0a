package com.zalrizo.appadmin;

import static org.junit.Assert.assertEquals;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.Schedule;

import java.lang.reflect.Method;

import org.junit.Test;

/**
 * A scheduled command made without an explicit AppAdmin runs against an operator of the process's
 * AppAdmin, here the AppAdminComponent's own process operator.
 */
public class AppAdminScheduledCommandTest
{
    @Test(timeout = 60000)
    public void commandWithoutExplicitAppAdminRunsThroughTheProcessAppAdmin() throws Exception
    {
        PastLicenceCheck.start("config/core/bootstrap.xml", "AppAdminComponent", null);
        // what GlobalSystem.initialize installs past its licence check
        for (String install : new String[] {"installAppAdmin", "installProcessOperator"})
        {
            Method method = GlobalSystem.class.getDeclaredMethod(install);
            method.setAccessible(true);
            method.invoke(null);
        }
        AppAdminScheduledCommand command = new AppAdminScheduledCommand("versionTask", "getVersion", new Schedule(),
            GlobalSystem.getProcessOperator().getHandle(), 0);
        String result = command.executeCommand(command.getCommand());
        assertEquals(GlobalSystem.getProcessOperator().executeCommand(GlobalSystem.getUserTicket(), "getVersion"), result);
    }
}

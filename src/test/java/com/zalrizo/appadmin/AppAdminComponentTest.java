/*
 * Starts the AppAdminComponent section of config/core past the licence check and runs two private
 * GlobalSystem install methods by reflection. It then checks that an AppAdmin is hosted. Next it
 * builds an outward adapter from the GlobalSystem part of the AppAdminClient section of the same
 * bootstrap and runs the list command handler through it. The output must contain this process's
 * operator handle, which shows that the client reaches the hub hosted here.
 */
package com.zalrizo.appadmin;

import static org.junit.Assert.assertTrue;

import com.zalrizo.appadmin.configprovider.AppAdminConfigProvider;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.io.StringWriter;
import java.lang.reflect.Method;

import org.junit.Test;

/**
 * The AppAdmin hub of the AppAdminComponent section of config/core: past the licence check the
 * process hosts the AppAdmin with its RMI inward adapter, and the AppAdminClient, through the
 * outward adapter of its own section, lists the hub's operators.
 */
public class AppAdminComponentTest
{
    @Test(timeout = 60000)
    public void clientListsTheOperatorsOfTheHostedHub() throws Exception
    {
        PastLicenceCheck.start("config/core/bootstrap.xml", "AppAdminComponent", null);
        // what GlobalSystem.initialize installs past its licence check
        for (String install : new String[] {"installAppAdmin", "installProcessOperator"})
        {
            // Each method is private and static, so it is fetched by name, made accessible and
            // invoked with a null target; AppAdmin is installed before the process operator.
            Method method = GlobalSystem.class.getDeclaredMethod(install);
            method.setAccessible(true);
            method.invoke(null);
        }
        assertTrue(GlobalSystem.getAppAdmin() instanceof AppAdmin);

        // The client's settings are taken from a different section of the same file than the one
        // the process started with.
        XMLData client = new XMLData("config/core/bootstrap.xml").getDocumentPart("AppAdminClient").getDocumentPart("GlobalSystem");
        IAppAdmin remote = AppAdminAdapterManager.getInstance().createOutwardAdapter(
            new AppAdminConfigProvider(client).getOutwardAdapterConfigProvider());
        StringWriter out = new StringWriter();
        // The list command takes no arguments, so an empty array is passed.
        new AppAdminCommandGroup.ListCmdHandler(remote).commandEntered(out, AppAdminCommandGroup.ListCmdHandler.COMMAND, new String[0]);
        assertTrue(out.toString(), out.toString().contains(GlobalSystem.getProcessOperator().getHandle()));
    }
}

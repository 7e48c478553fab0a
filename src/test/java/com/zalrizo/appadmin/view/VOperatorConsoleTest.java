package com.zalrizo.appadmin.view;

import static org.junit.Assert.assertTrue;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import javax.swing.SwingUtilities;
import javax.swing.text.Document;

import org.junit.Test;

/**
 * The operator console of the AppAdmin view: a command entered for the selected operators runs on
 * each of them through the AppAdmin, and the console shows the operator's output (here the help of
 * this process's command interpreter).
 */
public class VOperatorConsoleTest
{
    @Test(timeout = 60000)
    public void commandRunsOnSelectedOperator() throws Exception
    {
        // the program's bootstrap: an AppAdmin in this process, and this process's own operator
        File directory = Files.createTempDirectory("appadmin").toFile();
        File bootstrap = new File(directory, "bootstrap.xml");
        Files.write(bootstrap.toPath(), UtilityFunctions.stringToBytes("<Root><AppAdminView><GlobalSystem configDataResource=\"config/core/cfg.xml\">"
            + "<Directory kind=\"FILE\" rootFolder=\"" + directory.getPath() + "\"/><AppAdmin><InwardAdapterList/></AppAdmin>"
            + "<ProcessOperator useDefault=\"true\"/></GlobalSystem></AppAdminView></Root>"));
        PastLicenceCheck.start(bootstrap.getPath(), "AppAdminView", "AppAdminView");
        // what GlobalSystem.initialize installs past its licence check
        for (String install : new String[] {"installAppAdmin", "installProcessOperator"})
        {
            Method method = GlobalSystem.class.getDeclaredMethod(install);
            method.setAccessible(true);
            method.invoke(null);
        }
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.METAL_LF);
        final VOperatorConsoleModel model = new VOperatorConsoleModel(GlobalSystem.getAppAdmin());
        SwingUtilities.invokeAndWait(new Runnable()
        {
            public void run()
            {
                new VOperatorConsole(model);
            }
        });
        String handle = GlobalSystem.getAppAdmin().getComponentOperatorList()[0];
        model.addAffectedOperator(handle);
        model.executeCommand("help");

        Document output = model.getOutputLog();
        String text = "";
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && !text.contains("Command output:"); Thread.sleep(100))
        {
            text = output.getText(0, output.getLength());
        }
        assertTrue(text, text.contains("Command executed: help\non operator: " + handle));
        assertTrue(text, text.contains("Print this help"));
    }
}

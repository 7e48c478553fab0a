package com.zalrizo.marketdata.reuters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrizo.util.PastLicenceCheck;
import com.zalrizo.util.xml.XMLData;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * The option-instrument list maintenance of the MDInstrumentInfoAdmin section of config/core past
 * the licence check: its main reads the list of its cashFile resource from the directory and
 * saves it back. The program ends its process when done, so it runs in a process of its own
 * (this class's main).
 */
public class MDInstrumentInfoAdminTest {

    public static void main(String[] args) throws Exception {
        PastLicenceCheck.start("config/core/bootstrap.xml", "MDInstrumentInfoAdmin", null);
        List<String> command = new ArrayList<String>(Arrays.asList("-bootstrapDataFile", "config/core/bootstrap.xml"));
        command.addAll(Arrays.asList(args));
        MDInstrumentInfoAdmin.main(command.toArray(new String[0]));
    }

    @Test(timeout = 60000)
    public void listOfTheCashFileIsReadAndSaved() throws Exception {
        XMLData section = new XMLData("config/core/bootstrap.xml").getDocumentPart("MDInstrumentInfoAdmin");
        XMLData directory = section.getDocumentPart("GlobalSystem").getDocumentPart("Directory");
        File cashFile = new File(directory.getAttributeStringValue("rootFolder"), section.getAttributeStringValue("cashFile"));
        byte[] list = Files.readAllBytes(cashFile.toPath());
        assertTrue(cashFile.setLastModified(0));

        runAdmin();

        assertTrue("the list was not saved", cashFile.lastModified() > 0);
        assertArrayEquals(list, Files.readAllBytes(cashFile.toPath()));
    }

    /** This section names no record facility, so the chain records of an underlying cannot be read. */
    @Test(timeout = 60000)
    public void failedRebuildLeavesTheListAsItWas() throws Exception {
        XMLData section = new XMLData("config/core/bootstrap.xml").getDocumentPart("MDInstrumentInfoAdmin");
        XMLData directory = section.getDocumentPart("GlobalSystem").getDocumentPart("Directory");
        File cashFile = new File(directory.getAttributeStringValue("rootFolder"), section.getAttributeStringValue("cashFile"));
        byte[] shipped = Files.readAllBytes(cashFile.toPath());
        byte[] list = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<InstrumentList><Option underlying=\"ABC\">"
            + "<InstrumentInfo marketInstrId=\"ABC1\" putOrCall=\"0\" strike=\"10.0\" exchange=\"W\"/></Option></InstrumentList>\n")
            .getBytes("UTF-8");
        try {
            Files.write(cashFile.toPath(), list);
            runAdmin("-addOption", "ABC");
            assertArrayEquals(list, Files.readAllBytes(cashFile.toPath()));
        } finally {
            Files.write(cashFile.toPath(), shipped);
        }
    }

    private static void runAdmin(String... args) throws Exception {
        List<String> command = new ArrayList<String>();
        command.add(System.getProperty("java.home") + "/bin/java");
        command.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
        command.add("-cp");
        command.add(System.getProperty("java.class.path"));
        command.add(MDInstrumentInfoAdminTest.class.getName());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).inheritIO().start();
        assertTrue("the admin did not end", process.waitFor(50, TimeUnit.SECONDS));
        assertEquals(0, process.exitValue());
    }
}

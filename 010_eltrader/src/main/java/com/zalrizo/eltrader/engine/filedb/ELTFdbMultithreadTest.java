/*
 * Exercises the message log facility of one connection from two threads at once. main parses the
 * command-line options, initializes the global and trading systems, then run starts a writer and a
 * reader daemon thread on the same connection and waits for both. The writer writes 10000 messages
 * while the reader reads small index ranges 2500 times, and each prints its progress. run ends the
 * process with System.exit(0), whether or not an error was printed.
 */
package com.zalrizo.eltrader.engine.filedb;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTThreadGroup;
import com.zalrizo.util.BadConfigFileException;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;

/**
 * This class is a one reader, one writer test for the file database log facility.
 */
public class ELTFdbMultithreadTest {
    /**
     * Throws BadConfigFileException carrying the usage text when the options fail validation; when
     * option h is set it only prints the usage and still returns the parser, so main goes on.
     */
    protected static CmdArgParser createArgParser(String[] args) throws BadConfigFileException {
        CmdArgParser argParser = new CmdArgParser(args);

        HashMap<String,int[]> validOptions = new HashMap<String,int[]>(5, 1.0f);
        validOptions.put("bootstrapDataFile", new int[]{1, 1});
        validOptions.put("type", new int[]{1, 1});
        validOptions.put("name", new int[]{1, 0});
        validOptions.put("h", new int[]{0, 0});

        argParser.setValidOptionMetaData(validOptions);

        // Report usage if arguments are not valid
        if (!argParser.isValid()) {
            throw new BadConfigFileException("Usage: java " + ELTFdbMultithreadTest.class.getName()
                    + CmdArgParser.generateValidSyntax(validOptions));
        }
        if (argParser.isOptionSet("h")) {
            System.out.println("Usage: java " + ELTFdbMultithreadTest.class.getName()
                    + CmdArgParser.generateValidSyntax(validOptions));
        }
        return argParser;
    }

    /**
     * Main flow of this process.
     * 
     * @param args
     *            command line arguments
     */
    public static void main(String[] args) {
        try {
            System.out.println("Initializing...");
            CmdArgParser argParser = createArgParser(args);
            if (argParser != null) {
                XMLData bootstrapData = new XMLData(argParser.getOptionValue("bootstrapDataFile"));
                String processType = argParser.getOptionValue("type", null);
                // Process type and name fall back to null when they are not given.
                String processName = argParser.getOptionValue("name", null);
                GlobalSystem.initialize(bootstrapData, processType, processName);
            }
            ELTSystem.initialize();
            ELTSystem.getLogFacility().debug().write("...done initializing");

            // run the test
            run();
        } catch (Throwable ex) {
            ex.printStackTrace(System.out);
        }

    }

    /**
     * Start a Writer and a Reader thread and wait for both to finish.
     * 
     */
    public static void run() {
        try {
            ELTConnectionName connection = new ELTConnectionName("ClientA_toBrokerX_db");
            Thread writerTask = ELTThreadGroup.createThreadAsDaemon(new Writer(connection), "Test writer");
            Thread readerTask = ELTThreadGroup.createThreadAsDaemon(new Reader(connection), "Test reader");

            readerTask.start();
            writerTask.start();

            // Both threads are daemons, so these joins keep them running to completion before
            // System.exit below ends the process.
            writerTask.join();
            readerTask.join();
        } catch (Throwable ex) {
            ex.printStackTrace(System.out);
        }
        System.out.println("Test finished.");
        // Exits even when the joins were interrupted or a thread failed, ending any daemon thread
        // still running.
        System.exit(0);
    }
}

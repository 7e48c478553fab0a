package com.zalrizo.util;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Utility to store and restore objects between process
 * invocations.   Registry can load and store user objects,
 * numbers and strings from a file.
 * Typically this is a global singleton repository used for
 * storing data that shouldn't be user specific (for
 * that an appRegistry should be employed).
 */


public class GlobalObjectRepository extends ObjectRepository {
    // The single static instance of the Registry
    private static ObjectRepository Instance_;

    /**
     * Private constructor that creates a Registry instance
     *
     * @param fileName a name of the file to store Registry objects
     */
    private GlobalObjectRepository(String  fileName) throws BadConfigFileException {
        File confFile = new File(fileName);
        try {

            // A missing registry file is created empty first, so restore() always has a file to
            // read.
            if (!confFile.exists()) {
                // create the parent directories and an empty registry file
                File createDir = new File((new File(confFile.getAbsolutePath())).getParent());
                createDir.mkdirs();

                // If mkdirs() failed, this throws an IOException, which is reported below.
                FileWriter w = new FileWriter(fileName);
                w.close();
            }

            // Need to make sure this is an absolute path
            //(because of processes that can change directories...)
            setLocation((new File(fileName)).getAbsolutePath());
            setId("GlobalRegistry");
            restore();
        }
        catch (IOException e){

            // Any IOException raised in the try block is reported with the absolute path.
            throw new BadConfigFileException("Couldn't read or create file: "+confFile.getAbsolutePath());
        }
    }

    /**
     * Initialize method for GlobalRegistry.
     *
     * Creates the GlobalObjectRepository instance once, from the given file
     * @param fileName a name of the file to store GlobalRegistry objects
     */
    public static void initialize(String  fileName) throws BadConfigFileException {
        // Later calls are ignored, even when they pass a different file name.
        if (Instance_ != null) return;
        Instance_ = new GlobalObjectRepository(fileName);
    }

    // Access method

    /**
     * Returns single instance of the Registry
     */
    public static ObjectRepository getInstance() {
        // This is null until initialize() succeeds. A constructor that throws leaves it null, so
        // initialize() can be called again.
        return Instance_;
    }

}

package com.zalrizo.rmi;

import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UtilityFunctions;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.rmi.Remote;
import java.rmi.server.RemoteObject;
import java.rmi.server.RemoteObjectInvocationHandler;
import java.util.HashMap;

import sun.rmi.server.UnicastRef;

/**
 * Reads resources as string and converts them to RMI object references.
 *
 */
public class RMIDump {

    // Command line options
    
    private static final String USAGE = "Try to convert all files in the current directory to RMI references.\n" +
                                        "Usage: java "+RMIDump.class.getName();
    
    // Option definition stuff
    private static class OPTION_MODE {
        private int value_;
        private OPTION_MODE(int value) {
            value_ = value;
        }
        
        public int getValue() {
            return value_;
        }
        
        public static final OPTION_MODE REQUIRED_OPTION = new OPTION_MODE(1);
        public static final OPTION_MODE OPTIONAL_OPTION = new OPTION_MODE(0);
    };

    /**
     * Help option.
     */
    private static final String HELP_OPTION ="help";
    private static final OPTION_MODE HELP_OPTION_MODE = OPTION_MODE.OPTIONAL_OPTION;
    private static final int HELP_OPTION_PARAM_NUM = 0;
    
    /**
     * Search recursively option.
     */
    private static final String RECURSIVE_OPTION ="recursive";
    private static final OPTION_MODE RECURSIVE_OPTION_MODE = OPTION_MODE.OPTIONAL_OPTION;
    private static final int RECURSIVE_OPTION_PARAM_NUM = 0;
    private static final Boolean RECURSIVE_OPTION_DFLT = Boolean.FALSE;
    
    /**
     * Change directory option.
     */
    private static final String CHANGE_DIR_OPTION ="dir";
    private static final OPTION_MODE CHANGE_DIR_OPTION_MODE = OPTION_MODE.OPTIONAL_OPTION;
    private static final int CHANGE_DIR_OPTION_PARAM_NUM = 1;

    /**
     * Search filter option.
     */
    private static final String FILTER_OPTION ="filter";
    private static final OPTION_MODE FILTER_OPTION_MODE = OPTION_MODE.OPTIONAL_OPTION;
    private static final int FILTER_OPTION_PARAM_NUM = 1;
    
    /**
     * Show absolut path in output.
     */
    private static final String ABSOLUT_PATH_OPTION = "absPath";
    private static final OPTION_MODE ABSOLUT_PATH_OPTION_MODE = OPTION_MODE.OPTIONAL_OPTION;
    private static final int ABSOLUT_PATH_OPTION_PARAM_NUM = 0;

    /**
     * Show diagnostic messages in the case of error.
     */
    private static final String VERBOSE_OPTION = "verbose";
    private static final OPTION_MODE VERBOSE_OPTION_MODE = OPTION_MODE.OPTIONAL_OPTION;
    private static final int VERBOSE_OPTION_PARAM_NUM = 0;
    
    /**
     * Filters for getting list of resources.
     */
    private static final FileFilter FilesOnlyFileFilter = new FilesOnly_Filter();
    private static final Pattern_Filter PatternFileFilter = new Pattern_Filter();
    private static final FileFilter DirsOnlyFileFilter = new DirsOnly_Filter();
        
    /**
     * Get RMI reference and create readable description of the remote reference from it. 
     * @param rmiRef RMI reference string.
     * @return Description of the remote reference.
     * @throws Throwable Exception happened during creation of RMI reference.
     */
    public static String refToString(String rmiRef) throws Throwable {
        // Plain stubs hold their reference directly, while dynamic proxy stubs keep it in their
        // invocation handler.
        Remote remoteObj = RMIUtilityFunctions.string_to_object(rmiRef);
        if (remoteObj instanceof RemoteObject)
            return ((UnicastRef)((RemoteObject)remoteObj).getRef()).remoteToString();
        else {
            // An object that is neither a RemoteObject nor a proxy with this handler throws here.
            // Callers report that as an unreadable reference.
            RemoteObjectInvocationHandler handler = (RemoteObjectInvocationHandler)Proxy.getInvocationHandler(remoteObj);
            // Both paths need a UnicastRef; any other reference type fails the cast.
            return ((UnicastRef)handler.getRef()).remoteToString();
        }
    }

    /**
     * Get string representation of exception with stack trace. 
     * @param ex Exception to dump. 
     * @return String representation of exception.
     */
    private static String exceptionToString(Throwable ex) {
        // 1000 is only the starting buffer size. The stream grows to hold longer traces.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(1000);
        PrintStream ps = new PrintStream(baos, true);
        ex.printStackTrace(ps);
        return baos.toString();
    }
    
    /**
     * Get file list from the specified directory.
     * @param directory This directory will be searched to files.
     * @param filter Pattern to filter output with. 
     * @param recursively Process subdirectories too.
     * @return File array with files found in directory.
     * @throws java.io.IOException Cannot access to specified directory.
     */
    private static File[] getFiles(String directory, String filter, boolean recursively) throws IOException {
        // Wraps the path; the File overload does the work.
        return getFiles(new File(directory), filter, recursively);
    }

    /**
     * Get file list from the specified directory.
     * @param dirFile This directory will be searched to files.
     * @param filter Pattern to filter output with. 
     * @param recursively Process subdirectories too.
     * @return File array with files found in directory.
     * @throws java.io.IOException Cannot access to specified directory.
     */
    private static File[] getFiles(File dirFile, String filter, boolean recursively) throws IOException {
        File[] retVal = null;    
    
        // Checked first so that a bad path produces a message with its absolute path instead of a
        // null listing.
        if (!dirFile.isDirectory()) {
            throw new IOException("'"+dirFile.getAbsolutePath()+"' is not a directory.");
        }
        FileFilter filesFilter = FilesOnlyFileFilter;
        if (null != filter) {
            // The filter instance is static and shared, and it keeps the last pattern set.
            PatternFileFilter.setPattern(filter);
            filesFilter = PatternFileFilter;
        }
        retVal = dirFile.listFiles(filesFilter);
        if (recursively) {
            // Subdirectories are listed with their own filter, so the pattern limits only file
            // names and never which folders are searched.
            File[] subDirs = dirFile.listFiles(DirsOnlyFileFilter);
            if ((null != subDirs) && (subDirs.length > 0)) {
                int icount = subDirs.length;
                for (int i=0; i<icount; i++) {
                    retVal = UtilityFunctions.uniteArrays(retVal, getFiles(subDirs[i], filter, recursively));
                }
            }
        }
    
        return retVal;
    }

    /**
     * FileResources accept filter. Selects files only.
     */
    private static class FilesOnly_Filter implements FileFilter {
        public boolean accept(File pathname) {
            return pathname.isFile();
        }
    }

    /**
     * FileResources accept filter. Selects directories only.
     */
    private static class DirsOnly_Filter implements FileFilter {
        public boolean accept(File pathname) {
            return pathname.isDirectory();
        }
    }

    /**
     * FileResources accept filter. Selects files whose names match the specified pattern.
     */
    private static class Pattern_Filter extends FilesOnly_Filter {
        String pattern_;
        
        public String setPattern(String pattern) {
            String retVal = pattern_;
            pattern_ = pattern;
            return retVal;
        }
        
        public boolean accept(File pathname) {
            return super.accept(pathname) && UtilityFunctions.isStringLike(pathname.getName(), pattern_);
        }
    }

    private static class And_Filter {}
    
    /**
     * Read the first line of a file.
     * @param file File to read.
     * @return First line of the file.
     * @throws java.io.IOException Cannot read file.
     */
    private static String readFileToString(File file) throws IOException {
        // Only the first line is read, so a reference must sit on a single line. An empty file
        // gives null.
        BufferedReader br = new BufferedReader(new FileReader(file));
        try {
            return br.readLine();
        } finally {
            // Closed even when reading fails.
            br.close();
        }
    }
      
    /**
     * Run tool.
     *
     * @param args Command line options.
     */
    public static void main(String[] args) {
        // Declared outside the try so the outer catch can check it. Until parsing sets it, errors
        // stay silent.
        boolean verbose = false;
        
        try {
            CmdArgParser argParser =  new CmdArgParser(args);
            HashMap validOptions = new HashMap(PrimeNumbers.getNearestGreaterPrime(10));
            registerOption(validOptions, HELP_OPTION,         HELP_OPTION_MODE, HELP_OPTION_PARAM_NUM);
            registerOption(validOptions, RECURSIVE_OPTION,    RECURSIVE_OPTION_MODE, RECURSIVE_OPTION_PARAM_NUM);
            registerOption(validOptions, CHANGE_DIR_OPTION,   CHANGE_DIR_OPTION_MODE, CHANGE_DIR_OPTION_PARAM_NUM);
            registerOption(validOptions, FILTER_OPTION,       FILTER_OPTION_MODE, FILTER_OPTION_PARAM_NUM);
            registerOption(validOptions, ABSOLUT_PATH_OPTION, ABSOLUT_PATH_OPTION_MODE, ABSOLUT_PATH_OPTION_PARAM_NUM);
            registerOption(validOptions, VERBOSE_OPTION,      VERBOSE_OPTION_MODE, VERBOSE_OPTION_PARAM_NUM);
            argParser.setValidOptionMetaData(validOptions);

            // Invalid arguments or help print the usage to standard output and list nothing.
            if (!argParser.isValid() || argParser.isOptionSet(HELP_OPTION)) {
                System.out.println(USAGE+CmdArgParser.generateValidSyntax(validOptions));
                return;
            }
            
            verbose = argParser.isOptionSet(VERBOSE_OPTION);
            String filter = argParser.getOptionValue(FILTER_OPTION, null);
            // Unlike the command handler, the default here is the current directory.
            String directory = argParser.getOptionValue(CHANGE_DIR_OPTION, ".");
            // Boolean.valueOf never throws. Any text other than "true", ignoring case, gives
            // false.
            String recursivelyStr = argParser.getOptionValue(RECURSIVE_OPTION, argParser.isOptionSet(RECURSIVE_OPTION) ? Boolean.TRUE.toString() : RECURSIVE_OPTION_DFLT.toString());
            boolean recursively = RECURSIVE_OPTION_DFLT.booleanValue();
            try {
                recursively = Boolean.valueOf(recursivelyStr).booleanValue();
            } catch (Throwable ex) {
                System.out.println("Wrong parameter for option '"+RECURSIVE_OPTION+"'. " +
                                   "Will be used default value '" + RECURSIVE_OPTION_DFLT.toString() + "'.");
            }

            File[] files = getFiles(directory, filter, recursively);
            
            // Nothing is printed when no file is found.
            if ((null != files) && (files.length > 0)) {
                // All lines are collected and printed together after the loop.
                StringBuffer toOut = new StringBuffer(1000);
                String rmiRef = null;
                boolean showAbsolutPath = argParser.isOptionSet(ABSOLUT_PATH_OPTION);
                int icount = files.length;
                for (int i=0; i<icount; i++) {
                    if (showAbsolutPath)
                        toOut.append(files[i].getAbsolutePath());
                    else
                        toOut.append(files[i].getName());
                    toOut.append(": ");
                    try {
                        // A file that cannot be read or decoded marks only its own line.
                        rmiRef = readFileToString(files[i]);
                        toOut.append(refToString(rmiRef));
                    } catch (Throwable ex) {
                        if (verbose)
                            toOut.append(exceptionToString(ex));
                        else
                            toOut.append("Cannot read reference.");
                    }
                    toOut.append("\n");
                }
    
                // println adds one more line break after the last entry's own newline.
                System.out.println(toOut.toString());
            }
        } catch (Throwable ex) {
            // Errors outside the per-file loop are printed only if verbose was already parsed when
            // they happened.
            if (verbose)
                ex.printStackTrace();
        }
    }

    private static HashMap registerOption(HashMap metaDatas, String optionName, OPTION_MODE optionMode, int optionParamNum) {
        // Same {parameter count, mode} layout as the command handler uses.
        metaDatas.put(optionName, new int[]{optionParamNum, optionMode.getValue()});
        return metaDatas;
    }
}

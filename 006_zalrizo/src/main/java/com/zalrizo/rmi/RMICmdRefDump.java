package com.zalrizo.rmi;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.io.PrintStream;
import java.io.Writer;
import java.rmi.Remote;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Executes RMIDump command from command list.
 */
public class RMICmdRefDump implements ICmdHandler {
    /**
     * Also appears in the usage text, so renaming it changes the printed syntax.
     */
    public static final String COMMAND_NAME = "rmiDump";
    public static final String COMMAND_DESCRIPTION = "Display RMI Dump";
    private static final String USAGE = 
            "Try to convert all files in the current directory to RMI references and show anonymous RMI inward adapters.\n" +
            "usage: " + COMMAND_NAME;
    
    // Option definitions
    // Option definition stuff
    private static class OPTION_MODE {
        private int value_;
        private OPTION_MODE(int value) {
            value_ = value;
        }
        
        public int getValue() {
            return value_;
        }
        
        /**
         * 1 marks an option that must be given and 0 one that may be left out. The value fills the
         * second slot of each option's metadata array.
         */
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
    private static final FileFilter FILE_FILTER = new FilesOnly_Filter();
    /**
     * Declared as Pattern_Filter so that setPattern can be called on it. This one instance is
     * shared by every call and keeps the last pattern set.
     */
    private static final Pattern_Filter PATTERN_FILTER = new Pattern_Filter();
    private static final FileFilter DIRECTORY_FILTER = new DirsOnly_Filter();
 
    /**
     * Show diagnostic messages in the case of error. 
     */
    private boolean verbose_ = false;
    
    /**
     * Pattern to filter output with.
     */
    private String filter_ = "";
    
    /**
     * Directory to search for references under. 
     */
    private String directory_ = "";
    
    /**
     * Process subdirectories too. 
     */
    private boolean recursively_ = true;
    
    /**
     * Show absolut path in the output. 
     */
    private boolean showAbsolutPath_ = false;

    /**
     * Used to set valid option
     * 
     * @param metaDatas
     * @param optionName
     * @param optionMode  
     * @param optionParamNum
     * @return metaDatas
     */
    private Map registerOption(Map metaDatas, String optionName, OPTION_MODE optionMode, int optionParamNum) {
        // Each entry maps the option name to {parameter count, mode value}, the layout handed to
        // setValidOptionMetaData. Registering a name twice replaces the earlier entry.
        metaDatas.put(optionName, new int[]{optionParamNum, optionMode.getValue()});
        return metaDatas;
    }
    
    /**
     * Parse arguments for options and parameters.
     * @param args Array of command line arguments.
     * @param writer Output stream to write prompts and messages.
     * @return 0 if there was no parsing exceptions and option error, -1 if there was any problem.
     */
    private int setOptions(String[] args, Writer writer) {
        CmdArgParser argParser =  new CmdArgParser(args);
        // The capacity comes from PrimeNumbers for 10. Only six options are registered below.
        Map validOptions = new HashMap(PrimeNumbers.getNearestGreaterPrime(10));
        registerOption(validOptions, HELP_OPTION,         HELP_OPTION_MODE, HELP_OPTION_PARAM_NUM);
        registerOption(validOptions, RECURSIVE_OPTION,    RECURSIVE_OPTION_MODE, RECURSIVE_OPTION_PARAM_NUM);
        registerOption(validOptions, CHANGE_DIR_OPTION,   CHANGE_DIR_OPTION_MODE, CHANGE_DIR_OPTION_PARAM_NUM);
        registerOption(validOptions, FILTER_OPTION,       FILTER_OPTION_MODE, FILTER_OPTION_PARAM_NUM);
        registerOption(validOptions, ABSOLUT_PATH_OPTION, ABSOLUT_PATH_OPTION_MODE, ABSOLUT_PATH_OPTION_PARAM_NUM);
        registerOption(validOptions, VERBOSE_OPTION,      VERBOSE_OPTION_MODE, VERBOSE_OPTION_PARAM_NUM);
        // The cast needs validOptions to stay a HashMap, which it is created as above.
        argParser.setValidOptionMetaData((HashMap)validOptions);
        // Valid arguments without help go on. Anything else prints the usage and fails with -1.
        if (argParser.isValid() && !argParser.isOptionSet(HELP_OPTION)) {
            // With no arguments the usage is still printed, but the command then runs with every
            // default.
            if (args.length == 0) {
                UtilityFunctions.writeln(writer, USAGE+CmdArgParser.generateValidSyntax((HashMap)validOptions)+"\n", true);
            }
            verbose_ = argParser.isOptionSet(VERBOSE_OPTION);
            // null means no filter, so every file or resource is listed.
            filter_ = argParser.getOptionValue(FILTER_OPTION, null);
            // When no directory is given, the RMI folder under the objects home is used.
            directory_ = argParser.getOptionValue(CHANGE_DIR_OPTION, DirectorySystem.getObjectsHome() + "/RMI");
            // Recursion is on only when the option is present; the field's initial true is
            // overwritten.
            recursively_ = argParser.isOptionSet(RECURSIVE_OPTION);
            showAbsolutPath_ = argParser.isOptionSet(ABSOLUT_PATH_OPTION);
            return 0;
        } else {
            // Unlike the no-argument case, no blank line follows the usage here.
            UtilityFunctions.writeln(writer, USAGE + CmdArgParser.generateValidSyntax((HashMap)validOptions), true);
            return -1;
        }
    }    

    /**
     * Get string representation of exception with stack trace. 
     * @param ex Exception to dump. 
     * @return String representation of exception.
     */
    private static String exceptionToString(Throwable ex) {
        // 1000 is only the starting buffer size. The stream grows to hold longer traces.
        ByteArrayOutputStream result = new ByteArrayOutputStream(1000);
        PrintStream ps = new PrintStream(result, true);
        ex.printStackTrace(ps);
        return result.toString();
    }
    
    /**
     * Get file list from the specified directory.
     * @param directory This directory will be searched to files.
     * @param filter Pattern to filter output with. 
     * @param recursively Process subdirectories too.
     * @return File array with files found in directory.
     * @throws java.io.IOException Cannot access to specified directory.
     */
    private static File[] getFileResources(File directory, String filter, boolean recursively) throws IOException {
        File[] result = null;    
    
        // Checked first so that a bad path produces a message with its absolute path instead of a
        // null listing.
        if (!directory.isDirectory()) {
            throw new IOException("'"+directory.getAbsolutePath()+"' is not a directory.");
        }
        FileFilter filesFilter = FILE_FILTER;
        // With a filter, a file must also match the pattern. Without one, every regular file is
        // taken.
        if (null != filter) {
            PATTERN_FILTER.setPattern(filter);
            filesFilter = PATTERN_FILTER;
        }
        result = directory.listFiles(filesFilter);
        if (recursively) {
            // Subdirectories are listed with their own filter, so the pattern limits only file
            // names and never which folders are searched.
            File[] subDirs = directory.listFiles(DIRECTORY_FILTER);
            if ((null != subDirs) && (subDirs.length > 0)) {
                for (int i=0; i<subDirs.length; i++) {
                    // The filter and the flag are passed down unchanged, so there is no depth
                    // limit. Each subdirectory's results are added after the files found so far.
                    result = UtilityFunctions.uniteArrays(result, getFileResources(subDirs[i], filter, recursively));
                }
            }
        }
    
        return result;
    }
    
    /**
     * Get list of items from the specified directory.
     * @param directory This directory will be searched to resources.
     * @param filter Filter for resources by name. 
     * @param recursively Process subdirectories too.
     * @return String array with resources found in directory.
     * @throws DirectoryException Cannot access to specified directory.
     */
    private static String[] getDirectoryResources(final String directory, final String filter, boolean recursively) throws DirectoryException {
        // A path that is not a folder is an error, not an empty result.
        if (!SimpleDirectoryAccess.isFolder(directory))
            throw new DirectoryException("\""+directory+"\" is not a directory.");
            
        String[] dirList = SimpleDirectoryAccess.listResourceNames(directory);

        // filter is final so the anonymous class can read it. A null filter accepts every name.
        String[] result = Grep.grep(dirList, new Grep.Filter() {
            public boolean accept(String source) {
                return filter == null || UtilityFunctions.isStringLike(source, filter);
            }
        });
        
        if (recursively) {
            // Folders are searched without the filter, so the pattern narrows only resource names.
            String[] folders = SimpleDirectoryAccess.listFolderNames(directory);
            for (int i=0; i<folders.length; i++)
                result = UtilityFunctions.uniteArrays(result, getDirectoryResources(folders[i], filter, recursively));
        }
        
        return result;
    }

    /**
     * Get list of items from the specified directory. Currently supports DirectorySystem and File system. 
     * @param directory This directory will be searched to resources.
     * @param filter Filter for resources by name. 
     * @param recursively Process subdirectories too.
     * @return String array with resources found in directory.
     * @throws java.io.IOException Cannot access to specified directory.
     */
    public static String[] getResources(String directory, String filter, boolean recursively) throws IOException, DirectoryException {
        String[] result = new String[0];
        // A path without a protocol prefix is tried in the directory system first and then in the
        // file system. The directory system wins when both hold it.
        String protocol = UtilityFunctions.getResourceProtocolName(directory);
        if (protocol == null || protocol.equals("")) {
            if (SimpleDirectoryAccess.containsResource(directory))
                protocol = "directory";
            else
                if (new File(directory).exists())
                    protocol = "file";
        }
        // The prefix is stripped so listing works on a bare path.
        String path = UtilityFunctions.replace(directory, protocol+"://", "");
        if (protocol.equals("directory"))
            result = getDirectoryResources(path, filter, recursively);
        else if (protocol.equals("file"))
            result = UtilityFunctions.toStringArray(getFileResources(new File(path), filter, recursively));
        else
            throw new IOException("\""+protocol+"\" protocol is not supported.");
        
        if (protocol != null && !protocol.equals(""))
            for (int i=0; i<result.length; i++)
                result[i] = protocol+"://"+result[i];
            
        return result;
    }
    
    /**
     * Run command.
     * @param writer Output stream to write results and messages.
     * @return 0 if there was no error, -1 if there was any problem.
     */
    private int doCommand(java.io.Writer writer) {
        try {
            // If the resources cannot be listed, the whole command fails with -1. Failures on
            // single resources below do not stop it.
            String[] resources = getResources(directory_, filter_, recursively_);
            // Collects the names shown from resources, so that adapters already covered are
            // skipped in the second pass.
            Set names = new HashSet(PrimeNumbers.getNearestGreaterPrime(resources.length));
            for (int i=0; i<resources.length; i++) {
                // Adapters are matched against this bare file name, not the full path.
                String name = UtilityFunctions.getFileName(resources[i]);
                names.add(name);
                if (showAbsolutPath_)
                    writer.write(resources[i]);
                else
                    writer.write(name);
                writer.write(": ");
                try {
                    // The resource content is decoded as a reference string. Any failure is
                    // reported on this line only, and the loop goes on.
                    writer.write(RMIDump.refToString(UtilityFunctions.bytesToString(ResourceLoader.getInstance().loadResource(resources[i]))));
                } catch (Throwable ex) {
                    if (verbose_)
                        writer.write(exceptionToString(ex));
                    else
                        writer.write("Cannot read reference.");
                }
                writer.write("\n");
            }
            // Second pass covers connected adapters with no resource of the same name, the
            // anonymous adapters the usage text refers to.
            IRMIInwardAdapter[] adapters = RMIInwardAdapterBase.getAllAdapters();
            for (int i=0; i<adapters.length; i++) {
                String adapterName = adapters[i].getConfigProvider().getAdapterName();
                if (!names.contains(adapterName)) {
                    // An adapter without a name is labelled by its short class name.
                    writer.write((adapterName != null) ? adapterName : UtilityFunctions.getShortClassName(adapters[i].getClass()));
                    writer.write(": ");
                    try {
                        // Each adapter must also be a Remote. A failed cast is caught and reported
                        // like an unreadable reference.
                        writer.write(RMIDump.refToString(RMIUtilityFunctions.object_to_string((Remote)adapters[i])));
                    } catch (Throwable ex) {
                        if (verbose_)
                            writer.write(exceptionToString(ex));
                        else
                            writer.write("Cannot read reference.");
                    }
                    writer.write("\n");
                }
            }    
            // Output is flushed once, after both passes.
            writer.flush();
        } catch (Exception ex) {
            // The trace goes to standard error, not to writer.
            if (verbose_)
                ex.printStackTrace();
            return -1;
        }

        return 0;
    }
    
    /**
     * Get called when a command is entered to execute this command handler.
     * @param writer Output stream to write prompts and messages.
     * @param command Command entered.
     * @param args Command options and arguments.
     * @return 0 if there was no error, -1 if there was any problem.
     * @throws IllegalArgumentException
     */
    public int commandEntered(java.io.Writer writer, String command, String[] args) throws IllegalArgumentException {
        // Options must be parsed before doCommand, which reads the fields they set. Each
        // successful parse overwrites all five fields, so nothing carries over from an earlier
        // call.
        if (setOptions(args, writer) < 0)
            return -1;
            
        if (doCommand(writer) < 0)
            return -1;
            
        return 0;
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
        
        /**
         * Returns the pattern being replaced.
         */
        public String setPattern(String pattern) {
            String retVal = pattern_;
            pattern_ = pattern;
            return retVal;
        }
        
        public boolean accept(File pathname) {
            // setPattern is called only with a non-null filter. Without a filter, the plain file
            // filter is used instead.
            return super.accept(pathname) && UtilityFunctions.isStringLike(pathname.getName(), pattern_);
        }
    }
    
    static class Grep {
        /**
         * Keeps the order of source. Returns an empty array, never null, when nothing matches.
         */
        static public String[] grep(String[] source, Filter filter) {
            List result = new ArrayList();
            for (int i=0; i<source.length; i++)
                if (filter.accept(source[i]))
                    result.add(source[i]);
            return (String[])result.toArray(new String[0]);
        }
        
        static public interface Filter {
            public boolean accept(String source);
        }
    }
}

/*
 * Provides the "recordDataFacility" console command group (alias "rdf"), whose subcommands read,
 * dump, edit and control record facilities by name. The constructor registers one handler object
 * per subcommand; each handler's commandEntered receives the output writer, the command word and
 * the remaining arguments. Most handlers resolve the facility name with
 * GlobalSystem.getRecordFacilityProxy. They then call the proxy, or call the local facility
 * directly when proxy.getFacility() returns one. Results, usage text and exception messages all go
 * to the writer, and every handler returns 0. The handlers keep no instance state; they share only
 * static constants, including two SimpleDateFormat instances in GetRecordsCommand.
 */
package com.zalrizo.recorddata;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.DirectorySystem;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.SBuffer;
import com.zalrizo.util.StringConvertUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *
 * The <code>RecordDataFacilityCmdHandler</code> is a group of commands that contains
 * all of the commands regarding to records
 * 
 */
public class RecordDataFacilityCmdHandler extends CmdGroupHandler
{
    /**
     * Name under which this group is registered; COMMAND_ALIASES lets the shorter "rdf" reach the
     * same group, as every usage string below assumes.
     */
    public static final String COMMAND = "recordDataFacility";
    public static final String [] COMMAND_ALIASES = {"rdf"};
    /**
     * Help text for the group itself; per its wording, entering the group command with no
     * parameters lists the subcommands registered below.
     */
    public static final String DESCRIPTION = "Record Data Facility commands. For help enter command without parameters.";

    private static final String USE_PROXY_OPTION = "useProxy";

    /**
     * Registers the record data facility commands
     */
    public RecordDataFacilityCmdHandler()
    {
        // Registration happens in the constructor, so the group already maps every subcommand name
        // and alias to its handler before any command is dispatched to it.
        registerCmdHandlers();
    }

    /**
     * Each call binds a subcommand name, a fresh handler instance, a help description and an alias
     * array; the handler classes expose these as public static constants so that the strings live
     * next to the code that uses them.
     */
    protected void registerCmdHandlers()
    {
        registerCmdHandler(
            GetRecordCommand.COMMAND, new GetRecordCommand(), 
            GetRecordCommand.DESCRIPTION, 
            GetRecordCommand.ALIASES);

        registerCmdHandler(
            GetRecordCountCommand.COMMAND, new GetRecordCountCommand(), 
            GetRecordCountCommand.DESCRIPTION, 
            GetRecordCountCommand.ALIASES);


        registerCmdHandler(
            GetRecordsCommand.COMMAND, new GetRecordsCommand(), 
            GetRecordsCommand.DESCRIPTION, 
            GetRecordsCommand.ALIASES);

        registerCmdHandler(
            GetAllRecordNamesCommand.COMMAND, new GetAllRecordNamesCommand(), 
            GetAllRecordNamesCommand.DESCRIPTION, 
            GetAllRecordNamesCommand.ALIASES);

        registerCmdHandler(
            GetAllRecordFacilityNamesCommand.COMMAND, new GetAllRecordFacilityNamesCommand(), 
            GetAllRecordFacilityNamesCommand.DESCRIPTION, 
            GetAllRecordFacilityNamesCommand.ALIASES);

        registerCmdHandler(
            SendSubscriberUpdatesCommand.COMMAND, new SendSubscriberUpdatesCommand(), 
            SendSubscriberUpdatesCommand.DESCRIPTION, 
            SendSubscriberUpdatesCommand.ALIASES);

        registerCmdHandler(
            DiagnosticsLevelCommand.COMMAND, new DiagnosticsLevelCommand(), 
            DiagnosticsLevelCommand.DESCRIPTION, 
            DiagnosticsLevelCommand.ALIASES);

        registerCmdHandler(
            BacktestCommand.COMMAND, new BacktestCommand(), 
            BacktestCommand.DESCRIPTION, 
            BacktestCommand.ALIASES);

        registerCmdHandler(
            StatusCommand.COMMAND, new StatusCommand(), 
            StatusCommand.DESCRIPTION, 
            StatusCommand.ALIASES);

        registerCmdHandler(
            SetRecordCommand.COMMAND, new SetRecordCommand(), 
            SetRecordCommand.DESCRIPTION, 
            SetRecordCommand.ALIASES);

        registerCmdHandler(
            SetRecordsFromFileCommand.COMMAND, new SetRecordsFromFileCommand(), 
            SetRecordsFromFileCommand.DESCRIPTION, 
            SetRecordsFromFileCommand.ALIASES);

        registerCmdHandler(
            ResubscribeCommand.COMMAND, new ResubscribeCommand(), 
            ResubscribeCommand.DESCRIPTION, 
            ResubscribeCommand.ALIASES);

        registerCmdHandler(
            UnsubscribeCommand.COMMAND, new UnsubscribeCommand(), 
            UnsubscribeCommand.DESCRIPTION, 
            UnsubscribeCommand.ALIASES);

        registerCmdHandler(
            DelayCommand.COMMAND, new DelayCommand(), 
            DelayCommand.DESCRIPTION, 
            DelayCommand.ALIASES);

        registerCmdHandler(
            ExecuteCommand.COMMAND, new ExecuteCommand(), 
            ExecuteCommand.DESCRIPTION, 
            ExecuteCommand.ALIASES);

        registerCmdHandler(
            GetStatusCommand.COMMAND, new GetStatusCommand(), 
            GetStatusCommand.DESCRIPTION, 
            GetStatusCommand.ALIASES);

        registerCmdHandler(
            ListAllSubscriptionsCommand.COMMAND, new ListAllSubscriptionsCommand(), 
            ListAllSubscriptionsCommand.DESCRIPTION, 
            ListAllSubscriptionsCommand.ALIASES);

        // The provider subgroup is registered with literal name, description and alias instead of
        // constants, and its handler is the nested RDProviderCmdHandler class of RDProvider.
        registerCmdHandler(
            "provider", new RDProvider.RDProviderCmdHandler(), 
            "Provider level information/control", 
            new String[]{"p"});                
    }

    /**
     * Returns false for every argument array without reading it, so in each caller the test
     * "useProxy || facility == null" reduces to whether the proxy has a local facility attached.
     */
    private static boolean isUseProxy( String[] commandArgs)
    {
        return false;
    }

    /**
     * Prints one record, and optionally its child records, from a named facility: args[0] is the
     * facility, args[1] the record name, and an optional "-fields a,b" pair at args[2] and args[3]
     * limits the printed fields.
     */
    public static class GetRecordCommand implements ICmdHandler
    {
        public static final String COMMAND = "getRecord";
        public static final String[] ALIASES = new String[] {"gr"};
        public static final String DESCRIPTION = "Gets record for spicified facility name and record name";

        /**
         * Recognised only at args[2]; a "-fields" token anywhere else, or without a following
         * list, leaves the whole record printed.
         */
        private static final String FIELDS = "-fields";
        private static final String GET_RECORD_USAGE =
            "usage: rdf getRecord <record_facility_name> <record_name>" +
            " [-fields <comma separated field list>]";
        /**
         * A record name ending in this marker asks for the record itself plus the child records
         * the facility reports for the name with the marker removed.
         */
        private static final String CHILD_FLAG = "*"; 

        public int commandEntered(final Writer writer, final String command,
                                  final String[] args) 
        {
            // Fewer than two arguments cannot name both facility and record, so only the usage
            // line is written.
            if(args.length >= 2)
            {
                boolean useProxy = isUseProxy(args);

                final String recordFacilityName = args[0];
                String recordName = args[1];
                // Null means no field filter, in which case the record's own toString output is
                // printed unchanged.
                String [] fieldNames = null;

                // Optional. List of comma separated field names in record context for which
                // values should be displayed. If not specified uses all fields.
                if( args.length >= 4 && FIELDS.equals(args[2]) )
                {
                    // The comma separated list is split into names, so "bid,ask" becomes two
                    // entries that are later resolved to field tags in each record's context.
                    fieldNames = UtilityFunctions.getTokens(args[3],",");
                }

                // An RDException raised while resolving or reading the facility is caught at the
                // end of this block and only its message is written.
                try {
                    // Use proxy instance to access record facility. This object 
                    // supports both local and remote cases.

                    IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);

                    // A non-null facility means this process hosts it and can read its cache
                    // directly; null means only the proxy side is available here.
                    IRDRecordFacility facility = proxy.getFacility();

                    // A LinkedList lets the parent name be put at the front cheaply after the
                    // children have been appended.
                    LinkedList<String> recordNames = new LinkedList<String>();

                    // For "A*" the marker is cut off to give "A", the child names of "A" are
                    // fetched, and "A" itself is added afterwards at the head of the list.
                    if( recordName.endsWith(CHILD_FLAG) )
                    {
                         recordName = recordName.substring(
                            0,recordName.length()-CHILD_FLAG.length());
                         
                         String [] childNames = null;
                         // The child lookup is typed: the proxy path needs an
                         // RDRecordFacilityProxyBase and the local path an RDRecordFacility,
                         // because getChildRecordNames is declared on those classes.
                         if( useProxy || facility == null )
                         {
                             if( proxy instanceof RDRecordFacilityProxyBase )
                             {
                                 childNames = ((RDRecordFacilityProxyBase)proxy).
                                     getChildRecordNames(recordName);
                             }
                         }
                         else
                         {
                             if( facility instanceof RDRecordFacility )
                             {
                                 childNames = ((RDRecordFacility)facility).
                                     getChildRecordNames(recordName);
                             }
                         }
                         
                         // Children are appended in the order the facility or proxy returned them,
                         // which is the order they are printed after the parent.
                         for( String childName : childNames )
                         {
                              recordNames.add(childName);
                         }
                    }
                    
                    // Inserting at index 0 prints the requested record first; with children "A.1"
                    // and "A.2", request "A*" prints A, A.1, A.2.
                    recordNames.add(0,recordName);

                    // Each name is read and printed independently, so a missing record only
                    // produces its own "is null" line and the loop goes on.
                    for( String currentRecordName : recordNames )
                    {
                        IRDRecord record;
                        // The same local-or-proxy choice as above is made per record, using the
                        // proxy cache when no local facility exists.
                        if( useProxy || facility == null )
                        {
                            record = proxy.getCachedRecord(currentRecordName);
                        }
                        else
                        {
                            // The local path casts to RDRecordFacility to reach getCachedRecord on
                            // the hosted facility rather than going through the proxy.
                            record = 
                                ((RDRecordFacility)facility).getCachedRecord(currentRecordName);
                        }

                        if(record != null)
                        {
                            // The record's monitor is held while its fields are read and
                            // formatted, so code that synchronizes on the same record object
                            // cannot change it mid-print.
                            synchronized(record)
                                                    {
                                if( fieldNames == null )
                                {
                                    UtilityFunctions.writeln(writer,record.toString());
                                }
                                else
                                {
                                    // Valid tags and unknown names are collected separately so
                                    // that a bad name is reported without stopping the good ones
                                    // from printing.
                                    IntArrayList fieldTagsList = new IntArrayList();
                                    ArrayList<String> invalidFieldNamesList = new ArrayList<String>();

                                    // Field names are resolved against this record's own context,
                                    // so the same name list may map to different tags for records
                                    // with different contexts.
                                    final IRDRecordContext context = 
                                        (IRDRecordContext)record.getRecordContext();
                                    for(int i=0; i<fieldNames.length; i++)
                                    {
                                        // A tag greater than zero is taken as a known field; zero
                                        // or any negative tag sends the name to the invalid list.
                                        final int tag = context.getFieldTag(fieldNames[i]);
                                        if( tag > 0 )
                                        {
                                            fieldTagsList.add(tag);
                                        }
                                        else
                                        {
                                            invalidFieldNamesList.add(fieldNames[i]);
                                        }
                                    }
                                    // Unknown names are listed on one line, separated by ", " and
                                    // ending with a full stop, before the record output.
                                    if(invalidFieldNamesList.size()>0)
                                    {
                                        UtilityFunctions.writeln(writer,"Invalid field names: "+
                                            UtilityFunctions.arrayToString(invalidFieldNamesList.toArray(new String[]{}), ", ")+".");
                                    }
                                    // When none of the requested names resolved, the whole record
                                    // is printed rather than an empty selection.
                                    if(fieldTagsList.size() == 0)
                                    {
                                        UtilityFunctions.writeln(writer,record.toString());
                                    }
                                    else
                                    {
                                        // Only the resolved tags are passed, so the output shows
                                        // the requested fields that exist in this record's
                                        // context.
                                        UtilityFunctions.writeln(writer,
                                                                 record.toString(fieldTagsList.toArray()));
                                    }
                                    
                                }
                            }
                        }
                        else
                        {
                            // Reports the name actually looked up, which for child records is the
                            // child's name rather than the requested one.
                            UtilityFunctions.writeln(writer, currentRecordName + " is null");
                        }
                    }
                } catch (RDException ex) {
                    // record facility not found
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, GET_RECORD_USAGE);
            }

            // The return value is 0 whether the command succeeded, printed usage or reported an
            // error.
            return 0;
        }
    }


    /**
     * Prints the number of records in a named facility, taken from the local facility when hosted
     * here and from the proxy otherwise.
     */
    public static class GetRecordCountCommand implements ICmdHandler
    {
        public static final String COMMAND = "getRecordCount";
        public static final String[] ALIASES = new String[] {"grc"};
        public static final String DESCRIPTION = "Gets record count for spicified facility name";

        private static final String GET_RECORD_COUNT_USAGE =
            "usage: rdf getRecordCount <record_facility_name>";

        public int commandEntered(final Writer writer, final String command,
                                  final String[] args) 
        {
            // Only args[0] is read; further arguments are ignored.
            if(args.length >= 1)
            {
                boolean useProxy = isUseProxy(args);

                final String recordFacilityName = args[0];

                try {
                    // Use proxy instance to access record facility. This object 
                    // supports both local and remote cases.

                    IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);

                    IRDRecordFacility facility = proxy.getFacility();

                    // With no local facility the proxy reports the count; the empty-string
                    // concatenation turns the number into text for writeln.
                    if( useProxy || facility == null )
                    {
                        UtilityFunctions.writeln(writer,""+proxy.getRecordCount());
                    }
                    else
                    {
                        // The hosted path casts to RDRecordFacility to call its getRecordCount
                        // directly.
                        UtilityFunctions.writeln(writer,""+
                        ((RDRecordFacility)facility).getRecordCount());
                    }
                } catch (RDException ex) {

                    // The facility lookup failed or the count could not be read; only the
                    // exception message is written, with no usage line.
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, GET_RECORD_COUNT_USAGE);
            }

            return 0;
        }
    }


    /**
     * Dumps records of a facility as a table with a header row, tab or comma separated, to the
     * console writer or to a file, with optional record and field filters.
     */
    public static class GetRecordsCommand implements ICmdHandler
    {
        public static final String COMMAND = "getRecords";
        public static final String[] ALIASES = new String[] {"grs"};
        public static final String DESCRIPTION = "Gets all records for spicified facility name";
        private static final String APPEND_TIME = "-appendTime";
        private static final String FORMAT_TXT = "txt";
        private static final String FORMAT_CSV = "csv";
        private static final String FORMAT = "-format";
        private static final String FILE = "-file";
        private static final String FIELDS = "-fields";
        /**
         * Pattern for the timestamp inserted into file names with -appendTime: two-digit month,
         * day and year, an underscore, then 24-hour hours, minutes and seconds, with no characters
         * that would need escaping in a file name.
         */
        private static final SimpleDateFormat FILE_NAME_DATE_FORMAT = new SimpleDateFormat("MMddyy_HHmmss");
        /**
         * Pattern used to print fields whose type Value reports as time: four-digit year, month,
         * day, a dash, then 24-hour time with colons.
         */
        private static final SimpleDateFormat GET_RECORDS_DATE_FORMAT = new SimpleDateFormat("yyyyMMdd'-'HH:mm:ss");
        /**
         * Same text as the literal "-records" the option loop compares against.
         */
        private static final String RECORD_NAMES = "-records";

        /**
         * Both option values and flags may appear in any order after the facility name; the usage
         * string lists them all.
         */
        private static final String GET_RECORDS_USAGE =
            "usage: rdf getRecords <record_facility_name> [-file <file_name>] [-records <comma separated recordName list>] [-fields <comma separated field list>] [-format <txt|csv>]" +
            "[-appendTime]";
        

        public int commandEntered(final Writer writer, final String command,
                                  final String[] args) 
        {
            // The facility name is the only required argument; without it only the usage line is
            // written.
            if(args.length >= 1)
            {
                boolean useProxy = isUseProxy(args);

                final String recordFacilityName = args[0];

                try {
                    final IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);
                    // Cast straight to RDRecordFacility, so facility is null when the proxy has no
                    // local facility and the proxy branches below are taken.
                    final RDRecordFacility facility = (RDRecordFacility)proxy.getFacility();

                    String fileName = null;
                    String [] recordNames = null;
                    String [] fieldNames = null;
                    // Output format code: 1 for tab separated text, 2 for comma separated values;
                    // text is the default when -format is absent.
                    int format = 1;
                    // Set to false on the first parse error, which also stops the option loop;
                    // nothing is written after a usage error.
                    boolean noErrors = true;
                    // Only meaningful together with -file; without a file name the flag is parsed
                    // but has no effect.
                    boolean appendTime = false;

                    // Options are read from index 1; an option that takes a value advances index
                    // to consume it. "-format csv -file out.csv" ends with format 2 and fileName
                    // "out.csv"; a repeated option keeps its last value.
                    for(int index=1; index<args.length; index++)
                    {
                        final String cmd = args[index];
                        if(FILE.equals(cmd))
                        {
                            // Name of the file to write data.
                            index++;
                            // An option at the very end with no value after it is a usage error.
                            if( index >= args.length )
                            {
                                UtilityFunctions.writeln(writer,GET_RECORDS_USAGE);
                                noErrors = false;
                                break;
                            }
                            // The file name is used as given; with -appendTime it is rewritten
                            // later, just before the file is opened.
                            fileName = args[index];
                        }
                        else if("-records".equals(cmd))
                        {
                            // Comma separated record name list of records to show.
                            index++;
                            if( index >= args.length )
                            {
                                UtilityFunctions.writeln(writer,GET_RECORDS_USAGE);
                                noErrors = false;
                                break;
                            }
                            // Splitting the list fixes both which records are dumped and the order
                            // of the rows.
                            recordNames = UtilityFunctions.getTokens(args[index],",");
                        }
                        else if(FIELDS.equals(cmd))
                        {
                            // List of comma separated field names in record context for which
                            // values should be displayed. If not specified uses all fields. 
                            index++;
                            if( index >= args.length )
                            {
                                UtilityFunctions.writeln(writer,GET_RECORDS_USAGE);
                                noErrors = false;
                                break;
                            }
                            // These names become columns; unknown ones are dropped with a warning
                            // instead of failing the command.
                            fieldNames = UtilityFunctions.getTokens(args[index],",");
                        }
                        else if(FORMAT.equals(cmd))
                        {
                            // Format to use to send record update to file.
                            index++;
                            if( index >= args.length )
                            {
                                UtilityFunctions.writeln(writer,GET_RECORDS_USAGE);
                                noErrors = false;
                                break;
                            }
                            // The format value must be exactly "txt" or "csv"; any other value,
                            // including a different case, is a usage error.
                            if(FORMAT_TXT.equals(args[index]))
                            {
                                format = 1;
                            }
                            else if(FORMAT_CSV.equals(args[index]))
                            {
                                format = 2;
                            }
                            else
                            {
                                UtilityFunctions.writeln(writer,GET_RECORDS_USAGE);
                                noErrors = false;
                                break;
                            }
                        }
                        else if(APPEND_TIME.equals(cmd))
                        {
                            // If this flag is present than file name will be modified by adding
                            // timestamp to it.
                            appendTime = true;
                        }
                        else
                        {
                                // Any token that is not a known option ends parsing with the usage
                                // line, so stray words are not silently ignored.
                                UtilityFunctions.writeln(writer,GET_RECORDS_USAGE);
                                noErrors = false;
                                break;
                        }
                    } // end for index

                    // Nothing is read or written after a parse error; the usage line has already
                    // been printed.
                    if( noErrors )
                    {
                        // Without -records every record name in the facility is dumped, in the
                        // iteration order of the returned Set.
                        if( recordNames == null )
                        {
                            // Use all records
                            Set<String> recordsSet;
                            if( useProxy || facility == null )
                            {
                                recordsSet = proxy.getAllRecordNames();
                            }
                            else
                            {
                                recordsSet = facility.getAllRecordNames();
                            }

                            // The set is copied into an exactly sized array so the same name array
                            // feeds both the proxy and the local record lookups.
                            recordNames = recordsSet.toArray(new String [recordsSet.size()]);
                        }

                        final IRDRecord [] records;
                        // The proxy path reads cached copies through getCachedRecords, while the
                        // hosted path calls the facility's getRecords.
                        if( useProxy || facility == null )
                        {
                            records = proxy.getCachedRecords( recordNames );
                        }
                        else
                        {
                            records = facility.getRecords( recordNames );
                        }

                        // With no records nothing is written at all, not even the header or the
                        // final "Done." line.
                        if( records.length > 0 )
                        {
                            int [] fieldTags = null;
                            List<String> badFieldNames = new ArrayList<String>();
                            IRDRecordContext context;

                            // Column tags are taken from the first record's context; each later
                            // row looks the same tags up again in its own context.
                            if( fieldNames != null )
                            {
                                context = records[0].getContext();
                                IntArrayList fieldTagsList = new IntArrayList( fieldNames.length );

                                for( int i=0; i<fieldNames.length; i++ )
                                {
                                    int tag = context.getFieldTag(fieldNames[i]);
                                    // Here a name counts as found unless its tag equals
                                    // Integer.MIN_VALUE, and anything else is kept as a column.
                                    if( tag != Integer.MIN_VALUE )
                                    {
                                        fieldTagsList.add(tag);
                                    }
                                    else
                                    {
                                        badFieldNames.add(fieldNames[i]);
                                    }
                                }
                                // Valid tags keep the order the names were given in, which becomes
                                // the column order of the header and every row.
                                fieldTags = fieldTagsList.toArray();
                            }
                            else
                            {

                                // use all fields in context
                                context = records[0].getContext();
                                // Without -fields every tag of the first record's context becomes
                                // a column, in the order getFieldTags returns them.
                                fieldTags = context.getFieldTags();
                            }

                            // Unknown field names only produce a warning on the console writer;
                            // the dump still runs with the remaining columns.
                            if( badFieldNames.size() > 0 )
                            {
                                UtilityFunctions.writeln(writer,
                                "Warning: field(s) "+badFieldNames+
                                " not found in record context.");
                            }

                            // Write records to file ( or stream if fileName is null ).
                            try {

                                // The platform line separator ends the header and separates rows;
                                // a missing or blank property falls back to "\n".
                                String lineSeparator = System.getProperty("line.separator");
                                if( lineSeparator == null || lineSeparator.trim().length() < 1 )
                                {
                                    lineSeparator = "\n";
                                }

                                final Writer out;
                                // With no -file the rows go to the console writer itself, which is
                                // flushed but never closed below.
                                if( fileName == null )
                                {
                                    out  = writer;
                                }
                                else
                                {
                                    // The timestamp goes before the last dot: "data.csv" becomes
                                    // "data.<stamp>.csv", "a.b.c" becomes "a.b.<stamp>.c", and
                                    // "data" with no dot becomes "data.<stamp>".
                                    if( appendTime )
                                    {
                                        final int i = fileName.lastIndexOf(".");
                                        final String name = i >= 0 ? fileName.substring(0,i) : fileName;
                                        final String ext = i >= 0 ? fileName.substring(i) : "";
                                        fileName = name+"."+
                                        FILE_NAME_DATE_FORMAT.format(new Date())+ext;
                                    }

                                    // The second argument false opens the file in overwrite mode,
                                    // so an existing file of that name is replaced, not appended
                                    // to.
                                    out  = new FileWriter(fileName,false);
                                }

                                // Write header
                                out.write("RecordName");
                                if( format == 1 )
                                {
                                    out.write('\t');
                                }
                                else
                                {
                                    out.write(',');
                                }

                                // Column names come from the first record's context, the same one
                                // the tags were taken from.
                                for(int i=0; i<fieldTags.length; i++)
                                {
                                    out.write(context.getFieldName(fieldTags[i]));
                                    if(i != fieldTags.length-1)
                                    {
                                        if( format == 1 )
                                        {
                                            out.write('\t');
                                        }
                                        else
                                        {
                                            out.write(',');
                                        }
                                    }
                                }

                                // The header always ends with a line separator, even when no data
                                // row follows it.
                                out.write( lineSeparator );

                                // One buffer is reused for all rows: each row is built in it,
                                // written in one call, then its length is reset to zero.
                                final SBuffer sbuf = new SBuffer();
                                // Written for a NaN numeric value or a null string value so that
                                // every row keeps the same number of columns.
                                final char [] na = new char[] { 'N', 'A' };

                                for(int i=0; i<records.length; i++)
                                {
                                    // Each record may carry its own context, so tag-to-index
                                    // lookups below use the current record's context.
                                    context = records[i].getContext();
                                
                                    // Every row starts with the record name and a separator,
                                    // matching the "RecordName" header column.
                                    sbuf.append(records[i].getName());
                                    if( format == 1 )
                                    {
                                        sbuf.append('\t');
                                    }
                                    else
                                    {
                                        sbuf.append(',');
                                    }

                                    // The record's float precision sets the number of decimals; a
                                    // negative value means none is set and 4 is used.
                                    int precision = ((RDRecord)records[i]).getFloatFieldPrecision();
                                    if( precision < 0 )
                                    {
                                        precision = 4;
                                    }
                                    for(int j=0; j<fieldTags.length; j++)
                                    {
                                        // Tags are stable across contexts while positions may
                                        // differ, so the tag is converted to this record's field
                                        // index before reading.
                                        int fieldIndex = context.getFieldIndex(fieldTags[j]);

                                        // Numeric and string fields are read through different
                                        // accessors, chosen by the field kind at that index.
                                        if( context.isFieldNumericAt(fieldIndex) )
                                        {
                                            int type = records[i].getContext().getFieldType(fieldTags[j]);
                                            // Time-typed numeric fields hold epoch milliseconds;
                                            // the double is cast to long, dropping any fraction,
                                            // and printed with the shared date pattern.
                                            if( Value.isTypeRepresentedAsTime(type) )
                                            {
                                                sbuf.append(GET_RECORDS_DATE_FORMAT.
                                                format( new Date( 
                                                    (long)(records[i].getNumericFieldValueAt(fieldIndex)) )));
                                            }
                                            else
                                            {
                                                double numericValue =
                                                records[i].getNumericFieldValueAt(fieldIndex);

                                                // NaN marks a missing numeric value and is printed
                                                // as NA rather than as "NaN".
                                                if(Double.isNaN(numericValue))
                                                {
                                                    sbuf.append(na);
                                                }
                                                else
                                                {
                                                    StringConvertUtilityFunctions.appendDouble(sbuf,
                                                        numericValue, precision,
                                                        0,0,false,true,false);
                                                }
                                            }
                                        }
                                        else
                                        {
                                            String stringValue = 
                                            records[i].getStringFieldValueAt(fieldIndex);

                                            // A null string field prints as NA, the same marker
                                            // used for missing numbers.
                                            if( stringValue == null )
                                            {
                                                sbuf.append(na);
                                            }
                                            else
                                            {
                                                sbuf.append(stringValue);
                                            }
                                        }

                                        // Separators go only between columns, so no row ends with
                                        // a trailing tab or comma.
                                        if(j != fieldTags.length-1)
                                        {
                                            if( format == 1 )
                                            {
                                                sbuf.append('\t');
                                            }
                                            else
                                            {
                                                sbuf.append(',');
                                            }
                                        }

                                    }

                                    // The line separator is added only between rows, so the last
                                    // row has none while the header always has one.
                                    if(i != records.length-1)
                                    {
                                        sbuf.append(lineSeparator);
                                    }

                                    // The buffer's character array is written from 0 to its
                                    // current length, so leftover characters from a longer earlier
                                    // row are never written.
                                    out.write( sbuf.getValue(), 0, sbuf.length() );
                                    sbuf.setLength(0);

                                }


                                // Flushing covers the console-writer case, which is left open; a
                                // file writer is also closed just below.
                                out.flush();

                                // Only a writer this method opened is closed; the caller's writer
                                // stays usable for the "Done." message and later commands.
                                if( fileName != null )
                                {
                                    out.close();
                                }

                                // Printed only after all rows were written, flushed and, for
                                // files, closed, so it marks a complete dump.
                                UtilityFunctions.writeln(writer, "\nDone.");
                            } 
                            catch(IOException ex)
                            {
                                // An I/O failure is reported by message only; rows written before
                                // the failure remain in the output.
                                UtilityFunctions.writeln(writer, "Error: "+ex.getMessage());
                            }
                        }

                    } // end noErrors
                } catch (RDException ex) {
                    // record facility not found
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, GET_RECORDS_USAGE);
            }

            return 0;
        }
    }

    /**
     * Prints the full set of record names of a facility, using the Set's toString form, such as
     * "[A, B]".
     */
    public static class GetAllRecordNamesCommand implements ICmdHandler
    {
        public static final String COMMAND = "getAllRecordNames";
        public static final String[] ALIASES = new String[] {"grn"};
        public static final String DESCRIPTION = "Gets all record names for spicified facility name";

        public static final String GET_ALL_RECORD_NAMES_USAGE =
            "usage: rdf getAllRecordNames <record_facility_name>";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            // Only the facility name in args[0] is read; extra arguments are ignored.
            if(args.length >= 1)
            {
                boolean useProxy = isUseProxy(args);

                final String recordFacilityName = args[0];

                try {
                    // Use proxy instance to access record facility. This object 
                    // supports both local and remote cases.

                    IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);

                    IRDRecordFacility facility = proxy.getFacility();

                    // Both branches print the same way; they differ only in whether the names come
                    // from the proxy or the hosted facility.
                    if( useProxy || facility == null )
                    {
                        Set recordNameSet = proxy.getAllRecordNames();
                        UtilityFunctions.writeln(writer, recordNameSet.toString());                        
                    }
                    else
                    {
                        Set recordNameSet = 
                            ((RDRecordFacility)facility).getAllRecordNames();
                        UtilityFunctions.writeln(writer, recordNameSet.toString());                        
                    }
                } catch (RDException ex) {
                    // record facility not found
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, GET_ALL_RECORD_NAMES_USAGE);
            }

            return 0;
        }
    }

    /**
     * Lists all registered facility proxies via their Set's toString; it takes no arguments and
     * ignores any given.
     */
    public static class GetAllRecordFacilityNamesCommand implements ICmdHandler
    {
        public static final String COMMAND = "getAllRecordFacilityNames";
        public static final String[] ALIASES = new String[] {"gfn"};
        public static final String DESCRIPTION = "Gets all registered record facility names";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            // Use proxy instance to access record facility. This object 
            // supports both local and remote cases.

            Set proxySet = GlobalSystem.getRecordFacilityProxySet();
            UtilityFunctions.writeln(writer, proxySet.toString());                        

            return 0;
        }
    }

    /**
     * Turns forwarding of updates for a facility on or off, or with only a facility name prints
     * whether forwarding is on.
     */
    public static class SendSubscriberUpdatesCommand implements ICmdHandler
    {
        public static final String COMMAND = "sendSubscriberUpdates";
        public static final String[] ALIASES = new String[] {"ssu"};
        public static final String DESCRIPTION = "Switching on/off sending subscriber updates for record facility name";
        private static final String SEND_SUBSCRIBER_UPDATES_USAGE =
            "usage: rdf sendSubscriberUpdates <record_facility_name> on|off";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            if(args.length >= 1)
            {
                boolean useProxy = isUseProxy(args);

                final String recordFacilityName = args[0];

                try {
                    // Use proxy instance to access record facility. This object 
                    // supports both local and remote cases.

                    IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);

                    IRDRecordFacility facility = proxy.getFacility();

                    // A second argument means a change request; without it the current state is
                    // queried instead.
                    if(args.length >= 2)
                    {
                        try
                        {
                            String sendUpdatesStr = args[1];
                            // Only the exact lowercase words "on" and "off" are accepted; anything
                            // else prints the usage line and changes nothing.
                            if( sendUpdatesStr.equals("on") )
                            {
                                // switch on
                                if( useProxy || facility == null )
                                {
                                    // Without a local facility the proxy's subscriber flag is
                                    // switched; the hosted path switches the facility's flag for
                                    // sending to proxies.
                                    proxy.setSendingUpdatesToSubscribers(true);
                                }
                                else
                                {
                                    facility.setSendingUpdatesToProxies(true);
                                }
                                // Confirmation is written only after the setter returned without
                                // throwing an RDException.
                                UtilityFunctions.writeln(writer, "Sending updates to subscribers switched on.");
                            }
                            else if(sendUpdatesStr.equals("off"))
                            {
                                // switch off
                                if( useProxy || facility == null )
                                {
                                    proxy.setSendingUpdatesToSubscribers(false);
                                }
                                else
                                {
                                    facility.setSendingUpdatesToProxies(false);
                                }
                                UtilityFunctions.writeln(writer, "Sending updates to subscribers switched off.");
                            }
                            else
                            {
                                // display usage
                                UtilityFunctions.writeln(writer, SEND_SUBSCRIBER_UPDATES_USAGE);
                            }
                        }
                        catch(RDException ex)
                        {
                            // A failed switch prints the full stack trace into the console writer;
                            // the PrintWriter is created with autoflush so the trace appears at
                            // once.
                            ex.printStackTrace(new PrintWriter(writer,true));
                        }
                    }
                    else
                    {
                        // print sending updates status
                        try
                        {
                            // The status is read from the same object a change request would have
                            // used, so the printed state matches what "on" or "off" sets.
                            if( useProxy || facility == null )
                            {
                                if( proxy.isSendingUpdatesToSubscribers() )
                                {
                                    UtilityFunctions.writeln(writer, "Sending updates to subscribers is currently on.");
                                }
                                else
                                {
                                    UtilityFunctions.writeln(writer, "Sending updates to subscribers is currently off.");
                                }
                            }
                            else
                            {
                                if( facility.isSendingUpdatesToProxies() )
                                {
                                    UtilityFunctions.writeln(writer, "Sending updates to subscribers is currently on.");
                                }
                                else
                                {
                                    UtilityFunctions.writeln(writer, "Sending updates to subscribers is currently off.");
                                }
                            }
                        }
                        catch(RDException ex)
                        {
                            // Same stack trace reporting as for a failed switch.
                            ex.printStackTrace(new PrintWriter(writer,true));
                        }
                    }
                } catch (RDException ex) {
                    // Failures resolving the facility itself are reported by message only, unlike
                    // failures of the switch or query above.
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, SEND_SUBSCRIBER_UPDATES_USAGE);
            }

            return 0;
        }
    }

    /**
     * Sets a diagnostics level of min, med or max on a facility, optionally limited to a list of
     * records and a list of fields.
     */
    public static class DiagnosticsLevelCommand implements ICmdHandler
    {
        public static final String COMMAND = "diagnosticsLevel";
        public static final String[] ALIASES = new String[] {"dl"};
        public static final String DESCRIPTION = "Sets diagnostics level for record facility name";
        private static final String FIELDS = "-fields";
        private static final String RECORD_NAMES = "-records";

        private static final String DIAGNOSTICS_LEVEL_USAGE =
            "usage: rdf diagnosticsLevel <record_facility_name> min|med|max"+
            " [-records <comma separated recordName list>]"+
            " [-fields <comma separated field list>]";

        private static final String DIAGNOSTICS_LEVEL_MIN = "min";
        private static final String DIAGNOSTICS_LEVEL_MED = "med";
        private static final String DIAGNOSTICS_LEVEL_MAX = "max";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            if(args.length >= 2)
            {
                final String recordFacilityName = args[0];

                try {
                    // Use proxy instance to access record facility. This object 
                    // supports both local and remote cases.

                    IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);

                    IRDRecordFacility facility = proxy.getFacility();

                    try
                    {
                        String diagnosticsLevel = args[1];

                        // Integer.MIN_VALUE marks an invalid request; it stays set for an unknown
                        // level word and is restored on bad option placement, and it leads to the
                        // usage line.
                        int level = Integer.MIN_VALUE;
                        // Level words map to 0 for min, 1 for med and 2 for max, compared
                        // case-sensitively.
                        if(diagnosticsLevel.equals(DIAGNOSTICS_LEVEL_MIN))
                        {
                            level = 0;
                        }
                        else if(diagnosticsLevel.equals(DIAGNOSTICS_LEVEL_MED))
                        {
                            level = 1;
                        }
                        else if(diagnosticsLevel.equals(DIAGNOSTICS_LEVEL_MAX))
                        {
                            level = 2;
                        }

                        // Null lists are passed through unchanged, leaving it to
                        // setDiagnotiscsLevel to decide what no record or field filter means.
                        String [] recordNames = null;
                        String [] fieldNames = null;

                        // Options are read only at fixed positions: "-records R" at args[2..3]
                        // optionally followed by "-fields F" at args[4..5], or "-fields F" alone
                        // at args[2..3]; a single extra token after the level is ignored.
                        if(args.length >= 4)
                        {
                            if( args[2].equals(RECORD_NAMES) )
                            {
                                recordNames = UtilityFunctions.getTokens(args[3],",");
                                if(args.length >= 6)
                                {
                                    // After a "-records" list only "-fields" may follow; any other
                                    // word at args[4] invalidates the whole request.
                                    if( args[4].equals(FIELDS) )
                                    {
                                        fieldNames = UtilityFunctions.getTokens(args[5],",");
                                    }
                                    else
                                    {
                                        level = Integer.MIN_VALUE;
                                    }
                                }
                            }
                            else if( args[2].equals(FIELDS) )
                            {
                                // When "-fields" comes first, anything after its list, including a
                                // later "-records", is not read.
                                fieldNames = UtilityFunctions.getTokens(args[3],",");
                            }
                            else
                            {
                                // An unknown word at args[2] invalidates the request, so it prints
                                // usage instead of applying the level.
                                level = Integer.MIN_VALUE;
                            }
                        }

                        if(level != Integer.MIN_VALUE)
                        {
                            // Unlike most handlers this one does not check useProxy: a hosted
                            // facility always takes the call, and the proxy is used only when none
                            // is attached.
                            if( facility != null )
                            {
                                facility.setDiagnotiscsLevel(level, recordNames, fieldNames);
                            }
                            else
                            {
                               proxy.setDiagnotiscsLevel(level, recordNames, fieldNames);
                            }

                            // Echoes the word the user typed, such as "med", rather than the
                            // numeric level.
                            UtilityFunctions.writeln(writer, "Diagnostics level has been set to "+diagnosticsLevel+".");
                        }
                        else
                        {
                            // display usage
                            UtilityFunctions.writeln(writer, DIAGNOSTICS_LEVEL_USAGE);
                        }
                    }
                    catch(RDException ex)
                    {
                        // Errors from setting the level print a stack trace, while a failed
                        // facility lookup in the outer catch prints only its message.
                        ex.printStackTrace(new PrintWriter(writer,true));
                    }

                } catch (RDException ex) {
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, DIAGNOSTICS_LEVEL_USAGE);
            }

            return 0;
        }
    }

    /**
     * Controls recording of record updates to a log file and replay of such a file, on a facility
     * hosted in this process; the first argument chooses "log" or "replay".
     */
    public static class BacktestCommand implements ICmdHandler
    {
        public static final String COMMAND = "backtest";
        public static final String[] ALIASES = new String[] {"bt"};
        public static final String DESCRIPTION = "Backtesting";

        private static final String FLAG_START = "start";
        private static final String FLAG_STOP = "stop";
        private static final String BACKTEST_REPLAY_OPTION = "replay";
        private static final String BACKTEST_LOG_OPTION = "log";
        // Playback acceleration ratio.
        private static final String PLAYBACK_RATIO = "-r";
        /**
         * Option whose value is the pause in milliseconds between sends during replay, as the
         * replay usage string states.
         */
        private static final String PLAYBACK_INTERVAL = "-i";
        /**
         * Option whose value is how many times the file is replayed, passed to startReplay.
         */
        private static final String NUMBER_OF_TIMES_OF_PLAYBACK = "-n";

        private static final String BACKTEST_USAGE =
            "usage: rdf backtest replay|log";

        private static final String BACKTEST_LOG_USAGE =
            "usage: rdf backtest log <record_facility_name> start "+
            "[<file_name>] | stop";

        private static final String BACKTEST_REPLAY_USAGE =
            "usage: rdf backtest replay <record_facility_name> start "+
            "[<file_name> [-r <playback_acceleration_ratio>] "+
            "[-n <number_of_times_of_playback>] "+
            "[-i <interval_between_sending_in_ms>]] | stop";

        /**
         * Strips the subcommand word and forwards the rest; "replay F start x.log -r 2" becomes
         * subcommand "replay" with arguments F, start, x.log, -r, 2.
         */
        public int commandEntered(final Writer writer, final String command, 
                                  final String[] args)
        {
            if(args.length > 0)
            {
                final String subCommand = args[0];
                // A lone subcommand word yields an empty argument array, which the option handlers
                // answer with their usage lines.
                String [] commandArgs = new String[0];

                if(args.length>1)
                {
                    commandArgs = new String[args.length-1];
                    System.arraycopy( args, 1, commandArgs, 0, commandArgs.length );
                }

                processBacktestOption(writer,subCommand,commandArgs);
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, BACKTEST_USAGE);
            }
            return 0;
        }

        /**
         * Dispatches on "log" or "replay"; both need a facility name and a start or stop flag, and
         * both refuse to run when the facility is not hosted in this process.
         */
        private void processBacktestOption(Writer writer,
                                           String command, 
                                           String[] args)
        {
            // Logging works only on a hosted facility that was not started in replay mode.
            if( command.equals(BACKTEST_LOG_OPTION) )
            {
                if( args.length >= 1 )
                {
                    final String recordFacilityName = args[0];

                    try
                    {
                        // Use proxy instance to access record facility. This object 
                        // supports both local and remote cases.

                        IRDRecordFacilityProxy proxy = 
                            GlobalSystem.getRecordFacilityProxy(recordFacilityName);

                        IRDRecordFacility facility = proxy.getFacility();

                        if( facility != null )
                        {

                            // In replay mode logging is refused with a message, so replayed
                            // updates are not logged.
                            if( !((RDRecordFacility)facility).isReplayMode() )
                            {

                                if( args.length >= 2 )
                                {
                                    final String flag = args[1];
                                    // Starting first stops any running logging, so a repeated
                                    // start restarts it, possibly with a new file name from
                                    // args[2].
                                    if( flag.equals( FLAG_START ) )
                                    {
                                        ((RDRecordFacility)facility).stopRecordLogging();

                                        // A file name given here is stored on the facility and
                                        // stays its log file name for later starts and for replay
                                        // defaults.
                                        if( args.length >= 3 )
                                        {
                                            ((RDRecordFacility)facility).setRecordsLogFileName(args[2]);
                                        }

                                        // Logging starts only when the stored name is non-blank
                                        // after trimming; otherwise it stays stopped and a message
                                        // is written.
                                        final String logFileName = ((RDRecordFacility)facility).getRecordsLogFileName();
                                        if( logFileName != null && logFileName.trim().length() > 0 )
                                        {
                                            ((RDRecordFacility)facility).startRecordLogging();
                                        }
                                        else
                                        {
                                            UtilityFunctions.writeln(writer,"File name not defined.");
                                        }
                                    }
                                    else if( flag.equals( FLAG_STOP ) )
                                    {
                                        ((RDRecordFacility)facility).stopRecordLogging();
                                    }
                                    else
                                    {
                                        UtilityFunctions.writeln(writer,BACKTEST_LOG_USAGE);
                                    }
                                }
                                else
                                {
                                    UtilityFunctions.writeln(writer,BACKTEST_LOG_USAGE);
                                }
                            }
                            else
                            {
                                UtilityFunctions.writeln(writer,"RDF is started in replay mode. Record logging is disabled.");
                            }
                        }
                        else
                        {
                            // A null facility means only a proxy exists here, which has no logging
                            // control.
                            UtilityFunctions.writeln(writer,"Command is not supported on client side.");
                        }
                    }
                    catch (RDException ex)
                    {
                        UtilityFunctions.writeln(writer, ex.getMessage());
                    }
                }
                else
                {
                    UtilityFunctions.writeln(writer,BACKTEST_LOG_USAGE);
                }
            }
            else if( command.equals(BACKTEST_REPLAY_OPTION) )
            {
                if( args.length >= 1 )
                {
                    final String recordFacilityName = args[0];

                    try
                    {
                        // Use proxy instance to access record facility. This object 
                        // supports both local and remote cases.

                        IRDRecordFacilityProxy proxy = 
                            GlobalSystem.getRecordFacilityProxy(recordFacilityName);

                        IRDRecordFacility facility = proxy.getFacility();

                        if( facility != null )
                        {
                            if( ((RDRecordFacility)facility).isReplayMode() )
                            {


                                if( args.length >= 2 )
                                {
                                    final String flag = args[1];
                                    // Starting first stops any running replay, then reads the
                                    // facility's current ratio, interval and repeat count as
                                    // defaults that options may override.
                                    if( flag.equals( FLAG_START ) )
                                    {
                                        ((RDRecordFacility)facility).stopReplay();
                                        // Options begin at index 3, after the facility name at 0,
                                        // "start" at 1 and the file name at 2.
                                        int index = 3;
                                        boolean noErrors = true;
                                        // Cleared when a specific message has already explained
                                        // the failure, so the usage text is not printed as well.
                                        boolean printUsage = true;
                                        double ratio = 
                                            ((RDRecordFacility)facility).getAccelerationRatio();
                                        long interval = 
                                            ((RDRecordFacility)facility).getPlaybackInterval();
                                        int numberOfTimes = 
                                            ((RDRecordFacility)facility).getTimesToReplay();

                                        // The file given at args[2] takes precedence; without it
                                        // the facility's stored log file name is replayed.
                                        final String fileName = args.length>2?
                                            args[2]:
                                            ((RDRecordFacility)facility).getRecordsLogFileName();

                                        // A blank or missing name aborts with "File name not
                                        // defined." before any option is parsed.
                                        if( fileName != null && fileName.trim().length() > 0 )
                                        {

                                            try 
                                            {

                                                // Options are parsed only when the named resource
                                                // exists; otherwise a not-found message is written
                                                // and the facility is left stopped.
                                                if( ResourceLoader.doesResourceExist(fileName,false) )
                                                {
                                                    // Each option consumes its value and the trailing
                                                    // increment moves past it: "-r 2.5 -n 3" reads index
                                                    // 3, value at 4, then index 5, value at 6, and stops
                                                    // at 7.
                                                    while( index < args.length && noErrors )
                                                    {
                                                        final String cmd = args[index];
                                                        if(PLAYBACK_RATIO .equals(cmd))
                                                        {
                                                            index++;
                                                            if( index < args.length )
                                                            {
                                                                try
                                                                {
                                                                    // A ratio of zero is accepted; only negative values
                                                                    // or text that does not parse as a double are
                                                                    // rejected.
                                                                    ratio = Double.parseDouble(args[index]);
                                                                    if( ratio < 0 )
                                                                    {
                                                                        noErrors = false;
                                                                    }
                                                                }
                                                                catch(Throwable ex)
                                                                {
                                                                    noErrors = false;
                                                                }
                                                            }
                                                            else
                                                            {
                                                                noErrors = false;
                                                            }
                                                        }
                                                        else if(PLAYBACK_INTERVAL .equals(cmd))
                                                        {
                                                            index++;
                                                            if( index < args.length )
                                                            {
                                                                try
                                                                {
                                                                    // The interval must be a non-negative whole number.
                                                                    interval = Long.parseLong(args[index]);
                                                                    if( interval < 0 )
                                                                    {
                                                                        noErrors = false;
                                                                    }
                                                                }
                                                                catch(Throwable ex)
                                                                {
                                                                    noErrors = false;
                                                                }
                                                            }
                                                            else
                                                            {
                                                                noErrors = false;
                                                            }
                                                        }
                                                        else if(NUMBER_OF_TIMES_OF_PLAYBACK .equals(cmd))
                                                        {
                                                            index++;
                                                            if( index < args.length )
                                                            {
                                                                try
                                                                {
                                                                    // The repeat count must be a non-negative integer;
                                                                    // it is passed to startReplay rather than stored by
                                                                    // a setter.
                                                                    numberOfTimes = Integer.parseInt(args[index]);
                                                                    if( numberOfTimes < 0 )
                                                                    {
                                                                        noErrors = false;
                                                                    }
                                                                }
                                                                catch(Throwable ex)
                                                                {
                                                                    noErrors = false;
                                                                }
                                                            }
                                                            else
                                                            {
                                                                noErrors = false;
                                                            }
                                                        }
                                                        else
                                                        {
                                                            // An unknown token ends option parsing as an error,
                                                            // so misspelt options never start a replay with
                                                            // defaults.
                                                            noErrors = false;
                                                        }
                                                        index++;
                                                    } // end while
                                                }
                                                else
                                                {
                                                    noErrors = false;
                                                    printUsage = false;
                                                    UtilityFunctions.writeln(writer,"Resource "+
                                                    fileName+" not found.\n");
                                                }
                                            }
                                            catch(Throwable ex)
                                            {
                                                UtilityFunctions.writeln(writer,"Error checking resource:"+
                                                fileName);
                                            }
                                        }
                                        else
                                        {
                                            UtilityFunctions.writeln(writer,"File name not defined.");
                                            noErrors = false;
                                            printUsage = false;
                                        }
                                        
                                        // The file name, ratio and interval are stored before
                                        // startReplay so the new replay uses them; after an error
                                        // none of them is changed.
                                        if( noErrors )
                                        {
                                            ((RDRecordFacility)facility).setRecordsLogFileName(
                                            fileName);
                                            ((RDRecordFacility)facility).setAccelerationRatio(
                                                ratio);
                                            ((RDRecordFacility)facility).setPlaybackInterval(
                                                interval);
                                            ((RDRecordFacility)facility).startReplay(numberOfTimes);
                                        }
                                        else if( printUsage )
                                        {
                                            UtilityFunctions.writeln(writer,
                                            BACKTEST_REPLAY_USAGE);
                                        }
                                    }
                                    else if( flag.equals( FLAG_STOP ) )
                                    {
                                        ((RDRecordFacility)facility).stopReplay();
                                    }
                                    else
                                    {
                                        UtilityFunctions.writeln(writer,
                                            BACKTEST_REPLAY_USAGE);
                                    }
                                }
                                else
                                {
                                    UtilityFunctions.writeln(writer,
                                        BACKTEST_REPLAY_USAGE);
                                }
                            }
                            else
                            {
                                // A facility not started in replay mode rejects both start and
                                // stop.
                                UtilityFunctions.writeln(writer,
                                "RDF should be started in replay mode to use this command.");
                            }

                        }
                        else
                        {
                            UtilityFunctions.writeln(writer,"Command is not supported on client side.");
                        }
                    }
                    catch (RDException ex)
                    {
                        UtilityFunctions.writeln(writer, ex.getMessage());
                    }
                }
                else
                {
                    UtilityFunctions.writeln(writer,BACKTEST_REPLAY_USAGE);
                }
            }
            else
            {
                UtilityFunctions.writeln(writer,BACKTEST_USAGE);
            }
        }
    }


    /**
     * Prints whether the facility is client or server side and, for a hosted facility, the current
     * logging and replay settings.
     */
    public static class StatusCommand implements ICmdHandler
    {
        public static final String COMMAND = "status";
        public static final String[] ALIASES = new String[] {"st"};
        public static final String DESCRIPTION = "Gets status for record facility name";
        private static final String STATUS_USAGE =
            "usage: rdf status <record_facility_name>";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            // Only the facility name is read; extra arguments are ignored.
            if(args.length > 0)
            {
                // Syntax : rdf status <record_facility_name>

                final String recordFacilityName = args[0];

                try {
                    // Use proxy instance to access record facility. This object 
                    // supports both local and remote cases.

                    boolean useProxy = isUseProxy(args);
                    IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);
                    IRDRecordFacility facility = proxy.getFacility();

                    // A missing local facility is shown simply as "Client side RDF." with no
                    // settings.
                    if( useProxy || facility == null )
                    {
                        UtilityFunctions.writeln(writer, "Client side RDF.");
                    }
                    else
                    {
                        final RDRecordFacility serverFacility = 
                            (RDRecordFacility)facility;
                        String outString = "Server side RDF.";
                        
                        // Each section adds indented lines only when active; an inactive section
                        // prints a single "off" line.
                        if(serverFacility.isLoggingRecords())
                        {
                            outString = outString +
                                "\n  recordsLogging: on"+
                                "\n    recordsLogFileName: "+serverFacility.getRecordsLogFileName()+
                                "\n    timestampFormat: "+serverFacility.getTimestampFormatString();
                        }
                        else
                        {
                            outString = outString + 
                                "\n  recordsLogging: off";
                        }   
                        
                        // The replay section repeats the log file name because replay reads the
                        // same stored file name that logging writes.
                        if(serverFacility.isReplaying())
                        {
                            outString = outString +
                                "\n  replaying: on"+
                                "\n    recordsLogFileName: "+serverFacility.getRecordsLogFileName()+
                                "\n    accelerationRatio: "+serverFacility.getAccelerationRatio()+
                                "\n    timesToReplay: "+serverFacility.getTimesToReplay()+
                                "\n    playbackInterval: "+serverFacility.getPlaybackInterval()+
                                "\n    timestampFormat: "+serverFacility.getTimestampFormatString();
                        }
                        else
                        {
                            outString = outString + 
                                "\n  replaying: off";
                        }
                        
                        // The whole report is built first and written in one call.
                        UtilityFunctions.writeln(writer, outString);
                    }
                    
                } catch (RDException ex) {
                    // record facility not found
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, STATUS_USAGE);
            }

            return 0;
        }
    }


    /**
     * Sets fields of one record on a hosted facility from two comma separated lists paired by
     * position; "bid,ask" with "1.1,1.2" sets bid to 1.1 and ask to 1.2.
     */
    public static class SetRecordCommand implements ICmdHandler
    {
        public static final String COMMAND = "setRecord";
        public static final String[] ALIASES = new String[] {"sr"};
        public static final String DESCRIPTION = "Adds new record in record facility";

        private static final String SET_RECORD_OPTION_USAGE =
            "usage: rdf setRecord <record_facility_name> <record_name> <fieldList>" +
            " <valuesList>";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            // Exactly four arguments are required; more or fewer prints the usage line.
            if(args.length == 4)
            {
                String recordFacilityName = args[0];

                try {
                    final IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);
                    IRDRecordFacility facility = proxy.getFacility();

                    if( facility == null )
                    {
                        UtilityFunctions.writeln(writer,"Command is not supported on client side.");
                    }
                    else
                    {
                        String recordName = args[1];
                        String fieldList = args[2];
                        String valueList = args[3];
                        StringTokenizer fieldTokenizer =
                        new StringTokenizer(fieldList, ",");
                        StringTokenizer valueTokenizer =
                        new StringTokenizer(valueList, ",");
                        // StringTokenizer drops empty tokens, so "a,,b" counts as two; both lists
                        // must be non-empty and of equal length or nothing is set.
                        if(fieldTokenizer.countTokens() == 0 ||
                        valueTokenizer.countTokens() == 0 ||
                        fieldTokenizer.countTokens() !=
                        valueTokenizer.countTokens())
                        {
                            // error, field list size does not matched values list size
                            UtilityFunctions.writeln(writer, "field list size does not match values list size.");
                            
                        } else {
                            // countTokens is read before any token is consumed, so it still gives
                            // the full list length when the arrays are sized.
                            String [] fields = new String[fieldTokenizer.countTokens()];
                            String [] values = new String[fieldTokenizer.countTokens()];
                            int i = 0;
                            // Each pass takes one token from each tokenizer, keeping the field and
                            // value at the same position.
                            while(fieldTokenizer.hasMoreElements())
                            {
                                fields[i] = fieldTokenizer.nextToken();
                                values[i] = valueTokenizer.nextToken();
                                i++;
                            }
                            ((RDRecordFacility)facility).setRecord(recordName, fields, values);
                        }

                    }

                } catch (RDException ex) {
                    // record facility not found
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }

            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, SET_RECORD_OPTION_USAGE);
            }

            return 0;
        }
    }

    /**
     * Applies record updates read line by line from a directory resource or file to a hosted
     * facility.
     */
    public static class SetRecordsFromFileCommand implements ICmdHandler
    {
        public static final String COMMAND = "setRecordsFromFile";
        public static final String[] ALIASES = new String[] {"srf"};
        public static final String DESCRIPTION =
            "Adds new records loaded from file in record facility";

        private static final String SET_RECORD_OPTION_FILE_USAGE =
            "usage: rdf setRecordsFromFile <record_facility_name> " +
            "<filename.txt>";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            // Exactly two arguments, the facility name and the file name, are required.
            if(args.length == 2)
            {
                String recordFacilityName = args[0];

                try {
                    final IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);
                    IRDRecordFacility facility = proxy.getFacility();

                    if( facility == null )
                    {
                        UtilityFunctions.writeln(writer,"Command is not supported on client side.");
                    }
                    else
                    {

                        String filename = args[1];
                        try {

                            Reader resourceReader = null;

                            try
                            {

                                // The directory is tried first when it is initialized and holds a
                                // resource of that name; otherwise the name is opened as a file
                                // path.
                                if (DirectorySystem.isInitialized() &&
                                    SimpleDirectoryAccess.containsResource(filename))
                                {
                                    IDirectoryResource resource =
                                    SimpleDirectoryAccess.retrieveResource(filename);
                                    // A resource reported as present but returned as null leaves
                                    // the reader null, so the command ends without reading or
                                    // writing anything.
                                    if (null != resource)
                                    {
                                        // The directory value is converted from bytes to a string
                                        // and read from memory through a StringReader.
                                        resourceReader =
                                        new StringReader(UtilityFunctions.bytesToString(resource.getDirectoryValue()));
                                    }


                                } 
                                else 
                                {
                                    resourceReader = new FileReader(filename);
                                }
                            }
                            catch (DirectoryException ex)
                            {
                                // If the directory lookup throws, the same name is tried as a file
                                // path instead of failing the command.
                                resourceReader = new FileReader(filename);
                            }

                            if (null != resourceReader)
                            {
                                BufferedReader reader = new BufferedReader (resourceReader );
                                String line;
                                // Lines are trimmed first, so indented comments are skipped too;
                                // empty lines and lines starting with '#' are ignored.
                                while ((line = reader.readLine()) != null)
                                {
                                    // skip update message lines beginning with
                                    // comments or whitespace

                                    line = line.trim();
                                    if (line.length() != 0 && line.charAt(0) != '#')
                                    {
                                        // Each remaining line is parsed on its own; a malformed
                                        // line gets a message or is skipped while later lines are
                                        // still applied.
                                        setRecordFromString(line, (RDRecordFacility)facility,  writer);
                                    }
                                }
                                // The reader is closed only after the whole input was read without
                                // an I/O error.
                                reader.close();
                                resourceReader.close();
                            }

                        } catch(IOException ex) {

                            // A missing file or a read error ends the command with this message;
                            // lines already applied stay applied.
                            UtilityFunctions.writeln(writer, "File with records " + filename + " is not available: "+ex.getMessage());
                        }

                    }

                } catch (RDException ex) {
                    // record facility not found
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }

            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, SET_RECORD_OPTION_FILE_USAGE);
            }

            return 0;
        }

        /**
         * Expects "name fields values" separated by spaces or tabs, such as "R1 bid,ask 1.1,1.2";
         * a line with fewer than three tokens is ignored silently, tokens after the third are
         * ignored, and values cannot contain spaces.
         */
        private void setRecordFromString(String quote,
                                         RDRecordFacility facility, Writer writer ) throws 
            RDRecordFacilityException {

            StringTokenizer quoteTokenizer = new StringTokenizer(quote, " \t");
            if (quoteTokenizer.hasMoreElements()) {
                String recordName = quoteTokenizer.nextToken();

                if (quoteTokenizer.hasMoreElements()) {

                    String fieldList = quoteTokenizer.nextToken();

                    if (quoteTokenizer.hasMoreElements()) {
                        String valueList = quoteTokenizer.nextToken();
                        StringTokenizer fieldTokenizer =
                        new StringTokenizer(fieldList, ",");
                        StringTokenizer valueTokenizer =
                        new StringTokenizer(valueList, ",");
                        // Same pairing rule as setRecord: both lists non-empty and equal in length
                        // after empty tokens are dropped; a mismatch is reported with the record
                        // name and the line is skipped.
                        if(fieldTokenizer.countTokens() == 0 ||
                        valueTokenizer.countTokens() == 0 ||
                        fieldTokenizer.countTokens() !=
                        valueTokenizer.countTokens())
                        {
                            // error, field list size does not matched values list size
                            UtilityFunctions.writeln(writer, recordName+": field list size does not match values list size.");
                            
                        } else {
                            String [] fields = new String[fieldTokenizer.countTokens()];
                            String [] values = new String[fieldTokenizer.countTokens()];
                            int i = 0;
                            while(fieldTokenizer.hasMoreElements())
                            {
                                fields[i] = fieldTokenizer.nextToken();
                                values[i] = valueTokenizer.nextToken();
                                i++;
                            }
                            // Called once per valid line, so a file with several lines for one
                            // record applies them in file order.
                            facility.setRecord(recordName, fields, values);
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks a hosted facility to resubscribe one record, given the facility name and record name.
     */
    public static class ResubscribeCommand implements ICmdHandler
    {
        public static final String COMMAND = "resubscribe";
        public static final String[] ALIASES = new String[] {"rs"};
        public static final String DESCRIPTION = "Resubscribe record in record facility";

        private static final String RESUBSCRIBE_USAGE =
            "usage: rdf resubscribe <record_facility_name> <record_name>";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            if(args.length > 0)
            {
                // Syntax : rdf resubscribe <record_facility_name> <record_name>

                final String recordFacilityName = args[0];

                try {
                    // Use proxy instance to access record facility. This object 
                    // supports both local and remote cases.

                    boolean useProxy = isUseProxy(args);
                    IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);
                    IRDRecordFacility facility = proxy.getFacility();

                    // With only a proxy available the command is refused, because resubscribe is
                    // called on the hosted facility.
                    if( useProxy || facility == null )
                    {
                        UtilityFunctions.writeln(writer,"Command is not supported on client side.");
                    }
                    else
                    {
                        if( args.length > 1 )
                        {
                            String recordId = args[1];
                            ((RDRecordFacility)facility).resubscribe(recordId);
                        }
                        else
                        {
                            UtilityFunctions.writeln(writer,RESUBSCRIBE_USAGE);
                        }
                    }

                } catch (RDException ex) {
                    // record facility not found
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, RESUBSCRIBE_USAGE);
            }

            return 0;
        }
    }

    /**
     * Unsubscribes one record, through the hosted facility or, when none is attached, through the
     * proxy, and reports whether the record was found.
     */
    public static class UnsubscribeCommand implements ICmdHandler
    {
        public static final String COMMAND = "unsubscribe";
        public static final String[] ALIASES = new String[] {"us"};
        public static final String DESCRIPTION = "Unsubscribe record in record facility";

        private static final String RESUBSCRIBE_USAGE =
            "usage: rdf unsubscribe <record_facility_name> <record_name>";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            // Both the facility and the record name are required; with fewer arguments only the
            // usage line is written.
            if(args.length > 1)
            {
                // Syntax : rdf unsubscribe <record_facility_name> <record name>

                final String recordFacilityName = args[0];
                final String recordName = args[1];

                try {

                    final IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);
                    IRDRecordFacility facility = proxy.getFacility();

                    boolean recordNameFound = false;
                    // The proxy path casts to RDRecordFacilityProxy, whose unsubscribe returns
                    // whether the record name was known.
                    if( facility == null )
                    {
                        recordNameFound = ((RDRecordFacilityProxy)proxy).unsubscribe(recordName);
                    }
                    else
                    {
                        recordNameFound = ((RDRecordFacility)facility).unsubscribe(recordName);
                    }
                    // A false result means the name was not found, which is reported instead of
                    // "Done...".
                    if( recordNameFound )
                    {
                        UtilityFunctions.writeln(writer, "Done...\n");
                    } 
                    else
                    {
                        UtilityFunctions.writeln(writer, "Couldn't unsubscribe, record \"" + recordName + "\" is not found.\n");
                    }

                } catch (RDException ex) {
                    // Exceptions from the lookup or from unsubscribe are reported with a leading
                    // explanation line.
                    UtilityFunctions.writeln(writer, "Couldn't unsubscribe record due to exception:\n" + ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, RESUBSCRIBE_USAGE);
            }

            return 0;
        }


    }

    /**
     * Changes the update delay of a hosted facility to a whole number given on the command line,
     * named seconds in the usage text.
     */
    public static class DelayCommand implements ICmdHandler
    {
        public static final String COMMAND = "delay";
        public static final String[] ALIASES = new String[] {"dy"};
        public static final String DESCRIPTION = "Sets delay for record facility";
        private static final String DELAY_USAGE =
            "usage: rdf delay <record_facility_name> <seconds>";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            if(args.length > 0)
            {
                // Syntax : rdf delay <record_facility_name> <seconds>

                boolean useProxy = isUseProxy(args);
                final String recordFacilityName = args[0];

                try {
                    // Use proxy instance to access record facility. This object 
                    // supports both local and remote cases.

                    IRDRecordFacilityProxy proxy = 
                        GlobalSystem.getRecordFacilityProxy(recordFacilityName);
                    IRDRecordFacility facility = proxy.getFacility();

                    if( useProxy || facility == null )
                    {
                        UtilityFunctions.writeln(writer,"Command is not supported on client side.");
                    }
                    else
                    {
                        if( args.length > 1 )
                        {
                            String secondsStr = args[1];

                            try
                            {
                                // The value must parse as an int; text that does not parse and
                                // negative numbers both print "Invalid number." and leave the
                                // delay unchanged.
                                int newDelay = Integer.parseInt(secondsStr);

                                if(newDelay < 0)
                                {
                                    UtilityFunctions.writeln(writer,"Invalid number.");
                                }
                                else
                                {
                                    ((RDRecordFacility)facility).changeDelayUpdate(newDelay);
                                }
                            }
                            catch(NumberFormatException ex)
                            {
                                UtilityFunctions.writeln(writer,"Invalid number.");
                            }
                        }
                        else
                        {
                            UtilityFunctions.writeln(writer,DELAY_USAGE);
                        }
                    }

                } catch (RDException ex) {
                    // record facility not found
                    UtilityFunctions.writeln(writer, ex.getMessage());
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, DELAY_USAGE);
            }

            return 0;
        }

    }

    /**
     * Sends a named command with key=value parameters to the providers of a facility, optionally
     * limited to listed providers.
     */
    public static class ExecuteCommand implements ICmdHandler
    {
        public static final String COMMAND = "execute";
        public static final String[] ALIASES = new String[] {"ex"};
        public static final String DESCRIPTION = "Sends custom commands to record facility";

        private static final String EXECUTE_SAMPLES = "\nUse "+
            "parameter 'providers' to apply command to specified providers "+
            "only or omit this parameter to apply command to all providers "+
            "(see examples below).\n\n"+
            "<subcommand> can be one of the following:\n"+
            "\tsubscribeForSpotQuote\n"+
            "\t\tSubscribe quotes at all providers in ForexTrading facility:\n"+
            "\t\trdf execute ForexTrading -command subscribeForSpotQuote symbol=AUDUSD,qty=300000,ccy=AUD\n"+
            "\t\trdf execute ForexTrading -providers DB-FX,Lehman -command subscribeForSpotQuote symbol=EURUSD,qty=150000,ccy=USD\n"+
            "\tcancelForSpotQuote\n"+
            "\t\tCancel quotes:\n"+
            "\t\trdf execute ForexTrading -command cancelForSpotQuote symbol=AUDUSD,qty=300000,ccy=AUD\n"+
            "\t\trdf execute ForexTrading -providers DB-FX,Lehman -command cancelForSpotQuote symbol=EURUSD,qty=150000,ccy=USD\n"+

            "\tcancelSymbolSubscriptions\n"+
            "\t\tCancel all quotes for specified symbol:\n"+
            "\t\trdf execute ForexTrading -command cancelSymbolSubscriptions symbol=AUDUSD\n"+
            "\t\trdf execute ForexTrading -providers DB-FX,Lehman -command cancelSymbolSubscriptions symbol=EURUSD\n"+

            "\tcancelAllSubscriptions\n"+
            "\t\tCancel all quotes for all symbols:\n"+
            "\t\trdf execute ForexTrading -command cancelAllSubscriptions\n"+
            "\t\trdf execute ForexTrading -providers DB-FX,Lehman -command cancelAllSubscriptions\n"+

            "\tdisconnect\n"+
            "\t\tDisconnect providers for specified facility:\n"+
            "\t\trdf execute ForexTrading -command disconnect\n"+

            "\treconnect\n"+
            "\t\tReconnect providers for specified facility:\n"+
            "\t\trdf execute ForexTrading -providers DB-FX -command reconnect\n";

        /**
         * The usage text includes the sample block, so both appear whenever arguments are wrong or
         * -command is missing.
         */
        private static final String EXECUTE_USAGE =
            "usage: rdf execute <record_facility_name> -providers "+
            "<providerName1>[...,<providerNameN>]"+
            " -command <subcommand> <param1>=<paramValue1>[...,<paramN>=<paramValueN>]\n"+
            EXECUTE_SAMPLES;

        private static final String COMMAND_NAME = "-command";
        private static final String PROVIDERS = "-providers";

        public int commandEntered(Writer writer, String command,
                                  String[] args) 
        {
            // At least three arguments are required: the facility name and at least "-command"
            // with its name.
            if(args.length >= 3)
            {

                final String recordNameFacility = args[0];
                // Collects every key=value pair from the arguments and is passed whole to the
                // providers along with the command name.
                final Configurator conf = new Configurator();
                String commandName = null;
                String[] providers = null;
                String symbol = null;
                String paramName = "";
                String valueString = "";

                boolean noErrors = true;

                // Options are scanned from index 1 in any order; tokens that are neither an option
                // nor contain "=" are ignored.
                for(int index=1; index<args.length; index++)
                {
                    final String cmdItem = args[index];
                    if(COMMAND_NAME.equals(cmdItem))
                    {
                        index++;
                        if( index >= args.length )
                        {
                            UtilityFunctions.writeln(writer,EXECUTE_USAGE);
                            noErrors = false;
                            break;
                        }
                        commandName = args[index];
                    }
                    else if(PROVIDERS.equals(cmdItem))
                    {
                        // Comma separated list of provider names.
                        index++;
                        if( index >= args.length )
                        {
                            UtilityFunctions.writeln(writer,EXECUTE_USAGE);
                            noErrors = false;
                            break;
                        }
                        // Stays null when -providers is absent; the usage text describes that case
                        // as applying the command to all providers.
                        providers = UtilityFunctions.getTokens(args[index],",");
                    }
                    else if( cmdItem.indexOf("=") >= 0 )
                    {
                        // One argument may carry several pairs separated by commas, as in
                        // "symbol=EURUSD,qty=150000".
                        String [] params = UtilityFunctions.getTokens(cmdItem, ",");
                        for( int i=0; i<params.length; i++)
                        {
                            // Each part is split at its first "=", so a value may itself contain
                            // "=". Both the name and the value are trimmed: "symbol = EURUSD
                            // ,qty=5" gives symbol=EURUSD and qty=5.
                            // A part without "=" is skipped.
                            if( params[i].indexOf("=") < 0 )
                            {
                                continue;
                            }
                            paramName = params[i].substring(0,params[i].indexOf("=")).trim();
                            valueString = params[i].substring(params[i].indexOf("=") + 1).trim();
                            conf. setPropertyValue(paramName,valueString);
                        }
                    }

                } // end for index

                if( noErrors == true)
                {
                    // Without -command nothing is sent and the usage text is printed.
                    if( commandName != null )
                    {
                        try
                        {
                            IRDRecordFacilityProxy proxy = 
                                GlobalSystem.getRecordFacilityProxy(recordNameFacility);

                            if( proxy != null )
                            {
                                // A command name beginning with "subscribe", in any case, first
                                // makes sure the record for the "symbol" parameter is requested,
                                // either by the hosted facility or through the proxy.
                                if( commandName.toLowerCase().startsWith("subscribe") )
                                {
                                    symbol = conf.getPropertyStringValue("symbol",null);
                                    // A missing symbol only triggers a warning; the record request
                                    // and the provider command still run with a null symbol.
                                    if( symbol == null )
                                    {
                                        UtilityFunctions.
                                            writeln(writer, "Warning: symbol param is missed.");
                                    }
                                    if( proxy.getFacility() != null )
                                    {
                                        proxy.getFacility().
                                            getRecordAndStartListening( symbol );
                                    }
                                    else
                                    {
                                        proxy.getRecordAndSubscribe( null, symbol );
                                    }
                                }

                                // Every command, including subscribe ones, is then forwarded to
                                // the selected providers with the collected parameters.
                                proxy.sendCommandToProviders(providers, commandName, conf);
                            }
                            else
                            {
                                UtilityFunctions.writeln(writer,
                                "Record facility with name "+recordNameFacility+
                                " is not found");
                            }
                        }
                        catch(RDProxyException e)
                        {
                            UtilityFunctions.writeln(writer, e.getMessage());
                        }
                        catch(RDException e)
                        {
                            UtilityFunctions.writeln(writer, e.getMessage());
                        }
                    }
                    else
                    {
                        UtilityFunctions.writeln(writer,EXECUTE_USAGE);
                    }
                }
            }
            else
            {
                // display usage
                UtilityFunctions.writeln(writer, EXECUTE_USAGE);
            }

            return 0;
        }
    }


    /**
     * Prints the status of one named provider, or of every provider of a facility when no provider
     * name is given.
     */
    public static class GetStatusCommand implements ICmdHandler
    {
        public static final String COMMAND = "getStatus";
        public static final String[] ALIASES = new String[] {"gs"};
        public static final String DESCRIPTION = "Displays providers' status";
        
        private static final String GET_STATUS_OPTION_USAGE =
            "usage: rdf getStatus <facility name> [providerName]";
        
        public int commandEntered(final Writer writer, 
                                  final String command, 
                                  final String[] args)
        {
            // One or two arguments are accepted; anything else prints usage and returns at once.
            if (args.length != 1 && args.length != 2)
            {
                UtilityFunctions.writeln(writer, GET_STATUS_OPTION_USAGE);
                return 0;
            }
            
            final String facilityName = args[0];
            try
            {
                IRDRecordFacilityProxy rdfProxy = 
                    GlobalSystem.getRecordFacilityProxy(facilityName);
                // Starts empty so that a failed provider-list lookup prints nothing further after
                // its message.
                String [] names = new String [0];
                
                if (args.length == 2)
                {
                    names = new String [1];
                    names[0] = args[1];
                }
                else
                {
                    try
                    {
                        names = rdfProxy.getProviderNames();
                    }
                    catch (RDProxyException e)
                    {
                        // The failure is shown briefly on the console and written in full to the
                        // error log.
                        UtilityFunctions.writeln(writer, "Provider list is unavailable.");
                        GlobalSystem.getLogFacility().error().write(e);
                    }
                }
                // Providers are queried one at a time, so one unavailable status does not stop the
                // rest from being printed.
                for (int i=0;i<names.length;i++)
                {
                    try
                    {
                        final String status = rdfProxy.getProviderStatus(names[i]);
                        // A null status is reported as unavailable, the same wording used when the
                        // query throws.
                        if (status != null)
                        {
                            UtilityFunctions.writeln(writer, names[i] + " -> " + status);
                        }
                        else
                        {
                            UtilityFunctions.writeln(writer, "Status of provider with name " +
                                        names[i] + " is unavailable.");
                        }
                    }
                    catch (RDProxyException e)
                    {
                        UtilityFunctions.writeln(writer, "Status of provider with name " + names[i] + " is unavailable.");
                        GlobalSystem.getLogFacility().error().write(e);
                    }
                }
            }
            catch(RDException e)
            {
                // Any RDException outside the per-provider calls is reported as the facility not
                // being found.
                UtilityFunctions.writeln(writer, "Record Data Facility with name " +
                            facilityName + " is not found.");
            }

            return 0;
        }

    }
    
    /**
     * Prints provider subscription details from a facility hosted in this process; it implements
     * IHiddenCmdHandler rather than ICmdHandler.
     */
    public static class ListAllSubscriptionsCommand implements IHiddenCmdHandler
    {
        public static final String COMMAND = "listAllSubscriptions";
        public static final String[] ALIASES = new String[] {"ls"};
        public static final String DESCRIPTION = "Displays providers' subscribtion info";
        private static final String LIST_ALL_SUBSCRIPTIONS_USAGE =
            "usage: rdf listAllSubscriptions <facility name>";
        
        public int commandEntered(final Writer writer, 
                                  final String command, 
                                  final String[] args)
        {
            // Exactly one argument, the facility name, is accepted.
            if (args.length == 1)
            {
                final String facilityName = args[0];
                try
                {
                    IRDRecordFacilityProxy rdfProxy = 
                        GlobalSystem.getRecordFacilityProxy(facilityName);
                    final IRDRecordFacility facility = rdfProxy.getFacility();
                    // The details come from RDRecordFacility, so a proxy without that local
                    // facility type gets a message instead.
                    if( facility instanceof RDRecordFacility )
                    {
                        UtilityFunctions.writeln(writer, ((RDRecordFacility) facility).getProvidersSubscriptionInfo());
                    }
                    else
                    {
                        UtilityFunctions.writeln(writer, "This command"+
                        " could be executed only in process where facility is hosted");
                    }
                }
                catch(RDException e)
                {
                    // A failed facility lookup is reported with its name, like GetStatusCommand
                    // does.
                    UtilityFunctions.writeln(writer, "Record Data Facility with name " +
                                             facilityName + " is not found.");
                }
            }
            else
            {
                UtilityFunctions.writeln(writer, LIST_ALL_SUBSCRIPTIONS_USAGE);
            }
            
            return 0;
        }    
    }
    
}

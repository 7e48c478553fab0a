/*
 * Console command that exports one report's data as a delimited table. commandEntered takes a
 * manager name and a report name, checks the remaining options with CmdArgParser against the
 * option metadata, fetches the report, and chooses console or file output. It then hands either a
 * column list and sort condition or an XML format source to RPTLevelExporter, together with
 * optional replacement pairs loaded from a key=value file. It returns 0 after usage, help or a
 * finished export and -1 after an error, and any file writer it opened is closed in the finally
 * block. The usage text is assembled from small helpers that format each option.
 */
package com.zalrizo.app.report;

import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.util.RPTSortingCondition;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.importexport.RPTImportExportConfig;
import com.zalrizo.report.util.importexport.RPTLevelExporter;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public class RPTLevelExporterCmdHandler implements ICmdHandler
{
    /**
     * Command this class implements
     */
    public static final String COMMAND = "exportReportDataAsTable";
    /**
     * Alias accepted in place of the full command name; usage examples print the first entry.
     */
    public static final String[] COMMAND_ALIASES = {"erdt"};

    private static final String COMMA = ",";
    private static final String FORMAT_TXT = "txt";
    private static final String TAB = "\t";

    private static final String OPTION_COLUMNS = "columns";
    private static final String OPTION_SORT_BY = "sortBy";
    private static final String OPTION_APPEND = "append";
    private static final String OPTION_FILTER = "filter";
    private static final String OPTION_LEVEL = "level";
    private static final String OPTION_FILE = "file";
    private static final String OPTION_FORMAT = "format";
    private static final String OPTION_FORMAT_SOURCE = "formatSource";
    private static final String OPTION_REPLACEMENTS = "replacements";

    private static final String OPTION_HELP = "h";

    /**
     * The first two arguments are the manager name and the report name; everything after them is
     * options.
     */
    private static final int MIN_ARGS = 2;

    /**
     * Built on first use by getValidOptionMetaData and reused for later commands.
     */
    private static Map<String, int[]> optionMetaData = null;

    public int commandEntered (Writer console_writer,
                               String command_name,
                               String[] args) throws IllegalArgumentException
    {
        // Too few arguments prints usage and returns 0 rather than an error code.
        if (args.length < MIN_ARGS)
        {
            UtilityFunctions.writeln(console_writer, usage());
            return 0;
        }

        String managerName = args[0];
        String reportName = args[1];

        // For example args {"mgr", "rep", "-file", "out.txt"} yield options {"-file", "out.txt"}.
        String[] options = new String[args.length - 2];
        System.arraycopy(args, 2, options, 0, options.length);

        CmdArgParser cmdArgParser = new CmdArgParser(options);
        cmdArgParser.setValidOptionMetaData(getValidOptionMetaData());
        if (!cmdArgParser.isValid())
        {
            UtilityFunctions.writeln(console_writer, cmdArgParser.getErrorsString());
            UtilityFunctions.writeln(console_writer, usage());
            return 0;
        }
        // Help is checked after validation, so invalid options still print their errors first.
        if (cmdArgParser.isOptionSet(OPTION_HELP))
        {
            UtilityFunctions.writeln(console_writer, usage());
            return 0;
        }

        // Retrieve <report> from <manager_name>
        IRPTReport rptReport = null;
        try
        {
            rptReport = RPTUtilityFunctions.getReport(managerName, reportName);
        }
        catch (RPTAccessException e)
        {
            UtilityFunctions.writeln(console_writer, e.getMessage());
            e.printStackTrace();
            return -1;
        }

        // Lowercasing lets "TXT" pass the check below; the default is txt.
        String format = cmdArgParser.getOptionValue(OPTION_FORMAT, FORMAT_TXT).toLowerCase();
        // For now, only the txt format is supported
        if (!format.equals(FORMAT_TXT))
        {
            UtilityFunctions.writeln(console_writer, "'" + format + "' output format is not supported yet");
            return -1;
        }

        boolean fileExists = false;
        Writer o_writer = console_writer;
        // defaults to writing to console
        if (cmdArgParser.isOptionSet(OPTION_FILE))
        {
            // Existence is tested before opening, because FileWriter creates the file and would
            // hide whether it was there.
            fileExists = new File(cmdArgParser.getOptionValue(OPTION_FILE)).exists();
            try
            {
                // The file is appended to only when -append is given, otherwise it is overwritten.
                o_writer = new PrintWriter(new BufferedWriter(new FileWriter(cmdArgParser.getOptionValue(OPTION_FILE), cmdArgParser.isOptionSet(OPTION_APPEND))));
            }
            catch (IllegalArgumentException | IOException e)
            {
                UtilityFunctions.writeln(console_writer, e.getMessage());
                e.printStackTrace();
                return -1;
            }
        }

        String levelId = cmdArgParser.getOptionValue(OPTION_LEVEL, "");

        String filterCondition = cmdArgParser.getOptionValue(OPTION_FILTER, "");

        // A header is written unless appending to a file that already existed: -append on an
        // existing file gives no header, and -append on a new file gives one.
        boolean includeHeader = !cmdArgParser.isOptionSet(OPTION_APPEND) || !fileExists;

        try
        {
            // Stays null when the option is absent or the file is missing, and null goes to the
            // exporter in both cases.
            Map<String, String> replacements = cmdArgParser.isOptionSet(OPTION_REPLACEMENTS)
                    ? loadReplacements(cmdArgParser.getOptionValue(OPTION_REPLACEMENTS), console_writer)
                    : null;

            if (!cmdArgParser.isOptionSet(OPTION_FORMAT_SOURCE))
            {
                // Format is always txt by this point, so the separator passed is a tab.
                RPTLevelExporter.export(UtilityFunctions.getTokens(cmdArgParser.getOptionValue(OPTION_COLUMNS, ""), COMMA),
                        RPTSortingCondition.parseSortingConditionString(cmdArgParser.getOptionValue(OPTION_SORT_BY, ""), console_writer),
                        rptReport, levelId, filterCondition, includeHeader, format, format.equals(FORMAT_TXT) ? TAB : COMMA,
                        o_writer, console_writer, replacements);
            }
            else
            {
                // Column and sort options are rejected together with a format source, which
                // carries its own layout.
                if (cmdArgParser.isOptionSet(OPTION_COLUMNS) || cmdArgParser.isOptionSet(OPTION_SORT_BY))
                {
                    UtilityFunctions.writeln(console_writer, "Consistency error: -" + OPTION_COLUMNS + " and -" + OPTION_SORT_BY + " options cannot be used together with -"
                            + OPTION_FORMAT_SOURCE + " -- exiting");
                    return -1;
                }
                String formatSource = cmdArgParser.getOptionValue(OPTION_FORMAT_SOURCE);
                // A missing format source prints a message but the method still returns 0.
                if (ResourceLoader.doesResourceExist(formatSource))
                    RPTLevelExporter.export(new RPTImportExportConfig(new XMLData(formatSource)), rptReport, levelId,filterCondition, includeHeader, format,
                            o_writer, console_writer, replacements);
                else
                    UtilityFunctions.writeln(console_writer, "'" + formatSource + "' does not exist.");
            }
        }
        catch (Exception e)
        {
            UtilityFunctions.writeln(console_writer, e.getMessage());
            e.printStackTrace();
            return -1;
        }
        finally
        {
            // Only a writer opened here is closed; the console writer belongs to the caller.
            if (o_writer != console_writer)
            {
                try
                {
                    o_writer.close();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }


        }
        return 0;
    }

    /**
     * Returns a String explaining usage for this command
     * @return usage String
     */
    private static String usage()
    {
        // Usage is assembled from optionUsage pieces so each option prints as " [-name <arg>]".
        StringBuilder builder = new StringBuilder(100).append("Usage:\n\t");
        builder.append(COMMAND).append(" <manager_name> <report_name>");

        builder.append(optionUsage(OPTION_LEVEL, "levelId"));

        builder.append(optionUsageWithSuffix(OPTION_FILE, "destination_file", optionUsage(OPTION_APPEND, null)));

        builder.append(" [[-").append(OPTION_FORMAT_SOURCE).append(" <format_config_file>] |");
        builder.append(optionUsage(OPTION_COLUMNS, "columns_list"));

        String sortOrder = "[=asc|desc]";
        builder.append(" [-").append(OPTION_SORT_BY).append(" Column1").append(sortOrder).append(",ColumnN").append(sortOrder).append("]]]");
        builder.append(" [-").append(OPTION_FILTER).append(" \"<filter_expression>\"]");

        builder.append(optionUsage(OPTION_REPLACEMENTS, "replacement_pairs_config_file"));
        builder.append(optionUsage(OPTION_HELP, null));

        builder.append("\nDefault replacements").append(" (override with -").append(OPTION_REPLACEMENTS).append(" param):");
        builder.append("\n\t").append(",").append(" (comma)").append(" - replace with ;").append(" (semicolon)");
        builder.append("\n\t").append("\"").append("(double quote)").append(" - replace with ").append("'").append("(single quote)");
        builder.append("\n\t").append("<tab character>").append(" and ").append("<line separator>")
                .append(" (e.g. \\r\\n sequence for Windows) - replace with a ").append("Space");

        builder.append("\nExamples:");
        builder.append("\n\t").append(COMMAND_ALIASES[0]).append(" ").append("\"Portfolio report manager\"")
                .append(" \"Market Targets\" -file export/myTargets.txt -columns Instrument,Side,TgtOrdType,OrdQty,TgtPx")
                .append(" -filter \"Instrument='IBM' AND OrdQty > 1000\" -sortBy Instrument,OrdQty=desc");
        builder.append("\n\t").append(COMMAND_ALIASES[0]).append(" \"Portfolio report manager\" \"Market Targets\" -filter \"Instrument='IBM' AND OrdQty > 1000\"")
                .append(" -formatSource directory://ElTrader/TMS/Common/Portfolio/Samples/ExportingFormat.xml");
        builder.append("\n\t").append(COMMAND_ALIASES[0]).append(" \"Portfolio report manager\" \"Portfolio Orders\" -level OrdTrnId -file myOrders.txt -append")
                .append(" -columns OrdTrnId,PortfolioAlias,Side,OrdQty,OrdPx").append(" -filter \"Instrument='MSFT' AND IsAutoTraderOrder='N'\"");
        return builder.toString();
    }

    /**
     * Returns a description of this command followed by its usage
     * @return description of this command followed by its usage
     */
    public static String getCommandDescription()
    {
        return "Exports report data as table.\n" + usage();
    }

    private static Map<String, int[]> getValidOptionMetaData()
    {
        if (optionMetaData == null)
        {
            // Options holding {1, 0} are the ones usage shows with an argument; append and h hold
            // {0, 0} and appear as bare flags.
            optionMetaData = new HashMap<>(10, 1);

            optionMetaData.put(OPTION_FILE, new int[] {1, 0});
            optionMetaData.put(OPTION_LEVEL, new int[] {1, 0});
            optionMetaData.put(OPTION_COLUMNS, new int[] {1, 0});
            optionMetaData.put(OPTION_SORT_BY, new int[]{1, 0});
            optionMetaData.put(OPTION_FILTER, new int[]{1, 0});
            optionMetaData.put(OPTION_FORMAT, new int[] {1, 0});
            optionMetaData.put(OPTION_FORMAT_SOURCE, new int[] {1, 0});
            optionMetaData.put(OPTION_REPLACEMENTS, new int[] {1, 0});

            optionMetaData.put(OPTION_APPEND, new int[] {0, 0});
            optionMetaData.put(OPTION_HELP, new int[] {0, 0});
        }

        return optionMetaData;
    }

    /**
     * Returns a table of replacement values keyed by
     * corresponding string in the input.
     * Each line of the file holds one key=value pair.
     * @return Map keyed by strings to search for with corresponding replacements
     */
    private static Map<String, String> loadReplacements(String replacementsResource, Writer pErrWriter) throws IOException
    {
        try
        {
            BufferedReader inputReader = new BufferedReader(new FileReader(replacementsResource));

            String templateLine = null;
            // Each valid line adds one entry, and a repeated key keeps the value from its last
            // line, as Map.put replaces.
            Map<String, String> replacements = new OrderedMap(1);

            while ((templateLine = inputReader.readLine()) != null)
            {
                // The -1 limit keeps trailing empty parts, so "x=" maps x to an empty string;
                // "a=b=c" has three parts and "=y" has an empty key, so both are skipped, and
                // blank lines are skipped silently.
                String[] pair = templateLine.split("=", -1);
                if ((pair.length != 2) || pair[0].isEmpty())
                {
                    if (!templateLine.isEmpty())
                        UtilityFunctions.writeln(pErrWriter, "Skipping invalid line in the replacements config resource:\n" + templateLine);
                    continue;
                }
                replacements.put(unescape(pair[0]), unescape(pair[1]));
            }
            inputReader.close();
            return replacements;
        }
        catch (IOException e)
        {
            // Only a missing file is tolerated, returning null so the exporter falls back to
            // defaults; other I/O errors reach the caller.
            if (e instanceof FileNotFoundException)
            {
                UtilityFunctions.writeln(pErrWriter, "Replacements config resource '" + replacementsResource + "' does not exist -- using default replacements config");
                return null;
            }
            throw e;
        }
    }

    private static String unescape(String str)
    {
        // Strings without a backslash are returned as they are, skipping the replacement loop.
        if (str.indexOf('\\') < 0)
            return str;
        // A two-character backslash-t becomes a real tab; backslash sequences not in the table
        // stay unchanged.
        for (String[] unescaping : ESCAPE_SEQUENCES)
            str = str.replace(unescaping[0], unescaping[1]);
        return str;
    }
    private static final String EQUALS = "=";

    /**
     * Pairs of escape text and the control character it stands for, applied in order by unescape.
     */
    private static final String[][] ESCAPE_SEQUENCES = new String[][]
    {
            {"\\t", "\t"},
            {"\\n", "\n"},
            {"\\f", "\f"},
            {"\\r", "\r"}
    };
    private static String optionUsage(String optionName, String argumentDescription)
    {
        return optionUsageWithSuffix(optionName, argumentDescription, null);
    }

    /**
     * For example ("file", "destination_file", " [-append]") gives " [-file <destination_file>
     * [-append]]"; a null description or suffix is simply left out.
     */
    private static String optionUsageWithSuffix(String optionName, String argumentDescription, String optionSuffix)
    {
        StringBuilder optionUsageBuilder = new StringBuilder(" [-").append(optionName);
        if (argumentDescription != null)
            optionUsageBuilder.append(" <").append(argumentDescription).append('>');
        if (optionSuffix != null)
            optionUsageBuilder.append(optionSuffix);
        return optionUsageBuilder.append(']').toString();
    }

    /**
     * Prints the description and usage when the class is run on its own.
     */
    public static void main(String[] args)
    {
        System.out.print(getCommandDescription());
    }
}

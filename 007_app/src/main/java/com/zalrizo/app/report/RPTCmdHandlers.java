/*
 * Exposes reporting diagnostics as text console commands, each one an ICmdHandler that reads its
 * string arguments and writes its result to the Writer it is given. The constructor either creates
 * a "reporting" group handler (alias "rpt") and hangs every sub-command under it, or registers
 * every sub-command directly on the interpreter; registerCmdHandler makes that choice. Most
 * handlers follow the same path: check the argument count, resolve a manager through RPTSystem,
 * resolve a report by name, then print statistics, sizes, XML or context, or act on the report.
 * Failures are mostly caught and written back to the output, and every handler defined here
 * returns 0. A few static helpers are shared, such as the sorted array copy and the per-process
 * report listing.
 */
package com.zalrizo.app.report;

import com.zalrizo.app.report.client.IRPTActionDataProvider;
import com.zalrizo.app.report.client.IRPTViewsProvider;
import com.zalrizo.app.report.client.RPTVBaseFrame;
import com.zalrizo.report.IRPTElementStats;
import com.zalrizo.report.IRPTListenerInfoProvider;
import com.zalrizo.report.IRPTReport;
import com.zalrizo.report.IRPTReportManager;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTCompleteStateQuery;
import com.zalrizo.report.RPTDefaultElementStats;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.RPTReportManagerRegistry;
import com.zalrizo.report.export.IRPTExportTemplateDescriptor;
import com.zalrizo.report.export.RPTExportException;
import com.zalrizo.report.export.RPTExportTemplateDescriptorRegistry;
import com.zalrizo.report.system.RPTSystem;
import com.zalrizo.report.system.RPTSystemUtils;
import com.zalrizo.report.targeting.RPTTargetingEventSourceManager;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.container.RPTBaseViewContainer;
import com.zalrizo.report.view.system.RPTViewSystem;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.util.AutonomicCmdHandler;
import com.zalrizo.util.CmdArgParser;
import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.ExpressionFieldMetaDataDependencyHelper;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ICmdHandler;
import com.zalrizo.util.IExpressionFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IHiddenCmdHandler;
import com.zalrizo.util.IResourceInfo;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.SizeUtilities;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.MetaDataRegistry;
import com.zalrizo.util.mutabletypes.MutableBoolean;
import com.zalrizo.util.xml.XMLBaseFieldsMetaData.FieldsMetaDataNode;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.framework.FrameManagerRegistry;

import java.awt.Window;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Builds and registers the command set when constructed; it keeps only the interpreter and the
 * optional group as state.
 */
public class RPTCmdHandlers
{
    /**
     * Registration target used whenever no group handler was created.
     */
    CmdInterpreter interpreter_;
    /**
     * Stays null when the constructor was called with createGroup false; registerCmdHandler checks
     * for null to pick a target.
     */
    CmdGroupHandler groupHandler_;
    
    /**
     * The group must exist before registerAllCommands runs, because every registration reads
     * groupHandler_ to decide where the handler goes.
     */
    public RPTCmdHandlers(CmdInterpreter interpreter, boolean createGroup)
    {
        interpreter_ = interpreter;
        
        if(createGroup)
        {
            // createRptGroupCmdHandler is overridable and is called from the constructor, so a
            // subclass override runs before that subclass's own field initializers.
            groupHandler_ = createRptGroupCmdHandler();
            // The group itself always goes on the interpreter, under "reporting" with the alias
            // "rpt".
            interpreter.registerCmdHandler(RPTGroupCmdHandler.COMMAND, groupHandler_, RPTGroupCmdHandler.DESCRIPTION, RPTGroupCmdHandler.COMMAND_ALIASES);
        }
        
        // registerAllCommands is also overridable and also runs during construction, so subclass
        // overrides must not depend on subclass fields being set.
        this.registerAllCommands();
    }
    
    /**
     * Factory hook that lets a subclass supply its own group handler type.
     */
    protected RPTGroupCmdHandler createRptGroupCmdHandler()
    {
        return new RPTGroupCmdHandler();
    }

    public CmdGroupHandler getCmdGroupHandler()
    {
        return groupHandler_;
    }

    /**
     * Holds only the name, alias and help text for the group; dispatch comes from CmdGroupHandler.
     */
    public static class RPTGroupCmdHandler extends CmdGroupHandler
    {
        public static final String COMMAND = "reporting";
        public static final String[] COMMAND_ALIASES = new String[]{"rpt"};
        public static final String DESCRIPTION = "Reporting command group,\n" +
            "usage: reporting <sub_command> [<parameters>]";
    }
    
    /**
     * Registers the general, exporting and statistics commands, the showqueries command and the
     * "fields" sub-group, in that order.
     */
    protected void registerAllCommands()
    {
        registerGeneralCommands();
        registerExportingCommands();
        registerStatisticsCommands();
        // showqueries has no aliases, and its handler implements IHiddenCmdHandler.
        registerCmdHandler("showqueries", new ShowQueriesCmdHandler(), 
                "Print xml-representation of queries used for subscibtion to report in current process",
                new String[]{});
        registerFieldsCommands();
    }
    
    /**
     * Builds a nested group "fields" (alias "f", empty description), registered like any other
     * command, and adds the expression and overrides handlers to it.
     */
    protected void registerFieldsCommands()
    {
       CmdGroupHandler fieldsCommands = new CmdGroupHandler();
       String command = "fields";
       String description = "";
       String[] aliases = new String[]{"f"};
       registerCmdHandler(command, fieldsCommands, description, aliases);
       
       // The prefix is used only in these handlers' usage lines, so a usage line reads, for
       // example, "reporting fields expression ...". It always starts with "reporting " even when
       // no group was created.
       fieldsCommands.registerCmdHandler(new ShowExpressionCmdHandler("reporting " + command));
       fieldsCommands.registerCmdHandler(new ShowOverriddenFieldsCmdHandler("reporting " + command));
    }

    /**
     * Registers the handlers for listing managers and reports, loading and removing reports,
     * printing context and listing targeting sources.
     */
    protected void registerGeneralCommands()
    {
        registerCmdHandler(ManagersCmdHandler.COMMAND, new ManagersCmdHandler(), 
                ManagersCmdHandler.DESCRIPTION,
                ManagersCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(ReportsCmdHandler.COMMAND, new ReportsCmdHandler(), 
                ReportsCmdHandler.DESCRIPTION,
                ReportsCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(LocalReportsCmdHandler.COMMAND, new LocalReportsCmdHandler(),
                LocalReportsCmdHandler.DESCRIPTION,
                LocalReportsCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(LoadReportsCmdHandler.COMMAND, new LoadReportsCmdHandler(), 
                LoadReportsCmdHandler.DESCRIPTION,
                LoadReportsCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(RemoveReportCmdHandler.COMMAND, new RemoveReportCmdHandler(), 
                RemoveReportCmdHandler.DESCRIPTION,
                RemoveReportCmdHandler.COMMAND_ALIASES);
            
        registerCmdHandler(PrintContextCmdHandler.COMMAND, new PrintContextCmdHandler(),
                PrintContextCmdHandler.DESCRIPTION,
                PrintContextCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(TargetingEventSourcesCmdHandler.COMMAND, new TargetingEventSourcesCmdHandler(),
                TargetingEventSourcesCmdHandler.DESCRIPTION,
                TargetingEventSourcesCmdHandler.COMMAND_ALIASES);
    }

    /**
     * If building a handler hits a NoClassDefFoundError, registration stops at that handler.
     * Handlers already registered stay registered, and the constructor goes on to the statistics
     * commands.
     */
    protected void registerExportingCommands()
    {
        try 
        { 
        registerCmdHandler(ExportCmdHandler.COMMAND, new ExportCmdHandler(), 
                ExportCmdHandler.DESCRIPTION,
                ExportCmdHandler.COMMAND_ALIASES);
        
        // The handler class is not shown here; its description comes from a static method rather
        // than a constant.
        registerCmdHandler("exportReportDataAsTable", new RPTLevelExporterCmdHandler(),
                RPTLevelExporterCmdHandler.getCommandDescription(),
                RPTLevelExporterCmdHandler.COMMAND_ALIASES);
        
            // The template export command is only offered if the template registry was initialized
            // before this object was built; a later initialization does not add it.
            if (RPTExportTemplateDescriptorRegistry.isInitialized())
            {
                registerCmdHandler(ExportDataCmdHandler.COMMAND, new ExportDataCmdHandler(), 
                    ExportDataCmdHandler.DESCRIPTION,
                    ExportDataCmdHandler.COMMAND_ALIASES);
            }
        }
        catch (NoClassDefFoundError ncdfe)
        {
            // Only errors whose message mentions the JasperReports library are logged; any other
            // NoClassDefFoundError is dropped without a log entry.
            String message = ncdfe.getMessage();
            if (message.contains("jasperreports"))
            {
                GlobalSystem.getLogFacility().error().write(
                    "JasperReport library is not found. " + ncdfe.toString());
            }
        }
    }

    /**
     * Registers the statistics, reset, size and statistics-export handlers, plus the views listing
     * when the view system is up.
     */
    protected void registerStatisticsCommands()
    {
        registerCmdHandler(StatisticsCmdHandler.COMMAND, new StatisticsCmdHandler(), 
                StatisticsCmdHandler.DESCRIPTION,
                StatisticsCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(AllStatisticsCmdHandler.COMMAND, new AllStatisticsCmdHandler(), 
                AllStatisticsCmdHandler.DESCRIPTION,
                AllStatisticsCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(LocalStatisticsCmdHandler.COMMAND, new LocalStatisticsCmdHandler(), 
                LocalStatisticsCmdHandler.DESCRIPTION,
                LocalStatisticsCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(ResetStatisticsCmdHandler.COMMAND, new ResetStatisticsCmdHandler(), 
                ResetStatisticsCmdHandler.DESCRIPTION,
                ResetStatisticsCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(ResetAllStatisticsCmdHandler.COMMAND, new ResetAllStatisticsCmdHandler(), 
                ResetAllStatisticsCmdHandler.DESCRIPTION,
                ResetAllStatisticsCmdHandler.COMMAND_ALIASES);
        
        registerCmdHandler(SizeOfReportCmdHandler.COMMAND, new SizeOfReportCmdHandler(), 
                SizeOfReportCmdHandler.DESCRIPTION,
                SizeOfReportCmdHandler.COMMAND_ALIASES);

        registerCmdHandler(ExportReportStatisticsCmdHandler.COMMAND, new ExportReportStatisticsCmdHandler(), 
                ExportReportStatisticsCmdHandler.DESCRIPTION,
                ExportReportStatisticsCmdHandler.COMMAND_ALIASES);

        // The views command needs the GUI view system and is skipped when that system is not
        // initialized at construction time.
        if(RPTViewSystem.isInitialized())
        {
            registerCmdHandler(ShowViewsCmdHandler.COMMAND, new ShowViewsCmdHandler(), 
                    ShowViewsCmdHandler.DESCRIPTION,
                    ShowViewsCmdHandler.COMMAND_ALIASES);
        }
    }
    
    /**
     * Single routing point for all sub-commands: they go into the group when there is one,
     * otherwise straight into the interpreter.
     */
    protected void registerCmdHandler(String command,
                                      ICmdHandler cmdHandler,
                                      String description,
                                      String[] aliases)
    {
        if(groupHandler_ != null)
        {
            groupHandler_.registerCmdHandler(command, cmdHandler, description, aliases);
        }
        else
        {
            interpreter_.registerCmdHandler(command, cmdHandler, description, aliases);
        }
    }

    /**
     * Prints the sorted names of all registered report managers; it accepts no arguments.
     */
    static class ManagersCmdHandler implements ICmdHandler
    {
        private static final int NO_PARAMS = 0;//mandatory parameters count constant

        public static final String COMMAND = "managers";
        public static final String[] COMMAND_ALIASES = new String[]{"m"};
        public static final String DESCRIPTION = "Lists all managers currently available," +
            "\nusage: managers";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                // A non-zero argument count only prints a message and the usage text.
                int paramCount = parameters.length;
                if(paramCount == NO_PARAMS)
                {
                    UtilityFunctions.writeln(output, "Available managers:");

                    // Sorting a copy leaves the order of the array RPTSystem returned untouched.
                    String[] registeredManagerNamesCopy = createSortedStringArrayCopy(
                            RPTSystem.getRegisteredManagerNames());
                    for(int j = 0, n = registeredManagerNamesCopy.length; j < n; j++)
                    {
                        UtilityFunctions.writeln(output, "    " + registeredManagerNamesCopy[ j ]);
                    }
                    // Flushed here because the lines above may be buffered by the writer.
                    output.flush();
                }
                else
                {
                    UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " required " + NO_PARAMS);
                    UtilityFunctions.writeln(output,
                            DESCRIPTION);
                }
            }
            catch (Exception ex)
            {
                // Any exception is reported on the same output, followed by its stack trace
                // through an auto-flushing PrintWriter.
                UtilityFunctions.writeln(output, "Couldn't export due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
    }

    /**
     * Lists the views open in GUI windows, optionally filtered by a name template. For each view
     * it prints its resource file and the "manager::report" pairs it draws from.
     */
    static class ShowViewsCmdHandler implements ICmdHandler
    {
        public static final String COMMAND = "views";
        public static final String[] COMMAND_ALIASES = new String[]{};
        public static final String USAGE = "usage: " + COMMAND + " [<view_name_template>]";
        public static final String DESCRIPTION = "Show list of opened views with associated resources and reports,\n"
            + USAGE;
        private static final String HELP_OPTION = "h";
        /**
         * Default filter used when no template argument is given.
         */
        private static final String WILDCARD = new String(new char[]{'*'});
        /**
         * Number of spaces per indentation level.
         */
        private static int INDENT_WIDTH = 4;

        /**
         * Per-instance state shared by listWindowViews, listContainerViews and getIndent; each
         * increment is paired with a decrement so it is back at 0 after every command.
         */
        private int indentLevel = 0;
        /**
         * Printed in place of the resource path when the view spec has none.
         */
        private static String noResourceLabel = "<no resource>";

        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            // The parser only recognizes the "h" help option; any other input falls through to the
            // positional handling below.
            CmdArgParser parser = new CmdArgParser(parameters);
            HashMap<String,int[]> optionsMetaDataDescription = new HashMap<String,int[]>(1);
            optionsMetaDataDescription.put(HELP_OPTION, new int[]{0, 0});
            parser.setValidOptionMetaData(optionsMetaDataDescription);
            // Help is printed only when the arguments parse as valid options and "h" is present.
            if(parser.isValid() && parser.isOptionSet(HELP_OPTION))
            {
                UtilityFunctions.writeln(output, USAGE);
                return 0;
            }

            // The first argument, if any, becomes the name filter; with no argument every name is
            // tested against the wildcard.
            String viewNameMacro = parameters.length > 0 ? parameters[ 0 ] : WILDCARD;
            // More than one argument is rejected with the usage line.
            if(parameters.length > 1)
            {
                UtilityFunctions.writeln(output, USAGE);
                return 0;
            }
            //First, get all frames
            Window windowArray[] = FrameManagerRegistry.getInstance().getAllWindows();
            // Views can only be reached through two kinds of windows; any other window is skipped,
            // with a debug log entry.
            for(int i = 0; i < windowArray.length; i++)
            {
                //RPTViews are contained in RPTActionDataProvider and/or RPTVBaseFrame
                if(windowArray[ i ] instanceof IRPTActionDataProvider)
                {
                    listWindowViews(output, ((IRPTActionDataProvider)windowArray[ i ]).getViewContainer(), windowArray[i], viewNameMacro);
                }
                else if(windowArray[ i ] instanceof RPTVBaseFrame)
                {
                    listWindowViews(output, ((RPTVBaseFrame)windowArray[ i ]).getViewContainer(), windowArray[i], viewNameMacro);
                }
                else
                {
                    GlobalSystem.getLogFacility().debug().write("Cannot get views list from " + windowArray[i].getClass().toString());
                }
            }

            return 0;
        }
        
        /**
         * Appends one " (manager::report)" entry per manager a source is registered with,
         * separated by commas, and returns how many entries were added. For refs A (on m1, m2) and
         * B (on no manager) it appends " (m1::A), (m2::A), (<no manager>::B)" and returns 3. Any
         * non-empty array therefore yields at least one entry.
         */
        private int appendSourceReferences(StringBuffer sb, IRPTReportReference[] srcRefs)
        {
            int appendedCount = 0;
            for(int i = 0; i < srcRefs.length; i++)
            {
                String[] managers = srcRefs[i].getManagersReportIsRegisteredWith();
                // A reference registered with no manager still gets one entry, so it is never
                // silently dropped.
                if(managers.length == 0)
                {
                    managers = new String[]{"<no manager>"};
                }
                for(int j = 0; j < managers.length; j++, appendedCount++)
                {
                    // appendedCount runs across all references, so commas go between entries from
                    // different references too.
                    if(appendedCount > 0)
                    {
                        sb.append(",");
                    }
                    sb.append(" (");
                    sb.append(managers[j]);
                    sb.append("::");
                    sb.append(srcRefs[i].getReportName());
                    sb.append(")");
                }
            }
            return appendedCount;
        }

        private void listWindowViews(Writer output, IRPTViewContainer container, Window window, String viewNameMacro)
        {
            // A null container, or one that is not an RPTBaseViewContainer, prints nothing at all,
            // not even the frame header.
            if(container == null || !(container instanceof RPTBaseViewContainer))
            {
                return;
            }
            //outputting frame title
            UtilityFunctions.writeln(output, "");//empty line
            String frameTitle;
            // VFrame windows are identified by title; others fall back to their class name.
            if(window instanceof VFrame)
            {
                frameTitle = ((VFrame)window).getTitle();
            }
            else
            {
                frameTitle = window.getClass().toString();
            }
            UtilityFunctions.writeln(output, "Frame: " + frameTitle);
            // Views of this frame are printed one indentation level deeper than the "Frame:" line.
            indentLevel++;
            listContainerViews(output, (RPTBaseViewContainer)container, viewNameMacro);
            indentLevel--;
        }

        /**
         * Prints each view whose name matches the filter, with its resource path, a "Sources:"
         * line and, when present, an "Unavailable Sources:" line, and returns how many views
         * matched. Two distinct messages tell an empty container apart from one where the filter
         * matched nothing.
         */
        private int listContainerViews(Writer output, RPTBaseViewContainer container, String viewNameMacro)
        {
            IRPTView views[] = getViewsArray(container);
            int count = views.length;
            int sn = 0;
            for(int j = 0; j < views.length; j++)
            {
                if(UtilityFunctions.isStringLike(views[ j ].getName(), viewNameMacro))
                {
                    StringBuffer sbBuf;
                    IRPTViewSpec viewSpec = views[ j ].getViewSpec();
                    // Only RPTAbstractViewSpec exposes a resource path; any other spec is shown
                    // with the no-resource label.
                    String resourceFilePath = viewSpec instanceof RPTAbstractViewSpec ?
                        ((RPTAbstractViewSpec)viewSpec).getResourceFilePath() : null;
                    UtilityFunctions.writeln(output, getIndent() +
                            views[ j ].getName() + " (" +
                            (resourceFilePath != null ?
                                    resourceFilePath : noResourceLabel) + ")");
                    // The source lines are indented one level beneath the view name.
                    indentLevel++;
                    sbBuf = new StringBuffer(getIndent() + "Sources:");
                    // " none" is written when the view has no source references, because
                    // appendSourceReferences then adds nothing.
                    if(appendSourceReferences(sbBuf, viewSpec.getSourceReportReferences()) == 0)
                    {
                        sbBuf.append(" none");
                    }
                    UtilityFunctions.writeln(output, sbBuf.toString());
                    IRPTReportReference[] refs = viewSpec.getUnavailableSourceReportReferences();
                    // The unavailable-sources line is left out entirely when the spec returns null
                    // or an empty array.
                    if (refs != null && refs.length > 0)
                    {
                        sbBuf = new StringBuffer(getIndent() + "Unavailable Sources:");
                        if ( appendSourceReferences(sbBuf, refs) > 0)
                        {
                            UtilityFunctions.writeln(output, sbBuf.toString());
                        }
                    }
                        
                    // Restores the indentation so the next view lines up with this one.
                    indentLevel--;
                    sn++;
                }
            }
            // count is the total number of views and sn the number that matched, so "no views" and
            // "nothing matched the filter" are reported differently.
            if(count == 0)
            {
                UtilityFunctions.writeln(output, "No views were found.");
            }
            else if(sn == 0)
            {
                UtilityFunctions.writeln(output, "No views match the specified filter '" +
                    viewNameMacro + "'.");
            }
            return sn;
        }

        /**
         * Builds indentLevel times INDENT_WIDTH spaces; at level 2 that is 8 spaces, and at level
         * 0 an empty string.
         */
        private String getIndent()
        {
            char indentChars[] = new char[indentLevel*INDENT_WIDTH];
            Arrays.fill(indentChars, ' ');
            return new String(indentChars);
        }

        /**
         * Converts the utility's list into an array for indexed iteration.
         */
        private IRPTView[] getViewsArray(IRPTViewContainer viewContainer)
        {
            ArrayList<IRPTView> list = IRPTViewsProvider.ViewsListUtility.getViewsList(viewContainer);
            return list.toArray(new IRPTView[list.size()]);
        }
    }
    
    /**
     * Lists the sorted report names of the single manager named in the only argument.
     */
    static class ReportsCmdHandler implements ICmdHandler
    {
        private static final int REQUIRED_PARAM_COUNT = 1;//mandatory parameters count constant
        private static final int MIN_PARAM_COUNT = 0;//mandatory parameters count constant

        public static final String COMMAND = "reports";
        public static final String[] COMMAND_ALIASES = new String[]{"r"};
        public static final String DESCRIPTION = "Lists all reports registered on a specified manager," +
            "\nusage: reports <manager_name>";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                int paramCount = parameters.length;
                if (paramCount == REQUIRED_PARAM_COUNT)
                {
                    String managerName = parameters[0];
                    // A null result means no manager has that name, which is reported rather than
                    // treated as an error.
                    IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                    if (manager != null)
                    {
                        String[] registeredReportNamesCopy = createSortedStringArrayCopy(
                                manager.getRegisteredReportNames());
                        UtilityFunctions.writeln(output, "Reports registered on manager " + managerName + ":");
                        for (int j = 0, n = registeredReportNamesCopy.length; j < n; j++)
                        {
                            UtilityFunctions.writeln(output, "    " + registeredReportNamesCopy[j]);
                        }
                    }
                    else
                    {
                        UtilityFunctions.writeln(output, "Manager with name " + managerName + " is not found");
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " required " + REQUIRED_PARAM_COUNT);
                    UtilityFunctions.writeln(output,
                            DESCRIPTION);
                }
            }
            catch (Exception ex)
            {
                // In this handler an exception goes to the process's standard streams rather than
                // to the command's writer.
                System.out.println("Couldn't export due to exception:\n");
                ex.printStackTrace();
            }
            return 0;
        }
    }
    
    /**
     * Lists only reports whose location is this process, grouped under that process handle.
     */
    static class LocalReportsCmdHandler implements ICmdHandler
    {
        public static final String COMMAND = "localReports";
        public static final String[] COMMAND_ALIASES = new String[]{"lr"};
        public static final String DESCRIPTION = "Lists all reports registered locally on all managers,\nusage: localReports";

        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            // Auto-flushing writer, because listReportsByProcess takes a PrintWriter.
            PrintWriter writer = new PrintWriter(output, true);
            // Passing the current process handle restricts the listing to reports located in this
            // process, and the process header is then left out.
            RPTCmdHandlers.listReportsByProcess(writer, GlobalSystem.getProcessHandle());
            return 0;
        }
    }
    
    /**
     * Two-argument command with two modes: "-gui <view>" prints statistics for an open view, and
     * "<manager> <report>" prints statistics for a registered report.
     */
    static class StatisticsCmdHandler implements ICmdHandler
    {
        private static final int REPORT_PARAM_COUNT = 2;//mandatory parameters count constant
        /**
         * Index of the first argument, which holds either the "-gui" flag or the manager name.
         */
        private static final int UNUSED_PARAM_INDEX = 0;
        /**
         * Index of the second argument, which holds the view name in GUI mode and the report name
         * otherwise.
         */
        private static final int MANAGER_PARAM_INDEX = 1;

        public static final String COMMAND = "reportStats";
        public static final String[] COMMAND_ALIASES = new String[]{"rs"};
        private static final String GUI_OPTION = "-gui";
        public static final String DESCRIPTION = "Prints specified report (or view with \"" + GUI_OPTION + "\" key) statistics," +
            "\nusage: " + COMMAND + " [" + GUI_OPTION + " <view_name>]|[<manager_name> <report_name>]";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                int paramCount = parameters.length;
                // GUI mode is chosen only when there are exactly two arguments and the first
                // equals "-gui"; any other two arguments are read as manager and report.
                if (paramCount == REPORT_PARAM_COUNT && GUI_OPTION.equals(parameters[UNUSED_PARAM_INDEX]))
                {
                    boolean found = false;
                    // Only the first open view whose name equals the argument is used; the break
                    // below stops the search after it.
                    for(IRPTView view : getOpenViews())
                    {
                        if(UtilityFunctions.eq(view.getName(), parameters[MANAGER_PARAM_INDEX]))
                        {
                            // A report view's own local statistics are preferred when it has them.
                            if(view instanceof IRPTReportView)
                            {
                                IRPTElementStats stats = ((IRPTReportView)view).getLocalStatistics();
                                if(stats != null)
                                {
                                    UtilityFunctions.writeln(output, "Statistics for \"" + parameters[MANAGER_PARAM_INDEX] + "\":");
                                    UtilityFunctions.writeln(output, stats.toString());
                                    found = true;
                                }
                            }
                            // Otherwise the view's source reports are looked up on every manager
                            // they are registered with, and each one's statistics are printed
                            // under the same heading; this path casts the view to IRPTReportView.
                            if(!found)
                            {
                                IRPTReportReference[] refs = ((IRPTReportView)view).getSourceReportReferences();
                                for(IRPTReportReference ref : refs)
                                {
                                    String[] managers = ref.getManagersReportIsRegisteredWith();
                                    String reportName = ref.getReportName();
                                    for(String manager : managers)
                                    {
                                        IRPTReportManager rm = RPTSystem.getReportManager(manager);
                                        IRPTReport report = rm.getReport(reportName);
                                        UtilityFunctions.writeln(output, "Statistics for \"" + parameters[MANAGER_PARAM_INDEX] + "\":");
                                        UtilityFunctions.writeln(output, report.getStatistics().toString());
                                        found = true;
                                    }
                                }
                            }
                            // Stops after the first view with a matching name, whether or not
                            // statistics were found.
                            break;
                        }
                    }
                    // Reached both when no view had the name and when a matching view yielded no
                    // statistics.
                    if(!found)
                    {
                        UtilityFunctions.writeln(output, "Statistics for \"" + parameters[MANAGER_PARAM_INDEX] + "\" not found");
                    }
                }
                else if (paramCount == REPORT_PARAM_COUNT)
                {
                    UtilityFunctions.writeln(output, "Accessing specified report...");
                    String managerName = parameters[UNUSED_PARAM_INDEX];
                    IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                    if (manager != null)
                    {
                        String reportName = parameters[MANAGER_PARAM_INDEX];
                        IRPTReport report = manager.getReport(reportName);
                        if (report != null)
                        {
                            UtilityFunctions.writeln(output, "Printing statistics for report \"" + report.getName() + "\"", false);
                            IRPTElementStats stats = report.getStatistics();
                            // Reports with no statistics object print a fixed message instead of
                            // failing.
                            UtilityFunctions.writeln(output,
                                    stats == null ? "Statistics is unavailable" : stats.toString());
                        }
                        else
                        {
                            UtilityFunctions.writeln(output,
                                    "Report with name " + reportName + " is not found on manager " + managerName);
                        }
                    }
                    else
                    {
                        UtilityFunctions.writeln(output, "Manager with name " + managerName + " is not found");
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " required " + REPORT_PARAM_COUNT);
                    UtilityFunctions.writeln(output,
                            DESCRIPTION);
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Couldn't export due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
        
        /**
         * Gathers the views of every window that can hold them, in window order; other windows
         * contribute nothing.
         */
        private List<IRPTView> getOpenViews()
        {
            List<IRPTView> viewsList = new ArrayList<IRPTView>();
            Window windowArray[] = FrameManagerRegistry.getInstance().getAllWindows();
            for(int i = 0; i < windowArray.length; i++)
            {
                IRPTViewContainer viewContainer = null;
                //RPTViews are contained in RPTActionDataProvider and/or RPTVBaseFrame
                if(windowArray[ i ] instanceof IRPTActionDataProvider)
                {
                    viewContainer = ((IRPTActionDataProvider)windowArray[ i ]).getViewContainer();
                }
                else if(windowArray[ i ] instanceof RPTVBaseFrame)
                {
                    viewContainer = ((RPTVBaseFrame)windowArray[ i ]).getViewContainer();
                }
                if(viewContainer != null)
                {
                    viewsList.addAll(IRPTViewsProvider.ViewsListUtility.getViewsList(viewContainer));
                }
            }
            return viewsList;
        }
    }
    
    /**
     * Prints statistics for every report on the managers named as arguments, or on all registered
     * managers when no argument is given.
     */
    static class AllStatisticsCmdHandler implements ICmdHandler
    {
        public static final String COMMAND = "allReportStats";
        public static final String[] COMMAND_ALIASES = new String[]{"ars"};
        public static final String DESCRIPTION = "Prints statistics for all reports on all or specified managers," +
            "\nusage: " + COMMAND +" [<manager_name1> ...]";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                // With no arguments every registered manager is included; with arguments only the
                // named ones are, in the order given.
                String[] paramToManagers = parameters.length != 0 ? parameters
                                                          : RPTReportManagerRegistry.getInstance().
                                                                        getRegisteredManagerNames();
                for(int i = 0; i < paramToManagers.length; i++)
                {
                    IRPTReportManager manager = RPTSystem.getReportManager(paramToManagers[ i ]);
                    if (manager != null)
                    {
                        String[] reportNames = manager.getRegisteredReportNames();
                        // Unlike ManagersCmdHandler, this sorts the array returned by the manager
                        // in place rather than a copy.
                        Arrays.sort(reportNames);
                        // The heading depends only on whether the manager has any registered
                        // names.
                        UtilityFunctions.writeln(output, reportNames.length > 0 ?
                                        "\n\nPrinting statistics for all reports on manager " +
                                                paramToManagers[ i ] :
                                                "\n\nThere are no reports registered on manager " +
                                                        paramToManagers[ i ]);
                        for(int j = 0; j < reportNames.length; j++)
                        {
                            IRPTReport report = manager.getReport(reportNames[j]);
                            // A name that resolves to no report is skipped without output.
                            if (report != null)
                            {
                                UtilityFunctions.writeln(output, "Report: " + reportNames[j]);
                                IRPTElementStats stats = report.getStatistics();
                                String msg = (stats == null ? "Statistics is unavailable"
                                        : stats.toString());
                                UtilityFunctions.writeln(output, msg + "\n");
                            }
                        }
                    }
                    else
                    {
                        // An unknown manager name produces a message, and the loop continues with
                        // the next name.
                        UtilityFunctions.writeln(output,
                                "Manager with name " + paramToManagers[i] + " is not found\n");
                    }
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Couldn't print due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
    }
    
    /**
     * Prints statistics for reports that are local to this process, across all registered
     * managers, optionally limited to one report name.
     */
    static class LocalStatisticsCmdHandler implements ICmdHandler
    {
        private static final int NO_PARAMS = 0;

        public static final String COMMAND = "localReportStats";
        public static final String[] COMMAND_ALIASES = new String[]{"lrs"};
        public static final String DESCRIPTION = "Prints statistics for local reports," +
            "\nusage: " + COMMAND +" [<reportName>]";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                // null means no name filter; only the first argument is looked at.
                String reportName = parameters.length > NO_PARAMS ? parameters[0] : null;
                ArrayList<IRPTReport> reports = new ArrayList<IRPTReport>();
                String[] paramToManagers = RPTReportManagerRegistry.getInstance().getRegisteredManagerNames();
                for(int i = 0; i < paramToManagers.length; i++)
                {
                    // The manager is taken straight from the registry under a name the registry
                    // itself listed.
                    IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(paramToManagers[i]);
                    String[] reportNames = manager.getRegisteredReportNames();
                    // A manager that returns null names contributes no reports.
                    if(reportNames != null)
                    {
                        Arrays.sort(reportNames);
                        for (int j = 0; j < reportNames.length; j++)
                        {
                            IRPTReport report = manager.getReport(reportNames[j]);
                            if(report != null)
                            {
                                // The name match is an exact, case-sensitive equals. A local
                                // report found on several managers is added once for each of them.
                                if((reportName == null || reportName.equals(reportNames[j]))
                                   && RPTUtilityFunctions.isLocalReport(report))
                                {
                                    reports.add(report);
                                }
                            }
                        }
                    }
                }
                // A single message covers both "no local reports" and "the named report is not
                // local or not found".
                if(!reports.isEmpty())
                {
                    for(IRPTReport report : reports)
                    {
                        if (report != null)
                        {
                            UtilityFunctions.writeln(output, "Printing statistics for report " + report.getName(), false);
                            IRPTElementStats stats = report.getStatistics();
                            String msg = (stats == null ? "Statistics is unavailable"
                                    : stats.toString());
                            UtilityFunctions.writeln(output, msg + "\n");
                        }
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, "No local reports found\n");
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Couldn't print due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
    }
    
    /**
     * Resets the statistics of one report given by manager and report name, then prints the
     * statistics after the reset.
     */
    static class ResetStatisticsCmdHandler implements ICmdHandler
    {
        private static final int REQUIRED_PARAM_COUNT = 2;//mandatory parameters count constant
        private static final int MIN_PARAM_COUNT = 0;//mandatory parameters count constant
        private static final int UNUSED_PARAM_INDEX = 1;

        public static final String COMMAND = "reportStatsReset";
        public static final String[] COMMAND_ALIASES = new String[]{"rsr"};
        public static final String DESCRIPTION = "Resets specified report statistics," +
            "\nusage: " + COMMAND +" <manager_name> <report_name>";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                int paramCount = parameters.length;
                if (paramCount == REQUIRED_PARAM_COUNT)
                {
                    UtilityFunctions.writeln(output, "Accessing specified report...");
                    String managerName = parameters[0];
                    IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                    if (manager != null)
                    {
                        // Index 1, the second argument, holds the report name.
                        String reportName = parameters[UNUSED_PARAM_INDEX];
                        IRPTReport report = manager.getReport(reportName);
                        if (report != null)
                        {
                            // Only reports local to this process can be reset; for other reports a
                            // message is printed and nothing changes.
                            if(RPTUtilityFunctions.isLocalReport(report))
                            {
                                UtilityFunctions.writeln(output, "Resets statistics for report " + report.getName());
                                IRPTElementStats stats = report.getStatistics();
                                String msg = null;
                                if(stats != null)
                                {
                                    // Resetting before calling toString means the printed text
                                    // shows the post-reset values.
                                    stats.reset();
                                    msg = stats.toString();
                                }
                                else
                                {
                                    msg = "Statistics is unavailable";
                                }
                                UtilityFunctions.writeln(output, "Statistics after reset");
                                UtilityFunctions.writeln(output, msg);
                            }
                            else
                            {
                                UtilityFunctions.writeln(output, "Cannot resent statistics for report \""
                                    + report.getName() + "\". Statistics could be reset only for inprocess report.");
                            }
                        }
                        else
                        {
                            UtilityFunctions.writeln(output,
                                    "Report with name " + reportName + " is not found on manager " + managerName);
                        }
                    }
                    else
                    {
                        UtilityFunctions.writeln(output, "Manager with name " + managerName + " is not found");
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " required " + REQUIRED_PARAM_COUNT);
                    UtilityFunctions.writeln(output,
                            DESCRIPTION);
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Couldn't export due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
    }
    
    /**
     * Resets statistics for every local report on one manager; reports that are not local are
     * skipped without any output line.
     */
    static class ResetAllStatisticsCmdHandler implements ICmdHandler
    {
        private static final int REQUIRED_PARAM_COUNT = 1;//mandatory parameters count constant
        private static final int MIN_PARAM_COUNT = 0;//mandatory parameters count constant

        public static final String COMMAND = "allReportStatsReset";
        public static final String[] COMMAND_ALIASES = new String[]{"arsr"};
        public static final String DESCRIPTION = "Resets statistics for all reports on specified manager in this process," +
            "\nusage: " + COMMAND +" <manager_name>";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                int paramCount = parameters.length;
                if (paramCount == REQUIRED_PARAM_COUNT)
                {
                    String managerName = parameters[0];
                    IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                    if (manager != null)
                    {
                        String[] reportNames = manager.getRegisteredReportNames();
                        // The heading is chosen from the number of registered names, so it reads
                        // "Reseting..." even when none of those reports turn out to be local.
                        UtilityFunctions.writeln(output, reportNames.length > 0 ?
                                        "Reseting statistics for all reports on manager " + managerName:
                                        "There are no reports registered on manager " + managerName);
                        for(int i = 0; i < reportNames.length; i++)
                        {
                            IRPTReport report = manager.getReport(reportNames[i]);
                            if (report != null && RPTUtilityFunctions.isLocalReport(report))
                            {
                                UtilityFunctions.writeln(output, "Report: " + reportNames[i]);
                                IRPTElementStats stats = report.getStatistics();
                                String msg = null;
                                if(stats != null)
                                {
                                    stats.reset();
                                    msg = "Statistics is reset.\n";
                                }
                                else
                                {
                                    msg = "Statistics is unavailable.\n";
                                }
                                UtilityFunctions.writeln(output, msg);
                            }
                        }
                        // Flushes the per-report lines written above.
                        output.flush();
                    }
                    else
                    {
                        UtilityFunctions.writeln(output, "Manager with name " + managerName + " is not found");
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " required " + REQUIRED_PARAM_COUNT);
                    UtilityFunctions.writeln(output,
                            DESCRIPTION);
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Couldn't export due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
    }
    
    /**
     * Prints the estimated in-memory size of one report, in bytes.
     */
    static class SizeOfReportCmdHandler implements ICmdHandler
    {
        private static final int REQUIRED_PARAM_COUNT = 2;//mandatory parameters count constant
        private static final int MIN_PARAM_COUNT = 0;//mandatory parameters count constant
        private static final int UNUSED_PARAM_INDEX = 1;

        public static final String COMMAND = "sizeOfReport";
        public static final String[] COMMAND_ALIASES = new String[]{"sor"};
        public static final String DESCRIPTION = "Prints specified report size," +
            "\nusage: " + COMMAND +" <manager_name> <report_name>";

        /**
         * Writes the buffer to the named file, replacing any existing contents; an existing file
         * that is not writable fails with an IOException before anything is opened.
         */
        protected static void save(String stopWatchOuputFile, StringBuffer sb) throws IOException
        {
            File file = new File(stopWatchOuputFile);
            if (file.exists())
            {
                if (file.canWrite() == false)
                {
                    throw new IOException("File " + stopWatchOuputFile + " is read only");
                }
            }
            FileOutputStream out = new FileOutputStream(file);
            // getBytes() encodes with the platform default charset.
            out.write(sb.toString().getBytes());
            out.close();
        }        
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                int paramCount = parameters.length;
                if (paramCount == REQUIRED_PARAM_COUNT)
                {
                    UtilityFunctions.writeln(output, "Accessing specified report...");
                    String managerName = parameters[0];
                    IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                    if (manager != null)
                    {
                        String reportName = parameters[UNUSED_PARAM_INDEX];
                        IRPTReport report = manager.getReport(reportName);
                        if (report != null)
                        {
                            // The size comes from SizeUtilities as an int number of bytes.
                            int sizeOf = SizeUtilities.sizeOf(report);
                            // US number formatting adds thousands separators, so 1234567 prints as
                            // "Size = 1,234,567 bytes".
                            UtilityFunctions.writeln(output, "Size = " + 
                                    NumberFormat.getNumberInstance(Locale.US).format(sizeOf) + " bytes");
                        }
                        else
                        {
                            UtilityFunctions.writeln(output,
                                    "Report with name " + reportName + " is not found on manager " + managerName);
                        }
                    }
                    else
                    {
                        UtilityFunctions.writeln(output, "Manager with name " + managerName + " is not found");
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " required " + REQUIRED_PARAM_COUNT);
                    UtilityFunctions.writeln(output,
                            DESCRIPTION);
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Couldn't export due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
    }
    
    /**
     * Exports a report's complete state as XML, either to the console writer or to a file given
     * after a third token.
     */
    static class ExportCmdHandler implements ICmdHandler
    {
        private static final int REQUIRED_PARAM_COUNT = 2;//mandatory parameters count constant
        private static final int MIN_PARAM_COUNT = 0;//mandatory parameters count constant
        private static final int FILE_PARAM_INDEX = 1;
        private static final int FILE_PARAM_POSITION = FILE_PARAM_INDEX + REQUIRED_PARAM_COUNT;

        public static final String COMMAND = "exportReportDataAsXML";
        public static final String[] COMMAND_ALIASES = new String[]{"erd"};
        public static final String DESCRIPTION = "Exports a specified report data to XML," +
            "\nusage: " + COMMAND +" <manager_name> <report_name> [-file <file_name>]";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                int paramCount = parameters.length;
                // Accepts exactly 2 or 4 arguments; 3, or 5 and more, are rejected. The third
                // token is not inspected, and the fourth is taken as the file name.
                if (paramCount != REQUIRED_PARAM_COUNT
                    && paramCount != (REQUIRED_PARAM_COUNT+FILE_PARAM_INDEX+1))
                {
                    UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " required " + REQUIRED_PARAM_COUNT);
                    UtilityFunctions.writeln(output,
                            DESCRIPTION);
                }
                else
                {
                    UtilityFunctions.writeln(output, "Accessing specified report...");
                    String managerName = parameters[0];
                    IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                    if (manager != null)
                    {
                        String reportName = parameters[1];
                        IRPTReport report = manager.getReport(reportName);
                        if (report != null)
                        {
                            // Start time for the duration printed after the export.
                            long exportStartTime = System.currentTimeMillis();
                            if(paramCount > REQUIRED_PARAM_COUNT)
                            {
                                String exportFile = parameters[FILE_PARAM_POSITION];
                                File file = new File(exportFile);
                                // An existing read-only file is rejected before it is opened for
                                // writing.
                                if (file.exists())
                                {
                                    if (file.canWrite() == false)
                                    {
                                        throw new IOException("File " + exportFile + " is read only");
                                    }
                                }

                                // FileWriter truncates an existing file and writes with the
                                // platform default charset.
                                FileWriter fileWriter = new FileWriter(file);
                                UtilityFunctions.writeln(output, "Exporting to resource " + exportFile + "...");
                                // The default complete-state query exports the report's whole
                                // state.
                                RPTXmlUtilityFunctions.exportStateToXML(report, RPTCompleteStateQuery.getDefaultInstance(), fileWriter);
                                fileWriter.close();
                            }
                            else
                            {
                                UtilityFunctions.writeln(output,
                                        "Exporting to " + "console" + "...");
                                // Without a file, the XML is written into the same writer as the
                                // progress messages.
                                RPTXmlUtilityFunctions.exportStateToXML(report,
                                        RPTCompleteStateQuery.getDefaultInstance(), output);
                            }
                            UtilityFunctions.writeln(output, "Exporting completed");
                            // Milliseconds are converted to fractional seconds: 2500 ms prints as
                            // 2.5.
                            double timeSpent = ((double)System.currentTimeMillis() - exportStartTime) / 1000;
                            UtilityFunctions.writeln(output, "\tExporting took: " + timeSpent + " seconds");
                        }
                        else
                        {
                            UtilityFunctions.writeln(output,
                                    "Report with name " + reportName + " is not found on manager " + managerName);
                        }
                    }
                    else
                    {
                        UtilityFunctions.writeln(output, "Manager with name " + managerName + " is not found");
                    }
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Couldn't export due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
    }
    
    /**
     * Exports report data through a registered export template. Its forms are: "list" to show
     * templates, "reloadTemplates" to rebuild the registry from its resource, or "<template>
     * <resource> [name value ...]" to run an export.
     */
    public static class ExportDataCmdHandler implements ICmdHandler
    {
        public static final String COMMAND = "export";
        public static final String[] COMMAND_ALIASES = new String[]{};
        public static final String USAGE = "export [list | reloadTemplates | templateName resourceName [{paramName paramValue}]]";
        public static final String DESCRIPTION = "Exports a specified report data using specified template to .pdf," +
            "\nusage: " + USAGE;

        /**
         * Extension point for subclasses; the default runs the export straight away.
         */
        protected void handleCommand(String templateName, String resource, Map<String, Object> paramsToValues, Writer output)
        {
            doExport(templateName, paramsToValues, resource, output);
        }

        /**
         * Looks up the template, turns any name/value parameters into the template's static
         * parameters, and runs the template's executor against the resource URL. Only
         * RPTExportException is caught here; other exceptions reach the caller.
         */
        protected void doExport(final String templateName, Map<String, Object> paramsToValues, final String resource, final Writer output)
        {
            try
            {
                final IRPTExportTemplateDescriptor templateDescriptor = findTemplateDescriptor(templateName);
                // An empty parameter map is passed on as it is; otherwise the values are prepared
                // through RPTUtilityFunctions using a string view of the map, with null as the
                // third argument.
                final Map<String, Object> staticParameters =
                        paramsToValues.isEmpty() ? paramsToValues
                        : RPTUtilityFunctions.prepareExportReportQuotedParameters(
                                        templateDescriptor
                                        , createParameterProvider(paramsToValues), null);

                templateDescriptor.getExecutor().execute(staticParameters, resource);
                UtilityFunctions.writeln(output, "Report template " + templateName + " was successfully exported to " + resource);
            }
            catch (RPTExportException rptExportEx)
            {
                UtilityFunctions.writeln(output, "Couldn't export due to exception:\n" + rptExportEx.getMessage());
            }
        }

        /**
         * Adapts the parameter map to a string lookup: values come back through toString(), and
         * missing keys give null.
         */
        private IValueProvider<String, String> createParameterProvider(final Map<String, Object> paramsToValues)
        {
            return new IValueProvider<String, String>()
            {
                public String getValue(String key)
                {
                    final Object value = paramsToValues.get(key);
                    return  value != null ? value.toString() : null;
                }
            };
        }

        private String toResourceUrl(String resource)
        {
            String rv = resource;
            if(!rv.startsWith("directory://"))
            {
                rv = "file://" + rv;
            }
            return rv;
        }

        /**
         * Lookup by template name in the registry singleton; isTemplateAvailable treats a null
         * result as an unknown template.
         */
        private IRPTExportTemplateDescriptor findTemplateDescriptor(String templateName)
        {
            return RPTExportTemplateDescriptorRegistry.getInstance().getTemplateDescriptor(templateName);
        }

        /**
         * Prints an error and the usage line for an unknown template, so callers only need the
         * boolean result.
         */
        private boolean isTemplateAvailable(String templateName, Writer output)
        {
            if (findTemplateDescriptor(templateName) == null)
            {
                writeUnknownTemplateError(output, templateName);
                return false;
            }
            return true;
        }

        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            // A single argument is a sub-command: "list", "reloadTemplates", or an error.
            if(parameters.length == 1)
            {
                if(parameters[0].equals("list"))
                {
                    // Prints the registry's template count, then each template descriptor's
                    // toString() on its own line.
                    UtilityFunctions.writeln(output, "Registered templates(" +
                        RPTExportTemplateDescriptorRegistry.getInstance().getRegisteredTemplateDescriptorsCount() + "):");
                    for(String registeredKey : RPTExportTemplateDescriptorRegistry.getInstance().getRegisteredTemplateDescriptorsList())
                    {
                        UtilityFunctions.writeln(output, RPTExportTemplateDescriptorRegistry.getInstance().getTemplateDescriptor(registeredKey).toString());
                    }
                }
                else if(parameters[0].equals("reloadTemplates"))
                {
                    // Reloading needs the registry's resource path, which exists only once the
                    // registry has been initialized.
                    if (!RPTExportTemplateDescriptorRegistry.isInitialized())
                    {
                        UtilityFunctions.writeln(output, "error: Templates resource is not set.");
                    }
                    else
                    {
                        try
                        {
                            // The path is read before uninitialize so the same resource can be
                            // passed back to initialize.
                            String resourceFilePath = RPTExportTemplateDescriptorRegistry.getTemplatesResource();
                            RPTExportTemplateDescriptorRegistry.uninitialize();
                            RPTExportTemplateDescriptorRegistry.initialize(resourceFilePath);
                            RPTExportTemplateDescriptorRegistry.getInstance();//for templates to be loaded now
                            UtilityFunctions.writeln(output, "Templates were reloaded successfully.");
                        }
                        catch(RPTException rptEx)
                        {
                            UtilityFunctions.writeln(output, "Couldn't reload templates due to exception:\n" +
                                UtilityFunctions.exceptionToString(rptEx));
                        }
                        catch(Exception ex)
                        {
                            UtilityFunctions.writeln(output, "Couldn't reload templates due to exception:\n" +
                                UtilityFunctions.exceptionToString(ex));
                        }
                    }
                }
                else
                {
                    // Any other single argument is reported as an unknown command, followed by the
                    // usage line.
                    UtilityFunctions.writeln(output, "error:Unknown command:" + parameters[0] + "\n" +
                    "usage: " + USAGE);
                }
            }
            else if(parameters.length >= 2)
            {
                // The template is checked first, so an unknown name never reaches resource or
                // parameter handling.
                if (isTemplateAvailable(parameters[ 0 ], output))
                {
                    // The resource is turned into a URL before it reaches handleCommand.
                    handleCommand(parameters[ 0 ], toResourceUrl(parameters[ 1 ]), parseParameterMap(parameters), output);
                }
            }
            else
            {
                UtilityFunctions.writeln(output, "Usage: " + USAGE);
            }
            return 0;
        }

        private void writeUnknownTemplateError(Writer output, String templateName)
        {
            UtilityFunctions.writeln(output, "error: No such export template: " + templateName);
            UtilityFunctions.writeln(output, "usage: " + USAGE);
        }

        /**
         * Reads name/value pairs from index 2 on. A trailing unpaired name is dropped: for [t, r,
         * a, 1, b] the loop stores a=1, then stops because 4 < 4 fails.
         */
        private Map<String, Object> parseParameterMap(String[] parameters)
        {
            // Initial capacity is the pair count, (length - 2) / 2.
            final Map<String, Object> result = new HashMap<String, Object>((parameters.length - 2) / 2);
            for(int i = 2; i < parameters.length - 1;)
            {
                // Java evaluates arguments left to right, so the first increment yields the key
                // and the second the value.
                result.put(parameters[i++], parameters[i++]);
            }
            return result;
        }
    }
    
    /**
     * Loads report resources onto one manager: the first argument names the manager, and each
     * following argument is a resource to load.
     */
    static class LoadReportsCmdHandler implements ICmdHandler
    {
        private static final int MIN_PARAM_COUNT = 2;//mandatory parameters count constant
        private static final int UNUSED_PARAM_INDEX = 0;

        public static final String COMMAND = "load";
        public static final String[] COMMAND_ALIASES = new String[]{"l"};
        public static final String DESCRIPTION = "Load reports from resources," +
            "\nusage: " + COMMAND +" <manager_name> <report_resource> [<report_resource> [...]]";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                int paramCount = parameters.length;
                if (parameters.length >= MIN_PARAM_COUNT)
                {
                    String managerName = parameters[0];
                    String[] managerNames = new String[]{managerName};
                    // Starts at 1, just after the manager name; a failure loading one resource is
                    // reported and the rest are still tried.
                    for (int j = UNUSED_PARAM_INDEX + 1; j < paramCount; j++)
                    {
                        String resName = parameters[ j ];
                        try
                        {
                            // The manager is passed as a one-element array of names.
                            RPTSystem.loadReport(managerNames, resName);
                        }
                        catch(Exception ex)
                        {
                            UtilityFunctions.writeln(output, "Failed to load report from " + resName + " due to exception:\n");
                            ex.printStackTrace(new PrintWriter(output, true));
                        }
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " minimum required " + MIN_PARAM_COUNT);
                    UtilityFunctions.writeln(output,
                            DESCRIPTION);
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Couldn't load reports due to exception:\n");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }
    }
    
    /**
     * Removes one report from a manager after first checking that the manager and the report
     * exist.
     */
    static class RemoveReportCmdHandler implements ICmdHandler
    {
        private static final int REQUIRED_PARAM_COUNT = 2;//mandatory parameters count constant
        private static final int MIN_PARAM_COUNT = 0;//mandatory parameters count constant
        private static final int UNUSED_PARAM_INDEX = 1;

        public static final String COMMAND = "removeReport";
        public static final String[] COMMAND_ALIASES = new String[]{"remove"};
        public static final String DESCRIPTION = "Remove specified report," +
            "\nusage: " + COMMAND +" <manager_name> <report_name>";
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            int paramCount = parameters.length;
            if (paramCount == REQUIRED_PARAM_COUNT)
            {
                UtilityFunctions.writeln(output, "Removing specified report...");
                String managerName = parameters[0];
                IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                if (manager != null)
                {
                    // Index 1, the second argument, holds the report name.
                    String reportName = parameters[UNUSED_PARAM_INDEX];
                    try
                    {
                        IRPTReport report = manager.getReport(reportName);
                        if (report != null)
                        {
                            // Removal goes through RPTSystemUtils by name, not through the report
                            // object looked up above.
                            RPTSystemUtils.removeReport(managerName, reportName);
                            UtilityFunctions.writeln(output, "Report was removed.");
                        }
                        else
                        {
                            UtilityFunctions.writeln(output,
                                    "Report with name \"" + reportName + "\" is not found on manager \"" +
                                            managerName + "\"");
                        }
                    }
                    catch(RPTException ex)
                    {
                        // The triggering exception's message is shown when there is one, since it
                        // usually says more than the wrapping RPTException's message.
                        UtilityFunctions.writeln(output,
                                "Couldn't remove report with name \"" + reportName + "\": " +
                                        (ex.getTriggeringException() != null ?
                                                ex.getTriggeringException().getMessage() :
                                                ex.getMessage()));
                    }
                    catch(Exception ex)
                    {
                        UtilityFunctions.writeln(output,
                                "Couldn't remove report \"" + reportName + "\": " + ex.getMessage());
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, "Manager with name \"" + managerName + "\" is not found");
                }
            }
            else
            {
                UtilityFunctions.writeln(output, "Wrong parameter count " + paramCount + " required " + REQUIRED_PARAM_COUNT);
                UtilityFunctions.writeln(output,
                        DESCRIPTION);
            }
            
            return 0;
        }
    }
    
    /**
     * Writes one report's statistics to a file as plain text or as comma-separated rows,
     * optionally appending to an existing file. It runs only when time diagnostics are enabled.
     */
    static class ExportReportStatisticsCmdHandler implements ICmdHandler
    {
        public static final String COMMAND = "exportReportStats";
        public static final String[] COMMAND_ALIASES = new String[]{"ers"};

        public static final String USAGE = "usage: " + COMMAND +" <manager_name> <report_name> -file <file_name> [-format <txt|csv>] [-append]";
        public static final String DESCRIPTION = "Export specified report statistics to file," +
            "\nusage: " + COMMAND + " <manager_name> <report_name> -file <file_name> [-format <txt|csv>] [-append]";
        /**
         * Column headings for manager and report, tab-separated like the statistics data; tabs
         * become commas when the file is written.
         */
        public static final String XLTHEADER = "Manager Name\tReportName\t";
        
        static final String FILE   = "file";
        static final String FORMAT = "format";
        static final String APPEND = "append";

        /**
         * Four is the smallest valid call: manager, report, "-file" and the file name.
         */
        private static final int MIN_PARAM_COUNT   = 4;
        private static final int UNUSED_INDEX_ZERO = 0;
        private static final int UNUSED_INDEX_ONE  = UNUSED_INDEX_ZERO+1;
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            // Checked before the arguments, so with diagnostics off even a bad call only gets this
            // message.
            if(!GlobalSystem.isTimeDiagnosticsEnabled())
            {
                UtilityFunctions.writeln(output, "Couldn't export report statistics because time diagnostic is disabled");
                return 0;
            }
            if(parameters.length >= MIN_PARAM_COUNT)
            {
                // Everything after manager and report is handed to the option parser: [m, r,
                // -file, out.csv, -append] gives [-file, out.csv, -append].
                String[] options = new String[parameters.length-2];
                for(int i=0; i<parameters.length-2; i++)
                {
                    options[i] = parameters[i+2];
                }
                CmdArgParser exportReportStatsParser = new CmdArgParser(options);
                HashMap<String,int[]> optionsMetaData = new HashMap<String,int[]>(5,1F);
                // "file", "format" and "append" are the only options the parser accepts; anything
                // else makes it invalid.
                optionsMetaData.put(FILE, new int[]{1, 1});
                optionsMetaData.put(FORMAT, new int[]{1, 0});
                optionsMetaData.put(APPEND, new int[]{0, 0});
                exportReportStatsParser.setValidOptionMetaData(optionsMetaData);
                // Invalid options print the usage line and nothing is looked up.
                if(exportReportStatsParser.isValid())
                {
                    try
                    {
                        UtilityFunctions.writeln(output, "Accessing specified report...");
                        String managerName = parameters[0];
                        IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                        if (manager != null)
                        {
                            String reportName = parameters[1];
                            IRPTReport report = manager.getReport(reportName);
                            if (report != null)
                            {
                                IRPTElementStats stats = report.getStatistics();
                                String fileName = exportReportStatsParser.getOptionValue(FILE);
                                boolean append = exportReportStatsParser.isOptionSet(APPEND);
                                // Defaults to "txt" when no format is given.
                                String format = exportReportStatsParser.isOptionSet(FORMAT)
                                    ? exportReportStatsParser.getOptionValue(FORMAT) : "txt";
                                File file = new File(fileName);
                                // An existing read-only target fails before any content is built.
                                if (file.exists() && !file.canWrite())
                                {
                                    throw new IOException("File " + fileName + " is read only");
                                }
                                StringBuffer buf = new StringBuffer();
                                // The text format is a title line, the statistics' toString()
                                // output, then a blank line.
                                if(format.equals("txt"))
                                {
                                    buf.append("Statistics for report " + report.getName());
                                    buf.append("\n");
                                    buf.append(stats == null ? "Statistics is unavailable" : stats.toString());
                                    buf.append("\n\n");
                                }
                                else if(format.equals("csv"))
                                {
                                    // The CSV format needs real statistics; without them a message
                                    // is printed and no file is written.
                                    if(stats == null)
                                    {
                                        UtilityFunctions.writeln(output, "Statistics for report " 
                                            + report.getName() + " is unavailable\n");
                                        return 0;
                                    }
                                    else
                                    {
                                        // The header row goes first for a new file, or whenever
                                        // the file is being overwritten rather than appended to.
                                        if(!file.exists() || !append)
                                        {
                                            buf.append(XLTHEADER);
                                            // The CSV path casts to RPTDefaultElementStats; any
                                            // other statistics type throws ClassCastException,
                                            // which the catch below reports.
                                            buf.append(((RPTDefaultElementStats)stats).getTabSeparatedStatHeader());
                                        }
                                        String statsAsTabSeparated = ((RPTDefaultElementStats)stats).getTabSeparatedStatData();
                                        // Prefixes each newline-terminated line of the data with
                                        // manager and report. For "a\tb\nc\td\n" (last '\n' at 7)
                                        // the first pass copies 0..4 and the second 4..8; then 8 <
                                        // 7 fails and the loop ends.
                                        int pos = 0;
                                        int oldPos = 0;
                                        do
                                        {
                                            //while next line exist
                                            oldPos = pos;
                                            // The +1 keeps the newline inside the copied
                                            // substring, so each row keeps its line ending.
                                            pos = statsAsTabSeparated.indexOf('\n',oldPos) + 1;
                                            buf.append(managerName + "\t" + reportName + "\t");
                                            buf.append(statsAsTabSeparated.substring(oldPos,pos));
                                        } while (pos<statsAsTabSeparated.lastIndexOf('\n'));
                                    }
                                }
                                else
                                {
                                    UtilityFunctions.writeln(output, USAGE);
                                    return 0;
                                }
                                // An existing file is opened in append or overwrite mode according
                                // to -append; a missing file is simply created.
                                FileWriter fileWriter = file.exists() ?
                                      new FileWriter(fileName,append)
                                    : new FileWriter(file);
                                // Every tab becomes a comma, in the text format too.
                                fileWriter.write(buf.toString().replace('\t', ','));
                                fileWriter.close();
                                UtilityFunctions.writeln(output, "Export statistics to " + fileName + " done");
                            }
                            else
                            {
                                UtilityFunctions.writeln(output,
                                    "Report with name " + reportName + " is not found on manager " + managerName);
                            }
                        }
                        else
                        {
                            UtilityFunctions.writeln(output, "Manager with name " + managerName + " is not found");
                        }
                    }
                    catch (Exception ex)
                    {
                        UtilityFunctions.writeln(output, "Couldn't export due to exception:\n");
                        ex.printStackTrace(new PrintWriter(output, true));
                    }
                }
                else
                {
                    UtilityFunctions.writeln(output, USAGE);
                }
            }
            else
            {
                UtilityFunctions.writeln(output, USAGE);
            }
            return 0;
        }
    }
    
    /**
     * Hidden command that prints the listener/query information of one report found by manager and
     * report name.
     */
    private static class ShowQueriesCmdHandler implements IHiddenCmdHandler
    {
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            if(parameters.length == 2)
            {
                try
                {
                    // Report lookup failures arrive as RPTAccessException, caught below.
                    IRPTReport report = RPTUtilityFunctions.getReport(parameters[0], parameters[1]);
                    String msg = "Unknown report type";
                    // Reports that do not provide listener info get the fixed "Unknown report
                    // type" text.
                    if(report instanceof IRPTListenerInfoProvider)
                    {
                        msg = ((IRPTListenerInfoProvider)report).getListenersInfo();
                    }
                    UtilityFunctions.writeln(output, msg);
                    UtilityFunctions.writeln(output, "Done.");
                }
                catch(RPTAccessException e)
                {
                    // Only the exception message is printed, without a stack trace.
                    UtilityFunctions.writeln(output, e.getMessage());
                }
            }
            else
            {
                UtilityFunctions.writeln(output, "Error usage: showqueries reportManager reportName");
            }
            return 0;
        }
    }
    
    /**
     * Prints the sorted names known to the targeting event source manager, one per line.
     */
    public static class TargetingEventSourcesCmdHandler implements ICmdHandler
    {
        public static final String COMMAND = "targetingEventSources";
        public static final String[] COMMAND_ALIASES = new String[]{"tes"};
        public static final String DESCRIPTION = "Lists all targeting event sources registered locally," +
            "\nusage: " + COMMAND;
        
        public TargetingEventSourcesCmdHandler()
        {
        }
        
        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            String outputStr = "No targeting sources found.";
            RPTTargetingEventSourceManager tesm = RPTTargetingEventSourceManager.getInstance();
            // A null singleton is handled like an empty one, by printing the default message.
            if(tesm != null)
            {
                String[] teNames = tesm.getRegisteredReportNames();
                if(teNames.length > 0)
                {
                    // Sorts the returned array in place before joining it with newlines.
                    Arrays.sort(teNames);
                    outputStr = UtilityFunctions.arrayToString( teNames, "\n" );
                }
            }
            UtilityFunctions.writeln(output, outputStr);
            return 0;
        }
    }

    /**
     * Returns a sorted copy so the caller's array keeps its order; an empty input gives an empty
     * array.
     */
    static protected String[] createSortedStringArrayCopy(String[] list)
    {
        String[] arrayImagesCopy = new String[list.length];
        System.arraycopy(list, 0, arrayImagesCopy, 0, list.length);
        Arrays.sort(arrayImagesCopy);
        
        return arrayImagesCopy;
    }
    
    /**
     * Groups reports from all registered managers by their runtime location. A null process prints
     * every group under a "Process = " header; a given process prints only that group, without a
     * header. Reports within a group are sorted by name.
     */
    public static void listReportsByProcess(final PrintWriter output, String process)
    {
        // A TreeMap, so groups print in ascending order of process handle.
        TreeMap<String, ArrayList<IRPTReport>> byProcess = new TreeMap<String, ArrayList<IRPTReport>>();
        String[] managerNames = RPTReportManagerRegistry.getInstance().getRegisteredManagerNames();
        for (int i = 0; i < managerNames.length; i++)
        {
            IRPTReportManager manager = RPTReportManagerRegistry.getInstance().getReportManager(managerNames[i]);
            try
            {
                String[] reportNames = manager.getRegisteredReportNames();
                for (int j = 0; j < reportNames.length; j++)
                {
                    IRPTReport report = manager.getReport(reportNames[j]);
                    String processHandle = report.getRuntimeInfo().getReportLocation();
                    // A null process accepts every report; otherwise only exact matches on
                    // location are kept.
                    if(process == null || process.equals(processHandle))
                    {
                        ArrayList<IRPTReport> list;
                        // Creates a group's list the first time its process handle is seen.
                        if(byProcess.containsKey(processHandle))
                        {
                            list = byProcess.get(processHandle);
                        }
                        else
                        {
                            // Small initial capacity for a group's list.
                            list = new ArrayList<IRPTReport>(2);
                            byProcess.put(processHandle, list);
                        }
                        list.add(report);
                    }
                }
            }
            catch (RPTAccessException convertedRemoteEx)
            {
                // the remaining reports of this manager are skipped
            }
        }
        // Orders reports by name with String.compareTo, so the order is case-sensitive.
        Comparator<IRPTReport> comparator = new Comparator<IRPTReport>()
        {
            public int compare(IRPTReport o1, IRPTReport o2)
            {
                return o1.getName().compareTo(o2.getName());
            }
        };
        // Also reached when a process was given but no report is located there.
        if(byProcess.size() == 0)
        {
            output.println("There are no available reports");
        }
        else if(process != null)
        {
            // When a process is given, only reports located there were added, so the map's single
            // key is that process and the list is never null here.
            ArrayList<IRPTReport> reports = byProcess.get(process);
            Collections.sort(reports, comparator);
            writeReportLines(output, reports, "");
        }
        else
        {
            // Iterates process handles in the TreeMap's ascending order.
            Iterator<String> processes = byProcess.keySet().iterator();
            while(processes.hasNext())
            {
                String processHandle = processes.next();
                output.println("Process = " + processHandle);
                ArrayList<IRPTReport> reports = byProcess.get(processHandle);
                Collections.sort(reports, comparator);
                writeReportLines(output, reports, "    ");
            }
        }
        output.flush();
    }

    /**
     * For each report prints its name, then an indented "Listen for = [...]" line with its source
     * report names joined by commas. If reading the sources fails, the error is printed and the
     * line shows whatever was collected before the failure.
     */
    private static void writeReportLines(final PrintWriter output, ArrayList<IRPTReport> byProcess, String leading)
    {
        Iterator<IRPTReport> reports = byProcess.iterator();
        while(reports.hasNext())
        {
            IRPTReport report = reports.next();
            output.println(leading + report.getName());
            String listenFor = "";

            try
            {
                IRPTReportReference[] sources = report.getRuntimeInfo().getSourceReportReferences();
                for(int i = 0; i < sources.length; i++)
                {
                    listenFor = listenFor.concat(sources[i].getReportName());
                    // Commas go only between names: sources X and Y give "[X,Y]".
                    if(i < sources.length - 1)
                        listenFor = listenFor.concat(",");
                }
            }

            catch (RPTAccessException ex1)
            {

                // The error is written into the same listing, so the Listen-for line after it may
                // be empty or partial.
                UtilityFunctions.writeln(output, "Couldn't print due to exception:\n");
                ex1.printStackTrace(new PrintWriter(output, true));
            }
            output.println(leading + "    " + "Listen for = [" + listenFor + "]");
        }
    }

    /**
     * Prints the event context of one report given by manager and report name.
     */
    public static class PrintContextCmdHandler implements ICmdHandler
    {
        public static final String COMMAND = "context";
        public static final String[] COMMAND_ALIASES = new String[]{"ctx"};

        public static final String USAGE = "usage: " + COMMAND +" <manager_name> <report_name>";
        public static final String DESCRIPTION = "Prints event context of the specified report," +
            "\nusage: " + COMMAND +" <manager_name> <report_name>";

        public int commandEntered(Writer output, String command, String[] parameters) throws IllegalArgumentException
        {
            try
            {
                int paramCount = parameters.length;

                if(paramCount == 2)
                {
                    String managerName = parameters[0];
                    String reportName = parameters[1];
                    IRPTReportManager manager = RPTSystem.getReportManager(managerName);
                    if(manager != null)
                    {
                        IRPTReport report = manager.getReport(reportName);
                        if(report != null)
                        {
                            // String.valueOf prints "null" when the report has no event context
                            // rather than throwing.
                            UtilityFunctions.writeln(output, String.valueOf(report.getEventContext()));
                        }
                        else
                        {
                            UtilityFunctions.writeln(output,
                                "Report \"" + reportName + "\" is not found in manager \"" + managerName + "\"");
                        }
                    }
                    else
                    {
                        UtilityFunctions.writeln(output, "Manager \"" + managerName + "\" is not found");
                    }
                }
                else
                {
                    // With no arguments only the usage line is printed; a wrong non-zero count
                    // also reports how many arguments were given.
                    if(paramCount > 0)
                    {
                        UtilityFunctions.writeln(output, "Incorrect number of arguments: " + paramCount);
                    }
                    UtilityFunctions.writeln(output, USAGE);
                }
            }
            catch (Exception ex)
            {
                UtilityFunctions.writeln(output, "Could not print context");
                ex.printStackTrace(new PrintWriter(output, true));
            }
            return 0;
        }

    }

    /**
     * Prints the expression of one expression field together with every expression field it
     * depends on, directly or indirectly, for one metadata set or for every registered one.
     */
    public static class ShowExpressionCmdHandler extends AutonomicCmdHandler
    {
        private String commandPrefix;

        /**
         * The prefix is stored only to build this handler's usage line.
         */
        ShowExpressionCmdHandler(String commandPrefix)
        {
            super("expression",
                "Shows expression for specified expr field and for expr fields used to calculate this one",
                new String[]{"expr"});
            this.commandPrefix = commandPrefix;
        }

        public int commandEntered(Writer output, String command, String[] args) throws IllegalArgumentException
        {
            // One argument searches every metadata set; a second argument limits the search to
            // one.
            if (args.length == 1 || args.length == 2)
            {
                final String fieldId = args[0];

                if (args.length == 2)
                {
                    // The metadata name is passed on as a String key.
                    writeExpressionsFor(output, fieldId, args[1]);
                }
                else
                {
                    // Each metadata set prints its own ">> id" block, and only when the field is
                    // an expression field in that set.
                    Object[] metaDataIds = MetaDataRegistry.getInstance().getMetaDataKeys();
                    
                    for (Object metaDataId : metaDataIds)
                    {
                        writeExpressionsFor(output, fieldId, metaDataId);
                    }
                }
            }
            else
            {
                UtilityFunctions.writeln(output, "Usage: " + commandPrefix + " " + getCommand() + " <field name> [<metadata name>]");
            }

            return (0);
        }

        /**
         * Looks up the field in one metadata set and, if it is an expression, prints the
         * expressions of it and its dependencies in the order they were found.
         */
        private static void writeExpressionsFor(Writer output, String fieldId, Object metaDataId)
        {
            IFieldsMetaData metaData =
                MetaDataRegistry.getInstance().getMetaData(metaDataId).getFieldsMetaData();
            IFieldMetaData field = metaData.
                getFieldMetaDataById(fieldId);

            if (field instanceof IExpressionFieldMetaData)
            {
                // Insertion order matters: the root comes first. If A uses B and C, and B uses C
                // and D, the output order is A, B, C, D.
                Set<Object> ids = new LinkedHashSet<Object>();
                collectExpressionIds(ids, (IExpressionFieldMetaData) field, metaData);

                if (!ids.isEmpty())
                {
                    UtilityFunctions.writeln(output, ">> " + metaDataId);
                
                    for (Object id : ids)
                    {
                        field = metaData.
                            getFieldMetaDataById(id);

                        // Dependencies that are plain fields are collected but not printed, since
                        // they have no expression.
                        if (field instanceof IExpressionFieldMetaData)
                        {
                            UtilityFunctions.writeln(output, field.getIdentifier() + " = " + ((IExpressionFieldMetaData) field).getExpression());
                        }
                    }
                }
            }
        }

        /**
         * Adds expr and its transitive parameter ids to ids. Removing ids that are already known
         * before adding the children means each id is recursed into at most once, so cyclic
         * dependencies still end.
         */
        private static void collectExpressionIds(Set<Object> ids, IExpressionFieldMetaData expr,
                                                 IFieldsMetaData metaData)
        {
            ids.add(expr.getIdentifier());

            Set<Object> children = new LinkedHashSet<Object>();
            // Fills children with the ids of the fields this expression takes as parameters.
            ExpressionFieldMetaDataDependencyHelper.getParameterIds(expr, children);
            children.removeAll(ids);
            ids.addAll(children);
            
            // Only the newly found children are visited; ids already present were handled by
            // earlier calls.
            for (Object id : children)
            {
                IFieldMetaData field = metaData.
                    getFieldMetaDataById(id);

                if (field instanceof IExpressionFieldMetaData)
                {
                    collectExpressionIds(ids, (IExpressionFieldMetaData) field, metaData);
                }
            }
        }
    }

    /**
     * Reports fields that are defined in a fields-metadata node and also in one of its ancestor
     * nodes, for one metadata set or for all of them.
     */
    public static class ShowOverriddenFieldsCmdHandler extends AutonomicCmdHandler
    {
        private String commandPrefix;

        ShowOverriddenFieldsCmdHandler(String commandPrefix)
        {
            super("overrides", "Shows overridden fields", new String[]{"ov"});
            this.commandPrefix = commandPrefix;
        }

        public int commandEntered(Writer output, String command, String[] args) throws IllegalArgumentException
        {
            // No argument covers every registered metadata set; one argument names a single set.
            if (args.length == 0 || args.length == 1)
            {
                if (args.length == 1)
                {
                    writeOverridesFor(output, args[0]);
                }
                else
                {
                    Object[] metaDataIds = MetaDataRegistry.getInstance().getMetaDataKeys();
                    
                    for (Object metaDataId : metaDataIds)
                    {
                        writeOverridesFor(output, metaDataId);
                    }
                }
            }
            else
            {
                UtilityFunctions.writeln(output, "Usage: " + commandPrefix + " " + getCommand() + " [<metadata name>]");
            }

            return (0);
        }

        /**
         * Walks the resource tree of one metadata set when its resource info is a
         * FieldsMetaDataNode; other kinds produce no output.
         */
        private static void writeOverridesFor(Writer output, Object metaDataId)
        {
            IResourceInfo rootField = MetaDataRegistry.getInstance().getMetaData(metaDataId).getFieldsMetaData()
                .getResourceInfo();

            if (rootField instanceof FieldsMetaDataNode)
            {
                // Shared through the whole recursion so the metadata id header is printed at most
                // once for this set.
                MutableBoolean printedHeader = new MutableBoolean(false); 
                writeOverridesInNode(output, printedHeader, metaDataId, (FieldsMetaDataNode) rootField);
                
                // A blank line closes the block only if something was printed for this set.
                if (printedHeader.getValue())
                {
                    UtilityFunctions.writeln(output, "");
                }
            }
        }

        /**
         * Compares this node's ids with those of every ancestor up to the root and prints each
         * shared id, then recurses depth-first into the children.
         */
        private static void writeOverridesInNode(Writer output, MutableBoolean printedHeader, Object metaDataId,
                                                 FieldsMetaDataNode node)
        {
            FieldsMetaDataNode parent = node.getParent();
            Object[] nodeMetaDataIds = node.getMetaDataIds();

            while (parent != null)
            {
                // The ids present in both the node and this ancestor are the ones reported as
                // overrides.
                Object[] overrides = UtilityFunctions.findIntersectionOfArrays(nodeMetaDataIds,
                    parent.getMetaDataIds());

                for (Object override : overrides)
                {
                    // getAndSet returns the old value, so only the first override found prints the
                    // header.
                    if (!printedHeader.getAndSet(true))
                    {
                        UtilityFunctions.writeln(output, String.valueOf(metaDataId));
                    }

                    // Removes every "directory:/" from both URLs; the checks below then make sure
                    // each path starts with "/", so "directory:/cfg/a.xml" becomes "/cfg/a.xml".
                    String parentFileName = parent.getConfigFileUrl().replace("directory:/", "");
                    String nodeFileName = node.getConfigFileUrl().replace("directory:/", "");

                    if (parentFileName.startsWith("directory:/"))
                    {
                        parentFileName = parentFileName.substring("directory:/".length());
                    }
                    if (!parentFileName.startsWith("/"))
                    {
                        parentFileName = "/" + parentFileName;
                    }
                    
                    if (nodeFileName.startsWith("directory:/"))
                    {
                        nodeFileName = nodeFileName.substring("directory:/".length());
                    }
                    if (!nodeFileName.startsWith("/"))
                    {
                        nodeFileName = "/" + nodeFileName;
                    }

                    // The node's path is made relative to the parent's path and given a "./"
                    // prefix unless the result already starts with ".".
                    nodeFileName = UtilityFunctions.getRelativePath(nodeFileName, parentFileName);
                    
                    if (!nodeFileName.startsWith("."))
                    {
                        nodeFileName = "./" + nodeFileName;
                    }
                    
                    // Each override line shows the field id, the ancestor's file and the node's
                    // relative file.
                    UtilityFunctions.writeln(output, "\t\"" + override + "\" from '" + parentFileName + "'" +
                        " (originally defined at '" + nodeFileName + "')");
                }

                // Moves to the next ancestor, so every ancestor level is checked against this
                // node, not just the direct parent.
                parent = parent.getParent();
            }

            // Child nodes are visited after this node's own overrides are printed.
            for (int i = 0, n = node.getChildCount(); i < n; i++)
            {
                writeOverridesInNode(output, printedHeader, metaDataId, node.getChildAt(i));
            }
        }
    }
}

/*
 * Describes one interpreter command as a name, a list of aliases, a usage text, a handler and a
 * confirm flag, each settable after construction. The public constants give names, alias arrays
 * and usage texts for built-in commands, matching the parameters of the five-argument constructor.
 */
package com.zalrizo.util;

import java.util.ArrayList;

public class Command {

    /**
     * Each constant group holds a primary name, an alias array (empty where a command has none)
     * and a usage text; CMD_REFER_TO_COMMAND has no alias array.
     */
    public static final String CMD_HELP = "help";
    public static final String[] CMDALIAS_HELP = {"h", "?"};
    public static final String CMDDESCR_HELP = "Print this help";

    public static final String CMD_EXIT = "exit";
    public static final String[] CMDALIAS_EXIT = {"quit"};
    public static final String CMDDESCR_EXIT = "Quit command interpreter";

    public static final String CMD_VERSION = "getVersion";
    public static final String[] CMDALIAS_VERSION = {"version"};
    public static final String CMDDESCR_VERSION = "Print version information";

    public static final String CMD_SUSPEND = "disable";
    public static final String[] CMDALIAS_SUSPEND = new String[0];
    public static final String CMDDESCR_SUSPEND = "Disable command interpreter";

    public static final String CMD_RESUME = "enable";
    public static final String[] CMDALIAS_RESUME = new String[0];
    public static final String CMDDESCR_RESUME = "Enable command interpreter";

    public static final String CMD_LIST_THREADS = "listThreads";
    /**
     * Usage texts may span several lines joined with newline characters.
     */
    public static final String CMDDESCR_LIST_THREADS = "List all threads.\n" +
            "Usage: listThreads [-sort=<asc|desc>] [-filter=<regexp filter>]";
    public static final String[] CMDALIAS_LIST_THREADS = {"lt"};

    public static final String CMD_SET_DEBUG_LEVEL = "setLoggerOutputLevel";
    public static final String[] CMDALIAS_SET_DEBUG_LEVEL = {"slol"};
    public static final String CMDDESCR_SET_DEBUG_LEVEL = "Set debug output level\n" +
            "(none|min|default|max)\n" +
            "[-error] [-debug] [-warning] [-info]";

    public static final String CMD_PROCESS_INFO = "processInfo";
    public static final String[] CMDALIAS_PROCESS_INFO = {"pi"};
    public static final String CMDDESCR_PROCESS_INFO = "Display process information";

    public static final String CMD_RUN_GARBAGE_COLLECTOR = "runGC";
    public static final String[] CMDALIAS_RUN_GARBAGE_COLLECTOR = {"gc"};
    public static final String CMDDESCR_RUN_GARBAGE_COLLECTOR = "Run garbage collector";

    public static final String CMD_DUMP_ALL_STACKS = "dumpAllStacks";
    public static final String[] CMDALIAS_DUMP_ALL_STACKS = {"das"};
    public static final String CMDDESCR_DUMP_ALL_STACKS = "Dump All Stacks";

    public static final String CMD_DIAGNOSE = "info";
    public static final String CMDDESCR_DIAGNOSE = "Get diagnostics from this process.\n" +
            "Usage: diagnose [-?] [-t] [-n <name pattern>] [-m <message pattern>] [-e].";
    public static final String[] CMDALIAS_DIAGNOSE = {"i"};

    public static final String CMD_HISTORY = "history";
    public static final String[] CMDALIAS_HISTORY = {"hs"};
    public static final String CMDDESCR_HISTORY = "Display the command history list with line numbers." +
            "\nUsage: history [<n> | -c | -d <offset> | -s <size>].";

    public static final String CMD_REFER_TO_COMMAND = "!";
    public static final String CMDDESCR_REFER_TO_COMMAND = "Refer to command line stored in history.\n" +
            "Usage: ! <n> | -<n> | ! | <string>.";

    private String name_;
    /**
     * Untyped list that only receives String elements from the methods here; getAliases casts each
     * one back to String.
     */
    private ArrayList aliases_ = new ArrayList();
    private String description_;
    private ICmdHandler handler_;
    private boolean confirm_;

    public Command(String name, ICmdHandler handler) {
        // Both shorter constructors pass null usage text and null aliases, so getUsage returns
        // null and getAliases an empty array until they are set.
        this(name, handler, null, null, false);
    }

    public Command(String name, ICmdHandler handler, boolean confirm) {
        this(name, handler, null, null, confirm);
    }

    public Command(String name, ICmdHandler handler, String description, String[] aliases, boolean confirm) {
        this.name_ = name;
        this.description_ = description;
        this.handler_ = handler;
        this.confirm_ = confirm;
        // A null aliases array is accepted here and leaves the list empty, unlike in setAliases
        // and addAliases.
        if (aliases != null) {
            for (int i = 0; i < aliases.length; i++) {
                aliases_.add(aliases[i]);
            }
        }
    }

    public void setName(String name) {
        name_ = name;
    }

    public String getName() {
        return name_;
    }

    public void setAliases(String[] aliases) {
        // Clearing first replaces rather than merges; a null array throws NullPointerException
        // after the list has already been cleared.
        aliases_.clear();
        for (int i = 0; i < aliases.length; i++)
            aliases_.add(aliases[i]);
    }

    public void addAliases(String[] aliases) {
        // Appends without checking for duplicates, so the same alias can appear twice in
        // getAliases.
        for (int i = 0; i < aliases.length; i++)
            aliases_.add(aliases[i]);
    }

    public String[] getAliases() {
        // Builds a new array on each call, so changing the returned array does not alter the
        // stored aliases.
        String[] aliases = new String[aliases_.size()];
        for (int i = 0; i < aliases.length; i++)
            aliases[i] = (String) aliases_.get(i);
        return aliases;
    }

    /**
     * Usage text and description share one field, so this overwrites the description given to the
     * constructor.
     */
    public void setUsage(String description) {
        description_ = description;
    }

    public String getUsage() {
        return description_;
    }

    public void setHandler(ICmdHandler handler) {
        this.handler_ = handler;
    }

    public ICmdHandler getHandler() {
        return handler_;
    }

    /**
     * The flag is only stored and returned here; nothing in this class acts on it.
     */
    public void setConfirm(boolean confirm) {
        this.confirm_ = confirm;
    }

    public boolean isConfirm() {
        return confirm_;
    }
}

package com.zalrizo.eltrader.engine.cmd;

import com.zalrizo.util.CmdGroupHandler;
import com.zalrizo.util.CmdInterpreter;
import com.zalrizo.util.ICmdHandler;

/**
 * ELTCmdSelfRegistrar is an abstract base class for command handlers that 
 * register themselves in a command interpreter or command group handler.
 * 
 * With ELTCmdSelfRegistrar-derived classes, instantiation and command registration are
 * split, i.e. a descendant just concentrates on handling commands and supplies its
 * command name, description and aliases, while registering is done inside the base class.
 * 
 * Descendants provide the function <code>getDescription()</code> which returns help
 * for the command handled by the class; it is passed along on registration.
 */
public abstract class ELTCmdSelfRegistrar implements ICmdHandler {

    public abstract String getCommand();

    /**
     * Subclasses that do not override these pass null description and null aliases straight to
     * registration.
     */
    public String getDescription() {
        return null;
    }

    public String[] getCommandAliases() {
        return null;
    }

    /**
     * A null interpreter is silently ignored, so this may be called unconditionally.
     */
    public void registerInInterpreter(CmdInterpreter interpreter) {
        if (null != interpreter)
            interpreter.registerCmdHandler(getCommand(), this, getDescription(), getCommandAliases());
    }
    
    /**
     * Likewise, a null group handler is silently ignored.
     */
    public void registerInGroupHandler(CmdGroupHandler groupHandler) {
        if (null != groupHandler) {
            groupHandler.registerCmdHandler(getCommand(), this, getDescription(), getCommandAliases());
        }
    }
}

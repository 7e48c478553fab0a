package com.zalrizo.eltrader.engine.rmi;

import java.io.Serializable;

/**
 * RMI representation of ELTConnectionName.
 */
public final class ELTRmiConnectionName implements Serializable {
    /**
     * Leaves name_ as "", so toString never returns null for this constructor.
     */
    public ELTRmiConnectionName() {
    }

    /**
     * Constructs RMI connection name type from given name.
     * @param name String representation of the connection name.
     */
    public ELTRmiConnectionName(String name) {
        name_ = name;
    }

    public String toString() {
        return name_;
    }

    /**
     * Read directly by ELTRmiEngineUtilityFunctions when converting back.
     */
    public String name_ = "";
}

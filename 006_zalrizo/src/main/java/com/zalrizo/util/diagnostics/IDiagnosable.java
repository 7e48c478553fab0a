package com.zalrizo.util.diagnostics;

/**
 * Interface to implent by any class that has some infromation to print if needed
 *
 */
public interface IDiagnosable {
    
    /**
     * Returns name that identifies this diagnosable object
     * Must be unique within diagnostics center.
     */
    public String getName();
    
    /**
     * Returns String diagnostic message.
     * If you don't have any information to provide then return null
     */
    public String getDiagnosticMessage();
    
    /**
     * If a some object needs atencion (administrator help) then returns true, false otherwise
     * Returning true should lead to some warning to logs to inform administrator
     */
    public boolean isInTroubleState();
    
}

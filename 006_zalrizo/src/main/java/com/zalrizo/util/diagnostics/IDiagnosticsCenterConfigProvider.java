package com.zalrizo.util.diagnostics;

/**
 * Provides access to configuration settings for DiagnosticsCenter.
 */

public interface IDiagnosticsCenterConfigProvider {
    
    /**
     * Returns percents of free memory to left in heap to consider it
     * to be not enough for system to work properly. This threshold is for 
     * JVM to have some memory to make a gc and calm down for a while.
     * 
     * <p>It is measured as a percent (0..100) of free memory to left
     * relatively to maximum memory size (if known) or current heap size
     */
    public int getFreeMemoryThreshold();
    
    /**
     * Returns interval for the dignostic process to be launched.
     */
    public int getDiagnoseInterval();
    
    /**
     * Returns configuration instances to create DiagnosableQueues with.
     */
    public DiagnosableQueueConfig[] getDiagnosableQueueConfigs();
    
    /**
     * Returns name of the log facility to output diagnostics trouble state messages.
     * <p>It returns null if trouble state messages should be logged to default facility.
     */
    public String getOutputLogFacilityName();
    
    /**
     * Returns array of String templates to match for names of diagnosable object trouble state of which should be logged despite
     * of global logging settings.
     */
    public String[] getLoggedDiagnosableNameTemplates();

}

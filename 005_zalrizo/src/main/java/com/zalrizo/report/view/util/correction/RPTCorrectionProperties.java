/*
 * Holds a process-wide RPTCorrectionProperties instance whose correction style selects automatic,
 * confirmation-required or disabled correction, defaulting to requiring confirmation. An instance
 * must be installed with initialize before getInstance returns anything but null, and initializing
 * again without uninitialize throws IllegalStateException.
 */
package com.zalrizo.report.view.util.correction;

public class RPTCorrectionProperties
{
    public static final int AUTOMATIC_CORRECTION_STYLE = 0;
    public static final int REQUIRES_CONFIRMATION_CORRECTION_STYLE = 1;
    public static final int DISABLED_CORRECTION_STYLE = 2;

    private static RPTCorrectionProperties instance = null;
    private int correctionStyle = REQUIRES_CONFIRMATION_CORRECTION_STYLE;

    public int getSpecEditorCorrectionStyle()
    {
        return correctionStyle;
    }

    public void setSpecEditorCorrectionStyle(int correctionStyle)
    {
        this.correctionStyle = correctionStyle;
    }
    
    
    
    public static void initialize() {
        initialize(new RPTCorrectionProperties());
    }
    
    /**
     * Accepts a subclass instance as well, which the protected constructor allows.
     */
    public synchronized static void initialize(RPTCorrectionProperties defaultInstance)
    {
        if(isInitialized())
        {
            throw new IllegalStateException("Already initialized");
        }
        
        instance = defaultInstance;
    }
    
    public static boolean isInitialized()
    {
        return getInstance() != null;
    }
    
    /**
     * Returns null before initialize and after uninitialize.
     */
    public static RPTCorrectionProperties getInstance()
    {
        return instance;
    }
    
    public synchronized static void uninitialize()
    {
        instance = null;
    }

    protected RPTCorrectionProperties()
    {
        // NOOP
    }
    

}

/*
 * Starts a single R engine per process through JRI and acts as its console callbacks, sending R
 * output to the log. initialize must succeed before RUtilityFunctions can reach the engine through
 * getEngine, which returns null until then. Console input, file choosing and history are not
 * supported.
 */
package com.zalrizo.util.r;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLData;

import org.rosuda.JRI.RMainLoopCallbacks;
import org.rosuda.JRI.Rengine;

/**
 * Starts the R engine of the process (through JRI) and receives its console callbacks.
 * Subclasses extend the callbacks.
 */
public class RInitializer implements RMainLoopCallbacks
{
    /** Attribute of the configuration holding the R start arguments, space separated. */
    public static final String ATTR_ARGUMENTS = "arguments";

    private static final String DEFAULT_ARGUMENTS = "--no-save --quiet";

    /**
     * Static, so every instance and RUtilityFunctions share one engine; access is guarded by the
     * class lock.
     */
    private static Rengine engine_;

    /**
     * Starts the R engine unless one runs already.
     * @param config configuration, may hold the R start arguments
     * @throws UnsatisfiedLinkError if the JRI native library is not installed
     */
    public void initialize(XMLData config)
    {
        synchronized (RInitializer.class)
        {
            if (engine_ != null)
                return;
            // Probed first: JRI itself ends the process when its library is missing.
            System.loadLibrary("jri");
            // Reuses an engine already started elsewhere in the process instead of starting a
            // second one.
            Rengine engine = Rengine.getMainEngine();
            if (engine == null)
            {
                String arguments = config.getAttributeStringValue(ATTR_ARGUMENTS, DEFAULT_ARGUMENTS);
                // The arguments are trimmed and split on runs of whitespace, so " --no-save
                // --quiet" gives two arguments.
                engine = new Rengine(arguments.trim().split("\\s+"), false, this);
                // On failure engine_ stays null, so a later initialize call tries again.
                if (!engine.waitForR())
                {
                    GlobalSystem.getLogFacility().error().write("R engine could not be started");
                    return;
                }
            }
            engine_ = engine;
        }
    }

    /**
     * @return the R engine started, null if none is
     */
    static synchronized Rengine getEngine()
    {
        return engine_;
    }

    public void rWriteConsole(Rengine re, String text, int oType)
    {
        // Output of type 0 goes to the debug log; any other type goes to the error log.
        if (oType != 0)
            GlobalSystem.getLogFacility().error().write(text);
        else
            GlobalSystem.getLogFacility().debug().write(text);
    }

    public void rBusy(Rengine re, int which)
    {
    }

    /**
     * R gets no console input.
     */
    public String rReadConsole(Rengine re, String prompt, int addToHistory)
    {
        // Returning null gives R no input line.
        return null;
    }

    public void rShowMessage(Rengine re, String message)
    {
        GlobalSystem.getLogFacility().warning().write(message);
    }

    public String rChooseFile(Rengine re, int newFile)
    {
        return null;
    }

    public void rFlushConsole(Rengine re)
    {
    }

    public void rSaveHistory(Rengine re, String filename)
    {
    }

    public void rLoadHistory(Rengine re, String filename)
    {
    }
}

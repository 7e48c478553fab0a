package com.zalrizo.util;

/**
 * This class contains common native system calls.
 */
public class SystemUtilities
{
    /**
     * Catches every Throwable, including UnsatisfiedLinkError, and returns false instead of
     * throwing.
     */
    public static boolean preloadLibrary(String libName)
    {
        boolean loadedOk = false;
        try
        {
            preloadLibraryWithException(libName, true);
            loadedOk = true;
        }
        catch (Throwable ex)
        {
            System.err.println ("Failed while loading library \""  + libName + "\" " + "from java.library.path = " +
                                System.getProperty ("java.library.path") + " with exception:\n");
            ex.printStackTrace();
        }
        return loadedOk;
    }
    
    /**
     * Loads the library; a failure is thrown to the caller.
     * @param reportSuccess whether to print that the library was loaded
     */
    public static void preloadLibraryWithException(String libName, boolean reportSuccess)
    {
        System.loadLibrary(libName);
        if (reportSuccess)
            System.out.println ("Library \"" + libName + "\" has been load successfully.");
    }

    /**
     * This native call return current process id of JVM.
     * @return PID of current JVM
     * @see preloadLibrary("nativehelper")
     */
    public static int getPID()
    {
        // Needs the library loaded by the static block. Otherwise the native call throws
        // UnsatisfiedLinkError.
        return nativeGetPID();
    }
    
    private static native int nativeGetPID();
    
    
    
    /**
     * This native call dumps java-, native- stack traces for all current active threads.
     * 
     * @see preloadLibrary("dumpallstacks")
     */
    public static void dumpAllStacks()
    {
        // Does not check isDumpAllStacksEnabled. Without the library the call throws.
        nativeDumpAllStacks();
    }
    
    private static native void nativeDumpAllStacks();
    
    
    /**
     * Indicates whether native thread dump was enabled by the system property.
     * 
     * @see preloadLibrary("dumpallstacks")
     */
    public static boolean isDumpAllStacksEnabled()
    {
        return nativeThreadDumpEnabled_;
    }
    
    
    public static boolean isNativeHelperLoaded()
    {
        return nativeHelperIsLoaded_;
    }

    
    /**
     * This call sets log level of native library
     */
    public static void setNativeLogLevel(int logLevel)
    {
        try
        {
            // Any failure, including a library that was never loaded, is ignored.
            nativeSetNativeLogLevel(logLevel);
        }
        catch (Throwable ex)
        {
            // Hide exception....
        }
    }

    /**
     * This call returns current log level from native libarary
     */
    public static int getNativeLogLevel()
    {
        // Returns NATIVE_LIB_NOT_LOADED (-2) when the native call fails for any reason.
        int logLevel = NATIVE_LIB_NOT_LOADED;
        try
        {
            logLevel = nativeGetNativeLogLevel();
        }
        catch (Throwable ex)
        {
            // Hide exception....
        }
        return logLevel;
    }
    
    private static native void nativeSetNativeLogLevel(int logLevel);
    private static native int nativeGetNativeLogLevel();
    
    
    
    /**
     * Sets the system class loader as context class loader of the current thread if it has none.
     */
    public static void onNativeThreadAttached()
    {
        if (Thread.currentThread().getContextClassLoader() == null)
        {
            // Only fills in a missing loader. An existing context class loader is kept.
            Thread.currentThread().setContextClassLoader(GlobalSystem.getSystemClassLoader());
        }
    }

    /**
     * Returns count of not daemon threads in all thread groups starting from the root one.
     */
    public static int getNotDaemonThreadCount()
    {
        ThreadGroup tg = Thread.currentThread().getThreadGroup();
        ThreadGroup root;
        // Walks up to the top thread group so that threads in every group are counted.
        do
        {
            tg = (root = tg).getParent();
        } while (tg != null);
        return getNotDaemonThreadCount(root);
    }
    
    private static int getNotDaemonThreadCount(ThreadGroup tg)
    {
        if (tg == null)
            return 0;
        
        // activeCount is an estimate. Unused slots stay null and are subtracted along with daemon
        // threads. For example, an estimate of 5 with 4 threads filled, 1 of them daemon, gives 3.
        int count = tg.activeCount();
        Thread[] threads = new Thread[count];
        // recurse=false so each group is counted once; subgroups are handled by the loop below.
        tg.enumerate(threads, false);
        for(int i = 0; i < threads.length; ++i)
        {
            if (threads[i] == null || threads[i].isDaemon())
                --count;
        }
        
        ThreadGroup[] ttg = new ThreadGroup[tg.activeGroupCount()];
        tg.enumerate(ttg, false);
        for(int i = 0; i < ttg.length; ++i)
        {
            count += getNotDaemonThreadCount(ttg[i]);
        }
        
        return count;
    }

    
    // PRIVATE STUFF
    
    private final static String DUMP_ALL_STACKS_LIB_NAME = "dumpallstacks";
    private final static String SYSTEM_UTILITIES_LIB_NAME = "nativehelper";
    public final static int NATIVE_LIB_NOT_LOADED = -2;
    /**
     * The value is read as a Java system property, not an environment variable. Any case of "true"
     * enables it.
     */
    private final static String DUMP_ALL_STACKS_ENV_VAR = "nativeThreadDumpEnabled";
    private static boolean nativeThreadDumpEnabled_ = false;
    private static boolean nativeHelperIsLoaded_ = false;
    static
    {
        nativeThreadDumpEnabled_ 
            = System.getProperty(DUMP_ALL_STACKS_ENV_VAR, "false").equalsIgnoreCase("true");

        if (nativeThreadDumpEnabled_)
        {
            // The dump library is loaded only when the property is set. Its result is not
            // recorded.
            preloadLibrary(DUMP_ALL_STACKS_LIB_NAME);
        }
        
        // The helper library is always attempted, after the dump library. A failure only leaves
        // the flag false.
        nativeHelperIsLoaded_ = preloadLibrary(SYSTEM_UTILITIES_LIB_NAME);
    }
}

/*
 * Single shared URLClassLoader whose parent is the system class loader. It starts from the system
 * loader's URLs, or from the java.class.path entries when that loader is not a URLClassLoader, and
 * it can gain entries at runtime. main is a manual check that loads classes through it.
 */
package com.zalrizo.util;

import com.zalrizo.util.log.ILogger;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;


/**
 * Specialized loader that allows adding classpaths and jars at runtime.
 * Its parent is the system class loader, and it starts with the system class path.
 */

public class ExternalClassLoader extends URLClassLoader
{
    /**
     * Created eagerly at class initialization, so GlobalSystem must already be able to supply the
     * system class loader at that point.
     */
    private static ExternalClassLoader Instance_ = new ExternalClassLoader();
    public static ExternalClassLoader getInstance()
    {
        return Instance_;
    }
    /**
     * Constructor.
     */
    protected ExternalClassLoader()
    {
        super(
            GlobalSystem.getSystemClassLoader() instanceof URLClassLoader
                ? ((URLClassLoader) GlobalSystem.getSystemClassLoader()).getURLs()
                : ExtendedClassLoader.pathToURLs(System.getProperty("java.class.path", "")),
            GlobalSystem.getSystemClassLoader());
    }

    /**
     * Adds every converted entry, even one that is already present; path entries that cannot be
     * converted are dropped by pathToURLs.
     */
    public void addToClassPath(String classPath)
    {
        if (null != classPath && classPath.length() > 0)
        {
            URL urls[] = ExtendedClassLoader.pathToURLs(classPath);
	        if (null != urls && urls.length > 0)
            {
                int icount = urls.length;
                for (int i = 0; i < icount; ++i)
                    addURL(urls[i]);
            }
        }
    }

    public URL[] getClassPathUrls()
    {
        return getURLs();
    }
    
    /**
     * Calls findClass directly, skipping delegation to the parent, so the class is defined by this
     * loader from its own URLs rather than the one the parent would return.
     */
    public Class loadClassAsExternal(String className) throws ClassNotFoundException
    {
        return findClass(className);
    }
    
    public static void main(String args[])
    {
        try
        {
            URL prevUrls[] = new URL[0];
            URL thisUrls[] = new URL[0];
            // Each pass adds "\\test", prints which URLs the call added, then loads
            // com.test.MainTest and invokes its static main with the same arguments.
            for (int i = 0; i < 3; ++i)
            {
                prevUrls = getInstance().getURLs();
                getInstance().addToClassPath("\\test");
                thisUrls = getInstance().getURLs();
                System.out.println("Class path dif: ");
                System.out.println(Arrays.asList(UtilityFunctions.excludeFromArray(thisUrls, prevUrls)));
                Class res = getInstance().loadClass("com.test.MainTest");
                res.getMethod("main", new Class[] {String[].class}).invoke(null, new Object[] {args});
            }

            ClassLoader thisCL = ExternalClassLoader.class.getClassLoader();
            System.out.println("thisCL: " + thisCL.getClass().getName());
            
            // Loading this class and Logger as external shows which loader defines each copy, as
            // printed below.
            Class thisAsExternal = getInstance().loadClassAsExternal(ExternalClassLoader.class.getName());
            ClassLoader extCL = thisAsExternal.getClassLoader();
            System.out.println("extCL: " + extCL.getClass().getName());
            
            System.out.println("" + thisAsExternal.getMethod("getInstance").invoke(null));
            
            Class loggerClass = getInstance().loadClassAsExternal("com.zalrizo.util.log.Logger");
            ILogger logger = ( ( ILogger ) loggerClass.newInstance() );
            System.out.println("logger = " + logger);
            System.out.println("logger class loader = " + logger.getClass().getClassLoader());
            
        } catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }
}

package com.zalrizo.util;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;


/**
 * Workaround for java.lang.ClassLoader.findLoadedClass() which is not a public method.
 */
public class ExtendedClassLoader extends ExternalClassLoader
{
    /**
     * Exposes the protected findLoadedClass(). It returns null for classes this loader has not
     * loaded.
     */
    public Class getLoadedClass(String className)
    {
        return findLoadedClass(className);
    }

    /**
    * Adds a path to this classloader's class path.
    * @param classPath path to add
    */
    public void addToClassPath(String classPath)
    {
        if (null != classPath && classPath.length() > 0)
        {
            URL urls[] = pathToURLs(classPath);
	        if (null != urls && urls.length > 0)
            {
                //NOTE: do not add duplicates; this can lead to problems with class loading, static fields, etc.
                //!!! different threads may add paths to the classloader simultaneously, that's why
                //!!! synchronization is needed
                synchronized (urlSet_)
                {
                    try
                    {
                        URL[] prevURLs = getURLs();
                        // The set is rebuilt from the current URLs on each call and cleared in
                        // finally. It only filters duplicates for this call, including repeats
                        // inside classPath itself.
                        for (int i = prevURLs.length - 1; 0 <= i; --i)
                            urlSet_.add(prevURLs[i]);
                        int icount = urls.length;
                        for (int i = 0; i < icount; ++i)
                        {
                            if (!urlSet_.contains(urls[i]))
                            {
                                urlSet_.add(urls[i]);
                                addURL(urls[i]);
                            }
                        }
                    }
                    finally
                    {
                        urlSet_.clear();
                    }
                }
            }
        }
    }

    /**
     * Reaches the protected method on any loader by reflection. Any failure is printed and null
     * returned.
     */
    public static Class getLoadedClass(ClassLoader cl, String className)
    {
        Class clz = null;
        try
        {
            Method m = ClassLoader.class.getDeclaredMethod("findLoadedClass", new Class[] {String.class});
            m.setAccessible(true);
            clz = (Class) m.invoke(cl, new Object[] {className});
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return clz;
    }
    
    protected Set urlSet_ = new HashSet();

    /**
     * Converts a class path (entries separated by File.pathSeparator) to file URLs.
     */
    static URL[] pathToURLs(String path)
    {
        java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(path, java.io.File.pathSeparator);
        java.util.List urls = new java.util.ArrayList();
        while (tokenizer.hasMoreTokens())
        {
            try
            {
                urls.add(new java.io.File(tokenizer.nextToken()).getCanonicalFile().toURI().toURL());
            }
            catch (java.io.IOException ex)
            {
                // an entry that cannot be a URL is left out
            }
        }
        return (URL[]) urls.toArray(new URL[urls.size()]);
    }
}

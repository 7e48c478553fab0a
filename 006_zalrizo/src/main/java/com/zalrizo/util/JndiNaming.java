/*
 * Binds, unbinds and looks up objects in a JNDI naming context under names forced to carry a given
 * protocol prefix. Each operation first normalizes the name with checkProtocolName and then works
 * on one lazily created InitialContext shared by all callers. register also creates the
 * intermediate subcontexts before binding, and lookup keeps retrying a failing lookup until a time
 * budget runs out.
 */
package com.zalrizo.util;

import java.net.MalformedURLException;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameParser;
import javax.naming.NamingException;

public class JndiNaming
{
    private static final int    DEFAULT_SLEEP_TIMEOUT               = 5;
    /**
     * Default retry window for lookup, in milliseconds.
     */
    protected static final int  DEFAULT_BIND_TIME                   = 50; // msec
    /**
     * volatile so the double-checked creation in getContext hands a fully built context to other
     * threads.
     */
    private static volatile     Context Context_                    = null;
    /**
     * Stored in milliseconds while getSleepTimeout and setSleepTimeout work in seconds; the
     * default 5 seconds is held as 5000.
     */
    private static              long SleepTimeout_                  = DEFAULT_SLEEP_TIMEOUT * 1000;

    public static void register(String name, String protocolName, Object server) throws Exception
    {
        name = checkProtocolName(name, protocolName);
        buildNamingContext(name);
        // rebind replaces any existing binding under the name instead of failing.
        getContext().rebind(name, server);
    }

    public static void unregister(String name, String protocolName) throws Exception
    {
        name = checkProtocolName(name, protocolName);
        getContext().unbind(name);
    }

    public static Object lookup(String name, String protocolName) throws Exception
    {
        return lookup(name, protocolName, DEFAULT_BIND_TIME);
    }

    public static Object lookup(String name, String protocolName, int bindTime) throws Exception
    {
        name = checkProtocolName(name, protocolName);

        // A NamingException is retried at once, with no pause, until one occurs after this
        // deadline, and that one is rethrown; any other exception ends the loop immediately.
        final long finishTime = System.currentTimeMillis() + bindTime;

        for(;;)
        {
            try
            {
                return getContext().lookup(name);
            }
            catch(final NamingException ex)
            {
                if(finishTime < System.currentTimeMillis())
                    throw ex;
            }
            catch (Exception ex)
            {
                throw ex;
            }
        }
    }

    public static int getSleepTimeout()
    {
        return (int)(SleepTimeout_/1000);
    }

    public static void setSleepTimeout(int sleepTimeout)
    {
        SleepTimeout_ = (sleepTimeout * 1000);
    }

    private JndiNaming() {}

    private static Context getContext()
    {
        // If creating InitialContext fails, the error is logged and null is returned, and a later
        // call attempts creation again.
        if(Context_ == null)
        {
            synchronized (JndiNaming.class)
            {
                if(Context_ == null)
                {
                    try
                    {
                        Context_ = new InitialContext();
                    }
                    catch(final Exception ex)
                    {
                        GlobalSystem.getLogFacility().error().write(ex);
                        Context_ = null;
                    }
                }
            }
        }
        return Context_;
    }

    private static String checkProtocolName(String name, String protoclName) throws MalformedURLException
    {
        final int index = name.indexOf(':');
        if(index == -1)
            return protoclName + "://" + name;
        if(name.startsWith(protoclName))
            return name;
        throw new MalformedURLException("Protocol name must be " + protoclName);
    }

    private static void buildNamingContext(String path) throws NamingException
    {
        Context currContext = getContext();

        final NameParser parser = currContext.getNameParser(path);
        final Name  name = parser.parse(path);
        // Skips the first three parsed components and the last one, which is the binding itself.
        // Each remaining component is created as a subcontext, or looked up if already bound, and
        // becomes the parent for the next.
        for(int i = 3; i < name.size() -1; ++i)
        {
            String contextName = name.get(i);
            try
            {
                currContext = currContext.createSubcontext(contextName);
            }
            catch(final NameAlreadyBoundException ex)
            {
                currContext = (Context)currContext.lookup(contextName);
            }
        }
    }
}

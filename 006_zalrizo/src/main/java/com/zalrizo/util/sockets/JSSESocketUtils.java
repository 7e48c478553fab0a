/*
 * Probes, once at class load, which SSLContext protocol names the running JVM accepts. It
 * publishes them as a fixed, read-only list for callers to consult; the private constructor leaves
 * only the static list.
 */
package com.zalrizo.util.sockets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.net.ssl.SSLContext;

/**
 * Facts on the JSSE socket factory: the protocol types (SSLContext names) it takes.
 */
public class JSSESocketUtils
{
    /** The protocols of SSLContext this runtime supports, newest first; TLS is always there. */
    public static final List<String> SUPPORTED_PROTOCOLS;

    static
    {
        // The candidates are in newest-first order; the list keeps this order and drops each one
        // for which getInstance throws.
        String[] candidates = {"TLSv1.3", "TLSv1.2", "TLSv1.1", "TLSv1", "TLS", "SSLv3", "SSL"};
        List<String> supported = new ArrayList<String>();
        for (String protocol : candidates)
        {
            try
            {
                SSLContext.getInstance(protocol);
                supported.add(protocol);
            }
            catch (Exception ex)
            {
                // not offered by this runtime
            }
        }
        // TLS is appended when its probe failed, so the list is never without TLS.
        if (!supported.contains("TLS"))
        {
            supported.add("TLS");
        }
        SUPPORTED_PROTOCOLS = Collections.unmodifiableList(supported);
    }

    private JSSESocketUtils()
    {
    }
}

/*
 * Checks how a multiform proxy routes a call after its overrider has thrown. The proxy is built
 * from a map of named delegates, the interfaces it implements and an overrider object, and
 * setActiveKey picks the active delegate.
 */
package com.zalrizo.report.multiform.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * A multiform proxy sends a call to its overrider when the overrider has that method, and to the
 * active delegate otherwise.
 */
public class RPTMultiformProxyTest {

    public interface Named {
        String name();
    }

    /**
     * name throws on its first call only, counting calls in calls, and answers overrider on every
     * later call.
     */
    public static class Overrider {
        private int calls;

        public String name() {
            if (calls++ == 0)
                throw new IllegalStateException("first call fails");
            return "overrider";
        }
    }

    @Test
    public void overriderStillUsedAfterItThrew() {
        Map<String, Named> delegates = new HashMap<String, Named>();
        delegates.put("plain", new Named() {
            public String name() {
                return "delegate";
            }
        });
        Named proxy = RPTMultiformProxy.newInstance(delegates, new Class[] { Named.class }, new Overrider());
        ((IRPTMultiformProxy)proxy).setActiveKey("plain");

        // The first call must reach the overrider and surface its exception. The second must still
        // go to the overrider rather than fall back to the plain delegate.
        try {
            proxy.name();
            fail("the overrider's exception is expected");
        } catch (IllegalStateException expected) {
        }
        assertEquals("overrider", proxy.name());
    }
}

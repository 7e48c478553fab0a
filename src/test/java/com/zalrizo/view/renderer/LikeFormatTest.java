/*
 * Checks that following a "format like" chain from a field stops and yields no format when the
 * chain loops without ever returning to the field it started from. Each field's renderer info
 * comes from a map through a dynamic proxy provider, and the test's timeout turns an endless walk
 * of the loop into a failure instead of a hang.
 */
package com.zalrizo.view.renderer;

import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * "Format like" chains between fields.
 */
public class LikeFormatTest
{
    /**
     * A provider that gives each named field the renderer info in the map.
     */
    static IRendererInfoProvider provider(Map<String, IValueRendererInfo> infos)
    {
        // The proxy answers only getValueRendererInfo, looking its first argument up in the map,
        // so an unlisted name gives null; every other call on the provider returns null.
        return (IRendererInfoProvider) Proxy.newProxyInstance(IRendererInfoProvider.class.getClassLoader(),
            new Class<?>[] {IRendererInfoProvider.class},
            (proxy, method, args) -> method.getName().equals("getValueRendererInfo") ? infos.get(args[0]) : null);
    }

    @Test(timeout = 10000)
    public void loopNotThroughFirstFieldGivesNoFormat()
    {
        Map<String, IValueRendererInfo> infos = new HashMap<String, IValueRendererInfo>();
        infos.put("Price", new ValueRendererInfo(null, new LikeFormat("Bid")));
        infos.put("Bid", new ValueRendererInfo(null, new LikeFormat("Ask")));
        infos.put("Ask", new ValueRendererInfo(null, new LikeFormat("Bid")));

        // Price points to Bid, Bid to Ask and Ask back to Bid, so the walk cycles between Bid and
        // Ask and never revisits Price; the expected result is null.
        assertNull(new LikeFormat("Price").getLikeFormat(provider(infos)));
    }
}

/*
 * One test chains Price to Bid, Bid to Ask and Ask back to Bid, a loop that never returns to
 * Price. It then asks a ColoringRuleLike pointing at Price for its rule. findRule must give null,
 * and the timeout fails the test if the lookup keeps going round the loop.
 */
package com.zalrizo.view.renderer;

import static org.junit.Assert.assertNull;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * "Same rule as" chains between fields.
 */
public class ColoringRuleLikeTest
{
    @Test(timeout = 10000)
    public void loopNotThroughFirstFieldGivesNoRule()
    {
        Map<String, IValueRendererInfo> infos = new HashMap<String, IValueRendererInfo>();
        infos.put("Price", new ValueRendererInfo(new ColoringRuleLike(null, "Bid"), null));
        infos.put("Bid", new ValueRendererInfo(new ColoringRuleLike(null, "Ask"), null));
        infos.put("Ask", new ValueRendererInfo(new ColoringRuleLike(null, "Bid"), null));

        assertNull(new ColoringRuleLike(null, "Price").findRule(LikeFormatTest.provider(infos)));
    }
}

package com.zalrizo.report.view.util.alert;

import static org.junit.Assert.assertTrue;

import com.zalrizo.report.trigger.delta.RPTDeltaTriggerElementSpec;
import com.zalrizo.report.trigger.delta.table.RPTDeltaTableTriggerElementSpec;

import org.junit.Test;

/**
 * The html labels the registry's formatters give alert conditions.
 */
public class RPTTriggerElementSpecFormatterRegistryTest
{
    @Test
    public void deltaTriggerShowsALessThanOfItsFilterAsText()
    {
        RPTDeltaTableTriggerElementSpec spec = new RPTDeltaTableTriggerElementSpec("QtyChanged", null, "Qty < 5",
            null, null, null, "Qty", RPTDeltaTriggerElementSpec.DeltaOperation.GREATER, 1, false, 0, null, null, null, true);
        String label = new RPTTriggerElementSpecFormatterRegistry().getFormatter(spec.getClass()).format(spec);
        assertTrue(label, label.contains("Qty &lt; 5"));
    }
}

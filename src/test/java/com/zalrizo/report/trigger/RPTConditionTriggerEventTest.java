package com.zalrizo.report.trigger;

import static org.junit.Assert.assertEquals;

import com.zalrizo.report.record.RPTDefaultRecordBuilder;
import com.zalrizo.report.record.RPTRecordContext;
import com.zalrizo.util.value.Value;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

/**
 * A condition trigger event sent to another process arrives with the action of its source.
 */
public class RPTConditionTriggerEventTest {

    @Test
    public void eventReadBackKeepsItsSourceAction() throws Exception {
        RPTDefaultRecordBuilder builder = new RPTDefaultRecordBuilder(
            new RPTRecordContext(new Object[] { "Qty" }, new int[] { Value.typeDouble }));
        builder.start();
        builder.setIdentifier("order 1");
        builder.setNumericFieldValue(500, "Qty");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        new RPTConditionTriggerEvent(this, "Big orders", "Qty over 100", "Qty = 500", builder.finish(), 2, 0)
            .writeExternal(out);
        out.close();

        RPTConditionTriggerEvent received = new RPTConditionTriggerEvent();
        received.readExternal(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())), new StringBuilder());
        assertEquals(2, received.getSourceActionType());
    }
}

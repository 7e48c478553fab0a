/*
 * Window-title parameters plus a try count, default 5, and an interval. The interval is stored in
 * milliseconds, default 2000, and its attribute is declared with seconds as the default unit.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

import com.zalrizo.util.xml.XMLAttributesMapper;

import java.util.concurrent.TimeUnit;

public class CheckWindowParams extends WindowParams {

    public int tries = 5;

    @XMLAttributesMapper.TimeAttribute(
        getDefaultTimeUnit = TimeUnit.SECONDS,
        getTimeUnit = TimeUnit.MILLISECONDS
    )
    public long interval = 2000L;

}

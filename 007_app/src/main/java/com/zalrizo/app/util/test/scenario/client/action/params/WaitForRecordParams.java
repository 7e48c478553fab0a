/*
 * Expression parameters plus a timeout kept in milliseconds, default 40000. The timeout attribute
 * is declared with seconds as its default unit.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

import com.zalrizo.util.xml.XMLAttributesMapper;

import java.util.concurrent.TimeUnit;

public class WaitForRecordParams extends SelectByExpressionParams {

    @XMLAttributesMapper.TimeAttribute(
        getDefaultTimeUnit = TimeUnit.SECONDS,
        getTimeUnit = TimeUnit.MILLISECONDS
    )
    public long timeout = 40000;

}

/*
 * Expression selection plus an optional record id and a click count, default one.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

public class ClickOnViewRecordParams extends SelectByExpressionParams {

    public String id;

    public int clicks = 1;

}

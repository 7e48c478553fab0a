/*
 * Base parameters carrying an optional selection expression, which stays null unless set.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

public class SelectByExpressionParams {

    public String expression;

}

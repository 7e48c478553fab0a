/*
 * Adds an optional array of ids to the expression-selection parameters.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

public class SelectRecordsParams extends SelectByExpressionParams {

    public String[] ids;

}

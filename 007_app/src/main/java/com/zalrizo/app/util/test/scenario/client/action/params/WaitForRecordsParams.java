/*
 * Adds the number of records to wait for, which defaults to one.
 */
package com.zalrizo.app.util.test.scenario.client.action.params;

public class WaitForRecordsParams extends WaitForRecordParams {

    public int count = 1;

}

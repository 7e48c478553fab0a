/*
 * A parameterised remote action spec that also carries the selected records, level name and view
 * name.
 */
package com.zalrizo.app.remoteaction;

import com.zalrizo.util.IRecord;

public interface IRecordsRemoteActionSpec extends IParametersRemoteActionSpec {

    IRecord[] getSelectedRecords();

    String getSelectedLevelName();

    String  getSelectedViewName();

}

/*
 * Report state query narrowed to records, which are listed by name in getRecordNameList.
 */
package com.zalrizo.recorddata.report;

import com.zalrizo.report.IRPTStateQuery;

/**
 * State query of a record facility report for the records of the given names.
 * @see RDSimpleRecordNameListQuery
 */
public interface IRDQuery extends IRPTStateQuery {

	public String[] getRecordNameList();
}

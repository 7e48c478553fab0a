package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.view.util.mditable.RPTClientTableInfo;

public class RPTClientTimeSeriesInfo extends RPTClientTableInfo {

	public RPTClientTimeSeriesInfo(Object metaDataIdentifier, int maxRowCount) {
		// No row identifiers and no custom fields provider are passed, so only the metadata id and
		// the row limit are kept.
		super(metaDataIdentifier, null, null, maxRowCount);
	}

	@Override
	public IRPTElementSpec createClientElementSpec() {
		// A max row count of 0 means no limit, which RPTTimeSeriesView compares as Integer.MAX_VALUE
		// with the buffer size.
		return new RPTTimeSeriesElementSpec(getMaxRowCount() != 0 ? getMaxRowCount() : Integer.MAX_VALUE);
	}

}

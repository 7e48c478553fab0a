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
		// The element spec gets the max row count unchanged, including 0.
		return new RPTTimeSeriesElementSpec(getMaxRowCount());
	}

}

/*
 * View spec for time series views. The shorter constructors chain down and fill in an empty title,
 * null sub-view settings and the metadata identifier of the default time series element spec. The
 * client table info it creates is always a RPTClientTimeSeriesInfo.
 */
package com.zalrizo.report.timeseries.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.timeseries.RPTTimeSeriesElementSpec;
import com.zalrizo.report.timeseries.RPTTimeSeriesRecordEvent;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTCustomTableFieldsProvider;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;

public class RPTTimeSeriesViewSpec extends RPTBaseTableViewSpec {

	/**
	 * RPTTimeSeriesRecordEvent is the only event class listed here; the view creator tests
	 * candidate sources against this array.
	 */
	public static final Class[] PROCESSABLE_EVENT_CLASSES = { RPTTimeSeriesRecordEvent.class };
	
    public RPTTimeSeriesViewSpec() {
        // Chains with null source report references.
        this(null);
    }

	public RPTTimeSeriesViewSpec(IRPTReportReference[] sourceReportReferences) {
        this("",null, sourceReportReferences);
    }

    public RPTTimeSeriesViewSpec(String title, IRPTTableSubViewSettings subViewSettings, IRPTReportReference[] sourceReportReferences) {
        // The default metadata identifier is read from RPTTimeSeriesElementSpec each time this
        // constructor runs.
        this(title,RPTTimeSeriesElementSpec.getDefaultMetaData().getIdentifier(),subViewSettings,sourceReportReferences);
    }

    public RPTTimeSeriesViewSpec(String title, Object metaDataIdentifier, IRPTTableSubViewSettings subViewSettings, IRPTReportReference[] sourceReportReferences) {
        super(title,metaDataIdentifier,subViewSettings,sourceReportReferences);
    }

    public RPTTimeSeriesViewSpec(
            String title,
            IRPTClientTableInfo clInfo,
            IRPTTableSubViewSettings settings,
            RPTAlertSpec[] alertSpecs,
            RPTLogSettings logSettings,
            IRPTMenuConfigProvider menuConfigProvider,
            IRPTReportReference[] sourceReportReferences) {
        super(title, clInfo, settings, alertSpecs, logSettings, menuConfigProvider, sourceReportReferences);
    }

    public RPTTimeSeriesViewSpec(
            String title,
            IRPTClientTableInfo clInfo,
            IRPTTableSubViewSettings settings,
            RPTAlertSpec[] alertSpecs,
            RPTLogSettings logSettings,
            IRPTMenuConfigProvider menuConfigProvider,
            IRPTReportReference[] sourceReportReferences,
            IRPTReportReference[] unavailableSourceReportReferences) {
        // Unlike the seven-argument form, this one passes unavailable source references and fixes
        // two extra base arguments, null and true.
        super(title, clInfo, settings, null, alertSpecs, logSettings, menuConfigProvider, sourceReportReferences, unavailableSourceReportReferences, true);
    }

    @Override
	protected IRPTClientTableInfo createClientTableInfo(Object metaDataIdentifier, Object[] rowIdentifiers, IRPTCustomTableFieldsProvider tableFieldsProvider, int maxRowCount, IRPTTableViewEditingSettings editSettings) {
		// Only the metadata identifier and maximum row count reach the client info; row
		// identifiers, the fields provider and the editing settings are not passed to it.
		return new RPTClientTimeSeriesInfo(metaDataIdentifier, maxRowCount);
	}

}

/*
 * Describes a plain table view and fixes the event classes it can consume, which
 * RPTTableViewCreator checks sources against. The constructors are a chain of overloads. The
 * shorter ones fill in an empty name, empty sub-view settings or null lead queries, and they take
 * the metadata identifier from the default IRPTTableMetaData in MetaDataRegistry. The longer ones
 * add client table info, editing settings, alerts, logging, a menu provider, default queries and a
 * stale flag, and pass them all to RPTBaseTableViewSpec.
 */
package com.zalrizo.report.mditable.view;

import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTTableEvent;
import com.zalrizo.report.view.util.IRPTMenuConfigProvider;
import com.zalrizo.report.view.util.RPTLogSettings;
import com.zalrizo.report.view.util.alert.RPTAlertSpec;
import com.zalrizo.report.view.util.mditable.IRPTClientTableInfo;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.RPTTableSubViewContainerSettings;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.util.metadata.MetaDataRegistry;

public class RPTTableViewSpec extends RPTBaseTableViewSpec {
    /**
     * Table, record and buffered-records events. A source qualifies if it sends at least one of
     * these three.
     */
    public static final Class[] PROCESSABLE_EVENT_CLASSES =
        new Class[]{RPTTableEvent.class, RPTRecordEvent.class,
        RPTBufferedRecordsEvent.class};


    public RPTTableViewSpec() {
        // The settings hold a zero-length sub-view array instead of null, so the default spec
        // still carries a container.
        this("", new RPTTableSubViewContainerSettings(new IRPTTableSubViewSettings[0]), null);
    }
    public RPTTableViewSpec(IRPTReportReference[] leadQueries) {
        // Unlike the no-argument form, this passes null sub-view settings.
        this("", null, leadQueries);
    }
    public RPTTableViewSpec(String name, IRPTTableSubViewSettings settings, IRPTReportReference[] leadQueries) {
        // Needs MetaDataRegistry to return default metadata that implements IRPTTableMetaData.
        // Another type makes the cast throw ClassCastException, and null makes getIdentifier throw
        // NullPointerException.
        this(name, ((IRPTTableMetaData)MetaDataRegistry.getInstance().getDefaultMetaData(IRPTTableMetaData.class)).getIdentifier(), settings, leadQueries);
    }
    public RPTTableViewSpec(String name, Object metaDataIdentifier, IRPTTableSubViewSettings settings, IRPTReportReference[] leadQueries) {
        super(name, metaDataIdentifier, settings, leadQueries);
    }
    public RPTTableViewSpec(
    	String name,
		IRPTClientTableInfo clientTableInfo,
		IRPTTableSubViewSettings subViewContainerSettings,
		RPTAlertSpec[] alerts,
		RPTLogSettings logSettings,
		IRPTReportReference[] leadQueries)
	{
        // This overload takes no editing settings or menu provider. The base constructor receives
        // null in the slot after logSettings.
        super(
    		name,
    		clientTableInfo,
    		subViewContainerSettings,
    		alerts,
    		logSettings,
			null,
			leadQueries);
    }
    public RPTTableViewSpec(
    	String name,
		IRPTClientTableInfo clientTableInfo,
		IRPTTableSubViewSettings subViewContainerSettings,
        IRPTTableViewEditingSettings editingSettings,
		RPTAlertSpec[] alerts,
		RPTLogSettings logSettings,
		IRPTMenuConfigProvider menuConfigProvider,
		IRPTReportReference[] leadQueries,
		boolean stale)
	{
        // Passes the stale flag through unchanged.
        super(name, clientTableInfo, subViewContainerSettings, editingSettings, alerts, logSettings, menuConfigProvider, leadQueries, stale);
    }

	public RPTTableViewSpec(
		String name,
		IRPTClientTableInfo clientTableInfo,
		IRPTTableSubViewSettings subViewContainerSettings,
	    IRPTTableViewEditingSettings editingSettings,
		RPTAlertSpec[] alerts,
		RPTLogSettings logSettings,
		IRPTMenuConfigProvider menuConfigProvider,
		IRPTReportReference[] leadQueries,
		IRPTReportReference[] defaultQueries,
		boolean stale)
	{
		// RPTTableView.createViewSpec uses this overload. It is the only one here that takes
		// default queries as well as lead queries.
		super(name, clientTableInfo, subViewContainerSettings, editingSettings, alerts, logSettings, menuConfigProvider, leadQueries, defaultQueries, stale);
	}
    public RPTTableViewSpec(RPTBaseTableViewSpec viewSpec) {
        // Builds the spec from any base table spec, not only an RPTTableViewSpec; the copying
        // itself happens in the base class.
        super(viewSpec);
    }
}

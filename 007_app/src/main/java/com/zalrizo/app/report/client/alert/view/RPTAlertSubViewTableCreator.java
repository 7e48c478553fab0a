/*
 * Creates alert table sub-views together with their settings converter, settings editor and
 * default settings. createSubView returns a DefaultAlertSubViewTable for settings named "Default"
 * that are DefaultAlertSubViewSettings, and a plain alert table otherwise. The default table shows
 * an alert viewer instead of the spreadsheet, registers that viewer with the global alert console,
 * and unregisters it on uninitialize. Its active records come from the viewer's selected rows
 * rather than from the spreadsheet, and it does not dismiss alerts on selection change.
 */
package com.zalrizo.app.report.client.alert.view;

import com.zalrizo.app.report.client.alert.RPTAlertDataModel;
import com.zalrizo.app.report.client.alert.RPTAlertRecord;
import com.zalrizo.app.report.client.alert.RPTAlertsTableSubViewTableSettings;
import com.zalrizo.app.report.client.alert.RPTXmlAlertsTableSubViewTableSettingsToStringConverter;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.util.RPTViewPropertiesAction;
import com.zalrizo.report.view.util.mditable.IRPTTableSubView;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettingsToStringConverter;
import com.zalrizo.report.view.util.mditable.RPTBaseTableViewSpec;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTable;
import com.zalrizo.report.view.util.mditable.table.RPTTableSubViewTableSettings;
import com.zalrizo.report.view.util.mditable.table.xml.RPTTableSubViewTableCreator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.view.VScrollPane;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.alert.AlertDataModel;
import com.zalrizo.view.alert.AlertViewerSettingsHolder;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.alert.IAlertViewerSettings;
import com.zalrizo.view.alert.VAlertConsole;
import com.zalrizo.view.alert.VTableAlertViewer;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;

public class RPTAlertSubViewTableCreator extends RPTTableSubViewTableCreator
{

    public RPTAlertSubViewTableCreator(ISummaryMetaDataTable summaryMetaDataTable,
        Class<? extends RPTBaseTableViewSpec> viewSpecClass)
    {
        // The raw Class cast lets the narrower view-spec class type pass to the base constructor.
        super(summaryMetaDataTable, (Class) viewSpecClass);
    }

    protected IRPTTableSubViewSettingsToStringConverter createConverter()
    {
        return new RPTXmlAlertsTableSubViewTableSettingsToStringConverter(summaryMetaDataTable_,
            settingsOwnerViewSpecClass_);
    }

    protected IRPTTableSubViewEditor createEditor()
    {
        return new RPTAlertsTableSubViewTableEditor(summaryMetaDataTable_, settingsOwnerViewSpecClass_);
    }

    public IRPTTableSubView createSubView(IRPTTableSubViewSettings settings, IRPTView ownerView)
    {
        if (settings instanceof RPTTableSubViewTableSettings)
        {
            RPTTableSubViewTableSettings tableSettings = (RPTTableSubViewTableSettings) settings;
            RPTAlertSubViewTable table;
            // Both the name and the type must match. A DefaultAlertSubViewSettings object with any
            // other name gets the plain table, as do non-default settings.
            if ("Default".equals(settings.getName()) && settings instanceof DefaultAlertSubViewSettings)
            {
                table = new DefaultAlertSubViewTable((DefaultAlertSubViewSettings) tableSettings, ownerView);                
            }
            else
            {
                table = new RPTAlertSubViewTable(tableSettings, ownerView);
            }
            return table;
        } else
        {
            throw new IllegalArgumentException("Settings should be an instance of "
                + RPTTableSubViewTableSettings.class);
        }
    }

    @Override
    public IRPTTableSubViewSettings createDefaultSettings(String name, Object[] params, Object selectedRecordId)
    {
        // The caller's params are replaced by an empty array. Table settings are wrapped with the
        // default alerts grouping spec, which setSettings then applies. Other settings are
        // returned unchanged.
        IRPTTableSubViewSettings ret = super.createDefaultSettings(name, EmptyArrays.OBJECT_ARRAY, selectedRecordId);
        if (ret instanceof RPTTableSubViewTableSettings)
        {
            return new RPTAlertsTableSubViewTableSettings((RPTTableSubViewTableSettings) ret, 
                AlertsGroupingSpec.createDefaultInstance());
        }
        return ret;
    }

    protected static class DefaultAlertSubViewTable extends RPTAlertSubViewTable
    {
        protected VTableAlertViewer alertViewer_;

        public DefaultAlertSubViewTable(DefaultAlertSubViewSettings settings, IRPTView ownerView)
        {
            super(settings, ownerView);
            // Non-null viewer settings from the sub-view settings are pushed into the shared
            // settings holder before the viewer is built.
            IAlertViewerSettings viewerSettings = settings.getAlertViewerSettings();
            if (viewerSettings != null)
            {
                AlertViewerSettingsHolder.getInstance().updateAlertViewerSettings(viewerSettings);
            }
        }

        @Override
        protected boolean isSelectionTrackingRequired()
        {
            return false;
        }

        @Override
        protected void prepare()
        {
            // The viewer is created before super.prepare(), so alertViewer_ is already set for
            // code that reads it, including the active record provider below. Its border is
            // cleared only when its first child is a VScrollPane.
            alertViewer_ = new AlertViewer();
            if (alertViewer_.getComponentCount() > 0
                && alertViewer_.getComponent(0) instanceof JScrollPane)
            {
                Component component = ((JScrollPane) alertViewer_.getComponent(0));
                if (component instanceof VScrollPane)
                {
                    ((VScrollPane) component).setBorder(BorderFactory.createEmptyBorder());
                }
            }
            VAlertConsole.getInstance().registerViewer(alertViewer_);
            super.prepare();
        }

        @Override
        public Component getViewComponent()
        {
            // The viewer, not the spreadsheet, is the component this sub-view shows.
            return alertViewer_;
        }

        protected RPTTableSubViewTable.ActiveRecordProvider createActiveRecordProvider()
        {
            return new DefaultAlertTabActiveRecordProvider();
        }

        @Override
        public void uninitialize()
        {
            // The viewer is unregistered from the console after the base cleanup and is
            // uninitialized last.
            super.uninitialize();
            VAlertConsole.getInstance().unregisterViewer(alertViewer_);
            alertViewer_.uninitialize();
        }

        protected class AlertViewer extends VTableAlertViewer
        {

            private static final long serialVersionUID = 2587509348131668651L;

            /**
             * The properties action opens the owner view's properties editor. It adds an empty
             * "tabPanel" parameter whenever the activation parameters are
             * RPTEditorActivationParameters.
             */
            protected AbstractAction createPropertiesAction(IActionProperties properties)
            {
                return new RPTViewPropertiesAction(DefaultAlertSubViewTable.this.getOwnerView())
                {
                    @Override
                    protected IRPTEditorActivationParameters getActivationParameters(ActionEvent evt)
                    {
                        IRPTEditorActivationParameters params = super.getActivationParameters(evt);
                        if (params instanceof RPTEditorActivationParameters)
                        {
                            ((RPTEditorActivationParameters) params)
                                .addParameterValue("tabPanel", "");
                        }
                        return params;
                    }
                };
            }
        }

        protected class DefaultAlertTabActiveRecordProvider extends RPTTableSubViewTable.ActiveRecordProvider
        {
            protected DefaultAlertTabActiveRecordProvider()
            {
                super();
            }

            protected void prepare()
            {
                // Selection changes in the viewer's table, not the spreadsheet's, notify this
                // provider.
                alertViewer_.getTable().getSelectionModel().addListSelectionListener(this);
            }

            /**
             * Maps selected model rows to alerts, then alerts to alert records, dropping rows
             * without an alert and alerts without a record. Sets remove duplicates, so two rows
             * with the same alert yield one record, and the result order is not the row order. The
             * model must be both an AlertDataModel and an RPTAlertDataModel. With no selection the
             * empty array is returned.
             */
            protected IRPTRecord[] getNotCachedRecords()
            {
                IRPTRecord[] active = IRPTRecord.EMPTY_ARRAY;
                if (alertViewer_.getTable().getSelectedRowCount() > 0)
                {
                    int[] selectedRows = alertViewer_.getTable().getSelectedModelRows();
                    AlertDataModel alertModel = (AlertDataModel) alertViewer_.getModel();
                    Set<IAlert> selectedAlerts = new HashSet<IAlert>();
                    for (int row : selectedRows)
                    {
                        IAlert alert = alertModel.getAlert(row);
                        if (alert != null)
                        {
                            selectedAlerts.add(alert);
                        }
                    }
                    Set<IRPTRecord> records = new HashSet<IRPTRecord>();
                    RPTAlertDataModel rptAlertModel = (RPTAlertDataModel) alertViewer_.getModel();
                    for (IAlert alert : selectedAlerts)
                    {
                        RPTAlertRecord record = rptAlertModel.getRecord(alert);
                        if (record != null)
                        {
                            records.add(record);
                        }
                    }
                    active = records.toArray(new RPTAlertRecord[records
                        .size()]);
                }
                return active;
            }
        }
    }
}

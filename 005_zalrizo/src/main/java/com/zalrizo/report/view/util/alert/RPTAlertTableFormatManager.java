package com.zalrizo.report.view.util.alert;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.view.util.basetree.RPTTreeAlert;
import com.zalrizo.report.view.util.mditable.RPTTableAlert;
import com.zalrizo.report.view.util.table.IRPTSourceRecordProvider;
import com.zalrizo.report.view.util.xml.RPTVXmlUtilityFunctions;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.LongToObjectHashMap;
import com.zalrizo.view.VFreezableTable;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VTable;
import com.zalrizo.view.alert.IAlert;
import com.zalrizo.view.renderer.RendererSchema;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import javax.annotation.Nonnull;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

/**
 * A class used to manage record formatting performed by alerts. This class relies on
 * the underlying view implementation to call {@link #getTableFormatAlerts(Object)}
 * and use the returned {@link RendererSchema} for formatting purposes of a given row.
 * <p>
 * Any record affected by a formatting alert will have an internal record for that alert
 * in a map accessed via {@link #alertsByRecord}. An entry of type {@link TableFormatAlert}
 * for a given alert will store either the {@link RendererSchema} specified in the alert
 * or a <i>temporary</i> schema that applies until it times out. Also, if the
 * temporary schema will not revert, an entry for the alert will remain in the map until
 * if and when that alert is cleared.
 * <p>
 * Temporary schemas use {@link ScheduledTableFormatAlert}, which can be coalesced if the
 * timeouts occur over a reasonable time frame of {@link #timeSlotMillis} milliseconds, so
 * that there would be only one timer for a number of them instead of one for each.
 * <p>
 * If an alert that affects record formatting has not been triggered for any records,
 * that alert instance typically has no corresponding entry in {@link #alertsByRecord}.
 * <p>
 * When a record is dropped, as reported through {@link #processEvent(RPTEvent)},
 * all formatting alerts for that record are removed.
 *
 */
public class RPTAlertTableFormatManager implements IRPTEventListener {

  /**
   * The alertable view for which table formatting is being managed.
   */
  private final IRPTAlertableView alertableView;

  /**
   * The current set of table format-related alert specifications.
   */
  private Map<String, RPTAlertSpec> alertSpecs = new HashMap<String, RPTAlertSpec>();

  /**
   * The map of alerts indexed by record identifier and then alert name
   */
  private Map<Object, Map<String, TableFormatAlert>> alertsByRecord = new HashMap<Object, Map<String, TableFormatAlert>>();

  /**
   * The map of normal renderer schemas to use for formatting indexed by alert name.
   */
  private Map<String, RendererSchema> normalSchemas = new HashMap<String, RendererSchema>();

  /**
   * The map of renderer schemas to use for formatting if an alert needs to revert
   * after a given timeout interval has passed.
   */
  private Map<String, RendererSchema> timeoutSchemas = new HashMap<String, RendererSchema>();

  /**
   * The user settings key to use for any rendering settings-related operations.
   */
  private String rendererSettingsKey;

  /**
   * The map of all scheduled tasks to perform, indexed by time slot.
   */
  private LongToObjectHashMap<ScheduledTableFormatAlert> scheduledAlerts =
      new LongToObjectHashMap<ScheduledTableFormatAlert>();

  /**
   * The fixed delay for scheduled timeout checks, in order to merge multiple tasks
   * into a single timer
   */
  private static final long timeSlotMillis = 250;

  // ================================================================================
  /**
   * Constructor.
   *
   * @param alertableView - The alertable view being managed for table formatting
   *                        alert purposes
   */
  public RPTAlertTableFormatManager(IRPTAlertableView alertableView) {
    // The view is queried for its alert table on every repaint, so a table attached after
    // construction is still picked up.
    this.alertableView = alertableView;
  }

  // ================================================================================
  /**
   * Get the list of alert-based renderer schemas applicable to a given record.
   *
   * @param recordIdentifier - The record identifier of the record for which to
   *                           get a list of alert-based renderer schemas
   *
   * @return The renderer schemas, or null if there are none
   */
  public List<RendererSchema> getTableFormatAlerts(Object recordIdentifier) {
    // Null is returned both when the record has no map and when its map is empty. The empty case
    // happens after the last alert of a record is removed by restoreAlert.
    List<RendererSchema> alertSchemas = null;
    Map<String, TableFormatAlert> alerts = alertsByRecord.get(recordIdentifier);
    if (alerts != null && !alerts.isEmpty()) {
      // The array is filled from the end because the LinkedHashMap iterates oldest first. This
      // puts the most recently added alert first in the list. For example, alerts added A, then B,
      // then C give [C, B, A].
      RendererSchema tempSchemas[] = new RendererSchema[alerts.size()];
      int i = tempSchemas.length - 1;
      for (TableFormatAlert alert : alerts.values()) {
        RendererSchema schema = alert.getSchema();
        tempSchemas[i--] = schema;
      }
      // Arrays.asList returns a fixed-size list backed by the array, so callers cannot add to or
      // remove from it.
      alertSchemas = Arrays.asList(tempSchemas);
    }
    return alertSchemas;
  }

  // ================================================================================
  /**
   * Adds a table format alert for a given record or node.
   *
   * @param alert - The alert being added and relayed to this class
   */
  public void addTableFormatAlert(IAlert alert) {
    Object recordIdentifier = null;
    if (alert instanceof RPTTableAlert) {
      recordIdentifier = ((RPTTableAlert)alert).getRecordIdentifier();
    } else if (alert instanceof RPTTreeAlert) {
      recordIdentifier = ((RPTTreeAlert)alert).getNodeIdentifier();
    }
    // Alerts that are neither table nor tree alerts, and alerts whose identifier is null, leave
    // formatting untouched.
    if (recordIdentifier == null) {
      return;
    }

    RPTAlertSpec spec = (RPTAlertSpec)alert.getSpec();
    RPTAlertTableFormatInfo tableFormatInfo = spec.getViewAffectingSettings().getTableFormatInfo();
    if (tableFormatInfo.isOverwriteTableFormat()) {
      Map<String, TableFormatAlert> alerts = alertsByRecord.get(recordIdentifier);
      if (alerts == null) {
        // A LinkedHashMap is required: getTableFormatAlerts relies on its insertion order to rank
        // alerts.
        alerts = new LinkedHashMap<String, TableFormatAlert>();
        alertsByRecord.put(recordIdentifier, alerts);
      }

      TableFormatAlert tableFormatAlert = null;
      if (tableFormatInfo.isFormatTableAfterTimeout()) {
        RendererSchema schema = timeoutSchemas.get(spec.getName());
        // In timeout mode the alert starts with the temporary schema and is flagged temp.
        // scheduleAlert later hands it to restoreAlert.
        tableFormatAlert = new ScheduledTableFormatAlert(alerts, recordIdentifier,
            spec.getName(), schema, true);
        scheduleAlert((ScheduledTableFormatAlert)tableFormatAlert,
            tableFormatInfo.getTableFormatTimeout());
      } else {
        RendererSchema schema = normalSchemas.get(spec.getName());
        tableFormatAlert = new TableFormatAlert(alerts, recordIdentifier,
          spec.getName(), schema, false);
      }

      // Enforce alert order by removing / appending
      alerts.remove(spec.getName());
      // Putting an existing key into a LinkedHashMap keeps its old position, so the remove above
      // is needed. Without it, a re-triggered alert would not move to the end and would not be
      // ranked first.
      alerts.put(spec.getName(), tableFormatAlert);

      // The row is repainted whether the alert is new or replaces one of the same name.
      refreshAlertRow(recordIdentifier);
    }
  }

  // ================================================================================
  /**
   * Add an alert spec applicable to this view.
   *
   * @param spec - The alert spec being added and relayed to this class
   */
  public void addAlertSpec(RPTAlertSpec spec) {
    RPTAlertTableFormatInfo tableFormatInfo = spec.getViewAffectingSettings().getTableFormatInfo();

    // Disabled specs, and specs that do not overwrite table format, are not registered. A later
    // restoreAlert for such a name finds no spec and drops the alert.
    if (tableFormatInfo.isOverwriteTableFormat() && spec.isEnabled()) {
      alertSpecs.put(spec.getName(), spec);

      String timeoutRendererSettingsConfig = null;
      String renderSettingsConfig = null;

      // In timeout mode the configured table format is the temporary schema. A normal schema
      // exists only when the spec asks to change to another format after the timeout. Otherwise
      // restoreAlert finds no normal schema and removes the alert.
      if (tableFormatInfo.isFormatTableAfterTimeout()) {
        timeoutRendererSettingsConfig = tableFormatInfo.getTableFormatConfig();
        if (tableFormatInfo.changeToAfterTimeoutTableFormat()) {
          renderSettingsConfig = tableFormatInfo.getChangeToAfterTimeoutTableFormatConfig();
        }
      } else {
        renderSettingsConfig = tableFormatInfo.getTableFormatConfig();
      }

      if (timeoutRendererSettingsConfig != null) {
        // Parsing uses the current renderer settings key, so that key must be set before specs are
        // added.
        timeoutSchemas.put(spec.getName(), parseSchema(timeoutRendererSettingsConfig));
      }
      if (renderSettingsConfig != null) {
        normalSchemas.put(spec.getName(), parseSchema(renderSettingsConfig));
      }
    }
  }

  // ================================================================================
  /**
   * Set the alert specs to use for this view.
   * @param newAlertSpecs The alert specs to use for this view
   */
  public void setAlertSpec(RPTAlertSpec[] newAlertSpecs) {
    // All three maps are rebuilt from scratch, so specs absent from the new array lose their
    // schemas and their alerts below.
    alertSpecs.clear();
    timeoutSchemas.clear();
    normalSchemas.clear();

    if (newAlertSpecs != null) {
      for (RPTAlertSpec spec : newAlertSpecs) {
        addAlertSpec(spec);
      }
      // Rebind all alerts and remove those which don't have a matching spec
      for (Iterator<Map<String, TableFormatAlert>> i = alertsByRecord.values().iterator();
          i.hasNext();) {
        Map<String, TableFormatAlert> alerts = i.next();
        // The temp flag decides which map an alert is rebound from. An alert whose matching schema
        // is gone is removed through the iterator, which avoids a ConcurrentModificationException.
        for (Iterator<TableFormatAlert> j = alerts.values().iterator(); j.hasNext();) {
          TableFormatAlert alert = j.next();
          String name = alert.getName();
          if (alert.isTemp()) {
            RendererSchema schema = timeoutSchemas.get(name);
            if (schema == null) {
              j.remove();
              continue;
            }
            alert.setSchema(schema);
          } else {
            RendererSchema schema = normalSchemas.get(name);
            if (schema == null) {
              j.remove();
              continue;
            }
            alert.setSchema(schema);
          }
        }
        // Remove the alert list if it no longer has entries
        if (alerts.size() == 0) {
          // Empty per-record maps are dropped so getTableFormatAlerts returns null instead of an
          // empty list.
          i.remove();
        }
      }
    } else {
      // If no alert specs, no renderer schemas are left anymore
      alertsByRecord.clear();
    }
  }

  // ================================================================================
  public void setRendererSettingsKey(String rendererSettingsKey) {
    this.rendererSettingsKey = rendererSettingsKey;
  }

  public String getRendererSettingsKey() {
    return rendererSettingsKey;
  }

  // ================================================================================
  /**
   * {@inheritDoc}
   */
  @Override
  public void processEvent(RPTEvent event) {
    if (event instanceof RPTRecordEvent) {
      RPTRecordEvent recordEvent = (RPTRecordEvent)event;
      // Only a removal clears a record's alerts; every other action leaves them in place.
      if (recordEvent.getAction() == RPTRecordEvent.EVENT_RECORD_REMOVED) {
        clearAlertsFor(recordEvent.getRecordIdentifier());
      }
    } else if (event instanceof RPTBufferedRecordsEvent) {
      RPTBufferedRecordsEvent bufferedRecordsEvent = (RPTBufferedRecordsEvent)event;
      int actions[] = bufferedRecordsEvent.getActions();
      IRPTRecord records[] = bufferedRecordsEvent.getRecords();
      // actions and records are parallel arrays: actions[i] applies to records[i].
      for (int i = 0; i < actions.length; i++) {
        if (actions[i] == 1) {
          clearAlertsFor(records[i].getIdentifier());
        }
      }
    } else if (event instanceof RPTGroupEvent) {
      RPTGroupEvent groupEvent = (RPTGroupEvent)event;
      int eventCount = groupEvent.getEventCount();
      for (int i = 0; i < eventCount; i++) {
        // Group events are unpacked recursively, so nested groups are handled too.
        processEvent(groupEvent.getEventAt(i));
      }
    }
  }

  // ================================================================================
  /**
   * Removes all alerts that have the same record identifier.  The removed map is
   * also cleared so that pending scheduled alerts for it are ignored.
   *
   * @param recordIdentifier - The identifier of the record to remove the alerts for
   */
  private void clearAlertsFor(Object recordIdentifier) {
    // The map is cleared as well as removed because scheduled alerts keep their own reference to
    // it. restoreAlert treats an empty map as a dropped record and does nothing.
    Map<String, TableFormatAlert> alerts = alertsByRecord.remove(recordIdentifier);
    if (alerts != null) {
      alerts.clear();
    }
  }

  // ================================================================================
  /**
   * Schedules an alert to run after a given timeout.
   *
   * @param schedAlert - The alert to schedule
   * @param delay - How much time to wait before executing the operation
   */
  private void scheduleAlert(final ScheduledTableFormatAlert schedAlert, long delay) {
    // Group tasks due within the same time slot under a single timer
    final long simplifiedTime = (System.currentTimeMillis() + delay) / timeSlotMillis;
    // The due time is reduced to a slot index. With 250 ms slots, due times of 1000 and 1249 ms
    // both give slot 4, while 1250 ms gives slot 5. Alerts sharing a slot fire on the first
    // alert's timer, so each may fire up to one slot width early or late.
    final ScheduledTableFormatAlert tfaInSlot = scheduledAlerts.get(simplifiedTime);
    if (tfaInSlot != null) {
      // insertNext links after the head. With head H and later inserts A then B, the chain is H,
      // B, A.
      tfaInSlot.insertNext(schedAlert);
    } else {
      scheduledAlerts.put(simplifiedTime, schedAlert);
      GlobalSystem.getTimer().schedule(new TimerTask() {
        @Override
        public void run() {
          // The timer thread only hands off to the event thread. The unsynchronized maps and the
          // table are touched there, so scheduling must also happen on that thread.
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              // The slot is removed before the chain is walked. An alert scheduled for the same
              // slot afterwards starts a fresh timer instead of joining a chain that has already
              // fired.
              ScheduledTableFormatAlert tfa = scheduledAlerts.remove(simplifiedTime);
              // The head is never null here because only this task removes its slot key, so a
              // do-while is used.
              do {
                restoreAlert(tfa);
              } while ((tfa = tfa.removeFromQueue()) != null);
            }
          });
        }
      }, delay);
    }
  }

  // ================================================================================
  /**
   * Restore an alert affecting formatting for a given record once its temporary
   * formatting has timed out.
   * <p>
   * If its {@link RPTAlertSpec} has been removed, if it is marked to revert after
   * the timeout, or if no normal renderer schema exists, the alert will be
   * removed altogether.
   *
   * @param alert - The alert to restore
   */
  private void restoreAlert(TableFormatAlert alert) {
    RPTAlertSpec spec = alertSpecs.get(alert.getName());
    Map<String, TableFormatAlert> alerts = alert.getAlerts();

    // An empty map means the record was dropped or its alerts were all removed. An alert no longer
    // in the map under its name has been removed or replaced. There is nothing to restore or repaint.
    if (alerts.isEmpty() || alerts.get(alert.getName()) != alert) {
      return;
    }

    // The alert is removed by name, not by identity. A missing spec also covers specs removed by
    // setAlertSpec after scheduling.
    if (spec == null ||
        spec.getViewAffectingSettings().getTableFormatInfo().revertAfterTimeoutTableFormat()) {
      // Alert may already have been removed
      alerts.remove(alert.getName());
    } else {
      RendererSchema normalSchema = normalSchemas.get(alert.getName());
      if (normalSchema != null) {
        alert.setSchema(normalSchema);
        // Clearing temp makes a later setAlertSpec rebind this alert from the normal schemas.
        alert.setTemp(false);
      } else {
        alerts.remove(alert.getName());
      }
    }
    // The row is repainted whether the alert was converted to its normal schema or removed.
    refreshAlertRow(alert.getRecordIdentifier());
  }

  // ================================================================================
  /**
   * Generate a renderer schema from a renderer schema configuration.
   *
   * @param schemaConfig - The renderer schema configuration to use
   *
   * @return The renderer schema parsed from the given configuration
   */
  private RendererSchema parseSchema(String schemaConfig) {
    // The key is read at parse time. Changing it later does not affect schemas that have already
    // been parsed.
    return RPTVXmlUtilityFunctions.createRendererSchemaFromXml(
        getRendererSettingsKey(), schemaConfig);
  }

  // ================================================================================
  /**
   * Repaints an alert row to reflect the new or removed alert formatting.
   * <p>
   * The row is only repainted if it is currently exposed on screen.
   *
   * @param recordIdentifier - The identifier of the record in the row to repaint
   */
  private void refreshAlertRow(Object recordIdentifier) {
    VTable alertTable = alertableView.getAlertTable();
    if (alertTable != null) {
      TableModel tableModel = alertTable.getModel();

      int row = -1;
      if (tableModel instanceof IRPTSourceRecordProvider) {
        // A row stays at -1 when the model cannot map record identifiers, so nothing is repainted.
        row = ((IRPTSourceRecordProvider)tableModel).getRowByRecordId(recordIdentifier);
      }

      if (row >= 0) {
        if (alertTable instanceof VSortedTable) {
          // The model row is converted to the on-screen row because exposure is checked in screen
          // coordinates. The conversion may yield a negative row, which the next check rejects.
          row = ((VSortedTable)alertTable).convertModelRowToScreen(row);
        }
        if (row >= 0 && row >= alertTable.getFirstExposedRow() &&
            row <= alertTable.getLastExposedRow()) {
          Rectangle cellRect;
          if (alertTable instanceof VFreezableTable) {
            // Only the y and height of the cell are used, since the whole width of the table is
            // repainted.
            cellRect = ((VFreezableTable)alertTable).getOriginalCellRect(row, 0, false);
          } else {
            cellRect = alertTable.getCellRect(row, 0, false);
          }
          // Repaint the full width of the row
          alertTable.repaint(0, cellRect.y, alertTable.getWidth(), cellRect.height);
        }
      }
    }
  }

  // ================================================================================
  /**
   * An alert affecting formatting for a given record.
   *
   */
  private static class TableFormatAlert {
    /**
     * The mapping of alerts by short name for a record.
     */
    private final Map<String, TableFormatAlert> alerts;

    /**
     * The identifier of the record.
     */
    private Object recordIdentifier;

    /**
     * The short name of the alert.
     */
    private String name;

    /**
     * The current renderer schema applied to the record considering this alert.
     */
    private RendererSchema schema;

    /**
     * A flag indicating whether that renderer schema is temporary or not.
     * The flag will be true if the schema is a secondary formatting schema to
     * serve until the alert times out.
     */
    private boolean temp;

    // ============================================================================
    /**
     * Constructor.
     *
     * @param alerts - The alerts by record identifier to use for removal when needed
     * @param recordIdentifier - The identifier of the record for the alert row
     * @param name - The short name of the alert
     * @param schema - The renderer schema applied to the record considering this alert
     * @param temp - Whether that schema is temporary or not. The schema will be
     *               temporary if it is a secondary formatting schema to serve until
     *               the alert times out. It may be permanent otherwise even if
     *               temporary formatting is enabled.
     */
    public TableFormatAlert(Map<String, TableFormatAlert> alerts, Object recordIdentifier,
        String name, @Nonnull RendererSchema schema, boolean temp) {
      this.alerts = alerts;
      this.recordIdentifier = recordIdentifier;
      this.name = name;
      this.schema = schema;
      this.temp = temp;
    }

    public Map<String, TableFormatAlert> getAlerts() {
      return alerts;
    }

    public Object getRecordIdentifier() {
      return recordIdentifier;
    }

    public String getName() {
      return name;
    }

    @Nonnull
    public RendererSchema getSchema() {
      return schema;
    }

    public void setSchema(@Nonnull RendererSchema schema) {
      this.schema = schema;
    }

    public boolean isTemp() {
      return temp;
    }

    public void setTemp(boolean temp) {
      this.temp = temp;
    }
  }

  // ================================================================================
  /**
   * A table format alert (restoration) scheduled to occur after a certain amount of
   * time has elapsed. Instances of this class can be referenced after or before each
   * other so that they can be relatively quickly fired together after a timer times out.
   */
  private static class ScheduledTableFormatAlert extends TableFormatAlert {
    /**
     * The next alert, if any, set to timeout within the same time slot.
     */
    private ScheduledTableFormatAlert next;

    /**
     * Constructor.
     *
     * @param map - The alerts by record identifier to use for removal when needed
     * @param recordIdentifier - The identifier of the record for which the alert will display
     * @param name - The short name of the alert to execute
     * @param schema - The alternate formatting to use until the alert expires
     * @param temp - Whether that schema is temporary or not.
     */
    public ScheduledTableFormatAlert(Map<String, TableFormatAlert> map, Object recordIdentifier,
        String name, @Nonnull RendererSchema schema, boolean temp) {
      super(map, recordIdentifier, name, schema, temp);
    }

    // ============================================================================
    /**
     * Insert an alert to be executed after the current one.
     *
     * @param alert - The alert to execute after this one
     */
    public void insertNext(ScheduledTableFormatAlert alert) {
      // The alert is spliced directly after this one, keeping whatever followed. The head of a
      // slot therefore always stays first.
      final ScheduledTableFormatAlert nextAlert = this.next;
      this.next = alert;
      alert.next = nextAlert;
    }

    // ============================================================================
    /**
     * Remove this alert from the execution queue, and return the next alert to
     * execute, if any.
     *
     * @return The next alert to execute, if any
     */
    public ScheduledTableFormatAlert removeFromQueue() {
      ScheduledTableFormatAlert nextAlert = this.next;
      this.next = null;
      return nextAlert;
    }
  }
}

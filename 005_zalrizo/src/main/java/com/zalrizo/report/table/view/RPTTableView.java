/*
 * Shows report records in a Swing table panel and keeps that panel's table model in step with
 * record events. Single record events and buffered batches become row inserts, changes and
 * removals. When the spec needs frontend or editable fields, events are first routed through a
 * private client table element, whose listener calls back into this view and its header.
 * applyViewSpec rebuilds that element and decides whether to resubscribe to the sources. The view
 * also serves as an active-record provider: while it has at least one listener, table selection
 * changes are sent out as active record events.
 */
package com.zalrizo.report.table.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTEventContext;
import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTElementStructureException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTException;
import com.zalrizo.report.buffered.IRPTBufferedElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElement;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsElementSpec;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.fields.processor.IRPTFieldProcessorRuleContainer;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.record.RPTRecordEventContext;
import com.zalrizo.report.table.IRPTTableMetaData;
import com.zalrizo.report.table.RPTClientTableElement;
import com.zalrizo.report.table.RPTClientTableElementSpec;
import com.zalrizo.report.table.RPTTableFieldUtil;
import com.zalrizo.report.targeting.RPTTargetingRecordEvent;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewPresentation;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewPresentationRegistry;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.renderers.RPTRendererSettingsKeyAssociator;
import com.zalrizo.report.view.util.table.RPTTableModel;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.metadata.IMetaData;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The table view implementation.
 */
public class RPTTableView extends RPTVAbstractView implements IRPTActiveRecordProvider {

  /**
   * One creator instance shared by every caller of getDefaultTableViewCreator.
   */
  static private IRPTViewCreator DefaultCreator_ = new TableViewCreator();

  /**
   * List selection listener for the table.
   */
  private ListSelectionListener listSelectionListener_;

  /**
   * Client element of the table.
   */
  private RPTClientTableElement clientTableElement_;

  /**
   * ID of the meta data associated with the view.
   */
  private Object metaDataName_;

  /**
   * Field identifiers from the last applied spec. shouldResubscribe compares them with the new
   * spec's fields, so they must still hold the old values when it runs.
   */
  private Object[] fieldIds_;

  /**
   * Installs selection listener for the table. The listener fires an event when
   * the table selection is changed.
   */
  protected void installSelectionListener() {
    // The listener is built once and reused, so uninstallSelectionListener removes the same
    // instance that was added.
    if (listSelectionListener_ == null) {
      listSelectionListener_ = new ListSelectionListener() {

        @Override
        public void valueChanged(ListSelectionEvent e) {
          fireActiveRecordEvent(new RPTActiveRecordEvent(RPTTableView.this, getActiveRecords()));
        }

      };
    }
    // Registers on every call; addListener calls this only when its listener count is one after
    // adding.
    getTablePanel().getTable().getSelectionModel().addListSelectionListener(listSelectionListener_);
  }

  protected void uninstallSelectionListener() {
    // Does nothing if no listener was ever created, since nothing can have been registered.
    if (listSelectionListener_ != null) {
      getTablePanel().getTable().getSelectionModel().removeListSelectionListener(listSelectionListener_);
    }
  }

  public RPTVTablePanel getTablePanel() {
    // The cast holds because createViewComponent always returns an RPTVTablePanel.
    return (RPTVTablePanel) getViewComponent();
  }

  @Override
  protected void clearState() {
    // Clears the client element, if there is one, as well as the rows, so that state is dropped on
    // both paths.
    if (clientTableElement_ != null) {
      clientTableElement_.clear();
    }
    getTablePanel().getTableModel().removeAllRecords();
  }

  @Override
  protected void processCustomEvent(RPTEvent event) {
    // When a client element exists, events not sourced from it go to it first. Its listener,
    // registered in ClientTableElement, passes its output back here and to the header. Events
    // sourced from the element, or any event when there is no element, update the table model
    // directly.
    if (clientTableElement_ != null && event.getSource() != clientTableElement_) {
      //Recursive call of this method from client element's processEvent
      //method is possible.
      clientTableElement_.processEvent(event);
    } else if (event instanceof RPTRecordEvent) {
      RPTRecordEvent recordEvent = (RPTRecordEvent) event;
      // A removal goes by the identifier of the new record. Other codes are ignored.
      switch (recordEvent.getAction()) {
        case RPTRecordEvent.EVENT_RECORD_INSERTED:
          getTablePanel().getTableModel().addRecord(recordEvent.getNewRecord());
          break;
        case RPTRecordEvent.EVENT_RECORD_REMOVED:
          getTablePanel().getTableModel().removeRecord(recordEvent.getNewRecord().getIdentifier());
          break;
        case RPTRecordEvent.EVENT_RECORD_CHANGED:
          getTablePanel().getTableModel().changeRecord(recordEvent.getNewRecord());
          break;
      }
    } else if (event instanceof RPTBufferedRecordsEvent) {
      processBufferedEvent((RPTBufferedRecordsEvent) event);
    }
  }

  /**
   * Processes a buffered event.
   * @param event a buffered event having records and their actions.
   */
  private void processBufferedEvent(RPTBufferedRecordsEvent event) {
    // records and actions are parallel arrays read by the same index. updates holds field updates
    // for rows that already exist.
    IRPTRecord[] records = event.getRecords();
    int[] actions = event.getActions();
    IRPTRecordUpdate[] updates = event.getRecordUpdates();

    ArrayList added = new ArrayList();
    ArrayList changed = new ArrayList();
    ArrayList removed = new ArrayList();
    // Sorts the batch by action. For example, records a, b, c with actions INSERTED, REMOVED,
    // CHANGED give added [a], removed [b's identifier] and changed [c]. Any other action code is
    // skipped.
    for (int i = 0; i < actions.length; i++) {
      switch (actions[i]) {
        case RPTRecordEvent.EVENT_RECORD_INSERTED:
          added.add(records[i]);
          break;
        case RPTRecordEvent.EVENT_RECORD_REMOVED:
          removed.add(records[i].getIdentifier());
          break;
        case RPTRecordEvent.EVENT_RECORD_CHANGED:
          changed.add(records[i]);
          break;
      }
    }
    RPTTableModel tableModel = getTablePanel().getTableModel();
    for (int i = 0; i < updates.length; i++) {
      // The existing row is looked up by the update and cast to RPTDefaultRecord. The row joins
      // changed only when updateFieldValues reports that it altered something.
      RPTDefaultRecord r = (RPTDefaultRecord) tableModel.getRecord(updates[i]);
      if(r.updateFieldValues(updates[i])) {
        changed.add(r);
      }
    }
    // Applied as three batches in a fixed order: removals, then changes, then insertions.
    tableModel.removeRecords(removed.toArray());
    tableModel.changeRecords((IRPTRecord[]) changed.toArray(new IRPTRecord[changed.size()]));
    tableModel.addRecords((IRPTRecord[]) added.toArray(new IRPTRecord[added.size()]));
  }

  protected boolean shouldResubscribe(IRPTViewSpec newSpec) {
    // The first test holds only when a metadata name is already set, it equals the new spec's
    // name, and the source references differ element by element. On the first apply metaDataName_
    // is null, so this test is false.
    boolean shouldResubscribe = metaDataName_ != null &&
                                 metaDataName_.equals(((RPTTableViewSpec) newSpec).getMetaDataIdentifier()) &&
                                 !Arrays.equals(getSourceReportReferences(), newSpec.getSourceReportReferences());
    // Otherwise, if the current spec listed fields, resubscribe when the new spec lists none or
    // when excluding the current ids from the new ids leaves something. For example, current {A,B}
    // and new {A,C} leave {C}, which gives true; new {A} leaves nothing, which gives false.
    if(!shouldResubscribe && fieldIds_ != null && fieldIds_.length > 0) {
      Object[] newFieldIds = ((RPTTableViewSpec) newSpec).getFieldIdentifiers();
      shouldResubscribe = newFieldIds == null || UtilityFunctions.excludeFromArray(newFieldIds, fieldIds_).length > 0;
    }
    return shouldResubscribe;
  }

  @Override
  protected IRPTEventContext getQueryEventContext(IRPTEventSource source, IRPTStateQuery query) {
    // With no client element the result is null.
    IRPTEventContext context = clientTableElement_ != null? clientTableElement_.getEventContext() : null;
    if (context instanceof RPTRecordEventContext) {
      IRPTRecordContext recordContext = ((RPTRecordEventContext) context).getRecordContext();
      // The field processing rule for the querying source is set on the element's record context
      // before the context is returned.
      if (recordContext instanceof IRPTFieldProcessorRuleContainer) {
        ((IRPTFieldProcessorRuleContainer) recordContext).setFieldProcessorRule(
            RPTUtilityFunctions.getFieldProcessingRuleForSource(source, "", true));
      }
    } // Other context types could possibly be supported as well
    return context;
  }

  protected boolean applyViewSpec(IRPTViewSpec spec) {
    boolean retVal = false;
    if (spec instanceof RPTTableViewSpec) {
      RPTTableViewSpec tableViewSpec = (RPTTableViewSpec) spec;
      // Renderer schema listeners are removed before the spec changes and are added again at the
      // end with the new spec's identifiers.
      removeRendererSchemaListeners();
      // Must run before metaDataName_ and fieldIds_ are overwritten below, because it compares the
      // new spec with them.
      boolean shouldResubscribe = shouldResubscribe(spec);
      if (shouldResubscribe) {
        stopListeningAllSources();
      }
      metaDataName_ = tableViewSpec.getMetaDataIdentifier();
      fieldIds_ = tableViewSpec.getFieldIdentifiers();
      getTablePanel().setTableViewSpec(tableViewSpec);
      IMetaData metaData = MetaDataRegistry.getInstance().getMetaData(metaDataName_);
      // Without table metadata, no client element can be built, so any existing one is dropped
      // below.
      if (metaData instanceof IRPTTableMetaData) {
        IFieldsMetaData fieldsMetadata = ((IRPTTableMetaData) metaData).getFieldsMetaData();
        // An element built for a different table metadata identifier is cleared and discarded, so
        // a new one is created below.
        if (clientTableElement_ != null && !metaDataName_.equals(clientTableElement_.getTableSpec().getTableMetaDataIdentifier())) {
          clientTableElement_.clear();
          clientTableElement_ = null;
        }
        boolean liveEditableFields = tableViewSpec.isLiveUpdateEditableFields();
        Object[] editableFields = tableViewSpec.getEditableFields();
        RPTClientTableElementSpec elementSpec = null;
        // With an explicit field list, the element uses those fields plus their dependencies.
        // Stable fields are the editable fields among them, but only when editable fields are
        // given and are not live-updated; otherwise stable fields are null.
        if (fieldIds_ != null && fieldIds_.length > 0) {
          Object[] usedFields = RPTTableFieldUtil.getFieldIdsWithDependencies(fieldIds_, metaDataName_);
          Object[] stableFields = editableFields != null && !liveEditableFields? 
              UtilityFunctions.findIntersectionOfArrays(editableFields, usedFields) :
                null;
          elementSpec = new RPTClientTableElementSpec(usedFields, stableFields, metaDataName_);
        } else {
          // Without an explicit field list, the element is built only if the used fields include
          // some frontend fields or some editable fields.
          Object[] usedFields = RPTTableFieldUtil.getFieldIdsWithDependencies(tableViewSpec.getUsedFieldIdentifiers(), metaDataName_);
          Object[] usedEditableFields = editableFields != null? 
              UtilityFunctions.findIntersectionOfArrays(editableFields, usedFields) :
                null;
          //the following lines calculate the default local fields that
          //are not used by the view
          Object[] localFields = RPTTableFieldUtil.getFrontendFieldIds(fieldsMetadata);
          Object[] usedLocalFields = UtilityFunctions.findIntersectionOfArrays(localFields, usedFields);
          Object[] notUsedLocalFields = UtilityFunctions.excludeFromArray(localFields, usedLocalFields);
          if (usedLocalFields.length > 0 || usedEditableFields != null && usedEditableFields.length > 0) {
            // The structure is all fields minus the frontend fields the view does not use. For
            // example, all {A,B,L1,L2}, frontend {L1,L2} and used {A,L1} give notUsedLocalFields
            // {L2} and structure {A,B,L1}.
            Object[] structure = UtilityFunctions.excludeFromArray(fieldsMetadata.getAllFieldIds(), notUsedLocalFields);
            elementSpec = new RPTClientTableElementSpec(structure, liveEditableFields ? null :  usedEditableFields, metaDataName_);
          }
        }
        if (elementSpec != null) {
          try {
            boolean replayRecords;
            // A new element always needs the current rows replayed. For an existing element, the
            // return value of setSpec decides.
            if (clientTableElement_ == null) {
              clientTableElement_ = new ClientTableElement(elementSpec);
              replayRecords = true;
            } else {
              replayRecords = clientTableElement_.setSpec(elementSpec);
            }
            // Replay is skipped when resubscribing. Otherwise the rows already in the model are
            // fed to the element as one CHANGED batch, using the first record's context.
            if (replayRecords && !shouldResubscribe) {
              IRPTRecord[] records= getTablePanel().getTableModel().getAllRecords();
              if (records.length > 0) {
                int[] actions = new int[records.length];
                Arrays.fill(actions, RPTRecordEvent.EVENT_RECORD_CHANGED);
                RPTRecordEventContext eventContext = new RPTRecordEventContext(records[0].getRecordContext());
                clientTableElement_.processEvent(new RPTBufferedRecordsEvent(this, eventContext, records, actions, false));
              }
            }
          } catch (RPTException ex) {
            // On failure the element is dropped, so later events update the table model without
            // passing through an element.
            GlobalSystem.getLogFacility().error().write(ex);
            clientTableElement_ = null;
          }
        } else if (clientTableElement_ != null) {
          clientTableElement_.clear();
          clientTableElement_ = null;
        }
      } else if (clientTableElement_ != null) {
        clientTableElement_.clear();
        clientTableElement_ = null;
      }
      // New source references are set only after the element has been rebuilt, which pairs with
      // the stopListeningAllSources call above.
      if (shouldResubscribe) {
        setSourceReportReferences(spec.getSourceReportReferences(),
                                  spec.getUnavailableSourceReportReferences());
      }
      addRendererSchemaListeners(tableViewSpec.getMetaDataIdentifier(),
          tableViewSpec.getSummaryInfo().getFieldsMetaDataIdentifier());
      retVal = true;
    } else {
      // Any other spec type is rejected. On the accepted path the method always returns true.
      throw new IllegalArgumentException("Spec should be an instance of " + RPTTableViewSpec.class);
    }
    return retVal;
  }
  
  protected void addRendererSchemaListeners(Object metaDataIdentifier, 
      Object summaryMetaDataIdentifier) {
    // Each listener is added only for a non-null identifier. The settings key is derived from the
    // spec class and the identifier's string form.
    if(metaDataIdentifier != null) {
      String rendererSettingsKey = 
        RPTRendererSettingsKeyAssociator.getInstance().getRendererSettingsKey(
          RPTTableViewSpec.class, metaDataIdentifier.toString());
      getTablePanel().addDefaultRendererSchemaListener(rendererSettingsKey);   
    }
    if(summaryMetaDataIdentifier != null) {
      String summaryRendererSettingsKey = 
        RPTRendererSettingsKeyAssociator.getInstance().getSummaryRendererSettingsKey(
            RPTTableViewSpec.class, summaryMetaDataIdentifier.toString());
      getTablePanel().addDefaultSummaryRendererSchemaListener(summaryRendererSettingsKey);
    }
  }
  
  protected void removeRendererSchemaListeners() {
    getTablePanel().removeDefaultRendererSchemaListener();
    getTablePanel().removeDefaultSummaryRendererSchemaListener();
  }

  /* (non-Javadoc)
   * @see com.zalrizo.report.view.IRPTView#getViewSpec()
   */
  public IRPTViewSpec getViewSpec() {
    // Built from the panel's current state together with the view's source references, both
    // available and unavailable.
    return getTablePanel().getTableViewSpec(getSourceReportReferences(), 
        getUnavailableSourceReportReferences());
  }

  /**
   * Returns the default table view creator.
   *
   * @return the default table view creator.
   */
  static public IRPTViewCreator getDefaultTableViewCreator() {
    return DefaultCreator_;
  }

  protected Component createViewComponent() {
    return new RPTVTablePanel(this);
  }

  protected IRPTViewHeader createViewHeader() {
    // The icon comes from the presentation registered for the spec class. It is null when no
    // presentation is registered.
    IRPTViewPresentation presentation = RPTViewPresentationRegistry.getInstance().getPresentation(getViewSpec().getClass());
    Icon icon = presentation != null? presentation.getIcon() : null;
    return new RPTVTableViewHeader(icon, this);
  }

  /* (non-Javadoc)
   * @see com.zalrizo.report.view.IRPTView#getDefaultActionsProvider()
   */
  public IRPTActionsProvider getDefaultActionsProvider() {
    // Each method reads the panel's tableActionSet_ at call time and does not keep a copy.
    return new IRPTActionsProvider() {

      public ActionMap getActionMap() {
        return getTablePanel().tableActionSet_.getActionMap();
      }

      public InputMap getInputMap() {
        return getTablePanel().tableActionSet_.getInputMap();
      }

      public void fillMenuWithAvailableActions(JMenu menu) {
        getTablePanel().tableActionSet_.fillMenuWithAvailableActions(menu);
      }

    };
  }

  public void uninitialize() {
    // Order: the superclass first, then the panel, then the client element. The element is cleared
    // but the field keeps it.
    super.uninitialize();
    getTablePanel().uninitialize();
    if (clientTableElement_ != null) {
      clientTableElement_.clear();
    }
  }

  /**
   * Client element class for the table view.
   */
  private class ClientTableElement extends RPTClientTableElement {

    /**
     * The listener forwards every event from the element to this view's processCustomEvent and,
     * when a header exists, to the header. An RPTException from addListener is wrapped, so the
     * constructor throws only RPTElementStructureException.
     */
    ClientTableElement(RPTClientTableElementSpec spec) throws RPTElementStructureException {
      super(spec);
      try {
        addListener(new IRPTEventListener() {

          public void processEvent(final RPTEvent event) {
            RPTTableView.this.processCustomEvent(event);
            IRPTViewHeader header = RPTTableView.this.getViewHeader();
            if (header != null) {
              header.processEvent(event);
            }
          }

        }, null);
      } catch (RPTException e) {
        throw new RPTElementStructureException(e);
      }
    }

    /**
     * Processes a single event.
     *
     * @param event an event to be processed.
     */
    public void processSingleEvent(final RPTEvent event) {
      // Targeting record events are always processed on the event dispatch thread. A call from
      // another thread is re-posted with invokeLater, and the re-posted call then takes the first
      // branch. Other events run on the calling thread.
      if (event instanceof RPTTargetingRecordEvent) {
        if (SwingUtilities.isEventDispatchThread()) {
          super.processSingleEvent(event);
        } else {
          //process the event later on the event dispatch thread
          SwingUtilities.invokeLater(new Runnable() {
            public void run() {
              ClientTableElement.this.processSingleEvent(event);
            }
          });
        }
      } else {
        super.processSingleEvent(event);
      }
    }

  }

  /**
   * Copy-on-write array. addListener and removeListener replace it under the lock, while
   * fireActiveRecordEvent reads it without the lock.
   */
  private IRPTActiveRecordListener listeners_[] = new IRPTActiveRecordListener[0];

  /**
   * Linear search by equals that returns the first match, or -1 if there is none. The element must
   * not be null, because equals is called on it.
   */
  static protected int getIndexOfElementInArray(Object element, Object[] array) {
    int result = -1;
    for (int i = 0; i < array.length; i++) {
      if (element.equals(array[i])) {
        result = i;
        break;
      }
    }
    return result;
  }

  /**
   * Adds a new listener for the active record.
   *
   * @param listener a new listener to be added.
   */
  public synchronized void addListener(IRPTActiveRecordListener listener) {
    // Adding a listener that is already present leaves the array unchanged.
    if (listener == null) {
      throw new IllegalArgumentException("Listener cannot be null");
    }
    IRPTActiveRecordListener [] oldListeners = listeners_;
    if (getIndexOfElementInArray(listener, oldListeners) < 0) {
      int oldCount = oldListeners.length;
      IRPTActiveRecordListener [] newListeners = new IRPTActiveRecordListener[oldCount + 1];
      System.arraycopy(oldListeners, 0, newListeners, 0, oldCount);
      newListeners[oldCount] = listener;
      listeners_ = newListeners;
    }
    // The table selection listener is attached when the count is one.
    if (listeners_.length == 1) {
      installSelectionListener();
    }
  }

  /**
   * Removes a listener for the active record.
   *
   * @param listener a listener to be removed.
   */
  public synchronized void removeListener(IRPTActiveRecordListener listener) {
    if (listener == null) {
      throw new IllegalArgumentException("Listener cannot be null");
    }
    // For example, removing b from [a,b,c] copies [a] and then [c], giving [a,c]. A listener that
    // is not present leaves the array unchanged.
    IRPTActiveRecordListener [] oldListeners = listeners_;
    int index = getIndexOfElementInArray(listener, oldListeners);
    if (index >= 0) {
      int oldCount = oldListeners.length;
      IRPTActiveRecordListener [] newListeners = new IRPTActiveRecordListener[oldCount - 1];
      System.arraycopy(oldListeners, 0, newListeners, 0, index);
      System.arraycopy(oldListeners, index + 1, newListeners, index, oldCount - index - 1);
      listeners_ = newListeners;
    }
    // Once no listeners remain, selection changes are no longer tracked.
    if (listeners_.length == 0) {
      uninstallSelectionListener();
    }
  }

  /**
   * Returns true if a listener for the active record is added.
   *
   * @param listener a listener for the active record.
   * @return true if a listener for the active record is added.
   */
  public boolean containsListener(IRPTActiveRecordListener listener) {
    return getIndexOfElementInArray(listener, listeners_) >= 0;
  }

  /**
   * Fires an active record event to the listeners.
   *
   * @param event an active record event.
   */
  protected void fireActiveRecordEvent(RPTActiveRecordEvent event) {
    // Reads the array reference once. Listeners added or removed during the loop do not affect
    // this delivery.
    IRPTActiveRecordListener[] listeners = listeners_;
    int count = listeners.length;
    for (int i = 0; i < count; i++) {
      listeners[i].processEvent(event);
    }
  }

  /*
   * (non-Javadoc)
   * @see com.zalrizo.report.view.util.record.IRPTActiveRecordProvider#getActiveRecords()
   */
  public IRPTRecord[] getActiveRecords() {
    // The active records are the rows currently selected in the panel.
    return getTablePanel().getSelectedRecords();
  }

  public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent actionEvent) {
    return getTablePanel().getEditorActivationParameters(actionEvent);
  }

  protected IRPTBufferedElement createBufferingElementForAWT() {
    try {
      // The buffering element is created and at once told to flush and stop buffering. If
      // construction fails, the error is logged and null is returned.
      IRPTBufferedElement bufferingElement = new RPTBufferedRecordsElement(
          new RPTBufferedRecordsElementSpec(0, 0));
      bufferingElement.flushAndStopBuffering();
      return bufferingElement;
    } catch (RPTElementStructureException ex) {
      GlobalSystem.getLogFacility().error().write(ex);
      return null;
    }
  }

  /**
   * View creator for the table view.
   */
  private static class TableViewCreator implements IRPTViewCreator {

    /**
     * The same spec instance is returned to every caller of getDefaultViewSpec.
     */
    private IRPTViewSpec defaultViewSpec_ = new RPTTableViewSpec();

    public IRPTViewSpec getDefaultViewSpec() {
      return defaultViewSpec_;
    }

    public Class getViewSpecClass() {
      return RPTTableViewSpec.class;
    }

    public IRPTView createView(IRPTViewSpec spec) {
      // Returns null for a spec that is not a table view spec.
      IRPTView panel = null;
      if (spec instanceof RPTTableViewSpec) {
        panel = new RPTTableView();
        panel.setViewSpec(spec);
      }
      return panel;
    }

    public IRPTView createView() {
      // The returned view has no spec applied.
      return new RPTTableView();
    }

    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec elementSpec) {
      // Accepts the query class when the element spec sends at least one of the event classes the
      // table view spec can process.
      return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(queryClass, elementSpec,
          RPTTableViewSpec.PROCESSABLE_EVENT_CLASSES);
    }

  }

}

/*
 * Keeps every record in insertion order, keyed by its identifier, and passes the visible ones to a
 * replaceable table sub-view placed in the centre of this BorderLayout panel. An optional
 * validateable filter decides which records are visible. acceptedIdentifiers tracks which stored
 * records the sub-view currently shows, and it is null while no filter is set. A positive maximum
 * row count evicts the oldest stored records before new ones arrive. Active-record listeners are
 * held here so they can be moved onto each new sub-view. Most record methods call subView_ without
 * a null check, so setSettings has to create a sub-view before records are added, removed or
 * changed.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTDefaultRecord;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComponent;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.IRPTRecordProvider;
import com.zalrizo.report.view.util.IRPTValidateableRecordFilter;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.view.framework.IViewActionDataProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JMenu;
import javax.swing.JPanel;

public class RPTVTablePanel extends JPanel implements IRPTViewComponent, IRPTPrintingDelegator, IRPTRecordProvider, IRPTActiveRecordProvider {

  private static final long serialVersionUID = 1L;

  /**
   * Insertion order matters: adjustRowCountIfNeeded evicts from the front of this map. Replacing
   * the value under an existing key keeps that key's position.
   */
  protected LinkedHashMap<Object, IRPTRecord> records_ = new LinkedHashMap<Object, IRPTRecord>();
  /**
   * Null means no filter, so all stored records are visible. Otherwise it holds the identifiers of
   * the stored records currently handed to the sub-view.
   */
  private HashSet<Object> acceptedIdentifiers;
  private IRPTValidateableRecordFilter recordFilter;
  protected IRPTTableSubView subView_;
  private IRPTView<?> ownerView;
  /**
   * Zero or negative disables the row limit.
   */
  private int maxRowCount = 0;
  /**
   * Kept independently of the sub-view so the listeners survive a sub-view being replaced.
   */
  private List<IRPTActiveRecordListener> activeRecordListeners = new ArrayList<IRPTActiveRecordListener>();

  public RPTVTablePanel(IRPTView ownerView) {
    this.ownerView = ownerView;
    prepare();
  }

  /**
   * Does nothing when the new settings equal the current ones. Settings with the same identifier
   * are applied to the existing sub-view. A different identifier replaces the sub-view: listeners
   * are detached, the old component is removed, a creator from the owner view's registry builds a
   * new one, and the listeners and visible records are moved onto it.
   */
  public synchronized void setSettings(IRPTTableSubViewSettings settings) {
    if ((subView_ == null)
        || !subView_.getSettings().equals(settings)) {
      if ((subView_ != null)
          && settings.getIdentifier().equals(subView_.getSettings().getIdentifier())) {
        subView_.setSettings(settings);
      }
      else {
        if (subView_ != null) {
          detachListeners();
          remove(subView_.getViewComponent());
        }
        IRPTTableSubViewCreatorRegistry accessorOfClass = ownerView.getAccessorOfClass(IRPTTableSubViewCreatorRegistry.class);
        // The owner view must provide this registry, otherwise no sub-view can be built.
        if (accessorOfClass == null)
          throw new IllegalStateException("Sub-view creator registry is null.");
        subView_ = accessorOfClass.getCreator(settings.getIdentifier()).createSubView(settings, this.ownerView);
        attachListeners();
        activateSubView();
        add(subView_.getViewComponent(), BorderLayout.CENTER);
      }
      revalidate();
      repaint();
    }
  }

  public IItemFilter<IRPTRecord> getRecordFilter() {
    return recordFilter;
  }

  /**
   * The comparison is by reference, so passing the same filter object again does not re-filter,
   * even if its criteria have changed. A new filter rebuilds acceptedIdentifiers from all stored
   * records. The sub-view's contents are then replaced entirely, not updated one record at a time.
   */
  public void setRecordFilter(IRPTValidateableRecordFilter recordFilter) {
    if (recordFilter != this.recordFilter) {
      this.recordFilter = recordFilter;
      IRPTRecord[] visible = null;
      if (this.recordFilter != null) {
        acceptedIdentifiers = new HashSet<Object>();
        ArrayList<IRPTRecord> visList = new ArrayList<IRPTRecord>();
        for (IRPTRecord record : records_.values()) {
          if (this.recordFilter.accept(record)) {
            visList.add(record);
            acceptedIdentifiers.add(record.getIdentifier());
          }
        }
        visible = visList.toArray(new IRPTRecord[visList.size()]);
      }
      else {
        acceptedIdentifiers = null;
        visible = getAllRecords();
      }
      if (subView_ != null) {
        subView_.removeAllRecords();
        subView_.addRecords(visible);
      }
    }
  }

  /**
   * Only sub-views that are active-record providers receive the stored listeners.
   */
  private void attachListeners() {
    if (getSubView() instanceof IRPTActiveRecordProvider) {
      for (IRPTActiveRecordListener listener : activeRecordListeners)
        ((IRPTActiveRecordProvider)getSubView()).addListener(listener);
    }
  }

  private void detachListeners() {
    if (getSubView() instanceof IRPTActiveRecordProvider) {
      for (IRPTActiveRecordListener listener : activeRecordListeners)
        ((IRPTActiveRecordProvider)getSubView()).removeListener(listener);
    }
  }

  /**
   * Returns null when there is no sub-view or the sub-view does not provide active records.
   */
  @Override
  public IRPTRecord[] getActiveRecords() {
    return getSubView() instanceof IRPTActiveRecordProvider ?
        ((IRPTActiveRecordProvider)getSubView()).getActiveRecords() :
          null;
  }

  @Override
  public void addListener(IRPTActiveRecordListener listener) {
    // The listener is stored even when no sub-view exists yet, so attachListeners can register it
    // later.
    activeRecordListeners.add(listener);
    if (getSubView() instanceof IRPTActiveRecordProvider)
      ((IRPTActiveRecordProvider)getSubView()).addListener(listener);
  }

  @Override
  public void removeListener(IRPTActiveRecordListener listener) {
    activeRecordListeners.remove(listener);
    if (getSubView() instanceof IRPTActiveRecordProvider)
      ((IRPTActiveRecordProvider)getSubView()).removeListener(listener);
  }

  @Override
  public IRPTActiveRecordListener[] getActiveRecordListeners() {
    return activeRecordListeners.toArray(new IRPTActiveRecordListener[activeRecordListeners.size()]);
  }

  public void setDataConnectionState(RPTDataConnectionState state) {
    if (subView_ != null)
      subView_.setDataConnectionState(state);
  }

  /**
   * Evicts at once, counting zero incoming records. For example, with 120 stored records and a new
   * limit of 100, the 20 oldest are removed.
   */
  public void setMaxRowCount(int maxRowCount) {
    this.maxRowCount = maxRowCount;
    adjustRowCountIfNeeded(0);
  }

  public int getMaxRowCount() {
    return maxRowCount;
  }

  public int getRecordCount() {
    return records_.size();
  }

  @Override
  public IRPTRecord getRecord(Object id) {
    return records_.get(id);
  }

  public IRPTRecord[] getAllRecords() {
    return records_.values().toArray(new IRPTRecord[records_.size()]);
  }

  /**
   * Returns the earliest inserted record that is still stored, because the map keeps insertion
   * order.
   */
  public IRPTRecord getAnyRecord() {
    return records_.isEmpty() ?
        null :
          records_.values().iterator().next();
  }

  /**
   * Takes the context from the earliest stored record only.
   */
  public IRPTRecordContext getRecordContext() {
    return records_.isEmpty() ?
        null :
          getAnyRecord().getRecordContext();
  }

  /**
   * Reuses acceptedIdentifiers instead of running the filter again, so a freshly created sub-view
   * shows the same set the previous one showed.
   */
  protected void activateSubView() {
    if (!records_.isEmpty()) {
      if (acceptedIdentifiers == null)
        subView_.addRecords(getAllRecords());
      else {
        ArrayList<IRPTRecord> visList = new ArrayList<IRPTRecord>();
        for (IRPTRecord record : records_.values()) {
          if (acceptedIdentifiers.contains(record.getIdentifier()))
            visList.add(record);
        }
        if (!visList.isEmpty())
          subView_.addRecords(visList.toArray(new IRPTRecord[visList.size()]));
      }
    }
  }

  public synchronized IRPTTableSubViewSettings getSettings() {
    return subView_ != null ? subView_.getSettings() : null;
  }

  protected void prepare() {
    setLayout(new BorderLayout());
  }

  /**
   * Requires a sub-view to exist.
   */
  protected void uninitialize() {
    subView_.uninitialize();
  }

  /**
   * Makes room for one record before storing it. A rejected record is stored but never passed to
   * the sub-view.
   */
  public void addRecord(IRPTRecord record) {
    adjustRowCountIfNeeded(1);
    records_.put(record.getIdentifier(), record);
    if ((recordFilter != null)
        && !recordFilter.accept(record))
      acceptedIdentifiers.remove(record.getIdentifier());
    else {
      if (acceptedIdentifiers != null)
        acceptedIdentifiers.add(record.getIdentifier());
      subView_.addRecord(record);
    }
  }

  /**
   * When a batch is longer than the limit, only its last maxRowCount records are kept. For
   * example, with a limit of 100 and 150 records, toAdd holds records 50 to 149. Array.newInstance
   * keeps the runtime component type of the caller's array.
   */
  public void addRecords(IRPTRecord[] records) {

    IRPTRecord[] toAdd = records;

    if (maxRowCount > 0) {
      if (records.length > maxRowCount) {
        toAdd = (IRPTRecord[]) Array.newInstance(records.getClass().getComponentType(), maxRowCount);
        System.arraycopy(
            records
            , records.length - maxRowCount
            , toAdd
            , 0
            , toAdd.length
            );
      }
      // Eviction counts the full incoming length, not toAdd.length. With a limit of 100, 30 stored
      // and 150 incoming, rmCount is 80, but min caps it at 30, so every stored record is evicted.
      adjustRowCountIfNeeded(records.length);
    }

    // A list is needed only when a filter exists. Without one, the whole batch goes to the
    // sub-view unchanged.
    ArrayList<IRPTRecord> toView = (recordFilter != null) ?
        new ArrayList<IRPTRecord>() :
          null;

        for (int i = 0; i != toAdd.length; i++) {
          records_.put(toAdd[i].getIdentifier(), toAdd[i]);
          if ((toView != null)
              && recordFilter.accept(toAdd[i])) {
            acceptedIdentifiers.add(toAdd[i].getIdentifier());
            toView.add(toAdd[i]);
          }
        }
        if (toView != null) {
          if (!toView.isEmpty())
            subView_.addRecords(toView.toArray(new IRPTRecord[toView.size()]));
        }
        else
          subView_.addRecords(toAdd);
  }

  /**
   * With a filter, only identifiers that were actually shown are forwarded, and an empty result
   * sends nothing. Without a filter, the caller's array is passed through as is.
   */
  protected void removeRecords(Object[] identifiers) {
    ArrayList<Object> toRemove = (acceptedIdentifiers != null) ?
        new ArrayList<Object>() :
          null;
        for (Object identifier : identifiers) {
          records_.remove(identifier);
          if ((acceptedIdentifiers != null)
              && acceptedIdentifiers.remove(identifier))
            toRemove.add(identifier);
        }

        if (toRemove != null) {
          if (!toRemove.isEmpty())
            subView_.removeRecords(toRemove.toArray(new Object[toRemove.size()]));
        }
        else
          subView_.removeRecords(identifiers);
  }

  /**
   * Without a filter, the sub-view is always told. With a filter, it is told only when the
   * identifier was visible.
   */
  public void removeRecord(Object identifier) {
    records_.remove(identifier);
    if (acceptedIdentifiers == null
        || acceptedIdentifiers.remove(identifier))
      subView_.removeRecord(identifier);

  }

  /**
   * A known identifier keeps its position in the map and is re-filtered through refreshRecord. An
   * unknown one is treated as an insert, which includes the row-limit eviction.
   */
  public void changeRecord(IRPTRecord record) {
    if (records_.containsKey(record.getIdentifier())) {
      records_.put(record.getIdentifier(), record);
      refreshRecord(record);
    }
    else
      addRecord(record);
  }

  public void removeAllRecords() {
    // Clearing acceptedIdentifiers instead of nulling it keeps the filter's state consistent for
    // later additions.
    records_.clear();
    if (acceptedIdentifiers != null)
      acceptedIdentifiers.clear();
    if (subView_ != null)
      subView_.removeAllRecords();
  }

  /**
   * Stored records must be RPTDefaultRecord for this cast. The view is refreshed only when
   * updateFieldValues reports that something changed.
   */
  public void updateRecord(IRPTRecordUpdate update) {
    Object identifier = update.getIdentifier();
    IRPTRecord record = records_.get(identifier);
    if (record != null
        && ((RPTDefaultRecord)record).updateFieldValues(update))
      refreshRecord(record);
  }

  /**
   * There are three cases. With no filter, the change is always forwarded. With a valid filter,
   * the record is re-evaluated, and a record that stops matching is removed from the view. With an
   * invalid filter, visibility is frozen and only already-visible records are updated.
   */
  private void refreshRecord(IRPTRecord record) {
    if(recordFilter == null
        )
      subView_.changeRecord(record);
    else if (recordFilter.isValid()) {
      Object id = record.getIdentifier();
      if(recordFilter.accept(record)) {
        subView_.changeRecord(record);
        acceptedIdentifiers.add(id);
      }
      else if(acceptedIdentifiers.contains(id)) {
        subView_.removeRecord(id);
        acceptedIdentifiers.remove(id);
      }
    }
    else if (acceptedIdentifiers.contains(record.getIdentifier()))
      subView_.changeRecord(record);
  }

  /**
   * records and types are parallel arrays, and types.length drives the loop. Changes are collected
   * first and applied in a fixed order: removals, then changes, then additions through addRecords,
   * so the row limit and filter also apply to inserts.
   */
  public void processRecords(IRPTRecord[] records, int[] types) {
    List<IRPTRecord> toAdd = new ArrayList<IRPTRecord>();
    List<IRPTRecord> toChange = new ArrayList<IRPTRecord>();
    List<Object> toRemove = new ArrayList<Object>();

    for (int i = 0; i < types.length; i++) {
      Object identifier = records[i].getIdentifier();
      // inserted records are added, removed ones deleted and changed ones updated
      switch (types[i]) {
      case RPTRecordEvent.EVENT_RECORD_INSERTED :
        toAdd.add(records[i]);
        break;
      case RPTRecordEvent.EVENT_RECORD_REMOVED :
        // A removal is forwarded only when the record was stored and, under a filter, was visible.
        if ((records_.remove(identifier) != null)
            && ((acceptedIdentifiers == null)
                || acceptedIdentifiers.remove(identifier))) {
          toRemove.add(identifier);
        }
        break;
      case RPTRecordEvent.EVENT_RECORD_CHANGED :
        // A change for an unknown identifier becomes an insert. A known one follows the same
        // filter cases as refreshRecord.
        if(records_.containsKey(identifier)) {
          records_.put(identifier, records[i]);
          if (recordFilter == null)
            toChange.add(records[i]);
          else if(recordFilter.isValid()) {
            if(recordFilter.accept(records[i])) {
              toChange.add(records[i]);
              acceptedIdentifiers.add(identifier);
            }
            else if (acceptedIdentifiers.contains(identifier)) {
              toRemove.add(identifier);
              acceptedIdentifiers.remove(identifier);
            }
          }
          else if (acceptedIdentifiers.contains(identifier))
            toChange.add(records[i]);
        }
        else
          toAdd.add(records[i]);
        break;
      default:
        break;
      }
    }

    if (!toRemove.isEmpty())
      subView_.removeRecords(toRemove.toArray());
    if (!toChange.isEmpty())
      subView_.changeRecords(toChange.toArray(new IRPTRecord[toChange.size()]));
    if (!toAdd.isEmpty())
      addRecords(toAdd.toArray(new IRPTRecord[toAdd.size()]));
  }

  /**
   * A batched form of updateRecord and refreshRecord. The remove list is allocated only when a
   * previously visible record stops matching.
   */
  public void processRecordUpdates(IRPTRecordUpdate[] updates) {
    List<IRPTRecord> toChange = new ArrayList<IRPTRecord>(updates.length);
    List<Object> toRemove = null;

    for (IRPTRecordUpdate update : updates) {
      IRPTRecord record = records_.get(update.getIdentifier());

      if(record != null
          && ((RPTDefaultRecord)record).updateFieldValues(update)) {
        if (recordFilter == null) {
          toChange.add(record);
        }
        else if (recordFilter.isValid()) {
          Object id = record.getIdentifier();
          if(recordFilter.accept(record)) {
            toChange.add(record);
            acceptedIdentifiers.add(id);
          }
          else if (acceptedIdentifiers.contains(id)) {
            if (toRemove == null)
              toRemove = new ArrayList<Object>(updates.length);
            toRemove.add(id);
            acceptedIdentifiers.remove(id);
          }
        }
        else if (acceptedIdentifiers.contains(record.getIdentifier()))
          toChange.add(record);
      }
    }

    if (toRemove != null)
      subView_.removeRecords(toRemove.toArray(new Object[toRemove.size()]));

    if (!toChange.isEmpty()) {
      // A single change uses the one-record call instead of building an array.
      if(toChange.size() == 1)
        subView_.changeRecord(toChange.get(0));
      else
        subView_.changeRecords(toChange.toArray(new IRPTRecord[toChange.size()]));
    }
  }

  /**
   * Removes the oldest keys so that the stored count plus the incoming count fits the limit. For
   * example, with a limit of 100, 98 stored and 5 incoming, rmCount is 3 and the first three keys
   * in insertion order are removed through removeRecords, which also updates the view.
   */
  protected void adjustRowCountIfNeeded(int newRecordsNumber) {
    if ((maxRowCount > 0)
        && (records_.size() + newRecordsNumber > maxRowCount)) {
      int rmCount = records_.size() + newRecordsNumber - maxRowCount;
      Object[] toRemove = new Object[rmCount];
      Iterator<Object> it = records_.keySet().iterator();
      // Never reads past the stored keys. When rmCount is larger, the remaining slots of toRemove
      // stay null.
      int min = Math.min(rmCount, records_.size());
      for (int i = 0; i < min; i++)
        toRemove[i] = it.next();
      removeRecords(toRemove);
    }
  }

  public IRPTTableSubView getSubView() {
    return subView_;
  }

  @Override
  public IRPTView getOwnerView() {
    return ownerView;
  }

  /**
   * The returned provider calls getSubView() each time it is used, so it follows sub-view
   * replacement. Only the menu filling skips the call when no sub-view exists.
   */
  public IRPTActionsProvider getDefaultActionsProvider() {
    return new IRPTActionsProvider() {

      @Override
      public ActionMap getActionMap() {
        return getSubView().getActionMap();
      }

      @Override
      public InputMap getInputMap() {
        return getSubView().getInputMap();
      }

      @Override
      public void fillMenuWithAvailableActions(JMenu menu) {
        if(getSubView() != null)
          getSubView().fillMenuWithAvailableActions(menu);
      }
    };
  }

  @Override
  public IViewActionDataProvider getActionDataProvider(){
    // The owner view must be an RPTVAbstractView for this cast.
    return ((RPTVAbstractView)getOwnerView()).getViewActionDataProvider();
  }

  @Override
  public Component getComponentForPrinting() {
    Component component = subView_.getViewComponent();
    if (component instanceof IRPTPrintingDelegator)
      component = ((IRPTPrintingDelegator) component).getComponentForPrinting();
    else if (subView_ instanceof IRPTPrintingDelegator)
      component = ((IRPTPrintingDelegator) subView_).getComponentForPrinting();

    return component;
  }
}

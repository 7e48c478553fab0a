/*
 * Supplies the methods of a multiform view proxy that act across all delegates or carry state
 * between switches. RPTMultiformProxy collects only public methods here, so only these can take
 * over proxy calls. The factory sets the proxy instance right after building the proxy, and almost
 * every method needs it. getViewSpec and setViewSpec pair each delegate view with its spec by key.
 * switchDelegate moves listeners from the old active view to the new one.
 */
package com.zalrizo.report.multiform.view;

import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.IRPTReportView;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;
import com.zalrizo.util.map.OrderedMap;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class RPTMultiformViewOverrider
{
  private IRPTMultiformProxy proxyInstance;
  private Class<?>[] additionalViewInterfaces;
  private Map<String, String> includedResourceNameMap;
  /**
   * Used only as a list of the active-record listeners registered on the multiform view, so they
   * can be moved to each newly active delegate. Its getActiveRecords throws.
   */
  private RPTAbstractActiveRecordProvider activeRecordProvider;

  protected RPTMultiformViewOverrider()
  {
    this(null);
  }

  public RPTMultiformViewOverrider(Class<?>[] additionalViewInterfaces) {
    // The provider is created before any listener can be added.
    initActiveRecordProvider();
    this.additionalViewInterfaces = additionalViewInterfaces;
  }

  protected IRPTMultiformProxy getProxyInstance() {
    return this.proxyInstance;
  }

  void setProxyInstance(IRPTMultiformProxy proxyInstance) {
    this.proxyInstance = proxyInstance;
  }

  /**
   * Builds a new spec proxy on each call. For example, views {"a": v1, "b": v2} with active key
   * "b" give a spec mapping "a" to v1.getViewSpec() and "b" to v2.getViewSpec(), also with active
   * key "b".
   */
  public IRPTViewSpec getViewSpec() {
    Map keyToDelegateObjectMap = this.proxyInstance.getKeyToDelegateObjectMap();

    Map map = new OrderedMap();

    for (String key : (Set<String>)keyToDelegateObjectMap.keySet()) {
      map.put(key, ((IRPTView)keyToDelegateObjectMap.get(key)).getViewSpec());
    }

    IRPTViewSpec spec = RPTMultiformViewProxyFactory.createMultiformViewSpec(map, createViewSpecOverrider());

    ((IRPTMultiformProxy)spec).setActiveKey(this.proxyInstance.getActiveKey());
    ((IRPTMultiformProxy)spec).setMultiformViewResourceName(this.proxyInstance.getMultiformViewResourceName());

    ((IRPTMultiformViewSpec)spec).setAdditionalViewInterfaces(((IRPTMultiformViewBase)this.proxyInstance).getAdditionalViewInterfaces());

    ((IRPTMultiformViewSpec)spec).setKeyToIncludedResourceNameMap(this.includedResourceNameMap);

    return spec;
  }

  public void setViewSpec(IRPTViewSpec spec) {
    // The included-resource map is kept here, so getViewSpec can copy it to the next spec it
    // builds.
    this.includedResourceNameMap = ((IRPTMultiformViewSpec)spec).getKeyToIncludedResourceNameMap();

    Map keyToDelegateObjectMap = this.proxyInstance.getKeyToDelegateObjectMap();

    IRPTMultiformProxy proxy = (IRPTMultiformProxy)spec;

    for (String key : (Set<String>)keyToDelegateObjectMap.keySet())
      ((IRPTView)keyToDelegateObjectMap.get(key)).setViewSpec((IRPTViewSpec)proxy.getDelegate(key));
  }

  public IRPTView switchDelegate(String activeKey)
  {
    // Switching to the key that is already active changes nothing and returns the proxy.
    if (!this.proxyInstance.getActiveKey().equals(activeKey))
    {
      IRPTView view = (IRPTView)this.proxyInstance.getDelegate(this.proxyInstance.getActiveKey());

      // The listeners are taken from this overrider's list, not from the old view, so only those
      // registered through the multiform view are moved.
      if ((view instanceof IRPTActiveRecordProvider)) {
        for (IRPTActiveRecordListener listener : this.activeRecordProvider.getActiveRecordListeners()) {
          ((IRPTActiveRecordProvider)view).removeListener(listener);
        }
      }

      IRPTTableViewListener[] tableListeners = null;

      if ((view instanceof IRPTBaseTableView)) {
        // Table and view listeners are read from the old view itself. They are re-added only if
        // the new view supports the same interface, and are dropped otherwise.
        tableListeners = ((IRPTBaseTableView)view).getListeners();

        for (IRPTTableViewListener listener : tableListeners) {
          ((IRPTBaseTableView)view).removeListener(listener);
        }
      }

      IRPTViewListener[] viewListeners = null;

      if ((view instanceof IRPTReportView)) {
        viewListeners = ((IRPTReportView)view).getViewListeners();

        for (IRPTViewListener listener : viewListeners) {
          ((IRPTReportView)view).removeViewListener(listener);
        }
      }

      try {
        // The checked access exception is rethrown unchecked, since switchDelegate declares none.
        view.stopListeningAllSources();
      } catch (RPTAccessException e) {
        throw new RuntimeException(e.getMessage(), e);
      }

      if ((view instanceof IRPTView)) {
        view.setContainer(null);
      }

      // An unknown key throws IllegalStateException here, after the old view has already been
      // detached.
      this.proxyInstance.setActiveKey(activeKey);

      view = (IRPTView)this.proxyInstance.getDelegate(this.proxyInstance.getActiveKey());

      if ((view instanceof IRPTActiveRecordProvider)) {
        for (IRPTActiveRecordListener listener : this.activeRecordProvider.getActiveRecordListeners()) {
          ((IRPTActiveRecordProvider)view).addListener(listener);
        }
      }

      if ((tableListeners != null) && ((view instanceof IRPTBaseTableView))) {
        for (IRPTTableViewListener listener : tableListeners) {
          ((IRPTBaseTableView)view).addListener(listener);
        }
      }

      if ((viewListeners != null) && ((view instanceof IRPTReportView))) {
        for (IRPTViewListener listener : viewListeners) {
          ((IRPTReportView)view).addViewListener(listener);
        }
      }
    }

    // Returns the proxy itself, so callers keep one view object whichever delegate is active.
    return (IRPTView)this.proxyInstance;
  }

  public Class<?> getViewSpecClass() {
    return IRPTMultiformViewSpec.class;
  }

  public Class<?>[] getAdditionalViewInterfaces() {
    return this.additionalViewInterfaces;
  }

  public void setAdditionalViewInterfaces(Class<?>[] additionalViewInterfaces) {
    this.additionalViewInterfaces = additionalViewInterfaces;
  }

  public void uninitialize() {
    // Every delegate is uninitialized, not only the active one.
    for (Iterator iterator = this.proxyInstance.getKeyToDelegateObjectMap().values().iterator(); iterator.hasNext();) {
      IRPTView view = (IRPTView)iterator.next();
      view.uninitialize();
    }
  }

  public void addListener(IRPTActiveRecordListener listener)
  {
    // Recording the listener here lets later switches move it to the new active view.
    this.activeRecordProvider.addListener(listener);

    IRPTView view = (IRPTView)this.proxyInstance.getDelegate(this.proxyInstance.getActiveKey());

    if ((view instanceof IRPTActiveRecordProvider))
      ((IRPTActiveRecordProvider)view).addListener(listener);
  }

  public void removeListener(IRPTActiveRecordListener listener)
  {
    this.activeRecordProvider.removeListener(listener);

    IRPTView view = (IRPTView)this.proxyInstance.getDelegate(this.proxyInstance.getActiveKey());

    if ((view instanceof IRPTActiveRecordProvider))
      ((IRPTActiveRecordProvider)view).removeListener(listener);
  }

  private void initActiveRecordProvider()
  {
    // An anonymous subclass, used only for its listener bookkeeping.
    this.activeRecordProvider = new RPTAbstractActiveRecordProvider()
    {
      public IRPTRecord[] getActiveRecords()
      {
        throw new UnsupportedOperationException();
      }
    };
  }

  protected RPTMultiformViewSpecOverrider createViewSpecOverrider() {
    return new RPTMultiformViewSpecOverrider();
  }
}

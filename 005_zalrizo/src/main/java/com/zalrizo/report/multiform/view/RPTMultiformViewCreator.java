/*
 * Creates multiform views from multiform view specs. createView(spec) builds a fresh view for each
 * delegate spec's class through RPTViewFactory and wraps the views in a view proxy with a new
 * overrider. It then copies the spec's active key and resource name across, and only then hands
 * the spec to the view. The no-argument createView and getDefaultViewSpec wrap private static maps
 * that are never filled, so those proxies start with no delegates.
 */
package com.zalrizo.report.multiform.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTViewFactory;
import com.zalrizo.util.map.OrderedMap;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class RPTMultiformViewCreator
  implements IRPTViewCreator
{
  private static final Map<String, IRPTView> views;
  private static final Map<String, IRPTViewSpec> viewSpecs;

  public RPTMultiformViewCreator()
  {
  }

  public IRPTView createView(IRPTViewSpec viewSpec)
  {
    Map keyToDelegateObjectMap = ((IRPTMultiformProxy)viewSpec).getKeyToDelegateObjectMap();

    // A new map keeps the view's delegates apart from the spec's delegate specs while using the
    // same keys.
    Map map = new OrderedMap();

    for (String key : (Set<String>)keyToDelegateObjectMap.keySet()) {
      map.put(key, RPTViewFactory.getInstance().createView(((IRPTViewSpec)keyToDelegateObjectMap.get(key)).getClass()));
    }

    RPTMultiformViewOverrider overrider = createViewOverrider();
    // This must come before the proxy is built, because createMultiformView reads these interfaces
    // to decide which ones the proxy implements.
    overrider.setAdditionalViewInterfaces(((IRPTMultiformViewSpec)viewSpec).getAdditionalViewInterfaces());

    IRPTView view = RPTMultiformViewProxyFactory.createMultiformView(map, overrider);

    ((IRPTMultiformProxy)view).setActiveKey(((IRPTMultiformProxy)viewSpec).getActiveKey());
    ((IRPTMultiformProxy)view).setMultiformViewResourceName(((IRPTMultiformProxy)viewSpec).getMultiformViewResourceName());

    // This call is routed to the overrider's setViewSpec, which gives each delegate view the
    // delegate spec stored under its own key.
    view.setViewSpec(viewSpec);

    return view;
  }

  public IRPTView createView()
  {
    return RPTMultiformViewProxyFactory.createMultiformView(views);
  }

  protected RPTMultiformViewOverrider createViewOverrider() {
    return new RPTMultiformViewOverrider();
  }

  public IRPTViewSpec getDefaultViewSpec()
  {
    return RPTMultiformViewProxyFactory.createMultiformViewSpec(viewSpecs);
  }

  public Class getViewSpecClass() {
    return IRPTMultiformViewSpec.class;
  }

  /**
   * A multiform element accepts no query class and can have no source.
   */
  public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec parentSpec)
  {
    return false;
  }

  public boolean canHaveSource(IRPTElementSpec parent, IRPTStateQuery query)
  {
    return false;
  }

  static
  {
    views = new HashMap();
    viewSpecs = new HashMap();
  }
}

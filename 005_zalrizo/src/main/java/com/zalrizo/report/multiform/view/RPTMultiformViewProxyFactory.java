/*
 * Builds multiform spec and view proxies around RPTMultiformProxy. Spec proxies implement
 * IRPTViewSpecCorrectable, IRPTBaseTableViewSpec and IRPTMultiformProxy, plus the overrider's spec
 * class when an overrider is given. View proxies implement IRPTView, IRPTMultiformView,
 * IRPTMultiformViewBase and IRPTMultiformProxy, plus any extra interfaces held by the overrider.
 */
package com.zalrizo.report.multiform.view;

import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.IRPTViewSpecCorrectable;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableViewSpec;
import com.zalrizo.util.UtilityFunctions;

import java.util.Map;

public class RPTMultiformViewProxyFactory
{
  private static final Class<?>[] viewSpecInterfaces = { IRPTViewSpecCorrectable.class, IRPTBaseTableViewSpec.class };
  private static final Class<?>[] viewInterfaces = { IRPTView.class, IRPTMultiformView.class, IRPTMultiformViewBase.class };

  public static IRPTViewSpec createMultiformViewSpec(Map<String, IRPTViewSpec> viewSpecs) {
    // With no overrider, every call outside IRPTMultiformProxy goes to the active delegate.
    return RPTMultiformProxy.newInstance(viewSpecs, viewSpecInterfaces, null);
  }

  public static IRPTViewSpec createMultiformViewSpec(Map<String, IRPTViewSpec> viewSpecs, RPTMultiformViewSpecOverrider overrider)
  {
    return RPTMultiformProxy.newInstance(viewSpecs, UtilityFunctions.uniteArrays(viewSpecInterfaces, new Class[] { overrider.getViewSpecClass() }), overrider);
  }

  public static IRPTView createMultiformView(Map<String, IRPTView> views)
  {
    return createMultiformView(views, (Class[])null);
  }

  public static IRPTView createMultiformView(Map<String, IRPTView> views, Class<?>[] additionalInterfaces)
  {
    return createMultiformView(views, new RPTMultiformViewOverrider(additionalInterfaces));
  }

  static IRPTView createMultiformView(Map<String, IRPTView> views, RPTMultiformViewOverrider overrider)
  {
    Class[] additionalViewInterfaces = overrider.getAdditionalViewInterfaces();

    // Extra interfaces come first in the combined array, so when there are any, the proxy's class
    // loader comes from the first of them.
    IRPTView view = RPTMultiformProxy.newInstance(views, additionalViewInterfaces != null ? UtilityFunctions.uniteArrays(additionalViewInterfaces, viewInterfaces) : viewInterfaces, overrider);

    // The back-link lets overrider methods reach the delegates and active key, so it must be set
    // before the view is used.
    overrider.setProxyInstance((IRPTMultiformProxy)view);

    return view;
  }
}

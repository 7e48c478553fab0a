package com.zalrizo.report.view.config;

import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.view.IRPTViewSpec;

/**
 * Utils for conversions.
 * 
 */
public class RPTViewSpecConversionUtils {

  /**
   * Gets the view's name according to the viewSpec save behavior defined in the multiform proxies.
   * 
   * @param viewSpec view to save.
   * @return the view's name.
   */
  public static String getViewNameForSavingToContainer(IRPTViewSpec viewSpec) {

    // A multiform proxy with a resource name is saved under that name. Otherwise, including when
    // the name is null, the view name is used.
    if (viewSpec instanceof IRPTMultiformProxy) {
      IRPTMultiformProxy multiformViewSpec = (IRPTMultiformProxy) viewSpec;

      String resourceName = multiformViewSpec.getMultiformViewResourceName();
      if (resourceName != null) {
        return resourceName;
      }
    }

    return viewSpec.getViewName();
  }
}
